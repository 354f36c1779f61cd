package net.ixvara.original.weapon;

public final class SpecialMutex {
    private SpecialMutex() {
    }

    /**
     * @param breathing      dragon is currently breathing
     * @param weaponBusy     the weapon special is not idle
     * @param overchargeOnly the special may start during breath
     */
    public static boolean canStartWeapon(boolean breathing, boolean weaponBusy, boolean overchargeOnly) {
        // Any non-idle phase, cooldown included, blocks a new start.
        if (weaponBusy) {
            return false;
        }
        if (breathing && !overchargeOnly) {
            return false;
        }
        return true;
    }

    /**
     * Breath is refused only while a busy special is not one of the kinds allowed alongside
     * breath.
     */
    public static boolean canStartBreath(boolean weaponBusy, boolean overchargeOnly) {
        if (weaponBusy && !overchargeOnly) {
            return false;
        }
        return true;
    }
}
