// Stand-in for Minecraft 1.20.1 net.minecraft.locale.Language: the en_us texts of every assets/<namespace>/lang folder.
package net.minecraft.locale;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

/** Empty until the client loads its resources and injects the language they hold. */
public final class Language {
    /**
     * Starts empty, so every key reads back as itself until one is injected; Minecraft starts with
     * its built-in en_us texts.
     */
    private static Language instance = new Language(Map.of());

    private final Map<String, String> texts;

    private Language(Map<String, String> texts) {
        this.texts = texts;
    }

    /** The en_us.json of every namespace in the client's packs, merged. */
    public static Language load(MultiPackResourceManager assets) {
        Map<String, String> texts = new HashMap<>();
        for (Map.Entry<ResourceLocation, Path> file : assets.listResources("lang", ".json").entrySet()) {
            if (!file.getKey().m_135815_().equals("en_us")) {
                continue;
            }
            try (Reader reader = Files.newBufferedReader(file.getValue(), StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> texts.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        }
        return new Language(texts);
    }

    /** getInstance */
    public static Language m_128107_() {
        return instance;
    }

    /** inject: the language the client uses from now on. */
    public static void m_128114_(Language language) {
        instance = language;
    }

    /** has */
    public boolean m_6722_(String key) {
        return texts.containsKey(key);
    }

    /** getOrDefault: the text, or the key itself. */
    public String m_6834_(String key) {
        return texts.getOrDefault(key, key);
    }
}
