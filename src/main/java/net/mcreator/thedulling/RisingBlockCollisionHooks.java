/*
 * Collision hook that adds the boxes of nearby rising-block entities to the collision shapes found
 * for a moving entity's box. It returns the given list unchanged when the getter or box is null,
 * when the mover is itself a rising block or a spectator, or when no live rising block with a
 * valid carried block overlaps and accepts the mover. Otherwise it returns a new list: the
 * original shapes followed by one box shape for each block found.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.EntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class RisingBlockCollisionHooks {
	/**
	 * Example: a box spanning 0 to 1 on an axis is searched from -0.0001 to 1.0001, so a rising
	 * block exactly touching a face is still found.
	 */
	private static final double SEARCH_EPSILON = 1.0D / 10000.0D;

	private RisingBlockCollisionHooks() {
	}

	public static List<VoxelShape> appendRisingBlockCollisionShapes(EntityGetter entityGetter, Entity movingEntity, AABB movingBox, List<VoxelShape> originalShapes) {
		if (entityGetter == null || movingBox == null)
			return originalShapes;

		if (movingEntity instanceof RisingBlockEntity)
			return originalShapes;

		// A null mover gets past this check and is handed to each block's collision filter as
		// null.
		if (movingEntity != null && movingEntity.m_5833_())
			return originalShapes;

		AABB searchBox = movingBox.m_82400_(SEARCH_EPSILON);
		List<RisingBlockEntity> risingBlocks = entityGetter.m_6443_(RisingBlockEntity.class, searchBox,
				risingBlock -> risingBlock != null && !risingBlock.m_213877_() && risingBlock.hasValidCarriedBlock()
						&& risingBlock.canRisingBlockCollideWith(movingEntity)
						&& risingBlock.getRisingCollisionBox().m_82381_(searchBox));

		if (risingBlocks.isEmpty())
			return originalShapes;

		List<VoxelShape> merged = new ArrayList<>(originalShapes.size() + risingBlocks.size());
		merged.addAll(originalShapes);
		for (RisingBlockEntity block : risingBlocks)
			merged.add(Shapes.m_83064_(block.getRisingCollisionBox()));
		return merged;
	}
}
