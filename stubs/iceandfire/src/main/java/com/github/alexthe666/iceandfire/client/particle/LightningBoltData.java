// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.client.particle.LightningBoltData: the shape of one lightning bolt.
package com.github.alexthe666.iceandfire.client.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.phys.Vec3;

/** A jagged bolt of {@code segments} straight pieces from {@code start} to {@code end}. */
public class LightningBoltData {
    private final BoltRenderInfo renderInfo;
    private final Vec3 start;
    private final Vec3 end;
    private final int segments;
    private float size = 0.1F;
    private int lifespan = 30;
    private SpawnFunction spawnFunction = SpawnFunction.NO_DELAY;

    public LightningBoltData(BoltRenderInfo renderInfo, Vec3 start, Vec3 end, int segments) {
        this.renderInfo = renderInfo;
        this.start = start;
        this.end = end;
        this.segments = Math.max(1, segments);
    }

    /** Half the width of the bolt, in blocks. */
    public LightningBoltData size(float size) {
        this.size = size;
        return this;
    }

    /** Ticks the bolt stays after it was last updated. */
    public LightningBoltData lifespan(int lifespan) {
        this.lifespan = lifespan;
        return this;
    }

    public LightningBoltData spawn(SpawnFunction spawnFunction) {
        this.spawnFunction = spawnFunction;
        return this;
    }

    public BoltRenderInfo getRenderInfo() {
        return renderInfo;
    }

    public float getSize() {
        return size;
    }

    public int getLifespan() {
        return lifespan;
    }

    /**
     * The bolt's corner points: the ends stay put, each inner point is pushed sideways by up to
     * {@code spread} times the segment length. The same ends and segment count give the same bolt.
     */
    public List<Vec3> points() {
        Random random = new Random(31L * start.hashCode() + end.hashCode() + segments);
        Vec3 step = end.m_82546_(start).m_82490_(1.0D / segments);
        double jitter = step.m_82553_() * renderInfo.spread();
        List<Vec3> points = new ArrayList<>(segments + 1);
        for (int i = 0; i <= segments; i++) {
            Vec3 point = start.m_82549_(step.m_82490_(i));
            if (i > 0 && i < segments) {
                point = point.m_82520_((random.nextDouble() - 0.5D) * 2.0D * jitter,
                        (random.nextDouble() - 0.5D) * 2.0D * jitter,
                        (random.nextDouble() - 0.5D) * 2.0D * jitter);
            }
            points.add(point);
        }
        return points;
    }

    /** How far sideways the bolt wanders, and its colour (0..1 channels). */
    public record BoltRenderInfo(float spread, float red, float green, float blue, float alpha) {
        public static final BoltRenderInfo ELECTRICITY = new BoltRenderInfo(0.35F, 0.45F, 0.45F, 0.71F, 0.8F);
    }

    /** When the segments appear: {@link #NO_DELAY} shows the whole bolt at once. */
    public enum SpawnFunction {
        NO_DELAY
    }
}
