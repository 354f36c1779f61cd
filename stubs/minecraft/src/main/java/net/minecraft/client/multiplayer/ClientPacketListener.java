// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ClientPacketListener: the client end of the connection, keeping the client level in step with the server.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.registries.DataPackRegistryEvent;

/**
 * Handles the packets the server sends, and does what the server's entity tracker and the entity
 * packets do: each entity of the server level has a copy in the client level under the same id,
 * made by its type, with the server's position, motion, rotation, synced data, attributes and vehicle.
 */
public class ClientPacketListener implements ClientGamePacketListener {
    private final ClientLevel level;
    private final Consumer<String> warnings;
    private final Set<Integer> uncopyable = new HashSet<>();

    public ClientPacketListener(ClientLevel level, Consumer<String> warnings) {
        this.level = level;
        this.warnings = warnings;
    }

    public ClientLevel level() {
        return level;
    }

    /** Handles one packet from the server on the client side. */
    @SuppressWarnings("unchecked")
    public void handle(Packet<?> packet) {
        ((Packet<PacketListener>) packet).m_5797_(this);
    }

    @Override
    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        level.m_7731_(packet.m_131746_(), packet.m_131749_(), 3);
    }

    /** The block entity reads the update tag, as Forge's default onDataPacket does. */
    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = level.m_7702_(packet.getPos());
        if (blockEntity != null && packet.getTag() != null) {
            blockEntity.m_142466_(packet.getTag());
        }
    }

    /**
     * Brings the client level's entities in line with {@code server}: new ones are copied in,
     * removed ones removed, and every copy takes the server's state.
     */
    public void syncEntities(ServerLevel server) {
        Set<Integer> alive = new HashSet<>();
        for (Entity entity : server.entityList()) {
            alive.add(entity.m_19879_());
            Entity copy = level.m_6815_(entity.m_19879_());
            if (copy == null) {
                copy = spawnCopy(entity);
                if (copy == null) {
                    continue;
                }
            }
            copyState(entity, copy);
        }
        for (Entity copy : level.entityList()) {
            if (!alive.contains(copy.m_19879_())) {
                copy.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
        for (Entity entity : server.entityList()) {
            Entity copy = level.m_6815_(entity.m_19879_());
            if (copy == null) {
                continue;
            }
            Entity vehicle = entity.m_20202_() == null ? null : level.m_6815_(entity.m_20202_().m_19879_());
            if (copy.m_20202_() != vehicle) {
                if (vehicle == null) {
                    copy.m_8127_();
                } else {
                    copy.m_20329_(vehicle);
                }
            }
        }
    }

    private Entity spawnCopy(Entity entity) {
        Entity copy;
        try {
            copy = entity instanceof ServerPlayer player ? new LocalPlayer(level, player.m_6302_())
                    : entity.m_6095_().m_20615_(level);
        } catch (RuntimeException failure) {
            copy = null;
            if (uncopyable.add(entity.m_19879_())) {
                warnings.accept("[client] cannot copy entity " + entity + ": " + failure);
            }
        }
        if (copy == null) {
            return null;
        }
        copy.m_20234_(entity.m_19879_());
        copy.m_20084_(entity.m_20148_());
        copy.m_7678_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_());
        // The spawn packet carries the synced data, so the copy is whole when it is added.
        copy.m_20088_().copyValuesFrom(entity.m_20088_());
        level.m_7967_(copy);
        return copy;
    }

    private static void copyState(Entity entity, Entity copy) {
        copy.m_7678_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_());
        copy.m_20256_(entity.m_20184_());
        copy.m_20260_(entity.m_6144_());
        copy.m_20088_().copyValuesFrom(entity.m_20088_());
        if (entity instanceof LivingEntity living && copy instanceof LivingEntity copyLiving) {
            copyLiving.m_21204_().copyFrom(living.m_21204_());
            copyLiving.m_5616_(living.m_6080_());
            copyLiving.f_20883_ = living.f_20883_;
        }
        if (entity instanceof ServerPlayer player && copy instanceof LocalPlayer local) {
            local.setClientGameMode(player.getGameType());
        }
    }

    /**
     * The registries the server sends when the client joins and after each reload: the damage
     * types as they are, and each mod registry through its network codec (encoded, then decoded
     * again on this side).
     */
    public static List<Registry<?>> receiveRegistries(RegistryAccess server,
            List<DataPackRegistryEvent.DataPackRegistryData<?>> modRegistries) {
        List<Registry<?>> received = new ArrayList<>();
        received.add(server.m_175515_(Registries.f_268580_));
        for (DataPackRegistryEvent.DataPackRegistryData<?> data : modRegistries) {
            received.add(receive(server, data));
        }
        return received;
    }

    private static <T> Registry<T> receive(RegistryAccess server, DataPackRegistryEvent.DataPackRegistryData<T> data) {
        Registry<T> sent = server.m_175515_(data.key());
        Registry<T> copy = new Registry<>(data.key());
        for (var id : sent.m_6566_()) {
            T value = sent.m_7745_(id);
            copy.register(id, data.networkCodec().decode(data.networkCodec().encode(value)));
        }
        return copy;
    }
}
