/*
 * Draws an energy projectile as four nested, pointed, spindle-shaped shells aligned with its
 * motion, using only colored quads. m_7392_ builds a frame from the velocity: dir along it, right
 * from safePerpendicular, and up from dir and right. It then calls renderFootballShell four times,
 * outer violet first to near-opaque black center, all scaled by a shared pulse.
 * renderFootballShell sweeps rings along dir, taking the radius of each ring from
 * footballRadiusEnvelope and the circle points from the precomputed tables. addDoubleSidedQuad
 * writes each cell in both windings into the render type declared at the top.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedulling.entity.DarkEnergyProjectileEntity;
import net.mcreator.thedulling.world.DarkEnergyAttackManager;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class DarkEnergyProjectileRenderer extends EntityRenderer<DarkEnergyProjectileEntity> {
	/**
	 * Blending uses the default function, back faces are not culled, the depth test is "lequal"
	 * (515), and color is written but depth is not, so later inner shells are not rejected by the
	 * outer shells drawn before them.
	 */
	private static final RenderType DARK_ENERGY_PROJECTILE_RENDER = RenderType.m_173215_("thedulling:dark_energy_projectile", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 512, false, true, RenderType.CompositeState.m_110628_().m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_)).m_110685_(new RenderStateShard.TransparencyStateShard("dark_energy_projectile_transparency", () -> {
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
	}, () -> RenderSystem.disableBlend())).m_110661_(new RenderStateShard.CullStateShard(false)).m_110663_(new RenderStateShard.DepthTestStateShard("lequal", 515)).m_110687_(new RenderStateShard.WriteMaskStateShard(true, false)).m_110691_(false));
	private static final int LENGTH_SEGMENTS = 20;
	private static final int RADIAL_SEGMENTS = 16;
	/**
	 * The tables hold RADIAL_SEGMENTS + 1 entries so renderFootballShell can read index ai + 1 up
	 * to 16, where the angle is 2π and the ring closes on its start.
	 */
	private static final float[] CIRCLE_COS = new float[RADIAL_SEGMENTS + 1];
	private static final float[] CIRCLE_SIN = new float[RADIAL_SEGMENTS + 1];

	static {
		for (int i = 0; i <= RADIAL_SEGMENTS; i++) {
			float a = 6.2831855F * i / (float) RADIAL_SEGMENTS;
			CIRCLE_COS[i] = Mth.m_14089_(a);
			CIRCLE_SIN[i] = Mth.m_14031_(a);
		}
	}

	public DarkEnergyProjectileRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public void m_7392_(DarkEnergyProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		// A zero velocity falls back to (0, 0, 1), so the frame and shells still have a direction.
		Vec3 dir = DarkEnergyAttackManager.normalizeOr(entity.m_20184_(), new Vec3(0.0D, 0.0D, 1.0D));
		Vec3 right = DarkEnergyAttackManager.safePerpendicular(dir);
		Vec3 up = DarkEnergyAttackManager.normalizeOr(dir.m_82537_(right), new Vec3(0.0D, 1.0D, 0.0D));

		// The pulse swings between 0.94 and 1.06, e.g. the outer shell's halfLength moves between
		// 0.545 and 0.615.
		float pulse = 1.0F + 0.06F * Mth.m_14031_((entity.f_19797_ + partialTick) * 2.6F);

		poseStack.m_85836_();
		Matrix4f mat = poseStack.m_85850_().m_252922_();
		VertexConsumer vc = buffer.m_6299_(DARK_ENERGY_PROJECTILE_RENDER);
		// Outer shell: translucent violet.
		renderFootballShell(mat, vc, dir, right, up, 0.58F * pulse, 0.24F * pulse, 170, 40, 255, 54);
		// Mid shell.
		renderFootballShell(mat, vc, dir, right, up, 0.46F * pulse, 0.19F * pulse, 125, 0, 215, 106);
		// Inner shell: mostly opaque black core.
		renderFootballShell(mat, vc, dir, right, up, 0.34F * pulse, 0.14F * pulse, 0, 0, 0, 176);
		// Innermost shell: near-opaque black center.
		renderFootballShell(mat, vc, dir, right, up, 0.22F * pulse, 0.10F * pulse, 0, 0, 0, 238);
		poseStack.m_85849_();

		super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	/**
	 * Each shell is 20 slices along dir by 16 around it: 320 cells, each written twice, so 2560
	 * vertices per shell.
	 */
	private static void renderFootballShell(Matrix4f mat, VertexConsumer vc, Vec3 dir, Vec3 right, Vec3 up, float halfLength, float maxRadius, int r, int g, int b, int a) {
		for (int li = 0; li < LENGTH_SEGMENTS; li++) {
			// s runs from -1 to 1 in steps of 0.1; li = 0 starts at exactly -1 and li = 19 ends at
			// exactly 1, the two tips.
			float s0 = -1.0F + (2.0F * li) / LENGTH_SEGMENTS;
			float s1 = -1.0F + (2.0F * (li + 1)) / LENGTH_SEGMENTS;
			float lz0 = halfLength * s0;
			float lz1 = halfLength * s1;
			float rr0 = maxRadius * footballRadiusEnvelope(s0);
			float rr1 = maxRadius * footballRadiusEnvelope(s1);

			Vec3 c0 = dir.m_82490_(lz0);
			Vec3 c1 = dir.m_82490_(lz1);

			for (int ai = 0; ai < RADIAL_SEGMENTS; ai++) {
				float cosA = CIRCLE_COS[ai];
				float sinA = CIRCLE_SIN[ai];
				float cosB = CIRCLE_COS[ai + 1];
				float sinB = CIRCLE_SIN[ai + 1];

				// Corners p1 to p4 go round the cell: start ring at angles A and B, then end ring
				// at B and A.
				Vec3 p1 = c0.m_82549_(right.m_82490_(rr0 * cosA)).m_82549_(up.m_82490_(rr0 * sinA));
				Vec3 p2 = c0.m_82549_(right.m_82490_(rr0 * cosB)).m_82549_(up.m_82490_(rr0 * sinB));
				Vec3 p3 = c1.m_82549_(right.m_82490_(rr1 * cosB)).m_82549_(up.m_82490_(rr1 * sinB));
				Vec3 p4 = c1.m_82549_(right.m_82490_(rr1 * cosA)).m_82549_(up.m_82490_(rr1 * sinA));

				// Two-sided quad.
				addDoubleSidedQuad(vc, mat, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_, (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_, (float) p3.f_82479_, (float) p3.f_82480_, (float) p3.f_82481_, (float) p4.f_82479_, (float) p4.f_82480_, (float) p4.f_82481_, r, g, b, a);
			}
		}
	}

	private static float footballRadiusEnvelope(float s) {
		// The radius is 1 at the middle (s = 0) and 0 at the tips (s = ±1); the 0.72 power swells
		// the sides, e.g. s = 0.5 gives about 0.61 instead of 0.5.
		float t = 1.0F - Math.abs(s);
		float shaped = (float) Math.pow(t, 0.72D);
		return Mth.m_14036_(shaped, 0.0F, 1.0F);
	}

	private static void addDoubleSidedQuad(VertexConsumer vc, Matrix4f mat, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int r, int g, int b, int a) {
		vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();

		// The second copy repeats the corners in reverse order, giving a quad facing the other
		// way.
		vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
	}

	@Override
	public ResourceLocation m_5478_(DarkEnergyProjectileEntity entity) {
		// A new location is built on each call and is the same for every entity.
		return new ResourceLocation("thedulling", "textures/particle/empty.png");
	}
}
