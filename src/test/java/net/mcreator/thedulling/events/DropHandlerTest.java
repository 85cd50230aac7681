/*
 * Checks the Incredidull's drop by spawning the boss at 1 health and ending it in two ways. A
 * player kill must leave no item entities at once, then a loot block in the boss's block within
 * five ticks, and using that block with an empty hand must empty it and leave exactly the core. A
 * fall out of the world must drop nothing and place nothing in a box around the fall spot.
 * droppedItems scans every entity in the overworld, so the checks cover all drops, not just those
 * near the boss.
 */
package net.mcreator.thedulling.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.TheIncredidullEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * {@link DropHandler}: the Incredidull's core, which the boss loot block then keeps.
 */
class DropHandlerTest {
	/**
	 * Creates the boss, positions it and adds it to the overworld, then sets its health to 1, so a
	 * single hit or a fall finishes it.
	 */
	private static TheIncredidullEntity lastHitPointIncredidull(Host host, double x, double y, double z) {
		TheIncredidullEntity boss = ThedullingModEntities.THE_INCREDIDULL.get().m_20615_(host.overworld);
		boss.m_6034_(x, y, z);
		host.overworld.m_7967_(boss);
		boss.m_21153_(1.0F);
		return boss;
	}

	/**
	 * Keeps the item of each item entity the overworld lists; duplicates stay, so two cores would
	 * give a list of two.
	 */
	private static List<Item> droppedItems(Host host) {
		List<Item> found = new ArrayList<>();
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof ItemEntity item)
				found.add(item.m_32055_().m_41720_());
		return found;
	}

	@Test
	void theIncredidullKilledByAPlayerDropsItsCoreIntoTheLootBlock() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42388_));
		// The twenty ticks let the sword's swing recharge, so the attack below is the full swing
		// the comment describes.
		host.tick(20);
		TheIncredidullEntity boss = lastHitPointIncredidull(host, 2.5, -60.0, 0.5);
		// A full swing of a diamond sword.
		host.attack(boss);
		assertTrue(boss.m_21224_());
		assertTrue(droppedItems(host).isEmpty());

		// Four ticks later the loot block stands where the boss died; the player opens it.
		host.tick(5);
		// The boss stood at 2.5, -60, 0.5, which lies in block 2, -60, 0.
		BlockPos pos = new BlockPos(2, -60, 0);
		assertSame(ThedullingModBlocks.LOOT_BLOCK.get(), host.overworld.m_8055_(pos).m_60734_());
		host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// The empty-handed use hits the block's centre on its west face, the way a player's click
		// would.
		host.player.f_8941_.m_7179_(host.player, host.overworld, ItemStack.f_41583_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.WEST, pos, false));
		assertTrue(host.overworld.m_8055_(pos).m_60795_());
		assertEquals(List.of(ThedullingModItems.INCREDIBLE_CORE.get()), droppedItems(host));
	}

	@Test
	void otherKillersGetNoCore() {
		Host host = Host.start();
		// The boss falls out of the world.
		TheIncredidullEntity boss = lastHitPointIncredidull(host, 2.5, -130.0, 0.5);
		host.tick(10);
		assertTrue(boss.m_21224_());
		assertTrue(droppedItems(host).isEmpty());
		// The box runs x -1 to 6, y -131 to -126 and z -4 to 4 around the fall spot at 2.5, -130,
		// 0.5, and every cell must pass the same emptiness check the opened loot block passes.
		for (int x = -1; x <= 6; x++)
			for (int y = -131; y <= -126; y++)
				for (int z = -4; z <= 4; z++)
					assertTrue(host.overworld.m_8055_(new BlockPos(x, y, z)).m_60795_());
	}
}
