/*
 * Shared server-side helpers for Ker attacks: the plasma damage source, the ally test, area and
 * beam damage, lance impacts and effect broadcasts. damageNearby and applyBeamDamage both build
 * their source through plasmaDamage and skip the owner, entity types in the angelimmune tag and
 * anything isDullAlly accepts, so changing the ally rule changes every attack that uses them.
 * lanceImpact chains an explosion, sound, particles, optional lightning and a damageNearby pass.
 * applyBeamDamage samples points along a segment and can finish with an explosion at the point
 * traceBeamTip returns.
 */
package net.mcreator.thedulling;

import java.util.HashSet;
import java.util.Set;

import net.mcreator.thedulling.entity.KerEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.network.KerAttackVfxS2CPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public final class KerAttackUtil {
	private static final ResourceKey<DamageType> PLASMA_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
			new ResourceLocation("thedulling", "plasma_damage"));
	/**
	 * Entity types in this tag are skipped by both damageNearby and applyBeamDamage.
	 */
	private static final TagKey<EntityType<?>> STONY_TAG = TagKey.m_203882_(Registries.f_256939_,
			new ResourceLocation("thedulling", "angelimmune"));

	private KerAttackUtil() {
	}

	public static void sendVfx(KerAttackVfxS2CPacket packet) {
		// When the channel has not been set up the packet is dropped instead of throwing.
		if (DullingNetwork.CHANNEL != null) {
			DullingNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
		}
	}

	public static DamageSource plasmaDamage(ServerLevel level, Entity attacker) {
		return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(PLASMA_DAMAGE), attacker);
	}

	/**
	 * Null is never an ally, and a KerEntity or a veiled mob always is. Any other entity counts
	 * only if it has the DULL attribute with a value above zero: 0.0 is not an ally, 0.5 is. The
	 * null checks cover the attribute being unregistered or absent on the entity.
	 */
	public static boolean isDullAlly(LivingEntity entity) {
		if (entity == null)
			return false;
		if (entity instanceof KerEntity)
			return true;
		if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
			return true;
		if (entity.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
				&& entity.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())) {
			return entity.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() > 0.0;
		}
		return false;
	}

	public static void lanceImpact(ServerLevel level, Entity owner, Vec3 pos, float explosionPower, boolean lightning) {
		level.m_254849_(owner, pos.f_82479_, pos.f_82480_, pos.f_82481_, explosionPower, Level.ExplosionInteraction.MOB);
		SoundEvent impact = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:impact"));
		if (impact != null) {
			level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, impact, owner.m_5720_(), 1.35F,
					0.90F + level.f_46441_.m_188501_() * 0.20F);
		}
		// More particles for strong impacts: power 2.0 or more gives 10, anything weaker gives 5.
		level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, explosionPower >= 2.0F ? 10 : 5,
				0.35, 0.35, 0.35, 0.03);
		if (lightning) {
			LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
			if (bolt != null) {
				bolt.m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
				level.m_7967_(bolt);
			}
		}
		// The splash uses the same threshold: power 3.0 reaches 2.25 blocks and power 1.5 reaches
		// 1.55, with 10 damage either way.
		damageNearby(level, owner, pos, explosionPower >= 2.0F ? 2.25 : 1.55, 10.0F);
	}

	public static void damageNearby(ServerLevel level, Entity owner, Vec3 pos, double radius, float damage) {
		// The query area is a cube, not a sphere, so entities in its corners, up to about 1.73
		// times the radius away, are still hit.
		AABB box = new AABB(pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius, pos.f_82479_ + radius,
				pos.f_82480_ + radius, pos.f_82481_ + radius);
		DamageSource source = plasmaDamage(level, owner);
		for (LivingEntity entity : level.m_6443_(LivingEntity.class, box, e -> e != null && e.m_6084_())) {
			if (entity == owner || entity.m_6095_().m_204039_(STONY_TAG) || isDullAlly(entity))
				continue;
			entity.m_6469_(source, damage);
		}
	}

	public static void applyBeamDamage(ServerLevel level, Entity owner, Vec3 start, Vec3 end, double radius, float damage,
			boolean fire, boolean explodeTip) {
		DamageSource source = plasmaDamage(level, owner);
		Vec3 delta = end.m_82546_(start);
		double length = delta.m_82553_();
		// Segments of 0.01 blocks or shorter do nothing, which also avoids normalising a near-zero
		// vector.
		if (length <= 0.01)
			return;
		Vec3 dir = delta.m_82541_();
		// Holds entity ids already hit in this call, so overlapping sample boxes damage each
		// entity at most once per beam. It is not kept between calls, so a beam applied again on a
		// later tick hits again.
		Set<Integer> hitEntities = new HashSet<>();
		// Samples every 0.75 blocks from the start. A 32-block beam checks 43 points, from 0 to
		// 31.5, so the exact end point is reached only when the length is a multiple of 0.75.
		for (double d = 0.0; d <= length; d += 0.75) {
			Vec3 p = start.m_82549_(dir.m_82490_(d));
			AABB box = new AABB(p.f_82479_ - radius, p.f_82480_ - radius, p.f_82481_ - radius, p.f_82479_ + radius,
					p.f_82480_ + radius, p.f_82481_ + radius);
			for (LivingEntity entity : level.m_6443_(LivingEntity.class, box, e -> e != null && e.m_6084_())) {
				if (entity == owner || hitEntities.contains(entity.m_19879_()) || entity.m_6095_().m_204039_(STONY_TAG)
						|| isDullAlly(entity)) {
					continue;
				}
				entity.m_6469_(source, damage);
				if (fire)
					entity.m_20254_(4);
				hitEntities.add(entity.m_19879_());
			}
			// Fire is tried about every third sample: with the 0.75 step, d % 2.25 < 0.75 holds
			// near 0, 2.25, 4.5 and so on.
			if (fire && d % 2.25 < 0.75)
				igniteAt(level, BlockPos.m_274446_(p));
		}
		if (explodeTip) {
			// The explosion lands where the segment first meets a block collider, or at end when
			// nothing is in the way, always at power 2.0.
			Vec3 tip = traceBeamTip(level, owner, start, end);
			level.m_254849_(owner, tip.f_82479_, tip.f_82480_, tip.f_82481_, 2.0F, Level.ExplosionInteraction.MOB);
		}
	}

	public static Vec3 traceBeamTip(ServerLevel level, Entity owner, Vec3 start, Vec3 end) {
		BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, owner));
		if (hit.m_6662_() == HitResult.Type.BLOCK)
			return hit.m_82450_();
		return end;
	}

	private static void igniteAt(ServerLevel level, BlockPos pos) {
		BlockPos firePos = pos;
		// When the sampled block is not air, one neighbour is tried instead, above or north at
		// random. Fire is placed only if that spot is air and fire can survive there.
		if (!level.m_8055_(firePos).m_60795_())
			firePos = pos.m_121945_(level.f_46441_.m_188499_() ? Direction.UP : Direction.NORTH);
		if (level.m_8055_(firePos).m_60795_() && Blocks.f_50083_.m_49966_().m_60710_(level, firePos))
			level.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 3);
	}
}
