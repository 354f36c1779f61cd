/*
 * Reads position and texture coordinates from Uranus's Tabula vertex type through method handles.
 * The same code works whether that type exposes each value as a zero-argument method or as a
 * public field. The three handles are resolved once when the class initializes; if both forms are
 * missing for any of them, accessor's IllegalStateException escapes static initialization and the
 * class fails to load. Each public reader invokes its handle and casts the result, wrapping any
 * failure in an IllegalStateException that names the value.
 */
package net.ixvara.compat.uranus;

import com.iafenvoy.uranus.client.model.TabulaModelRenderUtils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.joml.Vector3f;

public final class UranusVertex {
    /**
     * Must stay declared above the handles: static initializers run in text order and accessor
     * reads VERTEX, which would otherwise still be null.
     */
    private static final Class<?> VERTEX = TabulaModelRenderUtils.PositionTextureVertex.class;

    private static final MethodHandle POSITION = accessor("position", Vector3f.class);
    private static final MethodHandle TEXTURE_U = accessor("textureU", float.class);
    private static final MethodHandle TEXTURE_V = accessor("textureV", float.class);

    private UranusVertex() {
    }

    public static Vector3f position(TabulaModelRenderUtils.PositionTextureVertex vertex) {
        return (Vector3f) read(POSITION, vertex, "position");
    }

    public static float textureU(TabulaModelRenderUtils.PositionTextureVertex vertex) {
        // invoke returns the float boxed, so the cast unboxes it back to a primitive.
        return (float) read(TEXTURE_U, vertex, "textureU");
    }

    public static float textureV(TabulaModelRenderUtils.PositionTextureVertex vertex) {
        return (float) read(TEXTURE_V, vertex, "textureV");
    }

    /**
     * Resolve how the vertex class exposes a value: a zero-arg accessor first,
     * then the public field as a fallback.
     */
    private static MethodHandle accessor(String name, Class<?> type) {
        // The lookup is created in this class, so only members this class may access are found.
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        try {
            // Looks for an instance method taking no arguments and returning exactly the requested
            // type.
            return lookup.findVirtual(VERTEX, name, MethodType.methodType(type));
        } catch (NoSuchMethodException | IllegalAccessException noAccessor) {
            try {
                // Reached when no such method is accessible; findGetter binds a non-static field
                // of that name and type.
                return lookup.findGetter(VERTEX, name, type);
            } catch (NoSuchFieldException | IllegalAccessException noField) {
                throw new IllegalStateException("Uranus " + VERTEX.getName()
                        + " exposes neither a " + name + "() accessor nor a public " + name + " field",
                        noField);
            }
        }
    }

    private static Object read(MethodHandle handle, Object vertex, String name) {
        try {
            // invoke, not invokeExact, lets the handle's exact type be adapted to the Object
            // argument and return.
            return handle.invoke(vertex);
        } catch (Throwable failure) {
            throw new IllegalStateException("Could not read Tabula vertex " + name, failure);
        }
    }
}
