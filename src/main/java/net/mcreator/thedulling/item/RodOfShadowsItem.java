/*
 * Handles the Rod of Shadows, which spends mana and starts a shadow orb just in front of the
 * player's eyes. A use fails while the item cooldown runs. Otherwise the mana cost comes from the
 * attribute, with 6 added when the rod is only in the off hand, and the client returns success.
 * The server pays the mana, starts the orb through ShadowOrbManager along with the player, and
 * takes one durability. It then sets a 200-tick cooldown, counts the use, plays a low-pitched
 * sound and draws a ring of particles at the player's feet.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.util.ShadowOrbManager;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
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

public class RodOfShadowsItem extends Item {
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("a6bb7eb6-e6e5-4ff1-bf68-7f6818fc2a15");
	/**
	 * 200 ticks, or 10 seconds, between uses.
	 */
	private static final int COOLDOWN_TICKS = 200;

	public RodOfShadowsItem() {
		super(new Item.Properties().m_41503_(175).m_41497_(Rarity.EPIC));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_shadows.description_0"));
	}

	/**
	 * Only the main hand adds the cost of 6 on top of the base modifiers; other slots return the
	 * base map unchanged.
	 */
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		if (slot == EquipmentSlot.MAINHAND) {
			ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
			builder.putAll(super.m_7167_(slot));
			builder.put(ThedullingModAttributes.MANA_COST.get(),
					new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Shadows mana cost", 6D, AttributeModifier.Operation.ADDITION));
			return builder.build();
		}
		return super.m_7167_(slot);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack heldItem = player.m_21120_(hand);

		// While the cooldown runs, the use fails before the mana cost is even read.
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(heldItem);

		// Read on both sides but used only on the server, where it is spent.
		// The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
		int manaCost = Mth.m_14165_(Math.max(0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 6D : 0)));
		// The client reports success without spending anything.
		if (world.m_5776_())
			return InteractionResultHolder.m_19092_(heldItem, true);

		if (player instanceof ServerPlayer serverPlayer && world instanceof ServerLevel serverLevel) {
			// If mana cannot be paid, nothing spawns and no cooldown starts.
			if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
				return InteractionResultHolder.m_19100_(heldItem);

			// The orb starts 1.25 blocks along the look vector from the eyes. Looking level along
			// +X with eyes at x 10, it appears at x 11.25 at eye height.
			Vec3 spawnPos = player.m_146892_().m_82549_(player.m_20154_().m_82490_(1.25D));
			ShadowOrbManager.start(serverLevel, spawnPos, player);

			heldItem.m_41622_(1, serverPlayer, (p) -> p.m_21190_(hand));
			// The cooldown starts only after a paid use.
			player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
			player.m_36246_(Stats.f_12982_.m_12902_(this));

			// A pitch of 0.2 plays the sound far lower than normal.
			serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_11891_, SoundSource.PLAYERS, 1.0F, 0.2F);
			emitInkRing(serverLevel, player);

			return InteractionResultHolder.m_19092_(heldItem, false);
		}

		return InteractionResultHolder.m_19100_(heldItem);
	}

	/**
	 * Draws 18 particles, one every 20 degrees, on a 1.35-block circle 0.15 above the feet. Each
	 * particle gets a small vertical spread of 0.02.
	 */
	private static void emitInkRing(ServerLevel level, Player player) {
		double radius = 1.35D;
		double y = player.m_20186_() + 0.15D;
		int points = 18;
		for (int i = 0; i < points; i++) {
			double angle = (Math.PI * 2D * i) / points;
			double x = player.m_20185_() + Math.cos(angle) * radius;
			double z = player.m_20189_() + Math.sin(angle) * radius;
			level.m_8767_(ParticleTypes.f_123765_, x, y, z, 1, 0D, 0.02D, 0D, 0D);
		}
	}

	@Override
	public boolean m_6832_(ItemStack repairableInstance, ItemStack repairCandidate) {
		// Shadow steel repairs the rod, as does anything the base item accepts. The check compares
		// the item itself.
		return repairCandidate.m_41720_() == ThedullingModItems.SHADOW_STEEL.get() || super.m_6832_(repairableInstance, repairCandidate);
	}
}
