/*
 * Defines the rocket's mesh and animates it. createBodyLayer builds a body part with a nested ring
 * and a separate core part, and the constructor fetches body and core from the baked root by those
 * same names. m_6973_ turns both parts each frame. MechaRocketRenderer draws body and core through
 * renderBody and renderCore, so each can use its own buffer, light and packed colour.
 */
package net.ixvara.ce.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.ixvara.ce.compat.citadel.CitadelModels;
import net.ixvara.ce.entity.MechaRocketEntity;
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
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart core;

    public MechaRocketModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
        // These names must match the part names created in createBodyLayer.
        this.body = root.m_171324_("body");
        this.core = root.m_171324_("core");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-2.0F, -2.0F, -6.0F, 4.0F, 4.0F, 9.0F)
                .m_171514_(0, 14).m_171488_(-1.5F, -1.5F, -9.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(-0.05F))
                .m_171514_(28, 0).m_171481_(-3.5F, -0.5F, 0.0F, 7.0F, 1.0F, 4.0F)
                .m_171514_(28, 6).m_171481_(-0.5F, -3.5F, 0.0F, 1.0F, 7.0F, 4.0F), PartPose.f_171404_);
        // The ring is a child of body, so it turns with the body; core is added to root instead,
        // so its angle is set independently.
        body.m_171599_("ring", CubeListBuilder.m_171558_()
                .m_171514_(18, 14).m_171488_(-2.5F, -2.5F, -0.5F, 5.0F, 5.0F, 2.0F, new CubeDeformation(-0.15F)),
                PartPose.m_171419_(0.0F, 0.0F, 2.0F));
        root.m_171599_("core", CubeListBuilder.m_171558_()
                .m_171514_(40, 18).m_171481_(-1.25F, -1.25F, -1.0F, 2.5F, 2.5F, 2.0F),
                PartPose.m_171419_(0.0F, 0.0F, 5.0F));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public void m_6973_(MechaRocketEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Offsets each rocket by its rocketIndex and advances with age: index 0 at ageInTicks 10
        // gives -0.16 + 1.8 = 1.64, and index 2 gives 1.8. The core turns the other way and
        // faster, reaching -3.0 at age 10.
        this.body.f_104205_ = (entity.rocketIndex() - 2) * 0.08F + ageInTicks * 0.18F;
        this.core.f_104205_ = -ageInTicks * 0.3F;
    }

    /**
     * Unpacks one packed colour into the four channel values that CitadelModels extracts; the
     * renderer passes 0xffffffff here.
     */
    public void renderBody(PoseStack poses, VertexConsumer sink, int light, int color) {
        this.body.m_104306_(poses, sink, light, OverlayTexture.f_118083_, CitadelModels.red(color), CitadelModels.green(color), CitadelModels.blue(color), CitadelModels.alpha(color));
    }

    public void renderCore(PoseStack poses, VertexConsumer sink, int light, int color) {
        this.core.m_104306_(poses, sink, light, OverlayTexture.f_118083_, CitadelModels.red(color), CitadelModels.green(color), CitadelModels.blue(color), CitadelModels.alpha(color));
    }

    /**
     * Draws root, which holds both body and core, with the caller's colour; the rocket renderer
     * uses the split methods instead.
     */
    @Override
    public void m_7695_(PoseStack poses, VertexConsumer sink, int light, int overlay, float red, float green, float blue, float alpha) {
        this.root.m_104306_(poses, sink, light, overlay, red, green, blue, alpha);
    }
}
