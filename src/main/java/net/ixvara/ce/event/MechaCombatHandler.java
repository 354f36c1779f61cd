package net.ixvara.ce.event;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.ce.assembly.MaterialRequirement;
import net.ixvara.ce.compat.iaf.IafCompatCheck;
import net.ixvara.ce.compat.iaf.IafTypes;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.entity.MechaIceDragonEntity;
import net.ixvara.ce.entity.MechaLightningDragonEntity;
import net.ixvara.ce.network.CryoFxPayload;
import net.ixvara.ce.network.LightningArcPayload;
import net.ixvara.ce.network.MechaNetwork;
import net.ixvara.ce.registry.MechaDamageTypes;
import net.ixvara.ce.registry.MechaSounds;
import net.ixvara.ce.weapon.CryoArmor;
import net.ixvara.ce.weapon.CryoBreakCause;
import net.ixvara.ce.weapon.LightningDischarge;
import net.ixvara.ce.weapon.MechaSpecials;
import net.ixvara.ce.weapon.Overcharge;
import net.ixvara.ce.weapon.SpecialKind;
import net.ixvara.ce.weapon.SpecialMachine;
import net.ixvara.ce.weapon.SpecialPhase;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The combat event handlers for mecha dragons:
 *
 * <ul>
 *   <li><b>Overcharge breath</b> ({@link #onIncomingDamage}): a breath hit recognised by
 *       {@link Overcharge#liftsBreath} is scaled by {@link Overcharge#breathMultiplier()}.</li>
 *   <li><b>Cryo armor</b> ({@link #onIncomingDamage}): while an ice mecha dragon's cryo armor is active,
 *       the armor absorbs incoming damage, sends the shielded-hit FX, breaks when its pool is used up and
 *       plays a crack cue at every threshold crossed.</li>
 *   <li><b>Lightning discharge</b> ({@link #onDamageApplied}): a hit dealt by a lightning mecha dragon
 *       chains to nearby targets, with particles, sounds and arc visuals.</li>
 * </ul>
 */
public final class MechaCombatHandler {
    private MechaCombatHandler() {
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingHurtEvent event) {
        // This runs server-side only and only while the IaF compatibility layer is usable.
        // Otherwise neither the breath scaling nor the cryo armor applies.
        if (event.getEntity().m_9236_().f_46443_ || !IafCompatCheck.isUsable()) return;

        // Overcharged breath hits its target harder.
        if (Overcharge.liftsBreath(event.getSource())) {
            // This scaling comes before the cryo armor step, so the armor absorbs the
            // already-scaled amount.
            event.setAmount(event.getAmount() * Overcharge.breathMultiplier());
        }

        // The dragon must report the ICE special and also be the ice entity class; either check
        // failing skips all armor handling.
        if (!(event.getEntity() instanceof IIxvaRa mecha)
                || mecha.specialKind() != SpecialKind.ICE
                || !(event.getEntity() instanceof MechaIceDragonEntity ice)
                || ice.m_9236_().f_46443_) return;

        SpecialMachine specials = ice.specials();
        // The recorded amount is the full incoming hit, taken before the armor reduces it, and it
        // is recorded only outside a special.
        if (specials.phase() == SpecialPhase.IDLE) {
            // Outside a special, the full hit is recorded.
            ice.cryoHurt().hurt(event.getAmount());
        }
        if (!specials.isCryoArmorActive()) return;

        // The armor absorbs what it can; only the remainder reaches the dragon.
        CryoArmor.Hit hit = CryoArmor.hit(event.getAmount(), MechaSpecials.armorHp(ice));
        // Read before setArmorHp overwrites it; this is the starting point for counting the
        // thresholds crossed.
        float before = MechaSpecials.armorHp(ice);
        event.setAmount(hit.toDragon());
        MechaSpecials.setArmorHp(ice, hit.armorHpLeft());

        if (ice.m_9236_() instanceof ServerLevel level) {
            // Each shielded hit sends FX to players within 48 blocks, with a fresh random seed per
            // hit.
            MechaNetwork.sendToPlayersNear(level, null, ice.m_20185_(), ice.m_20186_(), ice.m_20189_(),
                    48.0,
                    new CryoFxPayload(ice.m_19879_(), CryoFxPayload.HIT,
                            ice.m_217043_().m_188505_()));
        }

        // A breaking hit ends the armor and plays no crack cue. The cue is played only when some
        // armor remains.
        if (hit.broke()) {
            // The armor's pool is used up: it breaks.
            MechaSpecials.endCryoArmor(ice, CryoBreakCause.HP_BREAK);
        } else {
            // Play a crack cue for the thresholds this hit crossed.
            int crossed = CryoArmor.crossing(before, hit.armorHpLeft(), CryoArmor.pool(ice.m_21233_()));
            if (crossed > 0) MechaSpecials.playCryoCrack(ice, crossed);
        }
    }

    // LOWEST, so the final damage amount is known; a hit reduced to zero chains nothing.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamageApplied(LivingDamageEvent event) {
        if (!IafCompatCheck.isUsable()) return;

        // The discharge triggers off a hit dealt directly by a lightning mecha dragon; its IaF lightning
        // breath is excluded, and so are its own chain hits so the discharge cannot re-trigger itself.
        if (!(event.getSource().m_7640_() instanceof MechaLightningDragonEntity dragon)
                || dragon.m_9236_().f_46443_
                || IafTypes.isDragonLightningBreath(event.getSource())
                || !dragon.canChainDischarge()
                || event.getAmount() <= 0.0F
                || event.getSource().m_276093_(MechaDamageTypes.OVERCHARGE_CHAIN)
                || !LightningDischarge.consumeCooldownOnHit(event.getAmount())) return;

        // The cooldown starts as soon as the trigger passes, even when no secondary target is
        // found later.
        dragon.beginChainCooldown(LightningDischarge.cooldownTicks());

        LivingEntity primary = event.getEntity();
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        float range = LightningDischarge.range(stage);
        ArrayList<LightningDischarge.Candidate<LivingEntity>> candidates = new ArrayList<>();
        // Candidates come from the primary's box inflated by range, with their distance measured
        // from the primary. The dragon and the primary themselves are flagged as excluded, not
        // dropped.
        for (LivingEntity candidate : dragon.m_9236_().m_45976_(LivingEntity.class,
                primary.m_20191_().m_82400_(range))) {
            // Excluded candidates are still listed, flagged so the selection skips them.
            boolean excluded = candidate == primary || candidate == dragon || !candidate.m_6084_()
                    || candidate.m_5833_() || dragon.m_7307_(candidate)
                    || candidate.m_20365_(dragon)
                    // Only targets the primary has line of sight to.
                    || !primary.m_142582_(candidate);
            candidates.add(new LightningDischarge.Candidate<>(
                    candidate, candidate.m_19879_(), primary.m_20270_(candidate), excluded));
        }
        List<LivingEntity> targets = LightningDischarge.select(
                candidates, range, LightningDischarge.maxTargets());

        // Each secondary target takes a share of the final damage of the triggering hit.
        float secondary = LightningDischarge.secondaryDamage(event.getAmount(), LightningDischarge.damageScale());
        // This source carries the OVERCHARGE_CHAIN type, which the early return rejects, so chain
        // hits never start another discharge.
        DamageSource chain = new DamageSource(
                dragon.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                        .m_246971_(MechaDamageTypes.OVERCHARGE_CHAIN), dragon, dragon);
        ArrayList<Integer> secondaryIds = new ArrayList<>();
        for (LivingEntity target : targets) {
            // Only targets that actually accepted the damage get an id, and only those get effects
            // and arcs.
            if (target.m_6469_(chain, secondary)) {
                secondaryIds.add(target.m_19879_());
                // Each struck target gets its own sparks and sound.
                if (dragon.m_9236_() instanceof ServerLevel level) {
                    level.m_8767_(ParticleTypes.f_175830_, target.m_20185_(),
                            target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_(),
                            22, target.m_20205_() * 0.4, target.m_20206_() * 0.3,
                            target.m_20205_() * 0.4, 0.22);
                    level.m_8767_(ParticleTypes.f_123810_, target.m_20185_(),
                            target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_(),
                            8, target.m_20205_() * 0.2, target.m_20206_() * 0.15,
                            target.m_20205_() * 0.2, 0.04);
                    level.m_5594_(null, target.m_20183_(), MechaSounds.effect(SoundEvents.f_12089_),
                            SoundSource.HOSTILE, 1.15F, 1.35F);
                }
            }
        }
        if (dragon.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_175830_, primary.m_20185_(),
                    primary.m_20186_() + primary.m_20206_() * 0.55, primary.m_20189_(),
                    16, primary.m_20205_() * 0.3, primary.m_20206_() * 0.22,
                    primary.m_20205_() * 0.3, 0.16);
            level.m_5594_(null, primary.m_20183_(), MechaSounds.effect(SoundEvents.f_12089_),
                    SoundSource.HOSTILE, 0.9F, 1.2F);

            // The visible arcs, sent to everyone around the struck target. The shared seed lets every
            // client draw the arcs identically.
            long seed = dragon.m_217043_().m_188505_();
            for (LightningDischarge.Edge edge : LightningDischarge.arcs(
                    dragon.m_19879_(), primary.m_19879_(), secondaryIds)) {
                // Each arc is sent to players within 64 blocks of the primary target, not of the
                // dragon.
                MechaNetwork.sendToPlayersNear(level, null, primary.m_20185_(), primary.m_20186_(),
                        primary.m_20189_(), 64.0,
                        new LightningArcPayload(dragon.m_19879_(), edge.fromId(), edge.toId(), seed));
            }
        }
    }
}
