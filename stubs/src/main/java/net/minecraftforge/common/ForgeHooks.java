// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public class ForgeHooks {
	/** Posts BlockEvent.CropGrowEvent.Pre; true when the crop may grow (ALLOW, or DEFAULT and def). */
	public static boolean onCropsGrowPre(Level level, BlockPos pos, BlockState state, boolean def) {
		BlockEvent.CropGrowEvent.Pre ev = new BlockEvent.CropGrowEvent.Pre(level, pos, state);
		MinecraftForge.EVENT_BUS.post(ev);
		return ev.getResult() == Event.Result.ALLOW || (ev.getResult() == Event.Result.DEFAULT && def);
	}

	public static void onCropsGrowPost(Level level, BlockPos pos, BlockState state) {
		MinecraftForge.EVENT_BUS.post(new BlockEvent.CropGrowEvent.Post(level, pos, state, level.m_8055_(pos)));
	}

	/**
	 * An item used on a block, as Forge wraps it on the server: the blocks it sets are recorded, then one
	 * BlockEvent.EntityPlaceEvent a block (against the block on the clicked side); a cancelled one puts back every
	 * replaced block and gives back the used items.
	 */
	public static InteractionResult onPlaceItemIntoWorld(net.minecraft.world.item.context.UseOnContext context) {
		ItemStack stack = context.m_43722_();
		Level level = context.m_43725_();
		Player player = context.m_43723_();
		int size = stack.m_41613_();
		// Nothing here checks whether the player may build, unlike Forge, which returns PASS first
		// for a player who may not build there.
		level.captureBlockSnapshots = true;
		InteractionResult result = stack.m_41720_().m_6225_(context);
		level.captureBlockSnapshots = false;
		if (result.m_19077_()) {
			int newSize = stack.m_41613_();
			java.util.List<net.minecraftforge.common.util.BlockSnapshot> snapshots = new java.util.ArrayList<>(level.capturedBlockSnapshots);
			level.capturedBlockSnapshots.clear();
			boolean cancelled = false;
			for (net.minecraftforge.common.util.BlockSnapshot snapshot : snapshots) {
				BlockState against = level.m_8055_(snapshot.getPos().m_121945_(context.m_43719_().m_122424_()));
				// Unlike Forge, this stub never posts an EntityMultiPlaceEvent. Forge posts one
				// such event when the item set several blocks.
				cancelled |= MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, against, player));
			}
			if (cancelled) {
				result = InteractionResult.FAIL;
				stack.m_41764_(size);
				for (int i = snapshots.size() - 1; i >= 0; i--)
					snapshots.get(i).restore(true, false);
			} else {
				stack.m_41764_(newSize);
			}
		}
		level.capturedBlockSnapshots.clear();
		return result;
	}

	/** Posts BlockEvent.BreakEvent (cancelled beforehand when the held item may not attack the block, or the game mode may not break); -1 when cancelled, else its XP. */
	public static int onBlockBreakEvent(Level level, GameType gameType, ServerPlayer player, BlockPos pos) {
		boolean preCancel = false;
		ItemStack held = player.m_21205_();
		if (!held.m_41619_() && !held.m_41720_().m_6777_(level.m_8055_(pos), level, pos, player))
			preCancel = true;
		// Adventure mode always cancels here; Forge lets it break a block the held item may
		// destroy.
		if (gameType == GameType.SPECTATOR || gameType == GameType.ADVENTURE)
			preCancel = true;
		BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player);
		event.setCanceled(preCancel);
		MinecraftForge.EVENT_BUS.post(event);
		return event.isCanceled() ? -1 : event.getExpToDrop();
	}

	public static PlayerInteractEvent.LeftClickBlock onLeftClickBlock(Player player, BlockPos pos, Direction face, PlayerInteractEvent.LeftClickBlock.Action action) {
		PlayerInteractEvent.LeftClickBlock event = new PlayerInteractEvent.LeftClickBlock(player, pos, face, action);
		MinecraftForge.EVENT_BUS.post(event);
		return event;
	}

	public static PlayerInteractEvent.RightClickBlock onRightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) {
		PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
		MinecraftForge.EVENT_BUS.post(event);
		return event;
	}

	/** Posts RightClickItem; its cancellation result when cancelled, else null. */
	public static InteractionResult onItemRightClick(Player player, InteractionHand hand) {
		PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
		return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : null;
	}

	/** Posts EntityInteract; its cancellation result when cancelled, else null. */
	public static InteractionResult onInteractEntity(Player player, Entity entity, InteractionHand hand) {
		PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, entity);
		return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : null;
	}

	/** Posts EntityInteractSpecific; its cancellation result when cancelled, else null. */
	public static InteractionResult onInteractEntityAt(Player player, Entity entity, Vec3 localPos, InteractionHand hand) {
		PlayerInteractEvent.EntityInteractSpecific event = new PlayerInteractEvent.EntityInteractSpecific(player, hand, entity, localPos);
		return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : null;
	}
}
