/*
 * Hooks two damage events for the mecha specials. Before damage lands, onIncomingDamage scales
 * breath damage by the overcharge multiplier. If an ice mecha's cryo armor is up, it then lets the
 * armor pool absorb the hit, stores the new pool value through MechaSpecials, and sends feedback
 * packets. After damage lands, onDamageApplied lets a lightning mecha's direct hit branch into
 * chain damage on nearby targets, gated by a cooldown. It then sends particles, sounds and one arc
 * packet per chain edge. The armor HP and the cooldown are the only state these handlers share
 * with other code.
 */
package net.ixvara.event;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.assembly.MaterialRequirement;
import net.ixvara.compat.iaf.IafCompatCheck;
import net.ixvara.compat.iaf.IafTypes;
import net.ixvara.entity.IIxvaRa;
import net.ixvara.entity.MechaIceDragonEntity;
import net.ixvara.entity.MechaLightningDragonEntity;
import net.ixvara.network.CryoFxPayload;
import net.ixvara.network.LightningArcPayload;
import net.ixvara.registry.MechaDamageTypes;
import net.ixvara.registry.MechaSounds;
import net.ixvara.weapon.CryoArmor;
import net.ixvara.weapon.CryoBreakCause;
import net.ixvara.weapon.LightningDischarge;
import net.ixvara.weapon.MechaSpecials;
import net.ixvara.weapon.Overcharge;
import net.ixvara.weapon.SpecialKind;
import net.ixvara.weapon.SpecialMachine;
import net.ixvara.weapon.SpecialPhase;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Combat hooks for the mecha specials: breath overcharge, ice dragon cryo armor and the
 * lightning dragon's chain discharge.
 */
@EventBusSubscriber(modid = "ixvara")
public final class MechaCombatHandler {
    /**
     * Both handlers are static and registered through the annotation, so the private constructor
     * only keeps the class from being instantiated.
     */
    private MechaCombatHandler() {}

