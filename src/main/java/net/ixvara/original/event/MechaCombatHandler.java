package net.ixvara.original.event;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.original.assembly.MaterialRequirement;
import net.ixvara.original.compat.iaf.IafCompatCheck;
import net.ixvara.original.compat.iaf.IafTypes;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.entity.MechaIceDragonEntity;
import net.ixvara.original.entity.MechaLightningDragonEntity;
import net.ixvara.original.network.CryoFxPayload;
import net.ixvara.original.network.LightningArcPayload;
import net.ixvara.original.network.MechaNetwork;
import net.ixvara.original.registry.MechaDamageTypes;
import net.ixvara.original.registry.MechaSounds;
import net.ixvara.original.weapon.CryoArmor;
import net.ixvara.original.weapon.CryoBreakCause;
import net.ixvara.original.weapon.LightningDischarge;
import net.ixvara.original.weapon.MechaSpecials;
import net.ixvara.original.weapon.Overcharge;
import net.ixvara.original.weapon.SpecialKind;
import net.ixvara.original.weapon.SpecialMachine;
import net.ixvara.original.weapon.SpecialPhase;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Combat hooks for the mechanical dragons: incoming-damage adjustments and the lightning chain discharge.
 */
public final class MechaCombatHandler {

	private MechaCombatHandler() {
	}

	/**
	 * Incoming hooks (server side only): Overcharge's breath multiplier, then — ice role only — the cryo
	 * hurt counter while the special machine is {@code IDLE}, and, while cryo armour is active, the armour
	 * absorbing part of the hit ({@link CryoArmor}) with its FX, cracks and break.
	 */
	@SubscribeEvent
	public static void onIncomingDamage(LivingHurtEvent event) {
		// Client-side hurt events and an unusable Ice and Fire integration are ignored, so every
		// change below is made on the server only.
		if (event.getEntity().m_9236_().f_46443_ || !IafCompatCheck.isUsable()) {
			return;
		}
		if (Overcharge.liftsBreath(event.getSource())) {
			// The breath multiplier applies to any entity hit by a qualifying source, before the
			// ice-only checks below.
			event.setAmount(event.getAmount() * Overcharge.breathMultiplier());
		}
		if (!(event.getEntity() instanceof IIxvaRa mecha) || mecha.specialKind() != SpecialKind.ICE
				|| !(event.getEntity() instanceof MechaIceDragonEntity ice) || ice.m_9236_().f_46443_) {
			return;
		}
		SpecialMachine specials = ice.specials();
		// The cryo hurt counter only advances while no special is in progress, so damage taken
		// during a special does not count toward it.
		if (specials.phase() == SpecialPhase.IDLE) {
			ice.cryoHurt().hurt(event.getAmount());
		}
		if (specials.isCryoArmorActive()) {
			// The armour HP is read before the hit is written back, so the crack check below
			// compares against the value from before absorption.
			CryoArmor.Hit hit = CryoArmor.hit(event.getAmount(), MechaSpecials.armorHp(ice));
			float before = MechaSpecials.armorHp(ice);
			// Only the part the armour did not absorb reaches the dragon.
			event.setAmount(hit.toDragon());
			MechaSpecials.setArmorHp(ice, hit.armorHpLeft());
			if (ice.m_9236_() instanceof ServerLevel level) {
				// Every absorbed hit sends its FX payload to nearby players, before the break branch.
				MechaNetwork.sendToPlayersNear(level, null, ice.m_20185_(), ice.m_20186_(), ice.m_20189_(), 48.0,
						new CryoFxPayload(ice.m_19879_(), CryoFxPayload.HIT, ice.m_217043_().m_188505_()));
			}
			// A break ends the armour and skips crack sounds, so a breaking hit never also plays
			// cracks.
			if (hit.broke()) {
				MechaSpecials.endCryoArmor(ice, CryoBreakCause.HP_BREAK);
			} else {
				// Cracks play for each armour threshold the hit crossed.
				int crossed = CryoArmor.crossing(before, hit.armorHpLeft(), CryoArmor.pool(ice.m_21233_()));
				if (crossed > 0) {
					MechaSpecials.playCryoCrack(ice, crossed);
				}
			}
		}
	}

