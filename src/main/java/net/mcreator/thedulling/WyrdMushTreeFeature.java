/*
 * Grows a wyrd mushroom tree as a world-gen feature. It first searches down for a swardstone floor
 * and, failing that, up for a bloomstone ceiling; in the ceiling case the tree grows downward. It
 * then picks a giant, bulb-domed or normal shape, and each shape checks its space with the check
 * helpers before writing a wandering log trunk, a bloom cap and hanging swardcreep vines. Writes
 * land only in air-like cells, except that bloom discs may also overwrite wyrd log. All randomness
 * comes from the context's random source.
 */
package net.mcreator.thedulling;

import com.mojang.serialization.Codec;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class WyrdMushTreeFeature extends Feature<NoneFeatureConfiguration>
{
	public WyrdMushTreeFeature()
	{
		// The feature takes no configuration, so its codec is a unit codec that always yields the
		// single empty configuration.
		super(Codec.unit(NoneFeatureConfiguration.f_67816_));
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx)
	{
		WorldGenLevel level = ctx.m_159774_();
		RandomSource rand = ctx.m_225041_();
		BlockPos origin = ctx.m_159777_().m_7949_();

		// Floor placement wins: the ceiling search runs only when no swardstone floor lies within
		// 64 cells below the origin.
		BlockPos base = findFloorOnSwardstone(level, origin);
		boolean upsideDown = false;

		if (base == null)
		{
			base = findCeilingOnBloomstone(level, origin);
			if (base == null)
				return false;
			upsideDown = true;
		}

		// Trunk logs stand on the vertical axis whether the tree grows up or down.
		BlockState LOG = ThedullingModBlocks.WYRD_LOG.get().m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y);
		BlockState BLOOM = ThedullingModBlocks.WYRD_BLOOM.get().m_49966_();

		// Giants are only ever upright. Of the upright trees, 8% are giant, and a bulb is rolled
		// only for the rest, so about 6% of the remaining trees get a dome, ceiling trees
		// included.
		boolean isGiant = !upsideDown && rand.m_188501_() < 0.08f;
		boolean isBulb  = !isGiant && rand.m_188501_() < 0.06f;

		if (isGiant) return placeGiant(level, rand, base, LOG, BLOOM);
		if (isBulb)  return placeBulb(level, rand, base, LOG, BLOOM, upsideDown);

		return placeNormal(level, rand, base, LOG, BLOOM, upsideDown);
	}

    private boolean placeBulb(WorldGenLevel level, RandomSource rand, BlockPos base, BlockState LOG, BlockState BLOOM, boolean upsideDown)
    {
        // Stem height is 9..18 and dome radius is 5..8, both inclusive. In 35% of bulbs the first
        // two stem layers use a thicker radius of 2.
        int stemH = randRange(rand, 9, 18);
        int domeR = randRange(rand, 5, 8);
        int stemRadiusBase = rand.m_188501_() < 0.35f ? 2 : 1;

        // Both space checks run before anything is written, so a bulb that fails either one leaves
        // the world untouched.
        if (!checkColumnSpace(level, base, stemH, upsideDown))
            return false;

        BlockPos domeCenter = endPos(base, stemH, upsideDown);
        if (!checkHemisphereSpace(level, domeCenter, domeR, upsideDown))
            return false;

        double dx = 0, dz = 0;
        double amp = 0.15 + rand.m_188500_() * 0.25;
        double theta = rand.m_188500_() * Math.PI * 2.0;

        // Theta takes a small random turn each layer and the offset builds up, then is rounded to
        // whole blocks. The stem therefore leans by at most 0.4*0.22 = 0.088 blocks per layer.
        for (int i = 0; i < stemH; i++)
        {
            int y = upsideDown ? (-i - 1) : (i + 1);

            theta += (rand.m_188500_() - 0.5) * 0.22;
            dx += Math.cos(theta) * amp * 0.22;
            dz += Math.sin(theta) * amp * 0.22;

            BlockPos center = base.m_7918_((int) Math.round(dx), y, (int) Math.round(dz));
            int r = (i < 2) ? stemRadiusBase : 1;
            placeFilledDisc(level, center, r, LOG);
        }

        // The dome's widest layer sits on domeCenter. Upright, that is the stem's top layer;
        // upside down, it is the cell just past the stem's last layer.
        placeHemisphere(level, domeCenter, domeR, BLOOM, upsideDown);
        placeFilledDisc(level, domeCenter, Math.max(1, domeR - 2), BLOOM);

		int vineMin = 2;
		int vineMax = 6;
		double chance = 0.22;
		BlockPos bottomDiscCenter = upsideDown ? domeCenter : domeCenter;
		int bottomDiscR = Math.max(2, domeR - 1);
		// Vines hang over radius domeR-1 (at least 2), with each column kept at 22% and 2..6 long.
		generateSwardcreepUnderDisc(level, rand, bottomDiscCenter, bottomDiscR, vineMin, vineMax, chance);

		return true;
    }

	/**
	 * Builds the dome layer by layer away from its base, with each layer's radius at
	 * floor(sqrt(r*r - dy*dy)). For example, r=5 gives layer radii 5,4,4,4,3,0, and the last one
	 * is a single tip block.
	 */
	private static void placeHemisphere(WorldGenLevel level, BlockPos center, int r, BlockState state, boolean upsideDown)
	{
		int yDir = upsideDown ? -1 : 1;

		for (int dy = 0; dy <= r; dy++)
		{
			int y = dy * yDir;

			// layer radius shrinks with distance from the dome base
			int rr = (int) Math.floor(Math.sqrt(Math.max(0, r * r - dy * dy)));

			BlockPos layer = center.m_7918_(0, y, 0);

			for (int dx = -rr; dx <= rr; dx++)
			for (int dz = -rr; dz <= rr; dz++)
			{
				if (dx * dx + dz * dz > rr * rr) continue;

				BlockPos p = layer.m_7918_(dx, 0, dz);
				if (isAirish(level, p))
					level.m_7731_(p, state, 2);
			}
		}
	}

	/**
	 * Covers exactly the cells placeHemisphere would fill and fails on the first one that is not
	 * air-like.
	 */
	private static boolean checkHemisphereSpace(WorldGenLevel level, BlockPos center, int r, boolean upsideDown)
	{
		int yDir = upsideDown ? -1 : 1;

		for (int dy = 0; dy <= r; dy++)
		{
			int rr = (int) Math.floor(Math.sqrt(Math.max(0, r * r - dy * dy)));
			BlockPos layer = center.m_7918_(0, dy * yDir, 0);

			for (int dx = -rr; dx <= rr; dx++)
			for (int dz = -rr; dz <= rr; dz++)
			{
				if (dx * dx + dz * dz > rr * rr) continue;
				if (!isAirish(level, layer.m_7918_(dx, 0, dz)))
					return false;
			}
		}
		return true;
	}

	private boolean placeNormal(WorldGenLevel level, RandomSource rand, BlockPos base, BlockState LOG, BlockState BLOOM, boolean upsideDown)
	{
		// Height is 7..18 and the outer cap radius is 4 or 5; the inner ring is two smaller, but
		// never below 2.
		int h = randRange(rand, 7, 18);
		int rOuter = 4 + rand.m_188503_(2);
		int rInner = Math.max(2, rOuter - 2);

		if (!checkColumnSpace(level, base, h, upsideDown))
			return false;

		BlockPos capCenter = endPos(base, h, upsideDown);
		// The cap volume is checked with the same three radii the cap discs use below: outer,
		// inner, outer.
		if (!checkDiscSpace(level, capCenter, rOuter))
			return false;

		double dx = 0, dz = 0;
		double driftAmp = 0.25 + rand.m_188500_() * 0.6;
		double theta = rand.m_188500_() * Math.PI * 2.0;

		for (int i = 0; i < h; i++)
		{
			int y = upsideDown ? (-i - 1) : (i + 1);
			int radius = trunkRadiusNormal(i, h, rand);

			theta += (rand.m_188500_() - 0.5) * 0.35;
			dx += Math.cos(theta) * driftAmp * 0.35;
			dz += Math.sin(theta) * driftAmp * 0.35;

			BlockPos layerCenter = base.m_7918_((int) Math.round(dx), y, (int) Math.round(dz));
			placeFilledDisc(level, layerCenter, radius, LOG);
		}

		// Three bloom layers stack away from the trunk with a narrower middle layer. Because
		// placeDisc also replaces wyrd log, the upright cap overwrites the trunk's top layer.
		placeDisc(level, capCenter, rOuter, BLOOM);
		placeDisc(level, capCenter.m_6630_(upsideDown ? -1 : 1), Math.max(1, rInner), BLOOM);
		placeDisc(level, capCenter.m_6630_(upsideDown ? -2 : 2), rOuter, BLOOM);

		// Vines hang from the cap layer nearest the ground, which is capCenter when upright and
		// two cells below it when upside down.
		BlockPos bottomCap = upsideDown ? capCenter.m_6630_(-2) : capCenter;

		// normal
		generateSwardcreepUnderDisc(level, rand, bottomCap, rOuter, 2, 7, 0.28);

		return true;
	}

	/**
	 * Adds a sine bump to 1.2 that peaks at 0.5 halfway up the trunk, jitters it by up to ±0.175,
	 * then rounds and clamps to 1..2. For example, i=0 gives 1.025..1.375, so always 1, and
	 * halfway gives 1.525..1.875, so always 2.
	 */
	private int trunkRadiusNormal(int i, int h, RandomSource rand)
	{
		float t = (float) i / (float) Math.max(1, h);
		float base = 1.2f + 0.5f * (float) Math.sin(t * Math.PI);
		base += (rand.m_188501_() - 0.5f) * 0.35f;
		return Mth.m_14045_(Math.round(base), 1, 2);
	}

	private boolean placeGiant(WorldGenLevel level, RandomSource rand, BlockPos base, BlockState LOG, BlockState BLOOM)
	{
		// Height is 22..36, cap radius is 8..11 with an inner ring three smaller (5..8), and the
		// base trunk radius is 4 or 5.
		int h = randRange(rand, 22, 36);
		int topOuter = 8 + rand.m_188503_(4);
		int topInner = Math.max(3, topOuter - 3);

		if (!checkColumnSpace(level, base, h, false))
			return false;

		double dx = 0, dz = 0;
		double driftAmp = 0.2 + rand.m_188500_() * 0.4;
		double theta = rand.m_188500_() * Math.PI * 2.0;

		int rBase = 4 + rand.m_188503_(2);

		// Two to four shelf layers are drawn, each at index 4..h-7; since h is at least 22, the
		// max(2, ...) bound is always h-10. Equal draws put two shelves on one layer.
		int shelfCount = 2 + rand.m_188503_(3);
		int[] shelves = new int[shelfCount];
		for (int k = 0; k < shelfCount; k++)
			shelves[k] = 4 + rand.m_188503_(Math.max(2, h - 10));

		BlockPos tipCenter = base;

		for (int i = 0; i < h; i++)
		{
			theta += (rand.m_188500_() - 0.5) * 0.28;
			dx += Math.cos(theta) * driftAmp * 0.30;
			dz += Math.sin(theta) * driftAmp * 0.30;

			tipCenter = base.m_6630_(i + 1).m_7918_((int) Math.round(dx), 0, (int) Math.round(dz));

			// Radius tapers linearly from rBase at the bottom to 1.5 at the top, is jittered by
			// ±0.25, and is clamped to 2..5. For example, rBase 4 gives 4 at i=0 and 2 near the
			// top.
			float t = (float) i / (float) h;
			float inv = 1.0f - t;
			float baseR = 1.5f + inv * (rBase - 1.5f);
			baseR += (float) ((rand.m_188500_() - 0.5) * 0.5);
			int r = Mth.m_14045_(Math.round(baseR), 2, 5);

			placeFilledDisc(level, tipCenter, r, LOG);

			for (int sh : shelves)
			{
				if (i != sh) continue;

				Direction dir = Direction.Plane.HORIZONTAL.m_235690_(rand);
				int shelfR = 3 + rand.m_188503_(2);
				// The shelf centre sits r+1 cells out in a random horizontal direction. A shelf
				// radius of 3..4 therefore reaches back over the trunk and replaces log there.
				BlockPos shelfCenter = tipCenter.m_5484_(dir, Math.max(1, r) + 1);
				placeDisc(level, shelfCenter, shelfR, BLOOM);
			}
		}

		// The cap is centred above the base but shifted by only 35% of the final drift, so it may
		// sit off the leaning tip.
		BlockPos capCenter = base.m_6630_(h).m_7918_((int) Math.round(dx * 0.35), 0, (int) Math.round(dz * 0.35));

		if (!checkDiscSpace(level, capCenter, topOuter))
			return false;

		placeDisc(level, capCenter, topOuter, BLOOM);
		placeDisc(level, capCenter.m_6630_(1), topInner, BLOOM);
		placeDisc(level, capCenter.m_6630_(2), topOuter, BLOOM);

		// giant
		generateSwardcreepUnderDisc(level, rand, capCenter, topOuter, 3, 12, 0.34);

		return true;
	}

	/**
	 * Upright, this is the trunk's topmost layer (base+h); upside down, it is the cell just past
	 * the lowest trunk layer (base-h-1).
	 */
	private static BlockPos endPos(BlockPos base, int h, boolean upsideDown)
	{
		return upsideDown ? base.m_6625_(h + 1) : base.m_6630_(h);
	}

	/**
	 * Fills only air-like cells, so it never overwrites existing logs or terrain. A radius of 0 or
	 * less places nothing.
	 */
	private static void placeFilledDisc(WorldGenLevel level, BlockPos center, int r, BlockState state)
	{
		if (r <= 0) return;
		for (int dx = -r; dx <= r; dx++)
		for (int dz = -r; dz <= r; dz++)
		{
			if (dx * dx + dz * dz > r * r) continue;
			BlockPos p = center.m_7918_(dx, 0, dz);
			if (isAirish(level, p))
				level.m_7731_(p, state, 2);
		}
	}

	/**
	 * Differs from placeFilledDisc only in that it may also replace wyrd log.
	 */
	private static void placeDisc(WorldGenLevel level, BlockPos center, int r, BlockState state)
	{
		if (r <= 0) return;
		for (int dx = -r; dx <= r; dx++)
		for (int dz = -r; dz <= r; dz++)
		{
			if (dx * dx + dz * dz > r * r) continue;
			BlockPos p = center.m_7918_(dx, 0, dz);
			if (isReplaceableForBloom(level, p))
				level.m_7731_(p, state, 2);
		}
	}

	/**
	 * A cell counts as air-like if it is air, or if it holds no fluid and reports itself
	 * replaceable. Water and other fluid-holding cells count as blocked.
	 */
	private static boolean isAirish(WorldGenLevel level, BlockPos pos)
	{
		BlockState s = level.m_8055_(pos);
		return s.m_60795_() || (s.m_60819_().m_76178_() && s.m_247087_());
	}

	/**
	 * Both ends are inclusive: randRange(rand, 7, 18) draws 7 plus a value from 0..11.
	 */
	private static int randRange(RandomSource r, int a, int b)
	{
		return a + r.m_188503_(b - a + 1);
	}

	/**
	 * Walks down at most 64 cells while staying above the level's minimum height. It returns the
	 * swardstone block under the first air-like cell, and trunks then start one cell above it.
	 */
	private static BlockPos findFloorOnSwardstone(WorldGenLevel level, BlockPos start)
	{
		Block sward = ThedullingModBlocks.SWARDSTONE.get();
		BlockPos.MutableBlockPos cursor = start.m_122032_();

		for (int i = 0; i < 64 && cursor.m_123342_() > level.m_141937_(); i++)
		{
			if (isAirish(level, cursor) && level.m_8055_(cursor.m_7495_()).m_60713_(sward))
				return cursor.m_7495_();

			cursor.m_122184_(0, -1, 0);
		}

		return null;
	}

	/**
	 * Mirrors the floor search upward, staying below the top build limit, and returns the
	 * bloomstone block itself.
	 */
	private static BlockPos findCeilingOnBloomstone(WorldGenLevel level, BlockPos start)
	{
		Block bloomstone = ThedullingModBlocks.BLOOMSTONE.get();
		BlockPos.MutableBlockPos cursor = start.m_122032_();

		for (int i = 0; i < 64 && cursor.m_123342_() < level.m_151558_() - 1; i++)
		{
			if (isAirish(level, cursor) && level.m_8055_(cursor.m_7494_()).m_60713_(bloomstone))
				return cursor.m_7494_();

			cursor.m_122184_(0, 1, 0);
		}

		return null;
	}

	/**
	 * Tests a straight 3x3 column of h layers, starting one cell off base in the growth direction.
	 */
	private static boolean checkColumnSpace(WorldGenLevel level, BlockPos base, int h, boolean upsideDown)
	{
		int yStep = upsideDown ? -1 : 1;
		int yStart = upsideDown ? -1 : 1;

		for (int i = 0; i < h; i++)
		{
			BlockPos layer = base.m_7918_(0, yStart + i * yStep, 0);
			for (int dx = -1; dx <= 1; dx++)
			for (int dz = -1; dz <= 1; dz++)
			{
				if (!isAirish(level, layer.m_7918_(dx, 0, dz)))
					return false;
			}
		}
		return true;
	}

	/**
	 * Like isAirish, but also accepts wyrd log, so bloom caps can grow over trunk tops.
	 */
	private static boolean isReplaceableForBloom(WorldGenLevel level, BlockPos p)
	{
		BlockState s = level.m_8055_(p);
		return s.m_60795_() || (s.m_60819_().m_76178_() && s.m_247087_()) || s.m_60713_(ThedullingModBlocks.WYRD_LOG.get());
	}

	/**
	 * Always tests the three layers at and above center, with radii outer, max(1, outer-2) and
	 * outer.
	 */
	private static boolean checkDiscSpace(WorldGenLevel level, BlockPos center, int rOuter)
	{
		for (int y = 0; y <= 2; y++)
		{
			BlockPos c = center.m_6630_(y);
			int rr = (y == 1) ? Math.max(1, rOuter - 2) : rOuter;

			for (int dx = -rr; dx <= rr; dx++)
			for (int dz = -rr; dz <= rr; dz++)
			{
				if (dx * dx + dz * dz > rr * rr) continue;
				if (!isReplaceableForBloom(level, c.m_7918_(dx, 0, dz)))
					return false;
			}
		}
		return true;
	}

    private static void generateSwardcreepUnderDisc(WorldGenLevel level, RandomSource rand, BlockPos discCenter, int radius, int lenMin, int lenMax, double chance)
    {
        Block head = ThedullingModBlocks.SWARDCREEP.get();
        Block body = ThedullingModBlocks.SWARDCREEP_PLANT.get();

        int minY = level.m_141937_();

        for (int dx = -radius; dx <= radius; dx++)
        for (int dz = -radius; dz <= radius; dz++)
        {
            if (dx * dx + dz * dz > radius * radius) continue;
            // Each column is kept with probability chance.
            if (rand.m_188500_() > chance) continue;

            BlockPos anchor = discCenter.m_7918_(dx, 0, dz);

            // Anchor must be a bloom block
            if (!level.m_8055_(anchor).m_60713_(ThedullingModBlocks.WYRD_BLOOM.get()))
                continue;

            BlockPos p = anchor.m_7495_();
            // The cell under the anchor must be above the minimum height and air-like before a
            // vine starts.
            if (p.m_123342_() <= minY) continue;
            if (!isAirish(level, p)) continue;

            int len = randRange(rand, lenMin, lenMax);
            BlockPos last = p;
            boolean placedAny = false;

            // Places body blocks for i=1..len-1 and stops early at a cell that is not air-like or
            // at the minimum height; the last body block then becomes the head. For example, len=4
            // with open space writes three cells: two body blocks and a head.
            for (int i = 1; i < len && isAirish(level, p); i++)
            {
                level.m_7731_(p, body.m_49966_(), 2);
                placedAny = true;
                last = p;

                p = p.m_7495_();
                if (p.m_123342_() <= minY) break;
            }

            if (!placedAny)
            {
                // With no body placed, the head goes directly under the anchor.
                level.m_7731_(anchor.m_7495_(), head.m_49966_(), 2);
            }
            else
            {
                level.m_7731_(last, head.m_49966_(), 2);
            }
        }
    }
}
