// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

public class PostChain {
	private final String name;

	public PostChain(String name) {
		this.name = name;
	}

	public String m_110022_() {
		return name;
	}

	public void m_110023_(float partialTick) {
	}

	public void m_110025_(int width, int height) {
	}
}
