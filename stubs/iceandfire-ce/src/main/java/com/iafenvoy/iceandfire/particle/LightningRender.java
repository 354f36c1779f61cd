// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.particle.LightningRender: draws lightning bolts.
package com.iafenvoy.iceandfire.particle;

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
import org.joml.Vector4f;

/**
 * Keeps the latest bolt of each owner (a null owner is one owner too) until its lifespan in game
 * ticks runs out, and draws every live bolt as one flat quad per segment, fading as it ages. The
 * zig-zag is re-rolled each tick.
 */
public class LightningRender {
    private static final Object NO_OWNER = new Object();

    private final Map<Object, Bolt> bolts = new HashMap<>();

    private record Bolt(LightningBoltData data, long born) {}

    /** Sets the owner's bolt; the same bolt again keeps its age. */
    public void update(Object owner, LightningBoltData bolt, float partialTicks) {
        Object key = owner == null ? NO_OWNER : owner;
        Bolt current = this.bolts.get(key);
        if (current != null && current.data() == bolt) return;
        this.bolts.put(key, new Bolt(bolt, now()));
    }

    public void render(float partialTicks, PoseStack poses, MultiBufferSource buffers) {
        long now = now();
        VertexConsumer consumer = null;
        Matrix4f matrix = poses.m_85850_().m_252922_();
        for (Iterator<Bolt> it = this.bolts.values().iterator(); it.hasNext(); ) {
            Bolt bolt = it.next();
            float age = now - bolt.born() + partialTicks;
            int lifespan = Math.max(1, bolt.data().getLifespan());
            if (age >= lifespan) {
                it.remove();
                continue;
            }
            if (consumer == null) consumer = buffers.m_6299_(RenderType.m_110502_());
            LightningBoltData.BoltRenderInfo info = bolt.data().getRenderInfo();
            float fade = 1.0F - age / lifespan;
            int r = Math.round(info.red() * 255), g = Math.round(info.green() * 255), b = Math.round(info.blue() * 255);
            int a = Math.round(info.alpha() * fade * 255);
            List<Vec3> points = bolt.data().points(bolt.born() * 31L + now);
            float half = bolt.data().getSize() * 0.5F;
            for (int i = 0; i + 1 < points.size(); i++) {
                Vec3 from = points.get(i);
                Vec3 to = points.get(i + 1);
                // A quad standing up along the segment, half the bolt size to each side.
                emit(consumer, matrix, from.f_82479_, from.f_82480_ - half, from.f_82481_, r, g, b, a);
                emit(consumer, matrix, from.f_82479_, from.f_82480_ + half, from.f_82481_, r, g, b, a);
                emit(consumer, matrix, to.f_82479_, to.f_82480_ + half, to.f_82481_, r, g, b, a);
                emit(consumer, matrix, to.f_82479_, to.f_82480_ - half, to.f_82481_, r, g, b, a);
            }
        }
    }

    private static void emit(VertexConsumer consumer, Matrix4f matrix, double x, double y, double z,
                             int r, int g, int b, int a) {
        Vector4f position = new Vector4f((float) x, (float) y, (float) z, 1.0F).mul(matrix);
        consumer.m_5483_(position.x(), position.y(), position.z()).m_6122_(r, g, b, a).m_5752_();
    }

    private static long now() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
    }
}
