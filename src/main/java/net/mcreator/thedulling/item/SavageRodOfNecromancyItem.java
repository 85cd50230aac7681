/*
 * Implements a rod that spends mana to summon a minion. On use, the MANA_COST attribute value is
 * clamped at zero, passed through Mth.m_14165_ and charged through ManaPlayerData.spendMana.
 * RodOfNecromancyMinionManager.spawnSavageSkeletonMinion then creates the minion, and a failed
 * spawn refunds the cost. In the main hand, getAttributeModifiers adds +6 to MANA_COST, and
 * off-hand use without a rod in the main hand adds the same 6 by hand.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.RodOfNecromancyMinionManager;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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

public class SavageRodOfNecromancyItem extends Item {
	/**
	 * A fixed UUID gives the main-hand modifier the same identity each time getAttributeModifiers
	 * is queried.
	 */
	private static final UUID MANA_COST_UUID = UUID.fromString("c60dc708-9d60-4422-8c6b-73de161f7e0d");

	public SavageRodOfNecromancyItem() {
		super(new Item.Properties().m_41503_(300).m_41497_(Rarity.EPIC));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Nothing is spent on the m_5776_ side; all work happens after the ServerPlayer and
		// ServerLevel checks.
		if (world.m_5776_()) {
			return InteractionResultHolder.m_19090_(stack);
		}
		if (!(player instanceof ServerPlayer serverPlayer) || !(world instanceof ServerLevel serverLevel)) {
			return InteractionResultHolder.m_19100_(stack);
		}
		// With a rod in the main hand, this value already includes its +6 modifier. The off-hand
		// surcharge covers the case where the rod is not there, so the cost stays base plus 6 in
		// every hand combination.
		double rawCost = player.m_21133_(ThedullingModAttributes.MANA_COST.get());
		if (hand == InteractionHand.OFF_HAND && !(player.m_21205_().m_41720_() instanceof SavageRodOfNecromancyItem)) {
			rawCost += 6.0D;
		}
		// Example: a raw value of 6.0 gives 6. A negative attribute is clamped to 0 first, so the
		// cost is never negative.
		int cost = Mth.m_14165_(Math.max(0.0D, rawCost));
		// On failure, nothing is spawned and neither cooldown nor durability is applied.
		if (!ManaPlayerData.spendMana(serverPlayer, cost)) {
			return InteractionResultHolder.m_19100_(stack);
		}
		// Mana is taken before spawning, which is why a failed spawn has to give it back.
		boolean spawned = RodOfNecromancyMinionManager.spawnSavageSkeletonMinion(serverLevel, serverPlayer);
		if (!spawned) {
			// Refund the mana when no minion could be spawned
			ManaPlayerData.giveMana(serverPlayer, cost);
			return InteractionResultHolder.m_19100_(stack);
		}
		// The 160-tick cooldown and the m_41622_ call happen only after a successful spawn.
		player.m_36335_().m_41524_(this, 160);
		if (!player.m_150110_().f_35937_) {
			// The callback calls m_21190_ with the hand that held the stack.
			stack.m_41622_(1, player, owner -> owner.m_21190_(hand));
		}
		return InteractionResultHolder.m_19090_(stack);
	}

	@Override
	public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
		// SAVAGE_BONE is accepted in addition to whatever the inherited check allows.
		return repair.m_41720_() == ThedullingModItems.SAVAGE_BONE.get() || super.m_6832_(toRepair, repair);
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		Multimap<Attribute, AttributeModifier> original = super.getAttributeModifiers(slot, stack);
		// Other slots get the inherited modifiers unchanged, so the +6 applies only from the main
		// hand.
		if (slot != EquipmentSlot.MAINHAND) {
			return original;
		}
		// The inherited map is copied into a new immutable one, which also carries the extra
		// entry.
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(original);
		builder.put(ThedullingModAttributes.MANA_COST.get(), new AttributeModifier(MANA_COST_UUID, "Savage Rod of Necromancy mana cost", 6.0D, AttributeModifier.Operation.ADDITION));
		return builder.build();
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.savage_rod_of_necromancy.description_0"));
	}
}
