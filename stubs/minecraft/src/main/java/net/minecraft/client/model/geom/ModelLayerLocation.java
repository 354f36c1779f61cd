// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.ModelLayerLocation: the key of a baked model layer.
package net.minecraft.client.model.geom;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** A model id and a layer name, e.g. ixvara:mecha_rocket#main. */
public final class ModelLayerLocation {
    private final ResourceLocation model;
    private final String layer;

    public ModelLayerLocation(ResourceLocation model, String layer) {
        this.model = model;
        this.layer = layer;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ModelLayerLocation location && model.equals(location.model)
                && layer.equals(location.layer);
    }

    @Override
    public int hashCode() {
        return Objects.hash(model, layer);
    }

    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
