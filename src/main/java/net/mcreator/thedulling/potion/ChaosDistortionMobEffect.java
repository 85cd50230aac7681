package net.mcreator.thedulling.potion;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Teleports the entity up to one block on each axis at short random intervals, with a small hit
 * each time.
 */
public class ChaosDistortionMobEffect extends MobEffect {
	private static final String NBT_NEXT_TP_TICK = "thedulling_chaosdist_next";

	public ChaosDistortionMobEffect() {
		super(MobEffectCategory.HARMFUL, 0x0FFCBCBC);
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// Evaluate every tick; we'll throttle internally via ticks timer
		return true;
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		if (entity.m_9236_().f_46443_)
			return;
		// The cast is valid because every level that is not client-side is a ServerLevel here.
		ServerLevel level = (ServerLevel) entity.m_9236_();
		long now = level.m_46467_();
		CompoundTag tag = entity.getPersistentData();
		// A missing key reads as 0, so the first tick teleports at once.
		long next = tag.m_128454_(NBT_NEXT_TP_TICK);
		if (now < next)
			return;

		RandomSource rng = entity.m_217043_();
		// Pick a random nearby position within 1 block on each axis
		double ox = (rng.m_188500_() * 2.0 - 1.0);
		double oy = (rng.m_188500_() * 2.0 - 1.0);
		double oz = (rng.m_188500_() * 2.0 - 1.0);
		double nx = entity.m_20185_() + ox;
		// Only Y is clamped to the world's height range; X and Z may move into blocks.
		double ny = Mth.m_14008_(entity.m_20186_() + oy, level.m_141937_(), level.m_151558_() - 1);
		double nz = entity.m_20189_() + oz;

		// Teleport
		if (entity instanceof ServerPlayer sp) {
			// Players go through the server teleport so the client position is resynced; other
			// entities are moved directly.
			sp.m_8999_(level, nx, ny, nz, sp.m_146908_(), sp.m_146909_());
		} else {
			entity.m_6021_(nx, ny, nz);
		}

		// Subtle sound cue with random pitch to add chaos
		float pitch = 0.95F + rng.m_188501_() * 0.10F;
		level.m_6263_(null, nx, ny, nz, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, pitch);

		// Tiny extra zap: 1-2 damage to punctuate chaos
		float dmg = 1.0F + rng.m_188503_(2);
		entity.m_6469_(entity.m_269291_().m_269425_(), dmg);

		// Schedule next teleport. Base interval ~8-12 ticks, reduced by amplifier.
		int baseTicks = 8 + rng.m_188503_(5);
		// amp 0 gives 8 to 12 ticks; amp 1 gives 4 to 6; at high amplifiers the value stays at the
		// 2-tick floor.
		int interval = Math.max(2, baseTicks / (1 + Math.max(0, amplifier)));
		tag.m_128356_(NBT_NEXT_TP_TICK, now + interval);
	}
}
