/*
 * Client-only vortex effect drawn around every loaded FirstbornAvatarEntity. At the end of each
 * client tick, onClientTick ages, expires and spawns wind ribbons, keeping them in per-entity-id
 * maps. Each frame after entities, onRenderLevel draws three layers into one shared translucent
 * quad buffer: stacked rippling sphere shells, the ticked ribbons and curved blood-streak tubes.
 * The shells and streaks are computed only from the animation time and entity id, so only the
 * ribbons need stored state. That state is cleared when the level changes or disappears, and
 * pruned for ids not seen in a tick.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client-side rendering of the First Born avatar vortex, driven directly by each loaded
 * FirstbornAvatarEntity.
 */
@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT)
public final class FirstbornAvatarVortexRenderer {
    private static final double TWO_PI = Math.PI * 2.0D;
    /**
     * Beyond this distance an avatar gets no new ribbons and is not drawn. The squared form lets
     * both range checks skip square roots.
     */
    private static final double MAX_RENDER_DISTANCE = 192.0D;
    private static final double MAX_RENDER_DISTANCE_SQ = MAX_RENDER_DISTANCE * MAX_RENDER_DISTANCE;

    /**
     * Tessellation of each ripple shell: 24 by 48 cells gives 1152 quads per shell.
     * drawCompressedStormSphere draws 12 shells, which is 13824 quads per avatar.
     */
    private static final int SPHERE_LAT_STEPS = 24;
    private static final int SPHERE_LON_STEPS = 48;
    /**
     * Reaching this cap only stops new spawns; existing ribbons keep ageing and expiring.
     */
    private static final int MAX_WIND_RIBBONS_PER_ENTITY = 76;
    /**
     * Ribbon lifetimes are in client ticks and are drawn inclusive of both ends through randomInt.
     */
    private static final int MIN_WIND_LIFETIME = 14;
    private static final int MAX_WIND_LIFETIME = 24;
    /**
     * Each ribbon is a strip of 18 quads built from 19 sample points along its visible part.
     */
    private static final int WIND_SEGMENTS = 18;
    /**
     * 52 streaks per avatar, each with 10 rings of 8 points, stitched into 9 × 8 = 72 quads, so
     * 3744 streak quads per avatar.
     */
    private static final int BLOOD_STREAKS = 52;
    private static final int BLOOD_CURVE_SEGMENTS = 9;
    private static final int BLOOD_TUBE_SIDES = 8;

    /**
     * Vertical axis that the ribbons and streaks orbit, also used as a fallback partner in cross
     * products.
     */
    private static final Vec3 GLOBAL_SPIN_AXIS = new Vec3(0.0D, 1.0D, 0.0D);
    /**
     * Fixed direction used only for shading dot products; no world lighting is sampled.
     */
    private static final Vec3 FAKE_LIGHT_DIRECTION = new Vec3(-0.35D, 0.75D, -0.25D).m_82541_();
    /**
     * Shared by ribbon creation and spawn delays; the blood streaks never touch it, so they are
     * repeatable for a given time and id.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    /**
     * Live ribbons per avatar entity id. They are written only by onClientTick and read by
     * drawWindRibbons, so ribbons advance at tick rate while drawing interpolates with
     * partialTick.
     */
    private static final Map<Integer, List<VortexWindRibbon>> WIND_RIBBONS = new HashMap<>();
    /**
     * Ticks to wait before the avatar's next spawn. A missing entry counts as 0, so a newly seen
     * avatar spawns on its first in-range tick.
     */
    private static final Map<Integer, Integer> WIND_SPAWN_DELAYS = new HashMap<>();
    /**
     * Level the two maps belong to; entity ids only have meaning within one level, so a change of
     * level clears everything.
     */
    private static ClientLevel lastLevel = null;

