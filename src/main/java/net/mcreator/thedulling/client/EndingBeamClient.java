/*
 * Draws short-lived beams as three nested, twisting, translucent tubes. addBeam stores a beam with
 * its direction passed through m_82541_, and the client tick handler raises each beam's integer
 * age at the END phase and removes it once the age reaches durationTicks. At the AFTER_PARTICLES
 * render stage, every stored beam is drawn with the fusionReaction render type in camera-relative
 * space. The partial tick is added to the age, so intro, fade, pulse and twist stay smooth between
 * ticks.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EndingBeamClient {
	/**
	 * Written by addBeam and the tick handler and read by the render handler, so a beam lives
	 * about durationTicks ticks after it is added.
	 */
	private static final List<BeamInstance> BEAMS = new ArrayList<>();

	public static void addBeam(Vec3 origin, Vec3 dir, double length, int durationTicks, int introTicks, int fadeTicks, float thickness) {
		BEAMS.add(new BeamInstance(origin, dir.m_82541_(), length, durationTicks, introTicks, fadeTicks, thickness));
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}

		Iterator<BeamInstance> it = BEAMS.iterator();
		while (it.hasNext()) {
			BeamInstance beam = it.next();
			beam.age++;
			// A beam with durationTicks of zero or less is removed on its first tick.
			if (beam.age >= beam.durationTicks) {
				it.remove();
			}
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
			return;
		}
		// Returns before touching the pose stack or buffer, so frames with no beams cost nothing.
		if (BEAMS.isEmpty()) {
			return;
		}

		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || mc.f_91063_.m_109153_() == null) {
			return;
		}

		Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();
		PoseStack poseStack = event.getPoseStack();
		poseStack.m_85836_();
		poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

		MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
		// One consumer serves every beam. The batch is ended with the same render type before the
		// pose bracket closes, so the vertices are drawn with the camera shift still applied.
		VertexConsumer vc = buffer.m_6299_(AdapticonFusionRenderType.fusionReaction());
		for (BeamInstance beam : BEAMS) {
			renderBeam(poseStack, vc, beam, event.getPartialTick());
		}
		buffer.m_109912_(AdapticonFusionRenderType.fusionReaction());

		poseStack.m_85849_();
	}

	private static void renderBeam(PoseStack poseStack, VertexConsumer vc, BeamInstance beam, float partialTick) {
		float age = beam.age + partialTick;
		// The intro ramp rises from 0 with age over introTicks, and the outro ramp falls toward 0
		// over the last fadeTicks of the duration. A non-positive count disables that ramp.
		float in = beam.introTicks <= 0 ? 1.0F : Mth.m_14036_(age / beam.introTicks, 0.0F, 1.0F);
		float out = beam.fadeTicks <= 0 ? 1.0F : Mth.m_14036_((beam.durationTicks - age) / beam.fadeTicks, 0.0F, 1.0F);
		// The smaller ramp wins. For example, with introTicks 10 at age 5 the intro value 0.5 sets
		// the fade while the beam is still far from its end.
		float fade = Math.min(in, out);
		if (fade <= 0.001F) {
			return;
		}

		Vec3 dir = beam.direction;
		// Picks a reference axis far from the beam direction. When the beam is nearly vertical,
		// the y axis would be almost parallel to it, so the x axis is used instead.
		Vec3 ref = Math.abs(dir.f_82480_) > 0.95D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
		// right and up, derived from dir and the reference, give two axes around the beam that
		// beamPoint uses to place points on each ring.
		Vec3 right = dir.m_82537_(ref).m_82541_();
		Vec3 up = right.m_82537_(dir).m_82541_();

		// The pulse multiplies all three radii, so the layers swell and shrink together over time.
		float pulse = 0.92F + 0.08F * Mth.m_14031_(age * 1.6F);
		Matrix4f pose = poseStack.m_85850_().m_252922_();
		Matrix3f normal = poseStack.m_85850_().m_252943_();

		// Outer violet aura tube (with helical wobble)
		renderLayer(vc, pose, normal, beam.origin, dir, right, up,
				(float) beam.length, beam.thickness * 1.75F * pulse, age,
				0.34F, 0.06F, 0.52F, 0.10F * fade, 14, 14);

		// Mid core tube
		renderLayer(vc, pose, normal, beam.origin, dir, right, up,
				(float) beam.length, beam.thickness * 1.05F * pulse, age,
				0.62F, 0.20F, 1.00F, 0.18F * fade, 12, 14);

		// Inner hot glow
		renderLayer(vc, pose, normal, beam.origin, dir, right, up,
				(float) beam.length, beam.thickness * 0.52F * pulse, age,
				0.94F, 0.82F, 1.00F, 0.24F * fade, 10, 14);
	}

	/**
	 * Splits a tube into ringSegments × lengthSteps quads; the outer layer, for example, draws 14
	 * × 14 = 196. Each quad spans one angle step of 2π/ringSegments and one length step of
	 * 1/lengthSteps.
	 */
	private static void renderLayer(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
			Vec3 origin, Vec3 dir, Vec3 right, Vec3 up, float length, float radius, float age,
			float r, float g, float b, float a, int ringSegments, int lengthSteps) {
		for (int seg = 0; seg < ringSegments; seg++) {
			float ang0 = (float) seg / ringSegments * (float) (Math.PI * 2.0D);
			float ang1 = (float) (seg + 1) / ringSegments * (float) (Math.PI * 2.0D);

			for (int step = 0; step < lengthSteps; step++) {
				float t0 = (float) step / lengthSteps;
				float t1 = (float) (step + 1) / lengthSteps;

				Vec3 p00 = beamPoint(origin, dir, right, up, length, radius, t0, ang0, age);
				Vec3 p10 = beamPoint(origin, dir, right, up, length, radius, t0, ang1, age);
				Vec3 p11 = beamPoint(origin, dir, right, up, length, radius, t1, ang1, age);
				Vec3 p01 = beamPoint(origin, dir, right, up, length, radius, t1, ang0, age);

				putQuad(vc, pose, normal, p00, p10, p11, p01, r, g, b, a);
			}
		}
	}

	private static Vec3 beamPoint(Vec3 origin, Vec3 dir, Vec3 right, Vec3 up, float length, float radius, float t, float angle, float age) {
		// The twist adds to the angle both over time and along the beam (7 radians from start to
		// end), which makes each ring turn into a helix.
		float twist = age * 0.55F + t * 7.0F;
		float wobble = 0.08F * Mth.m_14031_(age * 0.9F + t * 11.0F + angle * 2.0F);
		float finalAngle = angle + twist;
		// The wobble scales the radius by 1 + 0.08 × m_14031_ of a phase that mixes age, position
		// and angle, so the tube surface ripples.
		double rr = radius * (1.0F + wobble);

		Vec3 radial = right.m_82490_(Mth.m_14089_(finalAngle) * rr).m_82549_(up.m_82490_(Mth.m_14031_(finalAngle) * rr));
		Vec3 along = dir.m_82490_(length * t);
		// The point lies at origin + dir × length × t, moved outward in the right/up plane. t = 0
		// is the beam start and t = 1 its far end.
		return origin.m_82549_(along).m_82549_(radial);
	}

	/**
	 * Emits four vertices in the order p00, p10, p11, p01, with texture corners (0,0), (1,0),
	 * (1,1) and (0,1). They share one colour and a fixed (0,1,0) normal.
	 */
	private static void putQuad(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
			Vec3 p00, Vec3 p10, Vec3 p11, Vec3 p01, float r, float g, float b, float a) {
		vc.m_252986_(pose, (float) p00.f_82479_, (float) p00.f_82480_, (float) p00.f_82481_)
				.m_85950_(r, g, b, a).m_7421_(0.0F, 0.0F).m_86008_(0).m_85969_(0xF000F0)
				.m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
		vc.m_252986_(pose, (float) p10.f_82479_, (float) p10.f_82480_, (float) p10.f_82481_)
				.m_85950_(r, g, b, a).m_7421_(1.0F, 0.0F).m_86008_(0).m_85969_(0xF000F0)
				.m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
		vc.m_252986_(pose, (float) p11.f_82479_, (float) p11.f_82480_, (float) p11.f_82481_)
				.m_85950_(r, g, b, a).m_7421_(1.0F, 1.0F).m_86008_(0).m_85969_(0xF000F0)
				.m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
		vc.m_252986_(pose, (float) p01.f_82479_, (float) p01.f_82480_, (float) p01.f_82481_)
				.m_85950_(r, g, b, a).m_7421_(0.0F, 1.0F).m_86008_(0).m_85969_(0xF000F0)
				.m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
	}

	private static final class BeamInstance {
		final Vec3 origin;
		final Vec3 direction;
		final double length;
		final int durationTicks;
		final int introTicks;
		final int fadeTicks;
		final float thickness;
		/**
		 * The only mutable field. It is raised once per client tick and compared against
		 * durationTicks both for removal and for the fade.
		 */
		int age;

		BeamInstance(Vec3 origin, Vec3 direction, double length, int durationTicks, int introTicks, int fadeTicks, float thickness) {
			this.origin = origin;
			this.direction = direction;
			this.length = length;
			this.durationTicks = durationTicks;
			this.introTicks = introTicks;
			this.fadeTicks = fadeTicks;
			this.thickness = thickness;
			this.age = 0;
		}
	}
}
