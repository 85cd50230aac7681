/*
 * Ending staff: each use charges mana priced from the MANA_COST attribute and then passes the beam
 * to EndingBeamManager.fire. The attribute map from getAttributeModifiers and the price in m_7203_
 * must use the same amount, 4. The mainhand modifier carries the 4, and an off-hand use adds it by
 * hand. Work happens only when m_5776_ is false and both the player and the level are server
 * types. A paid use also takes one point of stack damage unless the f_35937_ ability flag is set.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.world.EndingBeamManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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

public class RodOfEndingItem extends Item {

	/**
	 * A fixed UUID gives the mainhand modifier the same identity every time getAttributeModifiers
	 * builds a new map.
	 */
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("d7b6197e-0db4-4bde-b7f4-2358d9ea1e9d");

	public RodOfEndingItem() {
		super(new Item.Properties().m_41503_(165).m_41497_(Rarity.EPIC));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_ending.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		if (level.m_5776_())
			return InteractionResultHolder.m_19092_(stack, true);

		if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel serverLevel))
			return InteractionResultHolder.m_19100_(stack);

		// The cost is read from the player's attribute, not a constant, so the +4 mainhand
		// modifier and any other sources all count. Negative totals clamp to 0 and fractions round
		// up, e.g. 3.2 costs 4.
		// The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
		int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 4.0D : 0)));
		// If spendMana returns false, the use ends with a fail result before the beam, sound or
		// damage step runs. Worked example: with a base MANA_COST of 0 and the rod in the off hand
		// while the main hand holds something else, the cost is 4. Holding a rod in both hands
		// costs no extra, because the mainhand copy already supplies the 4.
		if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
			return InteractionResultHolder.m_19100_(stack);
		Vec3 look = player.m_20154_().m_82541_();
		// The beam starts 0.55 blocks ahead of the eye along the unit look vector. For example, an
		// eye at x=10 looking along +X gives an origin at x=10.55.
		Vec3 origin = player.m_146892_().m_82549_(look.m_82490_(0.55D));
		EndingBeamManager.fire(serverLevel, player, origin, look);
		level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11860_, SoundSource.PLAYERS, 1F, 1.5F);
		if (!player.m_150110_().f_35937_)
			stack.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
		// A paid cast returns the stack with a false flag, while the m_5776_ branch above returns
		// true with no mana spent.
		return InteractionResultHolder.m_19092_(stack, false);
	}

	@Override
	public boolean m_6832_(ItemStack itemstack, ItemStack repair) {
		return repair.m_150930_(ThedullingModItems.RAW_ENTROPITE.get()) || super.m_6832_(itemstack, repair);
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(super.getAttributeModifiers(slot, stack));

		// Only the MAINHAND slot gets the extra modifier. Every other slot gets the parent's
		// modifiers copied into a new immutable map.
		if (slot == EquipmentSlot.MAINHAND) {
			builder.put(
					ThedullingModAttributes.MANA_COST.get(),
					new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Ending mana cost", 4.0D, AttributeModifier.Operation.ADDITION)
			);
		}

		return builder.build();
	}
}
