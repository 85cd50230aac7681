// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoItem extends SingletonGeoAnimatable {
	default void triggerAnim(Entity relatedEntity, long instanceId, String controllerName, String animName) {
		triggerAnim(instanceId, controllerName, animName);
	}

	/**
	 * A fixed 0 here; GeckoLib returns the current client tick.
	 */
	@Override
	default double getTick(Object itemStack) {
		return 0;
	}
}
