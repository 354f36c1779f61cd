// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.client.particle.LightningRender: keeps and draws lightning bolts.
package com.github.alexthe666.iceandfire.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * One bolt per owner: {@link #update} replaces the owner's bolt, {@link #render} draws every bolt
 * younger than its lifespan (in client game ticks) as two crossed quads per segment.
 */
public class LightningRender {
    private final Map<Object, Bolt> bolts = new HashMap<>();

    /**
     * In this stub, partialTicks is ignored here and in render, and bolt age is counted in whole
     * game ticks only; Ice and Fire's renderer also takes partial ticks into its timing.
     */
    public void update(Object owner, LightningBoltData data, float partialTicks) {
        bolts.put(owner, new Bolt(data, gameTime()));
    }

    public void render(float partialTicks, PoseStack poseStack, MultiBufferSource buffers) {
        long now = gameTime();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer sink = null;
        for (Iterator<Bolt> it = bolts.values().iterator(); it.hasNext(); ) {
            Bolt bolt = it.next();
            if (now - bolt.createdTick() > bolt.data().getLifespan()) {
                it.remove();
                continue;
            }
            if (sink == null) {
                sink = buffers.m_6299_(RenderType.m_110502_());
            }
            draw(bolt.data(), matrix, sink);
        }
    }

    private static void draw(LightningBoltData data, Matrix4f matrix, VertexConsumer sink) {
        List<Vec3> points = data.points();
        LightningBoltData.BoltRenderInfo info = data.getRenderInfo();
        int r = channel(info.red());
        int g = channel(info.green());
        int b = channel(info.blue());
        int a = channel(info.alpha());
        for (int i = 0; i + 1 < points.size(); i++) {
            Vector3f from = vector(points.get(i));
            Vector3f to = vector(points.get(i + 1));
            Vector3f along = new Vector3f(to).sub(from);
            if (along.lengthSquared() == 0.0F) {
                continue;
            }
            along.normalize();
            Vector3f side = new Vector3f(along).cross(Math.abs(along.y()) > 0.99F ? 1.0F : 0.0F,
                    Math.abs(along.y()) > 0.99F ? 0.0F : 1.0F, 0.0F).normalize(data.getSize());
            Vector3f other = new Vector3f(along).cross(side).normalize(data.getSize());
            quad(matrix, sink, from, to, side, r, g, b, a);
            quad(matrix, sink, from, to, other, r, g, b, a);
        }
    }

    private static void quad(Matrix4f matrix, VertexConsumer sink, Vector3f from, Vector3f to, Vector3f offset,
            int r, int g, int b, int a) {
        vertex(matrix, sink, new Vector3f(from).sub(offset), r, g, b, a);
        vertex(matrix, sink, new Vector3f(from).add(offset), r, g, b, a);
        vertex(matrix, sink, new Vector3f(to).add(offset), r, g, b, a);
        vertex(matrix, sink, new Vector3f(to).sub(offset), r, g, b, a);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer sink, Vector3f at, int r, int g, int b, int a) {
        sink.m_252986_(matrix, at.x(), at.y(), at.z()).m_6122_(r, g, b, a).m_5752_();
    }

    private static Vector3f vector(Vec3 point) {
        return new Vector3f((float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_);
    }

    private static int channel(float value) {
        return Math.round(Math.max(0.0F, Math.min(1.0F, value)) * 255.0F);
    }

    private static long gameTime() {
        Minecraft client = Minecraft.m_91087_();
        return client.f_91073_ == null ? 0L : client.f_91073_.m_46467_();
    }

    private record Bolt(LightningBoltData data, long createdTick) {
    }
}
