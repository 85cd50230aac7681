/*
 * Defines a sword that applies ARMOR_CRUSH on every hit where f_46443_ is false. On a fully
 * charged swing it calls m_5634_(1.0F) on a player attacker and may schedule a delayed echo
 * strike. onLeftClickEntity records the player's charge in swingCharge, and m_7579_ removes and
 * reads that value when the hit lands. An echo needs m_46803_ at the attacker's block position to
 * be 6 or below, and the sword to be off the player's cooldown. ShadowEchoStrikeManager is then
 * asked to strike with half the attack damage after 20 ticks, and a 20-tick cooldown is set.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.mcreator.thedulling.event.ShadowEchoStrikeManager;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

public class CosmicGoldSwordItem extends SwordItem {
	private static final UUID BLOCK_REACH_UUID = UUID.fromString("6d7e2b3a-6b8c-4a8f-9c7f-2e2b8c4f1b21");
	/**
	 * Highest value from m_46803_ at the attacker's position that still counts as dark enough for
	 * an echo.
	 */
	private static final int LOW_LIGHT_MAX = 6;
	private static final int ECHO_DELAY_TICKS = 20;
	/**
	 * While this cooldown runs, charged hits still apply ARMOR_CRUSH and call m_5634_ but schedule
	 * no echo.
	 */
	private static final int ECHO_COOLDOWN_TICKS = 20;
	/**
	 * Fraction of attack damage used for the echo, with a floor of 1 point.
	 */
	private static final double ECHO_RATIO = 0.5;
	/**
	 * Server-side attack charge per player, read at the start of the swing before it is reset.
	 */
	private final Map<Player, Float> swingCharge = new WeakHashMap<>();

	public CosmicGoldSwordItem() {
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
				return 8f;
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
		}, 3, -2.4f, new Item.Properties().m_41486_());
	}

	@Override
	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
		// Recorded only when f_46443_ is false, and keyed weakly by player. A click whose swing
		// never reaches m_7579_ leaves its entry until the next click overwrites it.
		if (!player.m_9236_().f_46443_)
			swingCharge.put(player, player.m_36403_(0.0F));
		return super.onLeftClickEntity(stack, player, entity);
	}

	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		Multimap<Attribute, AttributeModifier> original = super.m_7167_(slot);
		if (slot != EquipmentSlot.MAINHAND)
			return original;

		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(original);
		builder.put(ForgeMod.BLOCK_REACH.get(), new AttributeModifier(BLOCK_REACH_UUID, "Cosmic Gold block reach", 0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));
		return builder.build();
	}

	@Override
	public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		boolean result = super.m_7579_(stack, target, attacker);
		Level level = attacker.m_9236_();
		if (level.f_46443_)
			return result;

		// Applied for 100 ticks before the charge check, so weak swings get it too.
		target.m_7292_(new MobEffectInstance(ThedullingModMobEffects.ARMOR_CRUSH.get(), 100, 0));
		// Non-player attackers have no recorded charge and are always treated as fully charged.
		boolean fullyCharged = true;
		if (attacker instanceof Player player) {
			Float charge = swingCharge.remove(player);
			// Falls back to the live charge when no click was recorded. The 0.99 threshold also
			// accepts values just under 1.
			fullyCharged = (charge != null ? charge : player.m_36403_(0.0F)) >= 0.99F;
			if (fullyCharged)
				player.m_5634_(1.0F);
		}
		if (!fullyCharged)
			return result;

		// In low light, schedule a delayed echo strike for part of the attacker's damage
		if (level instanceof ServerLevel serverLevel) {
			BlockPos attackerPos = attacker.m_20183_();
			// Light is sampled at the attacker's block position, not the target's.
			boolean dark = level.m_46803_(attackerPos) <= LOW_LIGHT_MAX;
			if (!dark)
				return result;
			// The cooldown is checked only for players, so a mob attacker can echo on every
			// charged hit.
			if (attacker instanceof Player player && player.m_36335_().m_41519_(this))
				return result;

			// Falls back to 1.0 when the attacker has no f_22281_ attribute instance.
			double attackDamage = attacker.m_21051_(Attributes.f_22281_) != null
					? attacker.m_21051_(Attributes.f_22281_).m_22135_()
					: 1.0;
			// Example: attack damage 9 gives an echo of 4.5, while 1.5 gives 0.75, which is raised
			// to 1.
			float echoDamage = Math.max(1f, (float) (attackDamage * ECHO_RATIO));
			ShadowEchoStrikeManager.scheduleEcho(serverLevel, attacker, target, echoDamage, ECHO_DELAY_TICKS);
			if (attacker instanceof Player player)
				player.m_36335_().m_41524_(this, ECHO_COOLDOWN_TICKS);
		}
		return result;
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.cosmic_gold_sword.description_0"));
		list.add(Component.m_237113_("Also has the abilities of the Shadow and Sacred Swords."));
	}
}
