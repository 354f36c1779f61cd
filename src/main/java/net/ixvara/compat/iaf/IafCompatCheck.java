package net.ixvara.compat.iaf;

import com.iafenvoy.iceandfire.registry.IafDataComponents;

import net.ixvara.IxvaRa;

/**
 * Verifies that the installed Ice and Fire build exposes every type, member
 * and resource the mod touches. The checked members are named in
 * {@link IafDeepContracts}.
 *
 * <p>When the check fails, the mod logs an error and reports the assembly as
 * disabled; {@link #isUsable()} then returns {@code false}.
 */
public final class IafCompatCheck {
    /**
     * Written only at the end of verify(), so it stays false until a check has run and failed
     * readers never see a partial result; volatile makes the result visible to threads other than
     * the one that ran the check.
     */
    private static volatile boolean usable = false;

    private IafCompatCheck() {
    }

    /**
     * @return {@code true} when the Ice and Fire build exposes everything the
     * mod needs
     */
    public static boolean verify() {
        // Every check below runs even after one fails, so a single pass logs every missing piece
        // rather than only the first.
        boolean ok = true;

        for (String type : new String[] {IafTypes.FIRE_ID, IafTypes.ICE_ID, IafTypes.LIGHTNING_ID}) {
            if (!IafTypes.isKnown(type)) {
                IxvaRa.LOGGER.error("Ice and Fire dragon type '{}' is missing", type);
                ok = false;
            } else if (IafTypes.skullItemFor(type) == null) {
                IxvaRa.LOGGER.error("Ice and Fire skull item for type '{}' is missing", type);
                ok = false;
            }
        }

        // The component holder can throw rather than return null when the registry entry is
        // absent, so both outcomes count as a failure.
        try {
            if (IafDataComponents.DRAGON_SKULL.get() == null) {
                IxvaRa.LOGGER.error("Ice and Fire DRAGON_SKULL data component is missing");
                ok = false;
            }
        } catch (RuntimeException exception) {
            IxvaRa.LOGGER.error("Ice and Fire DRAGON_SKULL data component is unavailable", exception);
            ok = false;
        }

        try {
            // Builds all five material tables now; zero recognised items means neither the colour
            // registry nor the item holders yielded anything usable.
            int recognised = IafMaterials.warmUp();
            if (recognised == 0) {
                IxvaRa.LOGGER.error("No Ice and Fire assembly materials were recognised");
                ok = false;
            } else {
                IxvaRa.LOGGER.info("Recognised {} Ice and Fire assembly materials", recognised);
            }
        } catch (RuntimeException exception) {
            IxvaRa.LOGGER.error("Failed to read Ice and Fire assembly materials", exception);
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

        // Only logged, never fails the check: without getParts the parts are found by an entity
        // search instead.
        IxvaRa.LOGGER.info("Ice and Fire multipart hitboxes: {}",
                IafDeepContracts.methodPresent(IafDeepContracts.GET_PARTS)
                        ? "NeoForge parts" : "legacy part entities");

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
            IxvaRa.LOGGER.error("Mechanical Dragon assembly is DISABLED: incompatible Ice and Fire build. "
                    + "Expected [2.0-beta.17,2.2).");
        } else {
            IxvaRa.LOGGER.info("Ice and Fire compatibility check passed");
        }
        // Set once after all checks, so isUsable() reflects the whole verification.
        usable = ok;
        return ok;
    }

    /**
     * @return {@code true} when the installed Ice and Fire build passed the
     * compatibility check
     */
    public static boolean isUsable() {
        return usable;
    }
}
