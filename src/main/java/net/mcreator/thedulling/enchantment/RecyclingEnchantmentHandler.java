/*
 * Handles block-break events on the server. When one of three block types is mined with a pickaxe
 * carrying Recycling, it removes the block itself, drops one replacement block item and sets
 * experience to 0. The replacement depends on whether the tool also carries f_44985_: f_50069_
 * with it, f_50652_ without.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class RecyclingEnchantmentHandler {

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		// Events whose level is not a ServerLevel return early, so the drop is only spawned
		// server-side.
		if (!(event.getLevel() instanceof ServerLevel level))
			return;

		Player player = event.getPlayer();
		if (player == null || player.m_7500_())
			return; // Skip creative mode

		BlockPos pos = event.getPos();
		BlockState state = event.getState();
		Block block = state.m_60734_();

		// Only f_50334_, f_50228_ and f_50122_ qualify; every other block breaks normally.
		boolean isTarget = block == Blocks.f_50334_ || block == Blocks.f_50228_ || block == Blocks.f_50122_;
		if (!isTarget)
			return;

		ItemStack held = player.m_21205_();
		// Requiring PickaxeItem is narrower than the pickaxes tag the category uses, so a tagged
		// item of another class gets no effect.
		if (!(held.m_41720_() instanceof PickaxeItem))
			return;

		// Any level above 0 triggers the swap; with a single level, the value itself changes
		// nothing.
		int recyclingLevel = EnchantmentHelper.m_44843_(ThedullingModEnchantments.RECYCLING.get(), held);
		if (recyclingLevel <= 0)
			return;

		// Check for Silk Touch
		boolean hasSilkTouch = EnchantmentHelper.m_44843_(Enchantments.f_44985_, held) > 0;

		// Swap block to stone (Silk Touch) or cobblestone
		Block dropBlock = hasSilkTouch ? Blocks.f_50069_ : Blocks.f_50652_;

		// Remove the block
		level.m_7471_(pos, false);

		// Drop the swapped block
		Block.m_49840_(level, pos, new ItemStack(dropBlock));

		// Cancel XP drop
		event.setExpToDrop(0);
	}
}
