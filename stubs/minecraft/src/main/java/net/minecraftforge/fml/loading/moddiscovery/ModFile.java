// Stand-in for Forge 1.20.1 net.minecraftforge.fml.loading.moddiscovery.ModFile: one mod file (a class path root with a mods.toml).
package net.minecraftforge.fml.loading.moddiscovery;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.apache.maven.artifact.versioning.InvalidVersionSpecificationException;
import org.apache.maven.artifact.versioning.VersionRange;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * A folder or jar root on the class path whose {@code META-INF/mods.toml} names the mods in it,
 * with their dependencies; its class files are scanned for {@code @Mod} classes.
 */
public final class ModFile {
    /** The version of the javafml language loader; a mods.toml's loaderVersion range must hold it. */
    public static final String JAVAFML_VERSION = "47";

    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    /** Where a dependency loads relative to the mod that declares it. */
    public enum Ordering {
        NONE,
        BEFORE,
        AFTER
    }

    /** One {@code [[dependencies.<owner>]]} entry. */
    public record Dependency(String owner, String modId, boolean mandatory, String versionSpec, VersionRange versionRange,
            Ordering ordering, String side) {
        /** Whether {@code version} lies in the range. */
        public boolean accepts(String version) {
            return versionRange.containsVersion(new DefaultArtifactVersion(version));
        }
    }

    private final Path root;
    private final List<ModInfo> mods = new ArrayList<>();
    private final List<Dependency> dependencies = new ArrayList<>();

    private ModFile(Path root) {
        this.root = root;
    }

    /** Reads {@code root}'s META-INF/mods.toml; a malformed file or entry throws with the reason. */
    public static ModFile read(Path root) {
        ModFile file = new ModFile(root);
        Path toml = root.resolve("META-INF/mods.toml");
        String text;
        try {
            text = Files.readString(toml, StandardCharsets.UTF_8);
        } catch (IOException failure) {
            throw new UncheckedIOException("Cannot read " + toml.toUri(), failure);
        }
        file.configure(ModFileParser.parse(toml.toUri().toString(), text));
        return file;
    }

    @SuppressWarnings("unchecked")
    private void configure(Map<String, Object> config) {
        String loader = string(config, "modLoader", null);
        // Any modLoader other than javafml is refused here, unlike Forge, which picks a language
        // provider by the modLoader value, such as lowcodefml.
        if (!"javafml".equals(loader)) {
            throw invalid("modLoader is " + loader + ", only javafml mods load here");
        }
        String loaderVersion = string(config, "loaderVersion", null);
        if (!range(loaderVersion, "loaderVersion").containsVersion(new DefaultArtifactVersion(JAVAFML_VERSION))) {
            throw invalid("loaderVersion " + loaderVersion + " does not accept javafml " + JAVAFML_VERSION);
        }
        if (!(config.get("mods") instanceof List<?> entries) || entries.isEmpty()) {
            throw invalid("no [[mods]] entry");
        }
        for (Object entry : entries) {
            Map<String, Object> mod = (Map<String, Object>) entry;
            String modId = string(mod, "modId", null);
            if (modId == null || !modId.matches("[a-z][a-z0-9_]{1,63}")) {
                throw invalid("invalid modId " + modId);
            }
            mods.add(new ModInfo(modId, string(mod, "version", "1")));
        }
        if (config.get("dependencies") instanceof Map<?, ?> byOwner) {
            for (Map.Entry<?, ?> owner : byOwner.entrySet()) {
                for (Object entry : (List<Object>) owner.getValue()) {
                    Map<String, Object> dependency = (Map<String, Object>) entry;
                    String modId = string(dependency, "modId", null);
                    String spec = string(dependency, "versionRange", "");
                    dependencies.add(new Dependency((String) owner.getKey(), modId,
                            !Boolean.FALSE.equals(dependency.getOrDefault("mandatory", true)), spec,
                            range(spec, owner.getKey() + "'s dependency on " + modId),
                            Ordering.valueOf(string(dependency, "ordering", "NONE").toUpperCase(Locale.ROOT)),
                            string(dependency, "side", "BOTH").toUpperCase(Locale.ROOT)));
                }
            }
        }
    }

    private VersionRange range(String spec, String what) {
        try {
            return VersionRange.createFromVersionSpec(spec == null || spec.isEmpty() ? "[0,)" : spec);
        } catch (InvalidVersionSpecificationException failure) {
            throw invalid("invalid version range " + spec + " in " + what + ": " + failure.getMessage());
        }
    }

    private static String string(Map<String, Object> table, String key, String fallback) {
        Object value = table.get(key);
        return value == null ? fallback : value.toString();
    }

    private IllegalArgumentException invalid(String reason) {
        return new IllegalArgumentException("Invalid mods.toml in " + root.toUri() + ": " + reason);
    }

    /** The class path root this file is. */
    public Path getRoot() {
        return root;
    }

    public List<ModInfo> getMods() {
        return List.copyOf(mods);
    }

    public List<Dependency> getDependencies() {
        return List.copyOf(dependencies);
    }

    /** Reads every class file under the root with ASM and gives the {@code @Mod} classes by mod id. */
    public Map<String, String> scanModClasses() {
        Map<String, String> found = new LinkedHashMap<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    ClassReader reader = new ClassReader(in);
                    reader.accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (!descriptor.equals(MOD_ANNOTATION)) {
                                return null;
                            }
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String name, Object value) {
                                    if (name.equals("value")) {
                                        String previous = found.put((String) value, reader.getClassName().replace('/', '.'));
                                        if (previous != null) {
                                            throw invalid("two @Mod classes for " + value + ": " + previous + " and "
                                                    + reader.getClassName().replace('/', '.'));
                                        }
                                    }
                                }
                            };
                        }
                    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                }
            }
        } catch (IOException failure) {
            throw new UncheckedIOException("Cannot scan " + root.toUri(), failure);
        }
        return found;
    }

    @Override
    public String toString() {
        return root.toUri() + " " + mods;
    }
}
