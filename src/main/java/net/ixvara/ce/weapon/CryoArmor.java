/*
 * Models a temporary armour on a dragon. Its hit pool is sized from max health, the dragon takes
 * half of each hit, and crack stages rise as the pool drains. While the armour is enabled, the
 * speed penalty and knockback bonus are held as attribute modifiers on the dragon.
 */
package net.ixvara.ce.weapon;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.entity.MechanicalStats;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class CryoArmor {
    public static final double SPEED_PENALTY = -0.20;
    public static final double KNOCKBACK_BONUS = 0.25;
    public static final ResourceLocation SPEED_ID = IxvaRa.id("cryo_armor_speed");
    public static final ResourceLocation KNOCKBACK_ID = IxvaRa.id("cryo_armor_knockback");

    private CryoArmor() {
    }

    /**
     * The pool is a fifth of max health rounded up: 101 max health gives 20.2, so 21.
     */
    public static float pool(float maxHealth) {
        return (float) Math.ceil(maxHealth * 0.20F);
    }

    /**
     * Result of one hit: damage passed on to the dragon, armour left (never below zero), and
     * whether this hit emptied the armour.
     */
    public record Hit(float toDragon, float armorHpLeft, boolean broke) {
    }

    public static Hit hit(float incoming, float armorHp) {
        // The dragon takes half the incoming damage whatever armour is left, while the armour
        // loses the full amount. With 30 armour and a 40 hit: 20 to the dragon, 0 left, broke
        // true. A hit of exactly 30 also breaks it.
        return new Hit(incoming * 0.5F, Math.max(0.0F, armorHp - incoming), armorHp - incoming <= 0.0F);
    }

    /**
     * Stage 0 is intact, 1 is at or below two thirds, 2 is at or below a third. An empty pool or
     * empty armour reads 0. Pool 30 with hp 15 gives ratio 0.5, so stage 1.
     */
    public static int crackStage(float armorHp, float pool) {
        if (pool <= 0.0F || armorHp <= 0.0F) return 0;
        float ratio = armorHp / pool;
        if (ratio <= 0.33F) return 2;
        if (ratio <= 0.66F) return 1;
        return 0;
    }

    /**
     * Returns the new stage only when a hit moves the armour into a higher crack stage, otherwise
     * 0. A hit that empties the armour returns 0. Pool 30, hp 25 down to 9: stage 0 to stage 2, so
     * it returns 2.
     */
    public static int crossing(float hpBefore, float hpAfter, float pool) {
        if (hpAfter <= 0.0F) return 0;
        int before = crackStage(hpBefore, pool);
        int after = crackStage(hpAfter, pool);
        return after > before ? after : 0;
    }

    /**
     * Adds or removes both modifiers together. Repeated calls with the same flag change nothing.
     */
    public static void set(EntityDragonBase dragon, boolean enabled) {
        setModifier(dragon, Attributes.f_22279_, SPEED_ID, SPEED_PENALTY, AttributeModifier.Operation.MULTIPLY_BASE, enabled);
        setModifier(dragon, Attributes.f_22278_, KNOCKBACK_ID, KNOCKBACK_BONUS, AttributeModifier.Operation.ADDITION, enabled);
    }

    private static void setModifier(EntityDragonBase dragon, Attribute attribute, ResourceLocation id, double amount,
                                    AttributeModifier.Operation operation, boolean enabled) {
        AttributeInstance instance = dragon.m_21051_(attribute);
        // A dragon without this attribute is skipped silently.
        if (instance == null) return;
        // Presence is checked by the derived modifier id, so enabling twice never stacks a second
        // copy.
        boolean present = instance.m_22111_(MechanicalStats.modifierId(id)) != null;
        if (enabled == present) return;
        if (enabled) {
            instance.m_22118_(new AttributeModifier(MechanicalStats.modifierId(id), id.toString(), amount, operation));
        } else {
            instance.m_22120_(MechanicalStats.modifierId(id));
        }
    }
}
