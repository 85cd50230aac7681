/*
 * Finishes a leap tracked by three keys in the player's persistent data. At the end of each server
 * tick the timeout counts down, then an arming delay counts down. Once both allow it and the
 * player is on the ground, nearby mobs get an effect, particles and a sound play, fall distance is
 * reset and all three keys are cleared. If the timeout runs out first, the keys are cleared with
 * no landing effect.
 */
package net.mcreator.thedulling.event;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ProsecutingDaggerLandingEvents {
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        if (!(event.player.m_9236_() instanceof ServerLevel level))
            return;
        Player player = event.player;
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("thedulling_prosecuting_dagger_leap_active"))
            return;
        int timeout = data.m_128451_("thedulling_prosecuting_dagger_timeout");
        // A missing timeout key reads as 0, so an active flag without a timeout is cleared at
        // once. A timeout of 3 goes to 2, 1 and 0 over three ticks and is cleared on the fourth.
        if (timeout <= 0) {
            clearLeapTags(data);
            return;
        }
        data.m_128405_("thedulling_prosecuting_dagger_timeout", timeout - 1);
        int arm = data.m_128451_("thedulling_prosecuting_dagger_arm_ticks");
        // Arm ticks count down alongside the timeout, so landing is only checked once they reach
        // 0. While the player stays airborne, the timeout keeps running out.
        if (arm > 0) {
            data.m_128405_("thedulling_prosecuting_dagger_arm_ticks", arm - 1);
            return;
        }
        if (!player.m_20096_())
            return;
        AABB box = player.m_20191_().m_82400_(5.0D);
        // The box is the player's hitbox inflated by 5 on each side. Only living mobs that are not
        // allied to the player are affected.
        List<Mob> mobs = level.m_6443_(Mob.class, box, m -> m.m_6084_() && !m.m_7307_(player));
        for (Mob mob : mobs) {
            // Lasts 100 ticks at amplifier 1, which is level II.
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, true));
        }
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.1D, player.m_20189_(), 24, 0.45D, 0.08D, 0.45D, 0.02D);
        level.m_5594_((Player) null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.7F, 1.6F);
        // Clears the accumulated fall distance in the same tick the landing is detected.
        player.f_19789_ = 0.0F;
        clearLeapTags(data);
    }

    private static void clearLeapTags(CompoundTag data) {
        data.m_128473_("thedulling_prosecuting_dagger_leap_active");
        data.m_128473_("thedulling_prosecuting_dagger_arm_ticks");
        data.m_128473_("thedulling_prosecuting_dagger_timeout");
    }
}
