/*
 * Draws animated black ribbons out from a qualifying entity's body. renderTendrils works out
 * shared state once per entity: anchor height, size scale, and velocity and target direction
 * turned into the body-yaw frame. For each tendril it then picks a direction and builds four cubic
 * Bezier control points from that state. renderTendril samples the curve with a travelling ripple
 * (ripplePoint) and emits cross-shaped, two-sided quads through emitRibbonQuad and put.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class ShadowTendrilRenderer {
	private ShadowTendrilRenderer() {
	}

	private static final ResourceLocation WHITE_PIXEL = new ResourceLocation("thedulling", "textures/white.png");
	/**
	 * Entity types in this tag, or entities whose string collection holds "ShadowTendrils", get
	 * tendrils (see shouldRender).
	 */
	private static final TagKey<EntityType<?>> SHADOW_TENDRIL_HOSTS = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "shadow_tendril_hosts"));
	/**
	 * Four tendrils; rotatingTentacleDirection spaces their base azimuths a quarter turn apart by
	 * index.
	 */
	private static final int TENDRIL_COUNT = 4;
	/**
	 * Each curve is cut into 14 segments, so t advances in steps of 1/14.
	 */
	private static final int SEGMENTS = 14;

	/**
	 * debugAlwaysRender skips both checks; otherwise either the type tag or the string entry is
	 * enough.
	 */
	public static boolean shouldRender(LivingEntity entity, boolean debugAlwaysRender) {
		if (debugAlwaysRender)
			return true;
		return entity.m_6095_().m_204039_(SHADOW_TENDRIL_HOSTS) || entity.m_19880_().contains("ShadowTendrils");
	}

	public static void renderTendrils(PoseStack poseStack, MultiBufferSource buffer, int packedLight, LivingEntity entity, float partialTicks, float ageInTicks, boolean debugAlwaysRender) {
		if (!shouldRender(entity, debugAlwaysRender))
			return;
		if (entity.m_20145_())
			return;

		// Culling
		Entity camera = Minecraft.m_91087_().m_91288_();
		// The threshold is 80 * 80 = 6400; with no camera entity the check is skipped and the
		// tendrils still draw.
		if (camera != null && entity.m_20280_(camera) > 80.0 * 80.0)
			return;

		VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(WHITE_PIXEL));

		poseStack.m_85836_();

		// Anchor at mid-body height, centered on the body.
		float sizeScale = Mth.m_14036_(Math.max(entity.m_20205_() * 1.25F, entity.m_20206_() * 0.58F), 0.95F, 3.0F);
		// For a height of 2.0, anchorY is 1.501 - 1.0 = 0.501.
		float anchorY = 1.501f - entity.m_20206_() * 0.50f;
		float anchorZ = 0.0f;
		poseStack.m_85837_(0.0, anchorY, anchorZ);
		float bodyYaw = Mth.m_14189_(partialTicks, entity.f_20884_, entity.f_20883_);
		Vec3 worldVel = entity.m_20184_();
		// Velocity and the target direction are turned into the body-yaw frame so the tendril
		// offsets match the body's facing.
		Vec3 localVel = worldToLocalXZ(worldVel, bodyYaw);
		// Only Mob instances supply a target; for anything else getLocalTargetBias returns its
		// small default forward bias.
		LivingEntity target = entity instanceof Mob mob ? mob.m_5448_() : null;
		Vec3 localTargetBias = getLocalTargetBias(entity, target, partialTicks, bodyYaw);
		float motion = (float) worldVel.m_165924_();
		// activity is motion * 1.8 held to 0..1, so a motion of 0.3 gives 0.54; it lengthens the
		// tendrils and strengthens the trailing pull.
		float activity = Mth.m_14036_(motion * 1.8F, 0.0F, 1.0F);

		for (int i = 0; i < TENDRIL_COUNT; i++) {
			// seed mixes an entity number with the index, so each tendril of each entity animates
			// out of phase.
			float seed = entity.m_19879_() * 0.341f + i * 1.713f;
			Vec3 root = Vec3.f_82478_;
			Vec3 forward = rotatingTentacleDirection(ageInTicks, seed, i, localTargetBias, localVel, activity);
			Vec3[] basis = makeBasis(forward);
			Vec3 right = basis[0];
			Vec3 up = basis[1];
			// With sizeScale 1, tendril 0 at rest is 1.9 long, and tendril 2 at full activity is
			// 1.9 + 0.5 + 0.55 = 2.95.
			float length = (1.9f + 0.25f * (i % 3) + 0.55f * activity) * sizeScale;
			// lag points against local velocity and grows with index, so later tendrils trail
			// further; reach pulls toward the target bias.
			Vec3 lag = localVel.m_82490_((-1.35f - 0.20f * i) * sizeScale);
			Vec3 reach = localTargetBias.m_82490_((0.95f + 0.12f * i) * sizeScale);
			float sideCurl = Mth.m_14031_(ageInTicks * 0.026f + seed * 0.9f) * 0.18f * sizeScale;
			float verticalCurl = Mth.m_14089_(ageInTicks * 0.022f + seed * 1.4f) * 0.15f * sizeScale;
			float tipWander = Mth.m_14031_(ageInTicks * 0.016f + seed * 2.1f) * 0.26f * sizeScale;
			float tipLift = Mth.m_14089_(ageInTicks * 0.014f + seed * 1.8f) * 0.14f * sizeScale;

			Vec3 p0 = root;
			// p1 stays near the root along forward, so the curve leaves the body cleanly. lag and
			// reach act on p2 at 0.55 and 0.45 and fully on p3, which bends only the outer part.
			Vec3 p1 = root.m_82549_(forward.m_82490_(length * 0.26f)).m_82549_(right.m_82490_(sideCurl * 0.25f)).m_82549_(up.m_82490_(0.06f * sizeScale + verticalCurl * 0.25f));
			Vec3 p2 = root.m_82549_(forward.m_82490_(length * 0.60f)).m_82549_(right.m_82490_(sideCurl + tipWander * 0.25f)).m_82549_(up.m_82490_(verticalCurl * 0.55f)).m_82549_(lag.m_82490_(0.55f)).m_82549_(reach.m_82490_(0.45f));
			Vec3 p3 = root.m_82549_(forward.m_82490_(length)).m_82549_(right.m_82490_(sideCurl * 0.45f + tipWander)).m_82549_(up.m_82490_(verticalCurl + tipLift)).m_82549_(lag).m_82549_(reach);

			renderTendril(poseStack, vc, p0, p1, p2, p3, ageInTicks, seed, sizeScale);
		}

		poseStack.m_85849_();
	}

	private static void renderTendril(PoseStack poseStack, VertexConsumer vc, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, float ageInTicks, float seed, float sizeScale) {
		Matrix4f pose = poseStack.m_85850_().m_252922_();
		Matrix3f normal = poseStack.m_85850_().m_252943_();

		// The first tangent comes from a sample at t = 0.02 and falls back to +Z if it is
		// degenerate; it is reused whenever a later segment is too short to give its own.
		Vec3 prev = ripplePoint(p0, p1, p2, p3, 0.0f, ageInTicks, seed);
		Vec3 prevTan = ripplePoint(p0, p1, p2, p3, 0.02f, ageInTicks, seed).m_82546_(prev);
		if (prevTan.m_82556_() < 1.0e-6)
			prevTan = new Vec3(0.0, 0.0, 1.0);

		for (int s = 1; s <= SEGMENTS; s++) {
			float t0 = (s - 1) / (float) SEGMENTS;
			float t1 = s / (float) SEGMENTS;
			Vec3 cur = ripplePoint(p0, p1, p2, p3, t1, ageInTicks, seed);
			Vec3 tan = cur.m_82546_(prev);
			if (tan.m_82556_() < 1.0e-6)
				tan = prevTan;
			tan = tan.m_82541_();

			// When the tangent is within about 20 degrees of vertical (|y| > 0.94), the X axis
			// replaces world up, which keeps the cross product away from zero.
			Vec3 up = Math.abs(tan.f_82480_) > 0.94 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
			Vec3 n1 = tan.m_82537_(up);
			if (n1.m_82556_() < 1.0e-6)
				n1 = new Vec3(1.0, 0.0, 0.0);
			n1 = n1.m_82541_();
			// n1 and n2 are perpendicular to the tangent and to each other, so the two ribbons
			// form a cross that still shows when one is seen edge-on.
			Vec3 n2 = tan.m_82537_(n1).m_82541_();

			// Widths are taken at both ends of the segment, so the taper runs on without steps
			// between segments.
			float w0 = widthAt(t0, sizeScale);
			float w1 = widthAt(t1, sizeScale);
			emitRibbonQuad(vc, pose, normal, prev, cur, n1.m_82490_(w0), n1.m_82490_(w1));
			emitRibbonQuad(vc, pose, normal, prev, cur, n2.m_82490_(w0), n2.m_82490_(w1));

			prev = cur;
			prevTan = tan;
		}
	}

	private static float widthAt(float t, float sizeScale) {
		// With sizeScale 1, widthScale is 1.05, so the values passed are 0.063 for the root and
		// about 0.0047 for the tip, chosen between by t.
		float widthScale = 0.85f + 0.20f * sizeScale;
		return Mth.m_14179_(t, 0.060f * widthScale, 0.0045f * widthScale);
	}

	private static Vec3 ripplePoint(Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, float t, float ageInTicks, float seed) {
		Vec3 base = cubic(p0, p1, p2, p3, t);
		// The tangent comes from a sample 0.03 further on. At t = 1 that sample equals base, so
		// the +Z fallback applies.
		Vec3 ahead = cubic(p0, p1, p2, p3, Math.min(1.0f, t + 0.03f));
		Vec3 tangent = ahead.m_82546_(base);
		if (tangent.m_82556_() < 1.0e-6)
			tangent = new Vec3(0.0, 0.0, 1.0);
		tangent = tangent.m_82541_();

		Vec3 up = Math.abs(tangent.f_82480_) > 0.94 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
		Vec3 sideways = tangent.m_82537_(up);
		if (sideways.m_82556_() < 1.0e-6)
			sideways = new Vec3(1.0, 0.0, 0.0);
		sideways = sideways.m_82541_();
		Vec3 vertical = tangent.m_82537_(sideways).m_82541_();

		// phase falls as t rises, so as age grows the wave moves from root toward tip. amp grows
		// from 0.0165 at t = 0 to 0.05 at t = 1.
		float phase = ageInTicks * 0.20f - t * 10.5f + seed;
		float amp = (0.030f + 0.020f * t) * (0.55f + 0.45f * t);
		double sx = Mth.m_14031_(phase) * amp;
		// The vertical wobble uses its own frequency, an offset and 0.55 of the amplitude, so the
		// ripple traces a loop rather than a flat line.
		double sy = Mth.m_14089_(phase * 0.85f + 1.7f) * amp * 0.55f;
		return base.m_82549_(sideways.m_82490_(sx)).m_82549_(vertical.m_82490_(sy));
	}

	private static Vec3 rotatingTentacleDirection(float ageInTicks, float seed, int index, Vec3 localTargetBias, Vec3 localVel, float activity) {
		float baseAzimuth = (float) (index * (Math.PI * 0.5) + seed * 0.37f);
		float azimuth = baseAzimuth + ageInTicks * (0.020f + 0.003f * index) + Mth.m_14031_(ageInTicks * 0.03f + seed) * 0.85f + Mth.m_14089_(ageInTicks * 0.017f + seed * 1.7f) * 0.40f;
		float elevation = Mth.m_14031_(ageInTicks * 0.021f + seed * 0.8f) * 0.34f + Mth.m_14089_(ageInTicks * 0.014f + seed * 1.3f) * 0.16f;
		Vec3 idleDir = sphericalDirection(azimuth, elevation);
		// Horizontal velocity is negated and multiplied by 5.5 so tendrils sweep behind the
		// motion; only upward vertical velocity counts, lifting them.
		Vec3 movementInfluence = new Vec3(localVel.f_82479_ * -5.5, Math.max(0.0, localVel.f_82480_) * 1.10f, localVel.f_82481_ * -5.5);
		Vec3 targetInfluence = new Vec3(localTargetBias.f_82479_ * 2.0, localTargetBias.f_82480_ * 1.20f, localTargetBias.f_82481_ * 2.0);
		// The idle direction, the movement pull weighted by activity, the target pull weighted by
		// the bias length and a fixed 0.10 lift are summed and normalized; a near-zero sum falls
		// back to +Z.
		Vec3 desired = idleDir.m_82549_(movementInfluence.m_82490_(0.45f + 1.10f * activity)).m_82549_(targetInfluence.m_82490_(0.35f + 0.65f * (float) localTargetBias.m_82553_())).m_82549_(new Vec3(0.0, 0.10, 0.0));
		if (desired.m_82556_() < 1.0e-6)
			return new Vec3(0.0, 0.0, 1.0);
		return desired.m_82541_();
	}

	private static Vec3[] makeBasis(Vec3 forward) {
		Vec3 f = forward.m_82541_();
		Vec3 worldUp = Math.abs(f.f_82480_) > 0.94 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
		// This uses the same near-vertical swap as renderTendril. right and up come out
		// orthonormal to f, and the caller reads only those two.
		Vec3 right = f.m_82537_(worldUp);
		if (right.m_82556_() < 1.0e-6)
			right = new Vec3(1.0, 0.0, 0.0);
		right = right.m_82541_();
		Vec3 up = right.m_82537_(f).m_82541_();
		return new Vec3[] {right, up, f};
	}

	private static Vec3 sphericalDirection(float azimuth, float elevation) {
		// Azimuth 0 with elevation 0 gives (0, 0, 1); azimuth turns from +Z toward +X.
		double cosEl = Math.cos(elevation);
		return new Vec3(Math.sin(azimuth) * cosEl, Math.sin(elevation), Math.cos(azimuth) * cosEl);
	}

	private static void emitRibbonQuad(VertexConsumer vc, Matrix4f pose, Matrix3f normal, Vec3 a, Vec3 b, Vec3 offA, Vec3 offB) {
		Vec3 a1 = a.m_82549_(offA);
		Vec3 a2 = a.m_82546_(offA);
		Vec3 b1 = b.m_82549_(offB);
		Vec3 b2 = b.m_82546_(offB);
		// The same four corners are sent once in each winding order, so the quad shows from both
		// sides.
		put(vc, pose, normal, a1, 0.0f, 0.0f);
		put(vc, pose, normal, b1, 1.0f, 0.0f);
		put(vc, pose, normal, b2, 1.0f, 1.0f);
		put(vc, pose, normal, a2, 0.0f, 1.0f);
		put(vc, pose, normal, a2, 0.0f, 1.0f);
		put(vc, pose, normal, b2, 1.0f, 1.0f);
		put(vc, pose, normal, b1, 1.0f, 0.0f);
		put(vc, pose, normal, a1, 0.0f, 0.0f);
	}

	private static void put(VertexConsumer vc, Matrix4f pose, Matrix3f normal, Vec3 pos, float u, float v) {
		// Each vertex is colour 0,0,0,255 with a fixed 15728880 value in place of packedLight and
		// a constant (0, 1, 0) normal.
		vc.m_252986_(pose, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_6122_(0, 0, 0, 255).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
	}

	private static Vec3 cubic(Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, float t) {
		// Weights the points by the cubic Bernstein terms, so t = 0 returns p0 and t = 1 returns
		// p3.
		double it = 1.0 - t;
		return p0.m_82490_(it * it * it).m_82549_(p1.m_82490_(3.0 * it * it * t)).m_82549_(p2.m_82490_(3.0 * it * t * t)).m_82549_(p3.m_82490_(t * t * t));
	}

	private static Vec3 worldToLocalXZ(Vec3 world, float bodyYawDeg) {
		double yaw = Math.toRadians(bodyYawDeg);
		double sin = Math.sin(yaw);
		double cos = Math.cos(yaw);
		// Rotates about Y by the body yaw and keeps y unchanged; for a yaw of 90 degrees, world
		// (1, 0, 0) becomes (0, 0, -1).
		double lx = world.f_82479_ * cos + world.f_82481_ * sin;
		double lz = -world.f_82479_ * sin + world.f_82481_ * cos;
		return new Vec3(lx, world.f_82480_, lz);
	}

	private static Vec3 getLocalTargetBias(LivingEntity entity, LivingEntity target, float partialTicks, float bodyYawDeg) {
		// A null target, one failing m_6084_, or a target at the same point gives the fixed bias
		// (0, 0, 0.08).
		if (target == null || !target.m_6084_())
			return new Vec3(0.0, 0.0, 0.08f);
		double ex = Mth.m_14139_(partialTicks, entity.f_19790_, entity.m_20185_());
		// The start point is 0.72 of the entity's height up and the end point is at half the
		// target's height, both computed with partialTicks.
		double ey = Mth.m_14139_(partialTicks, entity.f_19791_, entity.m_20186_()) + entity.m_20206_() * 0.72;
		double ez = Mth.m_14139_(partialTicks, entity.f_19792_, entity.m_20189_());
		double tx = Mth.m_14139_(partialTicks, target.f_19790_, target.m_20185_());
		double ty = Mth.m_14139_(partialTicks, target.f_19791_, target.m_20186_()) + target.m_20206_() * 0.50;
		double tz = Mth.m_14139_(partialTicks, target.f_19792_, target.m_20189_());
		Vec3 toTarget = new Vec3(tx - ex, ty - ey, tz - ez);
		if (toTarget.m_82556_() < 1.0e-6)
			return new Vec3(0.0, 0.0, 0.08f);
		Vec3 local = worldToLocalXZ(toTarget.m_82541_(), bodyYawDeg);
		// The unit direction is held per axis after halving y; Z allows 0.90 forward but only 0.20
		// backward, so reach favours the front.
		return new Vec3(Mth.m_14008_(local.f_82479_, -0.75, 0.75), Mth.m_14008_(local.f_82480_ * 0.5, -0.35, 0.35), Mth.m_14008_(local.f_82481_, -0.20, 0.90));
	}
}
