/*
 * Makes a single head-slot item: the constructor passes an anonymous material, the HELMET type and
 * fresh properties to ArmorItem, and the texture is one fixed path.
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
 * Skull worn on the head; while it is worn, ProfaneSkullNoGorelickDamage keeps the wearer from
 * hurting gorelicks.
 */
public class ProfaneSkullItem extends ArmorItem {
	public ProfaneSkullItem() {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Returns 165 for whatever type is asked, unlike the set materials that index a
				// per-slot table, so nothing here can fail on an odd index.
				return 165;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
				return 2;
			}

			@Override
			public int m_6646_() {
				return 9;
			}

			@Override
			public SoundEvent m_7344_() {
				// The same registry lookup as the other armor uses, but for the generic equip
				// sound.
				return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.armor.equip_generic"));
			}

			@Override
			public Ingredient m_6230_() {
				return Ingredient.m_151265_();
			}

			@Override
			public String m_6082_() {
				return "profane_skull";
			}

			@Override
			public float m_6651_() {
				return 0f;
			}

			@Override
			public float m_6649_() {
				return 0f;
			}
		}, ArmorItem.Type.HELMET, new Item.Properties());
	}

	@Override
	public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
		// Returned for every stack and slot.
		return "thedulling:textures/models/armor/profane_skull_layer_1.png";
	}
}
