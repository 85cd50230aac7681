/*
 * Defines a sword that cleanses a Mob either by direct interaction or by using the item while a
 * Mob is in the line of sight within RANGE. Both paths end in tryCleanse, which calls
 * VeilMindControl.cleanseVeil. Only when that call succeeds does it play a sound, spawn particles
 * on a ServerLevel and give the player a 100-tick MobEffects.f_19605_ effect at amplifier 1. The
 * anonymous Tier supplies fixed numbers and a BASIC_CORE repair ingredient.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class VeilsplicerItem extends SwordItem {
	/**
	 * Used as the ray length, and squared (16 × 16 = 256.0) as the distance bound passed to
	 * ProjectileUtil.m_37287_.
	 */
	private static final double RANGE = 16.0D;

	public VeilsplicerItem() {
		super(new Tier() {
			public int m_6609_() {
				return 1779;
			}

			public float m_6624_() {
				return 4f;
			}

			public float m_6631_() {
				return 3f;
			}

			public int m_6604_() {
				return 3;
			}

			public int m_6601_() {
				return 15;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack((ItemLike) ThedullingModItems.BASIC_CORE.get()));
			}
		}, 3, -2.4f, new Item.Properties());
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.veilsplicer.description_0"));
	}

	@Override
	public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
		Level level = player.m_9236_();
		if (level.f_46443_)
			return InteractionResult.PASS;
		if (target instanceof Mob mob) {
			if (tryCleanse(player, mob)) {
				return InteractionResult.SUCCESS;
			}
		}
		return InteractionResult.PASS;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		EntityHitResult hit = getMobLookTarget(player, RANGE);
		// The ray search runs on both sides, so a miss or a non-Mob hit gives the same m_19098_
		// result on client and server.
		if (hit == null || !(hit.m_82443_() instanceof Mob mob)) {
			return InteractionResultHolder.m_19098_(stack);
		}
		// The client stops here with m_19090_ whenever a Mob is found, leaving cleanseVeil to the
		// server branch below.
		if (level.f_46443_) {
			return InteractionResultHolder.m_19090_(stack);
		}
		if (tryCleanse(player, mob)) {
			return InteractionResultHolder.m_19090_(stack);
		}
		return InteractionResultHolder.m_19098_(stack);
	}

	private static EntityHitResult getMobLookTarget(Player player, double range) {
		Vec3 start = player.m_146892_();
		Vec3 look = player.m_20252_(1.0F);
		Vec3 end = start.m_82549_(look.m_82490_(range));
		AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0);
		// Candidates are limited to Mob instances with m_6084_ true and m_5833_ false; the last
		// argument is range squared, so RANGE 16 passes 256.
		return ProjectileUtil.m_37287_(player, start, // start
				end,   // end
				box,   // bounding box
				entity -> entity instanceof Mob mob && mob.m_6084_() && !mob.m_5833_(), range * range);
	}

	private static boolean tryCleanse(Player player, Mob mob) {
		Level level = player.m_9236_();
		// The boolean from cleanseVeil gates every side effect, so a Mob it reports as not
		// cleansed gets no sound, particles or effect.
		boolean cleansed = VeilMindControl.cleanseVeil(mob);
		if (!cleansed)
			return false;
		level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12644_, SoundSource.PLAYERS, 1.0F, 0.5F);
		if (level instanceof ServerLevel sl) {
			double x = mob.m_20185_();
			double y = mob.m_20186_() + mob.m_20206_() * 0.85;
			double z = mob.m_20189_();
			int count = 14;
			double spread = 0.35;
			double speed = 0.02;
			sl.m_8767_(ParticleTypes.f_123748_, x, y, z, count, spread, 0.22, spread, speed);
		}
		// The effect goes on the player, not the mob: 100 ticks at amplifier 1, with the two flags
		// false and true.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1, false, true));
		return true;
	}
}
