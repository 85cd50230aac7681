// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** Shaders are not compiled here: a registered shader is handed to its callback at once. */
public class RegisterShadersEvent extends Event implements IModBusEvent {
	private final Object resourceProvider;
	private final List<ShaderInstance> shaders = new ArrayList<>();

	public RegisterShadersEvent() {
		this(null);
	}

	public RegisterShadersEvent(Object resourceProvider) {
		this.resourceProvider = resourceProvider;
	}

	@SuppressWarnings("unchecked")
	public <R> R getResourceProvider() {
		return (R) resourceProvider;
	}

	public void registerShader(ShaderInstance shaderInstance, Consumer<ShaderInstance> onLoaded) {
		shaders.add(shaderInstance);
		onLoaded.accept(shaderInstance);
	}

	public List<ShaderInstance> getShaders() {
		return shaders;
	}
}
