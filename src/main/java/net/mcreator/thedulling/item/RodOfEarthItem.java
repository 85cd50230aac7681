/*
 * Defines a rod that starts an earth wave from the block the player stands on, with
 * RodOfEarthWaveManager running the wave itself. The use handler works only on the server. It
 * checks the cooldown, requires the player to be on the ground atop a solid, dry face, spends mana
 * if the cost is above zero, and plays a sound. It then starts the wave at the block below the
 * player and applies a 5-tick cooldown and one point of wear. Its main-hand modifier adds 1 to the
 * mana cost attribute.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.world.RodOfEarthWaveManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.BlockState;

public class RodOfEarthItem extends Item {
	/**
	 * Ticks before the rod can be used again after a successful wave.
	 */
	private static final int COOLDOWN_TICKS = 5;
	private static final UUID ROD_OF_EARTH_MANA_COST_UUID = UUID.fromString("4f7d841f-1d63-45ff-9020-7ec2dc0f3ef6");
	/**
	 * Lazily built main-hand modifier map, shared by all stacks of this item; null until the first
	 * main-hand query.
	 */
	private Multimap<Attribute, AttributeModifier> defaultModifiers;

	public RodOfEarthItem() {
		super(new Item.Properties().m_41503_(200).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		if (slot == EquipmentSlot.MAINHAND) {
			// The modifier map is built once, on first use (the mod's attributes are registered
			// after its items), and reused on every call, since it never changes.
			if (defaultModifiers == null) {
				ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
				builder.put(ThedullingModAttributes.MANA_COST.get(),
						new AttributeModifier(ROD_OF_EARTH_MANA_COST_UUID, "thedulling.rod_of_earth.mana_cost", 1.0D, AttributeModifier.Operation.ADDITION));
				defaultModifiers = builder.build();
			}
			// For the main hand this returns only the mana cost modifier; other slots get the base
			// item's modifiers.
			return defaultModifiers;
		}
		return super.getAttributeModifiers(slot, stack);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack itemstack = player.m_21120_(hand);
		if (world.m_5776_())
			return InteractionResultHolder.m_19090_(itemstack);
		if (!(world instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer))
			return InteractionResultHolder.m_19100_(itemstack);
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(itemstack);
		// The block directly under the player's position, which is also the wave's origin.
		BlockPos onPos = player.m_20183_().m_7495_();
		BlockState onState = world.m_8055_(onPos);
		// The wave only starts while standing on the solid, dry top face of a block
		boolean solid = !onState.m_60795_() && onState.m_60819_().m_76178_() && onState.m_60783_(world, onPos, Direction.UP) && player.m_20096_();
		if (!solid)
			return InteractionResultHolder.m_19100_(itemstack);
		// The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
		double manaCostValue = player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 1.0D : 0);
		// Rounded up after clamping at 0, so a total of 1.4 costs 2 and a negative total costs 0.
		int manaCost = Mth.m_14167_((float) Math.max(0.0D, manaCostValue));
		// With a cost of 0 no spend is attempted, so the wave starts even with no mana.
		if (manaCost > 0 && !ManaPlayerData.spendMana(serverPlayer, manaCost))
			return InteractionResultHolder.m_19100_(itemstack);
		world.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 0.8F);
		// Passes the level, the caster and the origin block; the wave itself proceeds outside this
		// method.
		RodOfEarthWaveManager.start(serverLevel, serverPlayer, onPos);
		player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
		// One durability point per wave; the callback fires the break event for the hand used.
		itemstack.m_41622_(1, player, p -> p.m_21190_(hand));
		return InteractionResultHolder.m_19090_(itemstack);
	}

	@Override
	public boolean m_6832_(ItemStack itemstack, ItemStack repairStack) {
		// Gaze rods repair the rod; other materials defer to the base item.
		return repairStack.m_150930_(ThedullingModItems.GAZE_ROD.get()) ? true : super.m_6832_(itemstack, repairStack);
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		// Adds one translated description line after the base tooltip.
		list.add(Component.m_237115_("item.thedulling.rod_of_earth.description_0"));
	}
}
