// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
	private final ResourceLocation location;
	private final float range;
	private final boolean fixedRange;

	private SoundEvent(ResourceLocation location, float range, boolean fixedRange) {
		this.location = location;
		this.range = range;
		this.fixedRange = fixedRange;
	}

	public static SoundEvent m_262824_(ResourceLocation location) {
		return new SoundEvent(location, 16.0F, false);
	}

	public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
		return m_262824_(location);
	}

	public static SoundEvent m_263856_(ResourceLocation location, float range) {
		return new SoundEvent(location, range, true);
	}

	public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) {
		return m_263856_(location, range);
	}

	public ResourceLocation m_11660_() {
		return location;
	}

	public ResourceLocation getLocation() {
		return location;
	}

	public float getRange(float volume) {
		return fixedRange ? range : (volume > 1.0F ? 16.0F * volume : 16.0F);
	}

	@Override
	public String toString() {
		return "SoundEvent[" + location + "]";
	}
}
