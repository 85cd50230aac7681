package net.mcreator.thedulling.potion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Stops flight: it turns off no-gravity and gliding every tick and drags flying mobs downward.
 */
public class GroundedMobEffect extends MobEffect {

	public GroundedMobEffect() {
		super(MobEffectCategory.NEUTRAL, 0x333333);
	}

	@Override
	public List<ItemStack> getCurativeItems() {
		return new ArrayList<>();
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		return true;
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		// Gravity is forced back on every tick, so effects or code that set no-gravity are
		// overridden while this is active.
		entity.m_20242_(false);
		if (entity.m_21255_() && entity instanceof Player player)
			player.m_36321_();

		// Only apply custom grounding to mobs that use flying movement or navigation
		boolean isFlyingMob = false;
		if (entity instanceof Mob mob) {
			// Only mobs with flying movement or pathing get the downward push; ground mobs already
			// fall under gravity.
			isFlyingMob = (mob.m_21566_() instanceof FlyingMoveControl)
					|| (mob.m_21573_() instanceof FlyingPathNavigation);
		}

		if (isFlyingMob) {
			// Damp horizontal momentum and add a stronger downward push so flying entities
			// settle
			Vec3 v = entity.m_20184_();
			// Increase descent based on amplifier; ensure noticeable sink
			double extraDown = 0.10 + 0.05 * Math.max(0, amplifier); // amp 0 => 0.10, amp1 => 0.15, etc.
			double newY = v.f_82480_;
			// If nearly stationary vertically, push downward; if falling, increase fall a bit
			if (newY > -0.15) {
				// At amp 0, a hovering mob is set to -0.25; once falling faster it gains -0.025
				// more per tick.
				newY = -0.15 - extraDown;
			} else {
				newY -= extraDown * 0.25; // apply gentle continuous acceleration while falling
			}
			double hxzDampen = 0.6;
			// Horizontal speed shrinks to 60% each tick, so drift dies out within a few ticks.
			entity.m_20334_(v.f_82479_ * hxzDampen, newY, v.f_82481_ * hxzDampen);
			// Sync the new motion to clients
			entity.f_19864_ = true;
		}
	}
}
