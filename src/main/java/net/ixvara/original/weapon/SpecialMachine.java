/*
 * Tracks one special's phase and a tick counter, advanced once per tick(). tryStart moves IDLE
 * into the kind's first phase. Ice goes charge, armor, cooldown; Lightning goes charge, buff,
 * cooldown; Fire stays busy until finishFireSalvo or a tick cap ends it, then cools down. Every
 * duration is re-read from the active balance at each check, falling back to the constants.
 * Callers read the boolean accessors to apply armor, overcharge or a breath block.
 */
package net.ixvara.original.weapon;

import net.ixvara.original.data.MechaBalance;

/** State machine for one mechanical dragon weapon special. */
public final class SpecialMachine {
    // Fallbacks used when no balance is active; real values come from the
    // balance's Specials, read each tick below.
    private static final int DEFAULT_ICE_CHARGE_TICKS = 20;
    private static final int DEFAULT_ICE_COOLDOWN_TICKS = 200;

    /** Default duration of cryo armor. */
    public static final int ICE_ARMOR_TICKS = 200;

    /** Default wind-up length for Lightning. */
    public static final int LIGHTNING_CHARGE_TICKS = 20;
    /**
     * Fallback length of the LIGHTNING_BUFF phase.
     */
    public static final int LIGHTNING_BUFF_TICKS = 200;
    private static final int DEFAULT_LIGHTNING_COOLDOWN_TICKS = 180;

    private static final int DEFAULT_FIRE_COOLDOWN_TICKS = 80;
    /** Safety cap on how long the Fire special may stay busy. */
    private static final int DEFAULT_FIRE_BUSY_CAP_TICKS = 200;

    private final SpecialKind kind;
    private SpecialPhase phase = SpecialPhase.IDLE;
    /**
     * Ticks since the current phase was entered; every transition resets it to 0.
     */
    private int phaseTicks;

    public SpecialMachine(SpecialKind kind) {
        this.kind = kind;
    }

    private static MechaBalance.Specials specials() {
        var balance = MechaBalance.active();
        return balance == null ? null : balance.specials();
    }

    public static int iceChargeDuration() {
        var s = specials();
        return s == null ? DEFAULT_ICE_CHARGE_TICKS : s.iceChargeTicks();
    }

    public static int iceArmorDuration() {
        var s = specials();
        return s == null ? ICE_ARMOR_TICKS : s.iceArmorTicks();
    }

    private int iceCooldownTicks() {
        var s = specials();
        return s == null ? DEFAULT_ICE_COOLDOWN_TICKS : s.iceCooldownTicks();
    }

    public static int lightningChargeDuration() {
        var s = specials();
        return s == null ? LIGHTNING_CHARGE_TICKS : s.lightningChargeTicks();
    }

    public static int lightningBuffDuration() {
        var s = specials();
        return s == null ? LIGHTNING_BUFF_TICKS : s.lightningBuffTicks();
    }

    private int lightningCooldownTicks() {
        var s = specials();
        return s == null ? DEFAULT_LIGHTNING_COOLDOWN_TICKS : s.lightningCooldownTicks();
    }

    private int fireCooldownTicks() {
        var s = specials();
        return s == null ? DEFAULT_FIRE_COOLDOWN_TICKS : s.fireCooldownTicks();
    }

    private int fireBusyCapTicks() {
        var s = specials();
        return s == null ? DEFAULT_FIRE_BUSY_CAP_TICKS : s.fireBusyCapTicks();
    }

    public boolean tryStart(boolean breathing, boolean rocketAlive) {
        // A Fire special cannot restart while one of its rockets is alive, even after the cooldown
        // has ended.
        if (kind == SpecialKind.FIRE && rocketAlive) {
            return false;
        }
        // Ice and Lightning may start during breath, but Fire may not. Any phase other than IDLE,
        // including COOLDOWN, refuses a start.
        if (!SpecialMutex.canStartWeapon(breathing, isBusyForStart(), kind == SpecialKind.LIGHTNING || kind == SpecialKind.ICE)) {
            return false;
        }
        switch (kind) {
            case ICE -> {
                phase = SpecialPhase.ICE_CHARGE;
                phaseTicks = 0;
            }
            case FIRE -> {
                phase = SpecialPhase.FIRE_BUSY;
                phaseTicks = 0;
            }
            case LIGHTNING -> {
                phase = SpecialPhase.LIGHTNING_CHARGE;
                phaseTicks = 0;
            }
        }
        return true;
    }

