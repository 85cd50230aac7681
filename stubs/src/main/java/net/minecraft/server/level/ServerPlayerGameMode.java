// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * The player's game mode, block mining and breaking, and use of items and blocks, as the server handles the
 * player's actions: mining posts LeftClickBlock and (through the dig speed) BreakSpeed, a finished break posts
 * BreakEvent, then the tool's mineBlock, the block's removal and its drops; use posts RightClickBlock/RightClickItem.
 */
public class ServerPlayerGameMode {
	protected final ServerPlayer player;
	private GameType gameModeForPlayer = GameType.SURVIVAL;
	private boolean isDestroyingBlock;
	private int destroyProgressStart;
	private BlockPos destroyPos = BlockPos.f_121853_;
	private int gameTicks;
	private boolean hasDelayedDestroy;
	private BlockPos delayedDestroyPos = BlockPos.f_121853_;
	private int delayedTickStart;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	public GameType m_9290_() {
		return gameModeForPlayer;
	}

	public GameType getGameModeForPlayer() {
		return m_9290_();
	}

	public boolean changeGameModeForPlayer(GameType type) {
		if (type == gameModeForPlayer)
			return false;
		gameModeForPlayer = type;
		return true;
	}

	public boolean isCreative() {
		return gameModeForPlayer == GameType.CREATIVE;
	}

	private ServerLevel level() {
		return player.m_284548_();
	}

	/** One tick of the player: a break left waiting (released before it was done) finishes once its progress is full. */
	public void m_7712_() {
		gameTicks++;
		if (hasDelayedDestroy) {
			BlockState state = level().m_8055_(delayedDestroyPos);
			if (state.m_60795_()) {
				hasDelayedDestroy = false;
			} else if (state.m_60625_(player, level(), delayedDestroyPos) * (gameTicks - delayedTickStart + 1) >= 1.0F) {
				hasDelayedDestroy = false;
				m_9280_(delayedDestroyPos);
			}
		} else if (isDestroyingBlock && level().m_8055_(destroyPos).m_60795_()) {
			isDestroyingBlock = false;
		}
	}

	public void tick() {
		m_7712_();
	}

