/*
 * Builds frostleaf armor pieces on an inline ArmorMaterial that the abstract constructor gives
 * ArmorItem along with each piece's type. The four nested classes fix the type and return a
 * texture, frostleaf_layer_2 for Leggings and frostleaf_layer_1 for the rest. Its scale of 20 and
 * table of 2, 5, 6, 2 sit below both other armor sets shown, and its last two methods both return
 * 0.0f.
 */
package net.mcreator.thedulling.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Armor whose full set is checked by FrostleafArmorEvents; the pieces themselves only protect.
 */
public abstract class FrostleafItem extends ArmorItem {
	/**
	 * A fresh material per piece, with the same values each time, so one edit here reaches every
	 * piece.
	 */
	public FrostleafItem(ArmorItem.Type type, Item.Properties properties) {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Base from the table at the index m_20749_ gives for the type's m_266308_, times
				// 20: index 3 gives 11 × 20 = 220. Indexes past 3 would throw.
				return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 20;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
				// Same index, no scaling; index 1 returns 5.
				return new int[]{2, 5, 6, 2}[type.m_266308_().m_20749_()];
			}

			@Override
			public int m_6646_() {
				return 18;
			}

			@Override
			public SoundEvent m_7344_() {
				// Shares the netherite equip sound id with BattlemageItem.
				return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.armor.equip_netherite"));
			}

			@Override
			public Ingredient m_6230_() {
				return Ingredient.m_151265_();
			}

			@Override
			public String m_6082_() {
				return "frostleaf";
			}

			@Override
			public float m_6651_() {
				return 0.0f;
			}

			@Override
			public float m_6649_() {
				return 0.0f;
			}
		}, type, properties);
	}

	public static class Helmet extends FrostleafItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/frostleaf_layer_1.png";
		}
	}

	public static class Chestplate extends FrostleafItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/frostleaf_layer_1.png";
		}
	}

	public static class Leggings extends FrostleafItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/frostleaf_layer_2.png";
		}
	}

	public static class Boots extends FrostleafItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/frostleaf_layer_1.png";
		}
	}
}
