package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Shared jagged-bolt drawing for the procedural lightning of the VFX renderers: a bolt is a chain
 * of camera-facing quads through points jittered sideways from the straight line, the jitter
 * peaking mid-bolt and vanishing at both ends. Points are relative to the pose, so callers that
 * already translated to the effect pass the origin as camera.
 */
public final class ProceduralLightningRenderer {
	private ProceduralLightningRenderer() {
	}

	/**
	 * Draws layers passes of the same bolt: each further layer uses a shifted seed, less
	 * jaggedness, a thinner width and less alpha, so the bolt reads as a bright core with fainter
	 * branches.
	 */
	public static void drawLayeredBolt(VertexConsumer consumer, Matrix4f mat, Vec3 camPos, Vec3 start, Vec3 end,
			int segments, double jaggedness, double width, int layers, long seed, int r, int g, int b, int alpha) {
		// A layer count of zero or below still draws one pass.
		for (int layer = 0; layer < Math.max(1, layers); layer++) {
			// Falloff per layer is 1, 0.625, then about 0.45. With alpha 200, layer 1 gets 125.
			double falloff = 1.0D / (1.0D + layer * 0.6D);
			// Shifting the seed by 991 per layer gives each layer its own shape. A fixed seed
			// redraws the same bolt every frame.
			List<Vec3> points = boltPoints(start, end, segments, jaggedness * falloff, seed + layer * 991L);
			int layerAlpha = (int) (alpha * falloff);
			for (int i = 0; i < points.size() - 1; i++)
				drawCameraFacingSegment(consumer, mat, camPos, points.get(i), points.get(i + 1), width * falloff, r, g, b, layerAlpha);
		}
	}

	/**
	 * The points of one bolt: start, segments - 1 jittered inner points, end. A bolt shorter than
	 * 0.01 blocks has no points.
	 */
	public static List<Vec3> boltPoints(Vec3 start, Vec3 end, int segments, double jaggedness, long seed) {
		List<Vec3> points = new ArrayList<>();
		Vec3 delta = end.m_82546_(start);
		// A squared length under 1.0E-4 means shorter than 0.01. The empty list makes
		// drawLayeredBolt draw nothing.
		if (delta.m_82556_() < 1.0E-4D)
			return points;
		RandomSource random = RandomSource.m_216335_(seed);
		Vec3 dir = delta.m_82541_();
		// The helper axis switches to X when the direction is near vertical, keeping the cross
		// product away from zero.
		Vec3 arbitrary = Math.abs(dir.f_82480_) < 0.85D ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
		Vec3 side = dir.m_82537_(arbitrary).m_82541_();
		// side and up are unit vectors perpendicular to dir and to each other, so jitter never
		// moves a point along the bolt.
		Vec3 up = dir.m_82537_(side).m_82541_();
		int count = Math.max(1, segments);
		points.add(start);
		for (int i = 1; i < count; i++) {
			double t = (double) i / (double) count;
			// Zero at both ends and one mid-bolt. With 4 segments the inner points get 0.71, 1 and
			// 0.71.
			double wave = Math.sin(t * Math.PI);
			double jitterA = (random.m_188500_() * 2.0D - 1.0D) * jaggedness * wave;
			double jitterB = (random.m_188500_() * 2.0D - 1.0D) * jaggedness * wave;
			points.add(start.m_165921_(end, t).m_82549_(side.m_82490_(jitterA)).m_82549_(up.m_82490_(jitterB)));
		}
		points.add(end);
		return points;
	}

	private static void drawCameraFacingSegment(VertexConsumer consumer, Matrix4f mat, Vec3 camPos,
			Vec3 start, Vec3 end, double width, int r, int g, int b, int alpha) {
		Vec3 delta = end.m_82546_(start);
		if (delta.m_82556_() < 1.0E-5D)
			return;
		Vec3 mid = start.m_82549_(end).m_82490_(0.5D);
		// The cross product of the segment and the direction to the camera is perpendicular to
		// both, so the quad's width faces the camera.
		Vec3 offset = delta.m_82537_(camPos.m_82546_(mid));
		// A camera on the segment's line gives a zero cross product, so world up is used instead.
		if (offset.m_82556_() < 1.0E-5D)
			offset = new Vec3(0, 1, 0);
		offset = offset.m_82541_().m_82490_(width * 0.5D);
		vertex(consumer, mat, start.m_82549_(offset).m_82546_(camPos), r, g, b, alpha);
		vertex(consumer, mat, end.m_82549_(offset).m_82546_(camPos), r, g, b, alpha);
		vertex(consumer, mat, end.m_82546_(offset).m_82546_(camPos), r, g, b, alpha);
		vertex(consumer, mat, start.m_82546_(offset).m_82546_(camPos), r, g, b, alpha);
	}

	private static void vertex(VertexConsumer consumer, Matrix4f mat, Vec3 pos, int r, int g, int b, int alpha) {
		consumer.m_252986_(mat, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_6122_(r, g, b, alpha).m_5752_();
	}
}
