// Stand-in for Forge 1.20.1 net.minecraftforge.fml.ModList: the mods found by the loader.
package net.minecraftforge.fml;

import java.util.List;
import java.util.Optional;

public final class ModList {
    private static ModList instance = new ModList(List.of());

    private final List<ModContainer> mods;

    private ModList(List<ModContainer> mods) {
        this.mods = List.copyOf(mods);
    }

    /** The mods of the running game. */
    public static ModList get() {
        return instance;
    }

    /** Replaces the mod list; called by the loader once it has read every mods.toml. */
    public static void set(List<ModContainer> mods) {
        instance = new ModList(mods);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(mod -> mod.getModId().equals(modId)).findFirst();
    }
}
