/*
 * Defines the rocket's mesh as boxes on a 64 by 32 texture and animates it by turning two parts
 * independently. The renderer bakes it from ROCKET_LAYER, calls m_6973_ each frame, then draws
 * body and core in separate calls so each can take its own buffer, light and color. m_7695_
 * instead draws everything at once with the caller's values.
 */
package net.ixvara.original.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.ixvara.original.compat.citadel.CitadelModels;
import net.ixvara.original.entity.MechaRocketEntity;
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

/**
 * Box-built model of the rocket projectile. The body and the glowing core can be rendered
 * separately so each gets its own render type and color.
 */
public final class MechaRocketModel extends EntityModel<MechaRocketEntity> {
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart core;

    public MechaRocketModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
        // These names must match those given in createBodyLayer; the ring is not looked up because
        // it only moves as a child of body.
        this.body = root.m_171324_("body");
        this.core = root.m_171324_("core");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Body boxes: a hull spanning z -6 to 3, a nose from z -9 to -6 shrunk slightly by the
        // negative deformation, and two crossed fins from z 0 to 4.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-2.0F, -2.0F, -6.0F, 4.0F, 4.0F, 9.0F)
                .m_171514_(0, 14).m_171488_(-1.5F, -1.5F, -9.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(-0.05F))
                .m_171514_(28, 0).m_171481_(-3.5F, -0.5F, 0.0F, 7.0F, 1.0F, 4.0F)
                .m_171514_(28, 6).m_171481_(-0.5F, -3.5F, 0.0F, 1.0F, 7.0F, 4.0F),
                PartPose.f_171404_);
        // The ring is a child of the body, so it spins with it.
        body.m_171599_("ring", CubeListBuilder.m_171558_()
                .m_171514_(18, 14).m_171488_(-2.5F, -2.5F, -0.5F, 5.0F, 5.0F, 2.0F, new CubeDeformation(-0.15F)),
                PartPose.m_171419_(0.0F, 0.0F, 2.0F));
        // The core hangs off the root, not the body, so only its own angle turns it; placed at z 5
        // with a box from -1 deep 2, it spans z 4 to 6, just behind the fins.
        root.m_171599_("core", CubeListBuilder.m_171558_()
                .m_171514_(40, 18).m_171481_(-1.25F, -1.25F, -1.0F, 2.5F, 2.5F, 2.0F),
                PartPose.m_171419_(0.0F, 0.0F, 5.0F));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public void m_6973_(MechaRocketEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Each rocket starts at an angle offset by its index, then spins continuously, so rockets
        // in a volley do not turn in unison. The core spins the other way.
        body.f_104205_ = (entity.rocketIndex() - 2) * 0.08F + ageInTicks * 0.18F;
        core.f_104205_ = -ageInTicks * 0.3F;
    }

    /**
     * Draws only body and its ring child, with the default overlay and the packed color passed
     * through CitadelModels' channel helpers.
     */
    public void renderBody(PoseStack poses, VertexConsumer sink, int light, int color) {
        body.m_104306_(poses, sink, light, OverlayTexture.f_118083_,
                CitadelModels.red(color), CitadelModels.green(color),
                CitadelModels.blue(color), CitadelModels.alpha(color));
    }

    public void renderCore(PoseStack poses, VertexConsumer sink, int light, int color) {
        core.m_104306_(poses, sink, light, OverlayTexture.f_118083_,
                CitadelModels.red(color), CitadelModels.green(color),
                CitadelModels.blue(color), CitadelModels.alpha(color));
    }

    @Override
    public void m_7695_(PoseStack poses, VertexConsumer sink, int light, int overlay, float red, float green,
                        float blue, float alpha) {
        // Renders from the root, so body, ring and core all share one buffer and the caller's
        // color.
        root.m_104306_(poses, sink, light, overlay, red, green, blue, alpha);
    }
}
