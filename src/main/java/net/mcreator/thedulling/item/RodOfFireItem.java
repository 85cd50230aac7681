/*
 * Fire staff: a paid use launches three SmallFireball entities in a horizontal fan from just ahead
 * of the eye. The price comes from the MANA_COST attribute. In the main hand,
 * getAttributeModifiers adds 1 to it; an off-hand use adds that 1 itself when the main hand holds
 * a different item. Mana is spent through ManaPlayerData.spendMana before anything spawns. After
 * spawning, a sound plays and, unless the f_35937_ flag is set, the stack loses one point. Only a
 * ServerPlayer reaches that path once m_5776_ is false; any other caller gets a fail result.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RodOfFireItem extends Item {

	/**
	 * Fixed identity for the 1-point mainhand cost modifier, shared by every map built below.
	 */
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("5b1a86c3-56fb-4e52-a126-3d31cf91d0b0");

	public RodOfFireItem() {
		super(new Item.Properties()
				.m_41487_(1)
				.m_41503_(125)
				.m_41486_()
				.m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_fire.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		if (level.m_5776_())
			return InteractionResultHolder.m_19092_(stack, true);

		// Casting needs a ServerPlayer because both spendMana and the damage callback take one.
		if (player instanceof ServerPlayer serverPlayer) {
			// Attribute-based cost with the +1 mainhand modifier included; clamped at 0 and
			// rounded up, so 1.0 costs 1 and 1.1 costs 2.
			// The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
			int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 1.0D : 0)));
			// A refused payment returns before spawnFireburst, so no fireballs, sound or damage
			// happen without mana. For example, with the rod used from the off hand, a non-rod in
			// the main hand and a base attribute of 0.5, the cost is ceil(1.5) = 2.
			if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
				return InteractionResultHolder.m_19100_(stack);

			// Spawning happens only here, after payment, so each fireball set is paid for exactly
			// once.
			spawnFireburst(level, player);
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.0F, 0.8F + level.f_46441_.m_188501_() * 0.4F);
			if (!player.m_150110_().f_35937_)
				stack.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
			return InteractionResultHolder.m_19092_(stack, false);
		}

		// A server-side call with a non-ServerPlayer player ends here with a fail result.
		return InteractionResultHolder.m_19100_(stack);
	}

	// Three fireballs fanned out horizontally around the look direction.
	private static void spawnFireburst(Level level, Player player) {
		// All three fireballs share a single spawn point 0.7 blocks ahead of the eye, so only
		// their directions differ.
		Vec3 eyePos = player.m_146892_();
		Vec3 forward = player.m_20154_().m_82541_();
		Vec3 spawnPos = eyePos.m_82549_(forward.m_82490_(0.7D));
		// The offsets of -22.5, 0 and 22.5 degrees give a 45-degree spread, with the centre shot
		// straight along the player's yaw.
		float[] yawOffsets = new float[] { -22.5F, 0.0F, 22.5F };
		for (float yawOffset : yawOffsets) {
			// Each direction is rebuilt from the player's own pitch plus the shifted yaw and
			// normalised. As a result, the fan tilts up or down with the player's aim but spreads
			// only sideways.
			Vec3 dir = Vec3.m_82498_(player.m_146909_(), player.m_146908_() + yawOffset).m_82541_();
			SmallFireball fireball = new SmallFireball(level, player, dir.f_82479_, dir.f_82480_, dir.f_82481_);
			// The position is set after construction, so the shots leave from spawnPos rather than
			// wherever the constructor placed them.
			fireball.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
			level.m_7967_(fireball);
		}
	}

	@Override
	public boolean m_6832_(ItemStack itemstack, ItemStack repair) {
		return repair.m_150930_(Items.f_42585_) || super.m_6832_(itemstack, repair);
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(super.getAttributeModifiers(slot, stack));

		// The extra 1-point MANA_COST modifier is added only for MAINHAND; the parent's modifiers
		// are kept for every slot.
		if (slot == EquipmentSlot.MAINHAND) {
			builder.put(
					ThedullingModAttributes.MANA_COST.get(),
					new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Fire mana cost", 1.0D, AttributeModifier.Operation.ADDITION)
			);
		}

		return builder.build();
	}
}
