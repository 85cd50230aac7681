package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

class TemperanceItemTest {
	@Test
	void aFullyChargedTemperanceHitDealsItsNineDamage() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.TEMPERANCE.get()));
		Mob target = (Mob) ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(host.overworld);
		target.m_6034_(host.player.m_20185_() + 1.5, host.player.m_20186_(), host.player.m_20189_());
		host.overworld.m_7967_(target);
		// One attack a second: wait for the swing to charge.
		host.tick(25);
		float before = target.m_21223_();
		host.player.m_5706_(target);
		// 1 for the hand, 5 for the weapon and 3 for its tier.
		assertEquals(before - 9.0F, target.m_21223_(), 1.0E-4);
	}
}
