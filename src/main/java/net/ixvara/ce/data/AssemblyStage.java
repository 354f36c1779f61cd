package net.ixvara.ce.data;

/** Where a mecha is in its assembly. A stage's id is its ordinal. */
public enum AssemblyStage {
    /**
     * Stored ids are ordinals and byId depends on them. Reordering or inserting constants changes
     * what saved ids mean.
     */
    SKELETON,
    IRON_FRAME,
    REDSTONE_FRAME,
    DRACONIC_ARMOR,
    READY_FOR_ACTIVATION,
    ACTIVATING,
    ACTIVE;

    private static final AssemblyStage[] VALUES = values();

    public int id() { return ordinal(); }

    public static AssemblyStage byId(int id) {
        // Out-of-range ids, including negative ones, fall back to SKELETON instead of throwing.
        return id < 0 || id >= VALUES.length ? SKELETON : VALUES[id];
    }

    public boolean isAssembling() { return this != ACTIVE; }

    /** Stages advance one at a time, in order. ACTIVE is the end. */
    public AssemblyStage next() {
        // ACTIVE must stay the last constant. If another constant followed it, the last one would
        // index past the array.
        return this == ACTIVE ? ACTIVE : VALUES[ordinal() + 1];
    }
}
