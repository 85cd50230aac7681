/*
 * Swaps some natural and chunk-generation mob spawns for a Shadow Searcher. A spawn qualifies only
 * when its position's registry entry is thedulling:forlorn_growth, it stands on DISMYLIUM, a
 * random draw returns false, and five positions from its own block upward are open and fluid-free.
 * The original spawn is cancelled. The replacement copies its position and rotation, is set up
 * with the event's level, difficulty and spawn type, and is added to the level. Shadow Searcher
 * spawns are left alone, so a replacement is never swapped again.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.entity.ShadowSearcherEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ForlornGrowthSpawnHijackEvent {
	private static final ResourceLocation FORLORN_GROWTH_ID =
			new ResourceLocation("thedulling", "forlorn_growth");

	@SubscribeEvent
	public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
		Mob original = event.getEntity();
		if (original == null)
			return;

		if (!(original.m_9236_() instanceof ServerLevel serverLevel))
			return;

		if (original.m_6095_() == ThedullingModEntities.SHADOW_SEARCHER.get())
			return;

		MobSpawnType spawnType = event.getSpawnType();
		// Every other spawn type passes through unchanged.
		if (spawnType != MobSpawnType.NATURAL && spawnType != MobSpawnType.CHUNK_GENERATION)
			return;

		ServerLevelAccessor spawnLevel = event.getLevel();
		BlockPos spawnPos = original.m_20183_();
		BlockPos belowPos = spawnPos.m_7495_();

		// An entry without a key gives false through orElse, so it never matches.
		boolean inForlornGrowth =
				spawnLevel.m_204166_(spawnPos)
						.m_203543_()
						.map(key -> key.m_135782_().equals(FORLORN_GROWTH_ID))
						.orElse(false);
		if (!inForlornGrowth)
			return;

		if (!spawnLevel.m_8055_(belowPos).m_60713_(ThedullingModBlocks.DISMYLIUM.get()))
			return;

		// A true draw keeps the original mob; only spawns where the draw is false go on to be
		// replaced.
		if (serverLevel.f_46441_.m_188499_())
			return;

		// Checks spawnPos through four blocks above it, five positions in all, including the spawn
		// block itself.
		if (!hasClearHeadHeight(spawnLevel, spawnPos, 5))
			return;

		ShadowSearcherEntity replacement =
                ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(serverLevel);
		// If m_20615_ gives null, the original spawn goes ahead untouched.
		if (replacement == null)
			return;

		replacement.m_7678_(
				original.m_20185_(),
				original.m_20186_(),
				original.m_20189_(),
				original.m_146908_(),
				original.m_146909_()
		);

		replacement.m_6518_(
				spawnLevel,
				event.getDifficulty(),
				spawnType,
				null,
				null
		);

		// Cancelling comes before adding the replacement, so only the Shadow Searcher enters the
		// level.
		event.setSpawnCancelled(true);
		spawnLevel.m_7967_(replacement);
	}

	private static boolean hasClearHeadHeight(BlockGetter level, BlockPos basePos, int requiredBlocks) {
		for (int i = 0; i < requiredBlocks; i++) {
			BlockPos checkPos = basePos.m_6630_(i);
			BlockState state = level.m_8055_(checkPos);
			FluidState fluid = level.m_6425_(checkPos);

			// A position fails when both block-state checks are false or when the fluid check is
			// false, and the first failure ends the loop. With requiredBlocks 0 the loop is
			// skipped and the result is true.
			if (!state.m_60795_() && !state.m_247087_()) {
				return false;
			}
			if (!fluid.m_76178_()) {
				return false;
			}
		}
		return true;
	}
}