    /**
     * One render type shared by all three layers. QUADS mode makes every four consecutive vertices
     * one quad, which is why every emitter below writes vertices in groups of four.
     */
    private static final RenderType VORTEX_RENDER_TYPE = RenderType.m_173215_(
            "thedulling_firstborn_avatar_vortex",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            262144,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShardAccessor.thedulling$positionColorShader())
                    .m_110685_(RenderStateShardAccessor.thedulling$translucentTransparency())
                    .m_110661_(RenderStateShardAccessor.thedulling$noCull())
                    .m_110663_(RenderStateShardAccessor.thedulling$lequalDepthTest())
                    .m_110687_(RenderStateShardAccessor.thedulling$colorDepthWrite())
                    .m_110691_(false));

    /**
     * Only static event handlers live here; the class is never instantiated.
     */
    private FirstbornAvatarVortexRenderer() {
    }

    /**
     * Ages every loaded avatar's ribbons by one tick, even when the avatar is out of range. Only
     * in-range avatars count down their spawn delay and add ribbons. Afterwards, state for ids not
     * seen this tick is dropped.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Tick events fire in two phases per tick; acting only on END keeps ageing at exactly one
        // step per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        LocalPlayer player = minecraft.f_91074_;
        // With no level or player there is nothing to animate, and stale ids must not carry over
        // into the next world.
        if (level == null || player == null) {
            clearRuntime();
            return;
        }

        // Ids are reused across levels, so old ribbons are discarded before the new level is
        // recorded.
        if (level != lastLevel) {
            clearRuntime();
            lastLevel = level;
        }

        // Ids found this tick; the pruning below removes state for every id missing from this set.
        Set<Integer> seenFirstborns = new HashSet<>();
        for (Entity entity : level.m_104735_()) {
            if (!(entity instanceof FirstbornAvatarEntity firstborn) || entity.m_213877_()) {
                continue;
            }

            int id = firstborn.m_19879_();
            seenFirstborns.add(id);
            // The list is created even for out-of-range avatars, so their id stays in the map
            // instead of being pruned.
            List<VortexWindRibbon> ribbons = WIND_RIBBONS.computeIfAbsent(id, key -> new ArrayList<>());
            Iterator<VortexWindRibbon> iterator = ribbons.iterator();
            // Ageing runs before the range check, so ribbons of an avatar that moved out of range
            // still expire instead of freezing in place.
            while (iterator.hasNext()) {
                VortexWindRibbon ribbon = iterator.next();
                ribbon.age++;
                // With lifetime 14, a ribbon is last drawn at age 13 and removed on the tick it
                // reaches 14.
                if (ribbon.age >= ribbon.lifetime) {
                    iterator.remove();
                }
            }

            // Out-of-range avatars neither count down nor spawn; their delay resumes from the same
            // value when they come back.
            if (firstborn.m_20280_(player) > MAX_RENDER_DISTANCE_SQ) {
                continue;
            }

            // A tick spent counting down never spawns; only a tick that finds the delay at 0
            // spawns.
            int delay = WIND_SPAWN_DELAYS.getOrDefault(id, 0);
            if (delay > 0) {
                WIND_SPAWN_DELAYS.put(id, delay - 1);
                continue;
            }

            // The delay is re-armed before the cap check, so an avatar with a full list still
            // waits out the delay before it tries again.
            WIND_SPAWN_DELAYS.put(id, 1 + RANDOM.m_188503_(2));
            if (ribbons.size() < MAX_WIND_RIBBONS_PER_ENTITY) {
                // Radii and width are fixed from the vortex radius at spawn time, so a ribbon
                // keeps its size for its whole life even if the radius changes.
                ribbons.add(createWindRibbon(firstborn.getVortexRadius()));
            }
        }

        // Drop state for avatars that are no longer loaded.
        WIND_RIBBONS.keySet().removeIf(id -> !seenFirstborns.contains(id));
        // Both maps are pruned with the same set, so delays never outlive their ribbon lists.
        WIND_SPAWN_DELAYS.keySet().removeIf(id -> !seenFirstborns.contains(id));
    }

    /**
     * Setting lastLevel to null makes the next tick that has a level record that level again.
     */
    private static void clearRuntime() {
        WIND_RIBBONS.clear();
        WIND_SPAWN_DELAYS.clear();
        lastLevel = null;
    }

    /**
     * Draws every in-range avatar once per frame. The ribbons come from the tick state, while the
     * shells and streaks are rebuilt from time and id alone. All quads share one buffer, which is
     * flushed once at the end.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }

        // Every vertex below subtracts this camera position before the pose matrix transforms it.
        Vec3 cameraPos = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        // Fetched once before the loop; every avatar appends its quads to the same consumer.
        VertexConsumer consumer = bufferSource.m_6299_(VORTEX_RENDER_TYPE);

        float partialTick = event.getPartialTick();
        // Level time plus partialTick gives a smooth clock shared by all avatars. Per-avatar
        // variety comes only from seeds derived from the entity id.
        float time = level.m_46467_() + partialTick;
        boolean renderedAny = false;

        for (Entity entity : level.m_104735_()) {
            if (!(entity instanceof FirstbornAvatarEntity firstborn) || entity.m_213877_()) {
                continue;
            }

            Vec3 center = interpolatedCenter(firstborn, partialTick);
            // This checks the interpolated body centre against the camera, while onClientTick
            // checks the entity against the player, so the two can disagree right at the edge.
            if (center.m_82557_(cameraPos) > MAX_RENDER_DISTANCE_SQ) {
                continue;
            }

            float radius = firstborn.getVortexVisualRadius(partialTick);
            // Avatars with a near-zero visual radius draw nothing at all, although their ribbons
            // still age in onClientTick.
            if (radius <= 0.05F) {
                continue;
            }

            renderedAny = true;
            drawCompressedStormSphere(consumer, matrix, cameraPos, center, radius, time, firstborn.m_19879_());
            drawWindRibbons(consumer, matrix, cameraPos, center, radius, time, firstborn.m_19879_(), partialTick);
            drawBloodStreaks(consumer, matrix, cameraPos, center, radius, time, firstborn.m_19879_());
        }

        // Ending the batch submits the queued quads; it is skipped when no avatar added anything.
        if (renderedAny) {
            bufferSource.m_109912_(VORTEX_RENDER_TYPE);
        }
    }

    /**
     * Blends the previous and current position by partialTick. y is raised by half of m_20206_(),
     * so the vortex centres above the entity's base position.
     */
    private static Vec3 interpolatedCenter(FirstbornAvatarEntity entity, float partialTick) {
        double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
        double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) + entity.m_20206_() * 0.5D;
        double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());
        return new Vec3(x, y, z);
    }

    /**
     * Stacks 12 ripple shells from the inside out: a dark core at 0.84 × radius, haze at 0.93, six
     * main shells from 0.94 to 1.07, then four pulsing membranes from about 1.05 upward. Each
     * shell gets its own speed, strength and seed offset, so the layers never move in lock-step.
     * The id-based seed keeps neighbouring avatars out of phase.
     */
    private static void drawCompressedStormSphere(VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 center, float radius, float time, int entityId) {
        float seed = entityId * 0.37F;

        // Very dark compressed core.
        drawRippleSphere(consumer, matrix, cameraPos, center, radius * 0.84F,
                2, 2, 3, 205,
                time * 1.55F, 0.030F, 1.65F, seed);

        // Thick interior haze/smoke, a continuous volumetric bloom instead of soft edges.
        drawRippleSphere(consumer, matrix, cameraPos, center, radius * 0.93F,
                22, 3, 6, 72,
                time * 1.85F, 0.072F, 2.80F, seed + 43.0F);

        // Main dark shell with ripple surface and crimson veins showing through the waves.
        for (int i = 0; i < 6; i++) {
            // layer runs from 0 to 1 across the six shells. At i = 5 the shell has radius × 1.07,
            // gray 25, alpha 54, ripple strength 0.175 and speed 3.90.
            float layer = i / 5.0F;
            float layerRadius = radius * (0.94F + layer * 0.13F);
            float layerTime = time * (2.0F + i * 0.25F) + i * 19.0F + seed;
            int gray = 5 + i * 4;
            int alpha = 104 - i * 10;
            drawRippleSphere(consumer, matrix, cameraPos, center, layerRadius,
                    gray, gray, gray + 2, alpha,
                    layerTime, 0.095F + layer * 0.080F, 2.65F + layer * 1.25F, seed + i * 8.3F);
        }

        // Outer pulsing membrane layers. They wrap the whole sphere because every
        // ripple ring is generated on all longitudes, not only on the front side.
        for (int i = 0; i < 4; i++) {
            // Each membrane breathes by ±3 %. For i = 0 the radius ranges from 1.0476 to 1.1124
            // times the vortex radius; for i = 3 it reaches up to about 1.25 times.
            float pulse = 1.0F + 0.030F * Mth.m_14031_(time * (0.52F + i * 0.13F) + seed + i * 7.0F);
            float layerRadius = radius * (1.080F + i * 0.045F) * pulse;
            float layerTime = time * (3.15F + i * 0.45F) + seed;
            drawRippleSphere(consumer, matrix, cameraPos, center, layerRadius,
                    28, 28, 32, 46 - i * 7,
                    layerTime, 0.190F + i * 0.055F, 4.80F + i * 0.72F, seed + 70.0F + i * 11.0F);
        }
    }

    /**
     * Emits one quad per latitude/longitude cell in the corner order (u0,v0), (u0,v1), (u1,v1),
     * (u1,v0). Each corner is computed independently by addRippleVertex from the same inputs, so
     * corners shared by neighbouring cells land on the same position and colour, up to float
     * rounding.
     */
    private static void drawRippleSphere(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 cameraPos,
            Vec3 center,
            float baseRadius,
            int red,
            int green,
            int blue,
            int alpha,
            float time,
            float rippleStrength,
            float rippleSpeed,
            float seed
    ) {
        for (int lat = 0; lat < SPHERE_LAT_STEPS; lat++) {
            float v0 = lat / (float) SPHERE_LAT_STEPS;
            float v1 = (lat + 1) / (float) SPHERE_LAT_STEPS;
            for (int lon = 0; lon < SPHERE_LON_STEPS; lon++) {
                float u0 = lon / (float) SPHERE_LON_STEPS;
                float u1 = (lon + 1) / (float) SPHERE_LON_STEPS;

                addRippleVertex(consumer, matrix, cameraPos, center, baseRadius, u0, v0, red, green, blue, alpha, time, rippleStrength, rippleSpeed, seed);
                addRippleVertex(consumer, matrix, cameraPos, center, baseRadius, u0, v1, red, green, blue, alpha, time, rippleStrength, rippleSpeed, seed);
                addRippleVertex(consumer, matrix, cameraPos, center, baseRadius, u1, v1, red, green, blue, alpha, time, rippleStrength, rippleSpeed, seed);
                addRippleVertex(consumer, matrix, cameraPos, center, baseRadius, u1, v0, red, green, blue, alpha, time, rippleStrength, rippleSpeed, seed);
            }
        }
    }

    private static void addRippleVertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 cameraPos,
            Vec3 center,
            float baseRadius,
            float u,
            float v,
            int red,
            int green,
            int blue,
            int alpha,
            float time,
            float rippleStrength,
            float rippleSpeed,
            float seed
    ) {
        // v maps to latitude from −π/2 to π/2 and u maps to longitude from 0 to 2π. Each normal is
        // a unit direction, so the rippled radius scales it directly. At v = 0 and v = 1 all
        // longitudes meet at one pole.
        float phi = (v - 0.5F) * (float) Math.PI;
        float theta = u * (float) TWO_PI;
        float normalX = Mth.m_14089_(theta) * Mth.m_14089_(phi);
        float normalY = Mth.m_14031_(phi);
        float normalZ = Mth.m_14031_(theta) * Mth.m_14089_(phi);

        // Several low-frequency stripes make the surface ripple as one storm shell instead
        // of separate rings. The sign alternates to create visible crest/valley contrast.
        float rippleA = Mth.m_14031_(theta * 8.0F + phi * 6.0F - time * rippleSpeed + seed);
        // The theta factors here (8, 15, and 5 and 2 below) are whole numbers, so u = 0 and u = 1
        // give the same phase and the seam at longitude 0/2π closes.
        float rippleB = Mth.m_14031_(theta * 15.0F - phi * 10.0F + time * rippleSpeed * 1.75F + seed * 0.41F);
        float rippleC = Mth.m_14031_((normalX - normalY + normalZ) * 17.0F - time * rippleSpeed * 2.60F + seed);
        // The weights sum to 1, so rippleUnit stays within −1..1. The outermost membrane, with
        // strength 0.355, can therefore move vertices up to 35.5 % in or out.
        float rippleUnit = rippleA * 0.46F + rippleB * 0.34F + rippleC * 0.20F;
        float ripple = rippleUnit * rippleStrength;
        float radius = baseRadius * (1.0F + ripple);

        // At most one of crest and trough is non-zero. Crests brighten every channel, while
        // troughs add red and alpha but remove green and blue, tinting the valleys red.
        float crest = Mth.m_14036_(rippleUnit, 0.0F, 1.0F);
        float trough = Mth.m_14036_(-rippleUnit, 0.0F, 1.0F);
        float bloodVein = Mth.m_14031_(theta * 5.0F + phi * 3.5F + time * 0.85F + seed * 1.7F);
        // Cubing the positive half sharpens veins into narrow peaks: 0.5 becomes 0.125 while 1
        // stays 1, and the negative half contributes nothing.
        bloodVein = (float) Math.pow(Math.max(0.0F, bloodVein), 3.0D);

        // The directional term spans 0.72 to 1.0 and the swirl term 0.86 to 1.0, so the darkest
        // multiplier is about 0.62.
        float directionalShade = 0.72F + 0.28F * Math.max(0.0F, (float) new Vec3(normalX, normalY, normalZ).m_82526_(FAKE_LIGHT_DIRECTION));
        float swirlShade = 0.86F + 0.14F * Mth.m_14031_(theta * 2.0F - phi * 5.0F + time * 1.30F + seed);
        float shade = directionalShade * swirlShade;

        // Example on the core layer (2, 2, 3) at full crest and full shade: red 26, green 24, blue
        // 29. Alpha is never shaded. In a deep trough, green would be 2 − 5 = −3, which the clamp
        // raises to 0.
        int finalRed = Mth.m_14045_((int) ((red + crest * 24.0F + trough * 16.0F + bloodVein * 28.0F) * shade), 0, 255);
        int finalGreen = Mth.m_14045_((int) ((green + crest * 22.0F - trough * 5.0F + bloodVein * 1.0F) * shade), 0, 255);
        int finalBlue = Mth.m_14045_((int) ((blue + crest * 26.0F - trough * 4.0F + bloodVein * 3.0F) * shade), 0, 255);
        int finalAlpha = Mth.m_14045_((int) (alpha + crest * 8.0F + trough * 13.0F + bloodVein * 10.0F), 0, 255);

        // The vertex sits at the rippled radius along the normal and is made camera-relative
        // before the matrix is applied.
        Vec3 pos = center
                .m_82520_(normalX * radius, normalY * radius, normalZ * radius)
                .m_82546_(cameraPos);
        consumer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_6122_(finalRed, finalGreen, finalBlue, finalAlpha)
                .m_5752_();
    }

    /**
     * Picks a random start direction. Near-vertical picks (|y| > 0.92) get y scaled to 55 % and x
     * and z jittered before renormalising, so few ribbons start near the poles, where rotation
     * about the vertical axis barely moves them.
     */
    private static VortexWindRibbon createWindRibbon(float entityRadius) {
        Vec3 startNormal = randomUnitVector();
        if (Math.abs(startNormal.f_82480_) > 0.92D) {
            startNormal = new Vec3(startNormal.f_82479_ + randomRange(-0.35D, 0.35D), startNormal.f_82480_ * 0.55D, startNormal.f_82481_ + randomRange(-0.35D, 0.35D)).m_82541_();
        }

        int lifetime = randomInt(MIN_WIND_LIFETIME, MAX_WIND_LIFETIME);
        // With a vortex radius of 10, a ribbon starts 12.8–16.2 blocks from the centre, ends
        // 9.0–10.1 blocks from it, and is 0.12–0.30 wide.
        double startRadius = entityRadius * randomRange(1.28D, 1.62D);
        double endRadius = entityRadius * randomRange(0.90D, 1.01D);
        double arcRadians = randomRange(0.82D, 1.65D);
        double width = entityRadius * randomRange(0.012D, 0.030D);
        int alpha = randomInt(34, 72);
        // A random phase in 0..2π and a vertical arch of up to ±0.10 make each ribbon move
        // differently.
        return new VortexWindRibbon(startNormal, startRadius, endRadius, arcRadians, width, alpha, lifetime, RANDOM.m_188500_() * TWO_PI, randomRange(-0.10D, 0.10D));
    }

    /**
     * life runs from 0 to 1 over the ribbon's lifetime. During the first 34 % the visible window
     * grows from the path start; after that, its start is eased toward the end until the window
     * vanishes. Example: lifetime 20, age 3, partialTick 0.4 gives life 0.17, grow =
     * easeOutCubic(0.5) = 0.875, and a visible window of 0..0.875.
     */
    private static void drawOneWindRibbon(VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 center, float radius, float time, VortexWindRibbon ribbon, float partialTick) {
        double life = Mth.m_14008_((ribbon.age + partialTick) / (double) ribbon.lifetime, 0.0D, 1.0D);
        // Growth-and-erasing: the ribbon first grows along its path toward the center,
        // then is trimmed from its starting end.
        double growPortion = 0.34D;
        double visibleStart;
        double visibleEnd;
        if (life < growPortion) {
            double grow = easeOutCubic(life / growPortion);
            visibleStart = 0.0D;
            visibleEnd = grow;
        } else {
            double erase = easeInCubic((life - growPortion) / (1.0D - growPortion));
            visibleStart = erase;
            visibleEnd = 1.0D;
        }
        // This skips slivers shorter than 2.5 % of the path, including the empty window at life 0
        // and the nearly erased one at the end.
        if (visibleEnd - visibleStart < 0.025D) {
            return;
        }

        Vec3[] left = new Vec3[WIND_SEGMENTS + 1];
        Vec3[] right = new Vec3[WIND_SEGMENTS + 1];
        int[] alpha = new int[WIND_SEGMENTS + 1];

        // The 19 samples spread over the visible window only, so a partly grown ribbon keeps full
        // resolution.
        for (int i = 0; i <= WIND_SEGMENTS; i++) {
            double localT = i / (double) WIND_SEGMENTS;
            double pathT = Mth.m_14139_(localT, visibleStart, visibleEnd);
            Vec3 world = sampleWindRibbonPath(center, ribbon, pathT, time);

            // The tangent is a central difference over ±0.02 of path, clamped at the ends. If it
            // degenerates, the direction toward the centre is used instead.
            Vec3 before = sampleWindRibbonPath(center, ribbon, Math.max(0.0D, pathT - 0.020D), time);
            Vec3 after = sampleWindRibbonPath(center, ribbon, Math.min(1.0D, pathT + 0.020D), time);
            Vec3 tangent = after.m_82546_(before);
            if (tangent.m_82556_() < 1.0E-7D) {
                tangent = center.m_82546_(world);
            }
            tangent = tangent.m_82541_();

            Vec3 radial = world.m_82546_(center);
            if (radial.m_82556_() < 1.0E-7D) {
                radial = ribbon.startNormal;
            }
            radial = radial.m_82541_();

            // side is perpendicular to both the travel direction and the outward radial, so the
            // strip lies flat along the sphere's surface. The two fallbacks cover degenerate cross
            // products.
            Vec3 side = tangent.m_82537_(radial);
            if (side.m_82556_() < 1.0E-7D) {
                side = tangent.m_82537_(GLOBAL_SPIN_AXIS);
            }
            if (side.m_82556_() < 1.0E-7D) {
                side = new Vec3(1.0D, 0.0D, 0.0D);
            }
            side = side.m_82541_();

            // tip is 0 at both ends of the visible window and 1 at its middle, so each strip
            // tapers to points and its end alphas round to 0.
            double tip = Math.sin(Math.PI * localT);
            // The ribbon narrows by up to 32 % toward the end of the path, and widthPulse makes it
            // breathe between 0.6 and 1.0 of its width.
            double innerFade = 1.0D - pathT * 0.32D;
            double widthPulse = 0.80D + 0.20D * Math.sin((ribbon.age + partialTick) * 0.70D + ribbon.phase);
            double width = ribbon.width * tip * widthPulse * innerFade;
            Vec3 offset = side.m_82490_(width * 0.50D);
            left[i] = world.m_82549_(offset).m_82546_(cameraPos);
            right[i] = world.m_82546_(offset).m_82546_(cameraPos);

            // Slightly brighter near the center, following the suction curve.
            double suctionBrighten = 0.55D + 0.45D * pathT;
            double fade = tip * suctionBrighten;
            alpha[i] = Mth.m_14045_((int) Math.round(ribbon.alpha * fade), 0, 255);
        }

        // Segments whose both ends are fully transparent are skipped. Each quad runs from darker
        // grey at its earlier edge to lighter grey at its later edge, giving repeated bands along
        // the strip.
        for (int i = 0; i < WIND_SEGMENTS; i++) {
            if (alpha[i] <= 0 && alpha[i + 1] <= 0) {
                continue;
            }
            addColorVertex(consumer, matrix, left[i], 96, 96, 102, alpha[i]);
            addColorVertex(consumer, matrix, left[i + 1], 150, 150, 158, alpha[i + 1]);
            addColorVertex(consumer, matrix, right[i + 1], 150, 150, 158, alpha[i + 1]);
            addColorVertex(consumer, matrix, right[i], 96, 96, 102, alpha[i]);
        }
    }

    /**
     * t = 0 is the outer start and t = 1 the end near the shell. The whole path spins about the
     * vertical axis over time. Radius eases in cubically while the sideways bend eases out, so the
     * path swings sideways early and dives inward late.
     */
    private static Vec3 sampleWindRibbonPath(Vec3 center, VortexWindRibbon ribbon, double t, float time) {
        t = Mth.m_14008_(t, 0.0D, 1.0D);
        double globalSpin = time * 0.055D + ribbon.phase * 0.18D;
        Vec3 start = rotateAroundAxis(ribbon.startNormal, GLOBAL_SPIN_AXIS, globalSpin);

        // The path crosses the partially transparent shell and curves back toward the core.
        double inward = easeInCubic(t);
        double currentRadius = Mth.m_14139_(inward, ribbon.startRadius, ribbon.endRadius);
        double bend = ribbon.arcRadians * easeOutCubic(t);
        Vec3 curvedNormal = rotateAroundAxis(start, GLOBAL_SPIN_AXIS, bend);

        // A little vertical arch prevents the effect from looking like a flat belt.
        Vec3 shearAxis = GLOBAL_SPIN_AXIS.m_82537_(curvedNormal);
        // The arch is added only when curvedNormal is not parallel to the vertical axis. It peaks
        // at ±verticalShear at mid-path, and renormalising keeps the radius unchanged.
        if (shearAxis.m_82556_() > 1.0E-7D) {
            shearAxis = shearAxis.m_82541_();
            curvedNormal = curvedNormal.m_82520_(0.0D, ribbon.verticalShear * Math.sin(Math.PI * t), 0.0D).m_82541_();
        }

        // The radius wobbles by ±2.2 % with one and a half waves along the path.
        double wobble = Math.sin(t * Math.PI * 3.0D + time * 0.30D + ribbon.phase) * 0.022D;
        currentRadius *= 1.0D + wobble;
        return center.m_82549_(curvedNormal.m_82490_(currentRadius));
    }

    /**
     * An avatar that has not yet been ticked has no list and draws no ribbons.
     */
    private static void drawWindRibbons(VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 center, float radius, float time, int entityId, float partialTick) {
        List<VortexWindRibbon> ribbons = WIND_RIBBONS.get(entityId);
        if (ribbons == null || ribbons.isEmpty()) {
            return;
        }
        for (VortexWindRibbon ribbon : ribbons) {
            drawOneWindRibbon(consumer, matrix, cameraPos, center, radius, time, ribbon, partialTick);
        }
    }

    /**
     * Keeps no state: each streak's anchor, radius, thickness and arc are recomputed every frame
     * from its index, the entity id and time. The 0.618 step on the index spreads longitudes
     * evenly, and yUnit keeps heads within ±0.86 so they stay away from the poles.
     */
    private static void drawBloodStreaks(VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 center, float radius, float time, int entityId) {
        for (int i = 0; i < BLOOD_STREAKS; i++) {
            double seed = i * 19.917D + entityId * 0.41D;
            // A continuous sphere mapping makes every streak start from a different mantle
            // anchor instead of emanating from a few shared polar points. The second index
            // weight keeps the spread stable while the anchor slowly drifts over the mantle.
            double theta = positiveUnit(i * 0.61803398875D + time * (0.020D + (i % 5) * 0.0016D)) * TWO_PI;
            // positiveUnit returns 0..1, so yUnit lies in −0.86..0.86; its base i × 0.347 drifts
            // by at most ±0.045 over time. Example: i = 2 gives about 0.334 before drift.
            double yUnit = -0.860D + 1.720D * positiveUnit((i * 0.347D) + Math.sin(time * 0.006D + seed) * 0.045D);
            double flat = Math.sqrt(Math.max(0.0D, 1.0D - yUnit * yUnit));
            Vec3 headNormal = new Vec3(Math.cos(theta) * flat, yUnit, Math.sin(theta) * flat);
            if (headNormal.m_82556_() < 1.0E-7D) {
                continue;
            }
            headNormal = headNormal.m_82541_();

            // orbitDirection is the horizontal tangent at the head; the tube uses it only when its
            // own tangent degenerates.
            Vec3 orbitDirection = GLOBAL_SPIN_AXIS.m_82537_(headNormal);
            if (orbitDirection.m_82556_() < 1.0E-7D) {
                orbitDirection = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
                orbitDirection = orbitDirection.m_82541_();
            }

            // Each streak orbits just outside the membrane and trails behind its head.
            double orbitRadius = radius * (1.055D + 0.095D * positiveUnit(seed * 0.13D));
            double thickness = radius * (0.020D + 0.010D * positiveUnit(seed));
            double arcLength = randomStable(seed, 0.42D, 0.86D);
            drawCurvedBloodStreak(consumer, matrix, cameraPos, center, headNormal, orbitDirection, orbitRadius, thickness, arcLength, time, seed);
        }
    }

    /**
     * Builds a tube by rotating the head normal backward about the vertical axis to trace an arc
     * that trails the head. It then stitches 10 rings of 8 points into quads. The section is an
     * ellipse: the radial axis is 62 % of the perpendicular axis, and the orbit widens by 3.5 %
     * toward the tail.
     */
    private static void drawCurvedBloodStreak(VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 sphereCenter, Vec3 headNormal, Vec3 headDirection, double orbitRadius, double baseThickness, double arcRadians, float time, double seed) {
        Vec3[][] rings = new Vec3[BLOOD_CURVE_SEGMENTS + 1][BLOOD_TUBE_SIDES];
        Vec3[][] normals = new Vec3[BLOOD_CURVE_SEGMENTS + 1][BLOOD_TUBE_SIDES];
        int[] alpha = new int[BLOOD_CURVE_SEGMENTS + 1];

        for (int s = 0; s <= BLOOD_CURVE_SEGMENTS; s++) {
            double t = s / (double) BLOOD_CURVE_SEGMENTS;
            double trailAngle = -arcRadians * t;
            Vec3 radial = rotateAroundAxis(headNormal, GLOBAL_SPIN_AXIS, trailAngle).m_82541_();
            Vec3 tangent = GLOBAL_SPIN_AXIS.m_82537_(radial);
            if (tangent.m_82556_() < 1.0E-7D) {
                tangent = headDirection;
            } else {
                tangent = tangent.m_82541_();
            }
            double localOrbitRadius = orbitRadius * (1.0D + t * 0.035D);
            Vec3 ringCenter = sphereCenter.m_82549_(radial.m_82490_(localOrbitRadius));

            Vec3 sideA = radial;
            Vec3 sideB = tangent.m_82537_(sideA);
            if (sideB.m_82556_() < 1.0E-7D) {
                sideB = new Vec3(0.0D, 1.0D, 0.0D);
            } else {
                sideB = sideB.m_82541_();
            }

            // Elliptical section: thin at the head, thickest along the middle of the arc,
            // then tapered again toward the tail.
            double shape = (0.16D + 0.84D * Math.sin(Math.PI * t)) * (1.0D - t * 0.80D);
            shape = Math.max(0.035D, shape);
            double pulse = 0.88D + 0.12D * Math.sin(time * 0.35D + seed);
            double thicknessA = baseThickness * shape * pulse * 0.62D;
            double thicknessB = baseThickness * shape * pulse;
            // Alpha falls from 210 at the head to 59 at the tail; the lower clamp of 22 is never
            // reached.
            alpha[s] = Mth.m_14045_((int) Math.round(210.0D * (1.0D - t * 0.72D)), 22, 210);

            for (int side = 0; side < BLOOD_TUBE_SIDES; side++) {
                double a = TWO_PI * side / (double) BLOOD_TUBE_SIDES;
                // The normal is flattened like the section so shading follows its shape.
                Vec3 normal = sideA.m_82490_(Math.cos(a) * 0.62D).m_82549_(sideB.m_82490_(Math.sin(a)));
                if (normal.m_82556_() < 1.0E-7D) {
                    normal = sideA;
                } else {
                    normal = normal.m_82541_();
                }

                Vec3 pos = ringCenter
                        .m_82549_(sideA.m_82490_(Math.cos(a) * thicknessA))
                        .m_82549_(sideB.m_82490_(Math.sin(a) * thicknessB));
                rings[s][side] = pos;
                normals[s][side] = normal;
            }
        }

        // The side index wraps with modulo so the last side joins the first and the tube closes;
        // both ends are left open.
        for (int s = 0; s < BLOOD_CURVE_SEGMENTS; s++) {
            for (int side = 0; side < BLOOD_TUBE_SIDES; side++) {
                int nextSide = (side + 1) % BLOOD_TUBE_SIDES;
                addBloodTubeVertex(consumer, matrix, cameraPos, rings[s][side], normals[s][side], alpha[s]);
                addBloodTubeVertex(consumer, matrix, cameraPos, rings[s + 1][side], normals[s + 1][side], alpha[s + 1]);
                addBloodTubeVertex(consumer, matrix, cameraPos, rings[s + 1][nextSide], normals[s + 1][nextSide], alpha[s + 1]);
                addBloodTubeVertex(consumer, matrix, cameraPos, rings[s][nextSide], normals[s][nextSide], alpha[s]);
            }
        }
    }

    /**
     * shade spans 0.42 to 0.76. A surface facing the light fully gives (67, 2, 5), and one facing
     * away gives (37, 1, 3), so the colour stays dark red and the clamps are never hit.
     */
    private static void addBloodTubeVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 worldPos, Vec3 normal, int alpha) {
        double light = Math.max(0.0D, normal.m_82526_(FAKE_LIGHT_DIRECTION));
        double shade = 0.42D + light * 0.34D;
        int r = Mth.m_14045_((int) Math.round(88.0D * shade), 28, 102);
        int g = Mth.m_14045_((int) Math.round(3.0D * shade), 0, 9);
        int b = Mth.m_14045_((int) Math.round(7.0D * shade), 1, 15);
        Vec3 pos = worldPos.m_82546_(cameraPos);
        consumer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_6122_(r, g, b, alpha)
                .m_5752_();
    }

    /**
     * Unlike the other emitters, this expects a position that is already camera-relative;
     * drawOneWindRibbon subtracts the camera before calling it.
     */
    private static void addColorVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 pos, int red, int green, int blue, int alpha) {
        consumer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_6122_(red, green, blue, alpha)
                .m_5752_();
    }

    /**
     * A uniform height paired with a uniform angle spreads the directions evenly over the sphere;
     * flat is the horizontal length that keeps the vector unit.
     */
    private static Vec3 randomUnitVector() {
        double y = randomRange(-1.0D, 1.0D);
        double theta = RANDOM.m_188500_() * TWO_PI;
        double flat = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
        return new Vec3(Math.cos(theta) * flat, y, Math.sin(theta) * flat).m_82541_();
    }

    /**
     * Rodrigues rotation. The result is normalised, so callers always get a unit vector; if the
     * result collapses, the input is returned unchanged.
     */
    private static Vec3 rotateAroundAxis(Vec3 vec, Vec3 axis, double angle) {
        axis = axis.m_82541_();
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        Vec3 termA = vec.m_82490_(cos);
        Vec3 termB = axis.m_82537_(vec).m_82490_(sin);
        Vec3 termC = axis.m_82490_(axis.m_82526_(vec) * (1.0D - cos));
        Vec3 result = termA.m_82549_(termB).m_82549_(termC);
        if (result.m_82556_() < 1.0E-7D) {
            return vec;
        }
        return result.m_82541_();
    }

    /**
     * Repeatable hash: the fractional part of a large scaled sine of the seed gives 0..1, which is
     * then mapped onto min..max.
     */
    private static double randomStable(double seed, double min, double max) {
        double value = Math.sin(seed * 12.9898D + 78.233D) * 43758.5453D;
        value -= Math.floor(value);
        return min + value * (max - min);
    }

    /**
     * Fractional part in 0..1. Example: −0.3 gives 0.7 and 2.25 gives 0.25.
     */
    private static double positiveUnit(double value) {
        double result = value - Math.floor(value);
        return result < 0.0D ? result + 1.0D : result;
    }

    /**
     * Both ends are inclusive, so 14..24 can give 11 different values. When max is not above min,
     * min is returned.
     */
    private static int randomInt(int minInclusive, int maxInclusive) {
        if (maxInclusive <= minInclusive) {
            return minInclusive;
        }
        return minInclusive + RANDOM.m_188503_(maxInclusive - minInclusive + 1);
    }

    private static double randomRange(double min, double max) {
        return min + RANDOM.m_188500_() * (max - min);
    }

    /**
     * Fast start, slow finish: 0.5 maps to 0.875. Input outside 0..1 is clamped.
     */
    private static double easeOutCubic(double value) {
        value = Mth.m_14008_(value, 0.0D, 1.0D);
        double inv = 1.0D - value;
        return 1.0D - inv * inv * inv;
    }

    /**
     * Slow start, fast finish: 0.5 maps to 0.125. Input outside 0..1 is clamped.
     */
    private static double easeInCubic(double value) {
        value = Mth.m_14008_(value, 0.0D, 1.0D);
        return value * value * value;
    }

    /**
     * Spawn parameters fixed when the ribbon is created, plus an age that only onClientTick
     * advances. All radii and the width are absolute distances in blocks, and startNormal is a
     * unit direction from the vortex centre.
     */
    private static final class VortexWindRibbon {
        final Vec3 startNormal;
        final double startRadius;
        final double endRadius;
        /**
         * Total sideways swing about the vertical axis over the whole path, in radians.
         */
        final double arcRadians;
        final double width;
        final int alpha;
        final int lifetime;
        /**
         * Offsets this ribbon's spin, wobble and width pulse so ribbons do not move in step.
         */
        final double phase;
        /**
         * Peak vertical lift added to the path's direction at mid-path before renormalising.
         */
        final double verticalShear;
        /**
         * Whole ticks lived; the ribbon is removed when this reaches lifetime.
         */
        int age = 0;

        VortexWindRibbon(Vec3 startNormal, double startRadius, double endRadius, double arcRadians, double width, int alpha, int lifetime, double phase, double verticalShear) {
            this.startNormal = startNormal;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
            this.arcRadians = arcRadians;
            this.width = width;
            this.alpha = alpha;
            this.lifetime = lifetime;
            this.phase = phase;
            this.verticalShear = verticalShear;
        }
    }
}
