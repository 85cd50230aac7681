/*
 * Stores a captured entity type on an item stack's NBT as a registry id string plus a display
 * name, and reads it back. Writers take either a live entity, storing its display name, or an
 * entity type, storing the type's description; both skip when the registry has no key. Readers
 * return an empty string or null for empty stacks and missing tags. createStoredIlk builds a fresh
 * stack from a type, and the tooltip shows whatever the readers return.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class IlkItem extends Item {
	/**
	 * Each setter writes both keys together, but hasStoredEntity looks only at the id key.
	 */
	private static final String TAG_ENTITY_ID = "IlkEntityId";
	private static final String TAG_ENTITY_NAME = "IlkEntityName";

	public IlkItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
	}

	public static boolean hasStoredEntity(ItemStack stack) {
		if (stack == null || stack.m_41619_()) {
			return false;
		}
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128441_(TAG_ENTITY_ID);
	}

	public static void setStoredEntity(ItemStack stack, LivingEntity entity) {
		if (stack == null || stack.m_41619_() || entity == null) {
			return;
		}

		ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
		if (id == null) {
			return;
		}

		CompoundTag tag = stack.m_41784_();
		tag.m_128359_(TAG_ENTITY_ID, id.toString());
		// The live entity's display name is stored, so a custom-named entity keeps that name
		// rather than its type name.
		tag.m_128359_(TAG_ENTITY_NAME, entity.m_5446_().getString());
	}

	public static String getStoredEntityId(ItemStack stack) {
		if (stack == null || stack.m_41619_()) {
			return "";
		}
		CompoundTag tag = stack.m_41783_();
		// A tag without the id key gives an empty string, which getStoredEntityType treats as
		// nothing stored.
		return tag == null ? "" : tag.m_128461_(TAG_ENTITY_ID);
	}

	public static String getStoredEntityName(ItemStack stack) {
		if (stack == null || stack.m_41619_()) {
			return "";
		}
		CompoundTag tag = stack.m_41783_();
		if (tag == null) {
			return "";
		}
		String storedName = tag.m_128461_(TAG_ENTITY_NAME);
		// An empty stored name falls back to the registry type's description, and to an empty
		// string if the id does not resolve.
		if (storedName != null && !storedName.isEmpty()) {
			return storedName;
		}
		EntityType<?> type = getStoredEntityType(stack);
		return type != null ? type.m_20676_().getString() : "";
	}

	public static void setStoredEntityType(ItemStack stack, EntityType<?> type) {
		if (stack == null || stack.m_41619_() || type == null) {
			return;
		}

		ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
		if (id == null) {
			return;
		}

		CompoundTag tag = stack.m_41784_();
		tag.m_128359_(TAG_ENTITY_ID, id.toString());
		tag.m_128359_(TAG_ENTITY_NAME, type.m_20676_().getString());
	}

	public static ItemStack createStoredIlk(EntityType<?> type) {
		if (type == null) {
			// A null type returns the shared empty stack rather than a new ILK stack.
			return ItemStack.f_41583_;
		}
		ItemStack stack = new ItemStack(ThedullingModItems.ILK.get());
		setStoredEntityType(stack, type);
		return stack;
	}

	@Nullable
	public static EntityType<?> getStoredEntityType(ItemStack stack) {
		String id = getStoredEntityId(stack);
		if (id.isEmpty()) {
			return null;
		}
		// A malformed id string makes the ResourceLocation constructor throw, so ids are expected
		// to come only from the setters above.
		return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		list.add(Component.m_237113_("RMB a Display Cage to display the captured entity."));
		// The name line may come from the fallback in getStoredEntityName, while the id line
		// always shows the raw stored string.
		if (hasStoredEntity(stack)) {
			list.add(Component.m_237113_("Captured: " + getStoredEntityName(stack)));
			list.add(Component.m_237113_("Entity ID: " + getStoredEntityId(stack)));
		} else {
			list.add(Component.m_237113_("Captured: none"));
		}
	}
}
