package net.mcreator.thedulling.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class DeepwraithEntityTest {
	@Test
	void theShieldItRaisesAgainstAnArrowFromTheFrontBlocksThatArrow() {
		Host host = Host.start();
		// A still wraith (NoAI) facing south, a sword in hand and a shield in the other, its shield down.
		DeepwraithEntity wraith = ThedullingModEntities.DEEPWRAITH.get().m_20615_(host.overworld);
		wraith.m_7678_(0.5, -60, 0.5, 0, 0);
		wraith.m_21557_(true);
		wraith.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
		wraith.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
		host.overworld.m_7967_(wraith);
		// An arrow shot at it from three blocks in front, as a dispenser shoots one.
		Arrow arrow = new Arrow(host.overworld, 0.5, -59, 3.5);
		arrow.m_6686_(0, 0, -1, 1.5f, 0);
		host.overworld.m_7967_(arrow);
		host.tick(5);
		assertEquals(wraith.m_21233_(), wraith.m_21223_());
	}
}
