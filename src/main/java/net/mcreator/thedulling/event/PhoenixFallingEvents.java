/*
 * Applies a boot enchantment through two Forge event handlers, both server-only and both gated on
 * the feet slot by hasPhoenixFalling. Damage the wearer takes from a matching source is cut to a
 * tenth. A landing from more than five blocks onto non-air, solid ground launches three small
 * fireballs in a fan along the wearer's look direction.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhoenixFallingEvents {
	/**
	 * Multiplier for matching damage: an incoming 8.0 becomes 0.8.
	 */
	private static final float FALL_DAMAGE_MULT = 0.10f;
	/**
	 * The fall must be strictly longer than this, so a fall of exactly 5.0 launches nothing.
	 */
	private static final float MIN_FALL_DISTANCE_FOR_FIREBALLS = 5.0f;
	private static final float FAN_HALF_ANGLE_DEG = 30.0f;
	/**
	 * Scales each component of the direction passed to the fireball constructor. spawnFireball
	 * then overwrites the motion with the direction scaled by 0.60.
	 */
	private static final float FIREBALL_POWER = 0.10f;
	private static final double SPAWN_FORWARD = 0.65;
	private static final double SPAWN_UP = 0.10;

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		LivingEntity ent = event.getEntity();
		// On the client side the handler returns and leaves the amount unchanged.
		if (ent.m_9236_().m_5776_())
			return;
		if (!hasPhoenixFalling(ent))
			return;
		DamageSource src = event.getSource();
		// Matching damage is reduced to 10%
		if (src.m_269533_(DamageTypeTags.f_268549_) || src.m_276093_(DamageTypes.f_268671_)) {
			event.setAmount(event.getAmount() * FALL_DAMAGE_MULT);
		}
	}

	@SubscribeEvent
	public static void onLivingFall(LivingFallEvent event) {
		LivingEntity ent = event.getEntity();
		if (!(ent.m_9236_() instanceof ServerLevel level))
			return;
		if (!hasPhoenixFalling(ent))
			return;
		float dist = event.getDistance();
		if (dist <= MIN_FALL_DISTANCE_FOR_FIREBALLS)
			return;
		if (!isOnSolidGround(level, ent))
			return;
		Vec3 look = ent.m_20154_();
		// A near-zero look vector cannot be normalized into a direction, so no fireballs are
		// spawned.
		if (look.m_82556_() < 1.0E-6)
			return;
		look = look.m_82541_();
		// 30 degrees is about 0.5236 radians. The look vector is rotated by plus and minus this
		// for the side shots, so they are 60 degrees apart.
		float rad = (float) Math.toRadians(FAN_HALF_ANGLE_DEG);
		// Fan of three: left, center, right
		Vec3 left = look.m_82524_(rad).m_82541_();
		Vec3 mid = look;
		Vec3 right = look.m_82524_(-rad).m_82541_();
		spawnFireball(level, ent, left);
		spawnFireball(level, ent, mid);
		spawnFireball(level, ent, right);
	}

	private static boolean hasPhoenixFalling(LivingEntity ent) {
		ItemStack boots = ent.m_6844_(EquipmentSlot.FEET);
		// An empty feet slot means no enchantment, so the enchantment level is never queried for
		// it.
		if (boots.m_41619_())
			return false;
		return EnchantmentHelper.m_44843_((Enchantment) ThedullingModEnchantments.PHOENIX_FALLING.get(), boots) > 0;
	}

	private static boolean isOnSolidGround(ServerLevel level, LivingEntity ent) {
		BlockPos below = ent.m_20183_().m_7495_();
		BlockState state = level.m_8055_(below);
		if (state.m_60795_())
			return false;
		// Prevent triggers in liquids / non-solid ground
		return state.m_280555_();
	}

	private static void spawnFireball(ServerLevel level, LivingEntity shooter, Vec3 dir) {
		// The spawn point is 0.65 blocks out along the horizontal part of the direction and 0.10
		// above the shooter's eye height.
		double x = shooter.m_20185_() + dir.f_82479_ * SPAWN_FORWARD;
		double y = shooter.m_20188_() + SPAWN_UP;
		double z = shooter.m_20189_() + dir.f_82481_ * SPAWN_FORWARD;
		// Passing the wearer as shooter makes the fireball record them as its owner.
		SmallFireball fb = new SmallFireball(level, shooter, dir.f_82479_ * FIREBALL_POWER, dir.f_82480_ * FIREBALL_POWER, dir.f_82481_ * FIREBALL_POWER);
		fb.m_6034_(x, y, z);
		// Give a slightly stronger initial push regardless
		fb.m_20256_(dir.m_82490_(0.60));
		level.m_7967_(fb);
	}
}
