// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

public class AttributeModifier {
	private final UUID id;
	private final Supplier<String> nameGetter;
	private final double amount;
	private final Operation operation;

	public AttributeModifier(String name, double amount, Operation operation) {
		this(UUID.randomUUID(), () -> name, amount, operation);
	}

	public AttributeModifier(UUID id, String name, double amount, Operation operation) {
		this(id, () -> name, amount, operation);
	}

	public AttributeModifier(UUID id, Supplier<String> nameGetter, double amount, Operation operation) {
		this.id = id;
		this.nameGetter = nameGetter;
		this.amount = amount;
		this.operation = operation;
	}

	public UUID m_22209_() {
		return this.id;
	}

	public UUID getId() {
		return this.id;
	}

	public String m_22214_() {
		return this.nameGetter.get();
	}

	public String getName() {
		return this.nameGetter.get();
	}

	public Operation m_22217_() {
		return this.operation;
	}

	public Operation getOperation() {
		return this.operation;
	}

	public double m_22218_() {
		return this.amount;
	}

	public double getAmount() {
		return this.amount;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof AttributeModifier m && Objects.equals(this.id, m.id));
	}

	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	@Override
	public String toString() {
		return "AttributeModifier{amount=" + this.amount + ", operation=" + this.operation + ", name='" + this.m_22214_() + "', id=" + this.id + "}";
	}

	public enum Operation {
		ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL
	}
}
