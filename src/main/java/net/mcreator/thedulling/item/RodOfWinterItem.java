/*
 * Throws an IceBoulderEntity along the player's view when used from the main hand. While the rod
 * is in the main hand it adds 6 to MANA_COST, and that total sets the cost. The mana check runs on
 * both sides, but mana is only spent on the server, where the throw also starts a 60-tick item
 * cooldown and takes one point of durability. Players whose m_150110_().f_35937_ is set skip the
 * mana check, the spend and the durability loss. VERGLASTEEL_INGOT repairs it.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.IceBoulderEntity;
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
import net.minecraft.world.entity.EntityType;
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

public class RodOfWinterItem extends Item {
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("6c9f6c3d-0df2-4d7e-9be3-f370cb69fe14");
	/**
	 * Built once and shared by every instance.
	 */
	private static Multimap<Attribute, AttributeModifier> MAINHAND_ATTRIBUTES;

	public RodOfWinterItem() {
		super(new Item.Properties().m_41503_(275).m_41486_().m_41497_(Rarity.RARE));
	}

	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		// Built on first use: the mod's attributes are registered after its items.
		if (slot == EquipmentSlot.MAINHAND && MAINHAND_ATTRIBUTES == null) {
			ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
			builder.put(ThedullingModAttributes.MANA_COST.get(), new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Winter mana cost", 6D, AttributeModifier.Operation.ADDITION));
			MAINHAND_ATTRIBUTES = builder.build();
		}
		// The main hand gets the cached map, and every other slot gets the default.
		return slot == EquipmentSlot.MAINHAND ? MAINHAND_ATTRIBUTES : super.m_7167_(slot);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack itemstack = player.m_21120_(hand);

		if (hand != InteractionHand.MAIN_HAND) {
			return InteractionResultHolder.m_19098_(itemstack);
		}

		// The cooldown is checked before mana, so a rod on cooldown never charges anything.
		if (player.m_36335_().m_41519_(this)) {
			return InteractionResultHolder.m_19100_(itemstack);
		}

		// Same cost formula as the Ultimate rod: the total attribute clamped to 0 and turned into
		// an int by Mth.m_14165_.
		int manaCost = Mth.m_14165_(Math.max(0.0, player.m_21133_(ThedullingModAttributes.MANA_COST.get())));
		// Early rejection using getCurrentMana on either side; the actual deduction happens only
		// through spendMana on the server.
		if (!player.m_150110_().f_35937_ && ManaPlayerData.getCurrentMana(player) < manaCost) {
			return InteractionResultHolder.m_19100_(itemstack);
		}

		if (!level.m_5776_()) {
			if (!(player instanceof ServerPlayer serverPlayer)) {
				return InteractionResultHolder.m_19100_(itemstack);
			}

			if (!player.m_150110_().f_35937_ && !ManaPlayerData.spendMana(serverPlayer, manaCost)) {
				return InteractionResultHolder.m_19100_(itemstack);
			}

			Vec3 look = player.m_20154_();
			// Eye offset m_20192_ minus 0.15 above the player's position, then 0.8 along the look
			// vector.
			Vec3 spawnPos = player.m_20182_().m_82520_(0.0, player.m_20192_() - 0.15, 0.0).m_82549_(look.m_82490_(0.8));

			IceBoulderEntity boulder = new IceBoulderEntity(ThedullingModEntities.ICE_BOULDER.get(), level);
			boulder.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, player.m_146908_(), player.m_146909_());

			double horizontalSpeed = 1.05D;
			double verticalBoost = 0.28D;
			// Horizontal speed is 1.05 times the look direction. The vertical part is damped to
			// 0.45 and raised by 0.28: looking level gives 0.28 upward, and looking straight down
			// (y = -1) gives -0.17.
			Vec3 velocity = new Vec3(look.f_82479_ * horizontalSpeed, look.f_82480_ * 0.45D + verticalBoost, look.f_82481_ * horizontalSpeed);
			boulder.m_20256_(velocity);

			level.m_7967_(boulder);
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11923_, SoundSource.PLAYERS, 1.0F, 0.5F);

			player.m_36335_().m_41524_(this, 60);

			if (!player.m_150110_().f_35937_) {
				itemstack.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
			}
		}

		// The second argument is true only on the client.
		return InteractionResultHolder.m_19092_(itemstack, level.m_5776_());
	}

	@Override
	public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
		return repair.m_41720_() == ThedullingModItems.VERGLASTEEL_INGOT.get() || super.m_6832_(toRepair, repair);
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_winter.description_0"));
	}
}
