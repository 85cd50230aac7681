// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * Builds layer locations without recording them, whereas the game keeps every layer in a set and
 * rejects duplicate registrations.
 */
public class ModelLayers {
	public static final ModelLayerLocation f_171141_ = register("elytra");
	public static final ModelLayerLocation f_171162_ = register("player");
	public static final ModelLayerLocation f_171164_ = register("player", "inner_armor");
	public static final ModelLayerLocation f_171165_ = register("player", "outer_armor");
	public static final ModelLayerLocation f_171179_ = register("shield");
	public static final ModelLayerLocation f_171246_ = register("squid");

	private static ModelLayerLocation register(String path) {
		return register(path, "main");
	}

	private static ModelLayerLocation register(String path, String layer) {
		return new ModelLayerLocation(new ResourceLocation("minecraft", path), layer);
	}
}
