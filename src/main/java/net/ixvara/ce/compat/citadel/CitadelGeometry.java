/*
 * Reads vertex arrays, normals, positions and texture coordinates out of Citadel Tabula quad and
 * vertex objects by reflection, so callers hold them only as Object. The five Field handles are
 * resolved once when the class initialises; if any nested type or field cannot be found,
 * initialisation fails with an IllegalStateException naming that type and field.
 */
package net.ixvara.ce.compat.citadel;

import java.lang.reflect.Field;

import org.joml.Vector3f;

/**
 * Reads Citadel's Tabula quad geometry through reflection.
 */
public final class CitadelGeometry {
    /**
     * Prefix for nested classes; the trailing $ joins it to a nested type name such as
     * TexturedQuad.
     */
    private static final String TYPES = "com.iafenvoy.uranus.client.model.TabulaModelRenderUtils$";
    private static final Field VERTICES = field("TexturedQuad", "vertexPositions");
    private static final Field NORMAL = field("TexturedQuad", "normal");
    private static final Field POSITION = field("PositionTextureVertex", "position");
    private static final Field U = field("PositionTextureVertex", "textureU");
    private static final Field V = field("PositionTextureVertex", "textureV");

    private CitadelGeometry() {}

    public static Object[] vertices(Object quad) {
        return (Object[]) read(VERTICES, quad);
    }

    public static Vector3f normal(Object quad) {
        return (Vector3f) read(NORMAL, quad);
    }

    public static Vector3f position(Object vertex) {
        return (Vector3f) read(POSITION, vertex);
    }

    public static float textureU(Object vertex) {
        return (float) read(U, vertex);
    }

    public static float textureV(Object vertex) {
        return (float) read(V, vertex);
    }

    private static Field field(String type, String name) {
        try {
            var field = Class.forName(TYPES + type).getDeclaredField(name);
            // setAccessible lets get read the field whatever its declared access.
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("Unsupported Citadel Tabula geometry: " + type + "." + name, failure);
        }
    }

    /**
     * Callers cast the returned Object, so a field holding another type fails with
     * ClassCastException at the caller's cast, including the unboxing casts to float.
     */
    private static Object read(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException failure) {
            throw new IllegalStateException("Cannot read Citadel geometry " + field.getName(), failure);
        }
    }
}
