// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class DefaultAttributes {
	/**
	 * Host side: the supplier of each entity type. The host fills it by posting
	 * new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS) on the mod bus.
	 */
	public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

	public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
		return SUPPLIERS.get(type);
	}

	public static boolean m_22301_(EntityType<?> type) {
		return SUPPLIERS.containsKey(type);
	}

	/**
	 * Host side: adds attributes (value null = the attribute's default), as EntityAttributeModificationEvent.getAdditions()
	 * lists them, to the supplier of the type; a type without a supplier (the player, vanilla mobs) starts from fallback.
	 */
	public static void addAttributes(EntityType<? extends LivingEntity> type, Map<Attribute, Double> additions, AttributeSupplier fallback) {
		AttributeSupplier existing = SUPPLIERS.get(type);
		AttributeSupplier.Builder builder = new AttributeSupplier.Builder(existing != null ? existing : fallback);
		for (Map.Entry<Attribute, Double> e : additions.entrySet()) {
			if (e.getValue() == null)
				builder.m_22266_(e.getKey());
			else
				builder.m_22268_(e.getKey(), e.getValue());
		}
		SUPPLIERS.put(type, builder.m_22265_());
	}

	/** Host side: records the supplier of an entity type. */
	public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
		SUPPLIERS.put(type, supplier);
	}
}
