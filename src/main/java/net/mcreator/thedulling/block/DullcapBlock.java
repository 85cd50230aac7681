/*
 * Implements a falling block that cancels fall damage and mirrors downward motion into an upward
 * bounce. The landing handler records the landing tick in the entity's persistent data on drops
 * over 0.2; on a non-client level it also spawns particles and plays a "boing" sound. The bounce
 * handler ramps its strength only when that recorded landing tick equals the current tick, so both
 * handlers must see the same tick. All ramp state lives in three per-entity NBT keys, not in the
 * block.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class DullcapBlock extends FallingBlock {
	// NBT keys for per-entity multiplier state
	private static final String NBT_BOUNCE_MULT = "thedulling_dullcap_bounce_mult";
	/**
	 * Stores the tick of the most recent ramped bounce; a value of 0 is read as "no earlier
	 * bounce", so the reset check is skipped.
	 */
	private static final String NBT_LAST_BOUNCE_TICK = "thedulling_dullcap_bounce_time";
	// Tick of the last landing on this block from a real drop
	private static final String NBT_LANDING_TICK = "thedulling_dullcap_landing_time";

	// Tunables
	private static final double BOUNCE_RAMP = 1.25; // 25% stronger per consecutive bounce
	/**
	 * The gap must exceed 40 ticks to reset; a bounce exactly 40 ticks after the last one still
	 * ramps.
	 */
	private static final long RESET_AFTER_TICKS = 40L; // ~2 seconds

	public DullcapBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56713_).m_60913_(2.0f, 1f).m_60953_(s -> 9).m_60955_().m_60924_((bs, br, bp) -> false));
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	/** Suppress fall damage and play particles/sound on landing */
	@Override
	public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
		// Absorb damage
		entity.m_142535_(fallDistance, 0f, level.m_269111_().m_268989_());
		// Drops of 0.2 or less leave the previous landing tick in place, so a bounce in that tick
		// falls back to a plain mirror with a multiplier of 1.0.
		if (fallDistance > 0.2f)
			entity.getPersistentData().m_128356_(NBT_LANDING_TICK, level.m_46467_());

		if (!level.f_46443_ && fallDistance > 0.2f) {
			if (level instanceof ServerLevel sl) {
				sl.m_8767_(ThedullingModParticleTypes.WYRD_PARTICLE.get(), pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5, 6, 0.15, 0.05, 0.15, 0.01);
			}
			SoundEvent boing = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "boing"));
			if (boing != null) {
				// Pitch is 0.9 plus 0.2 times the random value; a value of 0.5 gives a pitch of
				// 1.0.
				float pitch = 0.9f + level.f_46441_.m_188501_() * 0.2f;
				level.m_5594_(null, pos, boing, SoundSource.BLOCKS, 0.8f, pitch);
			}
		}
	}

	/**
	 * Mirrors downward motion into an upward bounce. In a level, consecutive bounces ramp up the strength; the ramp resets after a pause.
	 */
	@Override
	public void m_5548_(BlockGetter getter, Entity entity) {
		Vec3 motion = entity.m_20184_();

		if (motion.f_82480_ < 0.0) {
			double mult = 1.0;

			// Getters that are not a Level, or landings not recorded this tick, skip the ramp and
			// keep the multiplier at 1.0.
			if (getter instanceof Level level && entity.getPersistentData().m_128454_(NBT_LANDING_TICK) == level.m_46467_()) {
				CompoundTag tag = entity.getPersistentData();
				long now = level.m_46467_();

				long last = tag.m_128454_(NBT_LAST_BOUNCE_TICK);
				mult = tag.m_128441_(NBT_BOUNCE_MULT) ? tag.m_128459_(NBT_BOUNCE_MULT) : 1.0;

				if (mult < 1.0)
					mult = 1.0;

				// After a 50-tick pause, for example, the multiplier drops back to 1.0 before it
				// is used.
				if (last != 0L && (now - last) > RESET_AFTER_TICKS) {
					mult = 1.0;
				}

				// Save bumped state
				tag.m_128356_(NBT_LAST_BOUNCE_TICK, now);
				// The stored value is the multiplier for the next bounce, not this one: the first
				// bounce uses 1.0 and stores 1.25, and the second uses 1.25 and stores 1.5625.
				tag.m_128347_(NBT_BOUNCE_MULT, mult * BOUNCE_RAMP);
			}

			// Horizontal motion is kept; a downward speed of -0.5 with a multiplier of 1.25
			// becomes +0.625.
			entity.m_20334_(motion.f_82479_, -motion.f_82480_ * mult, motion.f_82481_);
			entity.f_19812_ = true;
		} else {
			// Moving up (or zero): act like a normal block
			super.m_5548_(getter, entity);
		}
	}
}
