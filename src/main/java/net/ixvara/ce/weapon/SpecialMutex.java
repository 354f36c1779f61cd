package net.ixvara.ce.weapon;

/**
 * Decides whether a special or breath may start given what is already running.
 * Specials flagged {@code overchargeOnly} may start while breathing, and breath
 * may start while such a special is busy.
 */
public final class SpecialMutex {

    private SpecialMutex() {
    }

    /**
     * A busy weapon always blocks; breath blocks only specials that are not overcharge-only.
     */
    public static boolean canStartWeapon(boolean breathing, boolean weaponBusy, boolean overchargeOnly) {
        if (weaponBusy) {
            return false;
        }
        if (breathing && !overchargeOnly) {
            return false;
        }
        return true;
    }

    /**
     * Breath is blocked only by a busy special that is not overcharge-only.
     */
    public static boolean canStartBreath(boolean weaponBusy, boolean overchargeOnly) {
        if (weaponBusy && !overchargeOnly) {
            return false;
        }
        return true;
    }
}