    /**
     * Runs before the damage is applied, so the amount set here is what the entity takes. When the
     * compat check fails, neither overcharge nor armor is applied.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!IafCompatCheck.isUsable()) {
            return;
        }
        // Breath Overcharge: multiplies qualifying breath damage.
        if (Overcharge.liftsBreath(event.getSource())) {
            // The multiplier is applied before the armor step, so the armor absorbs the boosted
            // amount, not the raw one.
            event.setAmount(event.getAmount() * Overcharge.breathMultiplier());
        }
        // Mini-Ice Dragon Cryo Armor: absorbs what it can, damage type passes untouched.
        if (event.getEntity() instanceof IIxvaRa mecha
                && mecha.specialKind() == SpecialKind.ICE
                && event.getEntity() instanceof MechaIceDragonEntity ice) {
            // Armor HP and packets are handled only on the server. The client returns after the
            // overcharge step.
            if (ice.level().isClientSide) {
                return;
            }
            SpecialMachine specials = ice.specials();
            // Hits only count toward cryo hurt tracking while no special is running.
            if (specials.phase() == SpecialPhase.IDLE) {
                // The amount recorded here already includes any overcharge multiplier and comes
                // before any armor absorption.
                ice.cryoHurt().hurt(event.getAmount());
            }
            if (!specials.isCryoArmorActive()) {
                return;
            }
            // Splits the incoming amount against the current armor HP into the part the dragon
            // takes, the HP left and whether the armor broke.
            CryoArmor.Hit hit = CryoArmor.hit(event.getAmount(), MechaSpecials.armorHp(ice));
            // Read before setArmorHp so the threshold check below can compare the old pool value
            // with the new one.
            float before = MechaSpecials.armorHp(ice);
            // Only the amount is replaced. The damage source and type stay as they were.
            event.setAmount(hit.toDragon());
            MechaSpecials.setArmorHp(ice, hit.armorHpLeft());
            // Every absorbed hit sends hit feedback to nearby players.
            if (ice.level() instanceof ServerLevel armorLevel) {
                // Sends the HIT kind with a fresh random seed to players within 48 blocks. The
                // null first argument excludes no player.
                PacketDistributor.sendToPlayersNear(armorLevel, null, ice.getX(), ice.getY(), ice.getZ(), 48.0,
                        new CryoFxPayload(ice.getId(), CryoFxPayload.HIT, ice.getRandom().nextLong()));
            }
            // A breaking hit ends the armor with the HP_BREAK cause and skips the crack check.
            if (hit.broke()) {
                MechaSpecials.endCryoArmor(ice, CryoBreakCause.HP_BREAK);
            } else {
                // Play a crack effect when this hit crosses an armor threshold.
                int crossed = CryoArmor.crossing(before, hit.armorHpLeft(),
                        CryoArmor.pool(ice.getMaxHealth()));
                if (crossed > 0) {
                    MechaSpecials.playCryoCrack(ice, crossed);
                }
            }
        }
    }

    /**
     * The Post event fires after damage is dealt, so getNewDamage is the final amount the primary
     * target took.
     */
    @SubscribeEvent
    public static void onDamageApplied(LivingDamageEvent.Post event) {
        // Only hits where the lightning mecha itself is the direct entity can start a chain.
        if (!(event.getSource().getDirectEntity() instanceof MechaLightningDragonEntity dragon)) {
            return;
        }
        // The chain hits below use OVERCHARGE_CHAIN with the dragon as direct entity. Without the
        // last check, each chain hit would fire this handler again and chain recursively.
        // Zero-damage hits and dragon lightning breath are also left out.
        if (dragon.level().isClientSide || IafTypes.isDragonLightningBreath(event.getSource())
                || !dragon.canChainDischarge()
                || event.getNewDamage() <= 0.0f
                || event.getSource().is(MechaDamageTypes.OVERCHARGE_CHAIN)) {
            return;
        }
        // The chain only fires when the discharge cooldown allows it.
        if (!LightningDischarge.consumeCooldownOnHit(event.getNewDamage())) {
            return;
        }
        // Starts the dragon's own chain cooldown only after the shared check has passed.
        dragon.beginChainCooldown(LightningDischarge.cooldownTicks());

        LivingEntity primary = event.getEntity();
        // The range comes from the growth stage computed from age in days. The search box is the
        // primary's bounding box grown by that range on every side.
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        float range = LightningDischarge.range(stage);
        AABB box = primary.getBoundingBox().inflate(range);
        List<LightningDischarge.Candidate<LivingEntity>> candidates = new ArrayList<>();
        for (LivingEntity entity : dragon.level().getEntitiesOfClass(LivingEntity.class, box)) {
            // Excluded entities are still added with their flag, so select sees every entity in
            // the box. Distance and line of sight are measured from the primary, not from the
            // dragon.
            boolean excluded = entity == primary
                    || entity == dragon
                    || !entity.isAlive()
                    || entity.isSpectator()
                    || dragon.isAlliedTo(entity)
                    || entity.isPassengerOfSameVehicle(dragon)
                    || !primary.hasLineOfSight(entity);
            candidates.add(new LightningDischarge.Candidate<>(
                    entity, entity.getId(), primary.distanceTo(entity), excluded));
        }
        // Keeps at most maxTargets entities from the candidates, using the range as the distance
        // limit.
        List<LivingEntity> picked = LightningDischarge.select(candidates, range,
                LightningDischarge.maxTargets());
        // The chain damage is derived from the damage actually dealt to the primary, scaled by the
        // discharge damage scale.
        float amount = LightningDischarge.secondaryDamage(event.getNewDamage(),
                LightningDischarge.damageScale());
        DamageSource source =
                dragon.damageSources().source(MechaDamageTypes.OVERCHARGE_CHAIN, dragon, dragon);
        ArrayList<Integer> hitIds = new ArrayList<>();
        for (LivingEntity target : picked) {
            // hurt returns false when the damage is rejected. Only targets that really took damage
            // get an arc and effects.
            if (target.hurt(source, amount)) {
                hitIds.add(target.getId());
                // Sparks and an end-rod flash on each struck target.
                if (dragon.level() instanceof ServerLevel targetLevel) {
                    // Effects are centred at 55% of the target's height and spread in proportion
                    // to its size.
                    targetLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                            target.getX(), target.getY() + target.getBbHeight() * 0.55, target.getZ(),
                            22, target.getBbWidth() * 0.4, target.getBbHeight() * 0.3,
                            target.getBbWidth() * 0.4, 0.22);
                    targetLevel.sendParticles(ParticleTypes.END_ROD,
                            target.getX(), target.getY() + target.getBbHeight() * 0.55, target.getZ(),
                            8, target.getBbWidth() * 0.2, target.getBbHeight() * 0.15,
                            target.getBbWidth() * 0.2, 0.04);
                    targetLevel.playSound(null, target.blockPosition(),
                            MechaSounds.effect(SoundEvents.LIGHTNING_BOLT_IMPACT),
                            SoundSource.HOSTILE, 1.15f, 1.35f);
                }
            }
        }

        // The primary gets its sparks and sound even when no secondary target was hit.
        if (dragon.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    primary.getX(), primary.getY() + primary.getBbHeight() * 0.55,
                    primary.getZ(), 16, primary.getBbWidth() * 0.3,
                    primary.getBbHeight() * 0.22, primary.getBbWidth() * 0.3, 0.16);
            level.playSound(null, primary.blockPosition(),
                    MechaSounds.effect(SoundEvents.LIGHTNING_BOLT_IMPACT),
                    SoundSource.HOSTILE, 0.9f, 1.2f);
            // One arc packet per edge, all sharing the same seed.
            long seed = dragon.getRandom().nextLong();
            // The edges are built from the dragon id, the primary id and only the ids that were
            // struck. Each edge goes to players within 64 blocks of the primary.
            for (LightningDischarge.Edge edge : LightningDischarge.arcs(dragon.getId(),
                    primary.getId(), hitIds)) {
                PacketDistributor.sendToPlayersNear(level, null,
                        primary.getX(), primary.getY(), primary.getZ(), 64.0,
                        new LightningArcPayload(dragon.getId(), edge.fromId(), edge.toId(), seed));
            }
        }
    }
}
