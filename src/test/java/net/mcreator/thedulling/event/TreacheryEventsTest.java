package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/**
 * {@link TreacheryEvents}.
 */
class TreacheryEventsTest {
	@Test
	void holdingTreacheryInEitherHandCancelsOnlyExplosionDamage() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ThedullingModItems.TREACHERY.get()));
		host.player.m_6469_(host.overworld.m_269111_().m_269036_(null, null), 6.0F);
		assertEquals(20.0F, host.player.m_21223_());
		host.tick(20);
		host.player.m_6469_(host.overworld.m_269111_().m_269264_(), 6.0F);
		assertEquals(14.0F, host.player.m_21223_());

		host.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
		host.tick(20);
		host.player.m_6469_(host.overworld.m_269111_().m_269036_(null, null), 6.0F);
		assertTrue(host.player.m_21223_() < 14.0F);
	}

	@Test
	void aLeapThatLandsExplodesHurtingOthersButNotTheLeaper() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.TREACHERY.get()));
		host.player.m_6034_(0.5, 64.0, 0.5);
		ServerPlayer bystander = new ServerPlayer(host.server, host.overworld, "Bystander");
		host.server.addPlayer(bystander);
		bystander.m_6034_(2.5, 64.0, 0.5);

		CompoundTag nbt = host.player.getPersistentData();
		nbt.m_128379_("thedulling_treachery_leap_active", true);
		host.tick(1); // nothing under the player: it falls

		assertEquals(20.0F, bystander.m_21223_());
		assertTrue(nbt.m_128471_("thedulling_treachery_leap_left_ground"));

		for (int y = 60; y <= (int) Math.floor(host.player.m_20186_()); y++)
			host.overworld.m_46597_(new BlockPos(0, y, 0), Blocks.f_50069_.m_49966_());
		host.tick(1); // lands on the stone
		assertFalse(nbt.m_128471_("thedulling_treachery_leap_active"));
		assertTrue(bystander.m_21223_() < 20.0F);
		assertEquals(20.0F, host.player.m_21223_());
	}
}
