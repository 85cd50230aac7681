/*
 * Handles the Rod of Saws, which spends mana and launches a sawblade entity that travels flat
 * along the ground in the direction the player faces. The client returns at once, while the server
 * pays the cost of 2 from the main-hand modifier, or 2 added by hand in the off hand. It then
 * builds a horizontal unit direction and spawns the blade just ahead of the player's feet. After
 * that it plays a sound with slightly random pitch and takes durability unless the player can
 * build instantly. There is no cooldown, so uses are limited only by mana and durability.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.SawbladeEntity;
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

public class RodOfSawsItem extends Item {
	/**
	 * A fixed UUID keeps the mana cost modifier's identity the same across rebuilds of the
	 * attribute map.
	 */
	private static final java.util.UUID MANA_COST_MODIFIER_UUID = java.util.UUID.fromString("2d1b0d6e-9f4b-44c8-bc40-0c7a4d1c1c27");

	public RodOfSawsItem() {
		super(new Item.Properties().m_41503_(122).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_saws.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack heldItem = player.m_21120_(hand);

		if (world.m_5776_()) {
			return InteractionResultHolder.m_19092_(heldItem, true);
		}

		if (player instanceof ServerPlayer serverPlayer) {
			// The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
			int manaCost = Mth.m_14165_(Math.max(0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 2D : 0)));
			// A failed mana payment stops the use before any blade, sound or durability loss.
			if (!ManaPlayerData.spendMana(serverPlayer, manaCost)) {
				return InteractionResultHolder.m_19100_(heldItem);
			}

			Vec3 look = player.m_20154_();
			// Dropping the vertical part of the look vector makes the blade travel level even when
			// the player looks up or down.
			Vec3 flat = new Vec3(look.f_82479_, 0D, look.f_82481_);
			// Looking almost straight up or down leaves a horizontal length below 0.001. The
			// direction is then rebuilt from the yaw alone with pitch 0, so it is never near zero.
			if (flat.m_82556_() < 1.0E-6D) {
				flat = Vec3.m_82498_(0F, player.m_146908_());
			}
			// Normalising to unit length makes the 0.95 offset an exact distance in blocks.
			flat = flat.m_82541_();
			// Facing +Z while standing at (0, 64, 0), the blade spawns at (0, 64.1, 0.95).
			Vec3 spawnPos = player.m_20182_()
					.m_82520_(0D, 0.1D, 0D)
					.m_82549_(flat.m_82490_(0.95D));

			SawbladeEntity sawblade = new SawbladeEntity(ThedullingModEntities.SAWBLADE.get(), world);
			// The blade takes the player's yaw with pitch 0, which matches its flat travel.
			sawblade.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, player.m_146908_(), 0F);
			sawblade.setOwnerEntity(player);
			sawblade.setTravelDirection(flat);
			sawblade.setHurtDullAllies(true);
			world.m_7967_(sawblade);

			world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_11998_, SoundSource.PLAYERS, 0.85F, 0.95F + world.f_46441_.m_188501_() * 0.15F);

			// Players with the instant-build ability, as in creative mode, use the rod without
			// losing durability.
			if (!player.m_150110_().f_35937_) {
				heldItem.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
			}

			return InteractionResultHolder.m_19092_(heldItem, false);
		}

		return InteractionResultHolder.m_19100_(heldItem);
	}

	@Override
	public boolean m_6832_(ItemStack repairableInstance, ItemStack repairCandidate) {
		return repairCandidate.m_150930_(ThedullingModItems.GAZE_ROD.get()) || super.m_6832_(repairableInstance, repairCandidate);
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(super.getAttributeModifiers(slot, stack));
		if (slot == EquipmentSlot.MAINHAND) {
			builder.put(ThedullingModAttributes.MANA_COST.get(),
					new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Saws mana cost", 2D, AttributeModifier.Operation.ADDITION));
		}
		return builder.build();
	}
}
