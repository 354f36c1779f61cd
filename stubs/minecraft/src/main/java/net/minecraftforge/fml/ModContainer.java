// Stand-in for Forge 1.20.1 net.minecraftforge.fml.ModContainer: one loaded mod.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

/**
 * Concrete here; Forge's ModContainer is abstract.
 */
public class ModContainer {
    private final IModInfo modInfo;

    public ModContainer(IModInfo modInfo) {
        this.modInfo = modInfo;
    }

    public String getModId() {
        return modInfo.getModId();
    }

    public IModInfo getModInfo() {
        return modInfo;
    }
}
