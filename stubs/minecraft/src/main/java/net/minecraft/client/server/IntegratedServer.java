// Stand-in for Minecraft 1.20.1 net.minecraft.client.server.IntegratedServer: the singleplayer server with its flat level, its players and its data.
package net.minecraft.client.server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.registries.DataPackRegistryEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One level, {@code minecraft:overworld}, flat: stone up to y=63 and air above. Its data comes
 * from the packs: the mod files on the class path, then the datapack folders added later, each on
 * top of the ones before. Every load and reload ends with Forge's TagsUpdatedEvent.
 */
public class IntegratedServer extends MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("IntegratedServer");

    /** The overworld's key. */
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    /** The top of the flat world's stone. */
    public static final int FLOOR_Y = 63;

    private final List<Path> builtInPacks;
    private final List<Path> datapackFolders = new ArrayList<>();
    private final List<DataPackRegistryEvent.DataPackRegistryData<?>> modRegistries;
    private final RegistryAccess registryAccess;
    private final ServerLevel overworld;

    /** Starts the server: reads the data, then makes the level. */
    public IntegratedServer(List<Path> builtInPacks, List<DataPackRegistryEvent.DataPackRegistryData<?>> modRegistries) {
        this.builtInPacks = List.copyOf(builtInPacks);
        this.modRegistries = List.copyOf(modRegistries);
        MultiPackResourceManager data = dataPacks();
        this.registryAccess = new RegistryAccess(RegistryDataLoader.load(data, modRegistries));
        loadReloadable(data);
        this.overworld = new ServerLevel(this, OVERWORLD, registryAccess);
        overworld.setTerrain(IntegratedServer::flatTerrain);
        addLevel(overworld);
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(registryAccess, TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
    }

    /** The flat world: stone from the bottom of the world up to {@link #FLOOR_Y}, air above. */
    public static BlockState flatTerrain(BlockPos pos) {
        return pos.m_123342_() <= FLOOR_Y && pos.m_123342_() >= -64 ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    private MultiPackResourceManager dataPacks() {
        List<Path> packs = new ArrayList<>(builtInPacks);
        packs.addAll(datapackFolders);
        return new MultiPackResourceManager("data", packs);
    }

    /** Recipes and loot tables, which a reload replaces. */
    private void loadReloadable(MultiPackResourceManager data) {
        setRecipeManager(RecipeManager.load(data));
        LOGGER.info("Loaded {} loot tables", LootTable.load(data));
    }

    /**
     * Reads all data again, the datapack registries included, puts the new registries in place of
     * the old ones and posts TagsUpdatedEvent.
     */
    public void reloadData() {
        MultiPackResourceManager data = dataPacks();
        // Unlike the game, whose reload keeps the datapack registries from world load, this reads
        // them again.
        for (Registry<?> registry : RegistryDataLoader.load(data, modRegistries)) {
            registryAccess.put(registry);
        }
        loadReloadable(data);
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(registryAccess, TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
    }

    /** Adds a datapack folder (it holds {@code data/<namespace>/...}) on top of the others and reloads. */
    public void addDatapack(Path folder) {
        // Only the data folder is checked here, while the game also needs pack.mcmeta and takes
        // zip files.
        if (!Files.isDirectory(folder.resolve("data"))) {
            throw new IllegalArgumentException("Not a datapack folder (no data/ in it): " + folder.toAbsolutePath());
        }
        datapackFolders.add(folder.toAbsolutePath());
        reloadData();
    }

    /** The datapack registries of the last data load, shared by the levels. */
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The datapack registries the mods declared. */
    public List<DataPackRegistryEvent.DataPackRegistryData<?>> modRegistries() {
        return modRegistries;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /**
     * A player joins: it stands at 0 64 0 and its connection sends packets to {@code toClient}.
     */
    public ServerPlayer addPlayer(String name, Consumer<Packet<?>> toClient) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        player.m_7678_(0.0D, FLOOR_Y + 1, 0.0D, 0.0F, 0.0F);
        new ServerGamePacketListenerImpl(player, toClient);
        m_6846_().addPlayer(player);
        overworld.m_7967_(player);
        return player;
    }

    /** The player with that name, or null. */
    public ServerPlayer player(String name) {
        for (ServerPlayer player : overworld.m_6907_()) {
            if (player.m_6302_().equals(name)) {
                return player;
            }
        }
        return null;
    }

    /** One server tick. */
    public void tickServer() {
        overworld.m_8793_(() -> true);
    }
}
