/*
 * Loads the menu_darkness shader from the mod's resources when shaders are registered on the mod
 * bus. The registration callback keeps the instance in a static field, and the title-screen
 * overlay reads it from there.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TitleMenuShaders {
	/**
	 * Null until the callback in registerShaders stores the loaded instance, so callers must check
	 * it.
	 */
	private static ShaderInstance MENU_DARKNESS_SHADER;

	private TitleMenuShaders() {
	}

	@SubscribeEvent
	public static void registerShaders(RegisterShadersEvent event) throws IOException {
		// An IOException thrown while constructing the shader propagates out of this handler.
		event.registerShader(new ShaderInstance(event.getResourceProvider(),
				new ResourceLocation("thedulling", "menu_darkness"),
				DefaultVertexFormat.f_85814_), shader -> MENU_DARKNESS_SHADER = shader);
	}

	public static ShaderInstance getMenuDarknessShader() {
		return MENU_DARKNESS_SHADER;
	}
}
