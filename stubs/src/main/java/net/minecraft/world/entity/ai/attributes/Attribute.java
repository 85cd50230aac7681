// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
	private final double defaultValue;
	private final String descriptionId;
	private boolean syncable;

	protected Attribute(String descriptionId, double defaultValue) {
		this.defaultValue = defaultValue;
		this.descriptionId = descriptionId;
	}

	public double m_22082_() {
		return this.defaultValue;
	}

	public double getDefaultValue() {
		return this.defaultValue;
	}

	public boolean m_22083_() {
		return this.syncable;
	}

	public Attribute m_22084_(boolean syncable) {
		this.syncable = syncable;
		return this;
	}

	public Attribute setSyncable(boolean syncable) {
		return this.m_22084_(syncable);
	}

	public double m_6740_(double value) {
		return value;
	}

	public double sanitizeValue(double value) {
		return this.m_6740_(value);
	}

	public String m_22087_() {
		return this.descriptionId;
	}

	public String getDescriptionId() {
		return this.descriptionId;
	}

	@Override
	public String toString() {
		return this.descriptionId;
	}
}
