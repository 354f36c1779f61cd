// Stand-in for Minecraft 1.20.1 net.minecraft.resources.RegistryDataLoader: fills the datapack registries from data/ JSON files.
package net.minecraft.resources;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.damagesource.DamageType;
import net.minecraftforge.registries.DataPackRegistryEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vanilla's damage types are read from {@code data/<namespace>/damage_type/<name>.json}; a
 * registry a mod declared, such as {@code ixvara:mecha_tier}, from
 * {@code data/<namespace>/ixvara/mecha_tier/<name>.json}, each decoded with its codec. A file
 * that fails to decode is logged with the reason and leaves no entry.
 */
public final class RegistryDataLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("RegistryDataLoader");
    private static final Set<String> SCALINGS = Set.of("never", "always", "when_caused_by_living_non_player");

    private RegistryDataLoader() {
    }

    /** The damage type registry and one registry per declared datapack registry, freshly read. */
    public static List<Registry<?>> load(MultiPackResourceManager data,
            List<DataPackRegistryEvent.DataPackRegistryData<?>> modRegistries) {
        List<Registry<?>> loaded = new ArrayList<>();
        loaded.add(load(data, Registries.f_268580_, RegistryDataLoader::damageType));
        for (DataPackRegistryEvent.DataPackRegistryData<?> declared : modRegistries) {
            loaded.add(load(data, declared));
        }
        return loaded;
    }

    private static <T> Registry<T> load(MultiPackResourceManager data, DataPackRegistryEvent.DataPackRegistryData<T> declared) {
        return load(data, declared.key(), json -> declared.codec().decode(json));
    }

    private static <T> Registry<T> load(MultiPackResourceManager data, ResourceKey<Registry<T>> key, Function<JsonElement, T> decoder) {
        Registry<T> registry = new Registry<>(key);
        ResourceLocation name = key.location();
        String folder = name.m_135827_().equals("minecraft") ? name.m_135815_() : name.m_135827_() + "/" + name.m_135815_();
        for (Map.Entry<ResourceLocation, Path> file : data.listResources(folder, ".json").entrySet()) {
            try (Reader reader = Files.newBufferedReader(file.getValue(), StandardCharsets.UTF_8)) {
                registry.register(file.getKey(), decoder.apply(JsonParser.parseReader(reader)));
            } catch (IOException | RuntimeException failure) {
                // A failing file is logged and skipped while loading goes on, so the registry
                // simply lacks that entry; Minecraft's loader collects such errors and then throws
                // an IllegalStateException, failing the whole data load.
                LOGGER.error("Failed to load {} entry {} from {}: {}", name, file.getKey(), file.getValue().toUri(),
                        failure instanceof JsonParseException && failure.getMessage() != null ? failure.getMessage() : failure.toString());
            }
        }
        LOGGER.info("Loaded {} entries into datapack registry {}", registry.m_6566_().size(), name);
        return registry;
    }

    /** A damage type file: message_id, scaling and exhaustion are required. */
    private static DamageType damageType(JsonElement json) {
        if (!json.isJsonObject()) {
            throw new JsonParseException("Not a damage type object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        for (String field : new String[] {"message_id", "scaling", "exhaustion"}) {
            if (!object.has(field)) {
                throw new JsonParseException("No key " + field + " in " + object);
            }
        }
        String scaling = object.get("scaling").getAsString();
        if (!SCALINGS.contains(scaling)) {
            throw new JsonParseException("Unknown damage scaling " + scaling);
        }
        if (!object.get("exhaustion").isJsonPrimitive() || !object.get("exhaustion").getAsJsonPrimitive().isNumber()) {
            throw new JsonParseException("exhaustion: Not a number: " + object.get("exhaustion"));
        }
        // Only message_id and exhaustion are passed on, so scaling is checked but dropped, and
        // effects and death_message_type are not read, whereas Minecraft's damage type codec
        // decodes and keeps all five.
        return new DamageType(object.get("message_id").getAsString(), object.get("exhaustion").getAsFloat());
    }
}
