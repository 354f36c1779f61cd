/*
 * Tracks one rocket salvo at a time. start opens a new numbered salvo with a fixed target,
 * launchesDue releases rockets on an interval as age grows, and rocketGone counts them down until
 * the salvo is finished. The configuration can only change while no salvo is active, and the salvo
 * state round-trips through a tag.
 */
package net.ixvara.ce.weapon;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.ce.data.MechaBalance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/** Timing and bookkeeping for a finite rocket salvo. */
public final class FireSalvoController {
    private static final String ACTIVE_TAG = "Active";
    private static final String ID_TAG = "SalvoId";
    private static final String NEXT_INDEX_TAG = "NextIndex";
    private static final String ALIVE_TAG = "AliveRockets";
    private static final String TERRAIN_TAG = "TerrainPayloadAvailable";
    private static final String TARGET_TAG = "Target";

    /**
     * Never null, because null input falls back to the default.
     */
    private MechaBalance.FireSalvo config;
    private boolean active;
    private long salvoId;
    private int nextIndex;
    private int aliveRockets;
    private boolean terrainPayloadAvailable;
    /**
     * Starts at the zero vector so the target is never null.
     */
    private TargetSnapshot target = TargetSnapshot.at(Vec3.f_82478_);

    public FireSalvoController(MechaBalance.FireSalvo config) {
        this.config = config == null ? MechaBalance.FireSalvo.DEFAULT : config;
    }

    public void configure(MechaBalance.FireSalvo config) {
        // Ignored while a salvo is active, even a finished one, so count and interval cannot
        // change under it.
        if (active) return;
        this.config = config == null ? MechaBalance.FireSalvo.DEFAULT : config;
    }

    public long start(TargetSnapshot launchTarget) {
        // An unfinished salvo is kept and its id returned; a finished or inactive one is replaced.
        if (active && !isFinished()) return salvoId;
        // Ids wrap from the maximum back to 1, skipping 0.
        salvoId = salvoId == Long.MAX_VALUE ? 1 : salvoId + 1;
        active = true;
        nextIndex = 0;
        aliveRockets = 0;
        terrainPayloadAvailable = true;
        target = launchTarget == null ? TargetSnapshot.at(Vec3.f_82478_) : launchTarget;
        return salvoId;
    }

    public List<Launch> launchesDue(int age) {
        if (!active || isFinished()) return List.of();
        List<Launch> due = new ArrayList<>();
        int interval = Math.max(1, config.intervalTicks());
        int count = Math.max(1, config.count());
        // Releases every rocket whose time has come. With interval 5 and count 4, rockets are due
        // at ages 0, 5, 10 and 15, so a first call at age 12 releases indices 0, 1 and 2 together,
        // and age 15 adds 3.
        while (nextIndex < count && age >= nextIndex * interval) {
            // Each launch carries the terrain flag as true and the target captured at start.
            due.add(new Launch(salvoId, nextIndex, true, target));
            nextIndex++;
            aliveRockets++;
        }
        return List.copyOf(due);
    }

    /** Returns true when the last rocket of the current salvo is gone. */
    public boolean rocketGone(long id) {
        // Stale ids from an earlier salvo, and extra calls after every rocket is counted, are
        // ignored.
        if (!active || salvoId != id || aliveRockets <= 0) return false;
        aliveRockets--;
        return isFinished();
    }

    public boolean isFinished() {
        // Finished means every rocket has launched and none remain alive. A configured count below
        // 1 counts as 1.
        return active && nextIndex >= Math.max(1, config.count()) && aliveRockets == 0;
    }

    public void reset() {
        // Keeps salvoId and target, so the next start still moves on to a fresh id.
        active = false;
        nextIndex = 0;
        aliveRockets = 0;
        terrainPayloadAvailable = false;
    }

    public void restoreTerrainPayload() {
        // Has no effect unless a salvo is active.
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
        // Negative stored numbers are raised to 0, and a missing target tag leaves the current
        // target in place. The config is not part of the tag and stays as configured.
        active = tag.m_128471_(ACTIVE_TAG);
        salvoId = Math.max(0L, tag.m_128454_(ID_TAG));
        nextIndex = Math.max(0, tag.m_128451_(NEXT_INDEX_TAG));
        aliveRockets = Math.max(0, tag.m_128451_(ALIVE_TAG));
        terrainPayloadAvailable = tag.m_128471_(TERRAIN_TAG);
        if (tag.m_128441_(TARGET_TAG)) target = TargetSnapshot.load(tag.m_128469_(TARGET_TAG));
    }

    public record Launch(long salvoId, int index, boolean terrainPayload, TargetSnapshot target) {
    }
}
