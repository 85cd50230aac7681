/*
 * Defines a Verglasteel axe with a custom tier, plus a Forge listener that raises damage dealt
 * with it. On each server-side LivingHurtEvent, the listener checks that the direct and the
 * causing source are the same Player and that player.m_146888_() is not below m_146891_(). It also
 * checks that the main-hand stack is this axe. It then sums the ADDITION attack-damage modifiers
 * of that stack and adds half of the sum to the event amount.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.Multimap;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class VerglasteelAxeItem extends AxeItem {
	public VerglasteelAxeItem() {
		super(new Tier() {
			public int m_6609_() {
				return 2441;
			}

			public float m_6624_() {
				return 10f;
			}

			public float m_6631_() {
				return 9f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 16;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack((ItemLike) ThedullingModItems.VERGLASTEEL_INGOT.get()));
			}
		}, 1, -2.9f, new Item.Properties().m_41486_());
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.verglasteel_axe.description_0"));
	}

	@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static class FrozenAxeDamageBoost {
		@SubscribeEvent
		public static void onLivingHurt(LivingHurtEvent event) {
			// Cancelled events, amounts of zero or less and client-side entities all leave the
			// damage as it is.
			if (event.isCanceled())
				return;
			if (event.getAmount() <= 0)
				return;
			if (event.getEntity() == null)
				return;
			if (event.getEntity().m_9236_().f_46443_)
				return;
			Entity src = event.getSource().m_7639_();
			if (!(src instanceof Player player))
				return;
			// Requiring m_7640_ to equal the player drops hits where the player is only the
			// causing entity behind some other direct source.
			if (event.getSource().m_7640_() != player)
				return;
			if (player.m_146888_() < player.m_146891_())
				return;
			ItemStack held = player.m_21205_();
			if (held.m_41619_() || !(held.m_41720_() instanceof VerglasteelAxeItem))
				return;
			float weaponBonus = 0f;
			Multimap<Attribute, AttributeModifier> mods = held.m_41638_(EquipmentSlot.MAINHAND);
			// Only ADDITION modifiers under Attributes.f_22281_ are counted; other operations are
			// skipped, and a total of zero or below ends the handler with no change.
			for (AttributeModifier m : mods.get(Attributes.f_22281_)) {
				if (m.m_22217_() == AttributeModifier.Operation.ADDITION)
					weaponBonus += (float) m.m_22218_();
			}
			if (weaponBonus <= 0f)
				return;
			// For example, modifiers summing to 10 give an extra 5, so a 12-damage hit becomes 17.
			float extra = weaponBonus * 0.50f;
			event.setAmount(event.getAmount() + extra);
		}
	}
}
