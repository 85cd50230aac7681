// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
	private final AnimationProcessor<T> processor = new AnimationProcessor<>();
	private final Map<ResourceLocation, BakedGeoModel> bakedModels = new HashMap<>();
	private BakedGeoModel currentModel;

	public abstract ResourceLocation getModelResource(T animatable);

	public abstract ResourceLocation getTextureResource(T animatable);

	public abstract ResourceLocation getAnimationResource(T animatable);

	public RenderType getRenderType(T animatable, ResourceLocation texture) {
		return RenderType.m_110458_(texture);
	}

	/**
	 * An unknown location gives an empty model stored here, unlike GeckoLib, which reads its
	 * shared cache and throws.
	 */
	public BakedGeoModel getBakedModel(ResourceLocation location) {
		BakedGeoModel model = bakedModels.computeIfAbsent(location, l -> new BakedGeoModel(List.of()));
		if (model != currentModel) {
			currentModel = model;
			for (GeoBone bone : model.topLevelBones())
				processor.registerGeoBone(bone);
		}
		return model;
	}

	public void setBakedModel(ResourceLocation location, BakedGeoModel model) {
		bakedModels.put(location, model);
	}

	public Optional<GeoBone> getBone(String name) {
		return Optional.ofNullable((GeoBone) processor.getBone(name));
	}

	public AnimationProcessor<T> getAnimationProcessor() {
		return processor;
	}

	/**
	 * Controllers are called directly here, whereas GeckoLib first sets animationTick and then
	 * lets its processor run them and pose bones.
	 */
	public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
		AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
		for (AnimationController<T> controller : manager.getAnimationControllers().values())
			controller.handleAnimationState(animationState);
		setCustomAnimations(animatable, instanceId, animationState);
	}

	public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
	}
}
