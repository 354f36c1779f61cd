/*
 * Reads quad and vertex data out of Citadel's Tabula render helper types by reflection, for
 * callers that hold those objects only as Object. The five Field handles are looked up and made
 * accessible once, when the class initialises. A missing type or field therefore fails on first
 * use of any accessor, not on each call. Each accessor then reads one field and casts the value to
 * the expected type.
 */
package net.ixvara.original.compat.citadel;

import java.lang.reflect.Field;

import org.joml.Vector3f;

public final class CitadelGeometry {
	private static final String TYPES = "com.github.alexthe666.citadel.client.model.TabulaModelRenderUtils$";
	private static final Field VERTICES = field("TexturedQuad", "vertexPositions");
	private static final Field NORMAL = field("TexturedQuad", "normal");
	private static final Field POSITION = field("PositionTextureVertex", "position");
	private static final Field U = field("PositionTextureVertex", "textureU");
	private static final Field V = field("PositionTextureVertex", "textureV");

	private CitadelGeometry() {
	}

	/**
	 * Returns the array held in the quad's field; a null quad makes Field.get throw
	 * NullPointerException.
	 */
	public static Object[] vertices(Object quad) {
		return (Object[]) read(VERTICES, quad);
	}

	public static Vector3f normal(Object quad) {
		return (Vector3f) read(NORMAL, quad);
	}

	public static Vector3f position(Object vertex) {
		return (Vector3f) read(POSITION, vertex);
	}

	/**
	 * Field.get boxes a primitive float, so the Float cast and unboxing hold as long as the
	 * field's value is a float.
	 */
	public static float textureU(Object vertex) {
		return (Float) read(U, vertex);
	}

	public static float textureV(Object vertex) {
		return (Float) read(V, vertex);
	}

	private static Field field(String type, String name) {
		try {
			Field field = Class.forName(TYPES + type).getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (ReflectiveOperationException failure) {
			throw new IllegalStateException("Unsupported Citadel Tabula geometry: " + type + "." + name, failure);
		}
	}

	private static Object read(Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException failure) {
			throw new IllegalStateException("Cannot read Citadel geometry " + field.getName(), failure);
		}
	}
}
