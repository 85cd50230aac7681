// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.HasResult;

public class BlockEvent extends Event {
	private final LevelAccessor level;
	private final BlockPos pos;
	private final BlockState state;

	public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
		this.pos = pos;
		this.level = level;
		this.state = state;
	}

	public LevelAccessor getLevel() {
		return level;
	}

	public BlockPos getPos() {
		return pos;
	}

	public BlockState getState() {
		return state;
	}

	@Cancelable
	public static class BreakEvent extends BlockEvent {
		private final Player player;
		private int exp;

		/** Its XP is the block's, when the player's tool may harvest it (fortune and silk touch of the held item given). */
		public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
			super(level, pos, state);
			this.player = player;
			if (state == null || player == null || !player.m_36298_(state)) {
				this.exp = 0;
			} else {
				int fortune = EnchantmentHelper.m_44843_(Enchantments.f_44987_, player.m_21205_());
				int silkTouch = EnchantmentHelper.m_44843_(Enchantments.f_44985_, player.m_21205_());
				this.exp = state.getExpDrop(level, level.f_46441_, pos, fortune, silkTouch);
			}
		}

		public Player getPlayer() {
			return player;
		}

		public int getExpToDrop() {
			return isCanceled() ? 0 : exp;
		}

		public void setExpToDrop(int exp) {
			this.exp = exp;
		}
	}

	@Cancelable
	public static class EntityPlaceEvent extends BlockEvent {
		private final Entity entity;
		private final BlockSnapshot blockSnapshot;
		private final BlockState placedBlock;
		private final BlockState placedAgainst;

		public EntityPlaceEvent(BlockSnapshot blockSnapshot, BlockState placedAgainst, Entity entity) {
			super(blockSnapshot.getLevel(), blockSnapshot.getPos(), blockSnapshot.getCurrentBlock());
			this.entity = entity;
			this.blockSnapshot = blockSnapshot;
			this.placedBlock = blockSnapshot.getCurrentBlock();
			this.placedAgainst = placedAgainst;
		}

		public Entity getEntity() {
			return entity;
		}

		public BlockSnapshot getBlockSnapshot() {
			return blockSnapshot;
		}

		public BlockState getPlacedBlock() {
			return placedBlock;
		}

		public BlockState getPlacedAgainst() {
			return placedAgainst;
		}
	}

	@Cancelable
	public static class BlockToolModificationEvent extends BlockEvent {
		private final UseOnContext context;
		private final ToolAction toolAction;
		private final boolean simulate;
		private BlockState state;

		public BlockToolModificationEvent(BlockState originalState, UseOnContext context, ToolAction toolAction, boolean simulate) {
			super(context.m_43725_(), context.m_8083_(), originalState);
			this.context = context;
			this.state = originalState;
			this.toolAction = toolAction;
			this.simulate = simulate;
		}

		public Player getPlayer() {
			return context.m_43723_();
		}

		public UseOnContext getContext() {
			return context;
		}

		public ToolAction getToolAction() {
			return toolAction;
		}

		public boolean isSimulated() {
			return simulate;
		}

		public void setFinalState(BlockState finalState) {
			this.state = finalState;
		}

		public BlockState getFinalState() {
			return state;
		}
	}

	public static class CropGrowEvent extends BlockEvent {
		public CropGrowEvent(Level level, BlockPos pos, BlockState state) {
			super(level, pos, state);
		}

		@HasResult
		public static class Pre extends CropGrowEvent {
			public Pre(Level level, BlockPos pos, BlockState state) {
				super(level, pos, state);
			}
		}

		public static class Post extends CropGrowEvent {
			private final BlockState originalState;

			public Post(Level level, BlockPos pos, BlockState original, BlockState state) {
				super(level, pos, state);
				this.originalState = original;
			}

			public BlockState getOriginalState() {
				return originalState;
			}
		}
	}
}
