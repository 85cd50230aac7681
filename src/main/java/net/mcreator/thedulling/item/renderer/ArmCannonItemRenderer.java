/*
 * Draws the arm cannon item through GeckoLib and adds a heat glow drawn over the model. m_108829_
 * keeps the stack being drawn in a field for the length of its super call. During that call
 * GeckoLib runs actuallyRender and then the OverheatGlowLayer. The layer reads the stack back from
 * this renderer and draws the model a second time with the overheat texture, with alpha taken from
 * the item's heat.
 */
package net.mcreator.thedulling.item.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashSet;
import java.util.Set;

import net.mcreator.thedulling.item.ArmCannonItem;
import net.mcreator.thedulling.item.model.ArmCannonItemModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class ArmCannonItemRenderer extends GeoItemRenderer<ArmCannonItem> {

	private static final float SCALE_RECIPROCAL = 0.0625F;

	public ArmCannonItemRenderer() {
		super(new ArmCannonItemModel());
		// The layer keeps this renderer and later casts it back to ArmCannonItemRenderer to read
		// currentItemStack, so it must only be attached to this class.
		this.addRenderLayer(new OverheatGlowLayer(this));
	}

	@Override
	public RenderType getRenderType(ArmCannonItem animatable, ResourceLocation texture,
			net.minecraft.client.renderer.MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored; the type is always built from getTextureLocation, so an
		// override there changes the texture used here too.
		return RenderType.m_110473_(this.getTextureLocation(animatable));
	}

	protected boolean renderArms = false;
	protected MultiBufferSource currentBuffer;
	protected RenderType renderType;
	public ItemDisplayContext transformType;
	protected ArmCannonItem animatable;

	// Track the current item stack being rendered for overheat layer
	private ItemStack currentItemStack = ItemStack.f_41583_;

	private final Set<String> hiddenBones = new HashSet<>();
	private final Set<String> suppressedBones = new HashSet<>();

	@Override
	public void m_108829_(ItemStack stack, ItemDisplayContext transformType, PoseStack matrices, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn) {
		this.transformType = transformType;
		// Store the current item stack for use in the overheat overlay layer
		this.currentItemStack = stack;
		// currentItemStack has to be set before this call because the glow layer runs inside it.
		// Resetting it afterwards means a layer run outside this method sees an empty stack and
		// draws nothing.
		super.m_108829_(stack, transformType, matrices, bufferIn, combinedLightIn, combinedOverlayIn);
		// Clear after rendering
		this.currentItemStack = ItemStack.f_41583_;
	}

	@Override
	public void actuallyRender(com.mojang.blaze3d.vertex.PoseStack PoseStack, ArmCannonItem animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// These fields are overwritten on each call and hold only the values from the latest
		// render.
		this.currentBuffer = bufferSource;
		this.renderType = renderType;
		this.animatable = animatable;
		super.actuallyRender(PoseStack, animatable, model, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
		if (renderArms) {
			this.renderArms = false;
		}
	}

	@Override
	public ResourceLocation getTextureLocation(ArmCannonItem instance) {
		return super.getTextureLocation(instance);
	}

	// --- Overheat glow layer ------------------------------------------------

	private static final ResourceLocation OVERHEAT_OVERLAY =
			new ResourceLocation("thedulling", "textures/item/arm_cannon_overheat.png");

	private static class OverheatGlowLayer extends GeoRenderLayer<ArmCannonItem> {
		public OverheatGlowLayer(ArmCannonItemRenderer renderer) {
			super(renderer);
		}

		@Override
		public void render(PoseStack poseStack, ArmCannonItem animatable, BakedGeoModel bakedModel,
				RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
				float partialTick, int packedLight, int packedOverlay) {
			
			// Get the item stack from the renderer's currentItemStack (set in m_108829_)
			ArmCannonItemRenderer renderer = (ArmCannonItemRenderer) this.getRenderer();
			ItemStack stack = renderer.currentItemStack;
			if (stack == null || stack.m_41619_()) {
				return;
			}
			float glow = ArmCannonItem.getHeatGlowIntensity(stack);
			// Heat values at or below 0.001 skip the extra draw. For example, 0.0005 returns
			// early, while 0.01 draws a nearly transparent overlay.
			if (glow <= 0.001f) {
				return;
			}
			// Re-render the model with the overheat overlay at full brightness, alpha scaled by heat glow
			RenderType glowType = RenderType.m_234338_(OVERHEAT_OVERLAY);
			// The fixed light value stands in for packedLight, so the glow does not darken in
			// shadow. The colour 1.0, 0.45, 0.08 tints the overlay, and alpha equals glow, so a
			// heat of 0.5 gives a half-transparent tint.
			this.getRenderer().reRender(
					bakedModel, poseStack, bufferSource, animatable, glowType,
					bufferSource.m_6299_(glowType),
					partialTick, 15728880, packedOverlay,
					1.0f, 0.45f, 0.08f, glow);
		}
	}
}
