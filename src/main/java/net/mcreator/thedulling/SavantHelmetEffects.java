/*
 * On the server, every tenth game tick, gives each monster inside a 24-block cone of 22.5 degrees
 * around the look direction of a player wearing the Savant helmet a timed status effect. Nearby
 * living entities are first filtered by category, alliance and distance, then each is tested
 * against the look vector from the player's eyes.
 */
package net.mcreator.thedulling;

import java.util.List;

import net.mcreator.thedulling.item.SavantArmorItem;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SavantHelmetEffects {

    private static final double RANGE = 24.0D;
    private static final double RANGE_SQR = RANGE * RANGE;

    // Half-angle of the cone around the player's look direction.
    private static final double HALF_ANGLE_DEG = 22.5D;
    /**
     * cos 22.5° is about 0.924; a target counts when the dot product of the unit vectors reaches
     * that value.
     */
    private static final double COS_HALF_ANGLE = Math.cos(Math.toRadians(HALF_ANGLE_DEG));

    /**
     * The effect lasts 80 ticks while scans repeat every 10, so targets kept in the cone stay
     * affected and it ends at most 80 ticks after they leave.
     */
    private static final int SLOW_DURATION_TICKS = 80;
    private static final int SLOW_AMPLIFIER = 0; // Slowness I

    private static final int SCAN_INTERVAL_TICKS = 10;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Forge fires this event at the start and end of each tick; the END check runs it once.
        if (event.phase != TickEvent.Phase.END)
            return;

        Player player = event.player;
        if (player.m_9236_().m_5776_())
            return;

        // Uses the level's game time, so every player in a level scans on the same ticks.
        if (player.m_9236_().m_46467_() % SCAN_INTERVAL_TICKS != 0)
            return;

        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        if (!(head.m_41720_() instanceof SavantArmorItem.Helmet))
            return;

        Vec3 eyePos = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();

        // The cube is only a coarse query; the squared-distance check trims it to a sphere of
        // radius 24 (576 squared) around the player's position.
        AABB box = new AABB(
                player.m_20185_() - RANGE, player.m_20186_() - RANGE, player.m_20189_() - RANGE,
                player.m_20185_() + RANGE, player.m_20186_() + RANGE, player.m_20189_() + RANGE);

        List<LivingEntity> candidates = player.m_9236_().m_6443_(
                LivingEntity.class,
                box,
                e -> {
                    if (e == null || !e.m_6084_())
                        return false;
                    if (e == player)
                        return false;

                    // Monsters only (Minecraft's monster category).
                    if (e.m_6095_().m_20674_() != MobCategory.MONSTER)
                        return false;

                    // Skip anything allied to the player.
                    if (e.m_7307_(player))
                        return false;

                    return player.m_20280_(e) <= RANGE_SQR;
                });

        for (LivingEntity target : candidates) {
            // Aims 0.1 below the target's eye height, measured from the player's eyes.
            Vec3 to = new Vec3(
                    target.m_20185_() - eyePos.f_82479_,
                    (target.m_20188_() - 0.1D) - eyePos.f_82480_,
                    target.m_20189_() - eyePos.f_82481_);

            double lenSqr = to.m_82556_();
            // Skips a target at the eye point, where no direction exists.
            if (lenSqr < 1.0e-6)
                continue;

            Vec3 dirTo = to.m_82490_(1.0D / Math.sqrt(lenSqr));
            double dot = look.m_82526_(dirTo);
            if (dot < COS_HALF_ANGLE)
                continue;

            // Slow targets inside the cone.
            target.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_,
                    SLOW_DURATION_TICKS,
                    SLOW_AMPLIFIER,
                    false,
                    true,
                    true));
        }
    }
}
