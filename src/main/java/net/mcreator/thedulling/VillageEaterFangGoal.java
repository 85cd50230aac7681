package net.mcreator.thedulling;

import java.util.EnumSet;

import net.mcreator.thedulling.entity.VillageEaterEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Casts one fang volley 12 ticks after starting, then waits 50-70 ticks. It claims both MOVE and
 * LOOK, so no other goal using those flags runs during the warmup.
 */
public class VillageEaterFangGoal extends Goal {

	private final VillageEaterEntity mob;
	private int cooldownTicks;
	private int castWarmupTicks;
	private boolean castDone;

	public VillageEaterFangGoal(VillageEaterEntity mob) {
		this.mob = mob;
		this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		// The first cast gets the same 50-70 tick delay as later ones, so a new mob never casts
		// the moment it finds a target.
		this.cooldownTicks = 50 + mob.m_217043_().m_188503_(21);
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = this.mob.m_5448_();
		if (target == null || !target.m_6084_()) {
			return false;
		}
		// The cooldown only counts down on checks where a live target exists. With no target it
		// stays frozen.
		if (this.cooldownTicks > 0) {
			this.cooldownTicks--;
			return false;
		}
		return true;
	}

	@Override
	public boolean m_8045_() {
		LivingEntity target = this.mob.m_5448_();
		// The goal keeps running until the warmup reaches 0, which is the same tick the volley
		// fires.
		return target != null && target.m_6084_() && this.castWarmupTicks > 0;
	}

	@Override
	public void m_8056_() {
		this.castWarmupTicks = 12;
		this.castDone = false;
		this.mob.m_21573_().m_26573_();
	}

	@Override
	public void m_8041_() {
		this.castWarmupTicks = 0;
		this.castDone = false;
		// Random cooldown of 50-70 ticks before the next cast.
		this.cooldownTicks = 50 + this.mob.m_217043_().m_188503_(21);
	}

	// Tick on every game tick so the warmup countdown runs at full speed.
	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public void m_8037_() {
		LivingEntity target = this.mob.m_5448_();
		if (target == null)
			return;

		this.mob.m_21573_().m_26573_();
		this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

		this.castWarmupTicks--;
		// castDone stops a second volley if ticking goes on after the warmup has hit zero.
		if (!this.castDone && this.castWarmupTicks <= 0) {
			this.castDone = true;
			//Randomly choose between line cast and area cast
			if (this.mob.m_217043_().m_188499_()) {
				this.castFangLine(target);
			} else {
				this.castFangRing();
			}
		}
	}

	//Spawns a line of fangs from the Eater toward the target, in the style of vanilla evoker fangs.
	private void castFangLine(LivingEntity target) {
		// The scan range covers both feet heights plus one block, so fangs can land on ground
		// anywhere between the two.
		double minY = Math.min(target.m_20186_(), this.mob.m_20186_());
		double maxY = Math.max(target.m_20186_(), this.mob.m_20186_()) + 1.0D;

		float angle = (float) Mth.m_14136_(target.m_20189_() - this.mob.m_20189_(), target.m_20185_() - this.mob.m_20185_());
		for (int i = 0; i < 16; i++) {
			// Fangs sit at 1.25, 2.5 ... 20 blocks out, with warmups 0, 2 ... 30 ticks, so the
			// line lands outward over time.
			double distance = 1.25D * (i + 1);
			int warmup = i * 2;
			double x = this.mob.m_20185_() + Mth.m_14089_(angle) * distance;
			double z = this.mob.m_20189_() + Mth.m_14031_(angle) * distance;
			this.spawnFang(x, z, minY, maxY, angle, warmup);
		}
	}

	// Spawns two concentric rings of fangs around the Eater in the style of vanilla evoker fangs.
	private void castFangRing() {
		double minY = this.mob.m_20186_();
		double maxY = this.mob.m_20186_() + 1.0D;

		// The target is read again here. This is only reached in the same tick as the null check
		// in the tick method.
		float baseAngle = (float) Mth.m_14136_(this.mob.m_5448_().m_20189_() - this.mob.m_20189_(), this.mob.m_5448_().m_20185_() - this.mob.m_20185_());
		// Inner ring: 5 fangs close to the Eater, evenly spaced (72 degrees apart), no warmup delay.
		for (int i = 0; i < 5; i++) {
			float angle = baseAngle + i * (float) (Math.PI * 2D / 5D);
			double x = this.mob.m_20185_() + Mth.m_14089_(angle) * 1.5D;
			double z = this.mob.m_20189_() + Mth.m_14031_(angle) * 1.5D;
			this.spawnFang(x, z, minY, maxY, angle, 0);
		}
		// Outer ring: 8 fangs farther out, evenly spaced (45 degrees apart), rotated by 36 degrees, with a slight warmup delay.
		for (int i = 0; i < 8; i++) {
			float angle = baseAngle + i * (float) (Math.PI * 2D / 8D) + (float) (Math.PI / 5D);
			double x = this.mob.m_20185_() + Mth.m_14089_(angle) * 2.5D;
			double z = this.mob.m_20189_() + Mth.m_14031_(angle) * 2.5D;
			this.spawnFang(x, z, minY, maxY, angle, 3);
		}
	}

	// Spawns a single fang at the given X/Z on the first solid surface found scanning down from maxY to minY - 1; nothing is spawned if none is found.
	private void spawnFang(double x, double z, double minY, double maxY, float angle, int warmup) {
		Level level = this.mob.m_9236_();
		BlockPos pos = BlockPos.m_274561_(x, maxY, z);
		boolean foundGround = false;
		double yOffset = 0.0D;
		// The scan starts at the block holding maxY and stops one block below floor(minY).
		while (pos.m_123342_() >= Mth.m_14107_(minY) - 1) {
			BlockPos below = pos.m_7495_();
			BlockState belowState = level.m_8055_(below);
			if (belowState.m_60783_(level, below, Direction.UP)) {
				if (!level.m_46859_(pos)) {
					BlockState stateAtPos = level.m_8055_(pos);
					VoxelShape shape = stateAtPos.m_60812_(level, pos);
					if (!shape.m_83281_()) {
						// The fang is lifted to the top of a partial block at pos. For example, a
						// bottom slab gives 0.5.
						yOffset = shape.m_83297_(Direction.Axis.Y);
					}
				}
				foundGround = true;
				break;
			}
			pos = below;
		}
		// Fangs only spawn on the server. On a client level the search runs, but nothing is added.
		if (foundGround && !level.f_46443_) {
			level.m_7967_(new EvokerFangs(level, x, pos.m_123342_() + yOffset, z, angle, warmup, this.mob));
		}
	}

}
