// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.keyframe.event.CustomInstructionKeyframeEvent;
import software.bernie.geckolib.core.keyframe.event.ParticleKeyframeEvent;
import software.bernie.geckolib.core.keyframe.event.SoundKeyframeEvent;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
	protected final T animatable;
	protected final String name;
	protected final AnimationStateHandler<T> stateHandler;
	protected final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
	/**
	 * Transition length, speed and the keyframe handlers are only stored: this stub plays no
	 * frames, so they change nothing, where GeckoLib uses them while animating.
	 */
	protected int transitionLength;
	protected double animationSpeed = 1;
	protected RawAnimation currentRawAnimation;
	protected RawAnimation triggeredAnimation;
	protected State animationState = State.STOPPED;
	protected boolean needsAnimationReload;
	protected SoundKeyframeHandler<T> soundKeyframeHandler;
	protected ParticleKeyframeHandler<T> particleKeyframeHandler;
	protected CustomKeyframeHandler<T> customKeyframeHandler;

	public AnimationController(T animatable, AnimationStateHandler<T> animationHandler) {
		this(animatable, "base_controller", 0, animationHandler);
	}

	public AnimationController(T animatable, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
		this(animatable, "base_controller", transitionTickTime, animationHandler);
	}

	public AnimationController(T animatable, String name, AnimationStateHandler<T> animationHandler) {
		this(animatable, name, 0, animationHandler);
	}

	public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
		this.animatable = animatable;
		this.name = name;
		this.transitionLength = transitionTickTime;
		this.stateHandler = animationHandler;
	}

	public String getName() {
		return name;
	}

	public T getAnimatable() {
		return animatable;
	}

	public int getTransitionLength() {
		return transitionLength;
	}

	public AnimationStateHandler<T> getStateHandler() {
		return stateHandler;
	}

	public AnimationController<T> transitionLength(int ticks) {
		this.transitionLength = ticks;
		return this;
	}

	public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
		triggerableAnimations.put(name, animation);
		return this;
	}

	public AnimationController<T> setSoundKeyframeHandler(SoundKeyframeHandler<T> handler) {
		this.soundKeyframeHandler = handler;
		return this;
	}

	public AnimationController<T> setParticleKeyframeHandler(ParticleKeyframeHandler<T> handler) {
		this.particleKeyframeHandler = handler;
		return this;
	}

	public AnimationController<T> setCustomInstructionKeyframeHandler(CustomKeyframeHandler<T> handler) {
		this.customKeyframeHandler = handler;
		return this;
	}

	public SoundKeyframeHandler<T> getSoundKeyframeHandler() {
		return soundKeyframeHandler;
	}

	public void setAnimation(RawAnimation rawAnimation) {
		if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
			stop();
			return;
		}
		// A new or reloaded animation goes straight to RUNNING with no queue; GeckoLib builds one
		// from the model, starts in TRANSITIONING and stops if it can't.
		if (needsAnimationReload || !rawAnimation.equals(currentRawAnimation)) {
			currentRawAnimation = rawAnimation;
			animationState = State.RUNNING;
			needsAnimationReload = false;
		}
	}

	/**
	 * This switches the animation at once; GeckoLib only records it, marks a stopped controller as
	 * transitioning and applies it on the next pass.
	 */
	public boolean tryTriggerAnimation(String animName) {
		RawAnimation anim = triggerableAnimations.get(animName);
		if (anim == null)
			return false;
		triggeredAnimation = anim;
		needsAnimationReload = true;
		setAnimation(anim);
		return true;
	}

	public RawAnimation getTriggeredAnimation() {
		return triggeredAnimation;
	}

	public boolean isPlayingTriggeredAnimation() {
		return triggeredAnimation != null && animationState != State.STOPPED;
	}

	public RawAnimation getCurrentRawAnimation() {
		return currentRawAnimation;
	}

	public State getAnimationState() {
		return animationState;
	}

	public boolean hasAnimationFinished() {
		return currentRawAnimation != null && animationState == State.STOPPED;
	}

	public void forceAnimationReset() {
		needsAnimationReload = true;
	}

	public void stop() {
		animationState = State.STOPPED;
		triggeredAnimation = null;
	}

	public void setAnimationSpeed(double speed) {
		this.animationSpeed = speed;
	}

	public double getAnimationSpeed() {
		return animationSpeed;
	}

	public PlayState handleAnimationState(AnimationState<T> state) {
		// A triggered animation overrides the handler until stop() clears it; GeckoLib drops it
		// once it finishes and asks the handler again.
		if (triggeredAnimation != null) {
			if (currentRawAnimation != triggeredAnimation)
				setAnimation(triggeredAnimation);
			return PlayState.CONTINUE;
		}
		PlayState result = stateHandler.handle(state.withController(this));
		if (result == PlayState.STOP)
			animationState = State.STOPPED;
		return result;
	}

	@FunctionalInterface
	public interface AnimationStateHandler<A extends GeoAnimatable> {
		PlayState handle(AnimationState<A> state);
	}

	@FunctionalInterface
	public interface SoundKeyframeHandler<A extends GeoAnimatable> {
		void handle(SoundKeyframeEvent<A> event);
	}

	@FunctionalInterface
	public interface ParticleKeyframeHandler<A extends GeoAnimatable> {
		void handle(ParticleKeyframeEvent<A> event);
	}

	@FunctionalInterface
	public interface CustomKeyframeHandler<A extends GeoAnimatable> {
		void handle(CustomInstructionKeyframeEvent<A> event);
	}

	public enum State {
		RUNNING, TRANSITIONING, PAUSED, STOPPED
	}
}
