/*
 * Sound and visual settings for the end of cryo armour, chosen by how it ended.
 */
package net.ixvara.ce.weapon;

public record CryoBreakLook(float volume, boolean boom, int ringLayers, int heightLayers,
                            boolean clientBurst, float shake, int shakeTicks, float shardScale) {
    /**
     * HP_BREAK gets the full effect and NATURAL_EXPIRY a quieter, smaller one. RESET is all zeros,
     * so nothing is seen or heard.
     */
    public static CryoBreakLook of(CryoBreakCause cause) {
        return switch (cause) {
            case HP_BREAK -> new CryoBreakLook(3.2F, true, 3, 3, true, 5.2F, 18, 1.0F);
            case NATURAL_EXPIRY -> new CryoBreakLook(1.15F, false, 1, 1, false, 1.4F, 6, 0.35F);
            case RESET -> new CryoBreakLook(0.0F, false, 0, 0, false, 0.0F, 0, 0.0F);
        };
    }
}
