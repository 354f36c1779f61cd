/*
 * Tests for classes, methods, fields and resources as class-loader resources, parsing class bytes
 * with ASM. The constants name what the compatibility check needs. MethodRef and FieldRef describe
 * a member by owner class name, member name and Java type names. Method lookups match the name and
 * the parameter types and ignore the return type. Field lookups match the name and the field type.
 * An absent or unreadable class file counts as absent.
 */
package net.ixvara.original.compat.iaf;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/** Checks that classes, methods, fields and resources exist in the loaded
 * Ice and Fire build by reading its class files, without loading the
 * classes themselves. */
public final class IafDeepContracts {
	public static final String ANIMATOR =
			"com.github.alexthe666.iceandfire.client.model.animator.DragonTabulaModelAnimator";
	public static final String DESTRUCTION =
			"com.github.alexthe666.iceandfire.entity.IafDragonDestructionManager";
	public static final String DAMAGE_TYPES =
			"com.github.alexthe666.iceandfire.misc.IafDamageRegistry";
	public static final String MULTIPART =
			"com.github.alexthe666.iceandfire.entity.EntityMutlipartPart";
	public static final String ITEMS =
			"com.github.alexthe666.iceandfire.item.IafItemRegistry";

	/**
	 * These are classpath resource paths for resourcePresent, not class names.
	 */
	public static final String[] GROUND_MODELS = new String[]{
			"assets/iceandfire/models/tabula/firedragon/firedragon_ground.tbl",
			"assets/iceandfire/models/tabula/icedragon/icedragon_ground.tbl",
			"assets/iceandfire/models/tabula/lightningdragon/lightningdragon_ground.tbl"
	};

	private static final String DRAGON_BASE = "com.github.alexthe666.iceandfire.entity.EntityDragonBase";

	/**
	 * Parameter types are given as Java class names, the same form Type.getClassName produces. A
	 * ref with no parameter names matches only a no-argument method.
	 */
	public static final MethodRef[] DRAGON_METHODS = new MethodRef[]{
			new MethodRef(DRAGON_BASE, "updateAttributes"),
			new MethodRef(DRAGON_BASE, "getDeathStage"),
			new MethodRef(DRAGON_BASE, "isModelDead"),
			new MethodRef(DRAGON_BASE, "setAgeInDays", int.class.getName()),
			new MethodRef(DRAGON_BASE, "setBreathingFire", boolean.class.getName()),
			new MethodRef(DRAGON_BASE, "isBreathingFire"),
			new MethodRef(DRAGON_BASE, "getHeadPosition"),
			new MethodRef(DRAGON_BASE, "riderShootFire", Entity.class.getName()),
			new MethodRef(DRAGON_BASE, "isPart", Entity.class.getName())
	};

	public static final MethodRef PART_PARENT_ID =
			new MethodRef(MULTIPART, "getParentId");

	/** The breath block destruction call of the destruction manager. */
	public static final MethodRef DESTROY_AREA_BREATH =
			new MethodRef(DESTRUCTION, "destroyAreaBreath",
					Level.class.getName(), BlockPos.class.getName(), DRAGON_BASE);

	/** The lightning breath damage type key. */
	public static final FieldRef DRAGON_LIGHTNING_TYPE =
			new FieldRef(DAMAGE_TYPES, "DRAGON_LIGHTNING_TYPE", ResourceKey.class.getName());

	private IafDeepContracts() {
	}

	/**
	 * toString gives only class#name, so a log line does not show which parameter list was
	 * checked.
	 */
	public record MethodRef(String className, String name, String... parameterTypes) {
		@Override
		public String toString() {
			return className + "#" + name;
		}
	}

	public record FieldRef(String className, String name, String typeName) {
		@Override
		public String toString() {
			return className + "#" + name;
		}
	}

	/**
	 * Only tests that the .class resource exists; the class is neither loaded nor parsed.
	 */
	public static boolean classPresent(String name) {
		return resourcePresent(name.replace('.', '/') + ".class");
	}

	public static boolean methodPresent(MethodRef method) {
		String resource = method.className().replace('.', '/') + ".class";
		// Uses this class's own loader, so the class file must be visible to it. A null stream
		// means the class is absent.
		try (InputStream in = IafDeepContracts.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				return false;
			}
			// A one-element array, because the anonymous visitor cannot assign to a captured local
			// variable.
			boolean[] found = new boolean[]{false};
			new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
				@Override
				public MethodVisitor visitMethod(int access, String name, String descriptor,
						String signature, String[] exceptions) {
					// Any overload with the right name and parameter list is enough; return type
					// and access flags are not compared.
					if (!found[0] && name.equals(method.name())
							&& argumentTypesMatch(descriptor, method.parameterTypes())) {
						found[0] = true;
					}
					// Returning null tells ASM not to visit the method's contents, since only its
					// header is needed.
					return null;
				}
			}, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
			return found[0];
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean fieldPresent(FieldRef field) {
		String resource = field.className().replace('.', '/') + ".class";
		try (InputStream in = IafDeepContracts.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				return false;
			}
			boolean[] found = new boolean[]{false};
			new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
				@Override
				public FieldVisitor visitField(int access, String name, String descriptor,
						String signature, Object value) {
					// The field type is compared by class name. Descriptors carry no type
					// arguments, so a ResourceKey field matches whatever its generic parameters
					// are.
					if (!found[0] && name.equals(field.name())
							&& Type.getType(descriptor).getClassName().equals(field.typeName())) {
						found[0] = true;
					}
					return null;
				}
			}, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
			return found[0];
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean argumentTypesMatch(String descriptor, String[] parameterTypes) {
		// For example, descriptor (Lnet/minecraft/world/entity/Entity;)Z gives one argument named
		// net.minecraft.world.entity.Entity. That name must equal the single listed parameter
		// name.
		Type[] args = Type.getArgumentTypes(descriptor);
		if (args.length != parameterTypes.length) {
			return false;
		}
		for (int i = 0; i < args.length; i++) {
			if (!args[i].getClassName().equals(parameterTypes[i])) {
				return false;
			}
		}
		return true;
	}

	public static boolean resourcePresent(String path) {
		return IafDeepContracts.class.getClassLoader().getResource(path) != null;
	}
}
