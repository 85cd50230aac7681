/*
 * Mana-powered beam rod. On the server, using it spends mana, starts a chaos beam for the hand in
 * use and costs one durability. Every 10 ticks of holding charges mana again, and running out
 * stops both the item use and the beam. Releasing the item also stops the beam. The cost comes
 * from the player's mana-cost attribute, which the rod raises by 1 while held in the main hand.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ChaosBeamManager;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class RodOfChaosItem extends Item {

    /**
     * A fixed id keeps the main-hand cost modifier the same modifier each time the attribute map
     * is rebuilt.
     */
    private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("7f5db8e7-0b2d-4e8d-9cfd-b3a44b4b7d61");
    /**
     * Ticks of continuous use between mana charges.
     */
    private static final int MANA_PULSE_INTERVAL = 10;

    public RodOfChaosItem() {
        // 225 durability, fire resistant, epic rarity.
        super(new Item.Properties().m_41503_(225).m_41486_().m_41497_(Rarity.EPIC));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        list.add(Component.m_237115_("item.thedulling.rod_of_chaos.description_0"));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // Keeps the default modifiers for every slot.
        builder.putAll(super.getAttributeModifiers(slot, stack));
        if (slot == EquipmentSlot.MAINHAND) {
            builder.put(
                    ThedullingModAttributes.MANA_COST.get(),
                    new AttributeModifier(
                            MANA_COST_MODIFIER_UUID,
                            "Rod of Chaos mana cost",
                            1.0D,
                            AttributeModifier.Operation.ADDITION
                    )
            );
        }
        return builder.build();
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        // No arm animation while the beam is held.
        return UseAnim.NONE;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // 72000 ticks is an hour at 20 ticks per second, so use lasts until release or a mana
        // failure.
        return 72000;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (player instanceof ServerPlayer serverPlayer) {
            // Cost is rounded up and never negative, e.g. 1.2 becomes 2.
            // The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
            int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 1.0D : 0)));
            // Too little mana fails the use before any beam starts or durability is spent.
            if (!ManaPlayerData.spendMana(serverPlayer, manaCost)) {
                return InteractionResultHolder.m_19100_(stack);
            }

            serverPlayer.m_6672_(hand);
            // The flag tells the beam manager whether the main hand started it.
            ChaosBeamManager.start(serverPlayer, hand == InteractionHand.MAIN_HAND);
            // One durability per activation, not per pulse; breaking plays the break effect for
            // the hand in use.
            stack.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
            return InteractionResultHolder.m_19096_(stack);
        }

        // The client starts using without checking mana; the server's result decides.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level world, LivingEntity livingEntity, ItemStack stack, int timeLeft) {
        if (world.m_5776_() || !(livingEntity instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // Charge mana again every pulse interval while the beam is held
        int usedTicks = m_8105_(stack) - timeLeft;
        // timeLeft counts down from 72000, so used ticks 10, 20, 30 and so on trigger a charge; 0
        // is skipped because starting the use already paid.
        if (usedTicks > 0 && (usedTicks % MANA_PULSE_INTERVAL) == 0) {
            // Uses the same off-hand adjustment as the start of use, based on the hand actually in
            // use.
            int manaCost = Mth.m_14165_(Math.max(0.0D, serverPlayer.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (serverPlayer.m_7655_() == InteractionHand.OFF_HAND && !serverPlayer.m_21205_().m_150930_(this) ? 1.0D : 0)));
            if (!ManaPlayerData.spendMana(serverPlayer, manaCost)) {
                // Stops the held use and the beam together.
                serverPlayer.m_5810_();
                ChaosBeamManager.stop(serverPlayer);
            }
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level world, LivingEntity entity, int timeLeft) {
        super.m_5551_(stack, world, entity, timeLeft);
        if (world.m_5776_() || !(entity instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // Ends the beam when the player lets go.
        ChaosBeamManager.stop(serverPlayer);
    }

    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
        // Verglasteel ingots repair it, as well as anything the base item accepts.
        return repair.m_150930_(ThedullingModItems.VERGLASTEEL_INGOT.get()) || super.m_6832_(toRepair, repair);
    }

}
