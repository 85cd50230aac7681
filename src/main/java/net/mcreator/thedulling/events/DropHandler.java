/*
 * Adds one Incredible Core to the drops of a dying The Incredidull, but only when the damage
 * source's entity is a Player and the level is server-side; other entities get no extra drop.
 */
package net.mcreator.thedulling.events;

import net.mcreator.thedulling.entity.TheIncredidullEntity;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The annotation registers the static handler on the Forge event bus, so no manual registration is
 * needed.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DropHandler {

    /**
     * Guaranteed drops only when killed by a PLAYER.
     * - The Incredidull -> always drops Incredible Core
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Player-kill only
        if (!(event.getSource().m_7639_() instanceof Player)) return;

        LivingEntity entity = event.getEntity();
        Level level = entity.m_9236_();
        // Client-side levels return early, so the drop is only added on the server.
        if (level.f_46443_) return;

        ItemStack guaranteed = ItemStack.f_41583_;

        if (entity instanceof TheIncredidullEntity) {
            guaranteed = new ItemStack(ThedullingModItems.INCREDIBLE_CORE.get());
            // The item entity starts at the dying entity's position and joins the event's drop
            // list rather than being spawned directly.
            ItemEntity drop = new ItemEntity(level, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), guaranteed);
            event.getDrops().add(drop);
            return;
        }

    }
}
