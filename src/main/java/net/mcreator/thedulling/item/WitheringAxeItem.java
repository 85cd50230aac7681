/*
 * Defines an axe item that spends mana on right-click to fire a blue wither skull, and that adds a
 * mana-cost attribute modifier while held in the main hand. getAttributeModifiers contributes +1
 * to MANA_COST, and getCurrentManaCost reads the player's total for that attribute. m_7203_
 * charges that total through ManaPlayerData.spendMana, then spawns the skull and starts a
 * cooldown. A melee hit also passes the struck entity to a procedure, and the tooltip gains one
 * translated line.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.procedures.WitheringAxeLivingEntityIsHitWithToolProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WitheringAxeItem extends AxeItem {
    /**
     * This cooldown is applied in m_7203_ only after a skull has been spawned, so a shot refused
     * for lack of mana starts no cooldown.
     */
    private static final int COOLDOWN_TICKS = 5;


    public WitheringAxeItem() {
        super(new Tier() {
            public int m_6609_() { return 2600; }     // 耐久
            public float m_6624_() { return 4f; }     // 挖掘速度倍率
            public float m_6631_() { return 9f; }     // 攻击力加成（结合斧头基础）
            public int m_6604_() { return 0; }        // 挖掘等级（==木）
            public int m_6601_() { return 6; }        // 附魔能力
            public Ingredient m_6282_() { return Ingredient.m_151265_(); }
        }, 1f, -3f, new Item.Properties().m_41486_());
    }

    /* ---------------- 法力消耗属性 ---------------- */
    private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("a3b0d7d7-51de-4c47-9d6d-d7f9bb8d0d6d");
    /**
     * The fixed UUID gives the modifier the same identity on every call to getAttributeModifiers.
     */
    private static final AttributeModifier MANA_COST_MODIFIER =
            new AttributeModifier(MANA_COST_MODIFIER_UUID, "Withering Axe mana cost", 1.0D, AttributeModifier.Operation.ADDITION);

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        var builder = ImmutableMultimap.<Attribute, AttributeModifier>builder();
        builder.putAll(super.getAttributeModifiers(slot, stack)); // 保留原版斧的基础伤害/速度
        // Only the main-hand slot carries the cost, so holding the axe in another slot adds
        // nothing to MANA_COST.
        if (slot == EquipmentSlot.MAINHAND) {
            builder.put((Attribute) ThedullingModAttributes.MANA_COST.get(), MANA_COST_MODIFIER);
        }
        return builder.build();
    }

    private static int getCurrentManaCost(Player player) {
        // Negative totals are clamped to 0 before rounding with Mth.m_14165_. A cost of 0 makes
        // m_7203_ skip spendMana entirely.
        double totalCost = Math.max(0D, player.m_21133_((Attribute) ThedullingModAttributes.MANA_COST.get()));
        return Mth.m_14165_(totalCost);
    }

    /* ---------------- 右键：发射凋零头颅（带冷却&耗蓝） ---------------- */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The cooldown check runs on both sides before anything else, so a click within the
        // cooldown returns early without touching mana.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        if (!level.f_46443_) {
            if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19098_(stack);

            int manaCost = getCurrentManaCost(player);
            // Mana is checked and spent only on the server. If spendMana reports failure, the
            // method returns before any skull is spawned.
            if (manaCost > 0 && !ManaPlayerData.spendMana(sp, manaCost)) {
                return InteractionResultHolder.m_19100_(stack); // 蓝不足
            }

            Vec3 eye = player.m_146892_();
            Vec3 look = player.m_20154_();

            // 用构造函数生成并设置运动向量
            WitherSkull skull = new WitherSkull(level, player, look.f_82479_, look.f_82480_, look.f_82481_);
            // The constructor has already received the look vector. The position is then moved 0.6
            // along the look vector from the eyes plus 0.10 upward, and m_20256_ replaces the
            // skull's motion with 1.25 times the look vector.
            skull.m_6034_(eye.f_82479_ + look.f_82479_ * 0.6,
                    eye.f_82480_ + 0.10 + look.f_82480_ * 0.6,
                    eye.f_82481_ + look.f_82481_ * 0.6);
            skull.m_5602_(player);
            skull.m_37629_(true);                    // 蓝弹
            skull.m_20256_(look.m_82490_(1.25));     // 喷射速度

            level.m_7967_(skull);

            // 音效
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12558_, SoundSource.PLAYERS, 1.0F, 1.0F);

            // 5 刻冷却
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        }
        // This line is also reached on the client, where no mana or server-player check happens,
        // and level.f_46443_ is passed as the flag.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /* ---------------- 命中流程 & Tooltip ---------------- */
    @Override
    public boolean m_7579_(ItemStack itemstack, LivingEntity entity, LivingEntity sourceentity) {
        // The parent's hit logic runs first, and its result is returned unchanged after the
        // procedure receives the struck entity.
        boolean retval = super.m_7579_(itemstack, entity, sourceentity);
        WitheringAxeLivingEntityIsHitWithToolProcedure.execute(entity);
        return retval;
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.withering_axe.description_0"));
    }

}
