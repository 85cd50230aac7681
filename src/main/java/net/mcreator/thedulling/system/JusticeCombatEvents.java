package net.mcreator.thedulling.system;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.mcreator.thedulling.item.JusticeItem;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class JusticeCombatEvents {
   private JusticeCombatEvents() {
   }

   /**
    * Persistent-data keys that record which entity this player last struck with Justice, on
    * which game tick, and the attack charge the swing started with.
    */
   private static final String PRIMARY_TARGET_ID = "thedulling:justice_primary_target_id";
   private static final String PRIMARY_TARGET_TICK = "thedulling:justice_primary_target_tick";
   private static final String PRIMARY_TARGET_CHARGE = "thedulling:justice_primary_target_charge";

   @SubscribeEvent
   public static void onAttackEntity(AttackEntityEvent e) {
      Player p = e.getEntity();
      if (p.m_9236_().f_46443_) return;

      // Only swings made with Justice in the main hand are recorded.
      if (!(p.m_21205_().m_41720_() instanceof JusticeItem)) return;
      if (e.getTarget() instanceof LivingEntity le) {
         long now = p.m_9236_().m_46467_();
         // The entity id and the tick are stored together so the hurt handler can match a hit to
         // the swing that caused it.
         p.getPersistentData().m_128405_(PRIMARY_TARGET_ID, le.m_19879_());
         p.getPersistentData().m_128356_(PRIMARY_TARGET_TICK, now);
         // The host resets the charge before the hit lands, so it is read here as the swing starts.
         p.getPersistentData().m_128350_(PRIMARY_TARGET_CHARGE, p.m_36403_(0.0f));
      }
   }

   @SubscribeEvent
   public static void onLivingHurt(LivingHurtEvent e) {
      LivingEntity target = e.getEntity();
      if (target.m_9236_().f_46443_) return;
      if (!(target.m_9236_() instanceof ServerLevel sl)) return;

      if (!(e.getSource().m_7639_() instanceof Player p)) return;
      // Requires the player to be both the attacker and the direct source, so projectiles and
      // other indirect damage do not trigger a wave.
      if (e.getSource().m_7640_() != p) return; // direct hit only
      if (!(p.m_21205_().m_41720_() instanceof JusticeItem)) return;

      long now = sl.m_46467_();
      // The hurt event must come on the same tick as the recorded swing, and hit the same entity.
      // Other entities hurt on that tick, such as sweep victims, do not trigger a second wave or
      // Condemnation.
      if (p.getPersistentData().m_128454_(PRIMARY_TARGET_TICK) != now) return;
      if (p.getPersistentData().m_128451_(PRIMARY_TARGET_ID) != target.m_19879_()) return;

      // Trigger wave from the player's direction; a 0.999 threshold, as for a swing, needs a
      // nearly full charge.
      if (p.getPersistentData().m_128457_(PRIMARY_TARGET_CHARGE) >= 0.999f)
         JusticeSlashManager.tryStartWave((ServerLevel) p.m_9236_(), p, false);
      // Apply Condemnation to the target on melee hit
      target.m_7292_(new MobEffectInstance(
            (MobEffect) ThedullingModMobEffects.CONDEMNATION.get(),
            100, 0, false, false, true));
   }
}
