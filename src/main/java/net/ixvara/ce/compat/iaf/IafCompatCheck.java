/*
 * Checks in one pass that the installed Ice and Fire build offers what the mechanical dragon
 * integration uses: the three dragon types and their skull items, the assembly material tables,
 * and the classes, methods, field and model resources listed in IafDeepContracts. Every check runs
 * even after an earlier one fails, so the log lists each problem. The combined result is stored in
 * a volatile flag that other threads read through isUsable.
 */
package net.ixvara.ce.compat.iaf;

import net.ixvara.ce.IxvaRa;

public final class IafCompatCheck {
    /**
     * Result of the last {@link #verify} run; false until verification has run and succeeded.
     */
    private static volatile boolean usable = false;

    private IafCompatCheck() {}

    /**
     * Returns true only if every check passed; it may be called again, and each call overwrites
     * the stored result.
     */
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

        // warmUp builds all five lookup tables and sums their sizes; the sum must be exactly 33,
        // and an exception from a missing registry item counts as a failure instead of escaping.
        try {
            int recognised = IafMaterials.warmUp();
            if (recognised != 33) {
                IxvaRa.LOGGER.error(
                        "Expected 33 Ice and Fire assembly materials, recognised {}", recognised);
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

        // The disabled message is logged once, after all the individual errors above.
        if (!ok) {
            IxvaRa.LOGGER.error(
                    "Mechanical Dragon assembly is DISABLED: incompatible Ice and Fire build. "
                    + "Expected IceAndFire Community Edition 1.2.10 for Minecraft 1.20.1.");
        } else {
            IxvaRa.LOGGER.info("Ice and Fire compatibility check passed");
        }
        // The flag is written before returning, so isUsable agrees with this call's result.
        usable = ok;
        return ok;
    }

    /** True only after {@link #verify} has run and succeeded. */
    public static boolean isUsable() {
        return usable;
    }
}
