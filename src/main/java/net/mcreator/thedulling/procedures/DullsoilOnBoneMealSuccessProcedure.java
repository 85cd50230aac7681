package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

public class DullsoilOnBoneMealSuccessProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z) {
		// Bone meal sprouts a dullsprout on top of the soil when the block above is air.
		BlockPos above = BlockPos.m_274561_(x, y + 1, z);
		// Any non-air block above stops the sprout, so nothing already there is overwritten.
		if (world.m_8055_(above).m_60795_())
			world.m_7731_(above, ThedullingModBlocks.DULLSPROUT.get().m_49966_(), 3);
	}
}
