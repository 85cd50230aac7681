/*
 * Runs the meteor attack. At counter 0 it shows a telegraph, and at 100 it drops a meteor on the
 * current target through AdapticonMeteorManager. The drop happens only if the target is alive, not
 * in water or lava, and has no collidable block above it. Whether or not it fires, the attack then
 * ends with 5 recorded as the last attack.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.AdapticonMeteorManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class DemigodAttackMeteorProcedure {
    /**
     * Scans each block above startAbove up to one below the build height. Blocks holding fluid and
     * blocks with no collision shape are skipped. Any other block means cover, so rain-exposed and
     * fully roofed columns differ only by solid blocks.
     */
    private static boolean isUnderOpenSkySolidOnly(ServerLevel lvl, BlockPos startAbove) {
        int maxY = lvl.m_151558_() - 1;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int y = startAbove.m_123342_() + 1; y <= maxY; y++) {
            cursor.m_122178_(startAbove.m_123341_(), y, startAbove.m_123343_());
            BlockState bs = lvl.m_8055_(cursor);

            if (!bs.m_60819_().m_76178_()) continue;

            if (bs.m_60812_(lvl, cursor).m_83281_()) continue;

            return false;
        }
        return true;
    }

    /**
     * Also usable as a standalone check; needs a server level and a non-null target.
     */
    public static boolean canUse(Entity entity, LivingEntity currentTarget) {
        if (entity == null || currentTarget == null) return false;
        if (!(entity.m_9236_() instanceof ServerLevel)) return false;
        ServerLevel sLevel = (ServerLevel) entity.m_9236_();

        if (currentTarget.m_20072_() || currentTarget.m_20077_()) return false;

        BlockPos tp = currentTarget.m_20183_();
        return isUnderOpenSkySolidOnly(sLevel, tp);
    }

    public static void execute(Entity entity) {
        if (entity == null) return;
        if (!(entity.m_9236_() instanceof ServerLevel)) return;
        ServerLevel sLevel = (ServerLevel) entity.m_9236_();

        CompoundTag pd = entity.getPersistentData();
        int t = pd.m_128451_("dg_attack_t");

        if (t == 0) {
            // Telegraph particles
            DemigodmeteorProcedure.execute(entity);
        }

        // Conditions are rechecked at impact time, so a target that moved under a roof during the
        // 100-tick telegraph is spared, yet the attack still ends.
        if (t == 100) {
            if (entity instanceof Mob m) {
                LivingEntity currentTarget = m.m_5448_();
                if (currentTarget != null && currentTarget.m_6084_() && canUse(entity, currentTarget)) {
                    Vec3 impactPos = new Vec3(currentTarget.m_20185_(), currentTarget.m_20186_(), currentTarget.m_20189_());

                    // Played at the target's block at volume 5 and pitch 0.2 before the meteor
                    // starts.
                    sLevel.m_5594_(
                            null,
                            currentTarget.m_20183_(),
                            SoundEvents.f_11880_,
                            SoundSource.HOSTILE,
                            5.0F,
                            0.2F
                    );

                    AdapticonMeteorManager.startAtStain(sLevel, impactPos);
                }
            }

            pd.m_128405_("dg_attack", 0);
            pd.m_128405_("dg_last_attack", 5);
        }
    }
}
