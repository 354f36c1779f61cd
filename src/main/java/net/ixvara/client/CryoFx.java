/*
 * Spawns a seeded snowflake burst around a cryo-shelled entity for one event kind, then arms the
 * crack layer's white flash for breaks, shell expiry and cracks. The event kind picks the particle
 * count, spread and speed; any kind not matched, such as expiry, uses the 18-particle default.
 */
package net.ixvara.client;

import net.ixvara.network.CryoFxPayload;
import net.ixvara.weapon.CryoForm;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

/** Client particle bursts for cryo shell hits, cracks and breaks. */
public final class CryoFx {
    private CryoFx() {}

    /** kind: 0 hit, 1 and 2 shell breaks, 3 crack, 4 heavy crack. */
    public static void play(int entityId, int kind, long seed) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) return;
        Entity entity = client.level.getEntity(entityId);
        if (entity == null) return;
        // Seeding from the payload means a given seed always yields the same particle layout.
        RandomSource random = RandomSource.create(seed);
        boolean hit = kind == CryoFxPayload.HIT;
        boolean shatter = kind == CryoFxPayload.HP_BREAK;
        boolean bigCrack = kind == CryoFxPayload.CRACK_2;
        boolean crack = kind == CryoFxPayload.CRACK_1 || bigCrack;
        // Counts, spread and velocities scale with the event.
        int count = hit ? 10 : shatter ? 72 : bigCrack ? 52 : crack ? 30 : 18;
        // Spread has a floor of 0.8 blocks; a 2.0-wide entity cracking gives 2.0 × 0.55 = 1.1, so
        // offsets reach ±1.32 blocks.
        double spread = Math.max(0.8, entity.getBbWidth() * (shatter ? 0.85 : bigCrack ? 0.70 : crack ? 0.55 : 0.45));
        double liftSpan = entity.getBbHeight();
        for (int i = 0; i < count; i++) {
            double ox = entity.getX() + (random.nextDouble() - 0.5) * spread * 2.4;
            double oy = entity.getY() + random.nextDouble() * liftSpan;
            double oz = entity.getZ() + (random.nextDouble() - 0.5) * spread * 2.4;
            client.level.addParticle(ParticleTypes.SNOWFLAKE, ox, oy, oz,
                    (random.nextDouble() - 0.5) * (shatter || bigCrack ? 0.35 : 0.12),
                    0.04 + random.nextDouble() * (shatter || bigCrack ? 0.18 : 0.06),
                    (random.nextDouble() - 0.5) * (shatter || bigCrack ? 0.35 : 0.12));
            // Explosive kinds add bright chunks and icy dust over the snow.
            if (shatter || crack) {
                // Even indices only, so a 30-particle crack adds 15 chunks.
                if ((i & 1) == 0) client.level.addParticle(ParticleTypes.ITEM_SNOWBALL, ox, oy, oz,
                        (random.nextDouble() - 0.5) * 0.4, 0.1, (random.nextDouble() - 0.5) * 0.4);
            }
            if (shatter || bigCrack) {
                // Every third index, so a 72-particle shatter adds 24 clouds.
                if (i % 3 == 0) client.level.addParticle(ParticleTypes.CLOUD, ox, oy, oz,
                        (random.nextDouble() - 0.5) * 0.2, 0.05, (random.nextDouble() - 0.5) * 0.2);
            }
        }
        // Breaks and cracks light up the crack layer for a while.
        long now = client.level.getGameTime();
        int lingers = CryoForm.breakCrackTicks();
        // When the linger time is zero, a shatter or expiry falls through to the crack branches,
        // which don't match, so no flash is armed.
        if (lingers > 0 && (shatter || kind == CryoFxPayload.EXPIRY)) {
            CryoCrackLayer.flash(entityId, now + lingers);
        } else if (kind == CryoFxPayload.CRACK_2) {
            CryoCrackLayer.flash(entityId, now + CryoForm.crackFlashTicks(2));
        } else if (kind == CryoFxPayload.CRACK_1) {
            CryoCrackLayer.flash(entityId, now + CryoForm.crackFlashTicks(1));
        }
    }
}
