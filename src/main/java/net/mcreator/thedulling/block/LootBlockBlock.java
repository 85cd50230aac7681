/*
 * Keeps loot in a LootBlockBlockEntity and hands it out when a player uses the block. The use
 * handler does no work where f_46443_ is set, and on a ServerLevel forwards to openLoot with the
 * block's position.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.block.entity.LootBlockBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Placed where a boss died; holds its loot in the block entity until a player opens it.
 */
public class LootBlockBlock extends BaseEntityBlock {
	public LootBlockBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(-1f, 3600000f).m_60955_());
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new LootBlockBlockEntity(pos, state);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Where f_46443_ is set, the use returns SUCCESS without touching the block entity.
		if (level.f_46443_)
			return InteractionResult.SUCCESS;
		// openLoot runs only if the level is a ServerLevel and the block entity is a
		// LootBlockBlockEntity; CONSUME is returned even when either check fails, so this handler
		// never returns PASS.
		if (level instanceof ServerLevel serverLevel && level.m_7702_(pos) instanceof LootBlockBlockEntity loot)
			loot.openLoot(serverLevel, pos);
		return InteractionResult.CONSUME;
	}
}
