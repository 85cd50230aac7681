/*
 * Builds armor pieces whose numbers come from an anonymous ArmorMaterial created inside the
 * constructor and handed to ArmorItem along with the slot type and properties. The only concrete
 * piece, the nested chestplate, fixes its type and supplies one texture path.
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
 * Armor whose chestplate abilities live in PraetorChestplateAbilities.
 */
public abstract class PraetorItem extends ArmorItem {
	public PraetorItem(ArmorItem.Type type, Item.Properties properties) {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Picks the table entry at the index m_20749_ yields for the type's slot and
				// multiplies it by 33, so index 2 gives 16 × 33 = 528. An index outside 0 to 3
				// would throw ArrayIndexOutOfBoundsException.
				return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 33;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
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
				return Ingredient.m_151265_();
			}

			@Override
			public String m_6082_() {
				return "praetor";
			}

			@Override
			public float m_6651_() {
				return 2.0f;
			}

			@Override
			public float m_6649_() {
				return 0.1f;
			}
		}, type, properties);
	}

	public static class Chestplate extends PraetorItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			// Returns the layer 1 path for any stack, entity, slot or type string passed in.
			return "thedulling:textures/models/armor/praetor_layer_1.png";
		}
	}
}
