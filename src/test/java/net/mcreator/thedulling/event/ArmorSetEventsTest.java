/*
 * Checks two full armour sets. The Battlemage set turns damage taken into mana, carrying the
 * remainder between hits. The Exo set grants moon gravity and earns mana over time while airborne.
 * After each check, one piece is removed to confirm that the bonus needs all four. Mana is set and
 * read through ManaPlayerData, and gravity is read through MoonGravityManager.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.MoonGravityManager;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Full armour set handlers of event/: {@link BattlemageArmorEvents}, {@link ExoArmorEvents}.
 */
class ArmorSetEventsTest {
	private static void wear(Host host, Item head, Item chest, Item legs, Item feet) {
		host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(head));
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(chest));
		host.player.m_8061_(EquipmentSlot.LEGS, new ItemStack(legs));
		host.player.m_8061_(EquipmentSlot.FEET, new ItemStack(feet));
	}

	/** The player falls from full health (a fall hurts through armour by the height less 3). */
	private static void hurt(Host host, float amount) {
		// Twenty ticks pass before each fall so the previous hit's hurt time cannot swallow the
		// next one.
		host.tick(20);
		host.player.m_21153_(20.0F);
		// The start height is amount + 3 blocks above the floor at -60, so the fall deals amount.
		// For example, 7 starts at -50 and gives a ten-block fall worth 7.
		host.player.m_6034_(0.5, -57.0 + amount, 0.5);
		host.tick(1);
		for (int i = 0; i < 100 && !host.player.m_20096_(); i++)
			host.tick(1);
	}

	@Test
	void theFullBattlemageSetTurnsEveryFiveDamageTakenIntoOneMana() {
		Host host = Host.start();
		wear(host, ThedullingModItems.BATTLEMAGE_HELMET.get(), ThedullingModItems.BATTLEMAGE_CHESTPLATE.get(),
				ThedullingModItems.BATTLEMAGE_LEGGINGS.get(), ThedullingModItems.BATTLEMAGE_BOOTS.get());
		ManaPlayerData.setCurrentMana(host.player, 0);

		// 7 damage gives one mana with 2 left over.
		hurt(host, 7.0F);
		assertEquals(1, ManaPlayerData.getCurrentMana(host.player));
		// The 2 left over count towards the next point.
		hurt(host, 3.0F);
		assertEquals(2, ManaPlayerData.getCurrentMana(host.player));

		host.player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
		// With the boots gone, 10 damage would otherwise be worth two mana, yet the count stays at
		// 2.
		hurt(host, 10.0F);
		assertEquals(2, ManaPlayerData.getCurrentMana(host.player));
	}

	@Test
	void theFullExoSetGivesMoonGravityAndOneManaPerTwentyTicksAirborne() {
		Host host = Host.start();
		host.player.m_20242_(true);
		host.player.m_6034_(0.5, 100.0, 0.5);
		wear(host, ThedullingModItems.EXO_HELMET.get(), ThedullingModItems.EXO_CHESTPLATE.get(),
				ThedullingModItems.EXO_LEGGINGS.get(), ThedullingModItems.EXO_BOOTS.get());
		ManaPlayerData.setCurrentMana(host.player, 0);

		host.tick(19);
		assertTrue(MoonGravityManager.hasMoonGravity(host.player));
		assertEquals(0, ManaPlayerData.getCurrentMana(host.player));
		// Nineteen airborne ticks earn nothing, and the twentieth brings the first mana.
		host.tick(1);
		assertEquals(1, ManaPlayerData.getCurrentMana(host.player));

		// Removing the helmet breaks the set, and one tick is enough for moon gravity to be
		// lifted.
		host.player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
		host.tick(1);
		assertFalse(MoonGravityManager.hasMoonGravity(host.player));
	}
}
