package net.mcreator.thedulling.potion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Spawns falling anvils over the entity on a timer stored in its persistent data, so the schedule
 * survives save and reload.
 */
public class AnvilCurseMobEffect extends MobEffect {
	private static final String NBT_NEXT_TICK = "thedulling_anvilcurse_next";

	public AnvilCurseMobEffect() {
		super(MobEffectCategory.NEUTRAL, 0x3A4F59);
	}

	@Override
	public List<ItemStack> getCurativeItems() {
		return new ArrayList<>();
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// Evaluate every tick so spawn timing uses world game time
		return true;
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		Level level = entity.m_9236_();
		if (level.f_46443_ || !(level instanceof ServerLevel sl))
			return;
		long now = sl.m_46467_();
		CompoundTag tag = entity.getPersistentData();
		// A missing key reads as 0, so the first tick after the effect starts always spawns.
		long next = tag.m_128454_(NBT_NEXT_TICK);
		if (now < next)
			return;

		// Every 2s by default, scaling with amplifier; minimum 2 ticks (0.1s)
		double rate = 0.5 * (1 + Math.max(0, amplifier)); // anvils per second
		// Amp 0 gives rate 0.5 and 40 ticks; amp 1 gives 20; amp 19 gives 2; higher amplifiers
		// stay at the 2-tick floor.
		int interval = (int) Math.max(2, Math.floor(20.0 / Math.max(0.001, rate)));
		// The next time is set before the placement check, so a blocked spawn still waits a full
		// interval.
		tag.m_128356_(NBT_NEXT_TICK, now + interval);

		// Spawn a falling anvil directly above the entity
		double topY = entity.m_20186_() + entity.m_20206_();
		double spawnY = topY + 2.0; // a bit above head
		// The clamp keeps the anvil and the cell above it inside the world's build height.
		spawnY = Mth.m_14008_(spawnY, sl.m_141937_() + 1, sl.m_151558_() - 2);

		double sx = entity.m_20185_();
		double sz = entity.m_20189_();
		BlockPos spawnPos = BlockPos.m_274561_(sx, spawnY, sz);
		BlockPos abovePos = spawnPos.m_7494_();

		// Ensure we can place the anvil: both cells must be empty
		if (!sl.m_46859_(spawnPos) || !sl.m_46859_(abovePos)) {
			return;
		}

		// Blocks.f_50322_ is spawned as the falling block.
		FallingBlockEntity f = FallingBlockEntity.m_201971_(sl, spawnPos, Blocks.f_50322_.m_49966_());
		f.m_149656_(1.0F, 40); // allow damage on landing
		f.f_31943_ = false; // do not drop the anvil item
		// This marker lets other handlers tell curse anvils from ordinary ones.
		f.getPersistentData().m_128379_("thedulling_anvilcurse_fb", true);

		// Slight horizontal jitter for variety
		RandomSource rng = entity.m_217043_();
		// The jitter is at most 0.05 blocks each way, so the anvil stays over the same column.
		f.m_6034_(f.m_20185_() + (rng.m_188500_() - 0.5) * 0.1, f.m_20186_(), f.m_20189_() + (rng.m_188500_() - 0.5) * 0.1);
		sl.m_7967_(f);
	}
}
