/*
 * When a mob joins a level, gives it one extra target goal that hunts living entities whose type
 * is in the minecraft:dull tag, at the same priority as its best-ranked player-targeting goal.
 * Mobs in that tag, mobs with no player-targeting goal, and mobs that already carry the extra goal
 * are skipped, so a repeated join event does not stack copies. Player targeting is recognized
 * through a mixin accessor that exposes a NearestAttackableTargetGoal's target class.
 */
package net.mcreator.thedulling;

import net.mcreator.thedullingmixin.NearestAttackableTargetGoalAccessor;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class OverworldRetaliationHandler {

    /**
     * Shared by the skip check in onEntityJoinLevel and by the injected goal's predicate, so both
     * agree on which types count as dull.
     */
    private static final TagKey<EntityType<?>> DULL_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_())
            return;

        // Only a Mob has the target selector that gets the new goal, so every other entity is
        // ignored.
        if (!(event.getEntity() instanceof Mob mob))
            return;

        // Dull-tagged mobs are left alone.
        if (mob.m_6095_().m_204039_(DULL_TAG))
            return;

        // If already injected, do nothing.
        if (hasInjectedDullTargetGoal(mob))
            return;

        // If it doesn't target players, do nothing.
        int playerGoalPriority = findPlayerTargetPriority(mob);
        // Integer.MAX_VALUE is the sentinel findPlayerTargetPriority returns when no goal matched.
        if (playerGoalPriority == Integer.MAX_VALUE)
            return;

        // Inject: attack dull entities with the SAME priority as the player-targeting goal
        mob.f_21346_.m_25352_(
                playerGoalPriority,
                new TargetDullEntitiesGoal(mob)
        );
    }

    /**
     * Looks for an instance of the private goal class among the selector's goals, so a second join
     * event does not add a duplicate.
     */
    private static boolean hasInjectedDullTargetGoal(Mob mob) {
        for (WrappedGoal wrapped : mob.f_21346_.m_148105_()) {
            Goal goal = wrapped.m_26015_();
            if (goal instanceof TargetDullEntitiesGoal) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the smallest priority number among player-targeting goals, the one the goal selector
     * favours; goals at 2 and 3 give 2.
     */
    private static int findPlayerTargetPriority(Mob mob) {
        int best = Integer.MAX_VALUE;
        for (WrappedGoal wrapped : mob.f_21346_.m_148105_()) {
            Goal goal = wrapped.m_26015_();
            if (targetsPlayers(goal)) {
                best = Math.min(best, wrapped.m_26012_());
            }
        }
        return best;
    }

    private static boolean targetsPlayers(Goal goal) {
        if (goal instanceof NearestAttackableTargetGoal<?> nearestGoal) {
            // A goal that does not implement the accessor counts as not targeting players.
            // isAssignableFrom also matches subclasses of Player, and a null class is no match.
            if (nearestGoal instanceof NearestAttackableTargetGoalAccessor accessor) {
                Class<?> targetType = accessor.thedulling$getTargetType();
                return targetType != null && Player.class.isAssignableFrom(targetType);
            }
            return false;
        }
        return false;
    }

    /**
     * The predicate limits targets to alive, dull-tagged living entities other than the mob itself
     * that also pass the mob's m_6779_ check; the true argument is the library's must-see flag.
     */
    private static class TargetDullEntitiesGoal extends NearestAttackableTargetGoal<LivingEntity> {
        public TargetDullEntitiesGoal(Mob mob) {
            super(
                    mob,
                    LivingEntity.class,
                    true,
                    target -> target != null
                            && target.m_6084_()
                            && target.m_6095_().m_204039_(DULL_TAG)
                            && target != mob
                            && mob.m_6779_(target)
            );
        }
    }
}
