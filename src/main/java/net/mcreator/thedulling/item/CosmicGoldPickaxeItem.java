/*
 * Defines a pickaxe with three extras. It digs blocks in the minecraft:dullblock tag at double
 * speed, adds 1.5x block reach in the main hand, and switches two mob effects based on the
 * holder's head pitch. The effect logic runs on each inventory tick where f_46443_ is false, and
 * only when this exact stack is returned by m_21205_ or m_21206_. In that case, m_6047_ strips
 * both effects; otherwise a steep pitch up or down refreshes one effect and removes the other. Any
 * pitch in between leaves the current effects to run out.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;

public class CosmicGoldPickaxeItem extends PickaxeItem {
	private static final UUID BLOCK_REACH_UUID = UUID.fromString("8f2e4a4d-4c25-4c1b-9a8d-2c9d7b2a1c10");
	/**
	 * Tick count given to each fresh effect instance built in refreshEffect.
	 */
	private static final int COSMIC_EFFECT_DURATION = 100;
	/**
	 * Pitch magnitude in degrees. Pitch spans -90 to 90, so only the top and bottom 10 degrees
	 * trigger an effect.
	 */
	private static final int LOOK_THRESHOLD = 80;
	/**
	 * A tag under the minecraft namespace; blocks in it are mined twice as fast in m_8102_.
	 */
	private static final TagKey<Block> DULLBLOCK_TAG = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "dullblock"));

	public CosmicGoldPickaxeItem() {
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
				return 7f;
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
		}, 1, -2.8f, new Item.Properties().m_41486_());
	}

	@Override
	public float m_8102_(ItemStack stack, BlockState state) {
		float base = super.m_8102_(stack, state);
		// Example: a base of 16 on a tagged block returns 32, while untagged blocks keep the
		// parent's value.
		return state.m_204336_(DULLBLOCK_TAG) ? base * 2.0f : base;
	}

	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		super.m_6883_(stack, level, entity, slot, selected);
		// Effects are changed only when f_46443_ is false and the holder is a LivingEntity.
		if (level.f_46443_)
			return;
		if (!(entity instanceof LivingEntity living))
			return;
		// A reference comparison, so only this exact stack counts; the same item sitting elsewhere
		// in the inventory does nothing.
		boolean holdingThis = living.m_21205_() == stack || living.m_21206_() == stack;
		if (!holdingThis)
			return;

		// m_6047_ takes priority over pitch: while it is true, both effects are removed every tick
		// and pitch is never read.
		if (living.m_6047_()) {
			clearCosmicMotionEffects(living);
			return;
		}

		float pitch = living.m_146909_();
		// Negative pitch means looking up. Each branch removes the opposite effect, so the two are
		// never held together from this item.
		if (pitch <= -LOOK_THRESHOLD) {
			refreshEffect(living, MobEffects.f_19620_);
			living.m_21195_(MobEffects.f_19591_);
		} else if (pitch >= LOOK_THRESHOLD) {
			refreshEffect(living, MobEffects.f_19591_);
			living.m_21195_(MobEffects.f_19620_);
		}
	}

	private static void refreshEffect(LivingEntity living, MobEffect effect) {
		MobEffectInstance current = living.m_21124_(effect);
		// A replacement is added only when no instance exists, when m_19557_ is below 60, or when
		// m_19564_ is not 0. This avoids re-adding the effect on every tick.
		if (current == null || current.m_19557_() < 60 || current.m_19564_() != 0) {
			// The new instance uses COSMIC_EFFECT_DURATION, amplifier 0, and the flags false,
			// false, true.
			living.m_7292_(new MobEffectInstance(effect, COSMIC_EFFECT_DURATION, 0, false, false, true));
		}
	}

	private static void clearCosmicMotionEffects(LivingEntity living) {
		living.m_21195_(MobEffects.f_19620_);
		living.m_21195_(MobEffects.f_19591_);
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
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237113_("Look up to gain Levitation, look down to gain Slow Falling, crouch to disable."));
		list.add(Component.m_237113_("Also has the abilities of the Shadow and Sacred Pickaxes."));
	}
}
