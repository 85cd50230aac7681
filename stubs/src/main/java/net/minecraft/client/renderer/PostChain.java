// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain {
	private final String name;
	private final Map<String, RenderTarget> targets = new HashMap<>();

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

	public PostChain(TextureManager textureManager, ResourceManager resourceManager, RenderTarget screenTarget, ResourceLocation location) throws IOException {
		// Loads no chain file, unlike Minecraft.
		this(location.toString());
	}

	public RenderTarget m_110036_(String name) {
		// Unknown names get a new 1x1 target; Minecraft returns null.
		return targets.computeIfAbsent(name, key -> new TextureTarget(1, 1, true, false));
	}
}
