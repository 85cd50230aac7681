/*
 * Runs the server side of a timed beam attack. start records a laser for a living owner, plays a
 * charge sound and tells clients tracking the owner about it, and a level-tick handler then
 * advances every laser in that dimension. Lasers are kept only in a static in-memory map keyed by
 * dimension, and each is dropped once its duration elapses or its owner is dead or removed. While
 * active, each laser sweeps vertically in the plane facing its locked target position and damages
 * living entities touching the beam every other tick.
 */
package net.mcreator.thedulling.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.network.SpawnColossusLaserS2CPacket;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ColossusLaserManager {

	private static final TagKey<EntityType<?>> ANGELIMMUNE_TAG =
		TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "angelimmune"));
	private static final ResourceKey<DamageType> ANGELIC_DAMAGE =
		ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "angelic_damage"));

	public static final int ORB_INTRO_TICKS = 5;
	public static final int ORB_OUTRO_TICKS = 5;
	public static final int BEAM_FADE_TICKS = 5;

	private static final float DAMAGE_PER_PULSE = 4.0f;
	private static final double BEAM_RADIUS = 0.375D;

	/**
	 * Holds the running lasers for each dimension; the tick handler removes a dimension's entry
	 * once its list becomes empty.
	 */
	private static final Map<ResourceKey<Level>, List<LaserInstance>> ACTIVE = new HashMap<>();

	private ColossusLaserManager() {
	}

	public static void start(ServerLevel level, LivingEntity owner, Vec3 ownerOffset, Vec3 lockedTargetPos, int durationTicks, double maxRange) {
		// Invalid arguments start nothing, so no sound or packet is sent.
		if (level == null || owner == null || lockedTargetPos == null || durationTicks <= 0 || maxRange <= 0.0D) {
			return;
		}

		// The owner's UUID is stored rather than the entity, so the tick handler looks the owner
		// up fresh each tick; the current game time becomes the laser's start tick.
		ACTIVE.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>())
			.add(new LaserInstance(owner.m_20148_(), ownerOffset, lockedTargetPos, durationTicks, maxRange, level.m_46467_()));

		SoundEvent chargeSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "energycharge"));
		if (chargeSound != null) {
			// The sound's pitch varies slightly, from 1.45 up to just under 1.5.
			level.m_5594_(null, owner.m_20183_(), chargeSound, SoundSource.HOSTILE, 4.0f,
				1.45f + (level.f_46441_.m_188501_() * 0.05f));
		}

		DullingNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> owner),
			new SpawnColossusLaserS2CPacket(
				owner.m_19879_(),
				ownerOffset.f_82479_, ownerOffset.f_82480_, ownerOffset.f_82481_,
				lockedTargetPos.f_82479_, lockedTargetPos.f_82480_, lockedTargetPos.f_82481_,
				durationTicks,
				(float) maxRange
			));
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		// Runs once per level tick, at its end, and only for server levels.
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
			return;
		}

		List<LaserInstance> lasers = ACTIVE.get(level.m_46472_());
		if (lasers == null || lasers.isEmpty()) {
			return;
		}

		Iterator<LaserInstance> it = lasers.iterator();
		while (it.hasNext()) {
			LaserInstance laser = it.next();
			if (!tickLaser(level, laser)) {
				it.remove();
			}
		}

		if (lasers.isEmpty()) {
			ACTIVE.remove(level.m_46472_());
		}
	}

	/**
	 * Returns false when the laser should be removed. The first and last five ticks deal no
	 * damage, and damage falls only on even ages. With a 40-tick duration, for example, pulses
	 * land at ages 6, 8 and so on up to 34, giving fifteen pulses of 4 damage each.
	 */
	private static boolean tickLaser(ServerLevel level, LaserInstance laser) {
		Entity entity = level.m_8791_(laser.ownerUuid);
		if (!(entity instanceof LivingEntity owner) || !owner.m_6084_() || owner.m_213877_()) {
			return false;
		}

		int age = (int) (level.m_46467_() - laser.startTick);
		if (age >= laser.durationTicks) {
			return false;
		}
		if (age < ORB_INTRO_TICKS) {
			return true;
		}
		if (age >= laser.durationTicks - ORB_OUTRO_TICKS) {
			return true;
		}
		// Damage pulses only on even ticks
		if ((age & 1) != 0) {
			return true;
		}

		Vec3 origin = owner.m_20182_().m_82549_(laser.ownerOffset);
		// Progress runs from 0 to 1 across the whole duration, not just the damage window; for
		// example, age 20 of a 40-tick laser gives 20/39, about 0.51.
		float progress = (laser.durationTicks <= 1)
			? 1.0f
			: Mth.m_14036_((float) age / (float) (laser.durationTicks - 1), 0.0f, 1.0f);
		Vec3 direction = computeSweepDirection(origin, laser.lockedTargetPos, progress, owner.m_20154_());
		applyBeamDamage(level, owner, origin, direction, laser.maxRange);
		return true;
	}

	private static void applyBeamDamage(ServerLevel level, LivingEntity owner, Vec3 origin, Vec3 direction, double maxRange) {
		Vec3 end = origin.m_82549_(direction.m_82490_(maxRange));
		// The search box is padded by the beam radius plus one block, so entities near the segment
		// are found before the exact test below.
		AABB scanBox = new AABB(origin, end).m_82400_(BEAM_RADIUS + 1.0D);
		List<LivingEntity> targets = level.m_6443_(LivingEntity.class, scanBox,
			target -> target != null && target.m_6084_() && !target.m_213877_()
				&& target != owner
				&& !target.m_6095_().m_204039_(ANGELIMMUNE_TAG));
		for (LivingEntity target : targets) {
			// Each target's box is inflated by the beam radius and the origin-to-end segment is
			// clipped against it, which treats the beam as 0.375 blocks thick.
			AABB targetBox = target.m_20191_().m_82400_(BEAM_RADIUS);
			if (!targetBox.m_82371_(origin, end).isPresent()) {
				continue;
			}
			target.m_6469_(angelicDamage(level, owner), DAMAGE_PER_PULSE);
		}
	}

	private static DamageSource angelicDamage(ServerLevel level, LivingEntity owner) {
		return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(ANGELIC_DAMAGE), owner);
	}

	/**
	 * Maps progress to an angle from -90 to +90 degrees in the vertical plane through the target's
	 * horizontal direction. Progress 0 points straight down, 0.5 points level toward the target
	 * and 1 points straight up. The target's height is ignored.
	 */
	public static Vec3 computeSweepDirection(Vec3 origin, Vec3 lockedTargetPos, float progress, Vec3 fallbackLook) {
		Vec3 horizontal = lockedTargetPos.m_82546_(origin);
		horizontal = new Vec3(horizontal.f_82479_, 0.0D, horizontal.f_82481_);
		// When the target is directly above or below the origin, the owner's look direction
		// supplies the horizontal heading, and +Z is used if that is also vertical or null.
		if (horizontal.m_82556_() < 1.0e-6D) {
			Vec3 safeLook = fallbackLook == null ? new Vec3(0.0D, 0.0D, 1.0D) : fallbackLook;
			horizontal = new Vec3(safeLook.f_82479_, 0.0D, safeLook.f_82481_);
			if (horizontal.m_82556_() < 1.0e-6D) {
				horizontal = new Vec3(0.0D, 0.0D, 1.0D);
			}
		}
		horizontal = horizontal.m_82541_();

		double yaw = -90.0D + (180.0D * Mth.m_14036_(progress, 0.0f, 1.0f));
		double pitchRad = Math.toRadians(yaw);
		double cos = Math.cos(pitchRad);
		double sin = Math.sin(pitchRad);
		return new Vec3(horizontal.f_82479_ * cos, sin, horizontal.f_82481_ * cos).m_82541_();
	}

	/**
	 * Immutable record of one running laser; its age is derived from startTick and the level's
	 * game time.
	 */
	private static final class LaserInstance {
		final UUID ownerUuid;
		final Vec3 ownerOffset;
		final Vec3 lockedTargetPos;
		final int durationTicks;
		final double maxRange;
		final long startTick;

		LaserInstance(UUID ownerUuid, Vec3 ownerOffset, Vec3 lockedTargetPos, int durationTicks, double maxRange, long startTick) {
			this.ownerUuid = ownerUuid;
			this.ownerOffset = ownerOffset;
			this.lockedTargetPos = lockedTargetPos;
			this.durationTicks = durationTicks;
			this.maxRange = maxRange;
			this.startTick = startTick;
		}
	}
}
