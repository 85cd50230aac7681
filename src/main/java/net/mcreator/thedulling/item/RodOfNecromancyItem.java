/*
 * Summons a pack of minions through RodOfNecromancyMinionManager.spawnBonelingPack, paid for with
 * mana from ManaPlayerData. The cost comes from the MANA_COST attribute, which this rod raises by
 * 3 in the main hand through the stack-aware getAttributeModifiers. Use runs only on the server
 * and spends the mana first, refunding it if no minion spawned. Otherwise it sets an 80-tick
 * cooldown and wears the rod by one point unless the player has instant-build abilities.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.RodOfNecromancyMinionManager;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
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

public class RodOfNecromancyItem extends Item {
    private static final UUID MANA_COST_UUID = UUID.fromString("c75e4b5d-91a4-42fb-b2a0-1e2f2fb91d24");

    public RodOfNecromancyItem() {
        super(new Item.Properties().m_41503_(150).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }

        if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
        double rawCost = player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 3.0 : 0);
        // Example: with a base of 0, the rod alone in the off hand costs 0 + 3 = 3; with rods in
        // both hands the main-hand modifier already supplies 3, so the off-hand use adds nothing.
        int cost = Mth.m_14165_(Math.max(0.0D, rawCost));

        // There is no instant-build check before spending, so every player pays the cost.
        if (!ManaPlayerData.spendMana(serverPlayer, cost)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // Mana is spent before the spawn attempt, so the refund below gives back exactly cost.
        boolean spawned = RodOfNecromancyMinionManager.spawnBonelingPack(serverLevel, serverPlayer);

        if (!spawned) {
            // Refund the mana when no minions could be spawned
            ManaPlayerData.giveMana(serverPlayer, cost);
            return InteractionResultHolder.m_19100_(stack);
        }

        // Cooldown and wear apply only after a successful spawn.
        player.m_36335_().m_41524_(this, 80);

        if (!player.m_150110_().f_35937_) {
            stack.m_41622_(1, player, p -> p.m_21190_(hand));
        }

        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
        return repair.m_150930_(Items.f_42586_) || super.m_6832_(toRepair, repair);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> original = super.getAttributeModifiers(slot, stack);

        // Other slots return the parent's map unchanged.
        if (slot != EquipmentSlot.MAINHAND) return original;

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.putAll(original);
        builder.put(ThedullingModAttributes.MANA_COST.get(),
                new AttributeModifier(MANA_COST_UUID, "Rod of Necromancy mana cost", 3.0, AttributeModifier.Operation.ADDITION));

        return builder.build();
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.rod_of_necromancy.description_0"));
    }
}
