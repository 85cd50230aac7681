// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FallingBlockEntity extends Entity {
	private BlockState blockState = Blocks.f_49992_.m_49966_();
	public int f_31942_;
	public boolean f_31943_ = true;
	private boolean hurtEntities;
	private int fallDamageMax = 40;
	private float fallDamagePerDistance;
	public CompoundTag f_31944_;

	public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
		super(type, level);
	}

	private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
		this(EntityType.FALLING_BLOCK, level);
		this.blockState = state;
		m_6034_(x, y, z);
		m_20256_(Vec3.f_82478_);
		f_19790_ = x;
		f_19791_ = y;
		f_19792_ = z;
	}

	public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
		FallingBlockEntity e = new FallingBlockEntity(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, state);
		level.m_7731_(pos, state.m_60819_().m_76188_(), 3);
		level.m_7967_(e);
		return e;
	}

	/**
	 * Damage values are only stored and saved; unlike Minecraft, nothing here hurts entities when
	 * the block lands.
	 */
	public void m_149656_(float perDistance, int max) {
		this.hurtEntities = true;
		this.fallDamagePerDistance = perDistance;
		this.fallDamageMax = max;
	}

	@Override
	public void tick() {
		if (blockState.m_60795_()) {
			m_146870_();
			return;
		}
		super.tick();
		f_31942_++;
		if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
		Vec3 v = m_20184_();
		double ny = m_20186_() + v.f_82480_;
		BlockPos below = BlockPos.m_274561_(m_20185_(), ny, m_20189_());
		if (v.f_82480_ <= 0.0 && !m_9236_().m_8055_(below).m_60795_()) {
			BlockPos place = below.m_7494_();
			m_6034_(m_20185_(), place.m_123342_(), m_20189_());
			if (!m_9236_().f_46443_) {
				m_146870_();
				// The block is placed only into air, and f_31944_ is never copied into a block
				// entity as Minecraft does.
				if (m_9236_().m_8055_(place).m_60795_()) m_9236_().m_7731_(place, blockState, 3);
				else if (f_31943_) m_19998_(blockState.m_60734_());
			}
			return;
		}
		m_6034_(m_20185_() + v.f_82479_, ny, m_20189_() + v.f_82481_);
		m_20256_(v.m_82490_(0.98));
		if (!m_9236_().f_46443_ && (f_31942_ > 600 || m_20186_() < -128.0)) m_146870_();
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.m_128365_("BlockState", NbtUtils.m_129202_(blockState));
		tag.m_128405_("Time", f_31942_);
		tag.m_128379_("DropItem", f_31943_);
		tag.m_128379_("HurtEntities", hurtEntities);
		tag.m_128350_("FallHurtAmount", fallDamagePerDistance);
		tag.m_128405_("FallHurtMax", fallDamageMax);
		if (f_31944_ != null) tag.m_128365_("TileEntityData", f_31944_);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		f_31942_ = tag.m_128451_("Time");
		if (tag.m_128425_("HurtEntities", 99)) {
			hurtEntities = tag.m_128471_("HurtEntities");
			fallDamagePerDistance = tag.m_128457_("FallHurtAmount");
			fallDamageMax = tag.m_128451_("FallHurtMax");
		}
		if (tag.m_128425_("DropItem", 99)) f_31943_ = tag.m_128471_("DropItem");
		if (tag.m_128425_("TileEntityData", 10)) f_31944_ = tag.m_128469_("TileEntityData");
	}
}
