// Stand-in for Forge 1.20.1 net.minecraftforge.fml.loading.FMLLoader: finds the mods on the class path, constructs them and fires the loading events.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.registries.DataPackRegistryEvent;
import net.minecraftforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forge's part of the start, in Forge's order: every {@code META-INF/mods.toml} on the class path
 * becomes a mod file; the mods' dependencies are checked and the mods sorted by them; each
 * {@code @Mod} class is constructed with its own mod bus; then the registry events (blocks, items,
 * then the rest), the attribute and datapack registry events, common setup with its queued work,
 * and, on a client, the client registration events. What the events collect is kept here.
 */
public final class FMLLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("FML");

    /** A mod of the running game: its mods.toml entry, its container and, when it has a {@code @Mod} class, its bus and instance. */
    public record LoadedMod(ModFile file, ModInfo info, ModContainer container, String modClass, IEventBus modBus,
            Object instance) {
    }

    private final ClassLoader classLoader;
    private final List<ModFile> files = new ArrayList<>();
    private final List<LoadedMod> mods = new ArrayList<>();
    private final List<DataPackRegistryEvent.DataPackRegistryData<?>> dataPackRegistries = new ArrayList<>();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layerDefinitions = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();
    private final List<PreparableReloadListener> clientReloadListeners = new ArrayList<>();

    private FMLLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Runs the whole start on the class path of this class; a problem (a bad mods.toml, a missing
     * dependency, a mod that fails to construct or a failing listener) throws and stops it.
     */
    public static FMLLoader load() {
        FMLLoader loader = new FMLLoader(FMLLoader.class.getClassLoader());
        loader.discover();
        loader.constructMods();
        loader.fireRegistryEvents();
        loader.fireCommonSetup();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            loader.fireClientSetup();
        }
        LOGGER.info("Loading complete: {} mods", loader.mods.size());
        return loader;
    }

    // ---- discovery ----

    private void discover() {
        try {
            // Only mods.toml files on the class path are read here; Forge also finds mod jars in
            // the game's mods folder.
            Enumeration<URL> tomls = classLoader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                files.add(ModFile.read(rootOf(tomls.nextElement())));
            }
        } catch (IOException failure) {
            throw new UncheckedIOException("Cannot list the mods.toml files on the class path", failure);
        }
        Map<String, LoadedMod> byId = new LinkedHashMap<>();
        for (ModFile file : files) {
            Map<String, String> modClasses = file.scanModClasses();
            for (ModInfo info : file.getMods()) {
                LoadedMod previous = byId.get(info.getModId());
                if (previous != null) {
                    throw new IllegalStateException("Duplicate mod " + info.getModId() + " in " + previous.file().getRoot().toUri()
                            + " and " + file.getRoot().toUri());
                }
                byId.put(info.getModId(), new LoadedMod(file, info, new ModContainer(info), modClasses.remove(info.getModId()),
                        null, null));
            }
            if (!modClasses.isEmpty()) {
                throw new IllegalStateException("@Mod classes " + modClasses + " in " + file.getRoot().toUri()
                        + " have no [[mods]] entry in its mods.toml");
            }
        }
        checkDependencies(byId);
        mods.addAll(sort(byId));
        ModList.set(mods.stream().map(LoadedMod::container).toList());
        for (LoadedMod mod : mods) {
            LOGGER.info("Found mod {} {} in {}", mod.info().getModId(), mod.info().getVersion(), mod.file().getRoot().toUri());
        }
    }

    /** The class path root that holds {@code toml}, a folder or the root of a jar. */
    private static Path rootOf(URL toml) {
        try {
            URI uri = toml.toURI();
            if (uri.getScheme().equals("jar")) {
                String jar = uri.toString().substring("jar:".length(), uri.toString().indexOf("!/"));
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(Path.of(new URI(jar)), (ClassLoader) null);
                } catch (FileSystemAlreadyExistsException exists) {
                    fs = FileSystems.getFileSystem(uri);
                }
                return fs.getPath("/");
            }
            return Path.of(uri).getParent().getParent();
        } catch (URISyntaxException | IOException failure) {
            throw new IllegalStateException("Cannot open the mod file of " + toml, failure);
        }
    }

    /** Forge's check: every dependency for this side is present in its range, or optional and absent. */
    private static void checkDependencies(Map<String, LoadedMod> byId) {
        List<String> problems = new ArrayList<>();
        for (LoadedMod mod : byId.values()) {
            for (ModFile.Dependency dependency : mod.file().getDependencies()) {
                if (!dependency.owner().equals(mod.info().getModId()) || !appliesToThisSide(dependency.side())) {
                    continue;
                }
                LoadedMod target = byId.get(dependency.modId());
                if (target == null && dependency.mandatory()) {
                    problems.add(describe(dependency, "[MISSING]"));
                } else if (target != null && !dependency.accepts(target.info().getVersion().toString())) {
                    problems.add(describe(dependency, target.info().getVersion().toString()));
                }
            }
        }
        for (LoadedMod mod : byId.values()) {
            for (ModFile.Dependency dependency : mod.file().getDependencies()) {
                if (!byId.containsKey(dependency.owner())) {
                    problems.add("Dependencies declared for " + dependency.owner() + ", which is not a mod of " + mod.file().getRoot().toUri());
                }
            }
        }
        if (!problems.isEmpty()) {
            throw new IllegalStateException("Missing or unsupported mandatory dependencies:\n\t" + String.join("\n\t", problems));
        }
    }

    private static boolean appliesToThisSide(String side) {
        return side.equals("BOTH") || side.equals(FMLEnvironment.dist == Dist.CLIENT ? "CLIENT" : "SERVER");
    }

    private static String describe(ModFile.Dependency dependency, String actual) {
        return "Mod ID: '" + dependency.modId() + "', Requested by: '" + dependency.owner() + "', Expected range: '"
                + dependency.versionSpec() + "', Actual version: '" + actual + "'";
    }

    /**
     * Orders the mods as Forge does: minecraft and forge first, then so that an AFTER dependency
     * comes before its owner and a BEFORE one after it; otherwise in the order found.
     */
    private static List<LoadedMod> sort(Map<String, LoadedMod> byId) {
        Map<String, List<String>> before = new HashMap<>();
        byId.keySet().forEach(id -> before.put(id, new ArrayList<>()));
        for (LoadedMod mod : byId.values()) {
            for (ModFile.Dependency dependency : mod.file().getDependencies()) {
                if (!byId.containsKey(dependency.modId()) || !dependency.owner().equals(mod.info().getModId())) {
                    continue;
                }
                if (dependency.ordering() == ModFile.Ordering.AFTER) {
                    before.get(dependency.owner()).add(dependency.modId());
                } else if (dependency.ordering() == ModFile.Ordering.BEFORE) {
                    before.get(dependency.modId()).add(dependency.owner());
                }
            }
        }
        List<LoadedMod> sorted = new ArrayList<>();
        Map<String, Boolean> state = new HashMap<>();
        List<String> order = new ArrayList<>(byId.keySet());
        order.removeAll(List.of("minecraft", "forge"));
        order.addAll(0, byId.keySet().stream().filter(id -> id.equals("minecraft") || id.equals("forge")).toList());
        for (String id : order) {
            visit(id, byId, before, state, sorted);
        }
        return sorted;
    }

    private static void visit(String id, Map<String, LoadedMod> byId, Map<String, List<String>> before, Map<String, Boolean> state,
            List<LoadedMod> sorted) {
        Boolean done = state.get(id);
        if (Boolean.TRUE.equals(done)) {
            return;
        }
        if (Boolean.FALSE.equals(done)) {
            throw new IllegalStateException("Mod ordering cycle through " + id);
        }
        state.put(id, false);
        for (String first : before.get(id)) {
            visit(first, byId, before, state, sorted);
        }
        state.put(id, true);
        sorted.add(byId.get(id));
    }

    // ---- construction ----

    private void constructMods() {
        // Mods are constructed one after another on the calling thread; Forge constructs them in
        // parallel, since FMLConstructModEvent is a parallel dispatch event.
        for (int i = 0; i < mods.size(); i++) {
            LoadedMod mod = mods.get(i);
            if (mod.modClass() == null) {
                continue;
            }
            IEventBus modBus = new EventBus();
            FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
            Object instance;
            try {
                LOGGER.info("Constructing mod {} ({})", mod.info().getModId(), mod.modClass());
                instance = Class.forName(mod.modClass(), true, classLoader).getDeclaredConstructor().newInstance();
            } catch (InvocationTargetException failure) {
                Throwable cause = failure.getCause();
                throw new IllegalStateException("Mod " + mod.info().getModId() + " failed to construct: " + cause.getMessage(), cause);
            } catch (ReflectiveOperationException failure) {
                throw new IllegalStateException("Mod " + mod.info().getModId() + " cannot be constructed", failure);
            } finally {
                FMLJavaModLoadingContext.setCurrent(null);
            }
            mods.set(i, new LoadedMod(mod.file(), mod.info(), mod.container(), mod.modClass(), modBus, instance));
        }
    }

    /** Posts {@code event} to each mod's bus, in mod order. */
    private void postToMods(Event event) {
        for (LoadedMod mod : mods) {
            if (mod.modBus() != null) {
                mod.modBus().post(event);
            }
        }
    }

    // ---- events ----

    private void fireRegistryEvents() {
        try {
            // Bootstrap: the vanilla content registers itself when its classes initialise.
            Class.forName("net.minecraft.world.level.block.Blocks", true, classLoader);
            Class.forName("net.minecraft.world.item.Items", true, classLoader);
        } catch (ClassNotFoundException failure) {
            throw new IllegalStateException("Cannot bootstrap the vanilla registries", failure);
        }
        for (Registry<?> registry : BuiltInRegistries.registries()) {
            postToMods(new RegisterEvent(registry));
            LOGGER.info("Registry {}: {} entries", registry.key().location(), registry.m_6566_().size());
        }
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        postToMods(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        for (LoadedMod mod : mods) {
            if (mod.modBus() != null) {
                DataPackRegistryEvent.NewRegistry event = new DataPackRegistryEvent.NewRegistry();
                mod.modBus().post(event);
                dataPackRegistries.addAll(event.getRegistries());
            }
        }
        for (DataPackRegistryEvent.DataPackRegistryData<?> registry : dataPackRegistries) {
            LOGGER.info("Datapack registry {}", registry.key().location());
        }
    }

    private void fireCommonSetup() {
        List<FMLCommonSetupEvent> events = new ArrayList<>();
        // Each mod's bus gets its own FMLCommonSetupEvent here in turn on this thread, whereas
        // Forge dispatches common setup to the mods in parallel, which is why it offers
        // enqueueWork for main-thread work.
        for (LoadedMod mod : mods) {
            if (mod.modBus() != null) {
                FMLCommonSetupEvent event = new FMLCommonSetupEvent();
                mod.modBus().post(event);
                events.add(event);
            }
        }
        // The queued work runs on the main thread once every mod's setup listeners have run.
        events.forEach(FMLCommonSetupEvent::runEnqueuedWork);
    }

    private void fireClientSetup() {
        postToMods(new RegisterKeyMappingsEvent(keyMappings));
        postToMods(new EntityRenderersEvent.RegisterLayerDefinitions(layerDefinitions));
        postToMods(new EntityRenderersEvent.RegisterRenderers(entityRenderers, blockEntityRenderers));
        postToMods(new RegisterClientReloadListenersEvent(clientReloadListeners));
        LOGGER.info("Client setup: {} key mappings, {} model layers, {} entity and {} block entity renderers, {} reload listeners",
                keyMappings.size(), layerDefinitions.size(), entityRenderers.size(), blockEntityRenderers.size(),
                clientReloadListeners.size());
    }

    // ---- what the start collected ----

    /** The mods, dependencies first. */
    public List<LoadedMod> getMods() {
        return Collections.unmodifiableList(mods);
    }

    /** The class path roots of the mod files, in the order they were found. */
    public List<Path> getModRoots() {
        return files.stream().map(ModFile::getRoot).toList();
    }

    /** The registries the mods declared in DataPackRegistryEvent.NewRegistry. */
    public List<DataPackRegistryEvent.DataPackRegistryData<?>> getDataPackRegistries() {
        return Collections.unmodifiableList(dataPackRegistries);
    }

    public List<KeyMapping> getKeyMappings() {
        return Collections.unmodifiableList(keyMappings);
    }

    public Map<ModelLayerLocation, Supplier<LayerDefinition>> getLayerDefinitions() {
        return Collections.unmodifiableMap(layerDefinitions);
    }

    public Map<EntityType<?>, EntityRendererProvider<?>> getEntityRenderers() {
        return Collections.unmodifiableMap(entityRenderers);
    }

    public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> getBlockEntityRenderers() {
        return Collections.unmodifiableMap(blockEntityRenderers);
    }

    public List<PreparableReloadListener> getClientReloadListeners() {
        return Collections.unmodifiableList(clientReloadListeners);
    }
}
