/*
 * Plays the client-side effect for a cryo armor event sent as a payload kind. The entity is looked
 * up in the client world, and particles are scattered around it from a random source seeded with
 * the payload seed. Kinds that end or crack the armor also set a flash deadline in CryoCrackLayer,
 * which the crack overlay reads when it renders.
 */
package net.ixvara.ce.client;

import net.ixvara.ce.network.CryoFxPayload;
import net.ixvara.ce.weapon.CryoForm;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public final class CryoFx {
    private CryoFx() {}

    /** kind: 0 hit, 1 shatter, 2 break, 3 crack, 4 heavy crack. */
    public static void play(int entityId, int kind, long seed) {
        Minecraft client = Minecraft.m_91087_();
        // With no client world loaded there is nothing to draw into.
        if (client.f_91073_ == null) {
            return;
        }

        Entity entity = client.f_91073_.m_6815_(entityId);
        if (entity == null) {
            return;
        }

        // Seeding from the payload means the same payload always produces the same particle
        // layout.
        RandomSource random = RandomSource.m_216335_(seed);
        boolean hit = kind == CryoFxPayload.HIT;
        boolean shatter = kind == CryoFxPayload.HP_BREAK;
        boolean crack = kind == CryoFxPayload.CRACK_1 || kind == CryoFxPayload.CRACK_2;
        boolean heavyCrack = kind == CryoFxPayload.CRACK_2;

        // Counts are 10 for a hit, 72 for a shatter, 52 for a heavy crack, 30 for a light crack,
        // and 18 for any other kind such as EXPIRY. Heavy crack is tested before crack because
        // CRACK_2 satisfies both.
        int count = hit ? 10 : (shatter ? 72 : (heavyCrack ? 52 : (crack ? 30 : 18)));
        // Spread half-width is entity width times a kind factor, but never below 0.8. For example,
        // a width-4 entity shattering gives 3.4, so particles land within ±4.08 blocks on x and z.
        double width = Math.max(0.8, entity.m_20205_() * (shatter ? 0.85 : (heavyCrack ? 0.7 : (crack ? 0.55 : 0.45))));
        double height = entity.m_20206_();

        for (int i = 0; i < count; i++) {
            double x = entity.m_20185_() + (random.m_188500_() - 0.5) * width * 2.4;
            double y = entity.m_20186_() + random.m_188500_() * height;
            double z = entity.m_20189_() + (random.m_188500_() - 0.5) * width * 2.4;

            client.f_91073_.m_7106_(ParticleTypes.f_175821_, x, y, z,
                    (random.m_188500_() - 0.5) * ((shatter || heavyCrack) ? 0.35 : 0.12),
                    0.04 + random.m_188500_() * ((shatter || heavyCrack) ? 0.18 : 0.06),
                    (random.m_188500_() - 0.5) * ((shatter || heavyCrack) ? 0.35 : 0.12));

            // Even iterations add a second particle for shatters and cracks, which is half the
            // count; for example, 36 extra for a shatter.
            if ((shatter || crack) && (i & 1) == 0) {
                client.f_91073_.m_7106_(ParticleTypes.f_123754_, x, y, z,
                        (random.m_188500_() - 0.5) * 0.4, 0.1, (random.m_188500_() - 0.5) * 0.4);
            }
            // Every third iteration adds another particle for shatters and heavy cracks; for a
            // shatter that is 24 of them.
            if ((shatter || heavyCrack) && i % 3 == 0) {
                client.f_91073_.m_7106_(ParticleTypes.f_123796_, x, y, z, (random.m_188500_() - 0.5) * 0.2, 0.05,
                        (random.m_188500_() - 0.5) * 0.2);
            }
        }

        long now = client.f_91073_.m_46467_();
        int linger = CryoForm.breakCrackTicks();
        // Shatter and expiry flash for the linger time only when it is positive. With linger 0
        // both fall through to the crack tests, which don't match, so no flash is set.
        if (linger > 0 && (shatter || kind == CryoFxPayload.EXPIRY)) {
            CryoCrackLayer.flash(entityId, now + linger);
        } else if (kind == CryoFxPayload.CRACK_2) {
            CryoCrackLayer.flash(entityId, now + CryoForm.crackFlashTicks(2));
        } else if (kind == CryoFxPayload.CRACK_1) {
            CryoCrackLayer.flash(entityId, now + CryoForm.crackFlashTicks(1));
        }
    }
}
