/*
 * Keeps one looping positional wind sound per FirstbornAvatarEntity on the client. At the end of
 * each client tick it walks the level's entities, starting a sound for every living avatar that
 * has none or whose last one ended, and asking sounds of dead or removed avatars to stop.
 * Afterwards, sounds whose entity id was not seen this tick are stopped and dropped. Each sound
 * tracks its avatar's position in its own tick and ends itself once a stop was requested or the
 * avatar is gone.
 */
package net.mcreator.thedulling.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(
   modid = "thedulling",
   bus = Mod.EventBusSubscriber.Bus.FORGE,
   value = {Dist.CLIENT}
)
public final class FirstbornAvatarClientSoundHandler {
   // Maps entity id to the sound currently started for that avatar; entries leave the map as soon
   // as a stop is requested.
   private static final Map<Integer, FirstbornAvatarClientSoundHandler.FirstbornWindSound> ACTIVE_SOUNDS = new HashMap<>();
   private static final ResourceLocation FIRSTBORN_WIND_SOUND = new ResourceLocation("thedulling", "firstbornwind");

   private FirstbornAvatarClientSoundHandler() {
   }

   @SubscribeEvent
   public static void onClientTick(TickEvent.ClientTickEvent event) {
      if (event.phase == TickEvent.Phase.END) {
         Minecraft mc = Minecraft.m_91087_();
         if (mc.f_91073_ == null) {
            stopAll();
         } else {
            // If the sound is not registered, nothing can play, so existing sounds are stopped.
            SoundEvent soundEvent = (SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(FIRSTBORN_WIND_SOUND);
            if (soundEvent == null) {
               stopAll();
            } else {
               // Ids of avatars found this tick, used afterwards to stop sounds whose entity left
               // the level.
               Set<Integer> seenFirstborns = new HashSet<>();
               Iterator<Entity> entityIterator = mc.f_91073_.m_104735_().iterator();

               label61:
               while(true) {
                  while(true) {
                     Entity entity;
                     do {
                        if (!entityIterator.hasNext()) {
                           Iterator<Map.Entry<Integer, FirstbornAvatarClientSoundHandler.FirstbornWindSound>> iterator = ACTIVE_SOUNDS.entrySet().iterator();

                           while(iterator.hasNext()) {
                              Map.Entry<Integer, FirstbornAvatarClientSoundHandler.FirstbornWindSound> entry = iterator.next();
                              if (!seenFirstborns.contains(entry.getKey())) {
                                 entry.getValue().requestStop();
                                 iterator.remove();
                              }
                           }
                           break label61;
                        }

                        entity = entityIterator.next();
                     } while(!(entity instanceof FirstbornAvatarEntity));

                     FirstbornAvatarEntity firstborn = (FirstbornAvatarEntity)entity;
                     int entityId = firstborn.m_19879_();
                     seenFirstborns.add(entityId);
                     FirstbornAvatarClientSoundHandler.FirstbornWindSound current = ACTIVE_SOUNDS.get(entityId);
                     if (firstborn.m_6084_() && !firstborn.m_213877_()) {
                        // A sound that ended on its own is replaced, so the loop restarts for an
                        // avatar that is still alive.
                        if (current == null || current.isEnded()) {
                           FirstbornAvatarClientSoundHandler.FirstbornWindSound replacement = new FirstbornAvatarClientSoundHandler.FirstbornWindSound(firstborn, soundEvent);
                           ACTIVE_SOUNDS.put(entityId, replacement);
                           mc.m_91106_().m_120367_(replacement);
                        }
                     } else if (current != null) {
                        current.requestStop();
                        ACTIVE_SOUNDS.remove(entityId);
                     }
                  }
               }
            }
         }
      }
   }

   // Asks every tracked sound to stop and forgets them; the actual stop happens on each sound's
   // next tick.
   private static void stopAll() {
      Iterator<FirstbornAvatarClientSoundHandler.FirstbornWindSound> iterator = ACTIVE_SOUNDS.values().iterator();

      while(iterator.hasNext()) {
         FirstbornAvatarClientSoundHandler.FirstbornWindSound sound = iterator.next();
         sound.requestStop();
      }

      ACTIVE_SOUNDS.clear();
   }

   // Sound bound to one avatar that follows it each tick and stops itself.
   private static final class FirstbornWindSound extends AbstractTickableSoundInstance {
      private final FirstbornAvatarEntity firstborn;
      private boolean requestStopFlag = false;
      private boolean ended = false;

      private FirstbornWindSound(FirstbornAvatarEntity firstborn, SoundEvent event) {
         super(event, SoundSource.HOSTILE, SoundInstance.m_235150_());
         this.firstborn = firstborn;
         this.f_119573_ = 10.0F;
         this.f_119574_ = 1.0F;
         this.f_119578_ = true;
         this.f_119579_ = 0;
         this.f_119580_ = SoundInstance.Attenuation.LINEAR;
         this.updatePos();
      }

      private void updatePos() {
         this.f_119575_ = (float)this.firstborn.m_20185_();
         // Sound is placed at the avatar's mid-height.
         this.f_119576_ = (float)(this.firstborn.m_20186_() + (double)this.firstborn.m_20206_() * 0.5D);
         this.f_119577_ = (float)this.firstborn.m_20189_();
      }

      /**
       * Once ended the sound does nothing more; a pending stop request or a dead or removed avatar
       * ends it.
       */
      public void m_7788_() {
         if (!this.ended) {
            if (!this.requestStopFlag && !this.firstborn.m_213877_() && this.firstborn.m_6084_()) {
               this.updatePos();
            } else {
               this.m_119609_();
               this.ended = true;
            }
         }
      }

      /**
       * Only sets a flag, so the stop takes effect on the sound's next tick.
       */
      private void requestStop() {
         this.requestStopFlag = true;
      }

      private boolean isEnded() {
         return this.ended;
      }
   }
}
