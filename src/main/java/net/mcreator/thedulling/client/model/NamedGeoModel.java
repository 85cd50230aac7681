package net.mcreator.thedulling.client.model;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for an entity that has no model class of its own: geo and animation files are
 * found by the entity's registry name (geo/NAME.geo.json, animations/NAME.animation.json), the
 * texture by the name the entity reports (textures/entities/TEXTURE.png), as the mod's other
 * models do.
 */
public class NamedGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
	private final String name;
	private final Function<T, String> texture;

	/**
	 * name and the reported texture name go into paths unchanged, so they must be valid resource
	 * path characters or ResourceLocation rejects them.
	 */
	public NamedGeoModel(String name, Function<T, String> texture) {
		this.name = name;
		this.texture = texture;
	}

	@Override
	public ResourceLocation getAnimationResource(T entity) {
		return new ResourceLocation("thedulling", "animations/" + name + ".animation.json");
	}

	@Override
	public ResourceLocation getModelResource(T entity) {
		return new ResourceLocation("thedulling", "geo/" + name + ".geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(T entity) {
		// The function is asked on every lookup, so the texture can differ per entity and change
		// over time.
		return new ResourceLocation("thedulling", "textures/entities/" + texture.apply(entity) + ".png");
	}
}
