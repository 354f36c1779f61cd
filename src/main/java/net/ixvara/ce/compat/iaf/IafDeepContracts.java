/*
 * Names the Ice and Fire classes, methods, field and model resources the integration needs, and
 * tests their presence by reading class files through ASM from this class's class loader instead
 * of loading the classes. IafCompatCheck walks these constants and calls the presence tests. Each
 * test returns false instead of throwing when a class file cannot be found or read. Method matches
 * compare the name and argument types only; field matches compare the name and the erased field
 * type.
 */
package net.ixvara.ce.compat.iaf;

import java.io.IOException;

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
 * The Ice and Fire classes, methods, fields and resources the integration relies on, checked by
 * reading class files without loading them.
 */
public final class IafDeepContracts {
    /**
     * Parameter types are Class.getName strings, such as int or a fully qualified class name;
     * toString leaves them out, so overloads print alike in log messages.
     */
    public record MethodRef(String className, String name, String... parameterTypes) {
        @Override public String toString() { return className + '#' + name; }
    }

    public record FieldRef(String className, String name, String typeName) {
        @Override public String toString() { return className + '#' + name; }
    }

    private static final String DRAGON_BASE = "com.iafenvoy.iceandfire.entity.EntityDragonBase";
    public static final String ANIMATOR =
            "com.iafenvoy.iceandfire.render.model.animator.DragonTabulaModelAnimator";
    public static final String DESTRUCTION =
            "com.iafenvoy.iceandfire.entity.util.dragon.IafDragonDestructionManager";
    public static final String DAMAGE_TYPES = "com.iafenvoy.iceandfire.registry.IafDamageTypes";
    public static final String MULTIPART = "com.iafenvoy.iceandfire.entity.EntityMultipartPart";
    public static final String ITEMS = "com.iafenvoy.iceandfire.registry.IafItems";

    public static final String[] GROUND_MODELS = {
            "assets/iceandfire/models/tabula/firedragon/firedragon_ground.tbl",
            "assets/iceandfire/models/tabula/icedragon/icedragon_ground.tbl",
            "assets/iceandfire/models/tabula/lightningdragon/lightningdragon_ground.tbl"
    };

    /**
     * Each entry needs a method with exactly these argument types, and return types are not
     * checked; an entry with no parameters matches only a no-argument overload.
     */
    public static final MethodRef[] DRAGON_METHODS = {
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
    public static final MethodRef DESTROY_AREA_BREATH = new MethodRef(
            DESTRUCTION,
            "destroyAreaBreath",
            Level.class.getName(),
            BlockPos.class.getName(),
            DRAGON_BASE);
    public static final FieldRef DRAGON_LIGHTNING_TYPE = new FieldRef(
            DAMAGE_TYPES,
            "DRAGON_LIGHTNING_TYPE",
            ResourceKey.class.getName());

    private IafDeepContracts() {}

    /**
     * Turns a dotted name into a class file path, e.g. a.b.C becomes a/b/C.class.
     */
    public static boolean classPresent(String name) {
        return resourcePresent(name.replace('.', '/') + ".class");
    }

    public static boolean methodPresent(MethodRef method) {
        String resource = method.className().replace('.', '/') + ".class";
        try (var in = IafDeepContracts.class.getClassLoader().getResourceAsStream(resource)) {
            // A null stream means the class file is not visible to this loader, which is reported
            // as absent.
            if (in == null) return false;
            // A one-element array lets the anonymous visitor set the result, since captured locals
            // must be effectively final.
            boolean[] found = {false};
            // Skipping code, debug and frame data leaves only member declarations, which is all
            // the match uses.
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(
                        int access, String name, String descriptor,
                        String signature, String[] exceptions) {
                    if (!found[0] && name.equals(method.name())
                            && argumentTypesMatch(descriptor, method.parameterTypes())) {
                        found[0] = true;
                    }
                    // Returning null skips visiting the method body; only the declaration is
                    // needed.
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
        try (var in = IafDeepContracts.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) return false;
            boolean[] found = {false};
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(
                        int access, String name, String descriptor,
                        String signature, Object value) {
                    // The descriptor's class name is the erased type, e.g.
                    // Lnet/minecraft/resources/ResourceKey; gives
                    // net.minecraft.resources.ResourceKey, so generic arguments are ignored.
                    if (!found[0] && name.equals(field.name())
                            && Type.getType(descriptor).getClassName()
                                    .equals(field.typeName())) {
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

    /**
     * Primitive arguments come back as their Java names, so descriptor (Z)V yields [boolean],
     * matching boolean.class.getName() in a MethodRef; the argument count must match first.
     */
    private static boolean argumentTypesMatch(String descriptor, String[] parameterTypes) {
        var actual = Type.getArgumentTypes(descriptor);
        if (actual.length != parameterTypes.length) return false;
        for (int i = 0; i < actual.length; i++) {
            if (!actual[i].getClassName().equals(parameterTypes[i])) return false;
        }
        return true;
    }

    /**
     * Looks the path up on this class's own loader, so the answer depends on what that loader can
     * see.
     */
    public static boolean resourcePresent(String path) {
        return IafDeepContracts.class.getClassLoader().getResource(path) != null;
    }
}
