package net.ixvara.original.weapon;

/** Presentation values for each armor-destruction cause. */
public record CryoBreakLook(float volume, boolean boom, int ringLayers, int heightLayers,
                            boolean clientBurst, float shake, int shakeTicks, float shardScale) {
    /**
     * The switch covers every cause, so a new cause will not compile until it is given a look
     * here.
     */
    public static CryoBreakLook of(CryoBreakCause cause) {
        return switch (cause) {
            // HP damage gets the loud boom and the full shard burst.
            case HP_BREAK -> new CryoBreakLook(3.2F, true, 3, 3, true, 5.2F, 18, 1.0F);
            // Expiry is a soft, smaller crumble with a single shallow ring.
            case NATURAL_EXPIRY -> new CryoBreakLook(1.15F, false, 1, 1, false, 1.4F, 6, 0.35F);
            // Reset shows nothing.
            case RESET -> new CryoBreakLook(0.0F, false, 0, 0, false, 0.0F, 0, 0.0F);
        };
    }
}
