/*
 * Breaks andesite three times with pickaxes: a plain one, one with the mod's recycling
 * enchantment, and that same stack with silk touch added as the test name gives it. After each
 * break it reads the item drops lying in the overworld. A second test marks a villager through
 * EnchantedLivingHandler and hits it with swords with and without arcane aspect. It checks the
 * server-side mark, the client copy held in EnchantedClientState and the damage of each hit.
 */
package net.mcreator.thedulling.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.EnchantedLivingHandler;
import net.mcreator.thedulling.client.EnchantedClientState;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;

class RecyclingAndArcaneAspectHandlersTest {
	/**
	 * Lists the item of every item entity now in the overworld, including drops from earlier
	 * breaks unless they were removed first.
	 */
	private static List<Item> drops(Host host) {
		List<Item> found = new ArrayList<>();
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof ItemEntity item)
				found.add(item.m_32055_().m_41720_());
		return found;
	}

	/** Andesite beside the player, who mines it with the item in hand until it breaks. */
	private static void breakAndesite(Host host, BlockPos pos) {
		// The andesite is mined with a START and a STOP destroy action 20 ticks apart, as a client
		// sends them, so the block breaks through the player's normal mining path.
		host.overworld.m_7731_(pos, Blocks.f_50334_.m_49966_(), 3);
		host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
		host.tick(20);
		host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.UP, 320, 0);
	}

	@Test
	void recyclingPickaxeTurnsAndesiteIntoCobblestoneOrWithSilkTouchStone() {
		Host host = Host.start();
		host.tick(10);
		ItemStack plain = new ItemStack(Items.f_42427_);
		host.player.m_21008_(InteractionHand.MAIN_HAND, plain);
		BlockPos pos = new BlockPos(1, -60, 0);
		breakAndesite(host, pos);
		assertTrue(host.overworld.m_8055_(pos).m_60795_());
		assertFalse(drops(host).contains(Blocks.f_50652_.m_5456_()));
		// The plain break's drops are removed and a tick passes, so the exact List.of check below
		// sees only what the recycling break drops.
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof ItemEntity item)
				item.m_146870_();
		host.tick(1);

		ItemStack recycling = new ItemStack(Items.f_42427_);
		recycling.m_41663_(ThedullingModEnchantments.RECYCLING.get(), 1);
		host.player.m_21008_(InteractionHand.MAIN_HAND, recycling);
		breakAndesite(host, pos);
		assertTrue(host.overworld.m_8055_(pos).m_60795_());
		assertEquals(List.of(Blocks.f_50652_.m_5456_()), drops(host));

		// Silk touch goes onto the stack already in hand. The cobblestone from the second break is
		// still lying there, so the check uses contains, not an exact list.
		recycling.m_41663_(Enchantments.f_44985_, 1);
		breakAndesite(host, new BlockPos(0, -60, 1));
		assertTrue(drops(host).contains(Blocks.f_50069_.m_5456_()));
	}

	@Test
	void arcaneAspectMeleeHitClearsTheEnchantedMark() {
		Host host = Host.start();
		Villager villager = new Villager(EntityType.f_20492_, host.overworld);
		villager.m_6034_(1.5D, 64.0D, 0.5D);
		host.overworld.m_7967_(villager);
		// The mark is set directly, so the test starts from a known enchanted state.
		EnchantedLivingHandler.setEnchanted(villager, true);

		// The player hits it with a stone sword (5 damage): the mark stays.
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42425_));
		// Twenty ticks let the attack charge fully, which the exact 5-damage check depends on.
		host.tick(20);
		// The villager's tick has sent the mark to the client.
		assertTrue(EnchantedClientState.isEnchanted(villager.m_19879_()));
		float health = villager.m_21223_();
		host.attack(villager);
		assertTrue(EnchantedLivingHandler.isEnchanted(villager));
		assertEquals(health - 5.0F, villager.m_21223_(), 1.0E-4);

		// With Arcane Aspect the hit clears the mark and still deals 5.
		ItemStack sword = new ItemStack(Items.f_42425_);
		sword.m_41663_(ThedullingModEnchantments.ARCANE_ASPECT.get(), 1);
		host.player.m_21008_(InteractionHand.MAIN_HAND, sword);
		// Changing the held item resets the attack charge, so 20 more ticks pass before the second
		// hit.
		host.tick(20);
		health = villager.m_21223_();
		host.attack(villager);
		assertFalse(EnchantedLivingHandler.isEnchanted(villager));
		assertEquals(health - 5.0F, villager.m_21223_(), 1.0E-4);
		// One more server tick carries the cleared mark to EnchantedClientState, which is read by
		// entity id.
		host.tick(1);
		assertFalse(EnchantedClientState.isEnchanted(villager.m_19879_()));
	}
}
