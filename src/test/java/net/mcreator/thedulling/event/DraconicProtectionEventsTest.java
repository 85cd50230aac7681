package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * {@link DraconicProtectionEvents}.
 */
class DraconicProtectionEventsTest {
	private static void wear(Host host, EquipmentSlot slot, ItemStack stack) {
		stack.m_41663_(ThedullingModEnchantments.DRACONIC_PROTECTION.get(), 1);
		host.player.m_8061_(slot, stack);
	}

	@Test
	void fireDamageIsCutByEightyPercentAndAttackersGetFortyInfernoTicksAPiece() {
		Host host = Host.start();
		wear(host, EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
		wear(host, EquipmentSlot.FEET, new ItemStack(Items.LEATHER_BOOTS));

		LivingHurtEvent fire = new LivingHurtEvent(host.player, host.overworld.m_269111_().m_269233_(), 10.0F);
		MinecraftForge.EVENT_BUS.post(fire);
		assertEquals(2.0F, fire.getAmount(), 1.0E-4F);

		ServerPlayer attacker = new ServerPlayer(host.server, host.overworld, "Attacker");
		host.server.addPlayer(attacker);
		LivingHurtEvent melee = new LivingHurtEvent(host.player, host.overworld.m_269111_().m_269075_(attacker), 10.0F);
		MinecraftForge.EVENT_BUS.post(melee);
		assertEquals(10.0F, melee.getAmount(), 1.0E-4F);
		assertEquals(80, InfernoHandler.getInfernoTicks(attacker));
	}

	@Test
	void newlySetFireIsPutOutOnTheNextLivingTick() {
		Host host = Host.start();
		wear(host, EquipmentSlot.CHEST, new ItemStack(Items.LEATHER_CHESTPLATE));
		host.player.m_7311_(100);
		host.tick(1);
		assertEquals(0, host.player.m_20094_());
	}
}
