package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.EnergyVortexAttack;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Meteor shower that spawns Dullcubes above the area around the caster.
 * - Random intervals (5..11 ticks)
 * - Spawn ring of 8..64 blocks around the caster
 * - Spawn height: 24..56 blocks above caster, but only if the 16 blocks beneath have no collision
 * - On attack start, spawns an energy vortex at the caster's X/Z
 */
public class DemigodAttackMeteorShowerProcedure {

    // -----------------------
    // NBT / timing
    // -----------------------
    private static final String K_ATTACK            = "dg_attack";
    /**
     * Tick counter for the running attack; this procedure never increments it, so it relies on its
     * caller to advance it once per tick.
     */
    private static final String K_T                 = "dg_attack_t";
    private static final String K_NEXT_SPAWN_T      = "dg_ms_next_t";

    /**
     * The attack ends on the first call where the counter reaches 80, so spawns are scheduled only
     * for ticks below it.
     */
    private static final int DURATION_TICKS = 80;

    // Vortex attack duration + placement
    private static final int   VORTEX_DURATION_TICKS = 600; // 30s
    private static final float VORTEX_HEIGHT         = 30.0F;
    private static final float VORTEX_RADIUS         = 6.0F;

    /**
     * nextInt(7) yields 0..6, so the result is always between 5 and 11 inclusive and never zero.
     */
    private static int rollIntervalTicks(RandomSource r) {
        return 5 + r.nextInt(7); // 5..11 ticks
    }

    public static void execute(Entity entity) {
        if (entity == null) return;
        if (!(entity.level() instanceof ServerLevel level)) return;

        CompoundTag pd = entity.getPersistentData();
        RandomSource rand = level.getRandom();

        // A missing key reads as 0, which is why a fresh attack starts at tick 0.
        int t = pd.getInt(K_T);

        // On attack start: schedule first spawn + one-time vortex spawn at caster X/Z
        if (t == 0) {
            // Rolled here as well as below so the first spawn lands 5..11 ticks into the attack
            // rather than at tick 0.
            pd.putInt(K_NEXT_SPAWN_T, rollIntervalTicks(rand));
            spawnOpeningVortex(level, entity);
        }

        // attack end
        if (t >= DURATION_TICKS) {
            // Unlike the other attacks this does not set dg_last_attack; it clears its own counter
            // and schedule instead.
            pd.putInt("dg_attack", 0);
            pd.putInt(K_T, 0);
            pd.remove(K_NEXT_SPAWN_T);
            return;
        }

        // If scheduled time not initialized in this attack, do so
        int nextSpawnAt = pd.getInt(K_NEXT_SPAWN_T);
        // A zero or missing schedule means "not set yet"; a rolled interval is never zero, so this
        // cannot be confused with a real schedule.
        if (nextSpawnAt <= 0) {
            nextSpawnAt = rollIntervalTicks(rand);
            pd.putInt(K_NEXT_SPAWN_T, nextSpawnAt);
        }

        // Spawns happen only when the counter reaches the scheduled tick; a counter that skips
        // past it still fires on the next call.
        if (t < nextSpawnAt) return;

        // Try to spawn one Dullcube at eligible top position
        boolean spawned = trySpawnDullcubeMeteor(level, entity, rand);

        // Schedule next attempt regardless (so we don't spam checks)
        pd.putInt(K_NEXT_SPAWN_T, t + rollIntervalTicks(rand));

        // Plays a second burst at the caster in addition to the one at the meteor, so a successful
        // spawn is heard from both spots.
        if (spawned) {
            playFX(level, entity.blockPosition(), entity.getX(), entity.getY() + 1.0, entity.getZ());
        }
    }

    // -----------------------
    // Spawns: Vortex once per attack (anchored to caster's current X/Z, ground-snapped)
    // -----------------------

    private static void spawnOpeningVortex(ServerLevel level, Entity caster) {
        // Anchor to caster's *current* XZ, snapped to ground
        BlockPos ground = level.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.containing(caster.getX(), caster.getY(), caster.getZ())
        );
        // Centres the vortex on the block column; Y stays at the heightmap surface, the first free
        // block above the ground.
        Vec3 vortexPos = new Vec3(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5);

