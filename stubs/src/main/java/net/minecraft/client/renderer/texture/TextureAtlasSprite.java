// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
	private final ResourceLocation atlasLocation;
	private final ResourceLocation name;

	public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name) {
		this.atlasLocation = atlasLocation;
		this.name = name;
	}

	public ResourceLocation m_247685_() {
		return atlasLocation;
	}

	public ResourceLocation getName() {
		return name;
	}

	/**
	 * Fixed 0-1 bounds; Minecraft returns the sprite's region in its atlas.
	 */
	public float m_118409_() {
		return 0.0F;
	}

	public float m_118410_() {
		return 1.0F;
	}

	public float m_118411_() {
		return 0.0F;
	}

	public float m_118412_() {
		return 1.0F;
	}
}
