/*
 * Lets a server player holding a RodOfFlyingItem in the offhand keep the ability flag f_35936_ on
 * while paying mana, and shuts the rod off for a cooldown after a hard hit or when mana runs out.
 * All state lives in the player's persistent NBT: a cooldown counter, a tick counter toward the
 * next mana charge, and a flag recording that the rod itself switched f_35936_ on. Each player
 * tick does one of three things: it counts the cooldown down, it revokes, or it grants the flag
 * and charges mana while f_35935_ is set. Revocation touches abilities only when that flag is set.
 * Players with m_7500_ or m_5833_ true are skipped entirely.
 */
package net.mcreator.thedulling.handlers;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.item.RodOfFlyingItem;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RodOfFlyingHandler {
    private static final String NBT_COOLDOWN       = "thedulling.RodOfFlyingCooldown";
    private static final String NBT_CONSUME_TICK   = "thedulling.RodOfFlyingConsumeTick";
    private static final String NBT_GRANTED_MAYFLY = "thedulling.RodOfFlyingGrantedMayfly";

    /**
     * Mana is charged once per 100 counted ticks, and the counter advances only while f_35935_ is
     * set.
     */
    private static final int CONSUME_PERIOD_TICKS  = 100;
    /**
     * For 600 ticks after a disable, every tick revokes rod flight, even if the rod is back in the
     * offhand.
     */
    private static final int DISABLE_COOLDOWN_TICKS = 600;

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent e) {
        LivingEntity le = e.getEntity();
        if (!(le instanceof ServerPlayer sp)) return;
        if (sp.m_7500_() || sp.m_5833_()) return;

        boolean holdingRod = isRodInOffhand(sp);
        boolean rodGrantedFlight = didRodGrantMayfly(sp);
        // A hit of 2.0 or more disables the rod if it is in the offhand or if a rod grant is still
        // recorded; smaller hits change nothing.
        if (e.getAmount() >= 2.0F && (holdingRod || rodGrantedFlight)) {
            setCooldown(sp, DISABLE_COOLDOWN_TICKS);
            revokeRodFlight(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Player p = e.player;
        if (!(p instanceof ServerPlayer sp)) return;
        if (sp.m_7500_() || sp.m_5833_()) return;

        int cd = getCooldown(sp);
        // Counting down here means a freshly set 600 blocks the rod for the next 600 ticks.
        if (cd > 0) {
            setCooldown(sp, cd - 1);
            revokeRodFlight(sp);
            return;
        }

        boolean holdingRod = isRodInOffhand(sp);
        if (!holdingRod) {
            revokeRodFlight(sp);
            return;
        }

        // Grants only when f_35936_ is off. If something else already turned it on, the rod flag
        // stays false and this class never revokes it.
        if (!sp.m_150110_().f_35936_) {
            sp.m_150110_().f_35936_ = true;
            sp.m_6885_();
            setRodGrantedMayfly(sp, true);
        }

        if (sp.m_150110_().f_35935_) {
            // For example, a counter of 99 becomes 100, then resets to 0 and spends 1 mana.
            int t = getConsumeTick(sp) + 1;
            if (t >= CONSUME_PERIOD_TICKS) {
                t = 0;
                boolean ok = ManaPlayerData.spendMana(sp, 1); // 1 mana per 5s
                if (!ok) {
                    setCooldown(sp, DISABLE_COOLDOWN_TICKS);
                    revokeRodFlight(sp);
                }
            }
            setConsumeTick(sp, t);
        } else {
            // Resetting here means stretches of f_35935_ shorter than 100 ticks never cost mana.
            setConsumeTick(sp, 0);
        }
    }

    private static boolean isRodInOffhand(Player p) {
        ItemStack off = p.m_21206_();
        return !off.m_41619_() && off.m_41720_() instanceof RodOfFlyingItem;
    }

    // Only takes away flight that the rod itself granted
    private static void revokeRodFlight(ServerPlayer sp) {
        if (didRodGrantMayfly(sp)) {
            if (sp.m_150110_().f_35935_) {
                sp.m_150110_().f_35935_ = false;
            }
            if (sp.m_150110_().f_35936_) {
                sp.m_150110_().f_35936_ = false;
            }
            sp.m_6885_();
            setRodGrantedMayfly(sp, false);
        }
        // The counter resets even when the rod granted nothing.
        setConsumeTick(sp, 0);
    }

    private static int getCooldown(ServerPlayer sp) {
        return sp.getPersistentData().m_128451_(NBT_COOLDOWN);
    }

    private static void setCooldown(ServerPlayer sp, int ticks) {
        sp.getPersistentData().m_128405_(NBT_COOLDOWN, Math.max(0, ticks));
    }

    private static int getConsumeTick(ServerPlayer sp) {
        return sp.getPersistentData().m_128451_(NBT_CONSUME_TICK);
    }

    private static void setConsumeTick(ServerPlayer sp, int v) {
        sp.getPersistentData().m_128405_(NBT_CONSUME_TICK, Math.max(0, v));
    }

    private static boolean didRodGrantMayfly(ServerPlayer sp) {
        return sp.getPersistentData().m_128471_(NBT_GRANTED_MAYFLY);
    }

    private static void setRodGrantedMayfly(ServerPlayer sp, boolean value) {
        sp.getPersistentData().m_128379_(NBT_GRANTED_MAYFLY, value);
    }
}
