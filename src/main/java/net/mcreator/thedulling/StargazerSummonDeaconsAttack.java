/*
 * Runs attack id 4 for 20 ticks. The attack summons up to two deacons next to the mob. canStart
 * refuses while any live DeaconEntity is inside an AABB built from the mob's box with 16.0, which
 * stops summons from stacking. start plays a growl and tries the first spawn, and tick tries a
 * second at attackTick 10. Each spawn picks a random column within radius 2, searches down for
 * ground, and requires two open blocks above it. It then places the deacon and points it at the
 * target, and it counts the deacon and plays effects only after the deacon is added to the level.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.DeaconEntity;
import net.mcreator.thedulling.entity.StargazerAnchoriteEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public class StargazerSummonDeaconsAttack implements StargazerAnchoriteAttack {
    public static final int ID = 4;
    private static final int DURATION_TICKS = 20;
    /**
     * Only successful spawns count. If the first attempt fails, the attempt at tick 10 still runs,
     * so one run yields zero, one or two deacons.
     */
    private int spawned = 0;
    @Override
    public int getAttackId() {
        return ID;
    }
    @Override
    public int getDurationTicks() {
        return DURATION_TICKS;
    }
    @Override
    public boolean canStart(StargazerAnchoriteEntity mob, LivingEntity target) {
        if (!(mob.m_9236_() instanceof ServerLevel level))
            return false;
        AABB scan = mob.m_20191_().m_82400_(16.0D);
        // An empty list means no living deacon is nearby. The predicate also discards null
        // entries.
        return level.m_6443_(DeaconEntity.class, scan, deacon -> deacon != null && deacon.m_6084_()).isEmpty();
    }
    @Override
    public void start(StargazerAnchoriteEntity mob, LivingEntity target) {
        spawned = 0;
        mob.m_21573_().m_26573_();
        mob.m_20256_(mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));
        playGrowl(mob);
        spawnOneDeacon(mob, target);
    }
    @Override
    public void tick(StargazerAnchoriteEntity mob, LivingEntity target, int attackTick) {
        mob.m_21573_().m_26573_();
        mob.m_20256_(mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));
        if (target != null && target.m_6084_())
            mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (attackTick == 10 && spawned < 2)
            spawnOneDeacon(mob, target);
    }
    @Override
    public void stop(StargazerAnchoriteEntity mob) {
        mob.m_21573_().m_26573_();
        mob.resetStargazerIdleAnimation();
    }
    private void playGrowl(StargazerAnchoriteEntity mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level))
            return;
        // The sound is looked up by id on each call. If it isn't registered, the method plays
        // nothing and carries on.
        SoundEvent growl = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hoardergrowl"));
        if (growl != null)
            level.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), growl, SoundSource.HOSTILE, 1.6F, 0.92F + mob.m_217043_().m_188501_() * 0.16F);
    }
    private void spawnOneDeacon(StargazerAnchoriteEntity mob, LivingEntity target) {
        if (!(mob.m_9236_() instanceof ServerLevel level))
            return;
        BlockPos spawnPos = findStandablePosNear(level, mob);
        if (spawnPos == null)
            return;
        Mob deacon = (Mob) ThedullingModEntities.DEACON.get().m_20615_(level);
        if (deacon == null)
            return;
        // Adding 0.5 on x and z centres the deacon on the block. y stays at the block's base,
        // which is one above the ground found.
        double x = spawnPos.m_123341_() + 0.5D;
        double y = spawnPos.m_123342_();
        double z = spawnPos.m_123343_() + 0.5D;
        deacon.m_7678_(x, y, z, mob.m_146908_(), 0.0F);
        deacon.m_21530_();
        if (target != null && target.m_6084_())
            deacon.m_6710_(target);
        // The fit check runs after positioning and before adding. A deacon that fails it is
        // dropped without being added or counted.
        if (!level.m_45756_(deacon, deacon.m_20191_()))
            return;
        level.m_7967_(deacon);
        spawned++;
        playSpawnFx(level, mob, x, y, z);
    }
    private static BlockPos findStandablePosNear(ServerLevel level, StargazerAnchoriteEntity mob) {
        BlockPos base = mob.m_20183_();
        // Up to 32 random tries are made. Each offset is m_188503_(5) minus 2.
        for (int attempt = 0; attempt < 32; attempt++) {
            int dx = mob.m_217043_().m_188503_(5) - 2;
            int dz = mob.m_217043_().m_188503_(5) - 2;
            // Offsets with dx² + dz² above 4 are rejected, which keeps a disk. For example, (2,0)
            // gives 4 and passes, while (2,1) gives 5 and is skipped.
            if (dx * dx + dz * dz > 4)
                continue;
            // The probe starts 3 above the mob's block. With range 8, the search covers from 3
            // above to 5 below the base, so ground on a small rise or drop can be used.
            BlockPos probe = base.m_7918_(dx, 3, dz);
            BlockPos ground = findGroundBelow(level, probe, 8);
            if (ground != null) {
                BlockPos feet = ground.m_7494_();
                BlockPos head = feet.m_7494_();
                // The block above the ground and the one above that must both pass the m_83281_
                // check on their shapes, which gives two blocks of room.
                if (level.m_8055_(feet).m_60812_(level, feet).m_83281_() && level.m_8055_(head).m_60812_(level, head).m_83281_())
                    return feet;
            }
        }
        // Reaching here after 32 failed tries means no deacon is spawned this time.
        return null;
    }
    private static BlockPos findGroundBelow(ServerLevel level, BlockPos start, int range) {
        // The scan floor is the larger of level.m_141937_() and start y minus range. For example,
        // a start at y 67 with range 8 stops at 59, unless the level value is higher.
        int minY = Math.max(level.m_141937_(), start.m_123342_() - range);
        for (int y = start.m_123342_(); y >= minY; y--) {
            BlockPos pos = new BlockPos(start.m_123341_(), y, start.m_123343_());
            // A position that fails m_46805_ ends the whole column search with null rather than
            // skipping that block.
            if (!level.m_46805_(pos))
                return null;
            BlockState state = level.m_8055_(pos);
            // The first block from the top that passes all three checks on its state and shape is
            // returned as ground.
            if (!state.m_60795_() && state.m_60819_().m_76178_() && !state.m_60812_(level, pos).m_83281_())
                return pos;
        }
        return null;
    }
    private static void playSpawnFx(ServerLevel level, StargazerAnchoriteEntity mob, double x, double y, double z) {
        SimpleParticleType particle = null;
        // Particles are spawned only if the registered entry is a SimpleParticleType. The sound
        // below plays either way.
        if (ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("thedulling:effect")) instanceof SimpleParticleType simple)
            particle = simple;
        if (particle != null)
            level.m_8767_(particle, x, y + 1.0D, z, 45, 0.45D, 0.75D, 0.45D, 0.04D);
        level.m_6263_(null, x, y, z, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 0.7F + mob.m_217043_().m_188501_() * 0.1F);
    }
}
