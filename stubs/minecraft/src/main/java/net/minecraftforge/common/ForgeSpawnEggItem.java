// Stand-in for Forge 1.20.1 net.minecraftforge.common.ForgeSpawnEggItem: a spawn egg whose entity type is resolved lazily.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

/** A spawn egg for the entity type {@code type} supplies once registries are filled. */
public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    /** The two colours tint the egg's texture; nothing here draws item tints, so they are not kept. */
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
            Item.Properties props) {
        super(props);
        this.type = type;
    }
}
