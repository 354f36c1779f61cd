/*
 * Maps each break cause to a fixed set of client effect values: an HP break gets the loudest look
 * with a boom and a client burst, natural expiry a quieter and smaller one, and a reset all zeros.
 */
package net.ixvara.weapon;

/** Client effect parameters for a broken Twank-Cryo, per break cause. */
public record CryoBreakLook(float volume, boolean boom, int ringLayers, int heightLayers,
                            boolean clientBurst, float shake, int shakeTicks, float shardScale) {
    public static CryoBreakLook of(CryoBreakCause cause) {
        return switch (cause) {
            case HP_BREAK -> new CryoBreakLook(3.20F, true, 3, 3, true, 5.20F, 18, 1.00F);
            case NATURAL_EXPIRY -> new CryoBreakLook(1.15F, false, 1, 1, false, 1.40F, 6, 0.35F);
            case RESET -> new CryoBreakLook(0.00F, false, 0, 0, false, 0.00F, 0, 0.00F);
        };
    }
}
