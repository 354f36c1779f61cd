package net.ixvara.weapon;

import net.ixvara.data.MechaBalance;

/**
 * State machine for the three element specials.
 *
 * <p>Pure logic, no Minecraft types — ticked by the entity and
 * testable in isolation. The three elements share one contract;
 * only the phases and their durations differ.
 */
public final class SpecialMachine {
    private static final int DEFAULT_ICE_CHARGE_TICKS = 20;
    private static final int DEFAULT_ICE_COOLDOWN_TICKS = 200;
    public static final int ICE_ARMOR_TICKS = 200;
    public static final int LIGHTNING_CHARGE_TICKS = 20;
    public static final int LIGHTNING_BUFF_TICKS = 200;
    private static final int DEFAULT_LIGHTNING_COOLDOWN_TICKS = 180;
    private static final int DEFAULT_FIRE_COOLDOWN_TICKS = 80;
    private static final int DEFAULT_FIRE_BUSY_CAP_TICKS = 200;

    private final SpecialKind kind;
    private SpecialPhase phase = SpecialPhase.IDLE;
    private int phaseTicks;

    public SpecialMachine(SpecialKind kind) {
        this.kind = kind;
    }

    /** Live tuning when MechaBalance is loaded; built-in defaults otherwise. */
    private static MechaBalance.Specials activeSpecials() {
        MechaBalance b = MechaBalance.active();
        return b == null ? null : b.specials();
    }

    public static int iceChargeDuration() {
        MechaBalance.Specials s = activeSpecials();
        return s == null ? DEFAULT_ICE_CHARGE_TICKS : s.iceChargeTicks();
    }

    public static int iceArmorDuration() {
        MechaBalance.Specials s = activeSpecials();
        return s == null ? ICE_ARMOR_TICKS : s.iceArmorTicks();
    }

    private int iceCooldownTicks() {
        MechaBalance.Specials s = activeSpecials();
        return s == null ? DEFAULT_ICE_COOLDOWN_TICKS : s.iceCooldownTicks();
    }

    public static int lightningChargeDuration() {
        MechaBalance.Specials s = activeSpecials();
        return s == null ? LIGHTNING_CHARGE_TICKS : s.lightningChargeTicks();
    }

    public static int lightningBuffDuration() {
        MechaBalance.Specials s = activeSpecials();
        return s == null ? LIGHTNING_BUFF_TICKS : s.lightningBuffTicks();
    }

    private int lightningCooldownTicks() {
        MechaBalance.Specials s = activeSpecials();
        return s == null
                ? DEFAULT_LIGHTNING_COOLDOWN_TICKS
                : s.lightningCooldownTicks();
    }

    private int fireCooldownTicks() {
        MechaBalance.Specials s = activeSpecials();
        return s == null
                ? DEFAULT_FIRE_COOLDOWN_TICKS
                : s.fireCooldownTicks();
    }

    private int fireBusyCapTicks() {
        MechaBalance.Specials s = activeSpecials();
        return s == null ? DEFAULT_FIRE_BUSY_CAP_TICKS : s.fireBusyCapTicks();
    }

    /**
     * Try to start this element's special. Fire never starts while a
     * rocket is still alive; every other rule lives in
     * {@link SpecialMutex}. Returns whether the special started.
     */
    public boolean tryStart(boolean breathing, boolean rocketOutstanding) {
        // Checked before the mutex so a live rocket blocks fire even when nothing else is busy.
        if (kind == SpecialKind.FIRE && rocketOutstanding) {
            return false;
        }
        if (!SpecialMutex.canStartWeapon(
                breathing,
                isBusyForStart(),
                kind == SpecialKind.LIGHTNING || kind == SpecialKind.ICE
        )) {
            return false;
        }
        switch (kind) {
            case ICE -> {
                phase = SpecialPhase.ICE_CHARGE;
                phaseTicks = 0;
            }
            case LIGHTNING -> {
                phase = SpecialPhase.LIGHTNING_CHARGE;
                phaseTicks = 0;
            }
            case FIRE -> {
                phase = SpecialPhase.FIRE_BUSY;
                phaseTicks = 0;
            }
        }
        return true;
    }

    /** Advance one tick, moving on to the next phase when the current one runs out. */
    public void tick() {
        // Idle keeps the counter at zero so a later start always begins counting from a clean
        // state.
        if (phase == SpecialPhase.IDLE) {
            phaseTicks = 0;
            return;
        }
        // The counter increments before the check, so a 20-tick charge moves to the next phase on
        // the 20th tick after starting.
        phaseTicks++;
        switch (phase) {
            case ICE_CHARGE -> {
                // Durations are re-read every tick, so a balance reload mid-phase changes when the
                // phase ends.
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
                // The switch covers every kind and needs no default branch; adding a kind fails to
                // compile here until it is handled.
                int cd = switch (kind) {
                    case ICE -> iceCooldownTicks();
                    case LIGHTNING -> lightningCooldownTicks();
                    case FIRE -> fireCooldownTicks();
                };
                if (phaseTicks >= cd) {
                    phase = SpecialPhase.IDLE;
                    phaseTicks = 0;
                }
            }
            // Fire has no timed phase of its own; it waits for finishFireSalvo and only falls back
            // to the cap.
            case FIRE_BUSY -> {
                // Safety cap in case the salvo never reports finished.
                if (phaseTicks >= fireBusyCapTicks()) {
                    finishFireSalvo();
                }
            }
            case IDLE -> phaseTicks = 0;
        }
    }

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

    /** True while a fire salvo is in progress. */
    public boolean blocksBreath() {
        return phase == SpecialPhase.FIRE_BUSY;
    }

    /** True during the lightning overcharge buff window. */
    public boolean isOverchargeActive() {
        return phase == SpecialPhase.LIGHTNING_BUFF;
    }

    /** True while the cryo armor is up. */
    public boolean isCryoArmorActive() {
        return phase == SpecialPhase.ICE_ARMOR;
    }

    /**
     * Breaks the cryo armor early: the remaining armor window is
     * skipped and the cooldown starts.
     */
    public void breakArmor() {
        // Outside the armor phase this does nothing, so calling it on a hit while idle or charging
        // is harmless.
        if (phase == SpecialPhase.ICE_ARMOR) {
            phase = SpecialPhase.COOLDOWN;
            phaseTicks = 0;
        }
    }

    /**
     * Ends the fire salvo and starts the cooldown. The cap in
     * {@link #tick} is a safety net only.
     */
    public void finishFireSalvo() {
        if (phase == SpecialPhase.FIRE_BUSY) {
            phase = SpecialPhase.COOLDOWN;
            phaseTicks = 0;
        }
    }

    /** Ticks left on the special cooldown, or 0 when not cooling down. */
    public int cooldownTicksLeft() {
        if (phase != SpecialPhase.COOLDOWN) {
            return 0;
        }
        int cd = switch (kind) {
            case ICE -> iceCooldownTicks();
            case LIGHTNING -> lightningCooldownTicks();
            case FIRE -> fireCooldownTicks();
        };
        // Clamped at zero because a lowered cooldown in the balance data can leave phaseTicks
        // above the new limit.
        return Math.max(0, cd - phaseTicks);
    }

    /**
     * Any phase other than idle, including cooldown, counts as busy.
     */
    private boolean isBusyForStart() {
        return phase != SpecialPhase.IDLE;
    }
}
