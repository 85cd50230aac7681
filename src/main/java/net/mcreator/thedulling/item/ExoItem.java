/*
 * A four-piece armor set that, on top of the usual armor modifiers, raises the mod's MANA
 * attribute by 3 for each piece worn. Every piece shares one anonymous armor material built in the
 * constructor. The constructor also stores the piece's type, so the modifier override can tell
 * whether it is being asked about the piece's own slot. Each subclass fixes the type, adds a
 * translated tooltip line and names its texture layer.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class ExoItem extends ArmorItem {
	/**
	 * One UUID per slot index 0 to 3, so the four pieces add separate modifiers to the attribute
	 * instead of colliding on a shared ID and counting only once.
	 */
	private static final java.util.UUID[] MANA_BONUS_UUIDS = {UUID.fromString("8c94fc33-bdd4-4fb9-a9ff-7b9668f95ce1"),
			UUID.fromString("6b0ea7d1-8612-4b8d-8467-59a90119fe8d"), UUID.fromString("fd6dfbe8-7110-433a-ac78-91271f2e63de"),
			UUID.fromString("4ca5c68d-d7dd-49f4-9cc6-b526b06d4551")};
	/**
	 * Kept because the modifier override must compare the requested slot with the slot this piece
	 * occupies.
	 */
	private final ArmorItem.Type exoType;

	public ExoItem(ArmorItem.Type type, Item.Properties properties) {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Four-entry table indexed by the type's slot index and multiplied by 22; an entry
				// of 16 gives 352, and 11 gives 242.
				return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 22;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
				return new int[]{3, 4, 5, 3}[type.m_266308_().m_20749_()];
			}

			@Override
			public int m_6646_() {
				return 13;
			}

			@Override
			public SoundEvent m_7344_() {
				return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.armor.equip_elytra"));
			}

			@Override
			public Ingredient m_6230_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.RAW_ENTROPITE.get()));
			}

			@Override
			public String m_6082_() {
				return "exo";
			}

			@Override
			public float m_6651_() {
				return 0.5f;
			}

			@Override
			public float m_6649_() {
				return 0f;
			}
		}, type, properties);
		// Assigned after the super call, and Java allows no earlier assignment, so the field is
		// set before any modifier query on a constructed item.
		this.exoType = type;
	}

	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		// Only the slot the piece is worn in gets the bonus; queries for any other slot fall
		// through to the base modifiers unchanged.
		if (slot == exoType.m_266308_()) {
			ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
			// Base modifiers are copied in first so the mana bonus is added alongside them rather
			// than replacing them.
			builder.putAll(super.m_7167_(slot));
			// A flat +3 per piece, picking the UUID by the same slot index; with all four pieces
			// worn the attribute rises by 12.
			builder.put(ThedullingModAttributes.MANA.get(), new AttributeModifier(MANA_BONUS_UUIDS[exoType.m_266308_().m_20749_()], "Exo max mana bonus",
					3.0, AttributeModifier.Operation.ADDITION));
			return builder.build();
		}
		return super.m_7167_(slot);
	}

	public static class Helmet extends ExoItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties());
		}

		@Override
		public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
			super.m_7373_(itemstack, level, list, flag);
			list.add(Component.m_237115_("item.thedulling.exo_helmet.description_0"));
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/astralarmor_layer_1.png";
		}
	}

	public static class Chestplate extends ExoItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties());
		}

		@Override
		public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
			super.m_7373_(itemstack, level, list, flag);
			list.add(Component.m_237115_("item.thedulling.exo_chestplate.description_0"));
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/astralarmor_layer_1.png";
		}
	}

	public static class Leggings extends ExoItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties());
		}

		@Override
		public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
			super.m_7373_(itemstack, level, list, flag);
			list.add(Component.m_237115_("item.thedulling.exo_leggings.description_0"));
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			// The leggings are the only piece using the second texture layer; the other three use
			// layer 1.
			return "thedulling:textures/models/armor/astralarmor_layer_2.png";
		}
	}

	public static class Boots extends ExoItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties());
		}

		@Override
		public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
			super.m_7373_(itemstack, level, list, flag);
			list.add(Component.m_237115_("item.thedulling.exo_boots.description_0"));
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "thedulling:textures/models/armor/astralarmor_layer_1.png";
		}
	}
}
