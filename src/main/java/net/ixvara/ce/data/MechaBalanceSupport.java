/*
 * Registers the mecha_tier datapack registry that holds MechaBalance entries. On every tag update
 * it reads the single "balance" entry and installs it as the active balance. Only when the update
 * comes from a server data load does it then walk every loaded entity in each server level and
 * reapply stats to the fire, ice and lightning mechanical dragons.
 */
package net.ixvara.ce.data;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import java.util.Optional;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.entity.MechaFireDragonEntity;
import net.ixvara.ce.entity.MechaIceDragonEntity;
import net.ixvara.ce.entity.MechaLightningDragonEntity;
import net.ixvara.ce.entity.MechanicalStats;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.DataPackRegistryEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class MechaBalanceSupport {

    /**
     * Key of the whole registry; both the datapack registration and the lookup in read go through
     * it.
     */
    public static final ResourceKey<Registry<MechaBalance>> REGISTRY =
            ResourceKey.m_135788_(IxvaRa.id("mecha_tier"));

    /**
     * The one entry read from that registry; any other entries in the registry are ignored by
     * read.
     */
    public static final ResourceKey<MechaBalance> BALANCE =
            ResourceKey.m_135785_(REGISTRY, IxvaRa.id("balance"));

    private MechaBalanceSupport() {}

    // Registers the balance registry as a datapack registry; the same codec is used for client sync.
    public static void datapackRegistries(DataPackRegistryEvent.NewRegistry event) {
        event.dataPackRegistry(REGISTRY, MechaBalance.CODEC, MechaBalance.CODEC);
    }

    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        // This runs before the cause check, so every tag update, from any cause, refreshes the
        // active balance. A missing entry hands null to MechaBalance.use.
        MechaBalance.use(read(event.getRegistryAccess()));
        // Any other cause stops here, so stats are reapplied only after a server data load.
        if (event.getUpdateCause() != TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server there are no levels to walk.
        if (server != null) applyToWorld(server);
    }

    /**
     * An absent registry or an absent "balance" entry both end in null rather than an exception.
     */
    static MechaBalance read(HolderLookup.Provider lookup) {
        Optional<? extends HolderLookup.RegistryLookup<MechaBalance>> registry = lookup.m_254861_(REGISTRY);
        return registry.flatMap(r -> r.m_254902_(BALANCE))
                .map(Holder::m_203334_)
                .orElse(null);
    }

    // After a datapack reload, every loaded mechanical dragon gets its stats reapplied.
    private static void applyToWorld(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                // Health is kept across the reapply, so a reload does not heal or hurt a dragon.
                if (entity instanceof EntityDragonBase dragon && isMechanical(dragon)) MechanicalStats.applyKeepingHealth(dragon);
            }
        }
    }

    /**
     * Only these three classes count; any other EntityDragonBase is left untouched.
     */
    private static boolean isMechanical(EntityDragonBase dragon) {
        return dragon instanceof MechaFireDragonEntity
                || dragon instanceof MechaIceDragonEntity
                || dragon instanceof MechaLightningDragonEntity;
    }
}
