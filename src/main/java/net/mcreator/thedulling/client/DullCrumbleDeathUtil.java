/*
 * Tips stony-tagged GeoEntity mobs apart bone by bone while they die, as extra offsets and
 * rotations pushed onto the pose stack for each bone except "root" and "bb_main". A seed mixed
 * from the entity UUID and bone name fixes each bone's start delay, direction and size, so a bone
 * moves the same way on every frame. Each bone waits 0 to 10 ticks of the death counter, then
 * eases out over 14 ticks and holds its final pose.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.GeoBone;

public final class DullCrumbleDeathUtil {
	private DullCrumbleDeathUtil() {
	}

	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "stony"));
	private static final int STAGGER_TICKS = 10;
	private static final float FALL_DURATION_TICKS = 14.0F;
	private static final float MAX_DROP = 0.55F;
	private static final float MAX_DRIFT = 0.12F;
	private static final float MAX_PITCH = 95.0F;
	private static final float MAX_ROLL = 120.0F;
	private static final float MAX_YAW = 30.0F;

	public static boolean shouldUseCrumble(LivingEntity living) {
		// Both conditions are needed: the GeoEntity type check and membership in the
		// "thedulling:stony" entity tag.
		return living instanceof GeoEntity && living.m_6095_().m_204039_(DULL_TAG);
	}

	public static boolean isCrumblingNow(LivingEntity living) {
		return shouldUseCrumble(living) && (living.f_20919_ > 0);
	}

	public static void applyBoneCrumble(PoseStack poseStack, LivingEntity living, GeoBone bone, float partialTick) {
		if (living == null || bone == null)
			return;
		// Nothing happens until the death counter is above zero, so living mobs render untouched.
		if (!isCrumblingNow(living))
			return;

		String boneName = bone.getName();
		if (boneName == null || boneName.isEmpty())
			boneName = "unnamed";
		// The whole-model bones are skipped so that only the parts scatter, not the body as a
		// unit.
		if ("root".equalsIgnoreCase(boneName) || "bb_main".equalsIgnoreCase(boneName))
			return;

		float death = living.f_20919_ + partialTick;
		long seed = mixedSeed(living, boneName);
		// floorMod keeps the delay in 0..10 even for negative seeds. With death 12.0 and delay 4,
		// t is 8/14 ≈ 0.57 and progress is 1 − 0.43³ ≈ 0.92.
		int delay = (int) Math.floorMod(seed, STAGGER_TICKS + 1L);
		float t = (death - delay) / FALL_DURATION_TICKS;
		// A bone whose delay has not passed gets no transform at all.
		if (t <= 0.0F)
			return;
		float progress = easeOutCubic(Mth.m_14036_(t, 0.0F, 1.0F));

		// Each angle is 35% to 100% of its maximum, with a sign drawn from a separate salt. With
		// unit 0.5, pitch reaches 95 × 0.675 ≈ 64° at full progress.
		float pitch = signed(seed, 1) * (MAX_PITCH * (0.35F + 0.65F * unit(seed, 2))) * progress;
		float roll = signed(seed, 3) * (MAX_ROLL * (0.35F + 0.65F * unit(seed, 4))) * progress;
		float yaw = signed(seed, 5) * (MAX_YAW * (0.35F + 0.65F * unit(seed, 6))) * progress;
		// The drop ranges from 0.18 to 0.73, and it is applied downward below.
		float drop = (0.18F + MAX_DROP * unit(seed, 7)) * progress;
		float driftX = signed(seed, 8) * (0.03F + MAX_DRIFT * unit(seed, 9)) * progress;
		float driftZ = signed(seed, 10) * (0.03F + MAX_DRIFT * unit(seed, 11)) * progress;

		// The translation comes first, so the drift and drop are not turned by the rotations that
		// follow.
		poseStack.m_252880_(driftX, -drop, driftZ);
		poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
		poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(roll));
	}

	private static long mixedSeed(LivingEntity living, String boneName) {
		long seed = living.m_20148_().getMostSignificantBits() ^ living.m_20148_().getLeastSignificantBits();
		// Mixing the bone-name hash in gives different bones of one entity independent seeds.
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
		// Takes the top 24 bits of the mixed value and divides by 2^24 − 1, giving a value in [0,
		// 1] with both ends inclusive.
		return (mixed >>> 40 & 0xFFFFFFL) / 16777215.0F;
	}

	private static float signed(long seed, int salt) {
		return unit(seed, salt) * 2.0F - 1.0F;
	}

	private static float easeOutCubic(float t) {
		float inv = 1.0F - t;
		// Maps 0 to 0 and 1 to 1 with a fast start, so 0.5 gives 0.875.
		return 1.0F - inv * inv * inv;
	}
}
