/*
 * A sword that casts a HolyBladeEntity for mana. The constructor supplies an anonymous tier and
 * sword stats. For the main hand, the attribute method adds a flat mana cost of 5 and doubles
 * block and entity reach on top of the sword's own modifiers. Using the sword on the server reads
 * the player's mana-cost attribute and spends that much through ManaPlayerData. If the payment
 * succeeds, it spawns the blade in front of the eyes moving along the look direction and plays a
 * cast sound at a slightly random pitch.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.HolyBladeEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;

public class HeavenscallerItem extends SwordItem {
	/**
	 * Fixed UUIDs give each modifier the same identity on every call, so the one added while in
	 * the main hand can be matched and removed by that identity.
	 */
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("7ec14de8-87b5-45ee-a0dd-2b38280f6d76");
	private static final UUID BLOCK_REACH_MODIFIER_UUID = UUID.fromString("e8b8ec8a-d42f-406b-8db1-5f8395f7c6b2");
	private static final UUID ENTITY_REACH_MODIFIER_UUID = UUID.fromString("1c4b9a0c-b796-43e8-9a52-28f1724cb544");

	public HeavenscallerItem() {
		super(new Tier() {
			public int m_6609_() {
				return 0;
			}

			public float m_6624_() {
				return 4.0F;
			}

			public float m_6631_() {
				return 11.0F;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 20;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_151265_();
			}
		}, 3, -2.5f, new Item.Properties().m_41486_());
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.heavenscaller.description_0"));
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		// The sword's own modifiers are copied in first, so these additions stack with them
		// instead of replacing them.
		builder.putAll(super.getAttributeModifiers(slot, stack));
		if (slot == EquipmentSlot.MAINHAND) {
			builder.put(ThedullingModAttributes.MANA_COST.get(),
					new AttributeModifier(MANA_COST_MODIFIER_UUID, "Heavenscaller mana cost", 5.0D, AttributeModifier.Operation.ADDITION));
			builder.put(ForgeMod.BLOCK_REACH.get(),
					new AttributeModifier(BLOCK_REACH_MODIFIER_UUID, "Heavenscaller block reach", 1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL));
			builder.put(ForgeMod.ENTITY_REACH.get(),
					new AttributeModifier(ENTITY_REACH_MODIFIER_UUID, "Heavenscaller entity reach", 1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL));
		}
		return builder.build();
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Anything other than a server player gets a success result with the stack unchanged,
		// without spending mana or spawning a blade.
		if (!(player instanceof ServerPlayer serverPlayer))
			return InteractionResultHolder.m_19092_(stack, true);

		// Cost is rounded up and never negative; e.g. 5.2 becomes 6.
		// The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
		int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_((Attribute) ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 5.0D : 0)));
		// Mana is spent before the blade is created, so a blade appears only after the payment
		// succeeds.
		if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
			return InteractionResultHolder.m_19100_(stack);

		HolyBladeEntity blade = new HolyBladeEntity((EntityType<HolyBladeEntity>) ThedullingModEntities.HOLY_BLADE.get(), level);
		blade.setOwnerPlayer(serverPlayer);

		double spawnDistance = 0.9D;
		// The blade starts 0.9 along the normalized look vector from a point 0.12 below eye
		// height; looking straight up, it spawns 0.78 above the eyes.
		double spawnY = serverPlayer.m_20188_() - 0.12D;
		Vec3 dir = serverPlayer.m_20154_().m_82541_();
		blade.m_7678_(serverPlayer.m_20185_() + dir.f_82479_ * spawnDistance, spawnY + dir.f_82480_ * spawnDistance,
				serverPlayer.m_20189_() + dir.f_82481_ * spawnDistance, serverPlayer.m_146908_(), serverPlayer.m_146909_());
		// The initial velocity is the look direction scaled to a length of 0.34 per tick.
		blade.m_20256_(dir.m_82490_(0.34D));
		level.m_7967_(blade);

		SoundEvent cast = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "holybladecast"));
		// A missing sound entry only skips the sound; the blade has already been spawned.
		if (cast != null) {
			// The pitch is drawn uniformly from 0.95 up to, but not including, 1.05.
			float pitchJitter = 0.95F + level.f_46441_.m_188501_() * 0.1F;
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), cast, SoundSource.PLAYERS, 1.0F, pitchJitter);
		}
		return InteractionResultHolder.m_19096_(stack);
	}
}
