/*
 * Defines a plant built on FlowerBlock that can stand only where DULLSOIL is found at
 * pos.m_7495_(). When m_7892_ runs on the server for a living entity, it gives a 100-tick
 * MobEffects.f_19606_ to entity types in the dull tag and a 200-tick PERSECUTED to all others.
 * Each entity is throttled separately through a level-time stamp kept in its persistent data.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class GelstalkBlock extends FlowerBlock {
	/**
	 * The key is a shared constant, so an entity touching several Gelstalks still gets at most one
	 * application per cooldown window.
	 */
	private static final String TAG_LAST_GELSTALK_APPLY = "thedulling_last_gelstalk_apply";
	/**
	 * Compared against now minus the stored stamp, so a gap of 19 ticks is skipped and a gap of 20
	 * applies.
	 */
	private static final int APPLY_COOLDOWN_TICKS = 20; // 1 sec

	/**
	 * The supplier and the 100 here go to the FlowerBlock base. The PERSECUTED applied on contact
	 * in m_7892_ is a separate 200-tick instance.
	 */
	public GelstalkBlock() {
		super(() -> ThedullingModMobEffects.PERSECUTED.get(), 100, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56761_).m_60966_().m_60910_().m_222979_(BlockBehaviour.OffsetType.XZ).m_278166_(PushReaction.DESTROY));
	}

	/**
	 * Tag in the entity-type registry, under the minecraft namespace, whose membership chooses
	 * between buff and debuff.
	 */
	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

	@Override
	public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
		// The base behaviour runs on every call, even for calls and entities that the checks below
		// turn away.
		super.m_7892_(state, level, pos, entity);

		// Server-only
		if (level.f_46443_) return;

		// The pattern binding supplies sl, whose m_46467_ is the clock for the throttle.
		if (!(level instanceof ServerLevel sl)) return;

		// Entities that are not LivingEntity cannot take m_7292_, so they stop here and no stamp
		// is written.
		if (!(entity instanceof LivingEntity le)) return;

		// Throttle re-applying each tick
		long now = sl.m_46467_();
		long last = entity.getPersistentData().m_128454_(TAG_LAST_GELSTALK_APPLY);
		// Example: with a stamp of 1000, now 1015 gives 15 < 20 and returns; now 1020 gives 20,
		// passes, and stores 1020.
		if (now - last < APPLY_COOLDOWN_TICKS) return;
		// The stamp is written before either effect is added, so the window restarts on every
		// application.
		entity.getPersistentData().m_128356_(TAG_LAST_GELSTALK_APPLY, now);

		// The check runs on the entity's type, not on the individual entity.
		boolean isDull = le.m_6095_().m_204039_(DULL_TAG);

		// Both branches pass amplifier 0 and the same three false, true, true flags; only the
		// effect and its duration differ.
		if (isDull) {
			// Buff for Dull
			le.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 0, false, true, true));
		} else {
			// Debuff for non-dull
			le.m_7292_(new MobEffectInstance(ThedullingModMobEffects.PERSECUTED.get(), 200, 0, false, true, true));
		}
	}

	@Override
	public int m_53522_() {
		return 100;
	}

	/**
	 * Returns 100 whatever the face or position.
	 */
	@Override
	public int getFlammability(BlockState state, BlockGetter world, BlockPos pos, Direction face) {
		return 100;
	}

	/**
	 * Returns a spread speed of 60 whatever the direction or position.
	 */
	@Override
	public int getFireSpreadSpeed(BlockState state, BlockGetter world, BlockPos pos, Direction direction) {
		return 60;
	}

	/**
	 * DULLSOIL is the only ground that passes; any other state returns false.
	 */
	public boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
		return state.m_60713_(ThedullingModBlocks.DULLSOIL.get());
	}

	/**
	 * Looks up the state at pos.m_7495_() and defers to m_6266_, so the ground rule lives in one
	 * place.
	 */
	public boolean m_7898_(BlockState blockstate, LevelReader worldIn, BlockPos pos) {
		BlockPos blockpos = pos.m_7495_();
		BlockState groundState = worldIn.m_8055_(blockpos);
		return m_6266_(groundState, worldIn, blockpos);
	}
}
