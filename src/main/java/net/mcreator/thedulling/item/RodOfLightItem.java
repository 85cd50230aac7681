/*
 * Fires an instant beam along the player's look direction on right-click, reaching up to MAX_RANGE
 * blocks, and acts on whichever is closer: the first solid block or the first pickable entity.
 * Both sides apply the cooldown and draw the beam particles, but only the server applies effects.
 * Entities whose type's mod namespace or mod display name matches HORROR_KEYWORDS are removed
 * through forceBypassSmite, and other entities take DAMAGE. A struck block goes to
 * handleBlockInteraction, which lights a campfire or sets fire beside the block. The helpers are
 * static and share no state beyond the constants.
 */
package net.mcreator.thedulling.item;

import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public class RodOfLightItem extends Item {
    private static final int COOLDOWN_TICKS = 30;
    private static final double MAX_RANGE = 24.0D;
    private static final float DAMAGE = 4.0F;
    /**
     * Spacing in blocks between beam particles; a full 24-block beam yields floor(24 / 0.25) + 1 =
     * 97 particles.
     */
    private static final double PARTICLE_STEP = 0.25D;
    /**
     * Matched by substring against the entity type's namespace and the owning mod's display name,
     * so a short entry such as "man" or "jar" also matches any longer name that contains it.
     */
    private static final String[] HORROR_KEYWORDS = new String[]{
            "dweller", "from_the_caves", "fromthecaves", "from-the-caves",
            "man", "from_the_fog", "fromthefog", "from-the-fog", "herobrine",
            "broken_script", "brokenscript", "broken-script",
            "no_moon", "nomoon", "no-moon", "nomoon.jar", "jar", "moon",
            "void", "anomaly", "anomalies", "corrupt",
            "stalker", "hunter", "hell"
    };

    public RodOfLightItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(stack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.rod_of_light.description_0"));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // While the cooldown is active the use passes without a beam, damage or cooldown reset.
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19098_(stack);

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(MAX_RANGE));

        BlockHitResult blockHit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Squared distances are compared directly; a miss counts as infinitely far, so any entity
        // hit wins over it.
        double blockDist2 = blockHit.m_6662_() == HitResult.Type.MISS ? Double.POSITIVE_INFINITY : blockHit.m_82450_().m_82557_(eye);

        EntityHitResult entityHit = findEntityHit(level, player, eye, end, e -> e.m_6087_() && e != player);
        double entityDist2 = entityHit == null ? Double.POSITIVE_INFINITY : entityHit.m_82450_().m_82557_(eye);

        Vec3 impactPoint;
        boolean hitEntity;
        // The strict comparison sends ties to the block. Example: a wall 10 blocks away (100) and
        // a mob 6 away (36) picks the mob, while a mob 12 away behind that wall (144) loses to the
        // wall.
        if (entityDist2 < blockDist2) {
            impactPoint = entityHit.m_82450_(); hitEntity = true;
        } else if (blockHit.m_6662_() != HitResult.Type.MISS) {
            impactPoint = blockHit.m_82450_(); hitEntity = false;
        } else {
            // With nothing hit, the beam is drawn to full range and no block or entity effect
            // runs.
            impactPoint = end; hitEntity = false;
        }

        // Set on both sides, so the client's own cooldown check at the top also stops repeat use
        // there.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        spawnBeamParticles(level, eye, impactPoint);

        // Damage, sounds, messages and block changes happen only on the server; the cast relies on
        // a non-client Level being a ServerLevel.
        if (!level.f_46443_) {
            ServerLevel s = (ServerLevel) level;
            // When the entity lost to a closer block, hitEntity is false and the block branch
            // below runs instead.
            if (hitEntity && entityHit != null && entityHit.m_82443_() != null) {
                Entity target = entityHit.m_82443_();
                if (isHorrorDwellerEntity(target)) {
                    // Looked up by name in the sound registry; if the lookup returns null, the
                    // smite still proceeds without sound.
                    SoundEvent bell = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.bell.use"));
                    if (bell != null) s.m_5594_(null, target.m_20183_(), bell, SoundSource.PLAYERS, 1.0F, 1.0F);
                    player.m_5661_(Component.m_237113_("The dwellers in darkness shall be cast out."), false);
                    forceBypassSmite(s, target);
                } else {
                    DamageSource src = s.m_269111_().m_269425_();
                    target.m_6469_(src, DAMAGE);
                }
            } else if (blockHit.m_6662_() != HitResult.Type.MISS) {
                handleBlockInteraction(s, blockHit);
            }
        }

        player.m_146850_(GameEvent.f_223697_);
        player.m_6674_(hand);
        // Returns success on the client and consume on the server.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    private static void spawnBeamParticles(Level level, Vec3 start, Vec3 end) {
        Vec3 dir = end.m_82546_(start); double len = dir.m_82553_();
        // A zero-length beam would divide by zero when the direction is normalised, so nothing is
        // drawn.
        if (len <= 1.0E-6) return;
        // The unit direction is scaled to PARTICLE_STEP, so point i sits i * 0.25 blocks from
        // start; the loop includes i == count, so the last point lies within one step of the end.
        Vec3 step = dir.m_82490_((1.0D / len) * PARTICLE_STEP);
        int count = Mth.m_14107_(len / PARTICLE_STEP);
        for (int i = 0; i <= count; i++) {
            Vec3 p = start.m_82549_(step.m_82490_(i));
            // On the server, particles are broadcast with count 1 and no spread or speed; on the
            // client they are added locally.
            if (level instanceof ServerLevel s) {
                s.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
            } else {
                level.m_7106_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 0, 0, 0);
            }
        }
    }

    @Nullable
    private static EntityHitResult findEntityHit(Level level, Entity shooter, Vec3 start, Vec3 end, Predicate<Entity> predicate) {
        // The search box spans start to end and is grown by 1 block on every side. ProjectileUtil
        // then keeps entities whose boxes the segment crosses and that pass the predicate,
        // returning the nearest one or null.
        AABB aabb = new AABB(start, end).m_82400_(1.0);
        return ProjectileUtil.m_37304_(level, shooter, start, end, aabb, predicate);
    }

    private static void handleBlockInteraction(ServerLevel level, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        Direction face = hit.m_82434_();
        BlockState state = level.m_8055_(pos);

        // A campfire that has the lit property, is unlit and is not waterlogged gets lit, and the
        // method stops there; a lit or waterlogged campfire falls through to the fire placement
        // checks.
        if (state.m_60734_() instanceof CampfireBlock) {
            boolean hasLit = state.m_61138_(CampfireBlock.f_51227_);
            boolean isLit = hasLit && state.m_61143_(CampfireBlock.f_51227_);
            boolean waterlogged = state.m_61138_(CampfireBlock.f_51229_) && state.m_61143_(CampfireBlock.f_51229_);
            if (hasLit && !isLit && !waterlogged) {
                level.m_7731_(pos, state.m_61124_(CampfireBlock.f_51227_, true), 11);
                level.m_5898_(null, 1009, pos, 0); level.m_142346_(null, GameEvent.f_157792_, pos);
                return;
            }
        }

        // Fire goes into the neighbour on the struck face, but only when that space is empty and
        // the struck block is flammable from that face.
        BlockPos firePos = pos.m_121945_(face);
        if (level.m_46859_(firePos) && state.isFlammable(level, pos, face)) {
            level.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 11);
            level.m_142346_(null, GameEvent.f_157797_, firePos);
            return;
        }

        if (face == Direction.UP && level.m_46859_(pos.m_7494_()) && state.isFlammable(level, pos, Direction.UP)) {
            level.m_7731_(pos.m_7494_(), Blocks.f_50083_.m_49966_(), 11);
            level.m_142346_(null, GameEvent.f_157797_, pos.m_7494_());
        }
    }

    // Matches entities whose mod namespace or mod display name contains one of the keywords
    private static boolean isHorrorDwellerEntity(Entity target) {
        // Entity types without a registry key never match.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        if (id == null) return false;
        String ns = id.m_135827_().toLowerCase(Locale.ROOT);
        // When no loaded mod has the namespace as its id, the display name is empty and only the
        // namespace test can match.
        String modName = ModList.get().getModContainerById(ns)
                .map(c -> c.getModInfo().getDisplayName().toLowerCase(Locale.ROOT))
                .orElse("");
        for (String key : HORROR_KEYWORDS) {
            String k = key.toLowerCase(Locale.ROOT);
            if (ns.contains(k) || modName.contains(k)) return true;
        }
        return false;
    }

    /**
     * Escalates until the entity is gone: health is set to 0, then a 1,000,000-point hit lands,
     * then the entity is removed with the KILLED reason if it still counts as alive, and finally
     * it is discarded if it is still alive and not removed. Non-living entities are simply
     * discarded.
     */
    private static void forceBypassSmite(ServerLevel level, Entity target) {
        try {
            if (target instanceof LivingEntity le) {
                le.m_21153_(0.0F);
                le.m_6469_(level.m_269111_().m_269341_(), 1.0E6F);
                if (le.m_6084_()) {
                    le.m_142687_(Entity.RemovalReason.KILLED);
                    if (!le.m_213877_() && le.m_6084_()) {
                        le.m_146870_();
                    }
                }
            } else {
                target.m_146870_();
            }
        } catch (Throwable t) {
            try { target.m_146870_(); } catch (Throwable ignored) {}
        }
    }
}
