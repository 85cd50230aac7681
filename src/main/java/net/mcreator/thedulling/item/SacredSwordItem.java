/*
 * Defines a sword that tracks charge in the same way as SacredAxeItem: onLeftClickEntity stores
 * m_36403_(0.0F) in pendingCharge, and m_7579_ consumes it, with 0.99 or more counting as full. A
 * fully charged hit calls m_5634_(1.0F) on a player. Only in a ServerLevel, with the attacker's
 * m_46803_ value at 6 or lower and no active cooldown, it then hands
 * ShadowEchoStrikeManager.scheduleEcho a delayed strike. For a player, scheduling starts a
 * cooldown of ECHO_COOLDOWN_TICKS.
 */
package net.mcreator.thedulling.item;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.thedulling.event.ShadowEchoStrikeManager;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class SacredSwordItem extends SwordItem {
    private static final int LOW_LIGHT_MAX = 6;
    /**
     * Delay passed to scheduleEcho; what happens when it expires is decided in
     * ShadowEchoStrikeManager.
     */
    private static final int ECHO_DELAY_TICKS = 20;
    private static final int ECHO_COOLDOWN_TICKS = 20; // 1 second between echo strikes
    private static final double ECHO_RATIO = 0.50; // 50% of normal attack damage
    // Server-side attack charge read before the swing resets it, consumed by the following hit.
    private final Map<Player, Float> pendingCharge = new WeakHashMap<>();

    public SacredSwordItem() {
        super(
                new Tier() {
                    public int m_6609_() {
                        return 3192;
                    }
                    public float m_6624_() {
                        return 12.0F;
                    }
                    public float m_6631_() {
                        return 7.0F;
                    }
                    public int m_6604_() {
                        return 4;
                    }
                    public int m_6601_() {
                        return 28;
                    }
                    public Ingredient m_6282_() {
                        return Ingredient.m_43927_(new ItemStack(ThedullingModItems.SACRED_BRONZE_INGOT.get()));
                    }
                },
                3,
                -2.4f,
                new Item.Properties()
        );
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The inherited handler runs first, and its result is returned unchanged from every early
        // exit below.
        boolean result = super.m_7579_(stack, target, attacker);
        Level level = attacker.m_9236_();
        if (level.f_46443_) {
            return result;
        }

        // Non-players always count as fully charged, so they skip the heal but can still schedule
        // echoes, with no cooldown limit from this code.
        boolean fullyCharged = true;
        if (attacker instanceof Player player) {
            // Removing the entry makes each stored value serve one hit; without one, the value is
            // read now.
            Float charge = pendingCharge.remove(player);
            fullyCharged = (charge != null ? charge : player.m_36403_(0.0F)) >= 0.99F;
            if (fullyCharged) {
                player.m_5634_(1.0F); // +1 HP (+half heart)
            }
        }
        // Unlike the axe, a partially charged hit gets nothing extra here.
        if (!fullyCharged) {
            return result;
        }

        // scheduleEcho takes a ServerLevel, so any other Level stops here even after the f_46443_
        // check.
        if (!(level instanceof ServerLevel serverLevel)) {
            return result;
        }

        BlockPos attackerPos = attacker.m_20183_();
        boolean dark = level.m_46803_(attackerPos) <= LOW_LIGHT_MAX;
        if (!dark) {
            return result;
        }

        // Checked after the heal, so a hit during the cooldown still heals but schedules nothing.
        if (attacker instanceof Player attackerPlayer && attackerPlayer.m_36335_().m_41519_(this)) {
            return result;
        }

        double attackDamage = attacker.m_21051_(Attributes.f_22281_) != null ? attacker.m_21051_(Attributes.f_22281_).m_22135_() : 1.0;
        // Example: an f_22281_ value of 8.0 gives 4.0; 1.0 gives 0.5, which is raised to 1.0. The
        // amount is fixed now, so later attribute changes do not alter the queued echo.
        float echoDamage = Math.max(1.0f, (float) (attackDamage * ECHO_RATIO));
        ShadowEchoStrikeManager.scheduleEcho(serverLevel, attacker, target, echoDamage, ECHO_DELAY_TICKS);
        if (attacker instanceof Player echoPlayer) {
            // The cooldown is set only after an echo was actually scheduled.
            echoPlayer.m_36335_().m_41524_(this, ECHO_COOLDOWN_TICKS);
        }
        return result;
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        if (!player.m_9236_().f_46443_) {
            pendingCharge.put(player, player.m_36403_(0.0F));
        }
        return super.onLeftClickEntity(stack, player, entity);
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        // Keep the 1HP text in step with the m_5634_(1.0F) call.
        list.add(Component.m_237113_("Heal 1HP on fully-charged hit."));
        list.add(Component.m_237113_("Also has the abilities of the Shadow Sword."));
    }
}
