/*
 * Makes a sword that, on sneak-use, makes nearby hostile living entities visible by giving them an
 * effect. The use goes through four gates in order: the player must be sneaking, the item must be
 * off cooldown, there must be at least one target, and the player must be able to pay the mana.
 * The mana price is the player's MANA_COST attribute value, and holding this sword in the main
 * hand adds 2 to that value through a modifier. Only the server applies the effects, plays the
 * sound and starts the cooldown.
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class PlangentSwordItem extends SwordItem {

	private static final double REVEAL_RANGE = 24.0D;
	private static final int GLOW_DURATION_TICKS = 200;
	private static final int COOLDOWN_TICKS = 5;
	/**
	 * A fixed UUID means every call to getAttributeModifiers hands out the same modifier identity,
	 * so the attribute sees one entry rather than a growing pile of copies.
	 */
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("b0d2d78d-7d8f-4f9f-9e63-0ecf6522a5d4");
	private static final AttributeModifier MANA_COST_MODIFIER = new AttributeModifier(MANA_COST_MODIFIER_UUID, "Plangent Sword mana cost", 2.0D, AttributeModifier.Operation.ADDITION);

	public PlangentSwordItem() {
		super(new Tier() {
			@Override
			public int m_6609_() {
				return 3900;
			}

			@Override
			public float m_6624_() {
				return 6f;
			}

			@Override
			public float m_6631_() {
				return 5f;
			}

			@Override
			public int m_6604_() {
				return 2;
			}

			@Override
			public int m_6601_() {
				return 24;
			}

			@Override
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.PLANGENT_SHARD.get()));
			}
		}, 3, -2.3f, new Item.Properties());
	}

	/**
	 * The stack-aware overload keeps every inherited modifier and adds the mana cost only for
	 * MAINHAND; any other slot gets the inherited map unchanged, wrapped in a new immutable copy.
	 */
	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(super.getAttributeModifiers(slot, stack));
		if (slot == EquipmentSlot.MAINHAND) {
			builder.put(ThedullingModAttributes.MANA_COST.get(), MANA_COST_MODIFIER);
		}
		return builder.build();
	}

	/**
	 * Reads the total attribute value, which includes this sword's +2 while it is held, and raises
	 * a negative total to 0 before rounding with Mth.m_14165_; a total of 2.0 gives 2.
	 */
	private static int getCurrentManaCost(Player player) {
		double totalCost = Math.max(0.0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get()));
		return Mth.m_14165_(totalCost);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (!player.m_6144_())
			return InteractionResultHolder.m_19098_(stack);
		// If a cooldown is still running, the use passes without charging mana.
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19098_(stack);
		if (!level.f_46443_) {
			if (!(player instanceof ServerPlayer serverPlayer))
				return InteractionResultHolder.m_19098_(stack);
			AABB box = player.m_20191_().m_82400_(REVEAL_RANGE);
			List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && e != player && !e.m_7307_(player));
			// With nobody in range the method returns before spending, so no mana is lost and no
			// cooldown starts.
			if (targets.isEmpty())
				return InteractionResultHolder.m_19098_(stack);
			int manaCost = getCurrentManaCost(player);
			// A cost of 0 skips the spend call entirely; if the spend fails the use ends with
			// m_19100_ and no cooldown is set.
			if (manaCost > 0) {
				if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
					return InteractionResultHolder.m_19100_(stack);
			}
			for (LivingEntity target : targets) {
				target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GLOW_DURATION_TICKS, 0, false, true));
			}
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 1.0F, 1.0F);
			// The cooldown is set only after a successful reveal.
			player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
		}
		return InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237113_("Sneak+RMB to reveal nearby foes."));
	}
}
