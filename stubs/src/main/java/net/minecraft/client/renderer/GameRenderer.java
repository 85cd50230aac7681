// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public class GameRenderer {
	/**
	 * All four static getters share this one shader; Minecraft gives each its own loaded shader.
	 */
	private static final ShaderInstance SHADER = new ShaderInstance("core");
	private final Minecraft minecraft;
	private final Camera mainCamera = new Camera();
	private ItemStack itemActivationItem;
	private boolean f_109070_ = true;

	public GameRenderer(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public static ShaderInstance m_172811_() {
		return SHADER;
	}

	public static ShaderInstance m_172820_() {
		return SHADER;
	}

	public static ShaderInstance m_172817_() {
		return SHADER;
	}

	public static ShaderInstance m_234223_() {
		return SHADER;
	}

	public Camera m_109153_() {
		return mainCamera;
	}

	public Camera getMainCamera() {
		return mainCamera;
	}

	public void m_109113_(ItemStack stack) {
		this.itemActivationItem = stack;
	}

	public ItemStack getItemActivationItem() {
		return itemActivationItem;
	}

	/**
	 * Renders nothing here.
	 */
	public void m_109089_(float partialTick, long finishNanoTime, PoseStack poseStack) {
	}
}
