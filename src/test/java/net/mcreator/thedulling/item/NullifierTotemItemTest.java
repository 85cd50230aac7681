/*
 * Checks the nullifier totem. A use on a stone floor raises one heart tied to the player, stores
 * that heart's UUID in the player's persistent data and starts a cooldown. A second use after 21
 * ticks leaves exactly one live heart, a new one, and the first heart is removed.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.NullifierHeartEntity;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

class NullifierTotemItemTest {
	/**
	 * Counts only hearts not yet removed, so the replaced heart drops out of the second count even
	 * if it is still listed in the world.
	 */
	private static List<NullifierHeartEntity> hearts(Host host) {
		List<NullifierHeartEntity> found = new ArrayList<>();
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof NullifierHeartEntity heart && !heart.m_213877_())
				found.add(heart);
		return found;
	}

	@Test
	void useRaisesAHeartOwnedByTheHolderAndANewUseReplacesTheOldHeart() {
		Host host = Host.start();
		// A 25 by 25 stone floor at y 63 lies under the player at y 64.
		for (int x = -12; x <= 12; x++)
			for (int z = -12; z <= 12; z++)
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
		host.player.m_6034_(0.5D, 64.0D, 0.5D);
		Item totem = ThedullingModItems.NULLIFIER_TOTEM.get();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(totem));

		assertTrue(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND).m_19077_());
		List<NullifierHeartEntity> first = hearts(host);
		assertEquals(1, first.size());
		assertTrue(first.get(0).isTotemHeart());
		assertEquals(host.player.m_20148_(), first.get(0).getTotemOwnerUUID().get());
		// The key is read by its literal name and must hold the same UUID as the live heart.
		UUID stored = host.player.getPersistentData().m_128342_("TheDullingActiveNullifierTotemHeart");
		assertEquals(first.get(0).m_20148_(), stored);
		assertTrue(host.player.m_36335_().m_41519_(totem));

		// The result of the second use is not asserted, only its effect on the hearts.
		host.tick(21);
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
		List<NullifierHeartEntity> second = hearts(host);
		assertEquals(1, second.size());
		// Reference comparison: the surviving heart is a different object from the first.
		assertFalse(second.get(0) == first.get(0));
		assertTrue(first.get(0).m_213877_());
	}
}
