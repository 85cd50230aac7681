package net.mcreator.thedulling.block;

import net.mcreator.thedulling.ShredderBlockEntity;
import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shreds the block resting on top of it, or a mob standing on it, through its block entity. The
 * limits below are per shredder; a square of shredders adds them up for mobs.
 */
public class ShredderBlock extends BaseEntityBlock {
	/** Blocks harder than this are not shredded. */
	public final float maxBlockHardness;
	/** Progress added each tick to a block job (a job lasts 80 progress). */
	public final float blockShredSpeed;
	/** Widest mob one shredder takes. */
	public final double maxEntityWidth;
	/** Highest max health of a mob one shredder takes. */
	public final double maxEntityMaxHealth;
	/** Damage dealt by one shredder before it overloads and breaks. */
	public final float entityDamageLimit;

	public ShredderBlock() {
		// Defaults: hardness up to 3 and 1 progress per tick, so a block job takes 80 ticks; mobs
		// up to width 1 and max health 100; 200 damage before overload.
		this(3.0F, 1.0F, 1.0D, 100.0D, 200.0F);
	}

	public ShredderBlock(float maxBlockHardness, float blockShredSpeed, double maxEntityWidth, double maxEntityMaxHealth, float entityDamageLimit) {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(5f, 6f).m_60999_().m_60955_());
		this.maxBlockHardness = maxBlockHardness;
		this.blockShredSpeed = blockShredSpeed;
		this.maxEntityWidth = maxEntityWidth;
		this.maxEntityMaxHealth = maxEntityMaxHealth;
		this.entityDamageLimit = entityDamageLimit;
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new ShredderBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// Only the server ticks shredders; the client gets no ticker.
		return level.f_46443_ ? null : m_152132_(type, ThedullingModBlockEntities.SHREDDER.get(), ShredderBlockEntity::serverTick);
	}
}
