// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** Collects attributes added to existing entity types (value null = the attribute's default). */
public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
	private final Map<EntityType<? extends LivingEntity>, Map<Attribute, Double>> additions = new LinkedHashMap<>();
	private final List<EntityType<? extends LivingEntity>> types = new ArrayList<>();

	public EntityAttributeModificationEvent() {
	}

	public EntityAttributeModificationEvent(List<EntityType<? extends LivingEntity>> types) {
		this.types.addAll(types);
	}

	public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute, double value) {
		additions.computeIfAbsent(entityType, k -> new LinkedHashMap<>()).put(attribute, value);
	}

	public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute) {
		additions.computeIfAbsent(entityType, k -> new LinkedHashMap<>()).put(attribute, null);
	}

	/**
	 * Only attributes added through this event count here, whereas Forge's version also reports an
	 * attribute that the type's default attribute set already has.
	 */
	public boolean has(EntityType<? extends LivingEntity> entityType, Attribute attribute) {
		Map<Attribute, Double> m = additions.get(entityType);
		return m != null && m.containsKey(attribute);
	}

	public List<EntityType<? extends LivingEntity>> getTypes() {
		return types;
	}

	public Map<EntityType<? extends LivingEntity>, Map<Attribute, Double>> getAdditions() {
		return additions;
	}
}
