/*
 * Checks Justice's two extra effects on a hit. Condemnation lands only on the entity struck, not
 * on a second player nearby. A fully charged hit sends a wave that hurts a villager further along
 * the look direction. Both tests wait 20 ticks before the attack so the swing is charged.
 */
package net.mcreator.thedulling.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;

/**
 * {@link JusticeCombatEvents}.
 */
class JusticeCombatEventsTest {
	@Test
	void aJusticeSwingCondemnsOnlyTheEntityItStruck() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.JUSTICE.get()));
		// Two extra server players join the same level, and only struck is attacked, so swept must
		// end with no condemnation.
		ServerPlayer struck = new ServerPlayer(host.server, host.overworld, "Struck");
		host.server.addPlayer(struck);
		ServerPlayer swept = new ServerPlayer(host.server, host.overworld, "Swept");
		host.server.addPlayer(swept);

		host.tick(20);

		host.attack(struck);
		assertNull(swept.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()));
		// 100 is the condemnation's remaining duration in ticks right after the hit.
		assertEquals(100, struck.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()).m_19557_());
	}

	@Test
	void aFullyChargedJusticeHitSendsAWaveAlongTheLook() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.JUSTICE.get()));
		host.player.m_6034_(0.5D, -60.0D, 0.5D);
		// Yaw and pitch of 0 face along positive z, where struck stands at z 2 and beyond at z
		// 6.5.
		host.player.m_146922_(0.0F);
		host.player.m_146926_(0.0F);
		Villager struck = new Villager(EntityType.f_20492_, host.overworld);
		struck.m_6034_(0.5D, -60.0D, 2.0D);
		host.overworld.m_7967_(struck);
		Villager beyond = new Villager(EntityType.f_20492_, host.overworld);
		beyond.m_6034_(0.5D, -60.0D, 6.5D);
		host.overworld.m_7967_(beyond);

		host.tick(20);
		host.attack(struck);
		// After 12 ticks the wave has reached the far villager, which has lost exactly 5.
		host.tick(12);
		assertEquals(beyond.m_21233_() - 5.0F, beyond.m_21223_(), 1.0E-4);
	}
}
