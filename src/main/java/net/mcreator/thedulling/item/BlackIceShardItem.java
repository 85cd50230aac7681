/*
 * Implements a single shard item that moves its holder between the lost_interfold dimension and
 * Level.f_46428_, and acts on nearby fluids while it lies on the ground as an item entity. On each
 * server inventory tick, a player holding it in the selected slot or the off hand, with
 * Blocks.f_152499_ at eye level, passes a 60-tick cooldown kept in the player's persistent data.
 * The player then loses the shard from the hand, arrives at the same x and z near height 200 and
 * gets a fresh effect. While dropped, onEntityItemUpdate calls freezeOrQuenchAt on up to six
 * blocks around the entity each tick.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class BlackIceShardItem extends Item {

    private static final ResourceKey<Level> LOST_INTERFOLD_DIM =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "lost_interfold"));

    /**
     * The cooldown lives in the player's persistent data, not on the stack, because the shard is
     * consumed on use; it therefore covers any shard the player holds next.
     */
    private static final String NBT_CD = "thedulling_black_ice_tp_cd";
    private static final int COOLDOWN_TICKS = 60;

    private static final int SLOW_FALLING_TICKS = 20 * 20;

    public BlackIceShardItem() {
        super(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.UNCOMMON));
    }

    @OnlyIn(Dist.CLIENT)
    public boolean m_5812_(ItemStack itemstack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(stack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.black_ice_shard.description_0"));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (level.f_46443_) return;

        if (!(entity instanceof ServerPlayer sp)) return;

        boolean holding = isSelected || sp.m_21206_().m_41720_() == this;
        if (!holding) return;

        // Checked before the cooldown, so the cooldown timestamp is only written once the player
        // is actually in the trigger block.
        if (!isHeadInPowderedSnow(sp)) return;

        long now = level.m_46467_(); // server tick
        long nextAllowed = sp.getPersistentData().m_128454_(NBT_CD);
        if (now < nextAllowed) return;
        // The cooldown is written before the target level is looked up. If that level is null, the
        // shard is kept, but the next try still waits 60 ticks.
        sp.getPersistentData().m_128356_(NBT_CD, now + COOLDOWN_TICKS);

        ResourceKey<Level> currentKey = sp.m_9236_().m_46472_();
        // Toggles between the two levels: inside lost_interfold the target is Level.f_46428_,
        // anywhere else it is lost_interfold.
        ResourceKey<Level> targetKey = (currentKey == LOST_INTERFOLD_DIM) ? Level.f_46428_ : LOST_INTERFOLD_DIM;

        ServerLevel target = sp.f_8924_.m_129880_(targetKey);
        if (target == null) return;

        consumeFromHands(sp, this);

        double tx = sp.m_20185_();
        double tz = sp.m_20189_();

        // Keeps 200 within two blocks inside the target level's m_141937_ and m_151558_ values, so
        // the arrival height stays in the world's range.
        int y = Mth.m_14045_(200, target.m_141937_() + 2, target.m_151558_() - 2);

        sp.m_8999_(target, tx, y, tz, sp.m_146908_(), sp.m_146909_());

        // Any existing f_19591_ effect is removed first so the new 400-tick one replaces it rather
        // than being merged.
        sp.m_21195_(MobEffects.f_19591_);
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19591_, SLOW_FALLING_TICKS, 0, false, false, true));
    }

    private boolean isHeadInPowderedSnow(ServerPlayer sp) {
        BlockPos eye = BlockPos.m_274561_(sp.m_20185_(), sp.m_20188_(), sp.m_20189_());
        return sp.m_9236_().m_8055_(eye).m_60713_(Blocks.f_152499_);
    }

    /**
     * The main hand is checked first, so a player holding shards in both hands loses only the main
     * hand one. m_38946_ runs only when something was removed.
     */
    private static void consumeFromHands(ServerPlayer sp, Item self) {
        boolean consumed = false;

        if (sp.m_21205_().m_41720_() == self) {
            sp.m_150109_().m_6836_(sp.m_150109_().f_35977_, ItemStack.f_41583_);
            consumed = true;
        } else if (sp.m_21206_().m_41720_() == self) {
            sp.m_150109_().f_35976_.set(0, ItemStack.f_41583_);
            consumed = true;
        }

        if (consumed) {
            sp.f_36095_.m_38946_();
        }
    }

    /**
     * Runs every tick of the dropped item but only on the server. It returns false, so the item
     * entity's normal update still runs.
     */
    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        Level level = entity.m_9236_();
        if (!level.f_46443_) {
            BlockPos pos = entity.m_20183_();

            freezeOrQuenchAt(level, pos);
            freezeOrQuenchAt(level, pos.m_7495_());

            Vec3 c = entity.m_20182_();
            // Offsets of 0.3 reach a neighbouring block only near an edge. Example: at x = 10.8,
            // +0.3 gives block 11 while -0.3 stays in block 10, the entity's own block.
            BlockPos[] neighbors = new BlockPos[]{
                    BlockPos.m_274561_(c.f_82479_ + 0.3, c.f_82480_, c.f_82481_),
                    BlockPos.m_274561_(c.f_82479_ - 0.3, c.f_82480_, c.f_82481_),
                    BlockPos.m_274561_(c.f_82479_, c.f_82480_, c.f_82481_ + 0.3),
                    BlockPos.m_274561_(c.f_82479_, c.f_82480_, c.f_82481_ - 0.3)
            };
            for (BlockPos n : neighbors) {
                freezeOrQuenchAt(level, n);
            }
        }
        return false;
    }

    /**
     * A fluid in tag f_13131_ becomes Blocks.f_50568_, and one in tag f_13132_ becomes
     * Blocks.f_50080_. The early return means at most one replacement per position per call.
     */
    private void freezeOrQuenchAt(Level level, BlockPos p) {
        BlockState st = level.m_8055_(p);

        if (st.m_60819_().m_205070_(FluidTags.f_13131_)) {
            level.m_7731_(p, Blocks.f_50568_.m_49966_(), 3);
            return;
        }
        if (st.m_60819_().m_205070_(FluidTags.f_13132_)) {
            level.m_7731_(p, Blocks.f_50080_.m_49966_(), 3);
        }
    }

}
