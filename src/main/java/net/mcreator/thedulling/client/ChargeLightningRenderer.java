/*
 * Draws lightning on the client after entities render: jagged bolts linking pairs of charged
 * entities and short arcs across each charged entity's body, using the ids and links held by
 * ClientChargeLightningState. onRenderLevel gathers the pose matrix, camera position, partial tick
 * and game time. renderLinks and renderChargedEntityArcs turn each pair or entity into start and
 * end points. drawJaggedBolt breaks each span into a jittered polyline, and
 * drawCameraFacingSegment turns every piece into a camera-facing quad. All vertices go
 * camera-relative into one shared buffer that is flushed once after both passes. Seeds combine
 * entity ids with game time halved, so a given bolt keeps its shape for two ticks and then
 * changes.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.ChargeLightningStateS2CPacket;
import net.mcreator.thedulling.EnragementClient;
import net.mcreator.thedulling.RadianceClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Registered for client-side level render events only.
 */
@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT)
public class ChargeLightningRenderer {

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Only the AFTER_ENTITIES stage draws, so the bolts are emitted once per frame, after
		// entities.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES)
			return;

		Minecraft minecraft = Minecraft.m_91087_();
		ClientLevel level = minecraft.f_91073_;
		if (level == null)
			return;

		// With nothing charged or linked, this returns before fetching or flushing any buffer.
		if (ClientChargeLightningState.chargedIds().isEmpty() && ClientChargeLightningState.links().isEmpty())
			return;

		PoseStack poseStack = event.getPoseStack();
		Matrix4f mat = poseStack.m_85850_().m_252922_();
		Vec3 camPos = event.getCamera().m_90583_();

		MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
		// All links and arcs go into one lightning buffer, flushed once at the end.
		VertexConsumer consumer = buffers.m_6299_(DullingChargeRenderTypes.whiteLightning());
		float partialTicks = event.getPartialTick();
		long gameTime = level.m_46467_();

		renderLinks(level, consumer, mat, camPos, partialTicks, gameTime);
		renderChargedEntityArcs(level, consumer, mat, camPos, partialTicks, gameTime);

