/*
 * Draws a GeckoLib entity with extra glow geometry, fading afterimages and a per-tick flicker of
 * tinted copies. Each frame, the override at 50 first emits spheres, rings, beams and lightning
 * into KerAttackRenderTypes.kerEnergy() based on the entity's spawn, behavior and attack counters.
 * While the entity passes the two checks at 52, it also keeps a per-entity TrailState and redraws
 * the base model several times at offsets. It then draws the real model. Copies go through a
 * tinting buffer wrapper, and the renderingEcho flag marks those passes so that name tags stay
 * hidden.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.thedulling.client.KerAttackRenderTypes;
import net.mcreator.thedulling.entity.SeraphimEntity;
import net.mcreator.thedulling.entity.layer.SeraphimLayer;
import net.mcreator.thedulling.entity.model.SeraphimModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * One renderer instance serves every Seraphim it draws, so per-entity trail data lives in the map
 * rather than in fields.
 */
public class SeraphimRenderer extends GeoEntityRenderer<SeraphimEntity> {
    /**
     * Ticks a trail snapshot stays visible and stored; the same value is used for drawing and for
     * pruning.
     */
    private static final int TRAIL_LIFETIME = 12;
    /**
     * Upper bound on stored snapshots per entity; the oldest are dropped first.
     */
    private static final int TRAIL_MAX = 9;
    /**
     * Squared minimum spacing between snapshots, which is 0.12 blocks.
     */
    private static final double SAMPLE_DISTANCE_SQR = 0.0144;
    /**
     * Haze copies start on ticks that are multiples of this value.
     */
    private static final int HAZE_INTERVAL = 4;
    /**
     * Ticks one haze copy is shown before it is skipped.
     */
    private static final int HAZE_LIFETIME = 7;
    /**
     * How many recent haze start ticks are checked each frame; with lifetime 7 and interval 4, at
     * most two overlap.
     */
    private static final int HAZE_HISTORY = 3;
    /**
     * Weak keys let an entity's trail be collected once nothing else holds the entity, besides the
     * explicit removal at 58.
     */
    private final Map<SeraphimEntity, TrailState> trails = new WeakHashMap<>();
    /**
     * True only while renderEcho is drawing a copy; read by m_6512_.
     */
    private boolean renderingEcho;

    public SeraphimRenderer(EntityRendererProvider.Context context) {
        super(context, new SeraphimModel());
        this.f_114477_ = 0.0F;
        addRenderLayer(new SeraphimLayer(this));
    }

    @Override
    public RenderType getRenderType(SeraphimEntity entity, ResourceLocation texture, MultiBufferSource source, float partialTick) {
        // Ignores the texture argument and builds the type from m_5478_(entity).
        return RenderType.m_110473_(m_5478_(entity));
    }

    @Override
    public void m_7392_(SeraphimEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource source, int light) {
        // Effects are drawn before the checks below, so they appear even when trails and haze are
        // skipped.
        renderProceduralEffects(entity, partialTick, poseStack, source);
        if (entity.m_6084_() && !entity.m_20145_()) {
            // State is created lazily and reused across frames for the same entity.
            TrailState state = trails.computeIfAbsent(entity, ignored -> new TrailState());
            state.update(entity);
            renderTrail(entity, partialTick, poseStack, source, light, state);
            renderHaze(entity, yaw, partialTick, poseStack, source, light);
        } else {
            // Dropping the state here means a trail starts empty when the entity next passes the
            // check.
            trails.remove(entity);
        }
        // The real model is drawn last, after all echo passes have restored the pose stack.
        super.m_7392_(entity, yaw, partialTick, poseStack, source, light);
    }

