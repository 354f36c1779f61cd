/*
 * Decides who may insert owner-only materials or dismantle a build.
 */
package net.ixvara.original.assembly;

import java.util.UUID;

public final class OwnerGate {

	private OwnerGate() {
	}

	/**
	 * Only egg and heart are checked. With no builder recorded, anyone is allowed; otherwise the
	 * player must equal the builder.
	 */
	public static boolean allows(Material material, UUID builder, UUID player) {
		if (!material.requiresOwner()) {
			return true;
		}
		if (builder == null) {
			return true;
		}
		return builder.equals(player);
	}

	public static boolean allowsDismantle(UUID builder, UUID player) {
		if (builder == null) {
			return true;
		}
		return builder.equals(player);
	}
}
