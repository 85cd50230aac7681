/*
 * Tracks a per-entity inferno countdown in the entity's persistent data under INFERNO_TICKS_KEY
 * and runs it down on the server. applyInferno only ever raises the stored count. Each living tick
 * then refreshes the ignite effect, sometimes spawns particles, tries to place fire at the
 * entity's feet every 10 ticks, and decrements the count. Full submersion in water or powder snow
 * ends the inferno early through extinguishInferno, and powder snow is also melted around the
 * entity. The getter, hasInferno and clearInferno helpers read or remove the same key.
 */
package net.mcreator.thedulling.event;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class InfernoHandler {
	private static final String INFERNO_TICKS_KEY = "thedulling_inferno_ticks";
	/**
	 * Block tag that tryPlaceFire checks as a second way to treat the block at the feet as
	 * replaceable, alongside the state's own check.
	 */
	private static final TagKey<Block> REPLACEABLE_TAG = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "replaceable"));

	private InfernoHandler() {
	}

	/**
	 * Null entities and non-positive durations are ignored. The stored count only grows: with 100
	 * stored, applying 40 leaves 100 and applying 150 stores 150. The ignite value, set by the
	 * same call onLivingTick uses, is raised to at least durationTicks and never lowered.
	 */
	public static void applyInferno(LivingEntity entity, int durationTicks) {
		if (entity == null || durationTicks <= 0)
			return;
		CompoundTag data = entity.getPersistentData();
		int current = data.m_128451_(INFERNO_TICKS_KEY);
		if (durationTicks > current)
			data.m_128405_(INFERNO_TICKS_KEY, durationTicks);
		entity.m_7311_(Math.max(entity.m_20094_(), durationTicks));
	}

	public static int getInfernoTicks(LivingEntity entity) {
		if (entity == null)
			return 0;
		// Clamped at zero, so a negative stored value reads as no inferno.
		return Math.max(0, entity.getPersistentData().m_128451_(INFERNO_TICKS_KEY));
	}

	public static boolean hasInferno(LivingEntity entity) {
		return getInfernoTicks(entity) > 0;
	}

	public static void clearInferno(LivingEntity entity) {
		if (entity == null)
			return;
		entity.getPersistentData().m_128473_(INFERNO_TICKS_KEY);
	}

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity entity = event.getEntity();
		Level level = entity.m_9236_();
		if (level.m_5776_())
			return;

		int ticks = getInfernoTicks(entity);
		if (ticks <= 0)
			return;

		// water cancels inferno instantly
		if (isFullySubmergedInWater(entity)) {
			// Water ends the inferno before any fire placement or decrement happens this tick.
			extinguishInferno(entity, false);
			return;
		}

		// powder snow melts when fully submerged
		if (isFullySubmergedInPowderSnow(entity)) {
			// The snow is melted before extinguishing, so the entity is no longer encased once the
			// inferno ends.
			meltPowderSnowAround(entity);
			extinguishInferno(entity, true);
			return;
		}

		// keep the real ignite effect going as long as inferno is active
		entity.m_7311_(Math.max(entity.m_20094_(), ticks));

		// fiery particles
		if (level instanceof ServerLevel serverLevel && entity.m_217043_().m_188503_(12) == 0) {
			// A 1-in-12 roll gates the burst, and each burst centres on a point 0.15 above the
			// entity's position.
			double x = entity.m_20185_();
			double y = entity.m_20186_() + 0.15D;
			double z = entity.m_20189_();
			// The random part adds 0 to 3, so each burst has 2 to 5 particles, spread 0.25
			// horizontally and 0.1 vertically.
			int count = 2 + entity.m_217043_().m_188503_(4);
			serverLevel.m_8767_(ParticleTypes.f_123756_, x, y, z, count, 0.25D, 0.1D, 0.25D, 0.02D);
		}

		// burning block placement every 10 ticks
		if ((entity.f_19797_ % 10) == 0 && level instanceof ServerLevel serverLevel)
			tryPlaceFire(serverLevel, entity);

		// decrement remaining inferno ticks
		--ticks;
		// The count drops by one per living tick, so an inferno of 40 runs 40 ticks unless put
		// out. At zero the key is removed instead of storing 0.
		if (ticks > 0)
			entity.getPersistentData().m_128405_(INFERNO_TICKS_KEY, ticks);
		else
			entity.getPersistentData().m_128473_(INFERNO_TICKS_KEY);
	}

	/**
	 * The stored count is cleared first, then the entity's burning state. The sound plays at the
	 * entity with pitch between 1.4 and 1.6.
	 */
	private static void extinguishInferno(LivingEntity entity, boolean fromPowderSnow) {
		clearInferno(entity);
		entity.m_20095_();
		if (entity.m_9236_() instanceof ServerLevel serverLevel) {
			serverLevel.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11914_, SoundSource.PLAYERS, 0.7F,
					1.4F + serverLevel.f_46441_.m_188501_() * 0.2F);
		}
	}

	private static boolean isFullySubmergedInWater(LivingEntity entity) {
		// Both checks must hold; partial contact with water is not enough.
		return entity.m_20072_() && entity.m_204029_(FluidTags.f_13131_);
	}

	private static boolean isFullySubmergedInPowderSnow(LivingEntity entity) {
		Level level = entity.m_9236_();
		BlockPos feet = entity.m_20183_();
		// Both the block at the entity's position and the one at the height held in eye must be
		// powder snow.
		BlockPos eye = BlockPos.m_274561_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
		return level.m_8055_(feet).m_60713_(Blocks.f_152499_) && level.m_8055_(eye).m_60713_(Blocks.f_152499_);
	}

	private static void meltPowderSnowAround(LivingEntity entity) {
		if (!(entity.m_9236_() instanceof ServerLevel level))
			return;
		// Scans every block the bounding box covers, with the top raised by 0.25 so snow just
		// above the box also melts. Each powder snow block found is replaced using update flags 3.
		int minX = Mth.m_14107_(entity.m_20191_().f_82288_);
		int maxX = Mth.m_14107_(entity.m_20191_().f_82291_);
		int minY = Mth.m_14107_(entity.m_20191_().f_82289_);
		int maxY = Mth.m_14107_(entity.m_20191_().f_82292_ + 0.25D);
		int minZ = Mth.m_14107_(entity.m_20191_().f_82290_);
		int maxZ = Mth.m_14107_(entity.m_20191_().f_82293_);
		for (int x = minX; x <= maxX; ++x) {
			for (int y = minY; y <= maxY; ++y) {
				for (int z = minZ; z <= maxZ; ++z) {
					BlockPos pos = new BlockPos(x, y, z);
					if (level.m_8055_(pos).m_60713_(Blocks.f_152499_))
						level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
				}
			}
		}
	}

	private static void tryPlaceFire(ServerLevel level, LivingEntity entity) {
		BlockPos feetPos = entity.m_20183_();
		BlockState stateAtFeet = level.m_8055_(feetPos);
		// do not place fire in water-filled spaces
		if (!level.m_6425_(feetPos).m_76178_())
			return;
		// allow placing in air or in non-solid replaceable blocks
		boolean isAir = stateAtFeet.m_60795_();
		// A block with an empty collision shape counts as non-solid. A non-air block must be both
		// non-solid and replaceable to take fire.
		boolean nonSolid = stateAtFeet.m_60812_(level, feetPos).m_83281_();
		boolean replaceable = stateAtFeet.m_247087_() || stateAtFeet.m_204336_(REPLACEABLE_TAG);
		boolean validTarget = isAir || (nonSolid && replaceable);
		if (!validTarget)
			return;
		// keep cobwebs intact
		if (stateAtFeet.m_60713_(Blocks.f_50083_))
			return;
		// The fire state chosen for this position may be null or unable to survive there, and in
		// either case nothing is placed.
		BlockState fireState = BaseFireBlock.m_49245_(level, feetPos);
		if (fireState != null && fireState.m_60710_(level, feetPos))
			level.m_7731_(feetPos, fireState, 3);
	}
}
