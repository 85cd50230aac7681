// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.event;

import java.util.Collection;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemAttributeModifierEvent extends Event {
	private final ItemStack stack;
	private final EquipmentSlot slotType;
	private final Multimap<Attribute, AttributeModifier> originalModifiers;
	private final Multimap<Attribute, AttributeModifier> modifiers;

	public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlot slotType, Multimap<Attribute, AttributeModifier> modifiers) {
		this.stack = stack;
		this.slotType = slotType;
		this.originalModifiers = Multimaps.unmodifiableMultimap(modifiers);
		// The copy is made at once; Forge copies only on the first change, and before that
		// getModifiers views the original map.
		this.modifiers = HashMultimap.create(modifiers);
	}

	public Multimap<Attribute, AttributeModifier> getModifiers() {
		return Multimaps.unmodifiableMultimap(modifiers);
	}

	public Multimap<Attribute, AttributeModifier> getOriginalModifiers() {
		return originalModifiers;
	}

	public boolean addModifier(Attribute attribute, AttributeModifier modifier) {
		return modifiers.put(attribute, modifier);
	}

	public boolean removeModifier(Attribute attribute, AttributeModifier modifier) {
		return modifiers.remove(attribute, modifier);
	}

	public Collection<AttributeModifier> removeAttribute(Attribute attribute) {
		return modifiers.removeAll(attribute);
	}

	public void clearModifiers() {
		modifiers.clear();
	}

	public EquipmentSlot getSlotType() {
		return slotType;
	}

	public ItemStack getItemStack() {
		return stack;
	}

}
