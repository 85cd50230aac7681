/*
 * Builds each battlemage armor piece on a material supplied inline: the abstract constructor
 * passes an anonymous ArmorMaterial, together with the piece's type, to ArmorItem. The four nested
 * classes only fix that type and return a texture path. Helmet, Chestplate and Boots draw from
 * battlemage_layer_1 and Leggings alone from battlemage_layer_2.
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
 * Armor whose full set is checked by BattlemageArmorEvents; the pieces themselves only protect.
 */
public abstract class BattlemageItem extends ArmorItem {
	/**
	 * A new material object is made for every piece, but all hold the same values, so a change
	 * here reaches all four.
	 */
	public BattlemageItem(ArmorItem.Type type, Item.Properties properties) {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Picks a base from the four-entry table by the index m_20749_ gives for the
				// type's m_266308_ and scales it by 25; index 2 gives 16 × 25 = 400. An index
				// outside 0 to 3 would throw.
				return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 25;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
				// Same index into a separate table, unscaled: index 1 gives 6.
				return new int[]{3, 6, 7, 3}[type.m_266308_().m_20749_()];
			}

			@Override
			public int m_6646_() {
				return 20;
			}

			@Override
			public SoundEvent m_7344_() {
				// Looked up by id in Forge's sound registry on each call rather than held in a
				// field.
				return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.armor.equip_netherite"));
			}

			@Override
			public Ingredient m_6230_() {
				return Ingredient.m_151265_();
			}

			@Override
			public String m_6082_() {
				return "battlemage";
			}

			@Override
			public float m_6651_() {
				return 1.0f;
			}

			@Override
			public float m_6649_() {
				return 0.0f;
			}
		}, type, properties);
	}

	public static class Helmet extends BattlemageItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/battlemage_layer_1.png";
		}
	}

	public static class Chestplate extends BattlemageItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/battlemage_layer_1.png";
		}
	}

	public static class Leggings extends BattlemageItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/battlemage_layer_2.png";
		}
	}

	public static class Boots extends BattlemageItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/battlemage_layer_1.png";
		}
	}
}
