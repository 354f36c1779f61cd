package net.ixvara.ce.assembly;

import java.util.UUID;

/**
 * Owner checks for the assembly: eggs and hearts, and dismantling, are
 * restricted to the builder when one is recorded.
 */
public final class OwnerGate {
    private OwnerGate() {}

    /**
     * @param builder the player who built the assembly, or {@code null}
     */
    public static boolean allows(Material material, UUID builder, UUID player) {
        if (!material.requiresOwner()) return true;
        // An assembly with no recorded builder is open to everyone.
        if (builder == null) return true;
        // A null player is refused whenever a builder is recorded.
        return builder.equals(player);
    }

    public static boolean allowsDismantle(UUID builder, UUID player) {
        if (builder == null) return true;
        return builder.equals(player);
    }
}
