/*
 * Checks boltPoints. For 5 segments from (0,0,0) to (0,0,10) it returns 6 points, start and end
 * included, with inner points at z = 2, 4, 6 and 8 and sideways jitter within the jaggedness. The
 * same seed gives the same list, and a bolt with no length gives no points at all.
 */
package net.mcreator.thedulling.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.phys.Vec3;

class ProceduralLightningRendererTest {
	@Test
	void aBoltRunsFromStartToEndThroughJitteredInnerPointsThatStayWithinTheJaggedness() {
		Vec3 start = new Vec3(0, 0, 0);
		Vec3 end = new Vec3(0, 0, 10);
		List<Vec3> points = ProceduralLightningRenderer.boltPoints(start, end, 5, 0.5, 42L);
		assertEquals(6, points.size());
		assertEquals(start, points.get(0));
		assertEquals(end, points.get(5));
		for (int i = 1; i < 5; i++) {
			Vec3 p = points.get(i);
			// Each inner point sits at i * 10 / 5 along the axis; only x and y are jittered.
			assertEquals(i * 2.0, p.f_82481_, 1.0E-9);
			// Two side offsets of at most 0.5 each.
			assertTrue(Math.hypot(p.f_82479_, p.f_82480_) <= Math.sqrt(0.5), p.toString());
		}
		// Seed 42 must reproduce exactly the same list.
		assertEquals(points, ProceduralLightningRenderer.boltPoints(start, end, 5, 0.5, 42L));
	}

	@Test
	void aBoltWithoutLengthHasNoPoints() {
		Vec3 p = new Vec3(1, 2, 3);
		assertTrue(ProceduralLightningRenderer.boltPoints(p, p, 8, 1.0, 7L).isEmpty());
	}
}
