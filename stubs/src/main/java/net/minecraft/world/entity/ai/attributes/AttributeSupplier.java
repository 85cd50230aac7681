// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AttributeSupplier {
	private final Map<Attribute, AttributeInstance> instances;

	public AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
		this.instances = Map.copyOf(instances);
	}

	private AttributeInstance getAttributeInstance(Attribute attribute) {
		AttributeInstance instance = this.instances.get(attribute);
		if (instance == null)
			throw new IllegalArgumentException("Can't find attribute " + attribute);
		return instance;
	}

	public double m_22245_(Attribute attribute) {
		return this.getAttributeInstance(attribute).getValue();
	}

	public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute attribute) {
		AttributeInstance template = this.instances.get(attribute);
		if (template == null)
			return null;
		AttributeInstance instance = new AttributeInstance(attribute, onDirty);
		instance.m_22102_(template);
		return instance;
	}

	public boolean m_22258_(Attribute attribute) {
		return this.instances.containsKey(attribute);
	}

	public static Builder m_22244_() {
		return new Builder();
	}

	public static class Builder {
		private final Map<Attribute, AttributeInstance> builder = new HashMap<>();
		private boolean instanceFrozen;

		public Builder() {
		}

		/** Host side (Forge): a builder starting from an existing supplier's attributes and base values. */
		public Builder(AttributeSupplier supplier) {
			for (Map.Entry<Attribute, AttributeInstance> e : supplier.instances.entrySet())
				this.create(e.getKey()).m_22100_(e.getValue().m_22115_());
		}

		private AttributeInstance create(Attribute attribute) {
			AttributeInstance instance = new AttributeInstance(attribute, i -> {
				if (this.instanceFrozen)
					throw new UnsupportedOperationException("Tried to change value for default attribute instance: " + attribute);
			});
			this.builder.put(attribute, instance);
			return instance;
		}

		public Builder m_22266_(Attribute attribute) {
			this.create(attribute);
			return this;
		}

		public Builder add(Attribute attribute) {
			return this.m_22266_(attribute);
		}

		public Builder m_22268_(Attribute attribute, double value) {
			this.create(attribute).m_22100_(value);
			return this;
		}

		public Builder add(Attribute attribute, double value) {
			return this.m_22268_(attribute, value);
		}

		public AttributeSupplier m_22265_() {
			this.instanceFrozen = true;
			return new AttributeSupplier(this.builder);
		}

		public AttributeSupplier build() {
			return this.m_22265_();
		}
	}
}
