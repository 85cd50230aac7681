/*
 * Defines the ritual core block, which has a boolean ritualready state and owns a
 * RitualCoreBlockEntity. On the server, its ticker forwards each tick to
 * RitualCoreBlockEntity.serverTick, and placement or neighbour updates ask that entity for an
 * immediate recheck. getPyramidLevel measures the brick pyramid under the core as a level from 0
 * to 4.
 */
package net.mcreator.thedulling.block;

import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.block.entity.RitualCoreBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

@SuppressWarnings("deprecation")
public class RitualCoreBlock extends Block implements EntityBlock {
	public static final BooleanProperty RITUALREADY = BooleanProperty.m_61465_("ritualready");

	public RitualCoreBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56727_).m_60913_(15f, 1200f).m_60999_());
		// The state definition built in m_7926_ during the super call already holds RITUALREADY,
		// so every new core can default it to false.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(RITUALREADY, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(new Property[]{RITUALREADY});
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	@Override
	public void m_5871_(ItemStack itemstack, @Nullable BlockGetter level, List<Component> list, TooltipFlag flag) {
		list.add(Component.m_237113_("Can be used to perform rituals. Must be placed atop a pyramid of Dullstone Bricks."));
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new RitualCoreBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// Client levels get no ticker, so serverTick only ever receives a server level and the
		// cast to ServerLevel below holds.
		if (level.f_46443_)
			return null;

		// Any other block entity type gets null, and the instanceof check in the lambda skips a
		// mismatched entity instead of failing a cast.
		if (type == ThedullingModBlockEntities.RITUAL_CORE.get()) {
			return (lvl, p, st, be) -> {
				if (be instanceof RitualCoreBlockEntity core)
					RitualCoreBlockEntity.serverTick((ServerLevel) lvl, p, st, core);
			};
		}

		return null;
	}

	@Override
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
		super.m_6807_(state, level, pos, oldState, isMoving);
		// Runs after the base placement logic, server-side only; if no RitualCoreBlockEntity is
		// found at pos, nothing is requested.
		if (!level.f_46443_) {
			if (level.m_7702_(pos) instanceof RitualCoreBlockEntity core)
				core.requestImmediateRecheck();
		}
	}

	@Override
	public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
		super.m_6861_(state, level, pos, neighborBlock, neighborPos, isMoving);
		// Any update from an adjacent block, such as the brick directly below, triggers the same
		// server-side recheck request.
		if (!level.f_46443_) {
			if (level.m_7702_(pos) instanceof RitualCoreBlockEntity core)
				core.requestImmediateRecheck();
		}
	}

	// ===== Shared pyramid-check logic =====
	public static boolean isValidRitualPyramidBlock(BlockState s) {
		return s.m_60713_(ThedullingModBlocks.DULLSTONE_BRICKS.get()) || s.m_60713_(ThedullingModBlocks.WATCHFUL_DULLSTONE_BRICKS.get());
	}

	/**
	 * Returns pyramid level 0..4 below this core: the number of consecutive complete
	 * square layers, where layer n lies n blocks below the Core with radius n.
	 */
	public static int getPyramidLevel(Level level, BlockPos corePos) {
		// Trace: with complete 3x3 and 5x5 layers but one gap in the 7x7 layer three blocks down,
		// the scan stops at lvl 3 and returns 2; layer 4 is never examined.
		int max = 0;
		for (int lvl = 1; lvl <= 4; lvl++) {
			int y = corePos.m_123342_() - lvl;
			int r = lvl;
			boolean ok = true;
			// The inner break leaves only the dz loop; the ok test in this condition is what stops
			// the dx loop after the first wrong block.
			for (int dx = -r; dx <= r && ok; dx++) {
				for (int dz = -r; dz <= r; dz++) {
					BlockPos p = new BlockPos(corePos.m_123341_() + dx, y, corePos.m_123343_() + dz);
					if (!isValidRitualPyramidBlock(level.m_8055_(p))) {
						ok = false;
						break;
					}
				}
			}
			// Layers must be consecutive from the top, so a faulty layer ends the scan even when
			// lower layers are complete.
			if (!ok)
				break;
			max = lvl;
		}
		return max;
	}
}
