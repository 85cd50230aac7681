/*
 * Defines a rod that casts conviction chains through ConvictionChainsManager, paid for in mana per
 * cast. The use handler checks the cooldown, asks the manager how many targets a cast would hit,
 * and gives up at no cost if there are none. Otherwise it spends mana and casts, then sets a
 * 60-tick cooldown and takes one point of wear only when the cast reports at least one target.
 * Holding the rod in the main hand adds 6 to the player's mana cost attribute.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ConvictionChainsManager;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class RodOfConvictionItem extends Item {
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("2d155bd7-f8a2-4d3c-b2f8-ec94fa232e4d");

	public RodOfConvictionItem() {
		super(new Item.Properties().m_41503_(225).m_41486_().m_41497_(Rarity.EPIC));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_conviction.description_0"));
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(super.getAttributeModifiers(slot, stack));
		if (slot == EquipmentSlot.MAINHAND) {
			// Adds 6 to the mana cost attribute while the rod is in the main hand; the base item's
			// modifiers for every slot are kept.
			builder.put(ThedullingModAttributes.MANA_COST.get(), new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Conviction mana cost", 6.0D, AttributeModifier.Operation.ADDITION));
		}
		return builder.build();
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack itemstack = player.m_21120_(hand);
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(itemstack);
		if (!(player instanceof ServerPlayer serverPlayer))
			return InteractionResultHolder.m_19092_(itemstack, true);
		// A preview, so a cast with nothing in range is refused before any mana is spent.
		int affected = ConvictionChainsManager.previewTargetCount(serverPlayer);
		if (affected <= 0)
			return InteractionResultHolder.m_19100_(itemstack);
		double manaCostValue = player.m_21133_(ThedullingModAttributes.MANA_COST.get());
		// Attribute modifiers only cover the main hand, so an off-hand cast adds the rod's cost itself.
		if (hand == InteractionHand.OFF_HAND && !player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(this))
			manaCostValue += 6.0D;
		// Clamped at 0 and rounded up: a total of 6.5 costs 7.
		int manaCost = Mth.m_14165_(Math.max(0.0D, manaCostValue));
		if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
			return InteractionResultHolder.m_19100_(itemstack);
		// The real cast; its count is checked again, and the cooldown and durability apply only
		// when it is positive.
		affected = ConvictionChainsManager.cast(serverPlayer);
		if (affected <= 0)
			return InteractionResultHolder.m_19100_(itemstack);
		player.m_36335_().m_41524_(this, 60);
		itemstack.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
		return InteractionResultHolder.m_19096_(itemstack);
	}

	@Override
	public boolean m_6832_(ItemStack itemstack, ItemStack repairStack) {
		// Verglasteel ingots repair the rod; other materials defer to the base item.
		return repairStack.m_150930_(ThedullingModItems.VERGLASTEEL_INGOT.get()) ? true : super.m_6832_(itemstack, repairStack);
	}
}