    private void renderProceduralEffects(SeraphimEntity e, float partial, PoseStack ps, MultiBufferSource source) {
        VertexConsumer v = source.m_6299_(KerAttackRenderTypes.kerEnergy());
        // Fractional tick time drives spin so motion is smooth between ticks.
        float time = e.f_19797_ + partial;
        if (e.isSpawnEntranceActive()) {
            float tick = e.getSpawnVisualTick(partial);
            // Radius grows linearly over ticks 0–20, holds at 4.5, then shrinks over 220–225; e.g.
            // tick 10 gives 2.25, tick 222.5 gives 2.25, tick 225 or later gives 0.
            float radius = tick < 20.0F ? 4.5F * Mth.m_14036_(tick / 20.0F, 0.0F, 1.0F)
                    : tick < 220.0F ? 4.5F : 4.5F * (1.0F - Mth.m_14036_((tick - 220.0F) / 5.0F, 0.0F, 1.0F));
            // Skips the shell once the radius has collapsed, avoiding degenerate spheres.
            if (radius > 0.01F) {
                // The inner sphere is black with full alpha, and a slightly larger translucent
                // cyan shell is drawn around it.
                sphere(ps.m_85850_().m_252922_(), v, radius, 0, 0, 0, 1F);
                sphere(ps.m_85850_().m_252922_(), v, radius * 1.08F, 0.02F, 0.75F, 1.0F, 0.35F);
            }
        }
        if (e.getBehaviorMode() == 4) {
            // Two rings tilted +45° and −45° spin in opposite directions.
            ring(ps.m_85850_().m_252922_(), v, 3.5F, 0.17F, (float) (Math.PI / 4.0), time * 0.035F);
            ring(ps.m_85850_().m_252922_(), v, 3.5F, 0.17F, (float) (-Math.PI / 4.0), -time * 0.035F);
        }
        if (e.getAttackState() == 2 && e.getAttackVisualTick(partial) < 40.0F) {
            // The ring contracts from radius 7 to 0 over 40 ticks; e.g. attack tick 20 gives 3.5.
            float r = 7.0F * (1.0F - e.getAttackVisualTick(partial) / 40.0F);
            ring(ps.m_85850_().m_252922_(), v, r, 1.5F, 0.0F, time * 0.02F);
        }
        if (e.getAttackState() == 4) {
            renderOrbitingLens(e, partial, ps.m_85850_().m_252922_(), v, time);
        }
        if (e.getAttackState() == 5) {
            renderOctagonalSweep(e, partial, ps.m_85850_().m_252922_(), v, time);
        }
    }

    private static void renderOrbitingLens(SeraphimEntity e, float partial, Matrix4f m, VertexConsumer v, float time) {
        float attack = e.getAttackVisualTick(partial);
        // Visible only for attack ticks 20 up to 81, so age runs from −1 up to 60.
        if (attack < 20.0F || attack >= 81.0F) return;
        float age = attack - 21.0F;
        float appear = smooth(Mth.m_14036_(age / 10.0F, 0.0F, 1.0F));
        // Alpha rises over ages 0–10 and falls over ages 50–60; age 55 gives fade 0.5, and ages
        // below 0 give alpha 0 and return.
        float fade = smooth(Mth.m_14036_((60.0F - age) / 10.0F, 0.0F, 1.0F));
        float alpha = appear * fade;
        if (alpha <= 0.001F) return;
        for (int i = 0; i < 4; i++) {
            // Four lenses are spaced 90° apart and orbit together at 0.075 rad per tick from the
            // entity's base angle.
            double angle = e.getAttackBaseAngle() + age * 0.075D + Math.PI * 2.0D * i / 4.0D;
            Vec3 direction = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
            // Lenses sit 3.5 blocks out at half the entity's height.
            Vec3 center = new Vec3(direction.f_82479_ * 3.5D, e.m_20206_() * 0.5D, direction.f_82481_ * 3.5D);
            spikedUprightRing(m, v, center, direction, 2.25F, 0.27F, time * 0.08F, alpha);
            // Beams appear from age 20 onward, which is attack tick 41.
            if (age >= 20.0F) {
                float beamFade = smooth(Mth.m_14036_((60.0F - age) / 10.0F, 0.0F, 1.0F));
                // A wide faint cyan beam of length 32 wraps a narrower bright white beam of length
                // 16.
                tube(m, v, center, center.m_82549_(direction.m_82490_(32.0D)), 2.04F, 0.02F, 0.78F, 1.0F, 0.28F * beamFade);
                tube(m, v, center, center.m_82549_(direction.m_82490_(16.0D)), 1.38F, 1.0F, 1.0F, 1.0F, 0.86F * beamFade);
            }
        }
    }