		// Ends the lightning batch that both passes wrote into.
		buffers.m_109912_(DullingChargeRenderTypes.whiteLightning());
	}

	private static void renderLinks(ClientLevel level, VertexConsumer consumer, Matrix4f mat, Vec3 camPos, float partialTicks, long gameTime) {
		for (ChargeLightningStateS2CPacket.LinkData link : ClientChargeLightningState.links()) {
			// A link is skipped if either id does not resolve to an entity in this client level.
			Entity a = level.m_6815_(link.aId);
			Entity b = level.m_6815_(link.bId);
			if (a == null || b == null)
				continue;

			// Basic charged links are white. Links between two enraged targets are red.
			boolean bothEnraged = EnragementClient.isEnraged(a) && EnragementClient.isEnraged(b);
			// The colour stays white (255,255,255) unless both ends are enraged. In that case it
			// becomes (255,35,35).
			int r = 255;
			int g = bothEnraged ? 35 : 255;
			int bl = bothEnraged ? 35 : 255;
			Vec3 start = interpolatedCenter(a, partialTicks);
			Vec3 end = interpolatedCenter(b, partialTicks);
			double distance = start.m_82554_(end);
			// Uses the largest dimension of either entity. Example: a 0.6 × 1.8 entity linked to a
			// 1.4 × 0.9 entity gives 1.8.
			double width = Math.max(Math.max(a.m_20205_(), a.m_20206_()), Math.max(b.m_20205_(), b.m_20206_()));
			// One segment per 0.4 blocks, clamped to 5–18. Distance 4 gives 10, distance 1 gives 3
			// and is raised to 5, and distance 10 gives 25 and is capped at 18.
			int segments = Mth.m_14045_((int) Math.ceil(distance * 2.5D), 5, 18);
			// Dividing the game time by 2 keeps the seed, and so the bolt's shape, the same for
			// two ticks.
			long seed = pairSeed(link.aId, link.bId, gameTime / 2L);

			// Two offset-seed passes make the connector read like unstable electricity instead of a straight ribbon.
			drawJaggedBolt(consumer, mat, camPos, start, end, segments, 0.16D + width * 0.05D, 0.055D + width * 0.012D, seed, r, g, bl, 255);
			// The second pass is thinner and less jagged. With width 1.8, the first pass uses
			// jaggedness 0.25 and quad width about 0.077, while this one uses 0.163 and about
			// 0.036.
			drawJaggedBolt(consumer, mat, camPos, start, end, segments, 0.10D + width * 0.035D, 0.025D + width * 0.006D, seed + 991L, r, g, bl, 255);
		}
	}

	private static void renderChargedEntityArcs(ClientLevel level, VertexConsumer consumer, Matrix4f mat, Vec3 camPos, float partialTicks, long gameTime) {
		for (int chargedId : ClientChargeLightningState.chargedIds()) {
			Entity entity = level.m_6815_(chargedId);
			if (entity == null)
				continue;

			boolean enraged = EnragementClient.isEnraged(entity);
			boolean radiant = RadianceClient.isRadiant(entity);
			int r = 255;
			int g = enraged ? 35 : 255;
			int bl = enraged ? 35 : 255;
			Vec3 center = interpolatedCenter(entity, partialTicks);
			double size = Math.max(entity.m_20205_(), entity.m_20206_());
			// Example: size 1.8 gives ceil(4.05) = 5 arcs, and size 0.6 gives ceil(1.35) = 2,
			// raised to 3. The result is capped at 8.
			int arcs = Mth.m_14045_((int) Math.ceil(size * 2.25D), 3, 8);
			// The sphere radius is half the entity's height, but never less than 0.20.
			double auraRadius = Math.max(0.20D, entity.m_20206_() * 0.50D);

			// Charged visuals are drawn as quad-based arcs across the body; radiant entities arc out to a surrounding sphere.
			for (int i = 0; i < arcs; i++) {
				// The seed mixes entity id, arc index and two-tick time bucket, so arcs differ
				// from each other yet hold still for two ticks. The start point, end point and
				// segment count all come from this one generator in that order, so reordering
				// those calls changes every arc.
				long seed = entity.m_19879_() * 73428767L + i * 91815541L + (gameTime / 2L) * 31L;
				RandomSource random = RandomSource.m_216335_(seed);
				Vec3 start = randomBodyPoint(entity, center, random);
				Vec3 end = radiant ? randomSpherePoint(center, auraRadius, random) : randomBodyPoint(entity, center, random);
				// The clamp keeps each arc between 3 and 6 segments.
				int segments = Mth.m_14045_(3 + random.m_188503_(4), 3, 6);
				// Jaggedness and quad width grow with entity size, and alpha 220 makes the arcs
				// slightly less opaque than the links.
				drawJaggedBolt(consumer, mat, camPos, start, end, segments, 0.10D * size, 0.018D + size * 0.014D, seed + 481L, r, g, bl, 220);
			}
		}
	}

	/**
	 * Blends the two stored coordinates on each axis by partialTicks for smooth motion between
	 * ticks, then lifts y by half the entity's height so bolts meet mid-body.
	 */
	private static Vec3 interpolatedCenter(Entity entity, float partialTicks) {
		return new Vec3(
				Mth.m_14139_(partialTicks, entity.f_19790_, entity.m_20185_()),
				Mth.m_14139_(partialTicks, entity.f_19791_, entity.m_20186_()) + entity.m_20206_() * 0.5D,
				Mth.m_14139_(partialTicks, entity.f_19792_, entity.m_20189_()));
	}

	/**
	 * Returns a point near the surface of an upright cylinder around the centre. The radius is
	 * max(0.18, 0.55 × width), scaled by 0.75–1.10, and y lies within ±max(0.18, 0.48 × height).
	 * Example: width 0.6 gives radius 0.33, so points sit roughly 0.25–0.36 from the axis.
	 */
	private static Vec3 randomBodyPoint(Entity entity, Vec3 center, RandomSource random) {
		double radius = Math.max(0.18D, entity.m_20205_() * 0.55D);
		double halfHeight = Math.max(0.18D, entity.m_20206_() * 0.48D);
		double a = random.m_188500_() * Math.PI * 2.0D;
		double y = (random.m_188500_() * 2.0D - 1.0D) * halfHeight;
		double surface = 0.75D + random.m_188500_() * 0.35D;
		return center.m_82520_(Math.cos(a) * radius * surface, y, Math.sin(a) * radius * surface);
	}

	private static Vec3 randomSpherePoint(Vec3 center, double radius, RandomSource random) {
		// A uniform y in [-1, 1] with a uniform angle spreads points evenly over the sphere's
		// surface, and horizontal keeps each point at unit distance before scaling.
		double y = random.m_188500_() * 2.0D - 1.0D;
		double a = random.m_188500_() * Math.PI * 2.0D;
		double horizontal = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
		return center.m_82520_(Math.cos(a) * horizontal * radius, y * radius, Math.sin(a) * horizontal * radius);
	}

	private static void drawJaggedBolt(VertexConsumer consumer, Matrix4f mat, Vec3 camPos,
			Vec3 start, Vec3 end, int segments, double jaggedness, double width, long seed,
			int r, int g, int bl, int alpha) {
		Vec3 delta = end.m_82546_(start);
		double length = start.m_82557_(end);
		// Near-zero spans are skipped, which also keeps the direction from being normalised from a
		// zero vector.
		if (length < 1.0E-4D)
			return;

		RandomSource random = RandomSource.m_216335_(seed);
		Vec3 dir = delta.m_82541_();
		// A helper axis almost parallel to dir would give a near-zero cross product, so
		// near-vertical bolts (|y| ≥ 0.85) use the x axis instead.
		Vec3 arbitrary = Math.abs(dir.f_82480_) < 0.85D ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
		Vec3 side = dir.m_82537_(arbitrary).m_82541_();
		// side and up are perpendicular to the bolt and to each other, so the jitter moves points
		// only across the bolt, never along it.
		Vec3 up = dir.m_82537_(side).m_82541_();
		List<Vec3> points = new ArrayList<>();
		points.add(start);

		for (int i = 1; i < segments; i++) {
			double t = (double) i / (double) segments;
			Vec3 base = start.m_165921_(end, t);
			// sin(t·π) fades the jitter to zero at both ends so the bolt meets its endpoints
			// exactly. Example: with 4 segments, t = 0.25, 0.5 and 0.75 give weights of about
			// 0.71, 1 and 0.71.
			double wave = Math.sin(t * Math.PI);
			double jitterA = (random.m_188500_() * 2.0D - 1.0D) * jaggedness * wave;
			double jitterB = (random.m_188500_() * 2.0D - 1.0D) * jaggedness * wave;
			Vec3 point = base.m_82549_(side.m_82490_(jitterA)).m_82549_(up.m_82490_(jitterB));
			points.add(point);
		}
		// The list now holds segments + 1 points, which become segments quads.
		points.add(end);

		for (int i = 0; i < points.size() - 1; i++) {
			drawCameraFacingSegment(consumer, mat, camPos, points.get(i), points.get(i + 1), width, r, g, bl, alpha);
		}
	}

	/**
	 * Draws one quad of the given width along start→end. It is widened along the cross product of
	 * the segment and the direction to the camera, so its face turns toward the viewer.
	 */
	private static void drawCameraFacingSegment(VertexConsumer consumer, Matrix4f mat, Vec3 camPos,
			Vec3 start, Vec3 end, double width, int r, int g, int bl, int alpha) {
		Vec3 delta = end.m_82546_(start);
		if (delta.m_82556_() < 1.0E-5D)
			return;

		Vec3 mid = start.m_82549_(end).m_82490_(0.5D);
		Vec3 view = camPos.m_82546_(mid);
		Vec3 offset = delta.m_82537_(view);
		// When the camera looks straight along the segment the cross product vanishes, so a fixed
		// vertical offset is used instead.
		if (offset.m_82556_() < 1.0E-5D)
			offset = new Vec3(0, 1, 0);
		// Half the width goes on each side, so the quad's total width equals width.
		offset = offset.m_82541_().m_82490_(width * 0.5D);

		Vec3 p1 = start.m_82549_(offset);
		Vec3 p2 = end.m_82549_(offset);
		Vec3 p3 = end.m_82546_(offset);
		Vec3 p4 = start.m_82546_(offset);

		// Corners are made camera-relative before the pose matrix is applied, and are emitted in
		// order around the rectangle: start+, end+, end−, start−.
		addVertex(consumer, mat, p1.m_82546_(camPos), r, g, bl, alpha);
		addVertex(consumer, mat, p2.m_82546_(camPos), r, g, bl, alpha);
		addVertex(consumer, mat, p3.m_82546_(camPos), r, g, bl, alpha);
		addVertex(consumer, mat, p4.m_82546_(camPos), r, g, bl, alpha);
	}

	private static void addVertex(VertexConsumer consumer, Matrix4f mat, Vec3 pos, int r, int g, int bl, int alpha) {
		consumer.m_252986_(mat, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
				.m_6122_(r, g, bl, alpha)
				.m_5752_();
	}

	/**
	 * Sorting the ids gives links (a,b) and (b,a) the same seed. The long products may overflow,
	 * which simply wraps.
	 */
	private static long pairSeed(int a, int b, long timeGroup) {
		int min = Math.min(a, b);
		int max = Math.max(a, b);
		return (min * 341873128712L) ^ (max * 132897987541L) ^ (timeGroup * 91815541L);
	}
}
