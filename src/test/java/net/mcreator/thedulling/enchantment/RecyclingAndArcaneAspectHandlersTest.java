package net.mcreator.thedulling.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.EnchantedLivingHandler;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;

class RecyclingAndArcaneAspectHandlersTest {
	private static List<Item> drops(Host host) {
		List<Item> found = new ArrayList<>();
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof ItemEntity item)
				found.add(item.m_32055_().m_41720_());
		return found;
	}

	private static BlockEvent.BreakEvent breakAndesite(Host host, BlockPos pos) {
		host.overworld.m_7731_(pos, Blocks.f_50334_.m_49966_(), 3);
		BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(host.overworld, pos, Blocks.f_50334_.m_49966_(), host.player);
		event.setExpToDrop(5);
		MinecraftForge.EVENT_BUS.post(event);
		return event;
	}

	@Test
	void recyclingPickaxeTurnsAndesiteIntoCobblestoneOrWithSilkTouchStone() {
		Host host = Host.start();
		ItemStack plain = new ItemStack(Items.f_42427_);
		host.player.m_21008_(InteractionHand.MAIN_HAND, plain);
		BlockPos pos = new BlockPos(0, 64, 0);
		BlockEvent.BreakEvent untouched = breakAndesite(host, pos);
		assertEquals(5, untouched.getExpToDrop());
		assertTrue(drops(host).isEmpty());

		ItemStack recycling = new ItemStack(Items.f_42427_);
		recycling.m_41663_(ThedullingModEnchantments.RECYCLING.get(), 1);
		host.player.m_21008_(InteractionHand.MAIN_HAND, recycling);
		BlockEvent.BreakEvent recycled = breakAndesite(host, pos);
		assertEquals(0, recycled.getExpToDrop());
		assertTrue(host.overworld.m_8055_(pos).m_60795_());
		assertEquals(List.of(Blocks.f_50652_.m_5456_()), drops(host));

		recycling.m_41663_(Enchantments.f_44985_, 1);
		breakAndesite(host, new BlockPos(5, 64, 0));
		assertTrue(drops(host).contains(Blocks.f_50069_.m_5456_()));
	}

	@Test
	void arcaneAspectMeleeHitClearsTheEnchantedMark() {
		Host host = Host.start();
		Villager villager = new Villager(EntityType.f_20492_, host.overworld);
		villager.m_6034_(1.5D, 64.0D, 0.5D);
		host.overworld.m_7967_(villager);
		EnchantedLivingHandler.setEnchanted(villager, true);

		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42425_));
		MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(villager, host.overworld.m_269111_().m_269075_(host.player), 4.0F));
		assertTrue(EnchantedLivingHandler.isEnchanted(villager));

		ItemStack sword = new ItemStack(Items.f_42425_);
		sword.m_41663_(ThedullingModEnchantments.ARCANE_ASPECT.get(), 1);
		host.player.m_21008_(InteractionHand.MAIN_HAND, sword);
		LivingHurtEvent hit = new LivingHurtEvent(villager, host.overworld.m_269111_().m_269075_(host.player), 4.0F);
		MinecraftForge.EVENT_BUS.post(hit);
		assertFalse(EnchantedLivingHandler.isEnchanted(villager));
		assertEquals(4.0F, hit.getAmount(), 1.0E-4);
	}
}
