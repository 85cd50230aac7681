// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.core.object;

public record Color(int argbInt) {
	public static final Color WHITE = new Color(0xFFFFFFFF);

	public static Color ofOpaque(int color) {
		return new Color(0xFF000000 | color);
	}

	public static Color ofRGB(float red, float green, float blue) {
		return ofRGBA(red, green, blue, 1f);
	}

	public static Color ofRGBA(float red, float green, float blue, float alpha) {
		return ofRGBA((int) (red * 255 + 0.5), (int) (green * 255 + 0.5), (int) (blue * 255 + 0.5), (int) (alpha * 255 + 0.5));
	}

	public static Color ofRGBA(int red, int green, int blue, int alpha) {
		return new Color((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
	}

	public static Color ofARGB(int argb) {
		return new Color(argb);
	}

	public int getColor() {
		return argbInt;
	}

	public int getAlpha() {
		return argbInt >> 24 & 0xFF;
	}

	public float getAlphaFloat() {
		return getAlpha() / 255f;
	}

	public int getRed() {
		return argbInt >> 16 & 0xFF;
	}

	public float getRedFloat() {
		return getRed() / 255f;
	}

	public int getGreen() {
		return argbInt >> 8 & 0xFF;
	}

	public float getGreenFloat() {
		return getGreen() / 255f;
	}

	public int getBlue() {
		return argbInt & 0xFF;
	}

	public float getBlueFloat() {
		return getBlue() / 255f;
	}
}
