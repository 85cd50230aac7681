/*
 * Draws, on the client, a layered glowing orb for each healing pylon entity, up to three tube
 * beams from that orb to its heal targets, and one colour-gradient beam to a linked pylon. At the
 * after-translucent-blocks stage, the render handler walks the level's entities. For each pylon it
 * looks up or creates a ClientState keyed by entity id, eases that state's positions and fades
 * toward this frame's targets, and then queues quads into one shared buffer that is ended once per
 * frame. The client tick handler drops states whose pylon has been missing for more than ten ticks
 * in a row, and it clears every state when no level is loaded.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.entity.HealingPylonEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HealingPylonRenderEvents {

    /**
     * Keyed by entity id; entries are created only by the render handler and removed only by the
     * tick handler.
     */
    private static final Map<Integer, ClientState> STATES = new HashMap<>();

    /**
     * Sphere tessellation is 12 latitude bands by 24 longitude slices, which gives 288 quads per
     * shell and 1440 quads for the five shells of one orb.
     */
    private static final int SPHERE_LAT = 12;
    private static final int SPHERE_LON = 24;
    /**
     * Tube resolution is 18 sides around by 18 steps along, which gives 324 quads per layer and
     * 1620 quads for the five layers of one beam.
     */
    private static final int RADIAL_SEGMENTS = 18;
    private static final int BEAM_LENGTH_SEGMENTS = 18;

    /**
     * These are matched against getPylonTypeId() in colorForPylon; any id outside 0..10 falls to
     * the default colour, which equals the healing colour.
     */
    private static final int PYLON_HEALING = 0;
    private static final int PYLON_SPEED = 1;
    private static final int PYLON_TRANSPORT = 2;
    private static final int PYLON_ALERT = 3;
    private static final int PYLON_TRANSFORMATION = 4;
    private static final int PYLON_VACUUM = 5;
    private static final int PYLON_DEPOSIT = 6;
    private static final int PYLON_ARMOR = 7;
    private static final int PYLON_STRENGTH = 8;
    private static final int PYLON_STORM = 9;
    private static final int PYLON_ENCHANTED = 10;

    /**
     * Eased render state for one pylon. Positions are kept in world coordinates and are made
     * camera-relative only at draw time.
     */
    private static final class ClientState {
        private final int entityId;
        /**
         * Placeholder value; the first updateState call replaces it before anything is drawn.
         */
        private Vec3 orbWorld = Vec3.f_82478_;

        /**
         * Slot i follows getHealTargetUUID(i), and the three slots are eased independently of each
         * other.
         */
        private final Vec3[] beamEnds = new Vec3[3];
        private final float[] beamAlpha = new float[3];

        /**
         * Eased end point of the link to another pylon, plus its fade alpha, which stays between 0
         * and 1.
         */
        private Vec3 networkEnd = null;
        private float networkAlpha = 0.0F;

        /**
         * False until the first updateState call snaps every position to the orb, so a new pylon's
         * orb is not eased in from the placeholder position.
         */
        private boolean initialized = false;
        /**
         * Counts consecutive client ticks in which the id did not resolve to a live pylon; it
         * resets to 0 whenever the id does resolve.
         */
        private int missingTicks = 0;

        private ClientState(int entityId) {
            this.entityId = entityId;
        }
    }

    /**
     * Immutable RGB triple with channels in 0..1; the mixing methods return new instances.
     */
    private static final class ColorData {
        final float r;
        final float g;
        final float b;

        private ColorData(float r, float g, float b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }

        /**
         * The amount is clamped to 0..1 and each channel moves linearly toward 1. For example,
         * r=0.2 at amount 0.5 gives 0.6, and amount 1 gives white whatever the base colour.
         */
        ColorData mixToWhite(float amount) {
            float t = Mth.m_14036_(amount, 0.0F, 1.0F);
            return new ColorData(Mth.m_14179_(t, this.r, 1.0F), Mth.m_14179_(t, this.g, 1.0F), Mth.m_14179_(t, this.b, 1.0F));
        }

        /**
         * Unlike mixToWhite, the clamped factor is first eased by smooth, so the blend changes
         * slowly near both ends; t=0.25 becomes 0.15625 before blending.
         */
        static ColorData lerp(ColorData a, ColorData b, float t) {
            t = smooth(Mth.m_14036_(t, 0.0F, 1.0F));

            return new ColorData(
                    Mth.m_14179_(t, a.r, b.r),
                    Mth.m_14179_(t, a.g, b.g),
                    Mth.m_14179_(t, a.b, b.b));
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each tick is counted once.
        if (event.phase != TickEvent.Phase.END)
            return;

        // With nothing to prune, the level lookup is skipped.
        if (STATES.isEmpty())
            return;

        Minecraft mc = Minecraft.m_91087_();

        // With no level loaded every cached state is stale, so all of them are dropped at once.
        if (mc.f_91073_ == null) {
            STATES.clear();
            return;
        }

        // An explicit iterator lets entries be removed during the walk without a
        // concurrent-modification failure.
        Iterator<Map.Entry<Integer, ClientState>> it = STATES.entrySet().iterator();

        while (it.hasNext()) {
            ClientState state = it.next().getValue();

            Entity entity = mc.f_91073_.m_6815_(state.entityId);

            // A pylon that is present and not m_213877_ resets its counter. If another entity type
            // now holds the same id, the state counts as missing.
            if (entity instanceof HealingPylonEntity && !entity.m_213877_()) {
                state.missingTicks = 0;
                continue;
            }

            state.missingTicks++;

            // An entry survives ten missing ticks and is removed on the eleventh, so a pylon that
            // drops out for a moment keeps its eased state.
            if (state.missingTicks > 10) {
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only this one stage draws, so the effect is emitted once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
            return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;

        if (level == null)
            return;

        PoseStack poseStack = event.getPoseStack();
        Vec3 cameraPos = event.getCamera().m_90583_();
        float partialTick = event.getPartialTick();
        // Animation clock in ticks plus the partial-tick fraction, so pulses and ripples move
        // smoothly between ticks.
        float time = level.m_46467_() + partialTick;

        // All pylons write into one buffer of the solar render type, and it stays open until the
        // single end call after the loop.
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        VertexConsumer buffer = bufferSource.m_6299_(BurgeoningSolarRenderType.solar());

        for (Entity entity : level.m_104735_()) {
            if (!(entity instanceof HealingPylonEntity pylon))
                continue;

            // Pylons for which m_20145_ is true are skipped before the state lookup, so their
            // state is neither created nor updated.
            if (pylon.m_20145_())
                continue;

            // A state is created lazily and updated before use, so even the first draw has its
            // positions set.
            ClientState state = STATES.computeIfAbsent(pylon.m_19879_(), ClientState::new);
            updateState(level, state, pylon, partialTick);

            ColorData pylonColor = colorForPylon(pylon);

            // Positions are stored in world space and the camera position is subtracted here to
            // get render-space offsets.
            Vec3 orbRender = state.orbWorld.m_82546_(cameraPos);

            // The push/pop pair scopes the orb translation, so the beam calls below start from the
            // caller's stack.
            poseStack.m_85836_();
            poseStack.m_85837_(orbRender.f_82479_, orbRender.f_82480_, orbRender.f_82481_);
            renderOrb(poseStack, buffer, time, computeOrbAlpha(pylon, partialTick), pylonColor);
            poseStack.m_85849_();

            for (int i = 0; i < 3; i++) {
                // Nearly faded beams are skipped. Their alpha keeps decaying in updateState, so a
                // returning target brings its beam back by fading in.
                if (state.beamAlpha[i] <= 0.01F)
                    continue;

                if (state.beamEnds[i] == null)
                    continue;

                Vec3 start = state.orbWorld.m_82546_(cameraPos);
                Vec3 end = state.beamEnds[i].m_82546_(cameraPos);

                renderBeam(poseStack, buffer, start, end, time, state.beamAlpha[i], pylonColor);
            }

            // The link target is resolved again here. If the UUID no longer finds a pylon, or the
            // link check fails, nothing is drawn even while networkAlpha is still above the
            // cutoff.
            if (state.networkAlpha > 0.01F && state.networkEnd != null) {
                Optional<UUID> uuid = pylon.getNetworkTargetUUID();
                Entity target = uuid.isPresent() ? findEntityByUUID(level, uuid.get()) : null;

                if (target instanceof HealingPylonEntity targetPylon
                        && shouldRenderNetworkBeam(pylon, targetPylon)) {

                    // The gradient runs from this pylon's colour at the start to the target
                    // pylon's colour at the end.
                    ColorData targetColor = colorForPylon(targetPylon);

                    Vec3 start = state.orbWorld.m_82546_(cameraPos);
                    Vec3 end = state.networkEnd.m_82546_(cameraPos);

                    renderGradientBeam(poseStack, buffer, start, end, time, state.networkAlpha, pylonColor, targetColor);
                }
            }
        }

        // Ends the shared batch once, after every pylon has been queued.
        bufferSource.m_109912_(BurgeoningSolarRenderType.solar());
    }

    /**
     * Runs once per drawn frame. It eases positions by a fixed 35% per call and alphas by 0.25 for
     * heal beams or 0.18 for the link, so the easing speed follows frame rate, not tick rate.
     */
    private static void updateState(ClientLevel level, ClientState state, HealingPylonEntity pylon, float partialTick) {
        Vec3 desiredOrb = pylon.getHealingOrbWorldPos(partialTick);

        // The first call puts the orb and every beam end at the orb position with alpha 0, so
        // beams grow outward from the orb.
        if (!state.initialized) {
            state.orbWorld = desiredOrb;

            for (int i = 0; i < 3; i++) {
                state.beamEnds[i] = desiredOrb;
                state.beamAlpha[i] = 0.0F;
            }

            state.networkEnd = desiredOrb;
            state.networkAlpha = 0.0F;

            state.initialized = true;
        } else {
            // Closes 35% of the remaining gap per call: a 1-block gap becomes 0.65, then about
            // 0.42.
            state.orbWorld = state.orbWorld.m_165921_(desiredOrb, 0.35D);
        }

        for (int i = 0; i < 3; i++) {
            Optional<UUID> uuid = pylon.getHealTargetUUID(i);
            Entity target = uuid.isPresent() ? findEntityByUUID(level, uuid.get()) : null;

            // If a target doesn't resolve or fails m_6084_, its end point stays where it was and
            // only the alpha decays, so the beam fades out in place.
            if (target != null && target.m_6084_()) {
                // Living targets are aimed at 55% of m_20206_ and other entities at 50%; for a
                // value of 1.8 the first gives 0.99 above the position.
                double yOffset = target instanceof LivingEntity living
                        ? living.m_20206_() * 0.55D
                        : target.m_20206_() * 0.5D;

                Vec3 desiredEnd = target.m_20318_(partialTick).m_82520_(0.0D, yOffset, 0.0D);

                state.beamEnds[i] = state.beamEnds[i] == null
                        ? desiredEnd
                        : state.beamEnds[i].m_165921_(desiredEnd, 0.35D);

                // Alpha closes a quarter of its gap to 1 per call: starting from 0 it goes 0.25,
                // 0.4375, about 0.578.
                state.beamAlpha[i] = Mth.m_14179_(0.25F, state.beamAlpha[i], 1.0F);
            } else {
                // Decays toward 0 at the same rate without ever reaching it. From 1 it takes 17
                // calls to fall below the 0.01 draw cutoff.
                state.beamAlpha[i] = Mth.m_14179_(0.25F, state.beamAlpha[i], 0.0F);
            }
        }

        Optional<UUID> networkUuid = pylon.getNetworkTargetUUID();
        Entity networkTarget = networkUuid.isPresent() ? findEntityByUUID(level, networkUuid.get()) : null;

        // The link is eased in only when the target is a pylon, passes m_6084_, is not m_20145_,
        // and this pylon is the side chosen to draw the link.
        if (networkTarget instanceof HealingPylonEntity targetPylon
                && targetPylon.m_6084_()
                && !targetPylon.m_20145_()
                && shouldRenderNetworkBeam(pylon, targetPylon)) {

            Vec3 desiredNetworkEnd = targetPylon.getHealingOrbWorldPos(partialTick);

            state.networkEnd = state.networkEnd == null
                    ? desiredNetworkEnd
                    : state.networkEnd.m_165921_(desiredNetworkEnd, 0.35D);

            // Fades more slowly than the heal beams: starting from 0, alpha is 0.18 after one call
            // and about 0.33 after two.
            state.networkAlpha = Mth.m_14179_(0.18F, state.networkAlpha, 1.0F);
        } else {
            state.networkAlpha = Mth.m_14179_(0.18F, state.networkAlpha, 0.0F);
        }
    }

    // Mutually linked pylons draw the shared beam only once, from the one with the lower entity id.
    private static boolean shouldRenderNetworkBeam(HealingPylonEntity pylon, HealingPylonEntity targetPylon) {
        // A null pylon, or a pylon linked to itself, never draws a link.
        if (pylon == null || targetPylon == null)
            return false;

        if (pylon == targetPylon)
            return false;

        Optional<UUID> reverse = targetPylon.getNetworkTargetUUID();

        // A one-way link always draws from its source; only a two-way link falls to the id
        // comparison.
        if (reverse.isPresent() && reverse.get().equals(pylon.m_20148_())) {
            return pylon.m_19879_() < targetPylon.m_19879_();
        }

        return true;
    }

    /**
     * Linear scan of the level's entity list that returns the first UUID match, or null if there
     * is none. It can run up to five times per pylon per frame: three heal slots and two link
     * lookups.
     */
    private static Entity findEntityByUUID(ClientLevel level, UUID uuid) {
        for (Entity entity : level.m_104735_()) {
            if (uuid.equals(entity.m_20148_()))
                return entity;
        }

        return null;
    }

    /**
     * A null pylon and any unlisted type id both get the healing colour.
     */
    private static ColorData colorForPylon(HealingPylonEntity pylon) {
        if (pylon == null)
            return new ColorData(1.0F, 0.12F, 0.82F);

        return switch (pylon.getPylonTypeId()) {
            case PYLON_SPEED -> new ColorData(0.35F, 0.85F, 1.0F);
            case PYLON_TRANSPORT -> new ColorData(0.72F, 0.18F, 1.0F);
            case PYLON_ALERT -> new ColorData(1.0F, 0.05F, 0.05F);
            case PYLON_TRANSFORMATION -> new ColorData(1.0F, 0.58F, 0.08F);
            case PYLON_VACUUM -> new ColorData(0.72F, 1.0F, 0.1F);
            case PYLON_DEPOSIT -> new ColorData(0.05F, 0.9F, 0.72F);
            case PYLON_ARMOR -> new ColorData(0.42F, 0.52F, 0.66F);
            case PYLON_STRENGTH -> new ColorData(0.7F, 0.02F, 0.02F);
            case PYLON_STORM -> new ColorData(1.0F, 1.0F, 1.0F);
            case PYLON_ENCHANTED -> new ColorData(0.4F, 1.0F, 0.05F);
            case PYLON_HEALING -> new ColorData(1.0F, 0.12F, 0.82F);
            default -> new ColorData(1.0F, 0.12F, 0.82F);
        };
    }

    /**
     * Fades in over the first 10 ticks of f_19797_ and, once f_20919_ is positive, fades out over
     * 20 ticks; both ramps are eased with smooth. At f_19797_=5 with partial tick 0, spawnFade is
     * smooth(0.5)=0.5.
     */
    private static float computeOrbAlpha(HealingPylonEntity pylon, float partialTick) {
        float spawnFade = smooth(Mth.m_14036_((pylon.f_19797_ + partialTick) / 10.0F, 0.0F, 1.0F));

        if (pylon.f_20919_ > 0) {
            float deathFade = 1.0F - smooth(Mth.m_14036_((pylon.f_20919_ + partialTick) / 20.0F, 0.0F, 1.0F));
            return spawnFade * deathFade;
        }

        return spawnFade;
    }

    /**
     * The polynomial 3t²−2t³ maps 0 to 0, 0.5 to 0.5 and 1 to 1, and its slope is zero at both
     * ends.
     */
    private static float smooth(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    private static void renderOrb(PoseStack poseStack, VertexConsumer buffer, float time, float alpha, ColorData baseColor) {
        // Scale factor that swings by up to 3.5% either side of 1 as time advances.
        float pulse = 1.0F + Mth.m_14031_(time * 0.18F) * 0.035F;

        // Five shells run from the base colour on the outside to white at the core, and their
        // opacity rises inward from 0.20 to 1.00 of alpha.
        ColorData outer = baseColor;
        ColorData midA = baseColor.mixToWhite(0.25F);
        ColorData midB = baseColor.mixToWhite(0.50F);
        ColorData innerA = baseColor.mixToWhite(0.78F);
        ColorData innerB = baseColor.mixToWhite(1.00F);

        poseStack.m_85836_();

        // Three time-driven rotations turn all the shells together; the push/pop confines them to
        // this orb.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 1.6F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(12.0F + time * 0.9F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(time * 0.7F));

        // The trailing arguments are time, ripple amplitude, ripple speed and a phase seed. Each
        // shell gets its own seed so the shells ripple out of step, and the amplitude shrinks
        // inward from 3.5% to 0.6% of the radius.
        renderRippleSphere(poseStack, buffer, 0.48F * pulse, outer.r, outer.g, outer.b, 0.20F * alpha, time, 0.035F, 0.55F, 0.0F);
        renderRippleSphere(poseStack, buffer, 0.39F * pulse, midA.r, midA.g, midA.b, 0.30F * alpha, time, 0.028F, 0.45F, 4.0F);
        renderRippleSphere(poseStack, buffer, 0.30F * pulse, midB.r, midB.g, midB.b, 0.45F * alpha, time, 0.020F, 0.38F, 8.0F);
        renderRippleSphere(poseStack, buffer, 0.22F * pulse, innerA.r, innerA.g, innerA.b, 0.78F * alpha, time, 0.012F, 0.30F, 12.0F);
        renderRippleSphere(poseStack, buffer, 0.14F * pulse, innerB.r, innerB.g, innerB.b, 1.00F * alpha, time, 0.006F, 0.22F, 16.0F);

        poseStack.m_85849_();
    }

    private static void renderBeam(PoseStack poseStack, VertexConsumer buffer, Vec3 start, Vec3 end, float time, float alpha, ColorData baseColor) {
        // The tube is built along local +Z: translate to start, rotate +Z onto the unit direction,
        // then draw layers of the measured length.
        Vec3 delta = end.m_82546_(start);
        float length = (float) delta.m_82553_();

        // When start and end are within 0.01 there is no usable direction, and the division below
        // would blow up, so nothing is drawn.
        if (length <= 0.01F)
            return;

        poseStack.m_85836_();
        poseStack.m_85837_(start.f_82479_, start.f_82480_, start.f_82481_);

        Quaternionf rotation = new Quaternionf()
                .rotationTo(0.0F, 0.0F, 1.0F,
                        (float) delta.f_82479_ / length,
                        (float) delta.f_82480_ / length,
                        (float) delta.f_82481_ / length);

        poseStack.m_252781_(rotation);

        // Uses the same inside-out layering as the orb, with radii narrowing from 0.090 to 0.016
        // and the last argument setting the wave amplitude as a fraction of the radius.
        ColorData outer = baseColor;
        ColorData midA = baseColor.mixToWhite(0.28F);
        ColorData midB = baseColor.mixToWhite(0.55F);
        ColorData innerA = baseColor.mixToWhite(0.82F);
        ColorData innerB = baseColor.mixToWhite(1.00F);

        renderBeamLayer(poseStack, buffer, length, 0.090F, outer.r, outer.g, outer.b, 0.20F * alpha, time, 0.12F);
        renderBeamLayer(poseStack, buffer, length, 0.065F, midA.r, midA.g, midA.b, 0.30F * alpha, time, 0.09F);
        renderBeamLayer(poseStack, buffer, length, 0.045F, midB.r, midB.g, midB.b, 0.48F * alpha, time, 0.06F);
        renderBeamLayer(poseStack, buffer, length, 0.028F, innerA.r, innerA.g, innerA.b, 0.80F * alpha, time, 0.035F);
        renderBeamLayer(poseStack, buffer, length, 0.016F, innerB.r, innerB.g, innerB.b, 1.00F * alpha, time, 0.018F);

        poseStack.m_85849_();
    }

    private static void renderGradientBeam(
            PoseStack poseStack,
            VertexConsumer buffer,
            Vec3 start,
            Vec3 end,
            float time,
            float alpha,
            ColorData startColor,
            ColorData endColor
    ) {
        // Uses the same tube set-up as renderBeam, but each layer blends startColor into endColor
        // along its length and is slightly wider and more opaque.
        Vec3 delta = end.m_82546_(start);
        float length = (float) delta.m_82553_();

        if (length <= 0.01F)
            return;

        poseStack.m_85836_();
        poseStack.m_85837_(start.f_82479_, start.f_82480_, start.f_82481_);

        Quaternionf rotation = new Quaternionf()
                .rotationTo(0.0F, 0.0F, 1.0F,
                        (float) delta.f_82479_ / length,
                        (float) delta.f_82480_ / length,
                        (float) delta.f_82481_ / length);

        poseStack.m_252781_(rotation);

        // Both end colours get the same white mix, so the core stays white along the whole link
        // while the outer layers carry the two pylon colours.
        renderGradientBeamLayer(poseStack, buffer, length, 0.105F, startColor, endColor, 0.24F * alpha, time, 0.10F);
        renderGradientBeamLayer(poseStack, buffer, length, 0.075F, startColor.mixToWhite(0.25F), endColor.mixToWhite(0.25F), 0.36F * alpha, time, 0.08F);
        renderGradientBeamLayer(poseStack, buffer, length, 0.050F, startColor.mixToWhite(0.50F), endColor.mixToWhite(0.50F), 0.55F * alpha, time, 0.055F);
        renderGradientBeamLayer(poseStack, buffer, length, 0.030F, startColor.mixToWhite(0.80F), endColor.mixToWhite(0.80F), 0.82F * alpha, time, 0.032F);
        renderGradientBeamLayer(poseStack, buffer, length, 0.017F, startColor.mixToWhite(1.00F), endColor.mixToWhite(1.00F), 1.00F * alpha, time, 0.018F);

        poseStack.m_85849_();
    }

    private static void renderRippleSphere(
            PoseStack poseStack,
            VertexConsumer buffer,
            float radius,
            float r,
            float g,
            float b,
            float a,
            float time,
            float rippleStrength,
            float rippleSpeed,
            float seed
    ) {
        // Each latitude/longitude cell becomes one quad of four vertices with u and v in 0..1 at
        // its corners. Neighbouring cells share corner values, so their vertices coincide.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        for (int lat = 0; lat < SPHERE_LAT; lat++) {
            float v0 = lat / (float) SPHERE_LAT;
            float v1 = (lat + 1) / (float) SPHERE_LAT;

            for (int lon = 0; lon < SPHERE_LON; lon++) {
                float u0 = lon / (float) SPHERE_LON;
                float u1 = (lon + 1) / (float) SPHERE_LON;

                addSphereVertex(buffer, matrix, radius, u0, v0, r, g, b, a, time, rippleStrength, rippleSpeed, seed);
                addSphereVertex(buffer, matrix, radius, u0, v1, r, g, b, a, time, rippleStrength, rippleSpeed, seed);
                addSphereVertex(buffer, matrix, radius, u1, v1, r, g, b, a, time, rippleStrength, rippleSpeed, seed);
                addSphereVertex(buffer, matrix, radius, u1, v0, r, g, b, a, time, rippleStrength, rippleSpeed, seed);
            }
        }
    }

    private static void addSphereVertex(
            VertexConsumer buffer,
            Matrix4f matrix,
            float baseRadius,
            float u,
            float v,
            float r,
            float g,
            float b,
            float a,
            float time,
            float rippleStrength,
            float rippleSpeed,
            float seed
    ) {
        // v maps to latitude from −π/2 at the bottom pole to +π/2 at the top, and u maps to
        // longitude over one full turn. The resulting (nx, ny, nz) is a unit direction.
        float phi = (v - 0.5F) * (float) Math.PI;
        float theta = u * ((float) Math.PI * 2.0F);

        float nx = Mth.m_14089_(theta) * Mth.m_14089_(phi);
        float ny = Mth.m_14031_(phi);
        float nz = Mth.m_14031_(theta) * Mth.m_14089_(phi);

        // The theta multipliers 4 and 7 are whole numbers, so u=0 and u=1 get the same ripple and
        // the longitude seam stays closed.
        float ripple =
                (Mth.m_14031_(theta * 4.0F + phi * 3.0F - time * rippleSpeed + seed) * 0.55F
                        + Mth.m_14031_(theta * 7.0F - phi * 5.0F + time * rippleSpeed * 0.75F + seed) * 0.45F)
                        * rippleStrength;

        // The weights 0.55 and 0.45 sum to 1, so the radius stays within
        // baseRadius·(1±rippleStrength).
        float radius = baseRadius * (1.0F + ripple);

        buffer.m_252986_(matrix, nx * radius, ny * radius, nz * radius)
                .m_85950_(r, g, b, a)
                .m_5752_();
    }

    private static void renderBeamLayer(
            PoseStack poseStack,
            VertexConsumer buffer,
            float length,
            float radius,
            float r,
            float g,
            float b,
            float a,
            float time,
            float rippleStrength
    ) {
        // Layers that are invisible, too thin or too short emit nothing.
        if (a <= 0.001F || radius <= 0.001F || length <= 0.01F)
            return;

        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // Each of the 18 slices along Z takes its radius from a travelling wave, so bulges move
        // along the beam as time grows. Adjacent slices compute the same radius at their shared z,
        // which keeps the tube closed.
        for (int seg = 0; seg < BEAM_LENGTH_SEGMENTS; seg++) {
            float t0 = seg / (float) BEAM_LENGTH_SEGMENTS;
            float t1 = (seg + 1) / (float) BEAM_LENGTH_SEGMENTS;

            float z0 = t0 * length;
            float z1 = t1 * length;

            float pulse0 = 1.0F + rippleStrength * Mth.m_14031_(z0 * 9.0F - time * 0.55F);
            float pulse1 = 1.0F + rippleStrength * Mth.m_14031_(z1 * 9.0F - time * 0.55F);

            float r0 = radius * pulse0;
            float r1 = radius * pulse1;

            // The ring is split into 18 wedges with edge angles a0 and a1; the wedge's four
            // corners make one quad between z0 and z1.
            for (int i = 0; i < RADIAL_SEGMENTS; i++) {
                float a0 = (float) (Math.PI * 2.0D * i / RADIAL_SEGMENTS);
                float a1 = (float) (Math.PI * 2.0D * (i + 1) / RADIAL_SEGMENTS);

                float x00 = Mth.m_14089_(a0) * r0;
                float y00 = Mth.m_14031_(a0) * r0;

                float x10 = Mth.m_14089_(a1) * r0;
                float y10 = Mth.m_14031_(a1) * r0;

                float x01 = Mth.m_14089_(a0) * r1;
                float y01 = Mth.m_14031_(a0) * r1;

                float x11 = Mth.m_14089_(a1) * r1;
                float y11 = Mth.m_14031_(a1) * r1;

                // The corner order goes around the quad: both z0 corners first, then back along
                // z1.
                addQuad(buffer, matrix,
                        x00, y00, z0,
                        x10, y10, z0,
                        x11, y11, z1,
                        x01, y01, z1,
                        r, g, b, a);
            }
        }
    }

    private static void renderGradientBeamLayer(
            PoseStack poseStack,
            VertexConsumer buffer,
            float length,
            float radius,
            ColorData startColor,
            ColorData endColor,
            float a,
            float time,
            float rippleStrength
    ) {
        if (a <= 0.001F || radius <= 0.001F || length <= 0.01F)
            return;

        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        for (int seg = 0; seg < BEAM_LENGTH_SEGMENTS; seg++) {
            float t0 = seg / (float) BEAM_LENGTH_SEGMENTS;
            float t1 = (seg + 1) / (float) BEAM_LENGTH_SEGMENTS;

            float z0 = t0 * length;
            float z1 = t1 * length;

            // This wave is longer and slower (factors 7 and 0.45) than renderBeamLayer's (9 and
            // 0.55).
            float pulse0 = 1.0F + rippleStrength * Mth.m_14031_(z0 * 7.0F - time * 0.45F);
            float pulse1 = 1.0F + rippleStrength * Mth.m_14031_(z1 * 7.0F - time * 0.45F);

            float r0 = radius * pulse0;
            float r1 = radius * pulse1;

            // Colour is fixed at each slice boundary, so every ring of quads has one colour at z0
            // and another at z1; at t=0.5 the two pylon colours are mixed evenly.
            ColorData c0 = ColorData.lerp(startColor, endColor, t0);
            ColorData c1 = ColorData.lerp(startColor, endColor, t1);

            for (int i = 0; i < RADIAL_SEGMENTS; i++) {
                float a0 = (float) (Math.PI * 2.0D * i / RADIAL_SEGMENTS);
                float a1 = (float) (Math.PI * 2.0D * (i + 1) / RADIAL_SEGMENTS);

                float x00 = Mth.m_14089_(a0) * r0;
                float y00 = Mth.m_14031_(a0) * r0;

                float x10 = Mth.m_14089_(a1) * r0;
                float y10 = Mth.m_14031_(a1) * r0;

                float x01 = Mth.m_14089_(a0) * r1;
                float y01 = Mth.m_14031_(a0) * r1;

                float x11 = Mth.m_14089_(a1) * r1;
                float y11 = Mth.m_14031_(a1) * r1;

                addGradientQuad(buffer, matrix,
                        x00, y00, z0,
                        x10, y10, z0,
                        x11, y11, z1,
                        x01, y01, z1,
                        c0, c1, a);
            }
        }
    }

    /**
     * Emits the four vertices in the order given, all with one colour; the solar render type's
     * vertex mode decides how they are assembled.
     */
    private static void addQuad(
            VertexConsumer buffer,
            Matrix4f matrix,
            float x0,
            float y0,
            float z0,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            float x3,
            float y3,
            float z3,
            float r,
            float g,
            float b,
            float a
    ) {
        buffer.m_252986_(matrix, x0, y0, z0).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x1, y1, z1).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z2).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x3, y3, z3).m_85950_(r, g, b, a).m_5752_();
    }

    /**
     * Vertices 0 and 1 take c0 and vertices 2 and 3 take c1, matching the z0 and z1 edges that
     * renderGradientBeamLayer passes; all four share one alpha.
     */
    private static void addGradientQuad(
            VertexConsumer buffer,
            Matrix4f matrix,
            float x0,
            float y0,
            float z0,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            float x3,
            float y3,
            float z3,
            ColorData c0,
            ColorData c1,
            float a
    ) {
        buffer.m_252986_(matrix, x0, y0, z0).m_85950_(c0.r, c0.g, c0.b, a).m_5752_();
        buffer.m_252986_(matrix, x1, y1, z1).m_85950_(c0.r, c0.g, c0.b, a).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z2).m_85950_(c1.r, c1.g, c1.b, a).m_5752_();
        buffer.m_252986_(matrix, x3, y3, z3).m_85950_(c1.r, c1.g, c1.b, a).m_5752_();
    }

}
