package net.mcreator.thedulling;

import net.mcreator.thedulling.item.PraetorItem;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PraetorChestplateAbilities {

    /**
     * Resolved from the sound registry at play time; if no sound is registered under this id, the
     * deflect plays only particles.
     */
    private static final ResourceLocation DEFLECT_SND_ID = new ResourceLocation("thedulling", "praetordeflect");
    private static final double MELEE_KNOCKBACK_STRENGTH = 2.5;
    /**
     * The deflect roll must fall below this value, so 0.50F passes about half of the rolls in [0,
     * 1).
     */
    private static final float DEFLECT_CHANCE = 0.50F; // 50%

    /**
     * A null entity or an empty chest slot counts as not wearing the chestplate.
     */
    private static boolean isWearingPraetorChest(LivingEntity e) {
        if (e == null) return false;
        ItemStack chest = e.m_6844_(EquipmentSlot.CHEST);
        return !chest.m_41619_() && chest.m_41720_() instanceof PraetorItem.Chestplate;
    }

    // -------------------------------------------------
    // MELEE ONLY: punch-back with velocity bump
    // Fires when the wearer is hurt by a LIVING DIRECT melee attacker - NOT projectiles.
    // -------------------------------------------------
    @SubscribeEvent
    public static void onWearerHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim == null) return;
        // The knockback runs only on the logical server, which syncs the result to clients.
        if (victim.m_9236_().f_46443_) return;
        if (!isWearingPraetorChest(victim)) return;

        DamageSource src = event.getSource();
        if (src == null) return;

        Entity direct = src.m_7640_(); // exact attacker entity
        Entity attackerEnt = src.m_7639_();  // logical attacker
        if (!(attackerEnt instanceof LivingEntity)) return;

        // Melee == direct attacker is the living mob itself and NOT a Projectile.
        if (direct != attackerEnt) return;
        if (direct instanceof Projectile) return;

        // The cast is safe because of the instanceof check above.
        LivingEntity attacker = (LivingEntity) attackerEnt;

        // Knock the attacker back.
        // Direction points from attacker to victim.
        attacker.m_147240_(MELEE_KNOCKBACK_STRENGTH,
                victim.m_20185_() - attacker.m_20185_(),
                victim.m_20189_() - attacker.m_20189_());

        // Ensure clients sync the velocity change promptly
        attacker.f_19812_ = true;
    }

    // -------------------------------------------------
    // Projectiles: 50% chance to block and reflect back toward the shooter
    // -------------------------------------------------
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile proj = event.getProjectile();
        if (proj == null) return;
        // The reflect runs only on the server, so the deflect roll and the new velocity are
        // decided once.
        if (proj.m_9236_().f_46443_) return;

        HitResult hit = event.getRayTraceResult();
        // Block and miss hits are ignored; only entity hits can be deflected.
        if (hit == null || hit.m_6662_() != HitResult.Type.ENTITY) return;

        Entity hitEnt = ((EntityHitResult) hit).m_82443_();
        if (!(hitEnt instanceof LivingEntity)) return;

        LivingEntity victim = (LivingEntity) hitEnt;
        if (!isWearingPraetorChest(victim)) return;

        // Don't auto-reflect the wearer's own projectiles at themselves
        if (proj.m_19749_() == victim) return;

        // 50% chance to deflect
        if (victim.m_217043_().m_188501_() >= DEFLECT_CHANCE) return;

        // We'll reverse the shot; cancel the default impact damage.
        event.setCanceled(true);

        if (proj.m_9236_() instanceof ServerLevel sl) {
            SoundEvent snd = ForgeRegistries.SOUND_EVENTS.getValue(DEFLECT_SND_ID);
            if (snd != null) {
                sl.m_5594_(null, victim.m_20183_(), snd, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            // Six particles are spread 0.15 around a point one block above the victim's feet.
            sl.m_8767_(ParticleTypes.f_123810_,
                    victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(),
                    6, 0.15, 0.15, 0.15, 0.02);
        }

        // This runs after the effects, which need the victim position but not the projectile
        // state.
        reflectProjectile(victim, proj);
    }

    // Push the projectile outward from the defender and make the defender its owner.
    private static void reflectProjectile(LivingEntity defender, Projectile proj) {
        // Reverse current velocity to send it back along the incoming path.
        Vec3 velocity = proj.m_20184_();
        // A speed below 0.05 counts as stopped. Reversing such a vector would give a near-zero or
        // unstable direction.
        double speed = velocity.m_82553_();
        Vec3 newV;
        if (speed < 0.05) {
            // If projectile had no velocity, send it away from defender anyway.
            Vec3 away = proj.m_20182_().m_82546_(defender.m_146892_());
            // If the projectile sits at the defender's eye position, there is no usable "away"
            // vector, so the defender's look direction is reversed instead.
            if (away.m_82556_() < 1.0E-6) {
                away = defender.m_20154_().m_82490_(-1);
            }
            away = away.m_82541_();
            // A stalled projectile is relaunched at a fixed speed of 1.2.
            newV = away.m_82490_(1.2);
        } else {
            // This is the same magnitude pointing the opposite way: a velocity of (0.3, 0, 0.4)
            // with speed 0.5 becomes (-0.3, 0, -0.4).
            newV = velocity.m_82541_().m_82490_(-speed);
        }

        // Small safety: if pointing back toward defender relative to projectile, flip it.
        Vec3 toProj = proj.m_20182_().m_82546_(defender.m_146892_());
        // If the dot product with the eye-to-projectile vector is negative, the shot heads back
        // toward the defender, so it is flipped to point outward.
        if (toProj.m_82556_() > 1.0E-6 && newV.m_82526_(toProj) < 0) {
            newV = newV.m_82490_(-1);
        }

        // Nudge the projectile forward so it doesn't instantly re-hit the defender.
        proj.m_6034_(proj.m_20185_() + newV.f_82479_ * 0.1, proj.m_20186_() + Math.max(0.05, newV.f_82480_ * 0.1), proj.m_20189_() + newV.f_82481_ * 0.1);

        // Apply the new velocity and rotation, and set ownership to the defender so it can damage the original shooter.
        proj.m_20256_(newV);
        // Marks the entity so its new motion is sent to clients.
        proj.f_19812_ = true;

        // Yaw comes from the horizontal components, and pitch from the vertical part against the
        // horizontal length. Both are converted from radians to degrees.
        float yaw = (float) (Mth.m_14136_(newV.f_82479_, newV.f_82481_) * (180F / Math.PI));
        float pitch = (float) (Mth.m_14136_(newV.f_82480_, Math.sqrt(newV.f_82479_ * newV.f_82479_ + newV.f_82481_ * newV.f_82481_)) * (180F / Math.PI));
        proj.m_146922_(yaw);
        proj.m_146926_(pitch);
        // Setting the previous-tick rotation as well stops clients interpolating a spin from the
        // old heading.
        proj.f_19859_ = yaw;
        proj.f_19860_ = pitch;

        // Make it now belong to the defender.
        proj.m_5602_(defender);

        // A reflected arrow is no longer a critical one.
        if (proj instanceof AbstractArrow arrow) {
            // The arrow's critical flag is cleared.
            arrow.m_36762_(false);
        }

        // If it's a fireball, refresh its accel vector to match the new travel direction
        if (proj instanceof AbstractHurtingProjectile hp) {
            // The acceleration is set to one tenth of the new velocity in the same direction, so a
            // hurting projectile keeps flying along the reflected path.
            hp.f_36813_ = newV.f_82479_ * 0.1;
            hp.f_36814_ = newV.f_82480_ * 0.1;
            hp.f_36815_ = newV.f_82481_ * 0.1;
        }
    }
}
