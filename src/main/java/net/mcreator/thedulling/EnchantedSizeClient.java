/*
 * Enlarges living entities on the client while EnchantedClientState reports them as enchanted.
 * onEntitySize scales the size and eye height already set on the event. onClientLivingTick
 * compares each entity's state with a flag in its persistent data, so m_6210_ is called only on
 * the tick that state flips.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.client.EnchantedClientState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "thedulling",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class EnchantedSizeClient {

    private static final String NBT_CLIENT_SEEN = "thedulling_enchanted_client_seen";

    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof LivingEntity le)) return;
        if (!EnchantedClientState.isEnchanted(le.m_19879_())) return;

        // Both values scale by 1.2f, so an eye height of 1.5 becomes 1.8. The lookup is keyed by
        // the entity's m_19879_ value, the same key the tick handler checks.
        event.setNewSize(event.getNewSize().m_20388_(1.2f));
        event.setNewEyeHeight(event.getNewEyeHeight() * 1.2f);
    }

    @SubscribeEvent
    public static void onClientLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity e = event.getEntity();
        if (!e.m_9236_().f_46443_) return;

        boolean enchanted = EnchantedClientState.isEnchanted(e.m_19879_());

        boolean seen = e.getPersistentData().m_128471_(NBT_CLIENT_SEEN);
        if (enchanted != seen) {
            e.getPersistentData().m_128379_(NBT_CLIENT_SEEN, enchanted);
            e.m_6210_();
        }
    }
}
