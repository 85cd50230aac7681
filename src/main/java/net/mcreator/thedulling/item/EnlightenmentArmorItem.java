/*
 * Armor whose chestplate, while worn and ticked on the server, strips harmful status effects and
 * lengthens each newly gained beneficial effect by half. An anonymous armor material passed to the
 * super constructor fixes the stats shared by every piece. The tick handler keeps a comma-joined
 * list of beneficial effect IDs seen on the previous tick in the player's persistent data. It
 * compares that list with the current effects and then overwrites it, so each effect is boosted
 * once when it appears rather than on every tick.
 */
package net.mcreator.thedulling.item;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class EnlightenmentArmorItem extends ArmorItem {
	public EnlightenmentArmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Indexes a four-entry table by the slot index of the armor type and scales the
				// entry by 60, so an entry of 16 yields 960.
				return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 60;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
				return new int[]{4, 10, 12, 4}[type.m_266308_().m_20749_()];
			}

			@Override
			public int m_6646_() {
				return 25;
			}

			@Override
			public SoundEvent m_7344_() {
				return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.azalea_leaves.break"));
			}

			@Override
			public Ingredient m_6230_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.DULLSPORE.get()));
			}

			@Override
			public String m_6082_() {
				return "enlightenment_armor";
			}

			@Override
			public float m_6651_() {
				return 3f;
			}

			@Override
			public float m_6649_() {
				return 0.3f;
			}
		}, type, properties);
	}

	/**
	 * Key in the player's persistent data holding the comma-joined beneficial effect IDs from the
	 * last chestplate tick; onArmorTick is the only code here that reads or writes it.
	 */
	private static final String TAG_SEEN_BENEFICIAL = "EnlightenmentSeenBeneficial";

	/**
	 * Null or empty input gives an empty set, and empty pieces are dropped, so "a,,b" decodes to
	 * {a, b}. Registry IDs contain no commas, so encoding and decoding round-trip.
	 */
	private static Set<String> decodeEffectSet(String raw) {
		Set<String> out = new HashSet<>();
		if (raw == null || raw.isEmpty())
			return out;
		for (String part : raw.split(",")) {
			if (!part.isEmpty())
				out.add(part);
		}
		return out;
	}

	private static String encodeEffectSet(Set<String> set) {
		return String.join(",", set);
	}

	/**
	 * Scales in double arithmetic so large inputs cannot overflow int, then clamps. For example,
	 * 200 becomes 300, and 2,000,000,000 gives 3,000,000,000, which is capped at
	 * Integer.MAX_VALUE; Math.max keeps the result from dropping below the input.
	 */
	private static int amplifyDurationByHalf(int duration) {
		long boosted = Math.round(duration * 1.5);
		return (int) Math.min(Integer.MAX_VALUE, Math.max(duration, boosted));
	}

	public static class Chestplate extends EnlightenmentArmorItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41486_());
		}

		@Override
		public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
			super.m_7373_(itemstack, level, list, flag);
			list.add(Component.m_237115_("item.thedulling.enlightenment_armor_chestplate.description_0"));
		}

		@Override
		public void onArmorTick(ItemStack stack, Level level, Player player) {
			super.onArmorTick(stack, level, player);
			if (level.f_46443_)
				return;

			CompoundTag data = player.getPersistentData();
			// Beneficial effects missing from this set were gained since the last tick and qualify
			// for the boost.
			Set<String> previousBeneficial = decodeEffectSet(data.m_128461_(TAG_SEEN_BENEFICIAL));
			// Rebuilt on every tick and only beneficial effects active now are stored, so an
			// effect that expires and later returns is boosted again.
			Set<String> currentBeneficial = new HashSet<>();

			// iterate current effects
			for (MobEffectInstance inst : new HashSet<>(player.m_21220_())) {
				// The loop walks a copy of the active effects because removing a harmful effect
				// changes the player's effect collection mid-iteration.
				MobEffect effect = inst.m_19544_();
				ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
				// Effects without a registry key are skipped entirely: they are neither removed
				// nor tracked.
				if (id == null)
					continue;
				String key = id.toString();
				// Harmful effects are removed and never recorded.
				if (effect.m_19483_() == MobEffectCategory.HARMFUL) {
					player.m_21195_(effect);
					continue;
				}
				if (effect.m_19483_() == MobEffectCategory.BENEFICIAL) {
					currentBeneficial.add(key);
					if (!previousBeneficial.contains(key)) {
						// The re-added instance keeps the amplifier and remaining flags and only
						// lengthens the duration, so 600 ticks become 900. Since its key is now
						// stored, later ticks leave it alone.
						player.m_7292_(new MobEffectInstance(effect, amplifyDurationByHalf(inst.m_19557_()), inst.m_19564_(),
								inst.m_19571_(), inst.m_19572_(), inst.m_19575_()));
					}
				}
			}
			// Replaces the stored list, which drops effects that have ended.
			data.m_128359_(TAG_SEEN_BENEFICIAL, encodeEffectSet(currentBeneficial));
		}
		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/enlightenmentrobe_layer_1.png";
		}
	}
}
