// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.DefaultAttributes: attribute defaults per entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

/**
 * Holds the attribute supplier of each living entity type. The loader fills it from Forge's
 * EntityAttributeCreationEvent through {@link #put}.
 */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {
    }

    /** Records the supplier of a type (what Forge does with EntityAttributeCreationEvent results). */
    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** getSupplier, or null when nothing was registered for the type. */
    public static AttributeSupplier m_22297_(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }

}
