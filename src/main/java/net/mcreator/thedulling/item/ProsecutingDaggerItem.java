/*
 * Makes a main-hand dagger whose use launches the player along their look direction, paid for with
 * mana. On the server the cost is computed the same way as the other mana items: the player's
 * MANA_COST attribute, raised to at least 0 and rounded, where this dagger in the main hand adds
 * 2. Once paid, the method sets the player's motion, starts a short cooldown, and writes three
 * public-key flags into the player's persistent data. It also draws a particle burst and a trail
 * and plays a sound.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ProsecutingDaggerItem extends SwordItem {

	private static final int DASH_COOLDOWN_TICKS = 5;
	private static final double DASH_SPEED = 1.9D;

	/**
	 * These keys are public and are written into player persistent data; the values stored are
	 * true, 2 and 60.
	 */
	public static final String TAG_ACTIVE = "thedulling_prosecuting_dagger_leap_active";
	public static final String TAG_ARM_TICKS = "thedulling_prosecuting_dagger_arm_ticks";
	public static final String TAG_TIMEOUT = "thedulling_prosecuting_dagger_timeout";

	/**
	 * A constant UUID keeps the modifier's identity stable even though m_7167_ builds a new
	 * AttributeModifier object on every main-hand call.
	 */
	private static final UUID MANA_COST_UUID = UUID.fromString("6f5972ce-b347-45be-bca1-625ab6f0c5ad");

	public ProsecutingDaggerItem() {
		super(new Tier() {
			@Override
			public int m_6609_() {
				return 2664;
			}

			@Override
			public float m_6624_() {
				return 4f;
			}

			@Override
			public float m_6631_() {
				return 3f;
			}

			@Override
			public int m_6604_() {
				return 4;
			}

			@Override
			public int m_6601_() {
				return 18;
			}

			@Override
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.PROSECUTOR_CORE.get()));
			}
		}, 3, -2f, new Item.Properties().m_41486_());
	}

	/**
	 * Any slot other than MAINHAND gets the inherited map returned as is; MAINHAND gets a copy of
	 * it with +2 ADDITION on MANA_COST added.
	 */
	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		Multimap<Attribute, AttributeModifier> base = super.m_7167_(slot);
		if (slot != EquipmentSlot.MAINHAND)
			return base;

		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(base);
		builder.put(ThedullingModAttributes.MANA_COST.get(), new AttributeModifier(MANA_COST_UUID, "Prosecuting Dagger mana cost", 2f, AttributeModifier.Operation.ADDITION));
		return builder.build();
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		// Use from the off hand always passes, so only the main-hand dagger can dash.
		if (hand != InteractionHand.MAIN_HAND)
			return InteractionResultHolder.m_19098_(stack);
		// Unlike the early pass results, an active cooldown returns m_19100_.
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(stack);
		Vec3 dir = player.m_20154_();
		// A look vector whose m_82556_ is below 1.0E-4 is rejected before it reaches m_82541_, so
		// the dash never uses a degenerate direction.
		if (dir.m_82556_() < 1.0E-4D)
			return InteractionResultHolder.m_19098_(stack);
		dir = dir.m_82541_();
		if (!world.f_46443_) {
			if (!(player instanceof ServerPlayer serverPlayer))
				return InteractionResultHolder.m_19098_(stack);
			// The mana is taken before any motion is applied; a cost of 0 skips spending, and a
			// failed spend ends the use with no dash and no cooldown.
			int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get())));
			if (manaCost > 0) {
				if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
					return InteractionResultHolder.m_19100_(stack);
			}

			// If dir has length 1, the impulse has length 1.9; for example, looking straight along
			// +x gives a motion of (1.9, 0, 0).
			Vec3 impulse = dir.m_82490_(DASH_SPEED);
			player.m_20256_(impulse);
			player.m_6853_(false);
			player.f_19789_ = 0.0F;
			player.f_19864_ = true;
			player.m_36335_().m_41524_(this, DASH_COOLDOWN_TICKS);
			// The flags go into player persistent data rather than onto the item stack, so they
			// stay with the player.
			CompoundTag data = player.getPersistentData();
			data.m_128379_(TAG_ACTIVE, true);
			data.m_128405_(TAG_ARM_TICKS, 2);
			data.m_128405_(TAG_TIMEOUT, 60);
			if (world instanceof ServerLevel serverLevel) {
				serverLevel.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.1D, player.m_20189_(), 28, 0.28D, 0.12D, 0.28D, 0.03D);
				// Sixteen single particles spread with t = i/15 from 0 to 1, trailing from the
				// player's feet backwards along the dash direction: i = 0 sits at the player and i
				// = 15 sits 1.2 blocks behind.
				for (int i = 0; i < 16; i++) {
					double t = i / 15.0D;
					double px = player.m_20185_() - dir.f_82479_ * t * 1.2D;
					double py = player.m_20186_() + 0.1D - dir.f_82480_ * t * 1.2D;
					double pz = player.m_20189_() - dir.f_82481_ * t * 1.2D;
					serverLevel.m_8767_(ParticleTypes.f_123796_, px, py, pz, 1, 0.02D, 0.02D, 0.02D, 0.0D);
				}
			}
			world.m_5594_(null, player.m_20183_(), SoundEvents.f_12191_, SoundSource.PLAYERS, 0.95f, 0.95f);
		}

		// The client skips the server block and reaches this line directly, passing its own level
		// flag to m_19092_.
		return InteractionResultHolder.m_19092_(stack, world.f_46443_);
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		// The translated description line is added after the inherited tooltip lines.
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.prosecuting_dagger.description_0"));
	}
}
