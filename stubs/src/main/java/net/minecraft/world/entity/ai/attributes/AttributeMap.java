// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
	private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
	private final AttributeSupplier supplier;

	public AttributeMap(AttributeSupplier supplier) {
		this.supplier = supplier;
	}

	/** The instance for this attribute, or null when the entity's supplier does not have it. */
	public AttributeInstance m_22146_(Attribute attribute) {
		AttributeInstance instance = this.attributes.get(attribute);
		if (instance == null && this.supplier != null) {
			// The callback does nothing, so unlike the host, changes are not tracked for syncing.
			instance = this.supplier.m_22250_(i -> {
			}, attribute);
			if (instance != null)
				this.attributes.put(attribute, instance);
		}
		return instance;
	}

	public AttributeInstance getInstance(Attribute attribute) {
		return this.m_22146_(attribute);
	}

	public boolean m_22171_(Attribute attribute) {
		return this.attributes.get(attribute) != null || (this.supplier != null && this.supplier.m_22258_(attribute));
	}

	public boolean hasAttribute(Attribute attribute) {
		return this.m_22171_(attribute);
	}

	public double m_22181_(Attribute attribute) {
		AttributeInstance instance = this.m_22146_(attribute);
		if (instance == null)
			throw new IllegalArgumentException("Can't find attribute " + attribute);
		return instance.m_22135_();
	}

	/** Adds each modifier transiently (replacing one of the same id). */
	public void m_22178_(com.google.common.collect.Multimap<Attribute, AttributeModifier> modifiers) {
		modifiers.forEach((attribute, modifier) -> {
			AttributeInstance instance = this.m_22146_(attribute);
			if (instance != null) {
				instance.m_22130_(modifier);
				instance.m_22118_(modifier);
			}
		});
	}

	public void m_22161_(com.google.common.collect.Multimap<Attribute, AttributeModifier> modifiers) {
		modifiers.forEach((attribute, modifier) -> {
			AttributeInstance instance = this.attributes.get(attribute);
			if (instance != null)
				instance.m_22130_(modifier);
		});
	}

	/** Host side: the instances created so far. */
	public Collection<AttributeInstance> getInstances() {
		return this.attributes.values();
	}
}