	/** The player's mining action on a block: start (LeftClickBlock, then the block's attack), stop or abort. */
	public void m_214168_(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
		// Minecraft also refuses a block beyond the player's reach or under spawn protection, and
		// answers each action with a block update. This stub checks only the build height and
		// sends nothing.
		if (pos.m_123342_() >= maxBuildHeight)
			return;
		if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
			PlayerInteractEvent.LeftClickBlock event = ForgeHooks.onLeftClickBlock(player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.START);
			if (event.isCanceled())
				return;
			if (isCreative()) {
				m_9280_(pos);
				return;
			}
			if (gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE)
				return;
			destroyProgressStart = gameTicks;
			float progress = 1.0F;
			BlockState state = level().m_8055_(pos);
			if (!state.m_60795_()) {
				if (event.getUseBlock() != Event.Result.DENY)
					state.m_60686_(level(), pos, player);
				progress = state.m_60625_(player, level(), pos);
			}
			if (!state.m_60795_() && progress >= 1.0F) {
				m_9280_(pos);
			} else {
				isDestroyingBlock = true;
				destroyPos = pos.m_7949_();
			}
		} else if (action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK) {
			if (pos.equals(destroyPos)) {
				int ticks = gameTicks - destroyProgressStart;
				BlockState state = level().m_8055_(pos);
				if (!state.m_60795_()) {
					if (state.m_60625_(player, level(), pos) * (ticks + 1) >= 0.7F) {
						isDestroyingBlock = false;
						m_9280_(pos);
						return;
					}
					if (!hasDelayedDestroy) {
						isDestroyingBlock = false;
						hasDelayedDestroy = true;
						delayedDestroyPos = pos.m_7949_();
						delayedTickStart = destroyProgressStart;
					}
				}
			}
		} else if (action == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK) {
			isDestroyingBlock = false;
		}
	}

	/**
	 * Breaks the block as the player: BreakEvent (cancelled: nothing happens), the held item's onBlockStartBreak,
	 * then (creative) the removal, or the tool's mineBlock, the removal (playerWillDestroy, then the block set to
	 * its fluid), the block's playerDestroy with its drops when the tool may harvest it, and the event's XP.
	 */
	public boolean m_9280_(BlockPos pos) {
		ServerLevel level = level();
		BlockState state = level.m_8055_(pos);
		int exp = ForgeHooks.onBlockBreakEvent(level, gameModeForPlayer, player, pos);
		if (exp == -1)
			return false;
		BlockEntity blockEntity = level.m_7702_(pos);
		Block block = state.m_60734_();
		if (player.m_21205_().onBlockStartBreak(pos, player))
			return false;
		// Adventure mode breaks nothing here, while in Minecraft a held item whose CanDestroy list
		// names the block may break it.
		if (gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE)
			return false;
		if (isCreative()) {
			removeBlock(pos, false);
			return true;
		}
		ItemStack tool = player.m_21205_();
		ItemStack used = tool.m_41777_();
		boolean canHarvest = player.m_36298_(state);
		tool.m_41686_(level, state, pos, player);
		boolean removed = removeBlock(pos, canHarvest);
		if (removed && canHarvest)
			block.m_6240_(level, player, pos, state, blockEntity, used);
		if (removed && exp > 0)
			block.m_49805_(level, pos, exp);
		return true;
	}

	public boolean destroyBlock(BlockPos pos) {
		return m_9280_(pos);
	}

	private boolean removeBlock(BlockPos pos, boolean canHarvest) {
		ServerLevel level = level();
		BlockState state = level.m_8055_(pos);
		state.m_60734_().m_5707_(level, pos, state, player);
		boolean removed = level.m_7731_(pos, level.m_6425_(pos).m_76188_(), 3);
		if (removed)
			state.m_60734_().m_6786_(level, pos, state);
		return removed;
	}

	/**
	 * The player uses the item in hand on a block: RightClickBlock, then (unless denied, and unless sneaking with an
	 * item in either hand) the block's use, then the item's useOn with the placement events of the blocks it sets
	 * (Forge's item onItemUseFirst is left out: no item of the mod has one).
	 */
	public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
		BlockPos pos = hit.m_82425_();
		BlockState state = level.m_8055_(pos);
		// A spectator always gets PASS here, while Minecraft opens the block's menu, if it has
		// one, and returns SUCCESS.
		if (gameModeForPlayer == GameType.SPECTATOR)
			return InteractionResult.PASS;
		PlayerInteractEvent.RightClickBlock event = ForgeHooks.onRightClickBlock(player, hand, pos, hit);
		if (event.isCanceled())
			return event.getCancellationResult();
		UseOnContext context = new UseOnContext(player, hand, hit);
		boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
		boolean bypass = player.m_6144_() && holding;
		if (event.getUseBlock() == Event.Result.ALLOW || event.getUseBlock() != Event.Result.DENY && !bypass) {
			InteractionResult used = state.m_60664_(level, player, hand, hit);
			if (used.m_19077_())
				return used;
		}
		if (event.getUseItem() == Event.Result.ALLOW || !stack.m_41619_() && !player.m_36335_().m_41519_(stack.m_41720_())) {
			if (event.getUseItem() == Event.Result.DENY)
				return InteractionResult.PASS;
			InteractionResult result;
			if (isCreative()) {
				int count = stack.m_41613_();
				result = ForgeHooks.onPlaceItemIntoWorld(context);
				stack.m_41764_(count);
			} else {
				result = ForgeHooks.onPlaceItemIntoWorld(context);
			}
			return result;
		}
		return InteractionResult.PASS;
	}

	/** The player uses the item in hand (not on a block): RightClickItem, then the item's use. */
	public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
		if (gameModeForPlayer == GameType.SPECTATOR)
			return InteractionResult.PASS;
		if (player.m_36335_().m_41519_(stack.m_41720_()))
			return InteractionResult.PASS;
		InteractionResult cancel = ForgeHooks.onItemRightClick(player, hand);
		if (cancel != null)
			return cancel;
		int count = stack.m_41613_();
		InteractionResultHolder<ItemStack> holder = stack.m_41682_(level, player, hand);
		ItemStack result = holder.m_19095_();
		if (result == stack && result.m_41613_() == count && holder.m_19089_() != InteractionResult.SUCCESS)
			return holder.m_19089_();
		if (holder.m_19089_() == InteractionResult.FAIL)
			return holder.m_19089_();
		player.m_21008_(hand, result);
		if (isCreative() && result != ItemStack.f_41583_) {
			result.m_41764_(count);
		}
		if (result.m_41619_())
			player.m_21008_(hand, ItemStack.f_41583_);
		return holder.m_19089_();
	}
}
