/*
 * Tracks one dragon's special as a phase plus a tick counter that resets to zero on every
 * transition. tryStart enters the kind's first phase. tick then moves from ICE_CHARGE to
 * ICE_ARMOR, or from LIGHTNING_CHARGE to LIGHTNING_BUFF, and on to COOLDOWN and IDLE, while
 * FIRE_BUSY waits for finishFireSalvo or its cap. Durations come from the active MechaBalance
 * specials at every check, with the constants as fallback. breakArmor and reset cut phases short
 * from outside.
 */
package net.ixvara.ce.weapon;

import net.ixvara.ce.data.MechaBalance;

/**
 * One shared special state machine. Kind differences are duration/effect
 * branches inside this class; there are not three special classes.
 */
public final class SpecialMachine {

    public static final int ICE_ARMOR_TICKS = 200;
    public static final int LIGHTNING_CHARGE_TICKS = 20;
    public static final int LIGHTNING_BUFF_TICKS = 200;

    private static final int DEFAULT_ICE_CHARGE_TICKS = 20;
    private static final int DEFAULT_ICE_COOLDOWN_TICKS = 200;
    private static final int DEFAULT_LIGHTNING_COOLDOWN_TICKS = 180;
    private static final int DEFAULT_FIRE_COOLDOWN_TICKS = 80;
    private static final int DEFAULT_FIRE_BUSY_CAP_TICKS = 200;

    private final SpecialKind kind;
    private SpecialPhase phase = SpecialPhase.IDLE;
    private int phaseTicks;

    public SpecialMachine(SpecialKind kind) {
        this.kind = kind;
    }

    private static MechaBalance.Specials activeSpecials() {
        MechaBalance balance = MechaBalance.active();
        return balance == null ? null : balance.specials();
    }

    /**
     * Read fresh on each call, so a balance change applies mid-phase; if the new length is at or
     * below the elapsed ticks, the phase ends on the next tick.
     */
    public static int iceChargeDuration() {
        MechaBalance.Specials specials = activeSpecials();
        return specials == null ? DEFAULT_ICE_CHARGE_TICKS : specials.iceChargeTicks();
    }

    public static int iceArmorDuration() {
        MechaBalance.Specials specials = activeSpecials();
        return specials == null ? ICE_ARMOR_TICKS : specials.iceArmorTicks();
    }

    private int iceCooldownTicks() {
        MechaBalance.Specials specials = activeSpecials();
        return specials == null ? DEFAULT_ICE_COOLDOWN_TICKS : specials.iceCooldownTicks();
    }

    public static int lightningChargeDuration() {
        MechaBalance.Specials specials = activeSpecials();
        return specials == null ? LIGHTNING_CHARGE_TICKS : specials.lightningChargeTicks();
    }

    public static int lightningBuffDuration() {
        MechaBalance.Specials specials = activeSpecials();
        return specials == null ? LIGHTNING_BUFF_TICKS : specials.lightningBuffTicks();
    }

    private int lightningCooldownTicks() {
        MechaBalance.Specials specials = activeSpecials();
        return specials == null ? DEFAULT_LIGHTNING_COOLDOWN_TICKS : specials.lightningCooldownTicks();
    }

    private int fireCooldownTicks() {
        MechaBalance.Specials specials = activeSpecials();
        return specials == null ? DEFAULT_FIRE_COOLDOWN_TICKS : specials.fireCooldownTicks();
    }

    private int fireBusyCapTicks() {
        MechaBalance.Specials specials = activeSpecials();
        return specials == null ? DEFAULT_FIRE_BUSY_CAP_TICKS : specials.fireBusyCapTicks();
    }

    /**
     * A live rocket refuses FIRE first. Any phase other than IDLE, cooldown included, blocks a
     * start. ICE and LIGHTNING pass overchargeOnly, so they may start while breathing, and FIRE
     * may not. The && short-circuits, so a refused start leaves phase and ticks untouched.
     */
    public boolean tryStart(boolean breathing, boolean rocketAlive) {
        if (this.kind == SpecialKind.FIRE && rocketAlive) {
            return false;
        }
        return SpecialMutex.canStartWeapon(
                breathing,
                this.isBusyForStart(),
                this.kind == SpecialKind.LIGHTNING || this.kind == SpecialKind.ICE)
                && switch (this.kind) {
                    case ICE -> {
                        this.phase = SpecialPhase.ICE_CHARGE;
                        this.phaseTicks = 0;
                        yield true;
                    }
                    case FIRE -> {
                        this.phase = SpecialPhase.FIRE_BUSY;
                        this.phaseTicks = 0;
                        yield true;
                    }
                    case LIGHTNING -> {
                        this.phase = SpecialPhase.LIGHTNING_CHARGE;
                        this.phaseTicks = 0;
                        yield true;
                    }
                };
    }

