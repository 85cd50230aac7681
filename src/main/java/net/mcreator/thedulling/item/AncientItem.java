/*
 * Defines a four-piece armour set sharing one anonymous armour material, where each piece adds 3
 * to the mod's MANA attribute while worn in its own slot. A full set also gives a low-health
 * escape: the chestplate's per-tick hook calls a shared static check that, on the server, at or
 * below half health and once a cooldown kept in the player's persistent data has passed, plays a
 * sound and particles, buffs the wearer for 600 ticks and debuffs nearby living entities for 300.
 * The nested Helmet, Chestplate, Leggings and Boots classes only fix the piece type, tooltip line
 * and texture.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class AncientItem extends ArmorItem {

	/**
	 * Persistent-data key holding the game time at which the ink cloud may next fire.
	 */
	private static final String INK_CLOUD_COOLDOWN_TAG = "thedulling_ancient_ink_cloud_cd";

	/**
	 * One UUID per slot index (0 to 3), so pieces worn together each keep their own MANA modifier
	 * instead of replacing one another.
	 */
	private static final UUID[] MANA_BONUS_UUIDS = {UUID.fromString("81c7b172-1b46-4e9f-aac0-ec2d78d28201"), UUID.fromString("8f17f12b-05c6-4757-9de6-1f410865a23f"),
			UUID.fromString("353e0c0b-1c46-4f14-a0fb-4d3158b5e7b8"), UUID.fromString("7f8e17fc-57a3-49a6-8b83-bfd8dc444e0f")};

	/**
	 * Kept so m_7167_ can tell whether it is being asked about this piece's own slot.
	 */
	private final ArmorItem.Type ancientType;

	public AncientItem(ArmorItem.Type type, Item.Properties properties) {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Both arrays are indexed by the slot's index, so they must cover indices 0 to 3;
				// an index of 2 gives 16 * 21 = 336.
				return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 21;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
				// With the same indexing, an index of 2 gives 4 and an index of 0 gives 2.
				return new int[]{2, 3, 4, 2}[type.m_266308_().m_20749_()];
			}

			@Override
			public int m_6646_() {
				return 21;
			}

			@Override
			public SoundEvent m_7344_() {
				return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.slime.squish"));
			}

			@Override
			public Ingredient m_6230_() {
				// The returned ingredient is a single stack of the mod's ELDRITCH_FUNGUS block
				// item.
				return Ingredient.m_43927_(new ItemStack((ItemLike) ThedullingModBlocks.ELDRITCH_FUNGUS.get()));
			}

			@Override
			public String m_6082_() {
				return "ancient";
			}

			@Override
			public float m_6651_() {
				return 0;
			}

			@Override
			public float m_6649_() {
				return 0;
			}
		}, type, properties);

		this.ancientType = type;
	}

	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(super.m_7167_(slot));

		// The bonus is only added for the piece's own slot, so a helmet held in a hand adds
		// nothing; four worn pieces add 3 each, 12 in total.
		if (slot == this.ancientType.m_266308_()) {
			builder.put(ThedullingModAttributes.MANA.get(),
					new AttributeModifier(MANA_BONUS_UUIDS[slot.m_20749_()], "Ancient armor mana bonus", 3, AttributeModifier.Operation.ADDITION));
		}

		return builder.build();
	}

	/**
	 * Only checks the item class, so any mix of the four pieces counts as a full set.
	 */
	private static boolean isWearingFullSet(Player player) {

		ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
		ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
		ItemStack legs = player.m_6844_(EquipmentSlot.LEGS);
		ItemStack boots = player.m_6844_(EquipmentSlot.FEET);
		return head.m_41720_() instanceof AncientItem && chest.m_41720_() instanceof AncientItem && legs.m_41720_() instanceof AncientItem
				&& boots.m_41720_() instanceof AncientItem;
	}

	/**
	 * Runs on every tick that the chestplate is worn, so each early return below is cheap and the
	 * cooldown is what limits how often the effects fire.
	 */
	private static void tryTriggerInkCloud(Level level, Player player) {

		if (level.m_5776_() || !(level instanceof ServerLevel serverLevel))
			return;

		if (!AncientItem.isWearingFullSet(player))
			return;
		if (!player.m_6084_())
			return;

		// Fires at exactly half health: with a maximum of 20, a health of 10 passes and 10.5
		// returns.
		if (player.m_21223_() > player.m_21233_() * 0.5F)
			return;

		long now = level.m_46467_();
		// A missing tag reads as 0, so the first trigger for a player is never blocked.
		long nextReady = player.getPersistentData().m_128454_(INK_CLOUD_COOLDOWN_TAG);
		if (now < nextReady)
			return;
		// Written before any effect is applied: firing at time 1000 stores 1600, and every tick
		// before 1600 returns at the check above.
		player.getPersistentData().m_128356_(INK_CLOUD_COOLDOWN_TAG, now + 600);

		// A null player means the sound is sent to everyone nearby, the wearer included.
		level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12441_, SoundSource.PLAYERS, 1.2f, 1f);
		// Spawns 60 particles one block up from the player's feet, spread 1.0, 0.8 and 1.0 on the
		// three axes, at speed 0.04.
		serverLevel.m_8767_(ParticleTypes.f_123765_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 60, 1.0, 0.8, 1.0, 0.04);

		// Each wearer effect lasts 600 ticks; the amplifier of 1 on the last two gives level II.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600, 0, false, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600, 1, false, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 1, false, true));

		// The player's box is grown by 6 blocks on each horizontal side and 2 vertically; the
		// wearer and dead entities are left out.
		level.m_6443_(LivingEntity.class, player.m_20191_().m_82377_(6.0D, 2.0D, 6.0D), e -> e.m_6084_() && e != player).forEach(e -> {
			e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 300, 1, false, true));
			e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 300, 0, false, true));
		});
	}

	public static class Helmet extends AncientItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties().m_41486_());
		}

		@Override
		public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
			super.m_7373_(itemstack, level, list, flag);
			list.add(Component.m_237115_("item.thedulling.ancient_helmet.description_0"));
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/ancient_layer_1.png";
		}
	}

	public static class Chestplate extends AncientItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41486_());
		}

		@Override
		public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
			super.m_7373_(itemstack, level, list, flag);
			list.add(Component.m_237115_("item.thedulling.ancient_chestplate.description_0"));
		}

		@Override
		public void onArmorTick(ItemStack itemstack, Level world, Player entity) {
			super.onArmorTick(itemstack, world, entity);
			// Only the chestplate runs the check, so it happens once per tick rather than four
			// times, yet it still needs all four pieces worn.
			AncientItem.tryTriggerInkCloud(world, entity);
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/ancient_layer_1.png";
		}
	}

	public static class Leggings extends AncientItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties().m_41486_());
		}

		@Override
		public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
			super.m_7373_(itemstack, level, list, flag);
			list.add(Component.m_237115_("item.thedulling.ancient_leggings.description_0"));
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			// The leggings alone use the second texture layer; the other three pieces share layer
			// 1.
			return "thedulling:textures/models/armor/ancient_layer_2.png";
		}
	}

	public static class Boots extends AncientItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties().m_41486_());
		}

		@Override
		public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
			super.m_7373_(itemstack, level, list, flag);
			list.add(Component.m_237115_("item.thedulling.ancient_boots.description_0"));

		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/ancient_layer_1.png";
		}
	}

}
