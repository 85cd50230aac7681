/*
 * Basic healing staff that works only from the main hand. A use passes 4.0F to m_5634_ and starts
 * a cooldown of 20 on this item. The price is the MANA_COST attribute alone, since off-hand use
 * returns early. A shared lazily built map supplies the 3-point modifier for MAINHAND. The
 * affordability check runs on both sides through getCurrentMana, but only the server path spends
 * mana, applies the effect and damages the stack. Creative players pass both mana checks and take
 * no damage.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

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

public class RodOfHealingItem extends Item {

	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("9c4c67e7-3db7-4fb6-a13f-4b89f749fdd5");
	/**
	 * Built once, on first use (the mod's attributes are registered after its items), and shared;
	 * in the mainhand this map replaces the base modifiers entirely instead of being added to them.
	 */
	private static Multimap<Attribute, AttributeModifier> MAINHAND_ATTRIBUTES;

	public RodOfHealingItem() {
		super(new Item.Properties().m_41503_(115).m_41497_(Rarity.RARE));
	}

	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		// The map is created on the first MAINHAND query and reused afterwards. Other slots never
		// touch it.
		if (slot == EquipmentSlot.MAINHAND && MAINHAND_ATTRIBUTES == null)
			MAINHAND_ATTRIBUTES = ImmutableMultimap.<Attribute, AttributeModifier>builder()
					.put(ThedullingModAttributes.MANA_COST.get(),
							new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Healing mana cost", 3.0D, AttributeModifier.Operation.ADDITION))
					.build();
		// For MAINHAND, the parent's modifiers are not included at all.
		return slot == EquipmentSlot.MAINHAND ? MAINHAND_ATTRIBUTES : super.m_7167_(slot);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		// Off-hand use returns the m_19098_ holder at once, so the off-hand price never needs the
		// extra 3 added that the sibling rods add.
		if (hand != InteractionHand.MAIN_HAND)
			return InteractionResultHolder.m_19098_(stack);

		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(stack);

		if (player.m_21223_() >= player.m_21233_())
			return InteractionResultHolder.m_19100_(stack);

		// Creative players skip the mana check and durability loss.
		int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get())));
		// This read-only check lets either side refuse early. For example, a cost of 3 with 2 mana
		// stored fails here, before the server ever calls spendMana.
		if (!player.m_150110_().f_35937_ && ManaPlayerData.getCurrentMana(player) < manaCost)
			return InteractionResultHolder.m_19100_(stack);

		// Everything that changes state is confined to this branch.
		if (!level.m_5776_()) {
			if (!(player instanceof ServerPlayer serverPlayer))
				return InteractionResultHolder.m_19100_(stack);

			// Payment is taken again here because the earlier check only read the balance. A
			// failed spend still stops the heal.
			if (!player.m_150110_().f_35937_ && !ManaPlayerData.spendMana(serverPlayer, manaCost))
				return InteractionResultHolder.m_19100_(stack);

			// The heal happens before the cooldown starts, and neither runs unless payment
			// succeeded.
			player.m_5634_(4.0F);
			player.m_36335_().m_41524_(this, 20);
			if (!player.m_150110_().f_35937_)
				stack.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
		}

		// Returns success with the m_5776_ flag, matching the pattern in RodOfGreaterHealingItem.
		return InteractionResultHolder.m_19092_(stack, level.m_5776_());
	}

	@Override
	public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
		return repair.m_150930_(ThedullingModItems.ELDERWOOD_ROD.get()) || super.m_6832_(toRepair, repair);
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_healing.description_0"));
	}
}