    /**
     * The counter is raised before the check, so a 20-tick charge moves to the next phase on the
     * twentieth call, and the new phase starts at 0 ticks.
     */
    public void tick() {
        if (this.phase == SpecialPhase.IDLE) {
            this.phaseTicks = 0;
            return;
        }

        this.phaseTicks++;
        switch (this.phase) {
            case ICE_CHARGE -> {
                if (this.phaseTicks >= iceChargeDuration()) {
                    this.phase = SpecialPhase.ICE_ARMOR;
                    this.phaseTicks = 0;
                }
            }
            case ICE_ARMOR -> {
                if (this.phaseTicks >= iceArmorDuration()) {
                    this.phase = SpecialPhase.COOLDOWN;
                    this.phaseTicks = 0;
                }
            }
            case LIGHTNING_CHARGE -> {
                if (this.phaseTicks >= lightningChargeDuration()) {
                    this.phase = SpecialPhase.LIGHTNING_BUFF;
                    this.phaseTicks = 0;
                }
            }
            case LIGHTNING_BUFF -> {
                if (this.phaseTicks >= lightningBuffDuration()) {
                    this.phase = SpecialPhase.COOLDOWN;
                    this.phaseTicks = 0;
                }
            }
            case COOLDOWN -> {
                // Cooldown length depends on the kind, because all three kinds share the single
                // COOLDOWN phase.
                int cooldownTicks = switch (this.kind) {
                    case ICE -> this.iceCooldownTicks();
                    case FIRE -> this.fireCooldownTicks();
                    case LIGHTNING -> this.lightningCooldownTicks();
                };
                if (this.phaseTicks >= cooldownTicks) {
                    this.phase = SpecialPhase.IDLE;
                    this.phaseTicks = 0;
                }
            }
            case FIRE_BUSY -> {
                // Cap for a salvo whose end is never reported: after 200 ticks by default, the
                // machine goes to cooldown as if finishFireSalvo had been called.
                if (this.phaseTicks >= this.fireBusyCapTicks()) {
                    this.finishFireSalvo();
                }
            }
            case IDLE -> this.phaseTicks = 0;
        }
    }

    /**
     * Goes straight to IDLE, skipping the cooldown that breakArmor and finishFireSalvo enforce.
     */
    public void reset() {
        this.phase = SpecialPhase.IDLE;
        this.phaseTicks = 0;
    }

    public SpecialPhase phase() {
        return this.phase;
    }

    public int phaseTicks() {
        return this.phaseTicks;
    }

    /**
     * Only FIRE_BUSY blocks breath; the charge, buff and armor phases do not.
     */
    public boolean blocksBreath() {
        return this.phase == SpecialPhase.FIRE_BUSY;
    }

    public boolean isOverchargeActive() {
        return this.phase == SpecialPhase.LIGHTNING_BUFF;
    }

    public boolean isCryoArmorActive() {
        return this.phase == SpecialPhase.ICE_ARMOR;
    }

    /**
     * Ends cryo armor early and starts the full ice cooldown; in any other phase it does nothing.
     */
    public void breakArmor() {
        if (this.phase == SpecialPhase.ICE_ARMOR) {
            this.phase = SpecialPhase.COOLDOWN;
            this.phaseTicks = 0;
        }
    }

    /**
     * Does nothing outside FIRE_BUSY, so a repeated call, or a call after the cap, leaves the
     * running cooldown as it is.
     */
    public void finishFireSalvo() {
        if (this.phase == SpecialPhase.FIRE_BUSY) {
            this.phase = SpecialPhase.COOLDOWN;
            this.phaseTicks = 0;
        }
    }

    /**
     * Example: FIRE with the default 80-tick cooldown and 30 ticks elapsed leaves 50. The clamp
     * gives 0 if the balance shortened the cooldown below the elapsed ticks, and the result is 0
     * outside COOLDOWN.
     */
    public int cooldownTicksLeft() {
        if (this.phase != SpecialPhase.COOLDOWN) {
            return 0;
        }
        int cooldownTicks = switch (this.kind) {
            case ICE -> this.iceCooldownTicks();
            case FIRE -> this.fireCooldownTicks();
            case LIGHTNING -> this.lightningCooldownTicks();
        };
        return Math.max(0, cooldownTicks - this.phaseTicks);
    }

    /**
     * Every non-idle phase counts as busy, so cooldown also keeps tryStart from starting again.
     */
    private boolean isBusyForStart() {
        return this.phase != SpecialPhase.IDLE;
    }
}
