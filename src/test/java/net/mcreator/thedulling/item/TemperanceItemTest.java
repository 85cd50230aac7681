package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;

class TemperanceItemTest {
	@Test
	void aTemperanceHitSplashesHalfItsDamageOntoMobsOfTheTargetsType() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.TEMPERANCE.get()));
		Villager target = new Villager(EntityType.f_20492_, host.overworld);
		// The target and its kin stand one block apart along x, both next to the wielder.
		target.m_6034_(1.5D, -60.0D, 0.5D);
		host.overworld.m_7967_(target);
		Villager kin = new Villager(EntityType.f_20492_, host.overworld);
		kin.m_6034_(2.5D, -60.0D, 0.5D);
		host.overworld.m_7967_(kin);

		// One attack a second: wait for the swing to charge.
		host.tick(25);
		// Both villagers start at 20 health, so the checks below read their losses as 9 and 4.5.
		host.attack(target);
		// 1 for the hand, 5 for the weapon and 3 for its tier; the kin takes half.
		assertEquals(20.0F - 9.0F, target.m_21223_(), 1.0E-4);
		assertEquals(20.0F - 4.5F, kin.m_21223_(), 1.0E-4);
		// The wielder, beside the target too, is of another type and no monster.
		assertEquals(host.player.m_21233_(), host.player.m_21223_(), 1.0E-4);
	}
}
