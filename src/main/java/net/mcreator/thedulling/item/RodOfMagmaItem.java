/*
 * Throws a MagmaBoulderEntity along the player's look when used from the main hand, charging mana
 * through ManaPlayerData unless the player has instant-build abilities. The held rod adds 6 to the
 * MANA_COST attribute through a cached main-hand modifier map, and use reads that attribute back
 * to size the charge. The client only pre-checks the mana. The server spends it, spawns and
 * launches the boulder, plays a sound, starts a 60-tick cooldown and wears the rod by one point.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.MagmaBoulderEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RodOfMagmaItem extends Item {
    private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("f24ac7dc-3d25-4d96-a7df-e08994596325");
    /**
     * Main-hand modifiers, built once and then shared by every stack of this item.
     */
    private static Multimap<Attribute, AttributeModifier> MAINHAND_ATTRIBUTES;

    public RodOfMagmaItem() {
        super(new Item.Properties().m_41503_(270).m_41486_().m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Built on first use: the mod's attributes are registered after its items.
        if (slot == EquipmentSlot.MAINHAND && MAINHAND_ATTRIBUTES == null) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.put((Attribute) ThedullingModAttributes.MANA_COST.get(),
                    new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Magma mana cost", 6.0,
                            AttributeModifier.Operation.ADDITION));
            MAINHAND_ATTRIBUTES = builder.build();
        }
        // Other slots fall back to the parent's modifiers.
        return slot == EquipmentSlot.MAINHAND ? MAINHAND_ATTRIBUTES : super.m_7167_(slot);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        // Only the main hand can cast; an off-hand use passes.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(itemstack);
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(itemstack);

        // The cost is the attribute value clamped at 0 and rounded up: 6.0 from this rod gives 6,
        // and 6.5 after other modifiers gives 7.
        int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_((Attribute) ThedullingModAttributes.MANA_COST.get())));
        // Checked on both sides so the client fails early without enough mana; the server checks
        // again by spending below.
        if (!player.m_150110_().f_35937_ && ManaPlayerData.getCurrentMana(player) < manaCost) {
            return InteractionResultHolder.m_19100_(itemstack);
        }

        if (!level.m_5776_()) {
            // Fails unless the player is a ServerPlayer, which spendMana takes.
            if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResultHolder.m_19100_(itemstack);

            if (!player.m_150110_().f_35937_ && !ManaPlayerData.spendMana(serverPlayer, manaCost)) {
                return InteractionResultHolder.m_19100_(itemstack);
            }

            Vec3 look = player.m_20154_();
            // The boulder starts at eye height minus 0.15 and 0.8 blocks forward along the look
            // vector.
            Vec3 spawnPos = player.m_20182_()
                    .m_82520_(0.0D, player.m_20192_() - 0.15D, 0.0D)
                    .m_82549_(look.m_82490_(0.8D));

            MagmaBoulderEntity boulder = new MagmaBoulderEntity(
                    (EntityType<MagmaBoulderEntity>) ThedullingModEntities.MAGMA_BOULDER.get(),
                    level
            );

            boulder.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                    player.m_146908_(), player.m_146909_());

            double horizontalSpeed = 1.05D;
            double verticalBoost = 0.28D;

            // The horizontal look is scaled by 1.05, while the vertical part is damped to 0.45 and
            // lifted by 0.28. Looking level gives a vertical speed of 0.28, and looking straight
            // down gives 0.28 - 0.45 = -0.17.
            Vec3 velocity = new Vec3(
                    look.f_82479_ * horizontalSpeed,
                    (look.f_82480_ * 0.45D) + verticalBoost,
                    look.f_82481_ * horizontalSpeed
            );

            boulder.m_20256_(velocity);

            level.m_7967_(boulder);

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11923_, SoundSource.PLAYERS, 1.0F, 0.5F);

            // The cooldown is set only on the server.
            player.m_36335_().m_41524_(this, 60);

            if (!player.m_150110_().f_35937_) {
                // The break callback plays the broken-item effect for the hand that was used.
                itemstack.m_41622_(1, serverPlayer, ps -> ps.m_21190_(hand));
            }
        }

        return InteractionResultHolder.m_19092_(itemstack, level.m_5776_());
    }

    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
        // Besides the parent's rule, the single item referenced here repairs the rod.
        return repair.m_150930_(Items.f_42418_) || super.m_6832_(toRepair, repair);
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.rod_of_magma.description_0"));
    }
}
