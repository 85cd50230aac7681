// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public class AttributeInstance {
	private final Attribute attribute;
	private final Map<AttributeModifier.Operation, Set<AttributeModifier>> modifiersByOperation = new EnumMap<>(AttributeModifier.Operation.class);
	private final Map<UUID, AttributeModifier> modifierById = new LinkedHashMap<>();
	private final Set<AttributeModifier> permanentModifiers = new HashSet<>();
	private final Consumer<AttributeInstance> onDirty;
	private double baseValue;
	private boolean dirty = true;
	private double cachedValue;

	public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
		this.attribute = attribute;
		this.onDirty = onDirty;
		this.baseValue = attribute.getDefaultValue();
	}

	public Attribute m_22099_() {
		return this.attribute;
	}

	public double m_22115_() {
		return this.baseValue;
	}

	public void m_22100_(double value) {
		if (value != this.baseValue) {
			this.baseValue = value;
			this.setDirty();
		}
	}

	public Set<AttributeModifier> m_22104_(AttributeModifier.Operation operation) {
		return this.modifiersByOperation.computeIfAbsent(operation, o -> new LinkedHashSet<>());
	}

	public Set<AttributeModifier> m_22122_() {
		return Set.copyOf(this.modifierById.values());
	}

	public AttributeModifier m_22111_(UUID id) {
		return this.modifierById.get(id);
	}

	public AttributeModifier getModifier(UUID id) {
		return this.m_22111_(id);
	}

	public boolean m_22109_(AttributeModifier modifier) {
		return this.modifierById.get(modifier.getId()) != null;
	}

	private void addModifier(AttributeModifier modifier) {
		if (this.modifierById.putIfAbsent(modifier.getId(), modifier) != null)
			throw new IllegalArgumentException("Modifier is already applied on this attribute!");
		this.m_22104_(modifier.getOperation()).add(modifier);
		this.setDirty();
	}

	public void m_22118_(AttributeModifier modifier) {
		this.addModifier(modifier);
	}

	public void addTransientModifier(AttributeModifier modifier) {
		this.m_22118_(modifier);
	}

	public void m_22125_(AttributeModifier modifier) {
		this.addModifier(modifier);
		this.permanentModifiers.add(modifier);
	}

	protected void setDirty() {
		this.dirty = true;
		if (this.onDirty != null)
			this.onDirty.accept(this);
	}

	public void m_22130_(AttributeModifier modifier) {
		this.m_22104_(modifier.getOperation()).remove(modifier);
		this.modifierById.remove(modifier.getId());
		this.permanentModifiers.remove(modifier);
		this.setDirty();
	}

	public void m_22120_(UUID id) {
		AttributeModifier modifier = this.m_22111_(id);
		if (modifier != null)
			this.m_22130_(modifier);
	}

	public void removeModifier(UUID id) {
		this.m_22120_(id);
	}

	public void removeModifier(AttributeModifier modifier) {
		this.m_22130_(modifier);
	}

	public double m_22135_() {
		if (this.dirty) {
			this.cachedValue = this.calculateValue();
			this.dirty = false;
		}
		return this.cachedValue;
	}

	public double getValue() {
		return this.m_22135_();
	}

	private double calculateValue() {
		double base = this.baseValue;
		for (AttributeModifier m : this.m_22104_(AttributeModifier.Operation.ADDITION))
			base += m.getAmount();
		double value = base;
		for (AttributeModifier m : this.m_22104_(AttributeModifier.Operation.MULTIPLY_BASE))
			value += base * m.getAmount();
		for (AttributeModifier m : this.m_22104_(AttributeModifier.Operation.MULTIPLY_TOTAL))
			value *= 1.0D + m.getAmount();
		return this.attribute.sanitizeValue(value);
	}

	public void m_22102_(AttributeInstance other) {
		this.baseValue = other.baseValue;
		this.modifierById.clear();
		this.modifiersByOperation.clear();
		this.permanentModifiers.clear();
		for (AttributeModifier m : other.modifierById.values())
			this.addModifier(m);
		this.permanentModifiers.addAll(other.permanentModifiers);
		this.setDirty();
	}
}
