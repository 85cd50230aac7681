package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Tool handlers of event/: {@link ShadowToolBreakSpeedEvents}, {@link KeresMetalToolEvents},
 * {@link IndustrialEfficiencyEvents}.
 */
class ToolEventsTest {
	private static float breakSpeed(Host host, Item held) {
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(held));
		PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(host.player, Blocks.f_50069_.m_49966_(), 4.0F, BlockPos.f_121853_);
		MinecraftForge.EVENT_BUS.post(event);
		return event.getNewSpeed();
	}

	private static void endTick(Host host) {
		host.tick(1);
	}

	/** The player, moving at the speed, hits the victim with a full swing; returns the health the victim lost. */
	private static float hit(Host host, ServerPlayer victim, double speed) {
		host.tick(20);
		victim.m_21153_(20.0F);
		victim.f_19802_ = 0;
		host.player.m_20334_(speed, 0.0, 0.0);
		host.attack(victim);
		return 20.0F - victim.m_21223_();
	}

	@Test
	void theShadowPickaxeDigsTwiceAsFastDeepInTheDarkAndNormallyInDaylight() {
		Host host = Host.start();
		host.player.m_6034_(0.5, 64.0, 0.5);
		assertEquals(4.0F, breakSpeed(host, ThedullingModItems.SHADOW_PICKAXE.get()), 1.0E-4F);

		host.player.m_6034_(0.5, -10.0, 0.5);
		host.overworld.m_46597_(new BlockPos(0, 0, 0), Blocks.f_50069_.m_49966_());
		assertEquals(8.0F, breakSpeed(host, ThedullingModItems.SHADOW_PICKAXE.get()), 1.0E-4F);
		// The shovel gains only from the dark.
		assertEquals(6.0F, breakSpeed(host, ThedullingModItems.SHADOW_SHOVEL.get()), 1.0E-4F);
	}

	@Test
	void keresMetalToolsDigFasterUnderTheSkyAndReachFurtherAboveY80() {
		Host host = Host.start();
		host.player.m_6034_(0.5, 64.0, 0.5);
		assertEquals(6.0F, breakSpeed(host, ThedullingModItems.KERES_METAL_PICKAXE.get()), 1.0E-4F);

		endTick(host);
		assertEquals(4.5, host.player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1.0E-9);
		host.player.m_6034_(0.5, 90.0, 0.5);
		endTick(host);
		assertEquals(6.75, host.player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1.0E-9);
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
		assertEquals(slow * 1.6F, hit(host, victim, 0.14), 1.0E-4F);
	}

	@Test
	void anIndustrialEfficiencyToolInEitherHandAddsBlockReach() {
		Host host = Host.start();
		ItemStack pick = new ItemStack(Items.f_42385_);
		pick.m_41663_(ThedullingModEnchantments.INDUSTRIAL_EFFICIENCY.get(), 1);
		host.player.m_21008_(InteractionHand.OFF_HAND, pick);
		endTick(host);
		assertEquals(4.5 + 2.25, host.player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1.0E-9);

		host.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
		endTick(host);
		assertEquals(4.5, host.player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1.0E-9);
	}
}
