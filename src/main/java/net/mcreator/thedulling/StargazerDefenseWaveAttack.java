/*
 * A short 20-tick attack that freezes the stargazer's horizontal motion, swings its main hand and,
 * on a server level, starts a wave through DefenseWaveManager at half the mob's height. It needs
 * no target to start; tick only keeps the mob still and facing a live target.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.StargazerAnchoriteEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class StargazerDefenseWaveAttack implements StargazerAnchoriteAttack {
    public static final int ID = 2;

    private static final int DURATION_TICKS = 20;

    @Override
    public int getAttackId() {
        return ID;
    }

    @Override
    public int getDurationTicks() {
        return DURATION_TICKS;
    }

    @Override
    public void start(StargazerAnchoriteEntity mob, LivingEntity target) {
        mob.m_21573_().m_26573_();

        // Zeroes horizontal motion and keeps vertical motion, so the mob holds its spot while the
        // wave starts.
        mob.m_20256_(mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));

        // Balancement de la main principale.
        mob.m_21011_(InteractionHand.MAIN_HAND, true);

        // The swing comes before this check, so it happens on any level; only the wave needs a
        // ServerLevel.
        if (!(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The origin is mid-body: for a mob 3 tall, the wave starts 1.5 blocks above its position.
        Vec3 origin = mob.m_20182_().m_82520_(0.0D, mob.m_20206_() * 0.5D, 0.0D);

        DefenseWaveManager.start(level, origin, mob);
    }

    @Override
    public void tick(StargazerAnchoriteEntity mob, LivingEntity target, int attackTick) {
        mob.m_21573_().m_26573_();

        mob.m_20256_(mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));

        if (target != null && target.m_6084_()) {
            mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        }
    }

    @Override
    public void stop(StargazerAnchoriteEntity mob) {
        mob.m_21573_().m_26573_();

        mob.resetStargazerIdleAnimation();
    }
}
