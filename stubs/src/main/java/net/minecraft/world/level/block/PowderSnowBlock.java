// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class PowderSnowBlock extends Block {
	public PowderSnowBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	/** An entity inside sinks and is slowed, unless it stands on top; it freezes while inside. */
	@Override
	public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
		if (!(entity instanceof LivingEntity) || level.m_8055_(entity.m_20183_()).m_60713_(this))
			entity.m_7601_(state, new Vec3(0.9F, 1.5, 0.9F));
		// Unlike the game, burning entities are not put out here.
		entity.m_146924_(true);
	}

	/** Solid only under one that walks on powder snow and stands on top of it; anyone else sinks in. */
	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Unlike the game, there is no case for falling blocks or for entities falling more than
		// 2.5 blocks.
		if (context instanceof CollisionContext.Simple simple && simple.getEntity() != null && m_154255_(simple.getEntity())
				&& simple.getEntity().m_20186_() > pos.m_123342_() + 1 - 1.0E-5 && !context.m_6226_())
			return Shapes.m_83144_();
		return Shapes.m_83040_();
	}

	/** Anyone in leather boots walks on powder snow. */
	public static boolean m_154255_(Entity entity) {
		return entity instanceof LivingEntity living && living.m_6844_(EquipmentSlot.FEET).m_150930_(Items.LEATHER_BOOTS);
	}
}
