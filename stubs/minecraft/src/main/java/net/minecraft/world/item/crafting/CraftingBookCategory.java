// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.CraftingBookCategory: recipe book tab of a crafting recipe.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING("building"),
    REDSTONE("redstone"),
    EQUIPMENT("equipment"),
    MISC("misc");

    private final String name;

    CraftingBookCategory(String name) {
        this.name = name;
    }

    /** The category named in recipe JSON, or MISC when the name is unknown or missing. */
    public static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory category : values()) {
            if (category.name.equals(name)) return category;
        }
        return MISC;
    }
}
