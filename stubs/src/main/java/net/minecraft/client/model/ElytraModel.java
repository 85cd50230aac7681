// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * The wings take a fixed 15-degree pose (0.2617994 radians) here, whereas the game's elytra angles
 * follow gliding and crouching.
 */
public class ElytraModel<T extends LivingEntity> extends EntityModel<T> {
	private final ModelPart rightWing;
	private final ModelPart leftWing;

	public ElytraModel(ModelPart root) {
		this.leftWing = root.m_171324_("left_wing");
		this.rightWing = root.m_171324_("right_wing");
	}

	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		leftWing.f_104203_ = 0.2617994F;
		leftWing.f_104205_ = -0.2617994F;
		rightWing.f_104203_ = leftWing.f_104203_;
		rightWing.f_104205_ = -leftWing.f_104205_;
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		leftWing.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
		rightWing.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
