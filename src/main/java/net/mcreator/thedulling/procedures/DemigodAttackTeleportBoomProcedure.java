package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.ShockwaveManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Attack 7 (dg_last_attack == 7)
 * 0.00s: Locks in a target (captures teleport destination from dg_ltx/dg_lty/dg_ltz)
 *        Starts a half-ring shockwave at the caster, facing the landing site
 * 3.00s: Teleports + explodes, then starts a full-ring shockwave
 * 3.25s / 3.50s: Two more full-ring shockwaves, then the attack ends
 */
public class DemigodAttackTeleportBoomProcedure {

    // NBT keys for the locked teleport destination
    private static final String K_X = "dg_a7_x";
    /**
     * Copies of the target taken at tick 0 so later changes to dg_ltx/lty/ltz do not move the
     * landing site.
     */
    private static final String K_Y = "dg_a7_y";
    private static final String K_Z = "dg_a7_z";

    // Shockwave tuning
    private static final int SHOCKWAVE_DURATION = 100;   // 5.0s expand time
    /**
     * Used for every shockwave this attack starts, the telegraph and the three after landing.
     */
    private static final float SHOCKWAVE_RADIUS = 64.0f; // max radius
    private static final float SHOCKWAVE_DAMAGE = 40.0f; // shockwave damage
    private static final int SHOCKWAVE_COLOR    = 0x00BFFF;

    /**
     * Java % keeps the sign of the dividend, e.g. -90 % 360 is -90, so adding 360 maps it into
     * 0..360.
     */
    private static float normalizeDeg(float deg) {
        float out = deg % 360f;
        if (out < 0f) out += 360f;
        return out;
    }

    // Yaw from the entity toward (tx,tz); falls back to the look direction when on top of it
    private static float rotationToward(Entity entity, double tx, double tz) {
        // Positive dx with dz zero gives atan2(dx, 0), 90 degrees; straight toward negative Z
        // gives 0.
        double dx = tx - entity.getX();
        double dz = tz - entity.getZ();

        // Within 0.001 blocks the target direction is meaningless, so the look vector decides the
        // facing.
        if ((dx * dx + dz * dz) < 1.0e-6) {
            Vec3 look = entity.getLookAngle();
            dx = look.x;
            dz = look.z;
        }

        // atan2(dx, -dz) measures yaw from negative Z, turning clockwise toward positive X.
        return normalizeDeg((float) Math.toDegrees(Math.atan2(dx, -dz)));
    }

    private static void startTeleportTelegraphShockwave(ServerLevel level, Entity entity, double tx, double tz) {
        float rotation = rotationToward(entity, tx, tz);

        // half ring facing the landing site
        ShockwaveManager.start(level, entity.position(),
                new ShockwaveManager.Settings()
                        .torusMaxRadius(SHOCKWAVE_RADIUS)
                        .ringThickness(9.0f)
                        .torusExpandTicks(SHOCKWAVE_DURATION)
                        .damage(SHOCKWAVE_DAMAGE)
                        .angleDeg(180.0f)
                        .rotationDeg(rotation)
                        .outerColor(SHOCKWAVE_COLOR)
        );
    }

    /**
     * An angle of 0 is passed for the post-landing waves, unlike the 180-degree telegraph.
     */
    private static void startPostTeleportShockwave(ServerLevel level, Entity entity) {

        // shockwave centered at the entity's current position
        ShockwaveManager.start(level, entity.position(),
                new ShockwaveManager.Settings()
                        .torusMaxRadius(SHOCKWAVE_RADIUS)
                        .ringThickness(4.0f)
                        .torusExpandTicks(SHOCKWAVE_DURATION)
                        .damage(SHOCKWAVE_DAMAGE)
                        .angleDeg(0.0f)
                        .rotationDeg(0.0f)
                        .outerColor(SHOCKWAVE_COLOR)
        );
    }

    public static void execute(Entity entity) {
        if (entity == null) return;

        if (!(entity.level() instanceof ServerLevel sLevel)) return;

        CompoundTag pd = entity.getPersistentData();

        // Ticks 11..59 fall through every branch, so nothing happens between the telegraph and the
        // teleport.
        int t = pd.getInt("dg_attack_t");

        // 0) lock in target + start the telegraph shockwave facing it
        if (t == 0) {
            double tx = pd.getDouble("dg_ltx");
            double ty = pd.getDouble("dg_lty");
            double tz = pd.getDouble("dg_ltz");

            pd.putDouble(K_X, tx);
            pd.putDouble(K_Y, ty);
            pd.putDouble(K_Z, tz);

            startTeleportTelegraphShockwave(sLevel, entity, tx, tz);
        }

        // use locked target for the whole attack
        double cx = pd.getDouble(K_X);
        double cy = pd.getDouble(K_Y);
        double cz = pd.getDouble(K_Z);

        // 0.00–0.50s: telegraph
        if (t <= 10) {
            // An 18-point ring of 6 blocks, one point every 20 degrees, drawn around the landing
            // site during ticks 0..10.
            double radius = 6.0;
            int points = 18;
            for (int i = 0; i < points; i++) {
                double ang = (2.0 * Math.PI) * ((double) i / (double) points);
                double px = cx + Math.cos(ang) * radius;
                double pz = cz + Math.sin(ang) * radius;
                double py = cy + 0.25;

                sLevel.sendParticles(ParticleTypes.SONIC_BOOM, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
            }
            // Returns here so the end check below cannot run during the telegraph.
            return;
        }

        // 3.00s: TELEPORT + EXPLODE
        if (t == 60) {

            // snap to ground
            BlockPos ground = sLevel.getHeightmapPos(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.containing(cx, 0.0, cz)
            );
            // The column is looked up at Y 0 because the heightmap ignores Y; this keeps the
            // landing at least one block above the surface.
            double safeY = Math.max(cy, ground.getY() + 1.0);

            // Adding 0.5 treats the stored coordinates as block corners; an exact target is
            // shifted half a block.
            entity.teleportTo(cx + 0.5, safeY, cz + 0.5);

            sLevel.playSound(null, entity.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 5f, 0.5f);
            // The caster is passed as source; the 10-strength blast uses MOB interaction, so block
            // damage follows the mob griefing rule.
            sLevel.explode(entity, entity.getX(), entity.getY(), entity.getZ(), 10f, false, Level.ExplosionInteraction.MOB);

            // 1st shockwave after arrival
            startPostTeleportShockwave(sLevel, entity);
            return;
        }

        // 2nd + 3rd shockwaves (post-arrival)
        if (t == 65 || t == 70) {
            // Waves at ticks 65 and 70 fall 0.25 s apart after the one at tick 60.
            startPostTeleportShockwave(sLevel, entity);
        }

        // end
        if (t >= 70) {
            // Checked after the tick 70 wave so the third shockwave still fires before the attack
            // ends.
            pd.putInt("dg_attack", 0);
            pd.putInt("dg_last_attack", 7);
        }
    }
}
