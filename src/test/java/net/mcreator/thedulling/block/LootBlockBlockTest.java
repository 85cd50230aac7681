/*
 * Fills a loot block's entity with a boss name, a stack of five items plus an empty stack, and 30
 * experience, then reads that saved tag into the block entity found after placing the block again.
 * The display name must be built from the boss name. After the player uses the block with an empty
 * hand, the block must be gone and the world must hold exactly the five items and 30 experience as
 * dropped entities.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.entity.LootBlockBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class LootBlockBlockTest {
	@Test
	void keepsTheBossLootThroughASaveAndReleasesItWhenUsed() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(3, 64, 3);
		host.overworld.m_7731_(pos, ThedullingModBlocks.LOOT_BLOCK.get().m_49966_(), 3);
		LootBlockBlockEntity loot = assertInstanceOf(LootBlockBlockEntity.class, host.overworld.m_7702_(pos));
		// The empty stack sits next to the real one; only stacks of the counted item are summed
		// below, so it leaves the expected 5 unchanged.
		loot.setBossLoot(Component.m_237113_("The Demigod"), List.of(new ItemStack(Items.f_42616_, 5), ItemStack.f_41583_), 30);

		CompoundTag saved = loot.m_187482_();
		// The block is set again and the saved tag is loaded into whatever block entity is then
		// found there, so the name and loot checked next come through the saved tag.
		host.overworld.m_7731_(pos, ThedullingModBlocks.LOOT_BLOCK.get().m_49966_(), 3);
		LootBlockBlockEntity reloaded = assertInstanceOf(LootBlockBlockEntity.class, host.overworld.m_7702_(pos));
		reloaded.m_142466_(saved);
		assertEquals("The Demigod's Loot Block", reloaded.getLootBlockDisplayName().getString());

		// The player uses the block with an empty hand.
		host.player.f_8941_.m_7179_(host.player, host.overworld, ItemStack.f_41583_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));

		assertTrue(host.overworld.m_8055_(pos).m_60795_());
		int emeralds = 0;
		int xp = 0;
		List<Entity> entities = new ArrayList<>();
		// Entities are copied into a list before being inspected. Item stacks are summed by count
		// and orbs by value, so split stacks or several orbs still add up to 5 and 30.
		host.overworld.getAllEntities().forEach(entities::add);
		for (Entity e : entities) {
			if (e instanceof ItemEntity item && item.m_32055_().m_150930_(Items.f_42616_))
				emeralds += item.m_32055_().m_41613_();
			if (e instanceof ExperienceOrb orb)
				xp += orb.m_20801_();
		}
		assertEquals(5, emeralds);
		assertEquals(30, xp);
	}
}
