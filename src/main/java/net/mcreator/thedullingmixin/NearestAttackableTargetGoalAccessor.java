/*
 * Accessor interface that reads the targetType class stored in a NearestAttackableTargetGoal; call
 * thedulling$getTargetType on a goal instance cast to this interface.
 */
package net.mcreator.thedullingmixin;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(NearestAttackableTargetGoal.class)
public interface NearestAttackableTargetGoalAccessor {
    @Accessor("targetType")
    Class<?> thedulling$getTargetType();
}
