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

	/** Posts BlockEvent.BreakEvent (cancelled beforehand when the held item may not attack the block, or the game mode may not break); -1 when cancelled, else its XP. */
	public static int onBlockBreakEvent(Level level, GameType gameType, ServerPlayer player, BlockPos pos) {
		boolean preCancel = false;
		ItemStack held = player.m_21205_();
		if (!held.m_41619_() && !held.m_41720_().m_6777_(level.m_8055_(pos), level, pos, player))
			preCancel = true;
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
