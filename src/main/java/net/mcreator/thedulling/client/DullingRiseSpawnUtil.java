/*
 * Plays a stony-tagged GeoEntity's arrival on the client: each bone except "root" and "bb_main"
 * starts displaced and rotated, then settles into place. Age counts from the first time the entity
 * is queried on the client, with the start time stored in its persistent data. Bones wait 0 to 4
 * ticks, settle with an ease-out over 6 ticks, and the whole effect ends after 20 ticks. It uses
 * the same seed mixing as DullCrumbleDeathUtil, so each bone's motion stays fixed across frames.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.GeoBone;

public final class DullingRiseSpawnUtil {
	private DullingRiseSpawnUtil() {
	}

	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "stony"));
	/**
	 * Written once per entity, on the first call to getClientSpawnAge, and read on every later
	 * call.
	 */
	private static final String CLIENT_SPAWN_START_KEY = "thedulling_client_spawn_anim_start";
	private static final int TOTAL_TICKS = 20;
	private static final int STAGGER_TICKS = 4;
	private static final float RISE_DURATION_TICKS = 6.0F;
	private static final float MAX_RISE = 1.15F;
	private static final float MAX_DRIFT = 0.16F;
	private static final float MAX_PITCH = 85.0F;
	private static final float MAX_ROLL = 110.0F;
	private static final float MAX_YAW = 25.0F;

	public static boolean shouldUseRise(LivingEntity living) {
		return living instanceof GeoEntity && living.m_6095_().m_204039_(DULL_TAG);
	}

	public static boolean isRisingNow(LivingEntity living) {
		if (!shouldUseRise(living))
			return false;
		// Dying entities are left out so this never stacks with the death crumble.
		if (living.f_20919_ > 0)
			return false;
		if (!living.m_9236_().m_5776_())
			return false;
		// Whole ticks only here, because partialTick is 0. The entity counts as rising while fewer
		// than 20 ticks have passed.
		return getClientSpawnAge(living, 0.0F) < TOTAL_TICKS;
	}

	public static void applyBoneRise(PoseStack poseStack, LivingEntity living, GeoBone bone, float partialTick) {
		if (living == null || bone == null)
			return;
		if (!isRisingNow(living))
			return;

		String boneName = bone.getName();
		if (boneName == null || boneName.isEmpty())
			boneName = "unnamed";
		if ("root".equalsIgnoreCase(boneName) || "bb_main".equalsIgnoreCase(boneName))
			return;

		float age = getClientSpawnAge(living, partialTick);
		long seed = mixedSeed(living, boneName);
		int delay = (int) Math.floorMod(seed, STAGGER_TICKS + 1L);
		float t = (age - delay) / RISE_DURATION_TICKS;
		// Unlike the crumble, a bone whose delay has not passed is held at full displacement
		// instead of skipped, so it does not show in its final place early.
		if (t <= 0.0F)
			t = 0.0F;
		float progress = easeOutCubic(Mth.m_14036_(t, 0.0F, 1.0F));
		// inv runs from 1 to 0, so the offset is largest at the start. With age 5 and delay 2, t
		// is 0.5, progress is 0.875 and inv is 0.125.
		float inv = 1.0F - progress;

		float pitch = signed(seed, 1) * (MAX_PITCH * (0.35F + 0.65F * unit(seed, 2))) * inv;
		float roll = signed(seed, 3) * (MAX_ROLL * (0.35F + 0.65F * unit(seed, 4))) * inv;
		float yaw = signed(seed, 5) * (MAX_YAW * (0.35F + 0.65F * unit(seed, 6))) * inv;
		// The rise ranges from 0.20 to 1.35. The bone is translated down by this amount and climbs
		// as inv shrinks.
		float rise = (0.20F + MAX_RISE * unit(seed, 7)) * inv;
		float driftX = signed(seed, 8) * (0.03F + MAX_DRIFT * unit(seed, 9)) * inv;
		float driftZ = signed(seed, 10) * (0.03F + MAX_DRIFT * unit(seed, 11)) * inv;

		// Same order as the crumble: the translation comes before the rotations.
		poseStack.m_252880_(driftX, -rise, driftZ);
		poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
		poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(roll));
	}

	private static float getClientSpawnAge(LivingEntity living, float partialTick) {
		CompoundTag tag = living.getPersistentData();
		// Uses the level's game time, so the difference counts elapsed ticks. The first call
		// stores "now", giving an age of just partialTick.
		long now = living.m_9236_().m_46467_();
		if (!tag.m_128441_(CLIENT_SPAWN_START_KEY)) {
			tag.m_128356_(CLIENT_SPAWN_START_KEY, now);
		}
		return (float) (now - tag.m_128454_(CLIENT_SPAWN_START_KEY)) + partialTick;
	}

	private static long mixedSeed(LivingEntity living, String boneName) {
		long seed = living.m_20148_().getMostSignificantBits() ^ living.m_20148_().getLeastSignificantBits();
		seed ^= boneName.hashCode() * 0x9E3779B97F4A7C15L;
		return mix64(seed);
	}

	private static long mix64(long z) {
		z = (z ^ (z >>> 33)) * 0xff51afd7ed558ccdL;
		z = (z ^ (z >>> 33)) * 0xc4ceb9fe1a85ec53L;
		return z ^ (z >>> 33);
	}

	private static float unit(long seed, int salt) {
		long mixed = mix64(seed + salt * 0x9E3779B97F4A7C15L);
		// Top 24 bits over 2^24 − 1, which gives a value in [0, 1].
		return (mixed >>> 40 & 0xFFFFFFL) / 16777215.0F;
	}

	private static float signed(long seed, int salt) {
		return unit(seed, salt) * 2.0F - 1.0F;
	}

	/**
	 * Ease-out with f(0) = 0 and f(1) = 1, so bones move fastest just after they start.
	 */
	private static float easeOutCubic(float t) {
		float inv = 1.0F - t;
		return 1.0F - inv * inv * inv;
	}
}
