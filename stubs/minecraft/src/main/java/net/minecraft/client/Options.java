// Stand-in for Minecraft 1.20.1 net.minecraft.client.Options: the client's settings.
package net.minecraft.client;

/** The client's settings that the mod reads. */
public class Options {
    /** Render distance in chunks. */
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);

    /** renderDistance. */
    public OptionInstance<Integer> m_231984_() {
        return renderDistance;
    }
}
