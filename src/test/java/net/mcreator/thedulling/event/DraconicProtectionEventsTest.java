package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * {@link DraconicProtectionEvents}.
 */
class DraconicProtectionEventsTest {
	private static void wear(Host host, EquipmentSlot slot, ItemStack stack) {
		// Each piece gets level 1, and every piece added through here counts on its own.
		stack.m_41663_(ThedullingModEnchantments.DRACONIC_PROTECTION.get(), 1);
		host.player.m_8061_(slot, stack);
	}

	@Test
	void fireDamageIsCutByEightyPercentAndAttackersGetFortyInfernoTicksAPiece() {
		Host host = Host.start();
		wear(host, EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
		wear(host, EquipmentSlot.FEET, new ItemStack(Items.LEATHER_BOOTS));

		host.tick(1);
		// The player steps into a fire: its 1 is cut to 0.2, then the two leather pieces' armour 2:
		// 0.2 * (1 - (2 - 0.2 / 2) / 25).
		host.overworld.m_7731_(host.player.m_20183_(), Blocks.f_50083_.m_49966_(), 3);
		host.tick(1);
		// 20 less 0.1848, since 2 - 0.2 / 2 = 1.9 and 0.2 * (1 - 1.9 / 25) = 0.2 * 0.924.
		assertEquals(20.0F - 0.1848F, host.player.m_21223_(), 1.0E-4F);
		// The player steps out of it.
		host.player.m_6034_(5.5, -60.0, 0.5);

		ServerPlayer attacker = new ServerPlayer(host.server, host.overworld, "Attacker");
		host.server.addPlayer(attacker);
		attacker.m_21051_(Attributes.f_22281_).m_22100_(10.0D);
		// The swing charges fully, so the whole 10 goes into the cut below.
		host.tick(20);
		float before = host.player.m_21223_();
		attacker.m_5706_(host.player);
		// A melee blow is not cut: 10 less the armour's 0.4 of 25.
		assertEquals(10.0F * (1.0F - 0.4F / 25.0F), before - host.player.m_21223_(), 1.0E-4F);
		// Two enchanted pieces at 40 ticks each give 80.
		assertEquals(80, InfernoHandler.getInfernoTicks(attacker));
	}

	@Test
	void newlySetFireIsPutOutOnTheNextLivingTick() {
		Host host = Host.start();
		wear(host, EquipmentSlot.CHEST, new ItemStack(Items.LEATHER_CHESTPLATE));
		// The player steps into a fire that sets it alight, then out of it.
		host.overworld.m_7731_(host.player.m_20183_(), Blocks.f_50083_.m_49966_(), 3);
		host.tick(1);
		host.player.m_6034_(5.5, -60.0, 0.5);
		// One tick in the fire sets the player alight, and this tick outside it lets the handler
		// put the fire out.
		host.tick(1);
		assertEquals(0, host.player.m_20094_());
	}
}
