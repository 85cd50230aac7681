// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface SingletonGeoAnimatable extends GeoAnimatable {
	/**
	 * Empty here; GeckoLib registers the animatable for network sync.
	 */
	static void registerSyncedAnimatable(GeoAnimatable animatable) {
	}

	default void triggerAnim(long instanceId, String controllerName, String animName) {
		getAnimatableInstanceCache().getManagerForId(instanceId).tryTriggerAnimation(controllerName, animName);
	}
}
