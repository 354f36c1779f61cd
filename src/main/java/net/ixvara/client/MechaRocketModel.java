/*
 * Defines the rocket's geometry and its spin animation: a finned body with a ring attached to it,
 * and a separate core sitting behind the body on the forward axis. createBodyLayer builds the mesh
 * that MechaRenderers registers under ROCKET_LAYER, and the constructor receives the baked root of
 * that mesh. setupAnim sets the roll of the body and the core before a draw, and renderBody and
 * renderCore let the renderer draw the two parts with different buffers, light and tint.
 */
package net.ixvara.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.ixvara.entity.MechaRocketEntity;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

public final class MechaRocketModel extends EntityModel<MechaRocketEntity> {
    /**
     * The constructor looks up body and core by name, so the baked root must contain the children
     * that createBodyLayer adds under exactly those names.
     */
    private final ModelPart root, body, core;

    public MechaRocketModel(ModelPart root) {
        super(RenderType::entityCutoutNoCull);
        this.root = root;
        this.body = root.getChild("body");
        this.core = root.getChild("core");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body holds the main tube, a slightly shrunk nose cube ahead of it on negative z, and
        // two crossed fins. It sits at the origin with no rotation.
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-2.0F, -2.0F, -6.0F, 4.0F, 4.0F, 9.0F)
                        .texOffs(0, 14).addBox(-1.5F, -1.5F, -9.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(-0.05F))
                        .texOffs(28, 0).addBox(-3.5F, -0.5F, 0.0F, 7.0F, 1.0F, 4.0F)
                        .texOffs(28, 6).addBox(-0.5F, -3.5F, 0.0F, 1.0F, 7.0F, 4.0F),
                PartPose.ZERO);
        // The ring is a child of body, so it inherits the body's zRot and spins with it; it is
        // offset 2 units back along z.
        body.addOrReplaceChild("ring",
                CubeListBuilder.create()
                        .texOffs(18, 14).addBox(-2.5F, -2.5F, -0.5F, 5.0F, 5.0F, 2.0F, new CubeDeformation(-0.15F)),
                PartPose.offset(0.0F, 0.0F, 2.0F));
        // The core is attached to the root, not to the body, so its roll is independent of the
        // body's; it sits 5 units back along z.
        root.addOrReplaceChild("core",
                CubeListBuilder.create().texOffs(40, 18).addBox(-1.25F, -1.25F, -1.0F, 2.5F, 2.5F, 2.0F),
                PartPose.offset(0.0F, 0.0F, 5.0F));
        // The 64 by 32 texture size must match the rocket texture, or the texOffs coordinates
        // above will sample the wrong pixels.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(MechaRocketEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The rocket index offsets each body's starting roll; body and core spin
        // in opposite directions about the forward axis.
        this.body.zRot = (entity.rocketIndex() - 2) * 0.08F + ageInTicks * 0.18F;
        // At ageInTicks 10 this is -3.0 radians, against the body's positive roll.
        this.core.zRot = -ageInTicks * 0.30F;
    }

    /**
     * Always passes NO_OVERLAY, so the hurt flash and other overlay effects are not applied to the
     * parts drawn by this method and by renderCore.
     */
    public void renderBody(PoseStack poses, VertexConsumer sink, int light, int color) {
        this.body.render(poses, sink, light, OverlayTexture.NO_OVERLAY, color);
    }

    public void renderCore(PoseStack poses, VertexConsumer sink, int light, int color) {
        this.core.render(poses, sink, light, OverlayTexture.NO_OVERLAY, color);
    }

    @Override
    public void renderToBuffer(PoseStack poses, VertexConsumer sink, int light, int overlay, int color) {
        // Draws the whole tree, core included, with one buffer and one tint; the rocket renderer
        // instead uses renderBody and renderCore separately.
        this.root.render(poses, sink, light, overlay, color);
    }
}
