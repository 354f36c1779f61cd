/*
 * Tracks one rocket salvo at a time. start opens a salvo with a fresh id and target, launchesDue
 * issues rockets as the phase clock passes each interval, and rocketGone counts them back down
 * until every launched rocket of that salvo is gone. All state except the config round-trips
 * through a CompoundTag.
 */
package net.ixvara.original.weapon;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.original.data.MechaBalance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Pure lifecycle for one Fire salvo: decides which ticks launch rockets and
 * when the salvo is finished.
 */
public final class FireSalvoController {
    /**
     * Keys shared by save and load; renaming one makes load miss that field in existing tags.
     */
    private static final String ACTIVE_TAG = "Active";
    private static final String ID_TAG = "SalvoId";
    private static final String NEXT_INDEX_TAG = "NextIndex";
    private static final String ALIVE_TAG = "AliveRockets";
    private static final String TERRAIN_TAG = "TerrainPayloadAvailable";
    private static final String TARGET_TAG = "Target";

    private MechaBalance.FireSalvo config;
    private boolean active;
    private long salvoId;
    private int nextIndex;
    private int aliveRockets;
    private boolean terrainPayloadAvailable;
    /**
     * The initializer and start both keep the target non-null.
     */
    private TargetSnapshot target = TargetSnapshot.at(Vec3.f_82478_);

    public FireSalvoController(MechaBalance.FireSalvo config) {
        this.config = config == null ? MechaBalance.FireSalvo.DEFAULT : config;
    }

    public void configure(MechaBalance.FireSalvo config) {
        // Config changes are ignored while active, which lasts even after the salvo finishes until
        // reset, so count and interval stay fixed mid-salvo; null falls back to the default.
        if (!active) this.config = config == null ? MechaBalance.FireSalvo.DEFAULT : config;
    }

    /** Starts a salvo at tick zero; returns the running salvo's id if one is unfinished. */
    public long start(TargetSnapshot target) {
        // A second start while rockets are pending returns the same id instead of restarting; a
        // finished salvo is replaced.
        if (active && !isFinished()) return salvoId;
        // Ids count up from 1 and wrap from Long.MAX_VALUE back to 1, so start never returns 0.
        salvoId = salvoId == Long.MAX_VALUE ? 1L : salvoId + 1L;
        active = true;
        nextIndex = 0;
        aliveRockets = 0;
        terrainPayloadAvailable = true;
        this.target = target == null ? TargetSnapshot.at(Vec3.f_82478_) : target;
        return salvoId;
    }

    /** Returns all launches whose phase offset has elapsed. */
    public List<Launch> launchesDue(int phaseTicks) {
        if (!active || isFinished()) return List.of();
        List<Launch> due = new ArrayList<>();
        int interval = Math.max(1, config.intervalTicks());
        int count = Math.max(1, config.count());
        // Catches up on missed ticks: with interval 5 and count 4, rockets are due at phases 0, 5,
        // 10 and 15, so a call at phase 12 issues indices 0, 1 and 2 together and a later call at
        // 15 issues 3.
        while (nextIndex < count && phaseTicks >= nextIndex * interval) {
            due.add(new Launch(salvoId, nextIndex, true, target));
            nextIndex++;
            aliveRockets++;
        }
        return List.copyOf(due);
    }

    /** Counts down a rocket of this salvo; returns whether the salvo is now finished. */
    public boolean rocketGone(long salvoId) {
        // Reports for an older salvo id, or when nothing is alive, return false and leave the
        // count untouched, so the count never goes negative.
        if (!active || this.salvoId != salvoId || aliveRockets <= 0) return false;
        aliveRockets--;
        return isFinished();
    }

    public boolean isFinished() {
        // Finished needs every index issued and none alive; active stays true afterwards until
        // reset, which is why start checks this too.
        return active && nextIndex >= Math.max(1, config.count()) && aliveRockets == 0;
    }

    public void reset() {
        active = false;
        nextIndex = 0;
        aliveRockets = 0;
        terrainPayloadAvailable = false;
    }

    public void restoreTerrainPayload() {
        if (active) terrainPayloadAvailable = true;
    }

    public long salvoId() {
        return salvoId;
    }

    public TargetSnapshot target() {
        return target;
    }

    public void save(CompoundTag tag) {
        tag.m_128379_(ACTIVE_TAG, active);
        tag.m_128356_(ID_TAG, salvoId);
        tag.m_128405_(NEXT_INDEX_TAG, nextIndex);
        tag.m_128405_(ALIVE_TAG, aliveRockets);
        tag.m_128379_(TERRAIN_TAG, terrainPayloadAvailable);
        CompoundTag targetTag = new CompoundTag();
        target.save(targetTag);
        tag.m_128365_(TARGET_TAG, targetTag);
    }

    public void load(CompoundTag tag) {
        active = tag.m_128471_(ACTIVE_TAG);
        // Negative stored values are clamped to zero; missing keys read as 0 or false, and the
        // current target is kept when its key is absent.
        salvoId = Math.max(0L, tag.m_128454_(ID_TAG));
        nextIndex = Math.max(0, tag.m_128451_(NEXT_INDEX_TAG));
        aliveRockets = Math.max(0, tag.m_128451_(ALIVE_TAG));
        terrainPayloadAvailable = tag.m_128471_(TERRAIN_TAG);
        if (tag.m_128441_(TARGET_TAG)) target = TargetSnapshot.load(tag.m_128469_(TARGET_TAG));
    }

    public record Launch(long salvoId, int index, boolean terrainPayload, TargetSnapshot target) {
    }
}
