/*
 * Decides whether the loaded Ice and Fire build offers everything the assembly needs, and keeps
 * that verdict for later queries. verify runs every check in turn without stopping at the first
 * failure, so one run logs every problem. It checks dragon types and their skull items, then the
 * material count, then class, method, field and resource presence through IafDeepContracts.
 */
package net.ixvara.original.compat.iaf;

import net.ixvara.original.IxvaRa;

public final class IafCompatCheck {
	/**
	 * Volatile, so a verdict written by verify on one thread is seen by isUsable on other threads.
	 */
	private static volatile boolean usable = false;

	private IafCompatCheck() {
	}

	/** Verifies the Ice and Fire types, materials, classes, methods, fields and
	 * resources this mod relies on. Every failure is logged; a false result
	 * disables assembly. */
	public static boolean verify() {
		boolean ok = true;
		for (String type : new String[]{"fire", "ice", "lightning"}) {
			if (!IafTypes.isKnown(type)) {
				IxvaRa.LOGGER.error("Ice and Fire dragon type '{}' is missing", type);
				ok = false;
			} else if (IafTypes.skullItemFor(type) == null) {
				IxvaRa.LOGGER.error("Ice and Fire skull item for type '{}' is missing", type);
				ok = false;
			}
		}

		int recognised;
		// warmUp throws IllegalStateException when a material item is missing; the catch turns
		// that into a failed check instead of aborting verify.
		try {
			recognised = IafMaterials.warmUp();
			// warmUp returns the summed sizes of five lookup tables. Any total other than exactly
			// 33 counts as an incompatible build.
			if (recognised != 33) {
				IxvaRa.LOGGER.error("Expected 33 Ice and Fire assembly materials, recognised {}", recognised);
				ok = false;
			} else {
				IxvaRa.LOGGER.info("Recognised {} Ice and Fire assembly materials", recognised);
			}
		} catch (RuntimeException e) {
			IxvaRa.LOGGER.error("Failed to read Ice and Fire assembly materials", e);
			ok = false;
		}

		if (!IafDeepContracts.classPresent(IafDeepContracts.ANIMATOR)) {
			IxvaRa.LOGGER.error("Ice and Fire class '{}' is missing", IafDeepContracts.ANIMATOR);
			ok = false;
		}
		for (IafDeepContracts.MethodRef method : IafDeepContracts.DRAGON_METHODS) {
			if (!IafDeepContracts.methodPresent(method)) {
				IxvaRa.LOGGER.error("Ice and Fire method {} is missing", method);
				ok = false;
			}
		}
		if (!IafDeepContracts.methodPresent(IafDeepContracts.PART_PARENT_ID)) {
			IxvaRa.LOGGER.error("Ice and Fire multipart parent UUID method is missing");
			ok = false;
		}
		if (!IafDeepContracts.methodPresent(IafDeepContracts.DESTROY_AREA_BREATH)) {
			IxvaRa.LOGGER.error("Ice and Fire breath destruction method is missing");
			ok = false;
		}
		if (!IafDeepContracts.fieldPresent(IafDeepContracts.DRAGON_LIGHTNING_TYPE)) {
			IxvaRa.LOGGER.error("Ice and Fire field {} is missing", IafDeepContracts.DRAGON_LIGHTNING_TYPE);
			ok = false;
		}
		for (String path : IafDeepContracts.GROUND_MODELS) {
			if (!IafDeepContracts.resourcePresent(path)) {
				IxvaRa.LOGGER.error("Ice and Fire resource '{}' is missing", path);
				ok = false;
			}
		}

		if (!ok) {
			IxvaRa.LOGGER.error(
					"Mechanical Dragon assembly is DISABLED: incompatible Ice and Fire build. "
					+ "Expected original Ice and Fire 2.1.13 for Forge 1.20.1.");
		} else {
			IxvaRa.LOGGER.info("Ice and Fire compatibility check passed");
		}
		// Each call overwrites the stored verdict, and only after every check has run.
		usable = ok;
		return ok;
	}

	/** Result of the last {@link #verify()} call; false until it has run. */
	public static boolean isUsable() {
		return usable;
	}
}
