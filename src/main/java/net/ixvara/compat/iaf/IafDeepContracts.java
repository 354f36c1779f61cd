package net.ixvara.compat.iaf;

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

/**
 * Named Ice and Fire classes, members and resource paths the mod depends on,
 * kept in one place.
 *
 * <p>Member checks deliberately use the ASM class reader instead of
 * {@link Class#forName}, so verifying them never forces Ice and Fire classes
 * to load or initialise.
 */
public final class IafDeepContracts {
    private static final String DRAGON_BASE = "com.iafenvoy.iceandfire.entity.DragonBaseEntity";

    /** The Tabula animator for dragon models. */
    public static final String ANIMATOR =
            "com.iafenvoy.iceandfire.render.model.animator.DragonTabulaModelAnimator";

    /** The dragon breath destruction manager. */
    public static final String DESTRUCTION =
            "com.iafenvoy.iceandfire.entity.util.dragon.IafDragonDestructionManager";

    /** The class holding Ice and Fire's damage type keys. */
    public static final String DAMAGE_TYPES = "com.iafenvoy.iceandfire.registry.IafDamageTypes";

    /** Ground Tabula models of the three dragon types. */
    public static final String[] GROUND_MODELS = {
            "assets/iceandfire/models/tabula/firedragon/firedragon_ground.tbl",
            "assets/iceandfire/models/tabula/icedragon/icedragon_ground.tbl",
            "assets/iceandfire/models/tabula/lightningdragon/lightningdragon_ground.tbl",
    };

    /** Dragon-base methods the mod requires. */
    public static final MethodRef[] DRAGON_METHODS = {new MethodRef(DRAGON_BASE, "refreshDirtyAttributes"),
            new MethodRef(DRAGON_BASE, "getDeathStage"),
            new MethodRef(DRAGON_BASE, "isModelDead"),
            new MethodRef(DRAGON_BASE, "setAgeInDays", int.class.getName()),
            new MethodRef(DRAGON_BASE, "setBreathingFire", boolean.class.getName()),
            new MethodRef(DRAGON_BASE, "isBreathingFire"),
            new MethodRef(DRAGON_BASE, "getHeadPosition"),
            new MethodRef(DRAGON_BASE, "riderShootFire", Entity.class.getName()),
            new MethodRef(DRAGON_BASE, "isPart", Entity.class.getName())};

    /** The NeoForge multipart hitbox API; optional. */
    public static final MethodRef GET_PARTS = new MethodRef(DRAGON_BASE, "getParts");

    /** Breath block destruction. */
    public static final MethodRef DESTROY_AREA_BREATH = new MethodRef(DESTRUCTION, "destroyAreaBreath",
            Level.class.getName(), BlockPos.class.getName(), DRAGON_BASE);

    /** The dragon-lightning damage type key. */
    public static final FieldRef DRAGON_LIGHTNING_TYPE =
            new FieldRef(DAMAGE_TYPES, "DRAGON_LIGHTNING_TYPE", ResourceKey.class.getName());

    private IafDeepContracts() {
    }

    /** @return {@code true} when the class with this binary name is present */
    public static boolean classPresent(String binaryName) {
        // A class counts as present when its .class resource exists; the binary name "a.b.C"
        // becomes "a/b/C.class".
        return resourcePresent(binaryName.replace('.', '/') + ".class");
    }

    /** @return {@code true} when the class declares the named method with the named parameters */
    public static boolean methodPresent(MethodRef method) {
        String resource = method.className().replace('.', '/') + ".class";
        // Reading the class bytes through the class loader's resource lookup avoids loading the
        // class itself.
        try (InputStream in = IafDeepContracts.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return false;
            }
            // Single-element array so the anonymous visitor can set the result, since captured
            // locals must be effectively final.
            boolean[] found = {false};
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor,
                                                 String signature, String[] exceptions) {
                    // Matches by name and parameter types only; return type and access flags are
                    // ignored, so any overload with these parameters passes.
                    if (!found[0] && name.equals(method.name())
                            && argumentTypesMatch(descriptor, method.parameterTypes())) {
                        found[0] = true;
                    }
                    // Returning null skips the method body; only the declaration is needed.
                    return null;
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            return found[0];
        } catch (IOException exception) {
            // An unreadable class file counts as absent rather than propagating.
            return false;
        }
    }

    /** @return {@code true} when the class declares the named, typed field */
    public static boolean fieldPresent(FieldRef field) {
        String resource = field.className().replace('.', '/') + ".class";
        try (InputStream in = IafDeepContracts.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return false;
            }
            boolean[] found = {false};
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(int access, String name, String descriptor,
                                               String signature, Object value) {
                    // The field type is compared as a Java class name, so
                    // "Lnet/minecraft/resources/ResourceKey;" matches
                    // "net.minecraft.resources.ResourceKey"; generic arguments in the signature
                    // are not compared.
                    if (!found[0] && name.equals(field.name())
                            && Type.getType(descriptor).getClassName().equals(field.typeName())) {
                        found[0] = true;
                    }
                    return null;
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            return found[0];
        } catch (IOException exception) {
            return false;
        }
    }

    /**
     * Parameter names are Java class names such as "int" or "net.minecraft.world.entity.Entity",
     * matched in order; a method with no parameters matches only an empty array.
     */
    private static boolean argumentTypesMatch(String descriptor, String[] parameterTypes) {
        Type[] arguments = Type.getArgumentTypes(descriptor);
        if (arguments.length != parameterTypes.length) {
            return false;
        }
        for (int i = 0; i < arguments.length; i++) {
            if (!arguments[i].getClassName().equals(parameterTypes[i])) {
                return false;
            }
        }
        return true;
    }

    /** @return {@code true} when the classpath resource exists */
    public static boolean resourcePresent(String resource) {
        return IafDeepContracts.class.getClassLoader().getResource(resource) != null;
    }

    /** A method reference, matched by name and parameter types only. */
    public record MethodRef(String className, String name, String... parameterTypes) {
        @Override
        public String toString() {
            return className + "#" + name;
        }
    }

    /** A field reference, matched by name and field type only. */
    public record FieldRef(String className, String name, String typeName) {
        @Override
        public String toString() {
            return className + "#" + name;
        }
    }
}
