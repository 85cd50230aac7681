package net.mcreator.thedulling.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * {@link JusticeCombatEvents}.
 */
class JusticeCombatEventsTest {
	@Test
	void aJusticeSwingCondemnsOnlyTheEntityItStruck() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.JUSTICE.get()));
		ServerPlayer struck = new ServerPlayer(host.server, host.overworld, "Struck");
		host.server.addPlayer(struck);
		ServerPlayer swept = new ServerPlayer(host.server, host.overworld, "Swept");
		host.server.addPlayer(swept);

		// Both players are in place before the swing, so only the one passed to attack may end up
		// condemned.
		host.tick(20);

		host.attack(struck);
		assertNull(swept.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()));
		// The struck player gets condemnation lasting exactly 100 ticks, and the other gets none
		// at all.
		assertEquals(100, struck.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()).m_19557_());
	}
}