    private static void renderOctagonalSweep(SeraphimEntity e, float partial, Matrix4f m, VertexConsumer v, float time) {
        float attack = e.getAttackVisualTick(partial);
        // Active for attack ticks 20 up to 141.
        if (attack < 20.0F || attack >= 141.0F) return;
        float orbIn = smooth(Mth.m_14036_((attack - 20.0F) / 10.0F, 0.0F, 1.0F));
        // The orb fades in over ticks 20–30 and out over the last 20 ticks; e.g. tick 131 gives
        // 0.5.
        float orbOut = smooth(Mth.m_14036_((141.0F - attack) / 20.0F, 0.0F, 1.0F));
        float orbAlpha = orbIn * orbOut;
        Vec3 center = new Vec3(0.0D, e.m_20206_() * 0.5D, 0.0D);
        sphereAt(m, v, center, 4.0F, 0.02F, 0.75F, 1.0F, 0.36F * orbAlpha);
        sphereAt(m, v, center, 3.2F, 1.0F, 1.0F, 1.0F, 0.62F * orbAlpha);
        // Twelve lightning arcs link opposite points on a 3.35-radius band, and their heights bob
        // with sine offsets.
        for (int i = 0; i < 12; i++) {
            double a = time * 0.09D + i * Math.PI * 2.0D / 12.0D;
            double b = Math.sin(time * 0.07D + i * 1.73D);
            Vec3 p0 = center.m_82520_(Math.cos(a) * 3.35D, b * 2.4D, Math.sin(a) * 3.35D);
            Vec3 p1 = center.m_82520_(Math.cos(a + 1.8D) * 3.35D, -b * 2.4D, Math.sin(a + 1.8D) * 3.35D);
            // Seeds mix entity id and arc index so each arc wobbles differently.
            drawLightning(m, v, p0, p1, 0.12F, time, e.m_19879_() * 193L + i * 31L);
        }
        // The sweep phase runs for attack ticks 61 up to 121 and uses the same center as the orb.
        float age = attack - 61.0F;
        if (age < 0.0F || age >= 60.0F) return;
        float fadeIn = smooth(Mth.m_14036_(age / 5.0F, 0.0F, 1.0F));
        float fadeOut = smooth(Mth.m_14036_((60.0F - age) / 5.0F, 0.0F, 1.0F));
        // Beam length grows over the first 5 ticks and shrinks over the last 5.
        float lengthFade = Math.min(fadeIn, fadeOut);
        float sweepProgress = Mth.m_14036_(age / 50.0F, 0.0F, 1.0F);
        // Cubic easing makes the sweep start slow; age 25 gives progress 0.5, eased 0.125, so the
        // elevation is −3π/8.
        float eased = sweepProgress * sweepProgress * sweepProgress;
        // Elevation moves from −π/2 to +π/2 over 50 ticks, then holds at +π/2 for the remaining
        // 10.
        double vertical = age >= 50.0F ? Math.PI / 2.0D : (-Math.PI / 2.0D + Math.PI * eased);
        for (int i = 0; i < 8; i++) {
            double horizontal = e.getAttackBaseAngle() + Math.PI * 2.0D * i / 8.0D;
            Vec3 flat = new Vec3(Math.cos(horizontal), 0.0D, Math.sin(horizontal));
            // Combines the horizontal spoke with the current elevation into a unit direction, so
            // all eight beams tilt together.
            Vec3 direction = flat.m_82490_(Math.cos(vertical)).m_82520_(0.0D, Math.sin(vertical), 0.0D).m_82541_();
            drawLightning(m, v, center, center.m_82549_(direction.m_82490_(48.0F * lengthFade)), 0.52F, time, e.m_19879_() * 71L + i * 997L);
        }
    }

