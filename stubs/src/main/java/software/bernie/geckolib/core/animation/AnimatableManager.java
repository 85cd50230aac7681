// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;

public class AnimatableManager<T extends GeoAnimatable> {
	private final Map<String, AnimationController<T>> animationControllers = new LinkedHashMap<>();
	private final Map<DataTicket<?>, Object> extraData = new HashMap<>();

	@SuppressWarnings("unchecked")
	public AnimatableManager(GeoAnimatable animatable) {
		ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
		animatable.registerControllers(registrar);
		for (AnimationController<? extends GeoAnimatable> controller : registrar.controllers())
			animationControllers.put(controller.getName(), (AnimationController<T>) controller);
	}

	public void addController(AnimationController<T> controller) {
		animationControllers.put(controller.getName(), controller);
	}

	public void removeController(String name) {
		animationControllers.remove(name);
	}

	public Map<String, AnimationController<T>> getAnimationControllers() {
		return animationControllers;
	}

	public void tryTriggerAnimation(String animName) {
		for (AnimationController<?> controller : animationControllers.values()) {
			if (controller.tryTriggerAnimation(animName))
				return;
		}
	}

	public void tryTriggerAnimation(String controllerName, String animName) {
		if (controllerName == null) {
			tryTriggerAnimation(animName);
			return;
		}
		AnimationController<?> controller = animationControllers.get(controllerName);
		if (controller != null)
			controller.tryTriggerAnimation(animName);
	}

	public <D> void setData(DataTicket<D> dataTicket, D data) {
		extraData.put(dataTicket, data);
	}

	@SuppressWarnings("unchecked")
	public <D> D getData(DataTicket<D> dataTicket) {
		return (D) extraData.get(dataTicket);
	}

	public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
		public ControllerRegistrar add(AnimationController<?>... controllers) {
			this.controllers.addAll(List.of(controllers));
			return this;
		}

		public ControllerRegistrar remove(String name) {
			this.controllers.removeIf(c -> c.getName().equals(name));
			return this;
		}
	}
}
