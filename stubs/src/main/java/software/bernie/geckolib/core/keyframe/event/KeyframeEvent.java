// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.core.keyframe.event;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;

public abstract class KeyframeEvent<T extends GeoAnimatable, E> {
	private final T animatable;
	private final double animationTick;
	private final AnimationController<T> controller;
	private final E eventKeyFrame;

	protected KeyframeEvent(T animatable, double animationTick, AnimationController<T> controller, E eventKeyFrame) {
		this.animatable = animatable;
		this.animationTick = animationTick;
		this.controller = controller;
		this.eventKeyFrame = eventKeyFrame;
	}

	public T getAnimatable() {
		return animatable;
	}

	public double getAnimationTick() {
		return animationTick;
	}

	public AnimationController<T> getController() {
		return controller;
	}

	public E getKeyframeData() {
		return eventKeyFrame;
	}
}
