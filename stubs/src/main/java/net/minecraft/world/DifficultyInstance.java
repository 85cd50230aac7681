// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world;

import net.minecraft.util.Mth;

public class DifficultyInstance {
	private final Difficulty base;
	private final float effectiveDifficulty;

	public DifficultyInstance(Difficulty base, long dayTime, long chunkInhabitedTime, float moonBrightness) {
		this.base = base;
		this.effectiveDifficulty = calculateDifficulty(base, dayTime, chunkInhabitedTime, moonBrightness);
	}

	public Difficulty getDifficulty() {
		return base;
	}

	public Difficulty m_19048_() {
		return base;
	}

	public float getEffectiveDifficulty() {
		return effectiveDifficulty;
	}

	public float m_19056_() {
		return effectiveDifficulty;
	}

	public boolean isHard() {
		return effectiveDifficulty >= Difficulty.HARD.ordinal();
	}

	public boolean isHarderThan(float v) {
		return effectiveDifficulty > v;
	}

	public boolean m_19049_(float v) {
		return isHarderThan(v);
	}

	public float getSpecialMultiplier() {
		if (effectiveDifficulty < 2.0F) return 0.0F;
		return effectiveDifficulty > 4.0F ? 1.0F : (effectiveDifficulty - 2.0F) / 2.0F;
	}

	public float m_19057_() {
		return getSpecialMultiplier();
	}

	private float calculateDifficulty(Difficulty difficulty, long dayTime, long inhabited, float moon) {
		if (difficulty == Difficulty.PEACEFUL) return 0.0F;
		boolean hard = difficulty == Difficulty.HARD;
		float f = 0.75F;
		float g = Mth.clamp(((float) dayTime - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
		f += g;
		float h = 0.0F;
		h += Mth.clamp((float) inhabited / 3600000.0F, 0.0F, 1.0F) * (hard ? 1.0F : 0.75F);
		h += Mth.clamp(moon * 0.25F, 0.0F, g);
		if (difficulty == Difficulty.EASY) h *= 0.5F;
		f += h;
		return (float) difficulty.getId() * f;
	}
}
