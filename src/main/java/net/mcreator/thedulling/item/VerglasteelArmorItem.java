/*
 * Builds a four-piece armor set from an anonymous ArmorMaterial created in each constructor call
 * and passed to ArmorItem with the slot type and properties. Each nested class fixes one type and
 * returns one texture path: layer 2 for the leggings and layer 1 for the rest. The material's
 * ingredient is a stack of the item registered as ThedullingModItems.VERGLASTEEL_INGOT.
 */
package net.mcreator.thedulling.item;

import net.mcreator.thedulling.init.ThedullingModItems;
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
 * Verglasteel armor; the four-piece bonus lives in VerglasteelSetBonusHandler.
 */
public abstract class VerglasteelArmorItem extends ArmorItem {
	public VerglasteelArmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Scales the slot's table entry by 33, giving 429, 495, 528 and 363 for indexes 0
				// to 3; any other index throws.
				return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 33;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
				// Shares the {3, 6, 8, 3} table with the other sets, read by the same index
				// without scaling.
				return new int[]{3, 6, 8, 3}[type.m_266308_().m_20749_()];
			}

			@Override
			public int m_6646_() {
				return 15;
			}

			@Override
			public SoundEvent m_7344_() {
				return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.armor.equip_netherite"));
			}

			@Override
			public Ingredient m_6230_() {
				// get runs on each call, so the ingot must be registered by the time this is
				// asked, not when the armor is built.
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.VERGLASTEEL_INGOT.get()));
			}

			@Override
			public String m_6082_() {
				return "verglasteel_armor";
			}

			@Override
			public float m_6651_() {
				return 2.0f;
			}

			@Override
			public float m_6649_() {
				return 0.0f;
			}
		}, type, properties);
	}

	public static class Helmet extends VerglasteelArmorItem {
		/**
		 * Every piece builds its own material through the shared constructor.
		 */
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/verglasteel_armor_layer_1.png";
		}
	}

	public static class Chestplate extends VerglasteelArmorItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/verglasteel_armor_layer_1.png";
		}
	}

	public static class Leggings extends VerglasteelArmorItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			// Leggings are the only piece here using the layer 2 file.
			return "thedulling:textures/models/armor/verglasteel_armor_layer_2.png";
		}
	}

	public static class Boots extends VerglasteelArmorItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/verglasteel_armor_layer_1.png";
		}
	}
}
