package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.thedulling.entity.DeceiverEntity;
import net.mcreator.thedulling.entity.model.DeceiverModel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DeceiverRenderer extends GeoEntityRenderer<DeceiverEntity> {

    /**
     * Key is the Deceiver's entity id from m_19879_(). Entries are added in
     * getOrCreateFakeDisguise, read again in copyRenderState and pruned in cleanupCache.
     */
    private final Map<Integer, CachedDisguise> disguiseCache = new HashMap<>();

    public DeceiverRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new DeceiverModel());
        this.f_114477_ = 0.5f;
    }

    /**
     * The disguise flag is checked on every frame, so a change of disguise shows on the next frame
     * without rebuilding anything.
     */
    @Override
    public void m_7392_(DeceiverEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        if (entity.isDisguised()) {
            // Disguised: replace entire model with a real entity model
            renderVanillaDisguise(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }
        // Undisguised: render normal GeckoLib model
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private void renderVanillaDisguise(DeceiverEntity deceiver, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }

        LivingEntity fake = getOrCreateFakeDisguise(deceiver, level);
        if (fake == null) {
            super.m_7392_(deceiver, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }

        copyRenderState(deceiver, fake);

        EntityRenderDispatcher dispatcher = mc.m_91290_();
        poseStack.m_85836_();
        // Offsets are zero because the stack already sits at the Deceiver's position. The
        // Deceiver's yaw and partial tick are passed through unchanged.
        dispatcher.m_114384_(fake, 0.0D, 0.0D, 0.0D, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
        // Pruning runs only after a disguised draw. A Deceiver that drops its disguise keeps its
        // entry until its id stops resolving in the level.
        cleanupCache(mc);
    }

    private LivingEntity getOrCreateFakeDisguise(DeceiverEntity deceiver, ClientLevel level) {
        int entityId = deceiver.m_19879_();
        String disguiseId = deceiver.getDisguiseId();
        CachedDisguise cached = this.disguiseCache.get(Integer.valueOf(entityId));
        if (cached != null && cached.disguiseId.equals(disguiseId) && cached.entity != null) {
            return cached.entity;
        }

        LivingEntity created = createFakeEntity(disguiseId, level);
        // Nothing is cached on failure, so creation is retried on every frame and the caller keeps
        // using the GeckoLib model.
        if (created == null) {
            return null;
        }

        created.m_20242_(true);
        created.m_20225_(true);
        created.m_20331_(true);
        created.m_6842_(false);
        // Only Mob subtypes get the extra m_21557_(true) call.
        if (created instanceof Mob) {
            Mob mob = (Mob) created;
            mob.m_21557_(true);
        }

        this.disguiseCache.put(Integer.valueOf(entityId), new CachedDisguise(disguiseId, created));
        return created;
    }

    private LivingEntity createFakeEntity(String disguiseId, ClientLevel level) {
        EntityType<?> type;
        Entity entity;
        switch (disguiseId) {
            case "pig":
                type = EntityType.f_20510_;
                break;
            case "cow":
                type = EntityType.f_20557_;
                break;
            case "sheep":
                type = EntityType.f_20520_;
                break;
            case "chicken":
                type = EntityType.f_20555_;
                break;
            case "villager":
                type = EntityType.f_20492_;
                break;
            case "cat":
                type = EntityType.f_20553_;
                break;
            case "wolf":
                type = EntityType.f_20499_;
                break;
            case "horse":
                type = EntityType.f_20457_;
                break;
            case "strider":
                type = EntityType.f_20482_;
                break;
            case "piglin":
                type = EntityType.f_20511_;
                break;
            case "zombified_piglin":
                type = EntityType.f_20531_;
                break;
            case "enderman":
                type = EntityType.f_20566_;
                break;
            default:
                type = EntityType.f_20557_;
                break;
        }
        entity = type.m_20615_(level);
        // A null result from creation also fails instanceof. Either way null is returned and the
        // caller falls back.
        if (!(entity instanceof LivingEntity)) {
            return null;
        }
        return (LivingEntity) entity;
    }

    /**
     * Every field is copied on every frame. The walk animation, by contrast, is advanced at most
     * once per Deceiver tick.
     */
    private void copyRenderState(DeceiverEntity real, LivingEntity fake) {
        fake.f_19797_ = real.f_19797_;
        fake.m_6034_(real.m_20185_(), real.m_20186_(), real.m_20189_());
        fake.f_19854_ = real.f_19854_;
        fake.f_19855_ = real.f_19855_;
        fake.f_19856_ = real.f_19856_;
        fake.m_146922_(real.m_146908_());
        fake.f_19859_ = real.f_19859_;
        fake.m_146926_(real.m_146909_());
        fake.f_19860_ = real.f_19860_;
        fake.f_20883_ = real.f_20883_;
        fake.f_20884_ = real.f_20884_;
        fake.f_20885_ = real.f_20885_;
        fake.f_20886_ = real.f_20886_;
        fake.m_6853_(real.m_20096_());
        fake.m_20256_(real.m_20184_());
        fake.f_20916_ = real.f_20916_;
        // This field is reset to 0 each frame rather than copied.
        fake.f_20919_ = 0;

        CachedDisguise cached = this.disguiseCache.get(Integer.valueOf(real.m_19879_()));
        // The lastWalkTick guard stops several frames within one tick from each advancing the walk
        // animation. Its initial value of -1 lets the first frame after caching update it.
        if (cached != null && cached.lastWalkTick != real.f_19797_) {
            Vec3 motion = real.m_20184_();
            // Takes horizontal speed times 4, capped at 1. Example: motion x 0.1 and z 0.05 gives
            // sqrt(0.0125) ≈ 0.112, times 4 ≈ 0.447. Horizontal motion of 0.25 or more gives 1.0.
            float walkSpeed = (float) Math.min(1.0D, Math.sqrt((motion.f_82479_ * motion.f_82479_) + (motion.f_82481_ * motion.f_82481_)) * 4.0D);
            // Whenever m_20096_() is false, speed is forced to 0 whatever the motion.
            if (!real.m_20096_()) {
                walkSpeed = 0.0f;
            }
            fake.f_267362_.m_267566_(walkSpeed, 0.4f);
            cached.lastWalkTick = real.f_19797_;
        }
    }

    /**
     * Removal goes through the iterator so the map can be modified during the walk without a
     * ConcurrentModificationException. An entry goes when m_6815_ returns null for its key.
     */
    private void cleanupCache(Minecraft mc) {
        if (mc.f_91073_ == null) {
            this.disguiseCache.clear();
            return;
        }
        Iterator<Map.Entry<Integer, CachedDisguise>> iterator = this.disguiseCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CachedDisguise> entry = iterator.next();
            if (mc.f_91073_.m_6815_(entry.getKey().intValue()) == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds the render type from the entity's own m_5478_ texture and ignores the texture
     * argument.
     */
    @Override
    public RenderType getRenderType(DeceiverEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(m_5478_(animatable));
    }

    /**
     * Sets both scale factors to 1 before every GeckoLib pre-render, overwriting any earlier
     * values.
     */
    @Override
    public void preRender(PoseStack poseStack, DeceiverEntity entity, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        float scale = 1.0f;
        this.scaleHeight = scale;
        this.scaleWidth = scale;
        super.preRender(poseStack, entity, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    private static class CachedDisguise {
        private final String disguiseId;
        private final LivingEntity entity;
        private int lastWalkTick = -1;

        private CachedDisguise(String disguiseId, LivingEntity entity) {
            this.disguiseId = disguiseId;
            this.entity = entity;
        }
    }
}
