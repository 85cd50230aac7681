package net.mcreator.thedulling.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * The armour handlers of system/: {@link ShadowArmorEffectsHandler},
 * {@link ForbiddenFleshArmorEffectsHandler}.
 */
class ArmorEffectsHandlersTest {
	private static void wear(Host host, Item head, Item chest, Item legs, Item feet) {
		host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(head));
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(chest));
		host.player.m_8061_(EquipmentSlot.LEGS, new ItemStack(legs));
		host.player.m_8061_(EquipmentSlot.FEET, new ItemStack(feet));
	}

	private static Host darkPlace() {
		Host host = Host.start();
		host.player.m_20242_(true);
		host.player.m_6034_(0.5, 64.0, 0.5);
		host.overworld.m_46597_(new BlockPos(0, 70, 0), Blocks.f_50069_.m_49966_());
		return host;
	}

	@Test
	void theFullShadowSetInTheDarkGivesSightInvisibilityAndDoubleSpeed() {
		Host host = darkPlace();
		double base = host.player.m_21133_(Attributes.f_22279_);
		wear(host, ThedullingModItems.SHADOW_ARMOR_HELMET.get(), ThedullingModItems.SHADOW_ARMOR_CHESTPLATE.get(),
				ThedullingModItems.SHADOW_ARMOR_LEGGINGS.get(), ThedullingModItems.SHADOW_ARMOR_BOOTS.get());
		host.tick(1);
		assertNotNull(host.player.m_21124_(MobEffects.f_19611_));
		assertNotNull(host.player.m_21124_(MobEffects.f_19609_));
		assertEquals(base * 2.0, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);

		host.player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
		host.tick(1);
		assertEquals(base, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);
	}

	@Test
	void theShadowChestplateCutsDamageOnlyInTheDark() {
		Host host = darkPlace();
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.SHADOW_ARMOR_CHESTPLATE.get()));
		LivingHurtEvent dark = new LivingHurtEvent(host.player, host.overworld.m_269111_().m_269264_(), 10.0F);
		MinecraftForge.EVENT_BUS.post(dark);
		assertEquals(8.0F, dark.getAmount(), 1.0E-4F);

		host.overworld.m_46597_(new BlockPos(0, 70, 0), Blocks.f_50016_.m_49966_());
		LivingHurtEvent lit = new LivingHurtEvent(host.player, host.overworld.m_269111_().m_269264_(), 10.0F);
		MinecraftForge.EVENT_BUS.post(lit);
		assertEquals(10.0F, lit.getAmount(), 1.0E-4F);
	}

	@Test
	void shadowLeggingsRaiseTheJumpSpeed() {
		Host host = Host.start();
		host.player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ThedullingModItems.SHADOW_ARMOR_LEGGINGS.get()));
		host.player.m_20334_(0.0, 0.42, 0.0);
		MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(host.player));
		assertEquals(0.42 * Math.sqrt(1.5), host.player.m_20184_().f_82480_, 1.0E-9);
	}

	@Test
	void theFullForbiddenFleshSetSpeedsMovementAndMiningByHalf() {
		Host host = Host.start();
		double base = host.player.m_21133_(Attributes.f_22279_);
		wear(host, ThedullingModItems.FORBIDDEN_FLESH_ARMOR_HELMET.get(), ThedullingModItems.FORBIDDEN_FLESH_ARMOR_CHESTPLATE.get(),
				ThedullingModItems.FORBIDDEN_FLESH_ARMOR_LEGGINGS.get(), ThedullingModItems.FORBIDDEN_FLESH_ARMOR_BOOTS.get());
		host.tick(1);
		assertEquals(base * 1.5, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);

		PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(host.player, Blocks.f_50069_.m_49966_(), 4.0F, BlockPos.f_121853_);
		MinecraftForge.EVENT_BUS.post(speed);
		assertEquals(6.0F, speed.getNewSpeed(), 1.0E-4F);
	}
}
