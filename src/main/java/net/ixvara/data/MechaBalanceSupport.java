/*
 * Connects MechaBalance to the datapack system: it registers the codec for a datapack registry
 * and, on each tag update, reads the single balance entry and publishes it as the active snapshot.
 * A full server data load also re-stats every loaded mechanical dragon while keeping its health.
 */
package net.ixvara.data;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import java.util.Optional;

import net.ixvara.IxvaRa;
import net.ixvara.entity.MechaFireDragonEntity;
import net.ixvara.entity.MechaIceDragonEntity;
import net.ixvara.entity.MechaLightningDragonEntity;
import net.ixvara.entity.MechanicalStats;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Wires the datapack codec and keeps the {@link MechaBalance} snapshot current.
 */
@EventBusSubscriber(modid = "ixvara")
public final class MechaBalanceSupport {
    public static final ResourceKey<Registry<MechaBalance>> REGISTRY =
            ResourceKey.createRegistryKey(IxvaRa.id("mecha_tier"));

    // The single balance entry that is read from the registry.
    public static final ResourceKey<MechaBalance> BALANCE =
            ResourceKey.create(REGISTRY, IxvaRa.id("balance"));

    private MechaBalanceSupport() {
    }

    public static void datapackRegistries(DataPackRegistryEvent.NewRegistry event) {
        // The same codec is passed as the network codec, so entries are synced to clients and a
        // client tag update can read them too.
        event.dataPackRegistry(REGISTRY, MechaBalance.CODEC, MechaBalance.CODEC);
    }

    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        // The snapshot is replaced before the cause check so both sides refresh it; a null from
        // read clears any earlier balance.
        MechaBalance.use(read(event.getRegistryAccess()));
        if (event.getUpdateCause() != TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD) {
            return; // client-side tag refresh: the snapshot above is enough
        }
        // Null when no server runs in this process, for example on a client connected to a remote
        // server; then there are no server entities to update.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            applyToWorld(server);
        }
    }

    // Pulled from whatever registry access the event hands over.
    static MechaBalance read(HolderLookup.Provider lookup) {
        Optional<? extends HolderLookup.RegistryLookup<MechaBalance>> registry = lookup.lookup(REGISTRY);
        if (registry.isEmpty()) {
            // A missing registry or a missing balance entry both give null, so a pack without the
            // balance file clears the snapshot.
            return null;
        }
        Optional<Holder.Reference<MechaBalance>> holder = registry.get().get(BALANCE);
        return holder.map(Holder::value).orElse(null);
    }

    // Re-stats the loaded mecha dragons after a server data reload, keeping their health.
    private static void applyToWorld(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                // Only the three mecha dragon classes are touched; other dragons keep their stats.
                if (entity instanceof DragonBaseEntity dragon && isMechanical(dragon)) {
                    MechanicalStats.applyKeepingHealth(dragon);
                }
            }
        }
    }

    private static boolean isMechanical(DragonBaseEntity dragon) {
        return dragon instanceof MechaFireDragonEntity
                || dragon instanceof MechaIceDragonEntity
                || dragon instanceof MechaLightningDragonEntity;
    }
}
