package net.mcreator.thedulling.potion;

import net.mcreator.thedulling.ThedullingDamageTypes;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

/**
 * Stores the damage taken while active and deals half of it again when the effect is removed.
 * Other code is expected to add to NBT_STORED_DAMAGE and to check the payout guard.
 */
public class CondemnationMobEffect extends MobEffect {
	// Mod-scoped keys to avoid clashes
	public static final String NBT_STORED_DAMAGE = "thedulling_condemn_stored_damage"; // float
	/**
	 * While true, the payout hit is in progress and must not be added to the stored damage again.
	 */
	public static final String NBT_PAYOUT_GUARD = "thedulling_condemn_payout_guard"; // boolean
	public static final String NBT_MSG_CD_UNTIL = "thedulling_condemn_msg_cd_until"; // long (level game time)
	public static final String NBT_ACTIVE_FLAG = "thedulling_condemn_active"; // boolean

	public CondemnationMobEffect() {
		super(MobEffectCategory.HARMFUL, 0xFF9B1900);
	}

	@Override
	public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
		super.m_6385_(entity, attributeMap, amplifier);
		if (entity.m_9236_().f_46443_)
			return;
		CompoundTag data = entity.getPersistentData();
		// This is read before being set, so a refresh of an already active effect does not resend
		// the message.
		boolean wasAlreadyActive = data.m_128471_(NBT_ACTIVE_FLAG);
		// Mark as active, initialize accumulator and reset the payout guard
		data.m_128379_(NBT_ACTIVE_FLAG, true);
		// The stored damage is reset only on a fresh start; a refresh of an active effect keeps it.
		if (!wasAlreadyActive)
			data.m_128350_(NBT_STORED_DAMAGE, 0.0f);
		data.m_128379_(NBT_PAYOUT_GUARD, false);
		// Per-player 1.5s chat message cooldown to reduce spam. Only send the first time
		// the effect becomes active for this player within this cooldown window.
		if (!wasAlreadyActive && entity instanceof ServerPlayer sp) {
			long now = entity.m_9236_().m_46467_();
			long cdUntil = data.m_128454_(NBT_MSG_CD_UNTIL);
			if (now >= cdUntil) {
				sp.m_5661_(Component.m_237113_(
						"You are condemned: half the damage you take will be dealt again when this ends.")
						.m_130940_(ChatFormatting.RED), false);
				// 1.5s => 30 ticks
				data.m_128356_(NBT_MSG_CD_UNTIL, now + 30L);
			}
		}
	}

	@Override
	public void m_6386_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
		super.m_6386_(entity, attributeMap, amplifier);
		if (entity.m_9236_().f_46443_)
			return;
		// A refresh or upgrade runs this hook with the effect still on the entity; only a real end
		// pays out.
		if (entity.m_21023_(this))
			return;
		CompoundTag data = entity.getPersistentData();
		// The value is read before the keys are removed; a missing key reads as 0, so there is no
		// payout.
		float stored = data.m_128457_(NBT_STORED_DAMAGE);
		// Clear active flag and accumulator
		data.m_128473_(NBT_STORED_DAMAGE);
		data.m_128473_(NBT_ACTIVE_FLAG);
		if (!entity.m_6084_()) {
			data.m_128473_(NBT_PAYOUT_GUARD);
			return; // no payout if dead at end-of-effect
		}
		if (stored > 0.0F) {
			// 30 stored damage pays out 15.
			float payout = stored * 0.5F;
			// Apply the payout without re-scaling
			data.m_128379_(NBT_PAYOUT_GUARD, true);
			entity.m_6469_(ThedullingDamageTypes.condemning(entity.m_9236_()), payout);
			// Clear the guard right after the payout
			data.m_128379_(NBT_PAYOUT_GUARD, false);
		}
		// The key is removed on every living path, so no stale guard is left in saved data.
		data.m_128473_(NBT_PAYOUT_GUARD); // safety cleanup
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// Ambient indicator every 5 ticks
		return duration % 5 == 0;
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		if (entity.m_9236_() instanceof ServerLevel sl) {
			// Particles slightly above the center of the mob to indicate the curse
			double x = entity.m_20185_();
			double y = entity.m_20186_() + entity.m_20206_() * 0.60D;
			double z = entity.m_20189_();
			sl.m_8767_(ThedullingModParticleTypes.CONDEMN.get(), x, y, z, 2, 0.35, 0.45, 0.35, 0.0);
		}
	}
}
