package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeMod;

/**
 * Tool handlers of event/: {@link ShadowToolBreakSpeedEvents}, {@link KeresMetalToolEvents},
 * {@link IndustrialEfficiencyEvents}.
 */
public class ToolEventsTest {
	/**
	 * The player, holding the item, mines the block set beside it and lets go at once, so the server breaks it once
	 * the dig progress is full; returns the ticks that takes (ceil(30 * hardness / speed) - 1 with the right tool).
	 */
	public static int ticksToMine(Host host, Item held, Block block) {
		// A fresh stack each call, so wear from an earlier dig never carries over.
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(held));
		BlockPos pos = host.player.m_20183_().m_122029_();
		// Whatever stood beside the player is overwritten, so each call mines the block it was
		// given.
		host.overworld.m_46597_(pos, block.m_49966_());
		host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.WEST, 320, 0);
		host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.WEST, 320, 0);
		int ticks = 0;
		// Counts ticks until the block is gone; a block that never breaks returns the cap of 1000.
		for (; !host.overworld.m_8055_(pos).m_60795_() && ticks < 1000; ticks++)
			host.tick(1);
		return ticks;
	}

	/**
	 * One tick lets the handlers apply or remove the reach bonus after a move or a swap.
	 */
	private static void endTick(Host host) {
		host.tick(1);
	}

	/** The player, moving at the speed, hits the victim with a full swing; returns the health the victim lost. */
	private static float hit(Host host, ServerPlayer victim, double speed) {
		// Twenty ticks refill the attack charge, so every hit is a full swing.
		host.tick(20);
		// Health is reset to 20 each time, so the returned loss is measured from full.
		victim.m_21153_(20.0F);
		// The velocity is set just before the hit so the hit sees this speed.
		host.player.m_20334_(speed, 0.0, 0.0);
		host.attack(victim);
		return 20.0F - victim.m_21223_();
	}

	@Test
	void theShadowPickaxeDigsTwiceAsFastDeepInTheDarkAndNormallyInDaylight() {
		Host host = Host.start();
		host.tick(10);
		// Deep (below y 0) under a roof: obsidian (50) at speed 11 * 2.
		host.overworld.m_46597_(host.player.m_20183_().m_6630_(3), Blocks.f_50069_.m_49966_());
		// ceil(30 * 50 / 22) - 1 = ceil(68.2) - 1 = 68.
		assertEquals(68, ticksToMine(host, ThedullingModItems.SHADOW_PICKAXE.get(), Blocks.f_50080_));
		// The shovel gains only from the dark: ice (0.5), no shovel block, at speed 1 * 1.5 ...
		assertEquals(9, ticksToMine(host, ThedullingModItems.SHADOW_SHOVEL.get(), Blocks.f_50126_));
		// Clearing the roof lets light in while the player stays below y 0: ceil(30 * 0.5 / 1) - 1
		// = 14.
		host.overworld.m_46597_(host.player.m_20183_().m_6630_(3), Blocks.f_50016_.m_49966_());
		// ... and not from the depth.
		assertEquals(14, ticksToMine(host, ThedullingModItems.SHADOW_SHOVEL.get(), Blocks.f_50126_));

		// In daylight on a floor above y 0: speed 11.
		host.overworld.m_46597_(new BlockPos(0, 69, 0), Blocks.f_50069_.m_49966_());
		// The player is set on the stone floor at y 69; the three ticks let it settle before
		// mining.
		host.player.m_6034_(0.5, 70.0, 0.5);
		host.tick(3);
		// ceil(30 * 50 / 11) - 1 = ceil(136.4) - 1 = 136, twice the time it took in the dark.
		assertEquals(136, ticksToMine(host, ThedullingModItems.SHADOW_PICKAXE.get(), Blocks.f_50080_));
	}

	@Test
	void keresMetalToolsDigFasterUnderTheSkyAndReachFurtherAboveY80() {
		Host host = Host.start();
		host.tick(10);
		// A gold block (5) at speed 8 * 1.5 under the sky, at speed 8 under a roof.
		assertEquals(12, ticksToMine(host, ThedullingModItems.KERES_METAL_PICKAXE.get(), Blocks.f_50074_));
		host.overworld.m_46597_(host.player.m_20183_().m_6630_(3), Blocks.f_50069_.m_49966_());
		// Under the roof: ceil(30 * 5 / 8) - 1 = ceil(18.75) - 1 = 18.
		assertEquals(18, ticksToMine(host, ThedullingModItems.KERES_METAL_PICKAXE.get(), Blocks.f_50074_));

		host.player.m_6034_(0.5, 64.0, 0.5);
		endTick(host);
		assertEquals(4.5, host.player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1.0E-9);
		// Above y 80 reach is 4.5 * 1.5 = 6.75.
		host.player.m_6034_(0.5, 90.0, 0.5);
		endTick(host);
		assertEquals(6.75, host.player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1.0E-9);
		// Moving back down must remove the bonus rather than leave it in place.
		host.player.m_6034_(0.5, 64.0, 0.5);
		endTick(host);
		assertEquals(4.5, host.player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1.0E-9);
	}

	@Test
	void aKeresMetalSwordHitsHarderTheFasterTheAttackerMoves() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.KERES_METAL_SWORD.get()));
		ServerPlayer victim = new ServerPlayer(host.server, host.overworld, "Victim");
		host.server.addPlayer(victim);

		float slow = hit(host, victim, 0.03);
		// The faster hit must deal 1.6 times the slower one; the tolerance absorbs float rounding.
		assertEquals(slow * 1.6F, hit(host, victim, 0.14), 1.0E-4F);
	}

	@Test
	void anIndustrialEfficiencyToolInEitherHandAddsBlockReach() {
		Host host = Host.start();
		ItemStack pick = new ItemStack(Items.f_42385_);
		pick.m_41663_(ThedullingModEnchantments.INDUSTRIAL_EFFICIENCY.get(), 1);
		host.player.m_21008_(InteractionHand.OFF_HAND, pick);
		endTick(host);
		// The off hand is enough: 4.5 + 2.25, half the base again.
		assertEquals(4.5 + 2.25, host.player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1.0E-9);

		host.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
		// Emptying the hand must take the bonus off on the next tick.
		endTick(host);
		assertEquals(4.5, host.player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1.0E-9);
	}
}
