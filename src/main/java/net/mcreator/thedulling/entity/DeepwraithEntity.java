/*
 * Defines a hostile mob that teleports around its target, fights with a bow, a crossbow or a melee
 * weapon rolled at spawn, and can raise an offhand shield against incoming hits. Teleports start
 * when a target is first acquired in setTarget, repeat on a cooldown from baseTick for melee
 * wielders, and happen before each ranged shot. Every teleport goes through tryTeleportNearSafe,
 * which samples spots on a ring around the target and checks footing and collision. Shield logic
 * runs inside hurt through tryBlockDamage, while baseTick counts down the block, cooldown and
 * disabled timers that gate it. Two private goal classes choose ranged or melee behaviour from the
 * main-hand item, and finalizeSpawn rolls weapon, shield, armor and enchantments.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Random;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class DeepwraithEntity extends Monster {
    /**
     * Ring radius, in blocks from the target, used by teleports while no bow or crossbow is held;
     * the ranged pair below is used when one is.
     */
    private static final double MELEE_TELEPORT_MIN_DIST = 3.0D;
    private static final double MELEE_TELEPORT_MAX_DIST = 4.0D;

    private static final double RANGED_TELEPORT_MIN_DIST = 7.0D;
    private static final double RANGED_TELEPORT_MAX_DIST = 13.0D;

    /**
     * Ticks (3 seconds at 20 ticks per second) after a successful combat teleport before baseTick
     * tries again; SHIELD_DISABLE_TICKS is how long a blocked axe hit keeps the shield down.
     */
    private static final int COMBAT_TELEPORT_COOLDOWN = 60;
    private static final int SHIELD_DISABLE_TICKS = 100;

    /**
     * Shield timers, each counted down once per server tick in baseTick: the cooldown stops new
     * raises, blockTicks is how long a raised shield may stay up, and disabledTicks is the axe
     * lockout. nextCombatTeleportTick is compared against tickCount.
     */
    private int shieldCooldownTicks = 0;
    private int shieldBlockTicks = 0;
    private int shieldDisabledTicks = 0;
    private long nextCombatTeleportTick = 0L;

    /**
     * Used with the Forge spawn packet sent by getAddEntityPacket; it ignores the packet contents
     * and delegates with the registered entity type.
     */
    public DeepwraithEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.DEEPWRAITH.get(), world);
    }

    public DeepwraithEntity(EntityType<DeepwraithEntity> type, Level world) {
        super(type, world);
        // A step height of 1.6 lets it walk up a full block without jumping.
        setMaxUpStep(1.6F);
        xpReward = 30;
        setNoAi(false);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();

        // Lower numbers win. The ranged and melee goals exclude each other through their weapon
        // checks in canUse, and both claim MOVE and LOOK, so they suspend strolling and looking
        // around while a target is held.
        this.goalSelector.addGoal(1, new DeepwraithRangedWeaponGoal(this));
        this.goalSelector.addGoal(2, new DeepwraithSafeMeleeGoal(this, 1.2D));
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(6, new FloatGoal(this));

        // Targets players only with line of sight (mustSee true, mustReach false), polling about
        // once per 10 ticks on average; retaliation against any attacker has lower priority.
        this.targetSelector.addGoal(3,
                new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, null));
        this.targetSelector.addGoal(4, new HurtByTargetGoal(this));
    }

    @Override
    public MobType getMobType() {
        return MobType.UNDEFINED;
    }

    @Override
    public double getMyRidingOffset() {
        return -0.35D;
    }

    @Override
    public SoundEvent getAmbientSound() {
        // A path with no namespace resolves to the minecraft namespace, so these calls reuse the
        // vanilla phantom sounds.
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.phantom.ambient"));
    }

    @Override
    public SoundEvent getHurtSound(DamageSource source) {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.phantom.hurt"));
    }

    @Override
    public SoundEvent getDeathSound() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.phantom.death"));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Thrown potions, lingering clouds and falls deal no damage at all, and the false return
        // reports the hit as not taken. These checks come before the shield, so no shield is
        // raised for them.
        if (source.getDirectEntity() instanceof ThrownPotion || source.getDirectEntity() instanceof AreaEffectCloud) {
            return false;
        }
        if (source.is(DamageTypes.FALL)) {
            return false;
        }

        // Shield handling runs only on the server, where the timers are counted; a successful
        // block swallows the whole hit.
        if (!this.level().isClientSide() && tryBlockDamage(source, amount)) {
            return false;
        }

        return super.hurt(source, amount);
    }

    /**
     * Spawns a plain arrow aimed at the target's eyes. Crossbow shots are faster (2.8 against
     * 1.6), tighter (spread 1 against 4) and hit harder (base damage 4 against 3).
     */
    private void fireDeepwraithArrowAt(LivingEntity target, boolean crossbow) {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        Vec3 from = this.getEyePosition();
        Vec3 to = target.getEyePosition();

        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;

        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Raises the aim by a tenth of the horizontal distance to offset arrow drop: a target 10
        // blocks away is aimed 1 block higher.
        dy += horizontal * 0.1D;

        Arrow arrow = new Arrow(serverLevel, this);
        // Places the arrow at the mob's centre, just under eye height.
        arrow.setPos(this.getX(), this.getEyeY() - 0.1D, this.getZ());

        float velocity = crossbow ? 2.8F : 1.6F;
        float inaccuracy = crossbow ? 1.0F : 4.0F;

        arrow.shoot(dx, dy, dz, velocity, inaccuracy);
        arrow.setBaseDamage(crossbow ? 4.0D : 3.0D);

        serverLevel.addFreshEntity(arrow);

        // Pitch varies randomly between 0.9 and 1.1; the null player means everyone nearby hears
        // it.
        this.level().playSound(
                null,
                this.blockPosition(),
                crossbow ? SoundEvents.CROSSBOW_SHOOT : SoundEvents.SKELETON_SHOOT,
                SoundSource.HOSTILE,
                1.0F,
                0.9F + this.getRandom().nextFloat() * 0.2F
        );
    }

    @Override
    public void setTarget(@Nullable LivingEntity newTarget) {
        // The old target is read before super.setTarget, so only a change from no target to some
        // target triggers the opening teleport; switching targets or setting the same one again
        // does not.
        LivingEntity old = this.getTarget();
        super.setTarget(newTarget);

        if (newTarget != null && old == null && !this.level().isClientSide()) {
            // The opening teleport lands 7 to 13 blocks away with a bow or crossbow and 3 to 4
            // blocks away otherwise. Only success starts the 60-tick cooldown, so for a melee
            // wielder a failed attempt leaves baseTick free to retry on its next check.
            if (isHoldingRangedWeapon()) {
                if (tryTeleportNearSafe(newTarget, RANGED_TELEPORT_MIN_DIST, RANGED_TELEPORT_MAX_DIST)) {
                    this.nextCombatTeleportTick = this.tickCount + COMBAT_TELEPORT_COOLDOWN;
                }
            } else {
                if (tryTeleportNearSafe(newTarget, MELEE_TELEPORT_MIN_DIST, MELEE_TELEPORT_MAX_DIST)) {
                    this.nextCombatTeleportTick = this.tickCount + COMBAT_TELEPORT_COOLDOWN;
                }
            }
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Everything after the super call is server only; the client never counts down the shield
        // timers.
        if (this.level().isClientSide()) return;

        if (this.shieldCooldownTicks > 0) {
            this.shieldCooldownTicks--;
        }

        if (this.shieldBlockTicks > 0) {
            this.shieldBlockTicks--;
        }

        if (this.shieldDisabledTicks > 0) {
            // While disabled, any raised shield is lowered every tick.
            this.shieldDisabledTicks--;

            if (this.isBlocking()) {
                this.stopUsingItem();
            }
        }

        // Lowers the shield once its block window runs out, the offhand no longer holds a shield,
        // or it is disabled, and then waits 10 to 17 ticks before another raise is allowed.
        if (this.isBlocking() && (!hasUsableShield() || this.shieldBlockTicks <= 0 || this.shieldDisabledTicks > 0)) {
            this.stopUsingItem();
            this.shieldCooldownTicks = 10 + this.random.nextInt(8);
        }

        LivingEntity tgt = this.getTarget();
        // Melee wielders teleport back within 3 to 4 blocks of a live target whenever the cooldown
        // has passed, and a miss retries after 20 ticks instead of 60. Example: at tickCount 200 a
        // success sets the next try to 260.
        if (tgt != null && tgt.isAlive() && !isHoldingRangedWeapon()) {
            long now = this.tickCount;

            if (now >= nextCombatTeleportTick) {
                if (tryTeleportNearSafe(tgt, MELEE_TELEPORT_MIN_DIST, MELEE_TELEPORT_MAX_DIST)) {
                    nextCombatTeleportTick = now + COMBAT_TELEPORT_COOLDOWN;
                } else {
                    nextCombatTeleportTick = now + 20L;
                }
            }
        }
    }

    /**
     * Tries up to 36 random spots on a ring around the target and teleports to the first one with
     * solid footing, two clear blocks, a final distance inside the ring and no collision for the
     * mob's box. It returns false if none qualifies, and the mob stays put.
     */
    private boolean tryTeleportNearSafe(LivingEntity target, double minDist, double maxDist) {
        if (!(this.level() instanceof ServerLevel serverLevel)) return false;

        // The ring is forced to an inner radius of at least 1 and a width of at least 1: min 3 and
        // max 4 stay as given, while min 5 and max 5 become 5 to 6.
        minDist = Math.max(1.0D, minDist);
        maxDist = Math.max(minDist + 1.0D, maxDist);

        // Taken before moving, at mid-height, as the departure point for particles and sound.
        Vec3 oldPos = this.position().add(0.0D, this.getBbHeight() * 0.5D, 0.0D);

        for (int attempts = 0; attempts < 36; attempts++) {
            double angle = this.random.nextDouble() * Math.PI * 2.0D;
            double dist = minDist + this.random.nextDouble() * (maxDist - minDist);

            // Floors to whole blocks: angle 0 with dist 3.5 gives dx 3 and dz 0. The vertical
            // offset of -2 to 2, plus the -2 to 2 scan in findStandableYNear, lets the spot sit up
            // to 4 blocks above or below the target.
            int dx = Mth.floor(Math.cos(angle) * dist);
            int dz = Mth.floor(Math.sin(angle) * dist);
            int dy = this.random.nextInt(5) - 2;

            // Skips spots in the target's own column.
            if (dx == 0 && dz == 0) continue;

            BlockPos base = target.blockPosition().offset(dx, dy, dz);
            BlockPos pos = findStandableYNear(base);
            if (pos == null) continue;
            if (!isStandable(pos)) continue;

            double x = pos.getX() + 0.5D;
            double y = pos.getY();
            double z = pos.getZ() + 0.5D;

            // Rechecks against the exact block centre, since flooring and the vertical shift can
            // push a spot out of the ring; a spot 3 blocks out and 3 blocks down lies about 4.2
            // away and fails a 3-to-4 ring.
            double distToTargetSqr = target.distanceToSqr(x, y, z);
            if (distToTargetSqr < (minDist * minDist)) continue;
            if (distToTargetSqr > (maxDist * maxDist)) continue;

            // The block checks cover only two cells, so the mob's real bounding box is moved to
            // the candidate and tested for collisions there.
            AABB moved = this.getBoundingBox().move(x - this.getX(), y - this.getY(), z - this.getZ());
            if (!this.level().noCollision(this, moved)) continue;

            Vec3 newPos = new Vec3(x, y + this.getBbHeight() * 0.5D, z);

            // Effects use the saved departure point and the new mid-height point.
            spawnTeleportEffects(serverLevel, oldPos, newPos);

            this.teleportTo(x, y, z);
            // Stopping navigation drops any path that was computed from the old position.
            this.getNavigation().stop();

            if (target.isAlive()) {
                this.getLookControl().setLookAt(target, 30.0F, 30.0F);
            }

            return true;
        }

        return false;
    }

    /**
     * Sends one particle, with no spread or speed, at each end of the jump. The teleport sound
     * plays at the departure point only and is skipped when the registry has no entry for it.
     */
    private void spawnTeleportEffects(ServerLevel serverLevel, Vec3 oldPos, Vec3 newPos) {
        serverLevel.sendParticles(
                (SimpleParticleType) ThedullingModParticleTypes.EFFECT.get(),
                oldPos.x, oldPos.y, oldPos.z,
                1,
                0.0D, 0.0D, 0.0D,
                0.0D
        );

        serverLevel.sendParticles(
                (SimpleParticleType) ThedullingModParticleTypes.EFFECT.get(),
                newPos.x, newPos.y, newPos.z,
                1,
                0.0D, 0.0D, 0.0D,
                0.0D
        );

        SoundEvent sound = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(
                new ResourceLocation("thedulling:wraithteleport")
        );
        if (sound != null) {
            serverLevel.playSound(
                    null,
                    oldPos.x, oldPos.y, oldPos.z,
                    sound,
                    SoundSource.HOSTILE,
                    1.0F,
                    0.92F + this.random.nextFloat() * 0.16F
            );
        }
    }

    /**
     * Only the main hand counts; this check picks between the ranged and melee goals and decides
     * which ring a teleport uses.
     */
    private boolean isHoldingRangedWeapon() {
        Item item = this.getMainHandItem().getItem();
        return item instanceof BowItem || item instanceof CrossbowItem;
    }

    private boolean isHoldingCrossbow() {
        return this.getMainHandItem().getItem() instanceof CrossbowItem;
    }

    /**
     * Usable means a shield item in the offhand and no active axe lockout; a shield in the main
     * hand is ignored.
     */
    private boolean hasUsableShield() {
        ItemStack offhand = this.getItemBySlot(EquipmentSlot.OFFHAND);
        return this.shieldDisabledTicks <= 0
                && !offhand.isEmpty()
                && offhand.getItem() instanceof ShieldItem;
    }

    /**
     * Raises the shield or extends it so it stays up for at least the given ticks; a longer window
     * that is already running is kept.
     */
    private void raiseShield(int ticks) {
        if (!hasUsableShield() || this.shieldDisabledTicks > 0) return;

        this.shieldBlockTicks = Math.max(this.shieldBlockTicks, ticks);

        if (!this.isBlocking()) {
            this.startUsingItem(InteractionHand.OFF_HAND);
            // A shield counts as blocking only after 5 ticks of use; this raise answers a hit
            // already landing, so those ticks are taken as passed and that hit is blocked.
            if (this.getUseItem().getItem() instanceof ShieldItem) {
                this.useItemRemaining = this.getUseItem().getUseDuration() - 5;
            }
        }
    }

    /**
     * Axe lockout: lowers the shield, clears the block window and sets both the disabled timer and
     * the cooldown to at least the given ticks, so no raise happens until both run out.
     */
    private void disableShieldFor(int ticks) {
        this.stopUsingItem();

        this.shieldDisabledTicks = Math.max(this.shieldDisabledTicks, ticks);
        this.shieldBlockTicks = 0;
        this.shieldCooldownTicks = Math.max(this.shieldCooldownTicks, ticks);

        this.level().playSound(
                null,
                this.blockPosition(),
                SoundEvents.SHIELD_BREAK,
                SoundSource.HOSTILE,
                1.0F,
                0.8F + this.random.nextFloat() * 0.2F
        );
    }

    /**
     * Returns true only when, after raising, the shield is up and faces the hit. The shield item
     * then takes the damage, a living attacker gets the vanilla shield-block response, an axe may
     * disable the shield, and the block window stretches to at least 14 ticks. A false return lets
     * the hit through even if the shield was just raised.
     */
    private boolean tryBlockDamage(DamageSource source, float amount) {
        if (!canAttemptShieldBlock(source)) return false;
        if (!shouldTryShieldAgainst(source)) return false;

        // The raise lasts 20 to 27 ticks.
        raiseShield(20 + this.random.nextInt(8));

        if (this.isBlocking() && this.isDamageSourceBlocked(source)) {
            this.hurtCurrentlyUsedShield(amount);

            LivingEntity attacker = getLivingAttacker(source);
            if (attacker != null) {
                this.blockUsingShield(attacker);
                maybeDisableShieldFromBlockedAttack(source, attacker);
            }

            this.playSound(SoundEvents.SHIELD_BLOCK, 1.0F, 0.9F + this.random.nextFloat() * 0.2F);
            this.shieldBlockTicks = Math.max(this.shieldBlockTicks, 14);
            return true;
        }

        return false;
    }

    /**
     * A block is tried only with a usable shield, no cooldown, a source that does not bypass
     * shields, and a known source position in front of the mob. The position falls back from the
     * source position to the direct entity, then to the causing entity; a source with none of
     * these is never blocked.
     */
    private boolean canAttemptShieldBlock(DamageSource source) {
        if (!hasUsableShield()) return false;
        if (this.shieldCooldownTicks > 0) return false;
        if (this.shieldDisabledTicks > 0) return false;
        if (source.is(DamageTypeTags.BYPASSES_SHIELD)) return false;

        Vec3 sourcePos = source.getSourcePosition();
        if (sourcePos == null && source.getDirectEntity() != null) {
            sourcePos = source.getDirectEntity().position();
        }
        if (sourcePos == null && source.getEntity() != null) {
            sourcePos = source.getEntity().position();
        }

        if (sourcePos == null) return false;

        return isThreatInFront(sourcePos);
    }

    /**
     * Projectiles are always answered, melee hits only 35% of the time, and any other damage
     * never.
     */
    private boolean shouldTryShieldAgainst(DamageSource source) {
        boolean projectile = source.is(DamageTypeTags.IS_PROJECTILE)
                || source.getDirectEntity() instanceof Projectile;

        boolean melee = source.is(DamageTypes.MOB_ATTACK)
                || source.is(DamageTypes.PLAYER_ATTACK)
                || isDirectLivingMeleeHit(source);

        return projectile || (melee && this.random.nextFloat() < 0.35F);
    }

    /**
     * True for a hand-to-hand hit, where a living entity other than this mob delivered the damage
     * itself. Arrow hits fail this because the direct entity is the arrow.
     */
    private boolean isDirectLivingMeleeHit(DamageSource source) {
        Entity attacker = source.getEntity();
        Entity direct = source.getDirectEntity();
        return attacker instanceof LivingEntity && attacker == direct && attacker != this;
    }

    /**
     * Prefers the causing entity, so a player's arrow resolves to the player.
     */
    private LivingEntity getLivingAttacker(DamageSource source) {
        if (source.getEntity() instanceof LivingEntity living) return living;
        if (source.getDirectEntity() instanceof LivingEntity directLiving) return directLiving;
        return null;
    }

    /**
     * In front means within about 81 degrees of the look direction (a dot product above 0.15). A
     * threat at the mob's own position counts as in front, which also avoids normalising a zero
     * vector.
     */
    private boolean isThreatInFront(Vec3 threatPos) {
        Vec3 toThreat = threatPos.subtract(this.position());
        if (toThreat.lengthSqr() < 1.0E-4D) return true;

        Vec3 look = this.getViewVector(1.0F).normalize();
        return look.dot(toThreat.normalize()) > 0.15D;
    }

    /**
     * Only a direct hit from an attacker with an axe in its main hand disables the shield, for 100
     * ticks; arrows shot by someone holding an axe do not.
     */
    private void maybeDisableShieldFromBlockedAttack(DamageSource source, LivingEntity attacker) {
        if (attacker == null || source.getDirectEntity() != attacker) return;
        ItemStack weapon = attacker.getMainHandItem();
        if (!weapon.isEmpty() && weapon.getItem() instanceof AxeItem) {
            disableShieldFor(SHIELD_DISABLE_TICKS);
        }
    }

    @Nullable
    private BlockPos findStandableYNear(BlockPos start) {
        for (int dy = -2; dy <= 2; dy++) {
            BlockPos p = start.offset(0, dy, 0);
            if (isStandable(p)) return p;
        }
        return null;
    }

    /**
     * Standable means a floor with a sturdy top face and empty collision shapes in this cell and
     * the one above; taller mobs rely on the later bounding-box check.
     */
    private boolean isStandable(BlockPos pos) {
        BlockPos below = pos.below();
        BlockState floor = this.level().getBlockState(below);

        if (!floor.isFaceSturdy(this.level(), below, Direction.UP)) return false;

        BlockState at = this.level().getBlockState(pos);
        BlockState head = this.level().getBlockState(pos.above());

        return at.getCollisionShape(this.level(), pos).isEmpty()
                && head.getCollisionShape(this.level(), pos.above()).isEmpty();
    }

    @Override
    public boolean doHurtTarget(Entity victim) {
        boolean dmg = super.doHurtTarget(victim);

        if (dmg && victim instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, true, true));
        }

        return dmg;
    }

    /**
     * Keeps a bow or crossbow wielder 7 to 15 blocks from its target. It backs away when closer,
     * walks in when farther, and inside that band stands still, draws for 25 ticks with a crossbow
     * or 20 with a bow, teleports, then fires. cooldown survives stop, so restarting the goal does
     * not skip the wait between shots.
     */
    private static class DeepwraithRangedWeaponGoal extends Goal {
        private final DeepwraithEntity mob;

        /**
         * Delays the first draw by 20 ticks, since the counter drops by one each tick.
         */
        private int cooldown = 20;
        private int drawTicks = 0;
        private boolean drawing = false;

        private static final double MIN_DIST = 7.0D;
        private static final double MAX_DIST = 15.0D;

        private DeepwraithRangedWeaponGoal(DeepwraithEntity mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.mob.getTarget();
            return target != null
                    && target.isAlive()
                    && this.mob.isHoldingRangedWeapon();
        }

        @Override
        public boolean canContinueToUse() {
            // Runs exactly while canUse holds, so the goal ends as soon as the target dies or is
            // lost, or the weapon changes.
            return this.canUse();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void stop() {
            this.mob.stopUsingItem();
            this.mob.getNavigation().stop();
            this.drawing = false;
            this.drawTicks = 0;
        }

        @Override
        public void tick() {
            LivingEntity target = this.mob.getTarget();
            if (target == null || !target.isAlive()) return;

            this.mob.getLookControl().setLookAt(target, 30.0F, 30.0F);

            double distSqr = this.mob.distanceToSqr(target);
            double minSqr = MIN_DIST * MIN_DIST;
            double maxSqr = MAX_DIST * MAX_DIST;

            if (this.cooldown > 0) {
                this.cooldown--;
            }

            // While drawing, the mob stands still at any distance; the shot goes off when
            // drawTicks reaches 0.
            if (this.drawing) {
                this.mob.getNavigation().stop();

                this.drawTicks--;
                if (this.drawTicks <= 0) {
                    boolean crossbow = this.mob.isHoldingCrossbow();

                    // Moves 7 to 13 blocks from the target right before firing, then aims again;
                    // the shot is fired whether or not a spot was found.
                    this.mob.tryTeleportNearSafe(target, MIN_DIST, RANGED_TELEPORT_MAX_DIST);
                    this.mob.getLookControl().setLookAt(target, 30.0F, 30.0F);

                    this.mob.fireDeepwraithArrowAt(target, crossbow);

                    this.mob.stopUsingItem();
                    this.drawing = false;
                    // Wait between shots: 45 ticks for a crossbow and 35 for a bow, on top of the
                    // next draw time.
                    this.cooldown = crossbow ? 45 : 35;
                }
                return;
            }

            if (distSqr < minSqr) {
                // Picks a random spot up to 10 blocks horizontally and 6 vertically, away from the
                // target; if none is found, no new move is ordered this tick.
                Vec3 away = DefaultRandomPos.getPosAway(this.mob, 10, 6, target.position());
                if (away != null) {
                    this.mob.getNavigation().moveTo(away.x, away.y, away.z, 1.1D);
                }
                return;
            }

            if (distSqr > maxSqr) {
                this.mob.getNavigation().moveTo(target, 1.1D);
                return;
            }

            this.mob.getNavigation().stop();

            // A draw starts only inside the band, off cooldown and with line of sight to the
            // target.
            if (this.cooldown <= 0 && this.mob.hasLineOfSight(target)) {
                this.drawing = true;
                this.drawTicks = this.mob.isHoldingCrossbow() ? 25 : 20;
                this.mob.startUsingItem(InteractionHand.MAIN_HAND);
            }
        }
    }

    /**
     * Walks at the given speed toward the target while no ranged weapon is held, and swings once
     * every 20 ticks when in reach. It calls doHurtTarget directly, so the blindness effect
     * applies.
     */
    private static class DeepwraithSafeMeleeGoal extends Goal {
        private final DeepwraithEntity mob;
        private final double speed;
        private int attackCooldown = 0;

        private DeepwraithSafeMeleeGoal(DeepwraithEntity mob, double speed) {
            this.mob = mob;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.mob.getTarget();
            return target != null
                    && target.isAlive()
                    && !this.mob.isHoldingRangedWeapon();
        }

        @Override
        public boolean canContinueToUse() {
            return this.canUse();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            LivingEntity target = this.mob.getTarget();
            if (target == null || !target.isAlive()) return;

            this.mob.getLookControl().setLookAt(target, 30.0F, 30.0F);

            if (this.attackCooldown > 0) {
                this.attackCooldown--;
            }

            // Reach is compared with squared distance: with both widths at 0.6 it is 0.36 + 0.6 +
            // 1.5 = 2.46, about 1.57 blocks between positions.
            double reach = this.mob.getBbWidth() * this.mob.getBbWidth() + target.getBbWidth() + 1.5D;

            if (this.mob.distanceToSqr(target) <= reach) {
                this.mob.getNavigation().stop();

                if (this.attackCooldown <= 0) {
                    this.attackCooldown = 20;
                    this.mob.swing(InteractionHand.MAIN_HAND);
                    this.mob.doHurtTarget(target);
                }
            } else {
                this.mob.getNavigation().moveTo(target, this.speed);
            }
        }
    }

    /**
     * Rolls one tier for the whole set, then a piece count, then fills that many randomly chosen
     * slots; each piece may be enchanted at the tier's chance. A count of 0 leaves the mob
     * unarmored.
     */
    private void populateRandomArmor(DifficultyInstance difficulty) {
        ArmorTierChoice tier = this.pickArmorTier();

        int pieces = this.pickArmorPieceCount(tier);
        if (pieces <= 0) {
            return;
        }

        ArrayList<EquipmentSlot> slots = new ArrayList<>();
        slots.add(EquipmentSlot.HEAD);
        slots.add(EquipmentSlot.CHEST);
        slots.add(EquipmentSlot.LEGS);
        slots.add(EquipmentSlot.FEET);
        // Seeding the shuffle from the entity's random keeps the slot choice on the entity's
        // random stream.
        Collections.shuffle(slots, new Random(this.getRandom().nextLong()));

        for (int i = 0; i < pieces && i < slots.size(); i++) {
            EquipmentSlot slot = slots.get(i);
            Item armor = this.getArmorItemForSlot(tier, slot);
            if (armor != null) {
                this.setItemSlot(slot, this.maybeEnchant(new ItemStack(armor), difficulty, this.getArmorEnchantChance(tier)));
            }
        }
    }

    /**
     * Tier odds out of 100: leather 36, chainmail 28, iron 22, gold 11, diamond 3.
     */
    private ArmorTierChoice pickArmorTier() {
        int roll = this.getRandom().nextInt(100);

        if (roll < 36) return ArmorTierChoice.LEATHER;
        if (roll < 64) return ArmorTierChoice.CHAINMAIL;
        if (roll < 86) return ArmorTierChoice.IRON;
        if (roll < 97) return ArmorTierChoice.GOLD;
        return ArmorTierChoice.DIAMOND;
    }

    /**
     * Adds the tier's bonus to a roll of 0 to 99 and maps the sum to a count, where a sum of 94 or
     * more gives 0 pieces. Example: iron adds 16, so a roll of 70 becomes 86 and gives 4 pieces,
     * while a roll of 80 becomes 96 and gives none.
     */
    private int pickArmorPieceCount(ArmorTierChoice tier) {
        int roll = this.getRandom().nextInt(100);

        int base = switch (tier) {
            case LEATHER -> 0;
            case CHAINMAIL -> 8;
            case IRON -> 16;
            case GOLD -> 20;
            case DIAMOND -> 32;
        };

        roll += base;

        if (roll < 35) return 1;
        if (roll < 62) return 2;
        if (roll < 82) return 3;
        if (roll < 94) return 4;
        return 0;
    }

    /**
     * Base chance that each piece of this tier gets enchanted, passed on to maybeEnchant.
     */
    private float getArmorEnchantChance(ArmorTierChoice tier) {
        return switch (tier) {
            case LEATHER -> 0.10F;
            case CHAINMAIL -> 0.14F;
            case IRON -> 0.18F;
            case GOLD -> 0.32F;
            case DIAMOND -> 0.24F;
        };
    }

    /**
     * Maps tier and slot to the vanilla armor item; slots that are not armor give null, which the
     * caller skips.
     */
    private Item getArmorItemForSlot(ArmorTierChoice tier, EquipmentSlot slot) {
        return switch (tier) {
            case LEATHER -> switch (slot) {
                case HEAD -> Items.LEATHER_HELMET;
                case CHEST -> Items.LEATHER_CHESTPLATE;
                case LEGS -> Items.LEATHER_LEGGINGS;
                case FEET -> Items.LEATHER_BOOTS;
                default -> null;
            };
            case CHAINMAIL -> switch (slot) {
                case HEAD -> Items.CHAINMAIL_HELMET;
                case CHEST -> Items.CHAINMAIL_CHESTPLATE;
                case LEGS -> Items.CHAINMAIL_LEGGINGS;
                case FEET -> Items.CHAINMAIL_BOOTS;
                default -> null;
            };
            case IRON -> switch (slot) {
                case HEAD -> Items.IRON_HELMET;
                case CHEST -> Items.IRON_CHESTPLATE;
                case LEGS -> Items.IRON_LEGGINGS;
                case FEET -> Items.IRON_BOOTS;
                default -> null;
            };
            case GOLD -> switch (slot) {
                case HEAD -> Items.GOLDEN_HELMET;
                case CHEST -> Items.GOLDEN_CHESTPLATE;
                case LEGS -> Items.GOLDEN_LEGGINGS;
                case FEET -> Items.GOLDEN_BOOTS;
                default -> null;
            };
            case DIAMOND -> switch (slot) {
                case HEAD -> Items.DIAMOND_HELMET;
                case CHEST -> Items.DIAMOND_CHESTPLATE;
                case LEGS -> Items.DIAMOND_LEGGINGS;
                case FEET -> Items.DIAMOND_BOOTS;
                default -> null;
            };
        };
    }

    /**
     * Enchants with probability equal to chance plus 0.035 per point of effective local
     * difficulty, and a missing difficulty counts as 1.0; iron armor (0.18) at difficulty 2.0
     * gives 0.25. The level is 5 to 12 plus floor(difficulty times 3), 8% of enchanted items gain
     * 8 to 15 more, and treasure enchantments are excluded.
     */
    private ItemStack maybeEnchant(ItemStack stack, DifficultyInstance difficulty, float chance) {
        if (stack.isEmpty()) return stack;

        float localDifficulty = difficulty == null ? 1.0F : difficulty.getEffectiveDifficulty();
        if (this.getRandom().nextFloat() > chance + localDifficulty * 0.035F) {
            return stack;
        }

        int level = 5 + this.getRandom().nextInt(8) + Mth.floor(localDifficulty * 3.0F);
        if (this.getRandom().nextFloat() < 0.08F) {
            level += 8 + this.getRandom().nextInt(8);
        }

        return EnchantmentHelper.enchantItem(this.getRandom(), stack, level, false);
    }

    private enum ArmorTierChoice {
        LEATHER,
        CHAINMAIL,
        IRON,
        GOLD,
        DIAMOND
    }

    /**
     * Rolls everything once: the main-hand weapon, a 28% chance of an offhand shield (even beside
     * a bow), then armor. Drop chances are 8% for the main hand and 5% for every other slot.
     */
    private void populateDeepwraithEquipment(DifficultyInstance difficulty) {
        this.setItemSlot(EquipmentSlot.MAINHAND, makeRandomWeapon(difficulty));
        if (this.getRandom().nextFloat() < 0.28F) {
            this.setItemSlot(EquipmentSlot.OFFHAND, this.maybeEnchant(new ItemStack(Items.SHIELD), difficulty, 0.18F));
        }
        this.populateRandomArmor(difficulty);
        this.setDropChance(EquipmentSlot.MAINHAND, 0.08F);
        this.setDropChance(EquipmentSlot.OFFHAND, 0.05F);
        this.setDropChance(EquipmentSlot.HEAD, 0.05F);
        this.setDropChance(EquipmentSlot.CHEST, 0.05F);
        this.setDropChance(EquipmentSlot.LEGS, 0.05F);
        this.setDropChance(EquipmentSlot.FEET, 0.05F);
    }

    private ItemStack makeRandomWeapon(DifficultyInstance difficulty) {
        Item item;
        int rangedRoll = this.getRandom().nextInt(100);
        // Main-hand odds: bow 14%, crossbow 8%, melee weapon 78%. This item then decides between
        // the ranged and melee goals for as long as it is held.
        if (rangedRoll < 14) {
            item = Items.BOW;
        } else if (rangedRoll < 22) {
            item = Items.CROSSBOW;
        } else {
            item = this.pickWeightedWeapon();
        }
        return this.maybeEnchant(new ItemStack(item), difficulty, 0.30F);
    }

    /**
     * Material odds out of 100: stone 42, iron 36, gold 16, diamond 6, then an even split between
     * the sword and the axe of that material.
     */
    private Item pickWeightedWeapon() {
        int materialRoll = this.getRandom().nextInt(100);
        Item sword;
        Item axe;
        if (materialRoll < 42) {
            sword = Items.STONE_SWORD;
            axe = Items.STONE_AXE;
        } else if (materialRoll < 78) {
            sword = Items.IRON_SWORD;
            axe = Items.IRON_AXE;
        } else if (materialRoll < 94) {
            sword = Items.GOLDEN_SWORD;
            axe = Items.GOLDEN_AXE;
        } else {
            sword = Items.DIAMOND_SWORD;
            axe = Items.DIAMOND_AXE;
        }
        return this.getRandom().nextBoolean() ? sword : axe;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty,
            MobSpawnType reason, @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
        // Gear is rolled after the base spawn setup and only here, so a mob created without
        // finalizeSpawn gets no gear from this class.
        SpawnGroupData data = super.finalizeSpawn(world, difficulty, reason, livingdata, tag);
        this.populateDeepwraithEquipment(difficulty);
        return data;
    }

    public static void init() {
        // Registers spawning on the ground at the motion-blocking surface, ignoring leaves; a spot
        // qualifies only outside Peaceful, when dark enough for monsters, and when the generic mob
        // rules pass.
        SpawnPlacements.register(
                ThedullingModEntities.DEEPWRAITH.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, world, reason, pos, random) ->
                        (world.getDifficulty() != Difficulty.PEACEFUL)
                                && Monster.isDarkEnoughToSpawn(world, pos, random)
                                && Mob.checkMobSpawnRules(entityType, world, reason, pos, random)
        );
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Base stats: 20 health, 2 attack damage before weapon bonuses, half knockback resistance,
        // and a 24-block follow range that limits targeting and pathing.
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.MAX_HEALTH, 20D)
                .add(Attributes.ARMOR, 0D)
                .add(Attributes.ATTACK_DAMAGE, 2D)
                .add(Attributes.FOLLOW_RANGE, 24D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5D)
                .add(Attributes.ATTACK_KNOCKBACK, 0.1D);
    }
}
