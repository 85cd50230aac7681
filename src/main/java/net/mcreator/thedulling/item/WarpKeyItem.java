/*
 * Gives a single-stack epic item that always glints two right-click actions, both decided on the
 * server: sneaking blinks the holder up to 16 blocks along their gaze, and otherwise their ender
 * chest opens. use hands the sneak case to tryBlink, which ray-casts for a target and passes it to
 * findFurthestSafePosition. That method walks back toward the eye and tests each candidate with
 * isAreaSafe. Only a blink that actually moved the player starts the 100-tick cooldown.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class WarpKeyItem extends Item {
    private static final int MAX_RANGE = 16;
    private static final int COOLDOWN_TICKS = 100;

    public WarpKeyItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    @OnlyIn(Dist.CLIENT)
    public boolean m_5812_(ItemStack itemstack) {
        return true;
    }

    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        list.add(Component.m_237113_("§7Sneak + Right-click to blink; Right-click to open Ender Chest"));
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client only reports success so the hand swings; blinking, menus and sounds are
        // decided on the server, where the player is a ServerPlayer.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        } else {
            ServerPlayer sp = (ServerPlayer)player;
            if (sp.m_6144_()) {
                boolean ok = tryBlink(sp);
                // A failed blink starts no cooldown and can be retried at once; both paths return
                // the same consume result.
                if (ok) {
                    sp.m_36335_().m_41524_(this, 100);
                    return InteractionResultHolder.m_19092_(stack, level.f_46443_);
                } else {
                    return InteractionResultHolder.m_19092_(stack, level.f_46443_);
                }
            } else {
                // Three-row chest menu backed by the player's own ender chest inventory, titled
                // with the vanilla ender chest key.
                MenuProvider prov = new SimpleMenuProvider((id, inv, owner) -> {
                    return ChestMenu.m_39237_(id, inv, owner.m_36327_());
                }, Component.m_237115_("container.enderchest"));
                sp.m_5893_(prov);
                level.m_5594_((Player)null, sp.m_20183_(), SoundEvents.f_11889_, SoundSource.PLAYERS, 0.8F, 1.0F);
                return InteractionResultHolder.m_19092_(stack, level.f_46443_);
            }
        }
    }

    public static boolean tryBlink(ServerPlayer sp) {
        ItemStack held = sp.m_21205_();
        if (!(held.m_41720_() instanceof WarpKeyItem)) {
            return false;
        } else if (sp.m_36335_().m_41519_(held.m_41720_())) {
            return false;
        } else {
            ServerLevel sl = sp.m_284548_();
            Vec3 eye = sp.m_146892_();
            Vec3 look = sp.m_20154_();
            Vec3 end = eye.m_82549_(look.m_82490_(16.0D));
            BlockHitResult bhr = sl.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, sp));
            // A miss aims at the full 16-block endpoint; a hit is pulled back 0.25 blocks along
            // the gaze so the target lies just in front of the struck face.
            Vec3 target = bhr.m_6662_() == HitResult.Type.MISS ? end : bhr.m_82450_().m_82549_(look.m_82490_(-0.25D));
            Vec3 best = findFurthestSafePosition(sl, sp, target, eye);
            if (best == null) {
                return false;
            } else {
                float yaw = sp.m_146908_();
                float pitch = sp.m_146909_();
                sl.m_5594_((Player)null, sp.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);
                sp.m_8999_(sl, best.f_82479_, best.f_82480_, best.f_82481_, yaw, pitch);
                // Clears fall distance built up before the move; the next sound reads the new
                // position.
                sp.m_183634_();
                sl.m_5594_((Player)null, sp.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return true;
            }
        }
    }

    /**
     * Starts at min(16, distance) from the eye and steps back 0.5 blocks while at least 0.5
     * remains, trying the floored height and one block higher; the first fitting box wins, else
     * null. Distance 3.0 tests 3.0, 2.5, 2.0, 1.5, 1.0 and 0.5.
     */
    private static Vec3 findFurthestSafePosition(ServerLevel sl, ServerPlayer sp, Vec3 target, Vec3 startEye) {
        Vec3 dir = target.m_82546_(startEye);
        double dist = dir.m_82553_();
        // A target this close gives no usable direction, and normalizing would divide by nearly
        // zero.
        if (dist < 0.001D) {
            return null;
        } else {
            dir = dir.m_82490_(1.0D / dist);
            double d = Math.min(16.0D, dist);

            while(d >= 0.5D) {
                Vec3 pos = startEye.m_82549_(dir.m_82490_(d));
                // floor(y - 1) + 1 is floor(y), snapping feet to the block grid: a sample at y
                // 70.3 gives feet 70.0, and the fallback tries 71.0.
                Vec3 feet = new Vec3(pos.f_82479_, Math.floor(pos.f_82480_ - 1.0D) + 1.0D, pos.f_82481_);
                if (isAreaSafe(sl, feet, sp)) {
                    return feet;
                }

                Vec3 feetUp = feet.m_82520_(0.0D, 1.0D, 0.0D);
                if (isAreaSafe(sl, feetUp, sp)) {
                    return feetUp;
                }

                d -= 0.5D;
            }

            return null;
        }
    }

    private static boolean isAreaSafe(ServerLevel sl, Vec3 feet, ServerPlayer sp) {
        // The box takes the player's size in their current pose, so a sneaking player is tested
        // with that shorter box, bottom-centred at feet.
        AABB box = sp.m_6972_(sp.m_20089_()).m_20384_(feet.f_82479_, feet.f_82480_, feet.f_82481_);
        return sl.m_45772_(box);
    }
}
