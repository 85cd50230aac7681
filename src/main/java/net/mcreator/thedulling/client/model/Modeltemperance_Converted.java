/*
 * Defines a one-part entity model whose root child "all" holds five boxes and spins without
 * stopping. createBodyLayer builds the geometry on a 32x32 texture under LAYER_LOCATION. The
 * constructor then looks up the baked part by the same "all" name, so the two names must match.
 * Each frame, m_6973_ sets the part's rotation from the entity's age, and m_7695_ then draws that
 * single part with the colour and alpha it is given.
 */
package net.mcreator.thedulling.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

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
import net.minecraft.world.entity.Entity;

public class Modeltemperance_Converted<T extends Entity> extends EntityModel<T> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("thedulling", "modeltemperance_converted"), "main");
	public final ModelPart all;
	public Modeltemperance_Converted(ModelPart root) {
		// This lookup name must equal the child name registered in createBodyLayer, or the part
		// cannot be found.
		this.all = root.m_171324_("all");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// Each m_171514_ sets the texture offset for the box that follows it. Together the boxes
		// stack from y -7.75 to 7.75 around the part's pivot, which the pose places 16.25 units
		// down.
		partdefinition.m_171599_("all", CubeListBuilder.m_171558_()
		.m_171514_(14, 18).m_171488_(-1.5f, 2.75f, -1.5f, 3f, 5f, 3f, new CubeDeformation(0f))
		.m_171514_(6, 3).m_171488_(-1f, -3.25f, -1f, 2f, 6f, 2f, new CubeDeformation(0f))
		.m_171514_(0, 4).m_171488_(-2f, -7.25f, -3f, 4f, 4f, 6f, new CubeDeformation(0f))
		.m_171514_(17, 10).m_171488_(-2.5f, -7.75f, -5f, 5f, 5f, 2f, new CubeDeformation(0f))
		.m_171514_(0, 14).m_171488_(-2.5f, -7.75f, 3f, 5f, 5f, 2f, new CubeDeformation(0f)
		), PartPose.m_171419_(0f, 16.25f, 0f));

		return LayerDefinition.m_171565_(meshdefinition, 32, 32);
	}
	// Continuous spin around the X axis driven by the entity's age
	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// ageInTicks grows without bound and is written straight into the rotation, so the part
		// turns one radian per tick, about one full turn every 6.3 ticks.
		this.all.f_104203_ = ageInTicks;
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		all.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