	/**
	 * Chain discharge — runs at LOWEST priority so other mitigation has already resolved and
	 * {@code event.getAmount()} is the real HP loss. A lightning mech's hit, outside its cooldown, arcs
	 * secondary damage to nearby visible targets ({@link LightningDischarge}), with particles and sounds at
	 * each struck target and the origin, and one arc payload per edge sent to nearby players.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDamageApplied(LivingDamageEvent event) {
		if (!IafCompatCheck.isUsable()) {
			return;
		}
		// Chain hits use the OVERCHARGE_CHAIN type; rejecting that type here is what stops a
		// secondary hit from starting another discharge.
		if (!(event.getSource().m_7640_() instanceof MechaLightningDragonEntity dragon)
				|| dragon.m_9236_().f_46443_
				|| IafTypes.isDragonLightningBreath(event.getSource())
				|| !dragon.canChainDischarge()
				|| (event.getAmount() <= 0.0f)
				|| event.getSource().m_276093_(MechaDamageTypes.OVERCHARGE_CHAIN)
				|| !LightningDischarge.consumeCooldownOnHit(event.getAmount())) {
			return;
		}
		// Arm the dragon's own chain cooldown before discharging.
		dragon.beginChainCooldown(LightningDischarge.cooldownTicks());
		LivingEntity primary = event.getEntity();
		int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
		float range = LightningDischarge.range(stage);
		AABB search = primary.m_20191_().m_82400_(range);
		List<LightningDischarge.Candidate<LivingEntity>> candidates = new ArrayList<>();
		for (LivingEntity candidate : dragon.m_9236_().m_45976_(LivingEntity.class, search)) {
			// Excluded candidates are still passed along with their flag; select decides which
			// ones become targets.
			boolean excluded = candidate == primary || candidate == dragon || !candidate.m_6084_() || candidate.m_5833_()
					|| dragon.m_7307_(candidate) || candidate.m_20365_(dragon) || !primary.m_142582_(candidate);
			candidates.add(new LightningDischarge.Candidate<>(candidate, candidate.m_19879_(),
					primary.m_20270_(candidate), excluded));
		}
		List<LivingEntity> targets = LightningDischarge.select(candidates, range, LightningDischarge.maxTargets());
		// Secondary damage is derived from the final HP loss, which is why this handler runs at
		// LOWEST priority.
		float damage = LightningDischarge.secondaryDamage(event.getAmount(), LightningDischarge.damageScale());
		DamageSource source = new DamageSource(
				dragon.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
						.m_246971_(MechaDamageTypes.OVERCHARGE_CHAIN),
				dragon, dragon);
		java.util.ArrayList<Integer> secondaryIds = new java.util.ArrayList<>();
		// Each struck target gets a particle burst and a zap sound at its position.
		for (LivingEntity target : targets) {
			// Only targets that actually took the hit join the arc list and get effects, so immune
			// or invulnerable entities draw no arc.
			boolean hit = target.m_6469_(source, damage);
			if (hit) {
				secondaryIds.add(target.m_19879_());
				if (dragon.m_9236_() instanceof ServerLevel level) {
					level.m_8767_(ParticleTypes.f_175830_,
							target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_(),
							22, target.m_20205_() * 0.4, target.m_20206_() * 0.3, target.m_20205_() * 0.4, 0.22);
					level.m_8767_(ParticleTypes.f_123810_,
							target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_(),
							8, target.m_20205_() * 0.2, target.m_20206_() * 0.15, target.m_20205_() * 0.2, 0.04);
					level.m_5594_(null, target.m_20183_(),
							MechaSounds.effect(SoundEvents.f_12089_), SoundSource.HOSTILE, 1.15F, 1.35F);
				}
			}
		}
		// The origin flare, once per discharge, followed by the arc payloads.
		if (dragon.m_9236_() instanceof ServerLevel level) {
			level.m_8767_(ParticleTypes.f_175830_,
					primary.m_20185_(), primary.m_20186_() + primary.m_20206_() * 0.55,
					primary.m_20189_(), 16, primary.m_20205_() * 0.3, primary.m_20206_() * 0.22,
					primary.m_20205_() * 0.3, 0.16);
			level.m_5594_(null, primary.m_20183_(),
					MechaSounds.effect(SoundEvents.f_12089_), SoundSource.HOSTILE, 0.9F, 1.2F);
			// One seed is shared by every arc payload of this discharge, so clients can render all
			// of its arcs from the same seed.
			long seed = dragon.m_217043_().m_188505_();
			for (LightningDischarge.Edge edge : LightningDischarge.arcs(
					dragon.m_19879_(), primary.m_19879_(), secondaryIds)) {
				MechaNetwork.sendToPlayersNear(level, null,
						primary.m_20185_(), primary.m_20186_(), primary.m_20189_(), 64.0,
						new LightningArcPayload(
								dragon.m_19879_(), edge.fromId(), edge.toId(), seed));
			}
		}
	}
}
