package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.InfectionStateData;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

class SacreligiousCoreBlockTest {
	private static boolean told(Host host, String text) {
		return host.player.receivedMessages.stream().map(Component::getString).anyMatch(text::equals);
	}

	private static void placeCore(Host host, BlockPos pos) {
		host.overworld.m_7731_(pos, ThedullingModBlocks.SACRELIGIOUS_CORE.get().m_49966_(), 3);
		ThedullingModBlocks.SACRELIGIOUS_CORE.get().m_6402_(host.overworld, pos, host.overworld.m_8055_(pos), host.player, ItemStack.f_41583_);
	}

	@Test
	void withoutATenebriteTotemTheCoreDoesNothingButExplain() {
		Host host = Host.start();
		InfectionStateData.setInfectionActive(host.overworld, true);

		placeCore(host, new BlockPos(0, 64, 0));

		assertTrue(told(host, "The Core needs Tenebrite blocks above and below it to work."));
		assertTrue(InfectionStateData.isInfectionActive(host.overworld));
	}

	@Test
	void betweenTenebriteItEndsTheInfectionAndBreakingItBringsItBack() {
		Host host = Host.start();
		InfectionStateData.setInfectionActive(host.overworld, true);
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos.m_7494_(), ThedullingModBlocks.TENEBRITE.get().m_49966_(), 3);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.TENEBRITE.get().m_49966_(), 3);

		placeCore(host, pos);
		assertFalse(InfectionStateData.isInfectionActive(host.overworld));
		assertTrue(told(host, "Your world is safe, for now..."));

		ThedullingModBlocks.SACRELIGIOUS_CORE.get().m_5707_(host.overworld, pos, host.overworld.m_8055_(pos), host.player);
		assertTrue(InfectionStateData.isInfectionActive(host.overworld));
		host.tick(401);
		assertTrue(told(host, "Your only source of protection is gone. You have their attention now. Write your eulogy."));
	}
}
