// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.RenderType: a named way of drawing one texture.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * A render type: the kind of pass (its name) and the texture it draws, if any. Two render types with the
 * same name and texture are equal, so drawn vertices can be grouped by them.
 */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;
    private final float uOffset;
    private final float vOffset;

    protected RenderType(String name, ResourceLocation texture, float uOffset, float vOffset) {
        this.name = name;
        this.texture = texture;
        this.uOffset = uOffset;
        this.vOffset = vOffset;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return new RenderType(name, texture, 0.0F, 0.0F);
    }

    /** entityCutoutNoCull. */
    public static RenderType m_110458_(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture);
    }

    /** entityTranslucent. */
    public static RenderType m_110473_(ResourceLocation texture) {
        return of("entity_translucent", texture);
    }

    /** eyes: drawn full-bright. */
    public static RenderType m_110488_(ResourceLocation texture) {
        return of("eyes", texture);
    }

    /** entityTranslucentEmissive. */
    public static RenderType m_234338_(ResourceLocation texture) {
        return of("entity_translucent_emissive", texture);
    }

    /** lightning: untextured, coloured vertices drawn additively. */
    public static RenderType m_110502_() {
        return of("lightning", null);
    }

    /** energySwirl: the texture scrolled by the given offsets. */
    public static RenderType m_110436_(ResourceLocation texture, float uOffset, float vOffset) {
        return new RenderType("energy_swirl", texture, uOffset, vOffset);
    }

    /** Equal by name and texture; the swirl's scroll offsets change every frame and are left out. */
    @Override
    public boolean equals(Object other) {
        return other instanceof RenderType type && name.equals(type.name)
                && Objects.equals(texture, type.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        String base = texture == null ? name : name + "(" + texture + ")";
        return uOffset == 0.0F && vOffset == 0.0F ? base : base + " offset " + uOffset + ", " + vOffset;
    }
}
