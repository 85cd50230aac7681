// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

public class LightTexture {
	public static final int f_173040_ = 15728880;
	public static final int f_173041_ = 15728880;

	public static int m_109885_(int blockLight, int skyLight) {
		return blockLight << 4 | skyLight << 20;
	}

	public static int m_109883_(int packedLight) {
		return packedLight >> 4 & 0xFFFF;
	}

	public static int m_109894_(int packedLight) {
		return packedLight >> 20 & 0xFFFF;
	}
}
