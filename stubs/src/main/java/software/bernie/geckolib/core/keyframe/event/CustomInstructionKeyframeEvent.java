// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.core.keyframe.event;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.keyframe.event.data.CustomInstructionKeyframeData;

public class CustomInstructionKeyframeEvent<T extends GeoAnimatable> extends KeyframeEvent<T, CustomInstructionKeyframeData> {
	public CustomInstructionKeyframeEvent(T animatable, double animationTick, AnimationController<T> controller, CustomInstructionKeyframeData keyframeData) {
		super(animatable, animationTick, controller, keyframeData);
	}
}
