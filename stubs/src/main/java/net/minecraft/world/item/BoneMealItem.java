// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
	public BoneMealItem(Item.Properties properties) {
		super(properties);
	}

	/** Used on a block: grows it where it takes bone meal, else (on a sturdy face) the water plants beside it. */
	@Override
	public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
		Level level = context.m_43725_();
		BlockPos pos = context.m_8083_();
		// Forge posts a bonemeal event first that may cancel or handle this; this stub fires none.
		if (m_40627_(context.m_43722_(), level, pos)) {
			if (!level.f_46443_)
				level.m_46796_(1505, pos, 0);
			return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
		}
		BlockState state = level.m_8055_(pos);
		if (state.m_60783_(level, pos, context.m_43719_()) && m_40631_(context.m_43722_(), level, pos.m_121945_(context.m_43719_()), context.m_43719_()))
			return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
		return net.minecraft.world.InteractionResult.PASS;
	}

	/** Grows the bonemealable block at pos once; true when the block accepted bone meal. */
	public static boolean m_40627_(ItemStack stack, Level level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		if (state.m_60734_() instanceof BonemealableBlock block && block.m_7370_(level, pos, state, level.f_46443_)) {
			if (level instanceof ServerLevel server) {
				if (block.m_214167_(level, level.f_46441_, pos, state))
					block.m_214148_(server, level.f_46441_, pos, state);
				stack.m_41774_(1);
			}
			return true;
		}
		return false;
	}

	/** Underwater growth is not simulated: nothing grows. */
	public static boolean m_40631_(ItemStack stack, Level level, BlockPos pos, Direction direction) {
		return false;
	}
}
