/*
 * Fires a spray of random projectiles from the caster toward a target position stored in its
 * persistent data under "dg_ltx", "dg_lty" and "dg_ltz". Each call while "dg_attack_t" is at most
 * 59 spawns one projectile of one of seven types, aimed with a wide random spread. Past tick 59 it
 * clears "dg_attack", stores 4 as the last attack and fires nothing.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public class DemigodAttackSprayProcedure {

    public static void execute(Entity entity) {
        if (entity == null) return;

        if (!(entity.level() instanceof ServerLevel sLevel)) return;

        RandomSource rand = sLevel.getRandom();

        CompoundTag pd = entity.getPersistentData();
        int t = pd.getInt("dg_attack_t");
        if (t > 59) {
            pd.putInt("dg_attack", 0);
            pd.putInt("dg_last_attack", 4);
            return;
        }

        // Absent keys read as 0.0, so an unset target aims toward the world origin.
        double tx = pd.getDouble("dg_ltx");
        double ty = pd.getDouble("dg_lty");
        double tz = pd.getDouble("dg_ltz");

        // Aims from the eye toward a point one block above the stored target.
        Vec3 base = new Vec3(
                tx - entity.getX(),
                (ty + 1.0) - entity.getEyeY(),
                tz - entity.getZ()
        );
        // If the target lies within 0.01 blocks of the eye, the look vector is used, so normalize
        // never gets a zero vector.
        if (base.lengthSqr() < 1.0e-4) base = entity.getLookAngle();
        base = base.normalize();

        int perTick = 1;
        for (int i = 0; i < perTick; i++) {

            // nextInt(7) gives 0 to 6; 6 falls to default, so each of the seven types has a 1 in 7
            // chance.
            int pick = rand.nextInt(7);

            EntityType<?> projType;
            switch (pick) {
                case 0 -> projType = ThedullingModEntities.DARK_ENERGY_PROJECTILE.get();
                case 1 -> projType = ThedullingModEntities.VENOM_SPIKE.get();
                case 2 -> projType = ThedullingModEntities.TORTURED_SOUL.get();
                case 3 -> projType = ThedullingModEntities.FROSTSHOT.get();
                case 4 -> projType = ThedullingModEntities.ICE_BOULDER.get();
                case 5 -> projType = ThedullingModEntities.DULLSTONE_BOULDER.get();
                default -> projType = ThedullingModEntities.MAGMA_BOULDER.get();
            }

            Entity projE = projType.create(sLevel);
            // A created entity that is not a Projectile is dropped and nothing is fired that call.
            if (projE instanceof Projectile proj) {
                proj.setOwner(entity);
                proj.moveTo(entity.getX(), entity.getEyeY() - 0.5, entity.getZ(), entity.getYRot(), entity.getXRot());

                // The jitter is added to a unit vector, so a one-sigma sideways offset of 0.6
                // turns the shot by about 31 degrees; vertical jitter is smaller.
                Vec3 dir = base.add(
                        rand.nextGaussian() * 0.6,
                        rand.nextGaussian() * 0.35,
                        rand.nextGaussian() * 0.6
                ).normalize();

                // Speed 2.2, and an inaccuracy of 22 adds the projectile's own random scatter on
                // top of the jitter.
                proj.shoot(dir.x, dir.y, dir.z, 2.2f, 22.0f);
                sLevel.addFreshEntity(proj);
            }
        }
    }
}
