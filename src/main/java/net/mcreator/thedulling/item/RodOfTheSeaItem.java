/*
 * Defines a common rod with 115 durability that, on use, spends mana and launches a
 * WaterBoltEntity along the player's look. On the server the cost is read from the MANA_COST
 * attribute, which getAttributeModifiers raises by 1 while the rod is in the main hand. Only after
 * spendMana succeeds is the bolt spawned with the player as owner. The sound then plays and the
 * stack takes one durability.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.WaterBoltEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RodOfTheSeaItem extends Item {
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("4b9d2f65-f8d8-4490-9313-9b6aeb6fc6d3");
	public RodOfTheSeaItem() {
		super(new Item.Properties().m_41503_(115).m_41497_(Rarity.COMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_the_sea.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// The client side returns success without acting; the bolt and the mana charge exist only
		// on the server.
		if (world.m_5776_())
			return InteractionResultHolder.m_19092_(stack, true);
		if (player instanceof ServerPlayer serverPlayer) {
			// The +1 modifier below makes this rod's base cost 1 when held alone; negative totals
			// clamp to 0 and fractions round up.
			// The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
			int manaCost = Mth.m_14165_(Math.max(0.0, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 1.0 : 0)));
			if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
				return InteractionResultHolder.m_19100_(stack);
			Vec3 look = player.m_20154_();
			// The bolt starts 0.7 blocks ahead of the eye along the look vector.
			Vec3 spawnPos = player.m_146892_().m_82549_(look.m_82490_(0.7));
			WaterBoltEntity bolt = new WaterBoltEntity(ThedullingModEntities.WATER_BOLT.get(), world);
			bolt.m_5602_(player);
			bolt.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
			// Aims from the player's pitch and yaw with speed 1.35 and no spread.
			bolt.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, 1.35f, 0.0f);
			world.m_7967_(bolt);
			world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_11821_, SoundSource.PLAYERS, 0.9f, 1.15f + world.f_46441_.m_188501_() * 0.1f);
			// Players with the instant-build ability flag keep full durability; the callback runs
			// when the stack breaks.
			if (!player.m_150110_().f_35937_)
				stack.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
			return InteractionResultHolder.m_19092_(stack, false);
		}
		return InteractionResultHolder.m_19100_(stack);
	}

	@Override
	public boolean m_6832_(ItemStack itemstack, ItemStack repairitem) {
		// Accepts one fixed vanilla item as repair material, besides whatever the base class
		// allows.
		return repairitem.m_150930_(Items.f_42695_) || super.m_6832_(itemstack, repairitem);
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(super.getAttributeModifiers(slot, stack));
		// The cost modifier applies only in the main hand; an off-hand use adds the same cost when
		// it casts.
		if (slot == EquipmentSlot.MAINHAND)
			builder.put(ThedullingModAttributes.MANA_COST.get(), new AttributeModifier(MANA_COST_MODIFIER_UUID,
					"Rod of the Sea mana cost", 1.0, AttributeModifier.Operation.ADDITION));
		return builder.build();
	}
}
