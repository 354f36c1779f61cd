package net.ixvara.original.data;

/**
 * The mecha's assembly phase:
 *
 * <pre>
 * SKELETON → IRON_FRAME → REDSTONE_FRAME → DRACONIC_ARMOR
 *   → READY_FOR_ACTIVATION → ACTIVATING → ACTIVE
 * </pre>
 */
public enum AssemblyStage {
    SKELETON,
    IRON_FRAME,
    REDSTONE_FRAME,
    DRACONIC_ARMOR,
    READY_FOR_ACTIVATION,
    ACTIVATING,
    ACTIVE;

    private static final AssemblyStage[] VALUES = values();

    /**
     * The id is the ordinal, so reordering or inserting constants changes what stored ids mean.
     */
    public int id() {
        return ordinal();
    }

    public static AssemblyStage byId(int id) {
        // Out-of-range ids, such as from stored data, fall back to SKELETON instead of throwing.
        return id >= 0 && id < VALUES.length ? VALUES[id] : SKELETON;
    }

    /** True until the mecha has reached {@link #ACTIVE}. */
    public boolean isAssembling() {
        return this != ACTIVE;
    }

    /** The stage that follows this one ({@link #ACTIVE} is terminal). */
    public AssemblyStage next() {
        // Relies on declaration order to advance one stage; ACTIVE is last, so indexing past it
        // never happens.
        return this == ACTIVE ? ACTIVE : VALUES[ordinal() + 1];
    }
}
