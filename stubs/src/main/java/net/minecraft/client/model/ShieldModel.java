// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;

public class ShieldModel extends Model {
	private final ModelPart root;
	private final ModelPart plate;
	private final ModelPart handle;

	public ShieldModel(ModelPart root) {
		super(RenderType::m_110452_);
		this.root = root;
		this.plate = root.m_171324_("plate");
		this.handle = root.m_171324_("handle");
	}

	public ModelPart m_103701_() {
		return plate;
	}

	public ModelPart m_103711_() {
		return handle;
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