    private static void spikedUprightRing(Matrix4f m, VertexConsumer v, Vec3 c, Vec3 forward, float radius, float thick, float phase, float alpha) {
        // Side is the horizontal perpendicular to forward, so the ring stands upright facing along
        // forward.
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);
        int n = 64;
        // 64 quads form a band from radius to radius + thick.
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * 2.0D * i / n;
            double a1 = Math.PI * 2.0D * (i + 1) / n;
            Vec3 p0 = c.m_82549_(side.m_82490_(Math.cos(a0) * radius)).m_82549_(up.m_82490_(Math.sin(a0) * radius));
            Vec3 p1 = c.m_82549_(side.m_82490_(Math.cos(a1) * radius)).m_82549_(up.m_82490_(Math.sin(a1) * radius));
            Vec3 q0 = c.m_82549_(side.m_82490_(Math.cos(a0) * (radius + thick))).m_82549_(up.m_82490_(Math.sin(a0) * (radius + thick)));
            Vec3 q1 = c.m_82549_(side.m_82490_(Math.cos(a1) * (radius + thick))).m_82549_(up.m_82490_(Math.sin(a1) * (radius + thick)));
            quad(m, v, p0, p1, q1, q0, 0.02F, 0.82F, 1.0F, 0.72F * alpha);
        }
        // Sixteen diamond spikes rotate with phase; each spans 0.58 inward and outward from radius
        // and is 0.24 wide at its middle.
        for (int i = 0; i < 16; i++) {
            double a = phase + Math.PI * 2.0D * i / 16.0D;
            Vec3 radial = side.m_82490_(Math.cos(a)).m_82549_(up.m_82490_(Math.sin(a)));
            Vec3 tangent = side.m_82490_(-Math.sin(a)).m_82549_(up.m_82490_(Math.cos(a)));
            Vec3 mid = c.m_82549_(radial.m_82490_(radius + thick * 0.5D));
            Vec3 inner = c.m_82549_(radial.m_82490_(radius - 0.58D));
            Vec3 outer = c.m_82549_(radial.m_82490_(radius + 0.58D));
            Vec3 left = mid.m_82549_(tangent.m_82490_(0.12D));
            Vec3 right = mid.m_82546_(tangent.m_82490_(0.12D));
            quad(m, v, inner, left, outer, right, 0.1F, 0.9F, 1.0F, 0.82F * alpha);
        }
    }

    private static void drawLightning(Matrix4f m, VertexConsumer v, Vec3 start, Vec3 end, float radius, float time, long seed) {
        Vec3 d = end.m_82546_(start);
        // One segment per 2.5 blocks, with a minimum of two; e.g. length 10 gives 4 segments and
        // length 1 gives 2.
        int segments = Math.max(2, (int) Math.ceil(d.m_82553_() / 2.5D));
        Vec3 prev = start;
        for (int i = 1; i <= segments; i++) {
            double f = i / (double) segments;
            Vec3 p = start.m_82549_(d.m_82490_(f));
            // Only interior points are displaced, so the bolt always meets its exact start and
            // end.
            if (i < segments) {
                // Sideways offset up to 0.62 blocks changes with time and seed, so the bolt
                // flickers.
                double wobble = Math.sin(seed * 0.013D + i * 12.9898D + time * 0.65D) * 0.62D;
                Vec3 side = new Vec3(-d.f_82481_, 0.0D, d.f_82479_);
                // A vertical bolt has no horizontal perpendicular, so the x axis is used instead.
                if (side.m_82556_() < 1.0e-5D) side = new Vec3(1.0D, 0.0D, 0.0D);
                p = p.m_82549_(side.m_82541_().m_82490_(wobble));
            }
            // A faint cyan outer tube around a white core at half the radius.
            tube(m, v, prev, p, radius, 0.02F, 0.72F, 1.0F, 0.58F);
            tube(m, v, prev, p, radius * 0.5F, 1.0F, 1.0F, 1.0F, 0.96F);
            prev = p;
        }
    }

    private static void tube(Matrix4f m, VertexConsumer v, Vec3 a, Vec3 b, float radius, float cr, float cg, float cb, float alpha) {
        Vec3 d = b.m_82546_(a);
        // Zero-length segments are skipped, since no perpendicular frame exists.
        if (d.m_82556_() < 1.0e-6D) return;
        Vec3 side = d.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        // Falls back to the x axis when the segment is parallel to y, where the first cross
        // product vanishes.
        if (side.m_82556_() < 1.0e-6D) side = d.m_82537_(new Vec3(1.0D, 0.0D, 0.0D));
        side = side.m_82541_();
        // Side and up form an orthonormal frame around the segment axis for the 12-sided
        // cross-section.
        Vec3 up = d.m_82541_().m_82537_(side).m_82541_();
        int n = 12;
        for (int i = 0; i < n; i++) {
            double x0 = Math.PI * 2.0D * i / n;
            double x1 = Math.PI * 2.0D * (i + 1) / n;
            Vec3 o0 = side.m_82490_(Math.cos(x0) * radius).m_82549_(up.m_82490_(Math.sin(x0) * radius));
            Vec3 o1 = side.m_82490_(Math.cos(x1) * radius).m_82549_(up.m_82490_(Math.sin(x1) * radius));
            quad(m, v, a.m_82549_(o0), b.m_82549_(o0), b.m_82549_(o1), a.m_82549_(o1), cr, cg, cb, alpha);
        }
    }

    private static void sphereAt(Matrix4f m, VertexConsumer v, Vec3 c, float r, float cr, float cg, float cb, float a) {
        // 12 latitude bands times 24 longitude steps give 288 quads around center c.
        for (int i = 0; i < 12; i++) {
            double p0 = -Math.PI / 2.0D + Math.PI * i / 12.0D;
            double p1 = -Math.PI / 2.0D + Math.PI * (i + 1) / 12.0D;
            for (int j = 0; j < 24; j++) {
                double t0 = Math.PI * 2.0D * j / 24.0D;
                double t1 = Math.PI * 2.0D * (j + 1) / 24.0D;
                Vec3 a0 = c.m_82520_(r * Math.cos(p0) * Math.cos(t0), r * Math.sin(p0), r * Math.cos(p0) * Math.sin(t0));
                Vec3 a1 = c.m_82520_(r * Math.cos(p1) * Math.cos(t0), r * Math.sin(p1), r * Math.cos(p1) * Math.sin(t0));
                Vec3 a2 = c.m_82520_(r * Math.cos(p1) * Math.cos(t1), r * Math.sin(p1), r * Math.cos(p1) * Math.sin(t1));
                Vec3 a3 = c.m_82520_(r * Math.cos(p0) * Math.cos(t1), r * Math.sin(p0), r * Math.cos(p0) * Math.sin(t1));
                quad(m, v, a0, a1, a2, a3, cr, cg, cb, a);
            }
        }
    }

    private static void quad(Matrix4f m, VertexConsumer v, Vec3 a, Vec3 b, Vec3 c, Vec3 d, float cr, float cg, float cb, float alpha) {
        // Four vertices per call, in order; the caller's winding defines the face.
        vv(m, v, a, cr, cg, cb, alpha); vv(m, v, b, cr, cg, cb, alpha); vv(m, v, c, cr, cg, cb, alpha); vv(m, v, d, cr, cg, cb, alpha);
    }

    private static void vv(Matrix4f m, VertexConsumer v, Vec3 p, float cr, float cg, float cb, float a) {
        v.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_).m_85950_(cr, cg, cb, a).m_5752_();
    }

    private static float smooth(float x) {
        x = Mth.m_14036_(x, 0.0F, 1.0F);
        // Smoothstep: 0 at 0, 1 at 1, flat at both ends; e.g. 0.25 gives 0.15625.
        return x * x * (3.0F - 2.0F * x);
    }


    /**
     * Same 12×24 grid as sphereAt, but centered on the pose origin.
     */
    private static void sphere(Matrix4f m, VertexConsumer v, float r, float cr, float cg, float cb, float a) {
        for (int i = 0; i < 12; i++) {
            double p0 = -Math.PI / 2 + Math.PI * i / 12;
            double p1 = -Math.PI / 2 + Math.PI * (i + 1) / 12;
            for (int j = 0; j < 24; j++) {
                double t0 = Math.PI * 2 * j / 24;
                double t1 = Math.PI * 2 * (j + 1) / 24;
                pv(m, v, r, p0, t0, cr, cg, cb, a); pv(m, v, r, p1, t0, cr, cg, cb, a); pv(m, v, r, p1, t1, cr, cg, cb, a); pv(m, v, r, p0, t1, cr, cg, cb, a);
            }
        }
    }
    private static void pv(Matrix4f m, VertexConsumer v, float r, double p, double t, float cr, float cg, float cb, float a) {
        v.m_252986_(m, (float) (r * Math.cos(p) * Math.cos(t)), (float) (r * Math.sin(p)), (float) (r * Math.cos(p) * Math.sin(t))).m_85950_(cr, cg, cb, a).m_5752_();
    }
    private static void ring(Matrix4f m, VertexConsumer v, float radius, float thick, float tilt, float spin) {
        int n = 64;
        for (int i = 0; i < n; i++) {
            double a0 = spin + Math.PI * 2 * i / n;
            double a1 = spin + Math.PI * 2 * (i + 1) / n;
            // Each segment emits the inner edge from a0 to a1 and then the outer edge back from
            // a1 to a0, giving one quad per step.
            rv(m, v, radius - thick * 0.5, a0, tilt, 0.03F, 0.8F, 1.0F, 0.65F); rv(m, v, radius - thick * 0.5, a1, tilt, 0.03F, 0.8F, 1.0F, 0.65F);
            rv(m, v, radius + thick * 0.5, a1, tilt, 0.03F, 0.8F, 1.0F, 0.65F); rv(m, v, radius + thick * 0.5, a0, tilt, 0.03F, 0.8F, 1.0F, 0.65F);
        }
    }
    private static void rv(Matrix4f m, VertexConsumer v, double r, double a, double tilt, float cr, float cg, float cb, float al) {
        // Tilt rotates the ring's flat circle about the x axis, lifting z into y by sin(tilt).
        float x = (float) (Math.cos(a) * r), z = (float) (Math.sin(a) * r), y = (float) (z * Math.sin(tilt)); z = (float) (z * Math.cos(tilt));
        v.m_252986_(m, x, y, z).m_85950_(cr, cg, cb, al).m_5752_();
    }

    /**
     * Echoes are drawn relative to the interpolated current position, so a snapshot at the
     * entity's location gets no offset.
     */
    private void renderTrail(SeraphimEntity entity, float partial, PoseStack pose, MultiBufferSource source, int light, TrailState state) {
        float time = entity.f_19797_ + partial;
        Vec3 current = interpolatedPosition(entity, partial);
        for (Snapshot snapshot : state.snapshots) {
            float age = time - snapshot.tick;
            if (age < 0.0F || age >= TRAIL_LIFETIME) continue;
            // Alpha falls off quadratically; age 6 gives life 0.5 and alpha 0.28 × 0.25 = 0.07.
            float life = 1.0F - age / TRAIL_LIFETIME;
            renderEcho(entity, snapshot.yaw, partial, pose, source, light, snapshot.position.m_82546_(current), 0.78F, 0.92F, 1.0F, 0.28F * life * life);
        }
    }

    private void renderHaze(SeraphimEntity entity, float yaw, float partial, PoseStack pose, MultiBufferSource source, int light) {
        float time = entity.f_19797_ + partial;
        // floorDiv keeps this correct for negative tick counts; e.g. tick 13 gives 12, so the
        // candidates are ticks 12, 8 and 4.
        int latest = Math.floorDiv(entity.f_19797_, HAZE_INTERVAL) * HAZE_INTERVAL;
        for (int history = 0; history < HAZE_HISTORY; history++) {
            int spawnTick = latest - history * HAZE_INTERVAL;
            float age = time - spawnTick;
            // At time 13.5 the ages are 1.5, 5.5 and 9.5; the last is past lifetime 7 and skipped.
            if (age < 0.0F || age >= HAZE_LIFETIME) continue;
            // A half sine wave gives a pulse that peaks at age 3.5 and is zero at both ends.
            float pulse = Mth.m_14031_(Mth.m_14036_(age / HAZE_LIFETIME, 0.0F, 1.0F) * (float) Math.PI);
            // The seed depends only on the entity UUID and spawn tick, so each haze copy keeps the
            // same offset and yaw jitter for its whole life.
            long seed = entity.m_20148_().getMostSignificantBits()
                    ^ Long.rotateLeft(entity.m_20148_().getLeastSignificantBits(), 17)
                    ^ spawnTick * 0x9E3779B97F4A7C15L;
            Vec3 offset = randomOffset(seed);
            // Yaw jitter lies in [−8, 8) degrees.
            float yawJitter = (float) (unitRandom(seed + 19L) * 16.0 - 8.0);
            renderEcho(entity, yaw + yawJitter, partial, pose, source, light, offset, 0.84F, 0.94F, 1.0F, 0.17F * pulse * pulse);
        }
    }

    private void renderEcho(SeraphimEntity entity, float yaw, float partial, PoseStack pose, MultiBufferSource source, int light, Vec3 offset, float r, float g, float b, float alpha) {
        // Nearly invisible copies are skipped to avoid a full model pass.
        if (alpha <= 0.004F) return;
        pose.m_85836_();
        pose.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
        // The old value is saved and restored so nested calls leave the flag correct.
        boolean old = renderingEcho;
        renderingEcho = true;
        // Calls the superclass directly, so copies never re-enter the effect, trail and haze logic
        // above.
        try { super.m_7392_(entity, yaw, partial, pose, new TintedSource(source, r, g, b, alpha), light); }
        finally { renderingEcho = old; pose.m_85849_(); }
    }

    // Echo copies never draw the name tag.
    @Override
    public boolean m_6512_(SeraphimEntity entity) {
        return !renderingEcho && super.m_6512_(entity);
    }

    @Override
    public void preRender(PoseStack pose, SeraphimEntity entity, BakedGeoModel model,
            MultiBufferSource source, VertexConsumer buffer, boolean rerender,
            float partial, int light, int overlay, float r, float g, float b, float alpha) {
        // Scale is set before every pass, including echo passes, so copies match the entity's
        // current visual size.
        float scale = entity.getVisualScale(partial);
        this.scaleHeight = scale;
        this.scaleWidth = scale;
        super.preRender(pose, entity, model, source, buffer, rerender, partial, light, overlay, r, g, b, alpha);
    }

    private static Vec3 interpolatedPosition(SeraphimEntity entity, float partial) {
        // Blends each coordinate from the f_19790_, f_19791_ and f_19792_ set at partial 0 to the
        // current one at partial 1.
        return new Vec3(Mth.m_14139_(partial, entity.f_19790_, entity.m_20185_()), Mth.m_14139_(partial, entity.f_19791_, entity.m_20186_()), Mth.m_14139_(partial, entity.f_19792_, entity.m_20189_()));
    }

    private static Vec3 randomOffset(long seed) {
        // Distance from the entity lies between 0.25 and 0.75 blocks.
        double radius = Mth.m_14139_(unitRandom(seed + 3L), 0.25, 0.75);
        double azimuth = unitRandom(seed + 5L) * Math.PI * 2.0;
        double y = unitRandom(seed + 7L) * 2.0 - 1.0;
        // Taking y uniform in [−1, 1] with this horizontal factor gives a unit direction spread
        // evenly over the sphere.
        double horizontal = Math.sqrt(Math.max(0.0, 1.0 - y * y));
        return new Vec3(Math.cos(azimuth) * horizontal * radius, y * radius, Math.sin(azimuth) * horizontal * radius);
    }

    // Deterministic value in [0, 1) derived from the seed.
    private static double unitRandom(long seed) {
        // Keeps the top 53 bits and scales by 2⁻⁵³, so the result is always below 1.
        return (mix(seed) >>> 11) * 0x1p-53;
    }

    // 64-bit bit mixer used to scatter nearby seeds.
    private static long mix(long value) {
        // Shift-xor and multiply steps spread small seed differences like +3 and +5 across all
        // bits.
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        return value ^ value >>> 31;
    }

    /**
     * Position and yaw are captured once and never change; tick is used for both age and pruning.
     */
    private record Snapshot(Vec3 position, float yaw, int tick) {}

    /**
     * Holds one entity's snapshots, oldest at the head.
     */
    private static final class TrailState {
        private final Deque<Snapshot> snapshots = new ArrayDeque<>();
        private int lastTick = Integer.MIN_VALUE;

        private void update(SeraphimEntity entity) {
            // Runs at most once per tick, since this is called every frame.
            if (lastTick == entity.f_19797_) return;
            lastTick = entity.f_19797_;
            // Expired snapshots are removed from the head, which works because ticks are appended
            // in increasing order.
            while (!snapshots.isEmpty() && entity.f_19797_ - snapshots.peekFirst().tick >= TRAIL_LIFETIME)
                snapshots.removeFirst();
            Vec3 position = new Vec3(entity.f_19790_, entity.f_19791_, entity.f_19792_);
            Snapshot newest = snapshots.peekLast();
            // Skips sampling until the entity has moved at least 0.12 blocks from the last
            // snapshot.
            if (newest != null && newest.position.m_82557_(position) < SAMPLE_DISTANCE_SQR) return;
            // Also skips when the motion vector's squared length is below 0.0025, a speed of 0.05
            // per tick.
            if (entity.m_20184_().m_82556_() < 0.0025) return;
            snapshots.addLast(new Snapshot(position, entity.f_20884_, entity.f_19797_));
            while (snapshots.size() > TRAIL_MAX) snapshots.removeFirst();
        }
    }

    /**
     * Wraps every buffer lookup so any model drawn through it gets the tint.
     */
    private record TintedSource(MultiBufferSource delegate, float r, float g, float b, float alpha)
            implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // A new wrapper is created per lookup around the delegate's consumer.
            return new TintedVertex(delegate.m_6299_(type), r, g, b, alpha);
        }
    }

    /**
     * Forwards every vertex call unchanged, except the two color calls, which are scaled.
     */
    private static final class TintedVertex implements VertexConsumer {
        private final VertexConsumer delegate;
        private final float r, g, b, alpha;

        private TintedVertex(VertexConsumer delegate, float r, float g, float b, float alpha) {
            this.delegate = delegate;
            this.r = r;
            this.g = g;
            this.b = b;
            this.alpha = alpha;
        }

        public VertexConsumer m_5483_(double x, double y, double z) {
            delegate.m_5483_(x, y, z);
            return this;
        }

        public VertexConsumer m_6122_(int red, int green, int blue, int a) {
            // Each channel is multiplied by its factor; e.g. alpha 200 × 0.28 gives 56.
            delegate.m_6122_(tint(red, r), tint(green, g), tint(blue, b), tint(a, alpha));
            return this;
        }

        public VertexConsumer m_7421_(float u, float v) {
            delegate.m_7421_(u, v);
            return this;
        }

        public VertexConsumer m_7122_(int u, int v) {
            delegate.m_7122_(u, v);
            return this;
        }

        public VertexConsumer m_7120_(int u, int v) {
            delegate.m_7120_(u, v);
            return this;
        }

        public VertexConsumer m_5601_(float x, float y, float z) {
            delegate.m_5601_(x, y, z);
            return this;
        }

        public void m_5752_() {
            delegate.m_5752_();
        }

        public void m_7404_(int red, int green, int blue, int a) {
            // Default colors are tinted too, so parts that rely on them are also scaled.
            delegate.m_7404_(tint(red, r), tint(green, g), tint(blue, b), tint(a, alpha));
        }

        public void m_141991_() {
            delegate.m_141991_();
        }

        private static int tint(int value, float multiplier) {
            // Rounds, then clamps to 0–255, so factors above 1 cannot overflow a channel.
            return Mth.m_14045_(Math.round(value * multiplier), 0, 255);
        }
    }
}
