// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.particle.LightningBoltData: one lightning bolt to draw.
package com.iafenvoy.iceandfire.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.phys.Vec3;

/**
 * A bolt from a start to an end point in world coordinates, cut into segments that zig-zag off the
 * straight line; built fluently with {@link #size}, {@link #lifespan} and {@link #spawn}.
 */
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

    public LightningBoltData size(float size) {
        this.size = size;
        return this;
    }

    public LightningBoltData lifespan(int lifespan) {
        this.lifespan = lifespan;
        return this;
    }

    public LightningBoltData spawn(SpawnFunction spawnFunction) {
        this.spawnFunction = spawnFunction;
        return this;
    }

    public BoltRenderInfo getRenderInfo() {
        return this.renderInfo;
    }

    public float getSize() {
        return this.size;
    }

    public int getLifespan() {
        return this.lifespan;
    }

    /**
     * The bolt's corner points, start and end included: each inner point is moved off the line by
     * up to {@code spread} times the segment length, the same way for the same seed.
     */
    public List<Vec3> points(long seed) {
        Random random = new Random(seed);
        Vec3 step = new Vec3((this.end.f_82479_ - this.start.f_82479_) / this.segments,
                (this.end.f_82480_ - this.start.f_82480_) / this.segments,
                (this.end.f_82481_ - this.start.f_82481_) / this.segments);
        double length = Math.sqrt(step.f_82479_ * step.f_82479_ + step.f_82480_ * step.f_82480_ + step.f_82481_ * step.f_82481_);
        double jitter = length * this.renderInfo.spread();
        List<Vec3> points = new ArrayList<>(this.segments + 1);
        points.add(this.start);
        for (int i = 1; i < this.segments; i++) {
            points.add(new Vec3(this.start.f_82479_ + step.f_82479_ * i + (random.nextDouble() - 0.5) * 2 * jitter,
                    this.start.f_82480_ + step.f_82480_ * i + (random.nextDouble() - 0.5) * 2 * jitter,
                    this.start.f_82481_ + step.f_82481_ * i + (random.nextDouble() - 0.5) * 2 * jitter));
        }
        points.add(this.end);
        return points;
    }

    /** How a bolt looks: its colour and how far its corners stray from the straight line. */
    public record BoltRenderInfo(float red, float green, float blue, float alpha, float spread) {
        public static final BoltRenderInfo ELECTRICITY = new BoltRenderInfo(0.54F, 0.91F, 1.0F, 0.8F, 0.35F);
    }

    /** When the segments of a new bolt appear. */
    public enum SpawnFunction {
        /** All segments at once. */
        NO_DELAY
    }
}