    public void tick() {
        if (phase == SpecialPhase.IDLE) {
            phaseTicks = 0;
            return;
        }

        // The counter is incremented before comparing, so a 20-tick duration ends on the 20th
        // tick() after entry. A duration of zero or less ends after one tick. Because durations
        // are read live, a balance change mid-phase can shorten or extend the phase.
        phaseTicks++;
        switch (phase) {
            case ICE_CHARGE -> {
                if (phaseTicks >= iceChargeDuration()) {
                    phase = SpecialPhase.ICE_ARMOR;
                    phaseTicks = 0;
                }
            }
            case ICE_ARMOR -> {
                if (phaseTicks >= iceArmorDuration()) {
                    phase = SpecialPhase.COOLDOWN;
                    phaseTicks = 0;
                }
            }
            case LIGHTNING_CHARGE -> {
                if (phaseTicks >= lightningChargeDuration()) {
                    phase = SpecialPhase.LIGHTNING_BUFF;
                    phaseTicks = 0;
                }
            }
            case LIGHTNING_BUFF -> {
                if (phaseTicks >= lightningBuffDuration()) {
                    phase = SpecialPhase.COOLDOWN;
                    phaseTicks = 0;
                }
            }
            case COOLDOWN -> {
                int cooldownTicks = switch (kind) {
                    case ICE -> iceCooldownTicks();
                    case FIRE -> fireCooldownTicks();
                    case LIGHTNING -> lightningCooldownTicks();
                };
                if (phaseTicks >= cooldownTicks) {
                    phase = SpecialPhase.IDLE;
                    phaseTicks = 0;
                }
            }
            case FIRE_BUSY -> {
                if (phaseTicks >= fireBusyCapTicks()) {
                    // The cap is a backstop; the usual end is an external finishFireSalvo call.
                    // Reusing it here sends both paths into COOLDOWN.
                    finishFireSalvo();
                }
            }
            case IDLE -> {
                phaseTicks = 0;
            }
        }
    }

    /**
     * Drops any phase, cooldown included, so tryStart can succeed right away.
     */
    public void reset() {
        phase = SpecialPhase.IDLE;
        phaseTicks = 0;
    }

    public SpecialPhase phase() {
        return phase;
    }

    public int phaseTicks() {
        return phaseTicks;
    }

    /**
     * Only FIRE_BUSY blocks breath; Ice and Lightning phases never do.
     */
    public boolean blocksBreath() {
        return phase == SpecialPhase.FIRE_BUSY;
    }

    /**
     * Only the buff phase counts; the LIGHTNING_CHARGE wind-up does not.
     */
    public boolean isOverchargeActive() {
        return phase == SpecialPhase.LIGHTNING_BUFF;
    }

    /** True while cryo armor is up. */
    public boolean isCryoArmorActive() {
        return phase == SpecialPhase.ICE_ARMOR;
    }

    /** Ends cryo armor immediately and starts the cooldown. */
    public void breakArmor() {
        // Outside ICE_ARMOR the call does nothing, so repeated hits cannot restart the cooldown.
        if (phase == SpecialPhase.ICE_ARMOR) {
            phase = SpecialPhase.COOLDOWN;
            phaseTicks = 0;
        }
    }

    /** Ends the Fire salvo and starts the cooldown. */
    public void finishFireSalvo() {
        if (phase == SpecialPhase.FIRE_BUSY) {
            phase = SpecialPhase.COOLDOWN;
            phaseTicks = 0;
        }
    }

    public int cooldownTicksLeft() {
        if (phase != SpecialPhase.COOLDOWN) {
            return 0;
        }
        // Uses the live cooldown value, so the result moves if the balance changes. The Ice
        // fallback of 200 at phaseTicks 50 leaves 150.
        int cooldown = switch (kind) {
            case ICE -> iceCooldownTicks();
            case FIRE -> fireCooldownTicks();
            case LIGHTNING -> lightningCooldownTicks();
        };
        // Clamped at 0 when the live cooldown has shrunk below the ticks already spent.
        return Math.max(0, cooldown - phaseTicks);
    }

    private boolean isBusyForStart() {
        return phase != SpecialPhase.IDLE;
    }
}
