/*
 * Ordered stages of an assembly, stored as their ordinal; byId reads a stored number back and next
 * advances one stage, stopping at ACTIVE.
 */
package net.ixvara.data;

public enum AssemblyStage {
    SKELETON,
    IRON_FRAME,
    REDSTONE_FRAME,
    DRACONIC_ARMOR,
    READY_FOR_ACTIVATION,
    ACTIVATING,
    ACTIVE;

    private static final AssemblyStage[] VALUES = values();

    public int id() {
        return ordinal();
    }

    public static AssemblyStage byId(int id) {
        // Any unknown id, such as -1 or 7, falls back to SKELETON.
        if (id < 0 || id >= VALUES.length) {
            return SKELETON;
        }
        return VALUES[id];
    }

    public boolean isAssembling() {
        return this != ACTIVE;
    }

    public AssemblyStage next() {
        if (this == ACTIVE) {
            return ACTIVE;
        }
        // Only ACTIVE is last, so ordinal() + 1 stays in range.
        return VALUES[ordinal() + 1];
    }
}
