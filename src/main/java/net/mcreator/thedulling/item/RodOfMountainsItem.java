/*
 * Starts a ground wave through RodOfEarthWaveManager.startMountains from the block under the
 * player, when the player stands on a solid top face, and charges mana read from the MANA_COST
 * attribute. The rod raises that attribute by 2 in either hand, rebuilding the modifier map on
 * each query on top of the parent's. All work runs on the server; the client just reports success.
 * A successful cast plays a sound, grants a 120-tick effect, starts an 80-tick cooldown and wears
 * the rod by one point.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.world.RodOfEarthWaveManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class RodOfMountainsItem extends Item {
    private static final UUID MANA_COST_UUID_MAIN = UUID.fromString("c48f1db5-2397-4f0d-a0d4-e7b55f1e3d11");
    /**
     * Separate UUIDs for the two hand slots give a rod in each hand two distinct modifiers.
     */
    private static final UUID MANA_COST_UUID_OFF = UUID.fromString("3cb2f8a7-f5d2-4d3b-a640-1fd16b07e7a2");

    public RodOfMountainsItem() {
        super(new Item.Properties().m_41503_(300).m_41497_(Rarity.RARE));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Built fresh on every call, keeping the parent's modifiers.
        ImmutableMultimap.Builder<Attribute, AttributeModifier> b = ImmutableMultimap.builder();
        b.putAll(super.m_7167_(slot));
        if (slot == EquipmentSlot.MAINHAND) {
            b.put(ThedullingModAttributes.MANA_COST.get(),
                    new AttributeModifier(MANA_COST_UUID_MAIN, "Rod of Mountains mana cost", 2.0, AttributeModifier.Operation.ADDITION));
        } else if (slot == EquipmentSlot.OFFHAND) {
            b.put(ThedullingModAttributes.MANA_COST.get(),
                    new AttributeModifier(MANA_COST_UUID_OFF, "Rod of Mountains mana cost (offhand)", 2.0, AttributeModifier.Operation.ADDITION));
        }
        return b.build();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns success without any checks, so only the server decides whether
        // anything happens.
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(stack);
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        BlockPos onPos = player.m_20183_().m_7495_();
        BlockState onState = level.m_8055_(onPos);
        // Solid means not air, holding no fluid, and with a sturdy top face, so air, water or a
        // block without a sturdy top refuses the cast.
        boolean solid = !onState.m_60795_() && onState.m_60819_().m_76178_() && onState.m_60783_(level, onPos, Direction.UP);

        // The player must also be on the ground; both failures return before any mana is spent.
        if (!solid || !player.m_20096_()) {
            return InteractionResultHolder.m_19100_(stack);
        }

        int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get())));
        // A cost of 0 skips spending. For example, a base of 0 plus one rod's 2.0 gives 2, and
        // rods in both hands give 4.
        if (manaCost > 0 && !ManaPlayerData.spendMana(serverPlayer, manaCost)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 0.6F);
        // The wave starts from onPos, the block beneath the player's feet; mana spent by this
        // point is not refunded.
        RodOfEarthWaveManager.startMountains(serverLevel, serverPlayer, onPos);

        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 0, false, true));
        player.m_36335_().m_41524_(this, 80);
        stack.m_41622_(1, player, p -> p.m_21190_(hand));
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
        return repair.m_150930_(ThedullingModItems.DULLWARK_CORE.get()) || super.m_6832_(toRepair, repair);
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.rod_of_mountains.description_0"));
    }
}
