// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerLevel: the server side of a level, with its players and particles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(false, dimension, registryAccess);
        this.server = server;
    }

    /** getServer. */
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    /** tick: one game tick of entities and block entities. */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        // hasTimeLeft is ignored, and only entities and block entities tick.
        tickContent();
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * sendBlockUpdated: sends the block, and the block entity's update packet when it has one, to
     * every player in this level.
     */
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = m_7702_(pos);
        Packet<?> data = blockEntity == null ? null : blockEntity.m_58483_();
        // The update goes at once to every player here, while Minecraft queues it for players
        // tracking the chunk.
        for (ServerPlayer player : m_6907_()) {
            if (player.f_8906_ != null) {
                player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(pos, newState));
                if (data != null) {
                    player.f_8906_.m_9829_(data);
                }
            }
        }
    }

    /** getEntity(uuid), or null. */
    public Entity m_8791_(UUID uuid) {
        for (Entity entity : entityList()) {
            if (entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** getAllEntities. */
    public Iterable<Entity> m_8583_() {
        return entityList();
    }

    /** sendParticles: spawns count particles spread around the point for the players here; returns how many players saw them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // Nothing is sent here; Minecraft counts only players within range, not all of them in the
        // level.
        report(String.format("particles %s x%d at %.2f %.2f %.2f spread %.2f %.2f %.2f speed %.2f",
                particle, count, x, y, z, dx, dy, dz, speed));
        return m_6907_().size();
    }

    /** sendParticles(player, ...): the same for one player; force shows them beyond the normal range. */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y,
                                                       double z, int count, double dx, double dy, double dz, double speed) {
        double range = force ? 512.0D : 32.0D;
        if (player.m_9236_() != this || player.m_20275_(x, y, z) > range * range) {
            return false;
        }
        report(String.format("particles %s x%d at %.2f %.2f %.2f for %s%s", particle, count, x, y, z,
                player.m_6302_(), force ? " (forced)" : ""));
        return true;
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_() + "]";
    }
}
