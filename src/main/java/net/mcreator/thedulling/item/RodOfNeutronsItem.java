/*
 * Handles using the Rod of Neutrons, which spends mana and starts a radiation field centred on the
 * player. A use first checks the item cooldown, then the client returns at once, while the server
 * works out and spends the mana cost. Only after mana is paid does the server start the field,
 * take one durability, set a 200-tick cooldown, count the use and play a Geiger sound. The mana
 * cost comes from the player's mana cost attribute, to which this rod adds 5 while held in the
 * main hand.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.util.RadiationFieldManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class RodOfNeutronsItem extends Item {
    /**
     * A fixed UUID gives the modifier the same identity each time the map is rebuilt. The use
     * handler adds the same 5 by hand when the rod is in the off hand.
     */
    private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("cf425f17-11c6-4e2f-92d3-7c41e29f5e7f");
    /**
     * 200 ticks is 10 seconds at 20 ticks per second.
     */
    private static final int COOLDOWN_TICKS = 200;

    public RodOfNeutronsItem() {
        super(new Item.Properties().m_41503_(238).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(itemstack, world, tooltip, flag);
        tooltip.add(Component.m_237115_("item.thedulling.rod_of_neutrons.description_0"));
    }

    /**
     * Only the main hand gets the extra mana cost, stacked on the base modifiers. Every other slot
     * returns the base map unchanged.
     */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.putAll(super.m_7167_(slot));
            builder.put(ThedullingModAttributes.MANA_COST.get(),
                    new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Neutrons mana cost", 5D, AttributeModifier.Operation.ADDITION));
            return builder.build();
        }
        return super.m_7167_(slot);
    }

    @Override
    public boolean m_6832_(ItemStack repairableInstance, ItemStack repairCandidate) {
        // Raw thorium repairs the rod, as does anything the base item accepts.
        return repairCandidate.m_150930_(ThedullingModItems.RAW_THORIUM.get()) || super.m_6832_(repairableInstance, repairCandidate);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack heldItem = player.m_21120_(hand);

        // While the cooldown runs, the use fails before any mana, durability or sound is spent.
        if (player.m_36335_().m_41519_(this))
            return InteractionResultHolder.m_19100_(heldItem);

        // The client reports success at once and leaves mana, the field and durability to the
        // server.
        if (world.m_5776_())
            return InteractionResultHolder.m_19092_(heldItem, true);

        if (player instanceof ServerPlayer serverPlayer && world instanceof ServerLevel serverLevel) {
            // The attribute total is clamped at zero and rounded up, so 5.2 costs 6 mana and a
            // negative total costs nothing.
            // The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
            int manaCost = Mth.m_14165_(Math.max(0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 5D : 0)));
            // If the main hand also holds this rod, its modifier is already in the attribute
            // total, so no extra 5 is added and the player is not charged twice. When spending
            // fails, nothing else happens and no cooldown starts.
            if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
                return InteractionResultHolder.m_19100_(heldItem);

            // The field centre sits half the player's height above the feet, so a 1.8-block-tall
            // player at y 64 gets a centre at y 64.9.
            Vec3 fieldCenter = player.m_20182_().m_82520_(0D, player.m_20206_() * 0.5D, 0D);
            RadiationFieldManager.start(serverLevel, fieldCenter);

            // One point of durability per use; if the rod breaks, the callback plays the break
            // effect for the hand that used it.
            heldItem.m_41622_(1, serverPlayer, (broken) -> broken.m_21190_(hand));
            // The cooldown is set only after a paid use, so running out of mana never locks the
            // rod.
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            player.m_36246_(Stats.f_12982_.m_12902_(this));

            // The sound is looked up by id on each use. If it is not registered, the use still
            // succeeds and simply plays no sound.
            SoundEvent geiger = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "geigercounter"));
            if (geiger != null) {
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), geiger,
                        SoundSource.PLAYERS, 1.0F, 1.0F);
            }

            return InteractionResultHolder.m_19092_(heldItem, false);
        }

        // Reached only when the player or level on the server side is not the server type.
        return InteractionResultHolder.m_19100_(heldItem);
    }
}
