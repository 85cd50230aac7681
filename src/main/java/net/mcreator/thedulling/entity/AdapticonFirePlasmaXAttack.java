/*
 * Fires the fire-mode plasma X attack: volleys of five plasma spheres, one aimed at the target and
 * four tilted diagonally to form an X. start switches the flight loop animation and fires the
 * first volley. tick, driven by AdapticonFireModeController with the elapsed tick count, fires the
 * later volleys and ends the attack.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class AdapticonFirePlasmaXAttack {
    /**
     * Offset added along both perpendicular axes before each diagonal shot is renormalized. With
     * 0.20 on each axis, a diagonal shot leans about 15.8 degrees from the center shot (atan of
     * 0.2 times root 2).
     */
    private static final double DIAGONAL_SPREAD = 0.20D;

    private AdapticonFirePlasmaXAttack() {
    }

    public static void start(TheAdapticonEntity self, ServerLevel level) {
        self.setFlightLoopAnimation("flyingshoot");
        fireVolley(self, level);
    }

    public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
        // One volley at start plus one every 5 ticks until tick 50, then the attack ends
        if (t > 0 && t % 5 == 0 && t < 50) {
            fireVolley(self, level);
        }
        // The animation is reset before endCurrentAttack clears the attack id, after which the
        // controller no longer advances the tick counter.
        if (t >= 50) {
            self.setFlightLoopAnimation("flying");
            AdapticonFireModeController.endCurrentAttack(self);
        }
    }

    private static void fireVolley(TheAdapticonEntity self, ServerLevel level) {
        LivingEntity target = self.m_5448_();
        // If the target is lost mid-attack, the volley is skipped, but the attack still runs until
        // tick 50.
        if (target == null || !target.m_6084_()) {
            return;
        }

        // Spawn point is three units along the entity's direction vector from its position, raised
        // 2.5 blocks.
        Vec3 spawn = self.m_20182_().m_82549_(self.m_20252_(1.0F).m_82490_(3.0D)).m_82520_(0.0D, 2.5D, 0.0D);
        Vec3 forward = target.m_146892_().m_82546_(spawn);
        // A target sitting on the spawn point gives a near-zero aim vector that cannot be
        // normalized, so the entity's own direction vector stands in.
        if (forward.m_82556_() <= 1.0E-6D) {
            forward = self.m_20252_(1.0F);
        }
        forward = forward.m_82541_();

        // The sound is looked up by id on every volley; if it is not registered, the volley fires
        // silently. Pitch is picked at random between 0.95 and 1.05.
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:laserpew"));
        if (sound != null) {
            level.m_6263_(null, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, sound, SoundSource.HOSTILE, 2.0F, Mth.m_216267_(self.m_217043_(), 0.95F, 1.05F));
        }

        // Build an orthonormal basis around the aim direction for the X pattern
        Vec3 worldUp = new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = forward.m_82537_(worldUp);
        // When aiming straight up or down, the cross product with world up vanishes, so the x axis
        // is used as the right vector instead.
        if (right.m_82556_() <= 1.0E-6D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        }
        right = right.m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();

        // Index 0 is the center shot. The other four take each sign combination of right and up,
        // giving the four arms of the X.
        Vec3[] dirs = new Vec3[] {
                forward,
                forward.m_82549_(right.m_82490_(DIAGONAL_SPREAD)).m_82549_(up.m_82490_(DIAGONAL_SPREAD)).m_82541_(),
                forward.m_82549_(right.m_82490_(DIAGONAL_SPREAD)).m_82549_(up.m_82490_(-DIAGONAL_SPREAD)).m_82541_(),
                forward.m_82549_(right.m_82490_(-DIAGONAL_SPREAD)).m_82549_(up.m_82490_(DIAGONAL_SPREAD)).m_82541_(),
                forward.m_82549_(right.m_82490_(-DIAGONAL_SPREAD)).m_82549_(up.m_82490_(-DIAGONAL_SPREAD)).m_82541_()
        };

        for (Vec3 dir : dirs) {
            PlasmaSphereEntity sphere = new PlasmaSphereEntity(ThedullingModEntities.PLASMA_SPHERE.get(), level);
            sphere.m_5602_(self);
            sphere.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
            sphere.shoot(dir);
            level.m_7967_(sphere);
        }
    }
}
