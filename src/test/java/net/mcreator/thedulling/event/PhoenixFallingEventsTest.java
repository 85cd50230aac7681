package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * {@link PhoenixFallingEvents}.
 */
class PhoenixFallingEventsTest {
	private static Host withBoots() {
		Host host = Host.start();
		ItemStack boots = new ItemStack(Items.LEATHER_BOOTS);
		boots.m_41663_(ThedullingModEnchantments.PHOENIX_FALLING.get(), 1);
		host.player.m_8061_(EquipmentSlot.FEET, boots);
		return host;
	}

	private static int fireballs(Host host) {
		int n = 0;
		for (Entity e : host.overworld.getAllEntities())
			if (e instanceof SmallFireball)
				n++;
		return n;
	}

	@Test
	void fallDamageIsCutToATenth() {
		Host host = withBoots();
		LivingHurtEvent fall = new LivingHurtEvent(host.player, host.overworld.m_269111_().m_268989_(), 20.0F);
		MinecraftForge.EVENT_BUS.post(fall);
		assertEquals(2.0F, fall.getAmount(), 1.0E-4F);
	}

	@Test
	void landingOnSolidGroundAfterMoreThanFiveBlocksFiresThreeFireballs() {
		Host host = withBoots();
		host.player.m_6034_(0.5, 64.0, 0.5);
		host.overworld.m_46597_(new BlockPos(0, 63, 0), Blocks.f_50069_.m_49966_());

		MinecraftForge.EVENT_BUS.post(new LivingFallEvent(host.player, 5.0F, 1.0F));
		assertEquals(0, fireballs(host));
		MinecraftForge.EVENT_BUS.post(new LivingFallEvent(host.player, 6.0F, 1.0F));
		assertEquals(3, fireballs(host));
	}
}
