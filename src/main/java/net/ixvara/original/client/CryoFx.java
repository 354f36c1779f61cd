/*
 * Plays an ice burst around an entity in the client's level. The seed fixes the particle positions
 * and speeds, and the kind sets how many particles spawn, how wide and fast they spread and which
 * extra particles join. Crack and shatter kinds, and expiry when a linger is configured, also set
 * when that entity's crack tint stops flashing. Nothing happens when there is no level or the
 * entity id is unknown.
 */
package net.ixvara.original.client;

import net.ixvara.original.network.CryoFxPayload;
import net.ixvara.original.weapon.CryoForm;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

/** Seeded ice particle bursts around an entity, chosen by effect kind. */
public final class CryoFx {
    private CryoFx() {
    }

    public static void play(int entityId, int kind, long seed) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null) {
            return;
        }
        Entity entity = client.f_91073_.m_6815_(entityId);
        if (entity == null) {
            return;
        }
        // The same seed with the same order of random draws gives the same burst on every client;
        // adding or reordering random calls changes it.
        RandomSource random = RandomSource.m_216335_(seed);
        // Kinds: 0 hit, 1 shatter, 3 crack, 4 heavy crack.
        boolean hit = kind == CryoFxPayload.HIT;
        boolean shatter = kind == CryoFxPayload.HP_BREAK;
        boolean crack = kind == CryoFxPayload.CRACK_1 || kind == CryoFxPayload.CRACK_2;
        boolean heavyCrack = kind == CryoFxPayload.CRACK_2;
        // Heavy crack is tested before crack because CRACK_2 also counts as a crack; any unlisted
        // kind gets 18.
        int count = hit ? 10 : shatter ? 72 : heavyCrack ? 52 : crack ? 30 : 18;
        // Example: an entity 4 wide on a heavy crack gives 2.8, so x and z spread up to 3.36 to
        // each side. Narrow entities still spread from at least 0.8.
        double width = Math.max(0.8D, entity.m_20205_()
                * (shatter ? 0.85D : heavyCrack ? 0.70D : crack ? 0.55D : 0.45D));
        double height = entity.m_20206_();
        for (int i = 0; i < count; i++) {
            double x = entity.m_20185_() + (random.m_188500_() - 0.5D) * width * 2.4D;
            double y = entity.m_20186_() + random.m_188500_() * height;
            double z = entity.m_20189_() + (random.m_188500_() - 0.5D) * width * 2.4D;
            client.f_91073_.m_7106_(ParticleTypes.f_175821_, x, y, z,
                    (random.m_188500_() - 0.5D) * (shatter || heavyCrack ? 0.35D : 0.12D),
                    0.04D + random.m_188500_() * (shatter || heavyCrack ? 0.18D : 0.06D),
                    (random.m_188500_() - 0.5D) * (shatter || heavyCrack ? 0.35D : 0.12D));
            // A shatter adds 36 of these particles on even indices and 24 more on every third
            // index.
            if ((shatter || crack) && (i & 1) == 0) {
                client.f_91073_.m_7106_(ParticleTypes.f_123754_, x, y, z,
                        (random.m_188500_() - 0.5D) * 0.4D, 0.1D,
                        (random.m_188500_() - 0.5D) * 0.4D);
            }
            if ((shatter || heavyCrack) && i % 3 == 0) {
                client.f_91073_.m_7106_(ParticleTypes.f_123796_, x, y, z,
                        (random.m_188500_() - 0.5D) * 0.2D, 0.05D,
                        (random.m_188500_() - 0.5D) * 0.2D);
            }
        }
        long now = client.f_91073_.m_46467_();
        int linger = CryoForm.breakCrackTicks();
        // A configured linger sets the flash length for shatter and kind 2.
        if (linger > 0 && (shatter || kind == CryoFxPayload.EXPIRY)) {
            CryoCrackLayer.flash(entityId, now + linger);
        } else if (kind == CryoFxPayload.CRACK_2) {
            CryoCrackLayer.flash(entityId, now + CryoForm.crackFlashTicks(2));
        } else if (kind == CryoFxPayload.CRACK_1) {
            CryoCrackLayer.flash(entityId, now + CryoForm.crackFlashTicks(1));
        }
    }
}
