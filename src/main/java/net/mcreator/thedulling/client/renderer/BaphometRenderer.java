/*
 * Draws the Baphomet entity through GeckoLib and adds two kinds of tinted, see-through copies of
 * its model before the real one. Each frame m_7392_ updates a per-entity TrailState that samples
 * positions while getDashTicks() is positive. It then draws one ghost per live snapshot, then up
 * to three haze copies whose offsets come from a hash of the entity's m_20148_ id bits and a spawn
 * tick, and last the real model. Every ghost goes through renderAfterimage, which shifts the pose,
 * raises renderingAfterimage so m_6512_ returns false, and wraps the buffer source so vertex
 * colours are scaled by a tint and alpha.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.thedulling.entity.BaphometEntity;
import net.mcreator.thedulling.entity.layer.BaphometLayer;
import net.mcreator.thedulling.entity.model.BaphometModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BaphometRenderer extends GeoEntityRenderer<BaphometEntity> {
    /**
     * Ghost trail snapshots fade over this many ticks and are dropped from the deque once this
     * old, so at 20 ticks per second a trail lasts half a second.
     */
    private static final int DASH_TRAIL_LIFETIME_TICKS = 10;
    private static final int DASH_TRAIL_MAX_SNAPSHOTS = 8;
    /**
     * Compared against a squared distance, so a new sample closer than 0.08 to the newest snapshot
     * is skipped and a near-still dash adds no extra ghosts.
     */
    private static final double DASH_TRAIL_MIN_SAMPLE_DISTANCE_SQR = 0.0064;

    /**
     * A haze copy is born every 3 ticks and lives 5, so at most two of the three history slots are
     * visible at once.
     */
    private static final int PASSIVE_FLASH_INTERVAL_TICKS = 3;
    private static final int PASSIVE_FLASH_LIFETIME_TICKS = 5;
    private static final int PASSIVE_FLASH_HISTORY_COUNT = 3;
    private static final double PASSIVE_FLASH_MIN_DISTANCE = 0.20;
    private static final double PASSIVE_FLASH_MAX_DISTANCE = 0.60;

    /**
     * Dash copies keep green, barely lower blue and cut red to 0.45, giving a cyan-green ghost;
     * the haze tint below is a paler version.
     */
    private static final float DASH_TINT_R = 0.45F;
    private static final float DASH_TINT_G = 1.0F;
    private static final float DASH_TINT_B = 0.92F;
    private static final float HAZE_TINT_R = 0.66F;
    private static final float HAZE_TINT_G = 1.0F;
    private static final float HAZE_TINT_B = 0.95F;

    /**
     * Weak keys let an entity that is no longer referenced elsewhere lose its trail without an
     * explicit remove.
     */
    private final Map<BaphometEntity, TrailState> trailStates = new WeakHashMap<>();
    /**
     * True only while renderAfterimage is drawing a ghost; m_6512_ reads it.
     */
    private boolean renderingAfterimage = false;

    public BaphometRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new BaphometModel());
        this.f_114477_ = 0;
        this.addRenderLayer(new BaphometLayer(this));
    }

    @Override
    public RenderType getRenderType(BaphometEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource,
                                    float partialTick) {
        return RenderType.m_110473_(this.m_5478_(animatable));
    }

    @Override
    public void m_7392_(BaphometEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        // Clearing the state here means a trail does not reappear from stale snapshots if the
        // entity becomes drawable again.
        if (!entity.m_6084_() || entity.m_20145_()) {
            this.trailStates.remove(entity);
        } else {
            TrailState trail = this.trailStates.computeIfAbsent(entity, ignored -> new TrailState());
            trail.update(entity);
            // Ghosts are drawn before the real model, and through super rather than this method,
            // so drawing a ghost never re-enters the trail logic.
            this.renderDashTrail(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight, trail);
            this.renderPassiveHaze(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private void renderDashTrail(BaphometEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                                 MultiBufferSource bufferSource, int packedLight, TrailState trail) {
        if (trail.snapshots.isEmpty()) {
            return;
        }

        // Fractional tick time lets ghosts fade smoothly between ticks instead of stepping once
        // per tick.
        float renderTime = entity.f_19797_ + partialTick;
        Vec3 currentRenderPos = interpolatedPosition(entity, partialTick);
        for (TrailSnapshot snapshot : trail.snapshots) {
            float age = renderTime - snapshot.createdTick;
            if (age < 0.0F || age >= DASH_TRAIL_LIFETIME_TICKS) {
                continue;
            }

            // Alpha falls with the square of remaining life: age 0 gives 0.34, age 5 gives 0.085,
            // and from about age 8.8 it drops under 0.005 and the copy is skipped.
            float life = 1.0F - age / DASH_TRAIL_LIFETIME_TICKS;
            float alpha = 0.34F * life * life;
            if (alpha <= 0.005F) {
                continue;
            }

            // The pose stack is already at the entity's interpolated position, so translating by
            // this difference puts the ghost back where the snapshot was taken.
            Vec3 offset = snapshot.position.m_82546_(currentRenderPos);
            this.renderAfterimage(entity, snapshot.bodyYaw, partialTick, poseStack, bufferSource, packedLight, offset,
                    DASH_TINT_R, DASH_TINT_G, DASH_TINT_B, alpha);
        }
    }

    private void renderPassiveHaze(BaphometEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                                   MultiBufferSource bufferSource, int packedLight) {
        float renderTime = entity.f_19797_ + partialTick;
        // Rounds the current tick down to the latest multiple of 3; with tick 10 and partialTick
        // 0.5 the slots are 9, 6 and 3, with ages 1.5, 4.5 and 7.5, and the last is skipped as
        // older than 5.
        int latestSpawnTick = Math.floorDiv(entity.f_19797_, PASSIVE_FLASH_INTERVAL_TICKS) * PASSIVE_FLASH_INTERVAL_TICKS;
        for (int history = 0; history < PASSIVE_FLASH_HISTORY_COUNT; history++) {
            int spawnTick = latestSpawnTick - history * PASSIVE_FLASH_INTERVAL_TICKS;
            float age = renderTime - spawnTick;
            if (age < 0.0F || age >= PASSIVE_FLASH_LIFETIME_TICKS) {
                continue;
            }

            float age01 = Mth.m_14036_(age / PASSIVE_FLASH_LIFETIME_TICKS, 0.0F, 1.0F);
            // Half a sine wave makes each flash rise and fall: age 1.5 gives pulse 0.81 and alpha
            // about 0.124, age 4.5 gives pulse 0.31 and alpha about 0.018.
            float pulse = Mth.m_14031_(age01 * 3.1415927F);
            float alpha = 0.19F * pulse * pulse;
            if (alpha <= 0.005F) {
                continue;
            }

            // The seed depends only on the entity id and spawnTick, so a given flash keeps the
            // same offset and jitter on every frame of its life, while different entities and
            // slots differ.
            long seed = entity.m_20148_().getMostSignificantBits()
                    ^ Long.rotateLeft(entity.m_20148_().getLeastSignificantBits(), 17)
                    ^ spawnTick * 0x9E3779B97F4A7C15L;
            Vec3 offset = randomSphericalOffset(seed);
            // Adding a fixed value gives a stream separate from the offset draws; the result is a
            // yaw shift in the range of -9 to just under 9 degrees.
            float yawJitter = (float) (unitRandom(seed + 7146057691288625177L) * 18.0 - 9.0);
            this.renderAfterimage(entity, entityYaw + yawJitter, partialTick, poseStack, bufferSource, packedLight, offset,
                    HAZE_TINT_R, HAZE_TINT_G, HAZE_TINT_B, alpha);
        }
    }

    private void renderAfterimage(BaphometEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                                  MultiBufferSource bufferSource, int packedLight, Vec3 offset, float tintR,
                                  float tintG, float tintB, float alpha) {
        // The translation is undone in the finally block below, so the stack stays balanced and
        // the flag is restored even if the draw throws.
        poseStack.m_85836_();
        poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
        // Saving and restoring the old value, instead of writing false, keeps the flag correct if
        // calls ever nest.
        boolean oldAfterimageState = this.renderingAfterimage;
        this.renderingAfterimage = true;
        try {
            super.m_7392_(entity, entityYaw, partialTick, poseStack,
                    new TintedAlphaBufferSource(bufferSource, tintR, tintG, tintB, alpha), packedLight);
        } finally {
            this.renderingAfterimage = oldAfterimageState;
            poseStack.m_85849_();
        }
    }

    @Override
    public boolean m_6512_(BaphometEntity entity) {
        // While a ghost is drawn this returns false, so whatever the superclass gates on m_6512_
        // is left off the copies and stays only on the real model.
        return !this.renderingAfterimage && super.m_6512_(entity);
    }

    @Override
    public void preRender(PoseStack poseStack, BaphometEntity entity, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
                          int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Fixed at 1.0 and written every frame before super.preRender, so the scale fields cannot
        // drift.
        float scale = 1.0F;
        this.scaleHeight = scale;
        this.scaleWidth = scale;
        super.preRender(poseStack, entity, model, bufferSource, buffer, isReRender, partialTick, packedLight,
                packedOverlay, red, green, blue, alpha);
    }

    private static Vec3 interpolatedPosition(BaphometEntity entity, float partialTick) {
        // Uses the f_19790_ fields as the partialTick-0 end, the same fields TrailState records.
        return new Vec3(
                Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_())
        );
    }

    private static Vec3 randomSphericalOffset(long seed) {
        double radius = Mth.m_14139_(unitRandom(seed + 2611923443488327891L),
                PASSIVE_FLASH_MIN_DISTANCE, PASSIVE_FLASH_MAX_DISTANCE);
        double azimuth = unitRandom(seed + 1376283091369227076L) * Math.PI * 2.0;
        // A uniform cosine of the polar angle plus a uniform azimuth gives directions spread
        // evenly over the sphere, not bunched at the poles.
        double cosPolar = unitRandom(seed + -6626703657320631856L) * 2.0 - 1.0;
        // The max guards against a slightly negative value from rounding when cosPolar is near
        // plus or minus one.
        double sinPolar = Math.sqrt(Math.max(0.0, 1.0 - cosPolar * cosPolar));
        return new Vec3(
                Math.cos(azimuth) * sinPolar * radius,
                cosPolar * radius,
                Math.sin(azimuth) * sinPolar * radius
        );
    }

    private static double unitRandom(long seed) {
        // The top 53 bits of the mixed value, times 2^-53, give a double in [0, 1).
        return (mix64(seed) >>> 11) * 0x1.0p-53;
    }

    // SplitMix64 finalizer
    private static long mix64(long value) {
        value ^= value >>> 30;
        value *= 0xBF58476D1CE4E5B9L;
        value ^= value >>> 27;
        value *= 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }

    /**
     * Per-entity trail history, ordered oldest first; update must run before renderDashTrail reads
     * the deque each frame.
     */
    private static final class TrailState {
        private final Deque<TrailSnapshot> snapshots = new ArrayDeque<>();
        /**
         * Starts at Integer.MIN_VALUE so the first call always proceeds.
         */
        private int lastUpdatedTick = Integer.MIN_VALUE;

        private void update(BaphometEntity entity) {
            // Rendering runs several times per tick, so sampling is limited to once per tick
            // value.
            if (this.lastUpdatedTick == entity.f_19797_) {
                return;
            }
            this.lastUpdatedTick = entity.f_19797_;

            // Snapshots are appended in tick order, so expired ones are always at the front and
            // the loop can stop at the first live one.
            while (!this.snapshots.isEmpty()
                    && entity.f_19797_ - this.snapshots.peekFirst().createdTick >= DASH_TRAIL_LIFETIME_TICKS) {
                this.snapshots.removeFirst();
            }

            // Expiry runs before this check, so an old trail keeps fading out after the dash ends
            // while no new samples are added.
            if (entity.getDashTicks() <= 0 || !entity.m_6084_()) {
                return;
            }

            Vec3 position = new Vec3(entity.f_19790_, entity.f_19791_, entity.f_19792_);
            TrailSnapshot newest = this.snapshots.peekLast();
            if (newest != null && newest.position.m_82557_(position) < DASH_TRAIL_MIN_SAMPLE_DISTANCE_SQR) {
                return;
            }

            this.snapshots.addLast(new TrailSnapshot(position, entity.f_20884_, entity.f_19797_));
            // Caps the history at 8 by discarding the oldest, even if they are still within their
            // lifetime.
            while (this.snapshots.size() > DASH_TRAIL_MAX_SNAPSHOTS) {
                this.snapshots.removeFirst();
            }
        }
    }

    private static final class TrailSnapshot {
        private final Vec3 position;
        private final float bodyYaw;
        private final int createdTick;

        private TrailSnapshot(Vec3 position, float bodyYaw, int createdTick) {
            this.position = position;
            this.bodyYaw = bodyYaw;
            this.createdTick = createdTick;
        }
    }

    /**
     * Wraps every buffer the model asks for, so each vertex of a ghost is tinted without changing
     * the model or its render type.
     */
    private static final class TintedAlphaBufferSource implements MultiBufferSource {
        private final MultiBufferSource delegate;
        private final float tintR;
        private final float tintG;
        private final float tintB;
        private final float alpha;

        private TintedAlphaBufferSource(MultiBufferSource delegate, float tintR, float tintG, float tintB, float alpha) {
            this.delegate = delegate;
            // Inputs are kept in 0 to 1, so tintChannel can only scale colour down, never brighten
            // it.
            this.tintR = Mth.m_14036_(tintR, 0.0F, 1.0F);
            this.tintG = Mth.m_14036_(tintG, 0.0F, 1.0F);
            this.tintB = Mth.m_14036_(tintB, 0.0F, 1.0F);
            this.alpha = Mth.m_14036_(alpha, 0.0F, 1.0F);
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new TintedAlphaVertexConsumer(this.delegate.m_6299_(renderType), this.tintR, this.tintG, this.tintB,
                    this.alpha);
        }
    }

    private static final class TintedAlphaVertexConsumer implements VertexConsumer {
        private final VertexConsumer delegate;
        private final float tintR;
        private final float tintG;
        private final float tintB;
        private final float alpha;

        private TintedAlphaVertexConsumer(VertexConsumer delegate, float tintR, float tintG, float tintB, float alpha) {
            this.delegate = delegate;
            this.tintR = tintR;
            this.tintG = tintG;
            this.tintB = tintB;
            this.alpha = alpha;
        }

        /**
         * Each passthrough method returns this wrapper, not the delegate's return value, so
         * chained calls keep reaching the tinting colour methods.
         */
        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.delegate.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            // Colour and alpha are multiplied per channel, for example red 255 with tint 0.45
            // becomes 115 and alpha 255 at 0.34 becomes 87.
            this.delegate.m_6122_(tintChannel(red, this.tintR), tintChannel(green, this.tintG),
                    tintChannel(blue, this.tintB), tintChannel(alpha, this.alpha));
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.delegate.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            this.delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            this.delegate.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            this.delegate.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            this.delegate.m_5752_();
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            // The second colour path is tinted the same way, so vertices written through either
            // method get the ghost colour.
            this.delegate.m_7404_(tintChannel(red, this.tintR), tintChannel(green, this.tintG),
                    tintChannel(blue, this.tintB), tintChannel(alpha, this.alpha));
        }

        @Override
        public void m_141991_() {
            this.delegate.m_141991_();
        }

        private static int tintChannel(int value, float multiplier) {
            // Rounds to the nearest integer and stays within 0 to 255.
            return Mth.m_14045_(Math.round(value * multiplier), 0, 255);
        }
    }
}
