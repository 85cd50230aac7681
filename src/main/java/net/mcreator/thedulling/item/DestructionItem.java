/*
 * Sword item that, once it has been in use for exactly CHARGE_TICKS ticks, spends mana on the
 * server, starts a dash through DestructionDashHandler.startDash and then puts the item on
 * COOLDOWN_TICKS in the player's m_36335_() tracker. m_7203_ refuses to begin while that tracker
 * holds this item, and otherwise begins use with m_6672_. m_8105_ reports 72000, which lets
 * m_5929_ count elapsed ticks as 72000 minus timeLeft. The mana price comes from the MANA_COST
 * attribute, which m_7167_ adds, along with two reach modifiers, to a cached main-hand modifier
 * map. Only a ServerPlayer pays mana and dashes, and both sides call m_5810_ at the charge tick.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.event.DestructionDashHandler;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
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
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

public class DestructionItem extends SwordItem {

	/**
	 * m_5929_ tests this for equality, so the action fires on that single tick only; 30 ticks is
	 * 1.5 seconds at the standard 20 ticks per second.
	 */
	private static final int CHARGE_TICKS = 30;
	/**
	 * 160 ticks is 8 seconds at 20 ticks per second.
	 */
	private static final int COOLDOWN_TICKS = 160;
	/**
	 * Fixed, distinct UUIDs give each of the three added modifiers the same identity every time
	 * the map is built.
	 */
	private static final UUID BLOCK_REACH_UUID = UUID.fromString("8f4d8f6c-bf2a-4d83-a7ea-88d1a6d0f5a1");
	private static final UUID ENTITY_REACH_UUID = UUID.fromString("b8cb4dc5-c14a-4b8e-9e64-e7695b7992e0");
	private static final UUID MANA_COST_UUID = UUID.fromString("3b7f2d1f-3f88-4cbb-a962-6d6c5f6f3d2a");

	/**
	 * Null until the first MAINHAND query of m_7167_, then holds the immutable combined map for
	 * every later call.
	 */
	private Multimap<Attribute, AttributeModifier> destructionMainhandModifiers;

	/**
	 * The anonymous Tier returns constants, except that m_6282_ builds an Ingredient from one
	 * DESTROYER_CORE stack; that registry lookup runs each time m_6282_ is called, not at
	 * construction.
	 */
	public DestructionItem() {
		super(new Tier() {
			public int m_6609_() {
				return 4739;
			}

			public float m_6624_() {
				return 10f;
			}

			public float m_6631_() {
				return 11f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 15;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.DESTROYER_CORE.get()));
			}
		}, 3, -2.6f, new Item.Properties().m_41486_());
	}

	/**
	 * Each reach modifier uses MULTIPLY_BASE with amount 1, which adds the base-plus-additions
	 * value once more, so a reach of 5 with no other modifiers becomes 10; mana cost gets a flat
	 * +4.
	 */
	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		// Built once, on first use (the mod's attributes are registered after its items), and
		// reused; it keeps the parent sword's mainhand damage and speed modifiers and adds reach
		// and mana cost on top.
		if (slot == EquipmentSlot.MAINHAND && this.destructionMainhandModifiers == null)
			this.destructionMainhandModifiers = ImmutableMultimap.<Attribute, AttributeModifier>builder()
					.putAll(super.m_7167_(EquipmentSlot.MAINHAND))
					.put(ForgeMod.BLOCK_REACH.get(),
							new AttributeModifier(BLOCK_REACH_UUID, "Destruction block reach", 1, AttributeModifier.Operation.MULTIPLY_BASE))
					.put(ForgeMod.ENTITY_REACH.get(),
							new AttributeModifier(ENTITY_REACH_UUID, "Destruction entity reach", 1, AttributeModifier.Operation.MULTIPLY_BASE))
					.put(ThedullingModAttributes.MANA_COST.get(),
							new AttributeModifier(MANA_COST_UUID, "Destruction mana cost", 4, AttributeModifier.Operation.ADDITION))
					.build();
		// Other slots are delegated to super on every call and are never cached.
		return slot == EquipmentSlot.MAINHAND ? destructionMainhandModifiers : super.m_7167_(slot);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack itemstack = player.m_21120_(hand);

		// The entry is set in m_5929_ with COOLDOWN_TICKS; while it is present m_6672_ is skipped,
		// so no charge can start.
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(itemstack);

		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(itemstack);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// m_5929_ subtracts timeLeft from this same value, so elapsed ticks reach CHARGE_TICKS
		// when timeLeft is 71970.
		return 72000;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.NONE;
	}

	@Override
	public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int timeLeft) {
		// Non-player users can charge but never trigger anything.
		if (!(entity instanceof Player))
			return;

		Player player = (Player) entity;
		int chargeTicks = m_8105_(stack) - timeLeft;

		if (chargeTicks == CHARGE_TICKS) {
			if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
				// Negative totals clamp to 0 and fractions round up, so 3.2 costs 4 mana; a cost
				// of 0 skips spending.
				// The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
				int destructionManaCost = Mth.m_14165_(Math.max(0.0, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (player.m_7655_() == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 4 : 0)));
				// On a failed spend the use ends and the method returns before startDash and
				// before the cooldown is set, so the player can try again at once.
				if (destructionManaCost > 0 && !ManaPlayerData.spendMana(serverPlayer, destructionManaCost)) {
					entity.m_5810_();
					return;
				}

				DestructionDashHandler.startDash(serverPlayer);
				// Set only after the dash has started, so the tracker is filled only when mana was
				// paid or the cost was 0.
				player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
			}
			// Reached on the client every time, and on the server after a successful dash.
			entity.m_5810_();
		}
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.destruction.description_0"));
	}
}
