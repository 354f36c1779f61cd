/*
 * Tracks one fire salvo from start to end: start picks a new id and target, launchesDue releases
 * rockets on a fixed tick interval, and rocketGone counts them down until the salvo is finished.
 * All progress lives in these fields and goes through save and load, so a salvo survives a reload.
 * Call start before launchesDue; reset ends it.
 */
package net.ixvara.weapon;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.data.MechaBalance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/** Timed release of one commanded fire salvo. Owns launch count only; rockets resolve themselves. */
public final class FireSalvoController {
    private static final String ACTIVE_TAG = "Active";
    private static final String ID_TAG = "SalvoId";
    private static final String NEXT_INDEX_TAG = "NextIndex";
    private static final String ALIVE_TAG = "AliveRockets";
    private static final String TERRAIN_TAG = "TerrainPayloadAvailable";
    private static final String TARGET_TAG = "Target";

    /**
     * Read by launchesDue and isFinished on every call, so its count and interval shape the whole
     * salvo.
     */
    private MechaBalance.FireSalvo config;
    private boolean active;
    private long salvoId;
    private int nextIndex;
    /**
     * Rockets launched but not yet reported gone through rocketGone.
     */
    private int aliveRockets;
    private boolean terrainPayloadAvailable;
    private TargetSnapshot target = TargetSnapshot.at(Vec3.ZERO);

    /**
     * A null config falls back to the defaults here and in configure.
     */
    public FireSalvoController(MechaBalance.FireSalvo config) {
        this.config = config == null ? MechaBalance.FireSalvo.DEFAULT : config;
    }

    public void configure(MechaBalance.FireSalvo config) {
        // Ignored while a salvo is active, so count and interval cannot change the schedule
        // midway.
        if (!active) this.config = config == null ? MechaBalance.FireSalvo.DEFAULT : config;
    }

    /** A start while a salvo is still running returns the running salvo's id instead of starting another. */
    public long start(TargetSnapshot target) {
        // A finished but not yet reset salvo does not block a new start.
        if (active && !isFinished()) return salvoId;
        // Ids increase monotonically and wrap to 1, never back to 0.
        salvoId = salvoId == Long.MAX_VALUE ? 1L : salvoId + 1L;
        active = true;
        nextIndex = 0;
        aliveRockets = 0;
        terrainPayloadAvailable = true;
        // A null target becomes a snapshot at the origin.
        this.target = target == null ? TargetSnapshot.at(Vec3.ZERO) : target;
        return salvoId;
    }

    /**
     * phaseTicks counts from the salvo start, and every due index is returned at once. With
     * interval 5, count 3 and phaseTicks 12, one call yields indices 0, 1 and 2.
     */
    public List<Launch> launchesDue(int phaseTicks) {
        if (!active || isFinished()) return List.of();
        List<Launch> due = new ArrayList<>();
        // Interval and count are floored at 1, so a zero config still launches one rocket at tick
        // 0.
        int interval = Math.max(1, config.intervalTicks());
        int count = Math.max(1, config.count());
        while (nextIndex < count && phaseTicks >= nextIndex * interval) {
            due.add(new Launch(salvoId, nextIndex, true, target));
            nextIndex++;
            aliveRockets++;
        }
        return List.copyOf(due);
    }

    /** Callbacks for other salvo ids are ignored; true once the active salvo has no rockets left. */
    public boolean rocketGone(long salvoId) {
        // Stale ids, an inactive salvo and a zero count are all ignored, so a late duplicate
        // callback cannot drive the count negative.
        if (!active || this.salvoId != salvoId || aliveRockets <= 0) return false;
        aliveRockets--;
        return isFinished();
    }

    public boolean isFinished() {
        // Finished needs every index launched and none alive; an inactive controller is never
        // finished.
        return active && nextIndex >= Math.max(1, config.count()) && aliveRockets == 0;
    }

    /**
     * The id and target are kept, so the next start continues the id sequence.
     */
    public void reset() {
        active = false;
        nextIndex = 0;
        aliveRockets = 0;
        terrainPayloadAvailable = false;
    }

    /** Makes the terrain payload available again while a salvo is active. */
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
        tag.putBoolean(ACTIVE_TAG, active);
        tag.putLong(ID_TAG, salvoId);
        tag.putInt(NEXT_INDEX_TAG, nextIndex);
        tag.putInt(ALIVE_TAG, aliveRockets);
        tag.putBoolean(TERRAIN_TAG, terrainPayloadAvailable);
        CompoundTag targetTag = new CompoundTag();
        target.save(targetTag);
        tag.put(TARGET_TAG, targetTag);
    }

    public void load(CompoundTag tag) {
        active = tag.getBoolean(ACTIVE_TAG);
        // Negative stored values are clamped to zero; a missing target tag keeps the current
        // target.
        salvoId = Math.max(0L, tag.getLong(ID_TAG));
        nextIndex = Math.max(0, tag.getInt(NEXT_INDEX_TAG));
        aliveRockets = Math.max(0, tag.getInt(ALIVE_TAG));
        terrainPayloadAvailable = tag.getBoolean(TERRAIN_TAG);
        if (tag.contains(TARGET_TAG)) target = TargetSnapshot.load(tag.getCompound(TARGET_TAG));
    }

    public record Launch(long salvoId, int index, boolean terrainPayload, TargetSnapshot target) {
    }
}
