/*
 * Builds and poses an illager-like entity model from six top-level parts. createBodyLayer defines
 * the parts, cubes and pivots, and the constructor looks up the same names in the baked root, so
 * the two must stay in step. m_6973_ sets head and limb angles before m_7695_ draws the parts, and
 * m_6002_ moves a pose stack onto an arm for held items.
 */
package net.mcreator.thedulling.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Illager-shaped model (head with nose, robed body, free arms and legs) on a 64 x 64 sheet; the
 * arms are separate so the hand layer can place held items.
 */
public class ModelStratager<T extends Entity> extends EntityModel<T> implements ArmedModel {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("thedulling", "model_stratager"), "main");
	public final ModelPart head;
	public final ModelPart body;
	public final ModelPart right_arm;
	public final ModelPart left_arm;
	public final ModelPart right_leg;
	public final ModelPart left_leg;

	/**
	 * The root must hold children named head, body, right_arm, left_arm, right_leg and left_leg; a
	 * lookup of a missing name fails here.
	 */
	public ModelStratager(ModelPart root) {
		this.head = root.m_171324_("head");
		this.body = root.m_171324_("body");
		this.right_arm = root.m_171324_("right_arm");
		this.left_arm = root.m_171324_("left_arm");
		this.right_leg = root.m_171324_("right_leg");
		this.left_leg = root.m_171324_("left_leg");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();
		PartDefinition head = partdefinition.m_171599_("head", CubeListBuilder.m_171558_()
		.m_171514_(0, 0).m_171488_(-4f, -10f, -4f, 8f, 10f, 8f, new CubeDeformation(0f)
		), PartPose.m_171419_(0f, 0f, 0f));
		// The nose is a child of the head, so it turns with it; its pivot sits 2 pixels up and its
		// cube lies 4 to 6 pixels in front of the face.
		head.m_171599_("nose", CubeListBuilder.m_171558_()
		.m_171514_(24, 0).m_171488_(-1f, -1f, -6f, 2f, 4f, 2f, new CubeDeformation(0f)
		), PartPose.m_171419_(0f, -2f, 0f));
		// Two cubes share the body pivot: the 12-tall torso and a 20-tall robe grown by 0.5 on
		// every side, which hangs over the tops of the legs starting at y 12.
		partdefinition.m_171599_("body", CubeListBuilder.m_171558_()
		.m_171514_(16, 20).m_171488_(-4f, 0f, -3f, 8f, 12f, 6f, new CubeDeformation(0f))
		.m_171514_(0, 38).m_171488_(-4f, 0f, -3f, 8f, 20f, 6f, new CubeDeformation(0.5f)
		), PartPose.m_171419_(0f, 0f, 0f));
		partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_()
		.m_171514_(40, 46).m_171488_(-3f, -2f, -2f, 4f, 12f, 4f, new CubeDeformation(0f)
		), PartPose.m_171419_(-5f, 2f, 0f));
		// The mirror flag reverses the texture on the left arm and left leg, so each pair shares
		// one region of the sheet: 40, 46 for the arms and 0, 22 for the legs.
		partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_()
		.m_171514_(40, 46).m_171480_().m_171488_(-1f, -2f, -2f, 4f, 12f, 4f, new CubeDeformation(0f)
		), PartPose.m_171419_(5f, 2f, 0f));
		partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_()
		.m_171514_(0, 22).m_171488_(-2f, 0f, -2f, 4f, 12f, 4f, new CubeDeformation(0f)
		), PartPose.m_171419_(-2f, 12f, 0f));
		partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_()
		.m_171514_(0, 22).m_171480_().m_171488_(-2f, 0f, -2f, 4f, 12f, 4f, new CubeDeformation(0f)
		), PartPose.m_171419_(2f, 12f, 0f));
		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Angles arrive in degrees and parts take radians; dividing by 180 / pi turns a netHeadYaw
		// of 90 into about 1.571.
		this.head.f_104204_ = netHeadYaw / (180F / (float) Math.PI);
		this.head.f_104203_ = headPitch / (180F / (float) Math.PI);
		// Legs swing in opposition and each arm swings with the opposite leg.
		float swing = Mth.m_14089_(limbSwing * 0.6662F) * limbSwingAmount;
		// With swing at 0.5, the right leg pitches 0.7 and the left -0.7, the right arm -0.5 and
		// the left 0.5; this method writes no other limb rotation.
		this.right_leg.f_104203_ = swing * 1.4F;
		this.left_leg.f_104203_ = -swing * 1.4F;
		this.right_arm.f_104203_ = -swing;
		this.left_arm.f_104203_ = swing;
	}

	/**
	 * Applies the chosen arm's transform to the pose stack so an item drawn next follows that arm;
	 * any value other than LEFT uses the right arm.
	 */
	@Override
	public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
		(arm == HumanoidArm.LEFT ? this.left_arm : this.right_arm).m_104299_(poseStack);
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// The nose renders as a child of the head rather than on its own; colour, light and
		// overlay go unchanged to every part.
		head.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
		body.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
		right_arm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
		left_arm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
		right_leg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
		left_leg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
