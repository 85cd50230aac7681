/*
 * Greater healing staff: a use passes 8.0F to m_5634_, plays a sound, then starts an item cooldown
 * of 80 through m_36335_. Use is refused while that tracker already holds this item, or when
 * m_21223_ is at or above m_21233_. The price is the MANA_COST attribute; getAttributeModifiers
 * adds 9 only in the mainhand slot, and m_7203_ adds that 9 itself whenever the main-hand item is
 * not this rod. Spending, effect and durability happen only when m_5776_ is false and the player
 * is a ServerPlayer.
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraftforge.registries.ForgeRegistries;

public class RodOfGreaterHealingItem extends Item {

	/**
	 * A fixed UUID keeps the 9-point mainhand modifier's identity the same across every map this
	 * class builds.
	 */
	private static final UUID MAINHAND_MANA_COST_UUID = UUID.fromString("0e64a322-1b17-4d73-a2e0-2d2b04ff3101");

	public RodOfGreaterHealingItem() {
		super(new Item.Properties().m_41503_(195).m_41497_(Rarity.RARE));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_greater_healing.description_0"));
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		Multimap<Attribute, AttributeModifier> base = super.getAttributeModifiers(slot, stack);
		// Non-mainhand slots return the parent map untouched, with no copy.
		if (slot != EquipmentSlot.MAINHAND)
			return base;

		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(base);
		builder.put(
				ThedullingModAttributes.MANA_COST.get(),
				new AttributeModifier(MAINHAND_MANA_COST_UUID, "Rod of Greater Healing mana cost", 9.0D, AttributeModifier.Operation.ADDITION)
		);
		return builder.build();
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		// These checks run on both sides, before any mana logic, so a refused use costs nothing.
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(stack);

		if (player.m_21223_() >= player.m_21233_())
			return InteractionResultHolder.m_19100_(stack);

		if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
			double rawCost = player.m_21133_(ThedullingModAttributes.MANA_COST.get());
			// The test is on the main-hand item, not on the hand used. Using the rod from the off
			// hand while a different item is in the main hand adds 9. For example, a base of 0
			// gives a cost of 9, the same as a mainhand use.
			if (player.m_21120_(InteractionHand.MAIN_HAND).m_41720_() != this)
				rawCost += 9.0D;
			// Negative totals cost 0, and a total such as 9.3 rounds up to 10.
			int manaCost = Mth.m_14165_(Math.max(0.0D, rawCost));
			if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
				return InteractionResultHolder.m_19100_(stack);

			player.m_5634_(8.0F);
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), (SoundEvent)
					ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.amethyst_block.break")), SoundSource.PLAYERS, 1.0F, 1.0F);
			// The cooldown starts only after a successful payment, so a failed spend leaves the
			// rod usable at once.
			player.m_36335_().m_41524_(this, 80);

			if (!player.m_150110_().f_35937_)
				stack.m_41622_(1, player, p -> p.m_21190_(hand));
		}

		// The flag is the m_5776_ value, so the two sides report the same holder with different
		// flags. A server call that is not a ServerPlayer also reaches here, with a success result
		// and nothing done.
		return InteractionResultHolder.m_19092_(stack, level.m_5776_());
	}

	@Override
	public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
		return repair.m_41720_() == ThedullingModItems.PLANGENT_SHARD.get() || super.m_6832_(toRepair, repair);
	}
}
