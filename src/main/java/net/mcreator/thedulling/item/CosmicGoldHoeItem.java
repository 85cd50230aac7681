/*
 * Defines a hoe with a hold-to-charge ability. Its tier is built from fixed constants, with the
 * cosmic gold ingot as the tier's ingredient. Starting use is refused while the item's cooldown
 * runs. Otherwise use begins, and each tick of holding counts the elapsed ticks. Once 20 ticks
 * have passed, the server starts a pulse through CosmicGoldHoePulseEvents and sets a 300-tick
 * cooldown. In the main hand the item also scales block reach by 1.5.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.event.CosmicGoldHoePulseEvents;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

public class CosmicGoldHoeItem extends HoeItem {
	/**
	 * A fixed UUID, so the reach modifier built on every call is the same modifier each time
	 * rather than a new one.
	 */
	private static final UUID BLOCK_REACH_UUID = UUID.fromString("4c9d7a1e-0e8b-4b3e-8a41-2c6f9f3b1d22");
	/**
	 * Ticks the use must be held before the pulse fires, measured as 72000 minus the remaining use
	 * count.
	 */
	private static final int CHARGE_TICKS = 20;
	private static final int COOLDOWN_TICKS = 300; // 15 seconds

	public CosmicGoldHoeItem() {
		// The tier values are constants that match the other cosmic gold tools in every method
		// except m_6631_, which is 0 here.
		super(new Tier() {
			@Override
			public int m_6609_() {
				return 4320;
			}

			@Override
			public float m_6624_() {
				return 16f;
			}

			@Override
			public float m_6631_() {
				return 0f;
			}

			@Override
			public int m_6604_() {
				return 4;
			}

			@Override
			public int m_6601_() {
				return 33;
			}

			@Override
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.COSMIC_GOLD_INGOT.get()));
			}
		}, 0, -1f, new Item.Properties().m_41486_());
	}

	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		Multimap<Attribute, AttributeModifier> original = super.m_7167_(slot);
		// Only the main-hand slot gets the extra reach; every other slot gets the parent's map
		// unchanged.
		if (slot != EquipmentSlot.MAINHAND)
			return original;

		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(original);
		// MULTIPLY_TOTAL with 0.5 scales the final reach by 1.5, so a reach of 4.5 becomes 6.75.
		builder.put(ForgeMod.BLOCK_REACH.get(), new AttributeModifier(BLOCK_REACH_UUID, "Cosmic Gold block reach", 0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));
		return builder.build();
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// While the item is on cooldown the use is refused through m_19100_, so no charge can
		// start.
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(stack);
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// A very long use duration, so holding does not end on its own; m_5929_ subtracts the
		// remaining count from this value to get the ticks held.
		return 72000;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.NONE;
	}

	@Override
	public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
		super.m_5929_(level, living, stack, remainingUseDuration);
		if (!(living instanceof Player player))
			return;
		if (player.m_36335_().m_41519_(this))
			return;
		// Example: 72000 minus a remaining count of 71980 gives usedTicks 20, which reaches
		// CHARGE_TICKS and fires.
		int usedTicks = this.m_8105_(stack) - remainingUseDuration;
		if (usedTicks < CHARGE_TICKS)
			return;
		// The pulse and cooldown happen only when f_46443_ is false and the holder is a
		// ServerPlayer. The cooldown set here makes the check above stop later ticks. m_5810_
		// below runs on both sides either way.
		if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
			CosmicGoldHoePulseEvents.startPulse(serverPlayer);
			player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
		}
		player.m_5810_();
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237113_("Hold RMB to fertilize surrounding flora. 15s cooldown."));
	}
}
