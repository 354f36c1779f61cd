// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.player.PlayerRenderer: draws a player as head, body, arms and legs.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** The player renderer the host registers for the player entity type: a plain six-box humanoid. */
public class PlayerRenderer extends LivingEntityRenderer<Player, PlayerRenderer.HumanoidBoxes> {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/player/wide/steve.png");

    public PlayerRenderer(EntityRendererProvider.Context context) {
        // Adds no render layers, such as armor or held items, unlike the real renderer.
        super(context, new HumanoidBoxes(), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Player entity) {
        // Every player gets the fixed Steve texture, whereas the real renderer returns the
        // player's own skin.
        return STEVE;
    }

    /** scale: a player is drawn at 15/16 of its model's size. */
    @Override
    protected void m_7546_(Player entity, PoseStack poseStack, float partialTick) {
        poseStack.m_85841_(0.9375F, 0.9375F, 0.9375F);
    }

    /** The humanoid: head, body, two arms and two legs, in the usual 64 by 64 layout. */
    public static final class HumanoidBoxes extends EntityModel<Player> {
        private final ModelPart root;

        HumanoidBoxes() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.m_171576_();
            root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0)
                    .m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.f_171404_);
            root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16)
                    .m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F), PartPose.f_171404_);
            root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16)
                    .m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
            root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48)
                    .m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
            root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16)
                    .m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
            root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48)
                    .m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
            this.root = LayerDefinition.m_171565_(mesh, 64, 64).bakeRoot();
        }

        /**
         * Empty in this stub, so limbs and head never move; the real player model swings arms and
         * legs and turns the head from these arguments.
         */
        @Override
        public void m_6973_(Player entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                float netHeadYaw, float headPitch) {
        }

        @Override
        public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float red,
                float green, float blue, float alpha) {
            root.m_104306_(poseStack, consumer, light, overlay, red, green, blue, alpha);
        }
    }
}
