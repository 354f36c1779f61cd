// Stand-in for Minecraft 1.20.1 net.minecraft.resources.ResourceLocation: a namespace:path id.
package net.minecraft.resources;

import java.util.Objects;

/** An id of the form {@code namespace:path}; the namespace defaults to {@code minecraft}. */
public class ResourceLocation {
    private static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!validNamespace(namespace)) {
            // Invalid ids throw IllegalArgumentException here, where Minecraft throws its own
            // ResourceLocationException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        if (!validPath(path)) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses {@code namespace:path}, or a bare path in the {@code minecraft} namespace. */
    public ResourceLocation(String location) {
        this(namespaceOf(location), pathOf(location));
    }

    /** Parses like the constructor, but returns null instead of throwing for an invalid id. */
    public static ResourceLocation m_135820_(String location) {
        if (location == null) {
            return null;
        }
        String namespace = namespaceOf(location);
        String path = pathOf(location);
        return validNamespace(namespace) && validPath(path) ? new ResourceLocation(namespace, path) : null;
    }

    /** The namespace. */
    public String m_135827_() {
        return namespace;
    }

    /** The path. */
    public String m_135815_() {
        return path;
    }

    private static String namespaceOf(String location) {
        int colon = location.indexOf(':');
        return colon > 0 ? location.substring(0, colon) : DEFAULT_NAMESPACE;
    }

    private static String pathOf(String location) {
        int colon = location.indexOf(':');
        return colon >= 0 ? location.substring(colon + 1) : location;
    }

    private static boolean validNamespace(String namespace) {
        return namespace != null && namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.'
                || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    private static boolean validPath(String path) {
        return path != null && path.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/'
                || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location
                && namespace.equals(location.namespace) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
