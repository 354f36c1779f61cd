package net.ixvara.weapon;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import net.ixvara.IxvaRa;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Twank-Cryo frost armor: a separate pool that halves the damage reaching the dragon while it lasts. */
public final class CryoArmor {

    // Movement slow-down and knockback resistance applied only while the armor is up.
    public static final double SPEED_PENALTY = -0.20D;
    public static final double KNOCKBACK_BONUS = 0.25D;
    public static final ResourceLocation SPEED_ID = IxvaRa.id("cryo_armor_speed");
    public static final ResourceLocation KNOCKBACK_ID = IxvaRa.id("cryo_armor_knockback");

    private CryoArmor() {
    }

    /**
     * The armor pool for the dragon's current max health (ceil, so any positive max grants ≥ 1).
     */
    public static float pool(float maxHealth) {
        // Example: a max health of 37 gives 37 * 0.20 = 7.4, rounded up to a pool of 8; a max of 0
        // or less gives a pool of 0 or less.
        return (float) Math.ceil(maxHealth * 0.20F);
    }

    /**
     * Apply one incoming hit to the pool: half of the damage reaches the dragon, while the pool drains
     * by the full hit.
     */
    public static Hit hit(float incoming, float armorHp) {
        float toDragon = incoming * 0.50F;      // only half of every hit reaches the dragon
        // The pool drains by the whole hit, not the halved part. A hit of 10 against 6 armor sends
        // 5 to the dragon and leaves 0, clamped so it never goes negative.
        float armorHpLeft = Math.max(0.0F, armorHp - incoming);   // armor still drains by the FULL hit
        // An exact drain to zero also counts as broken, so an armorHp of 0 on input always reports
        // broke.
        boolean broke = armorHpLeft <= 0.0F;                        // emptied once it's drained to zero
        return new Hit(toDragon, armorHpLeft, broke);
    }

    public record Hit(float toDragon, float armorHpLeft, boolean broke) {
    }

    /**
     * Returns 0 for an empty pool or no armor left, so a broken armor shows no cracks rather than
     * stage 2.
     */
    public static int crackStage(float armorHp, float pool) {
        if (pool <= 0.0F || armorHp <= 0.0F) return 0;
        float ratio = armorHp / pool;
        // With a pool of 8: 2 armor left (ratio 0.25) is stage 2, 5 left (0.625) is stage 1, and 6
        // left (0.75) is stage 0.
        if (ratio <= 0.33F) return 2;     // SECOND — under a third of the pool left
        if (ratio <= 0.66F) return 1;     // FIRST  — down to two-thirds
        return 0;
    }

    /**
     * The crack stage crossed by one pool change: 0 when nothing moved or the armor broke, otherwise the
     * NEW stage (1 or 2). A jump that skips a stage reports the higher one.
     */
    public static int crossing(float before, float after, float pool) {
        // A break reports 0 here and is handled as a break, not as a crack.
        if (after <= 0.0F) return 0;
        int from = crackStage(before, pool);
        int to = crackStage(after, pool);
        // Only a rise in stage is reported, so a pool that grows back or stays in the same band
        // gives 0.
        return to > from ? to : 0;
    }

    /** Apply the slow-down + knockback modifiers only while armored, changing them once per transition. */
    public static void set(DragonBaseEntity dragon, boolean active) {
        // Speed is reduced by 20% of its base value, while knockback resistance gains a flat 0.25.
        setModifier(dragon, Attributes.MOVEMENT_SPEED, SPEED_ID, SPEED_PENALTY,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE, active);
        setModifier(dragon, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK_ID, KNOCKBACK_BONUS,
                AttributeModifier.Operation.ADD_VALUE, active);
    }

    private static void setModifier(DragonBaseEntity dragon, Holder<Attribute> attribute, ResourceLocation id,
                                    double amount, AttributeModifier.Operation operation, boolean active) {
        AttributeInstance instance = dragon.getAttribute(attribute);
        if (instance == null) return;
        // Adding a modifier with an id that is already present would conflict, so calling this
        // every tick with the same flag changes nothing.
        if (active == instance.hasModifier(id)) return;   // already in the requested state
        // The modifier is transient, so it is never written with the entity's save data.
        if (active) instance.addTransientModifier(new AttributeModifier(id, amount, operation));
        else instance.removeModifier(id);
    }
}
