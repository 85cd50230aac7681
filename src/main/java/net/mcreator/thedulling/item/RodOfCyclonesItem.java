/*
 * Defines a rod that launches a cyclone entity in the direction the player faces, paid for in mana
 * from the player's mana cost attribute, which the rod raises by 2 in the main hand. On the server
 * the use handler checks the cooldown, spends mana, and places the cyclone just in front of the
 * player at about a third of their height. It then hands the cyclone the look vector to fly along
 * and sets a 5-tick cooldown. Durability drops by one per cast unless a player ability flag is
 * set.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.CycloneEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RodOfCyclonesItem extends Item {
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("0c8f9d84-7fd6-4f7d-9d39-5d2dcb5e7f77");

	public RodOfCyclonesItem() {
		super(new Item.Properties().m_41503_(125).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_cyclones.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack itemstack = player.m_21120_(hand);
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(itemstack);
		// On the client the use reports success without casting; the server does the rest.
		if (world.m_5776_())
			return InteractionResultHolder.m_19092_(itemstack, true);
		if (!(player instanceof ServerPlayer serverPlayer))
			return InteractionResultHolder.m_19100_(itemstack);
		// The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
		int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 2.0D : 0)));
		if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
			return InteractionResultHolder.m_19100_(itemstack);
		Vec3 look = player.m_20154_();
		// Drops the vertical part of the look vector so the spawn offset stays level.
		Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
		// Looking straight up or down leaves no horizontal direction, so fall back to the body yaw
		if (flat.m_82556_() < 1.0E-6D)
			flat = Vec3.m_82498_(0.0F, player.m_146908_());
		flat = flat.m_82541_();
		// Starts at the player's feet, goes up 35% of their height (0.63 blocks for a 1.8-tall
		// player), then 0.9 blocks along the normalized level direction.
		Vec3 spawnPos = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.35D, 0.0D).m_82549_(flat.m_82490_(0.9D));
		CycloneEntity cyclone = new CycloneEntity(ThedullingModEntities.CYCLONE.get(), world);
		cyclone.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, player.m_146908_(), 0.0F);
		// Motion is set from the full look vector and the player before the cyclone enters the
		// world.
		cyclone.shootFlat(look, player);
		world.m_7967_(cyclone);
		world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 1.3F);
		// Only 5 ticks, so the rod can fire about four times a second.
		player.m_36335_().m_41524_(this, 5);
		// The durability loss is skipped while this ability flag is set.
		if (!player.m_150110_().f_35937_) {
			itemstack.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
		}
		return InteractionResultHolder.m_19092_(itemstack, false);
	}

	@Override
	public boolean m_6832_(ItemStack itemstack, ItemStack repairStack) {
		// Thulite shards repair the rod; other materials defer to the base item.
		return repairStack.m_150930_(ThedullingModItems.THULITE_SHARD.get()) ? true : super.m_6832_(itemstack, repairStack);
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(super.getAttributeModifiers(slot, stack));
		// Only the main hand gets the +2 cost; the base modifiers for all slots are passed
		// through.
		if (slot == EquipmentSlot.MAINHAND) {
			builder.put(ThedullingModAttributes.MANA_COST.get(), new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Cyclones mana cost", 2.0D, AttributeModifier.Operation.ADDITION));
		}
		return builder.build();
	}
}
