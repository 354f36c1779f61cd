// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.MultiPackResourceManager: the resources of several packs, later packs on top.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Each pack is a folder (or a jar's root) holding {@code <type>/<namespace>/...}, where type is
 * {@code assets} for client resources and {@code data} for server data. A resource in a later
 * pack hides the same resource in an earlier one.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final String type;
    private final List<Path> packs;

    public MultiPackResourceManager(String type, List<Path> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    /** open: {@code <type>/<namespace>/<path>} from the last pack that has it. */
    @Override
    public InputStream m_215595_(ResourceLocation location) throws IOException {
        for (int i = packs.size() - 1; i >= 0; i--) {
            Path file = packs.get(i).resolve(type).resolve(location.m_135827_()).resolve(location.m_135815_());
            if (Files.isRegularFile(file)) {
                return Files.newInputStream(file);
            }
        }
        // Minecraft throws FileNotFoundException here; this stub throws NoSuchFileException, so
        // catch IOException for both.
        throw new NoSuchFileException(type + "/" + location.m_135827_() + "/" + location.m_135815_());
    }

    /**
     * The files {@code <type>/<namespace>/<folder>/<path><extension>} of every pack, by id
     * {@code namespace:path}; for an id in several packs, the last pack's file.
     */
    public Map<ResourceLocation, Path> listResources(String folder, String extension) {
        Map<ResourceLocation, Path> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (Path pack : packs) {
            Path typeRoot = pack.resolve(type);
            if (!Files.isDirectory(typeRoot)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(typeRoot)) {
                for (Path namespace : namespaces.filter(Files::isDirectory).toList()) {
                    Path base = namespace.resolve(folder);
                    if (!Files.isDirectory(base)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(path -> path.toString().endsWith(extension)).toList()) {
                            String path = base.relativize(file).toString().replace('\\', '/');
                            String name = namespace.getFileName().toString().replace("/", "");
                            // Ids drop the folder and extension, unlike Minecraft, whose ids keep
                            // the full path, e.g. recipes/foo.json.
                            found.put(new ResourceLocation(name, path.substring(0, path.length() - extension.length())), file);
                        }
                    }
                }
            } catch (IOException failure) {
                throw new UncheckedIOException("Cannot list " + type + "/*/" + folder + " in " + pack.toUri(), failure);
            }
        }
        return found;
    }

    /** The packs, lowest first. */
    public List<Path> packs() {
        return packs;
    }
}
