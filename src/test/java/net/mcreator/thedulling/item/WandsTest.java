/*
 * Tests for the Wand of Building and the Wand of Abduction. Building goes in two steps: a use on a
 * block arms the stack, then a WandOfBuildingConfirmMessage sent over DullingNetwork.CHANNEL
 * builds a line along an axis and pays for it from the inventory. A sneak use in the air disarms
 * it. The abduction tests share a helper that refills mana, grabs a villager placed ahead, and
 * leaves it held for each test to check the hold position, the mana drain and the release.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.WandOfBuildingData;
import net.mcreator.thedulling.WandOfBuildingConfirmMessage;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class WandsTest {
	@Test
	void wandOfBuildingArmsOnABlockAndBuildsTheConfirmedLineFromTheInventory() {
		Host host = Host.start();
		Item wand = ThedullingModItems.WAND_OF_BUILDING.get();
		ItemStack stack = new ItemStack(wand);
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		host.player.m_150109_().m_36054_(new ItemStack(Blocks.f_50069_.m_5456_(), 5));
		BlockPos origin = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(origin, Blocks.f_50069_.m_49966_(), 3);

		// A use on the top face of the stone origin arms the stack but places nothing yet.
		InteractionResult armed = host.player.f_8941_.m_7179_(host.player, host.overworld, stack, InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.m_82512_(origin), Direction.UP, origin, false));
		assertTrue(armed.m_19077_());
		assertTrue(WandOfBuildingData.isArmed(stack));

		// The message names the hand, axis X and end (3, 64, 0). The stack is disarmed as soon as
		// the send returns, so in the Host it is handled straight away.
		DullingNetwork.CHANNEL.sendToServer(new WandOfBuildingConfirmMessage(InteractionHand.MAIN_HAND, Direction.Axis.X, new BlockPos(3, 64, 0)));
		assertFalse(WandOfBuildingData.isArmed(stack));
		// Three new stone blocks, paid from the five in the inventory.
		int left = 0;
		for (int i = 0; i < host.player.m_150109_().m_6643_(); i++)
			if (host.player.m_150109_().m_8020_(i).m_41720_() == Blocks.f_50069_.m_5456_())
				left += host.player.m_150109_().m_8020_(i).m_41613_();
		// Five stone minus three placed leaves 2, counted over every slot, so the cost is taken
		// before any tick.
		assertEquals(2, left);
		host.tick(1);
		// The line runs from x 1 to x 3: it skips the origin, includes the end and stops there,
		// which is why x 4 is still air.
		for (int x = 1; x <= 3; x++)
			assertSame(Blocks.f_50069_, host.overworld.m_8055_(new BlockPos(x, 64, 0)).m_60734_());
		assertTrue(host.overworld.m_8055_(new BlockPos(4, 64, 0)).m_60795_());
	}

	@Test
	void wandOfBuildingSneakUseInTheAirCancelsAnArmedSelection() {
		Host host = Host.start();
		Item wand = ThedullingModItems.WAND_OF_BUILDING.get();
		ItemStack stack = new ItemStack(wand);
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		BlockPos origin = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(origin, Blocks.f_50069_.m_49966_(), 3);
		host.player.f_8941_.m_7179_(host.player, host.overworld, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(origin), Direction.UP, origin, false));
		assertTrue(WandOfBuildingData.isArmed(stack));

		host.player.m_20260_(true);
		assertTrue(host.player.f_8941_.m_6261_(host.player, host.overworld, stack, InteractionHand.MAIN_HAND).m_19077_());
		assertFalse(WandOfBuildingData.isArmed(stack));
		// Confirming afterwards builds nothing.
		host.player.m_150109_().m_36054_(new ItemStack(Blocks.f_50069_.m_5456_(), 5));
		DullingNetwork.CHANNEL.sendToServer(new WandOfBuildingConfirmMessage(InteractionHand.MAIN_HAND, Direction.Axis.X, new BlockPos(3, 64, 0)));
		host.tick(1);
		assertTrue(host.overworld.m_8055_(new BlockPos(1, 64, 0)).m_60795_());
	}

	/** The player, mana full, starts using the Wand of Abduction on a villager ahead; on the next tick it grabs it. */
	private static Villager grabAVillagerWithTheWandOfAbduction(Host host) {
		ItemStack stack = new ItemStack(ThedullingModItems.WANDOF_ABDUCTION.get());
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		// Mana starts full, so the grab can go ahead and the later drain starts from 10.
		ManaPlayerData.refillToFull(host.player);
		// The host applies the wand's mana cost modifier on the player's next tick.
		host.tick(10);
		host.player.m_146922_(0.0F);
		host.player.m_146926_(0.0F);
		Villager villager = new Villager(EntityType.f_20492_, host.overworld);
		// The villager stands 8 blocks out along z from the player at z 0.5.
		villager.m_6034_(0.5D, -60.0D, 8.5D);
		host.overworld.m_7967_(villager);
		// The use must succeed, and the grab itself happens on the tick that follows.
		assertTrue(host.player.f_8941_.m_6261_(host.player, host.overworld, stack, InteractionHand.MAIN_HAND).m_19077_());
		host.tick(1);
		return villager;
	}

	@Test
	void wandOfAbductionHoldsTheMobInFrontChargesManaEachSecondAndLetsGo() {
		Host host = Host.start();
		Villager villager = grabAVillagerWithTheWandOfAbduction(host);
		assertTrue(villager.m_20068_());
		assertTrue(villager.m_21525_());
		// Pulled to 3.5 blocks ahead of the eyes, half a block up, centred on that point.
		Vec3 hold = host.player.m_146892_().m_82520_(0.0D, 0.5D, 3.5D);
		assertEquals(hold.f_82480_ - villager.m_20206_() * 0.5D, villager.m_20186_(), 1.0E-6);
		assertEquals(hold.f_82481_, villager.m_20189_(), 1.0E-6);
		// Mana is still 10 after the grab, so nothing is charged at the moment of grabbing.
		assertEquals(10, ManaPlayerData.getCurrentMana(host.player));

		host.tick(20);
		// Twenty more ticks cost exactly one mana, so the charge is one per second.
		assertEquals(9, ManaPlayerData.getCurrentMana(host.player));

		// The player lets go of the use button.
		host.player.m_5810_();
		// Both flags set during the hold go back to false once use stops.
		assertFalse(villager.m_20068_());
		assertFalse(villager.m_21525_());
	}

	@Test
	void wandOfAbductionLetsGoOfTheMobWhenItsHolderGoesToAnotherDimension() {
		Host host = Host.start();
		Villager villager = grabAVillagerWithTheWandOfAbduction(host);
		assertTrue(villager.m_21525_());

		// Still using the wand, the player passes through a portal into another dimension.
		ServerLevel heart = host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "heart_of_the_dulling")));
		host.player.m_5489_(heart);
		// A tick in the new level comes before the release, so it is the holder's dimension change
		// that has to free the villager.
		host.tick(1);
		host.player.m_5810_();
		assertFalse(villager.m_20068_());
		assertFalse(villager.m_21525_());
	}
}