        net.mcreator.thedulling.EnergyVortexAttack.spawn(
                level,
                vortexPos,
                caster instanceof LivingEntity le ? le : null,
                VORTEX_DURATION_TICKS,
                VORTEX_HEIGHT,
                VORTEX_RADIUS
        );
    }

    // -----------------------
    // Spawns: Dullcube only
    // -----------------------

    private static boolean trySpawnDullcubeMeteor(ServerLevel level, Entity caster, RandomSource rand) {
        EntityType<? extends Mob> type;
        try {
            // The unchecked cast assumes the registered type creates a Mob; a lookup failure is
            // treated as "no spawn" rather than an error.
            type = (EntityType<? extends Mob>) ThedullingModEntities.DULLCUBE.get();
        } catch (Throwable t) {
            return false;
        }
        if (type == null) return false;

        int minY = level.getMinBuildHeight();
        // Keeps the top position two blocks under the build limit.
        int maxY = level.getMaxBuildHeight() - 2;

        // Up to 18 random positions per attempt; if all fail, nothing spawns and the next attempt
        // still gets scheduled.
        for (int tries = 0; tries < 18; tries++) {
            double rMin = 8.0;
            double rMax = 64.0;
            // Sampling r squared uniformly between 64 and 4096 spreads points evenly over the ring
            // area instead of bunching them near the caster.
            double r2 = (rMin * rMin) + rand.nextDouble() * (rMax * rMax - rMin * rMin);
            double r  = Math.sqrt(r2);
            double ang = rand.nextDouble() * Math.PI * 2.0;

            double ox = Math.cos(ang) * r;
            double oz = Math.sin(ang) * r;

            int bx = Mth.floor(caster.getX() + ox);
            int bz = Mth.floor(caster.getZ() + oz);

            // nextInt(33) gives 0..32, so the offset is 24..56 blocks above the caster.
            int by = Mth.floor(caster.getY()) + (24 + rand.nextInt(33));
            by = Mth.clamp(by, minY + 16, maxY);
            BlockPos top = new BlockPos(bx, by, bz);

            // Must be air at top
            if (!level.isLoaded(top) || !level.getBlockState(top).isAir()) continue;

            // Columnar check: top + 15 below must have no collision
            boolean clear = true;
            for (int i = 0; i < 16; i++) {
                BlockPos p = top.below(i);
                // Clamping to minY + 16 keeps the 16-block column above the world floor, so this
                // check fails only for low-clamped edge cases.
                if (p.getY() < minY) { clear = false; break; }
                if (!level.isLoaded(p)) { clear = false; break; }
                // Collision shape, not air, is tested, so grass, flowers and other passable blocks
                // do not block the drop.
                if (!level.getBlockState(p).getCollisionShape(level, p).isEmpty()) { clear = false; break; }
            }
            if (!clear) continue;

            Mob mob = type.create(level);
            // A null creation aborts the whole attempt instead of retrying, because every later
            // try would use the same type.
            if (mob == null) return false;

            mob.moveTo(top.getX() + 0.5, top.getY() + 0.5, top.getZ() + 0.5, rand.nextFloat() * 360.0f, 0.0f);
            // The block check covers only the column centre; this also rejects spots where the
            // mob's full hitbox overlaps blocks or entities.
            if (!level.noCollision(mob)) continue;

            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(top), MobSpawnType.EVENT, null, null);

            level.addFreshEntity(mob);
            playFX(level, top, top.getX() + 0.5, top.getY() + 0.5, top.getZ() + 0.5);
            return true;
        }

        return false;
    }

    // -----------------------
    // FX
    // -----------------------

    private static void playFX(ServerLevel level, BlockPos soundPos, double x, double y, double z) {
        // Volume above 1 widens the range at which the sound can be heard.
        level.playSound(null, soundPos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.HOSTILE, 5.0F, 0.5F);

        // small flame trail look
        level.sendParticles(ParticleTypes.FLAME, x, y, z, 24, 0.45, 0.45, 0.45, 0.06);

        // eye particles, only if the particle type is registered
        ParticleType<?> eyeType = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("thedulling", "eye"));
        // Skipped silently when the particle is not registered or not a simple type.
        if (eyeType instanceof SimpleParticleType eye) {
            level.sendParticles(eye, x, y, z, 18, 0.35, 0.35, 0.35, 0.05);
        }
    }
}
