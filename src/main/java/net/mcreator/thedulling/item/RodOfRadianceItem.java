/*
 * Handles the Rod of Radiance, which marks the spot at the player's feet and calls down a beam
 * there three seconds later. A use spends mana, then stores a pending mark in a static map keyed
 * by player UUID, draws a particle ring and takes one durability. A server-tick handler scans the
 * map at the end of each tick and fires each mark once its dimension's game time reaches the
 * trigger time. It then hands the mark to AngelicBeamManager with a 60-tick hold and removes it.
 * Because of the key, each player has at most one pending mark, and a new use replaces an unfired
 * one.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.AngelicBeamManager;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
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
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the static onServerTick handler on the mod's event bus so pending marks are processed.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public class RodOfRadianceItem extends Item {
    private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("9f2d8c91-763d-43a5-b0df-fb54b88b6b1a");
    /**
     * 60 ticks, or 3 seconds, between marking and the beam.
     */
    private static final int MARK_DELAY_TICKS = 60;
    private static final int BEAM_HOLD_TICKS = 60;
    private static final double RING_RADIUS = 1.35D;
    /**
     * 18 points around a circle of radius 1.35 places one particle every 20 degrees.
     */
    private static final int RING_POINTS = 18;
    /**
     * This map is shared by the use handler and the tick handler. A player's second use before the
     * first mark fires overwrites the entry, so only the latest mark ever triggers.
     */
    private static final Map<UUID, PendingRadianceMark> PENDING_MARKS = new HashMap<>();

    public RodOfRadianceItem() {
        super(new Item.Properties().m_41503_(225).m_41486_().m_41497_(Rarity.EPIC));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(itemstack, world, tooltip, flag);
        tooltip.add(Component.m_237115_("item.thedulling.rod_of_radiance.description_0"));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.putAll(super.getAttributeModifiers(slot, stack));
        if (slot == EquipmentSlot.MAINHAND) {
            builder.put(ThedullingModAttributes.MANA_COST.get(),
                    new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Radiance mana cost", 10D, AttributeModifier.Operation.ADDITION));
        }
        return builder.build();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack heldItem = player.m_21120_(hand);

        // There is no cooldown and no client check. On the client, the player is not a
        // ServerPlayer, so control drops to the final success return.
        if (player instanceof ServerPlayer serverPlayer) {
            // Rounded up from a total clamped at zero, so the cost is never negative.
            // The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
            int manaCost = Mth.m_14165_(Math.max(0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 10D : 0)));
            if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
                return InteractionResultHolder.m_19100_(heldItem);

            ServerLevel serverLevel = serverPlayer.m_284548_();
            // The mark stays at the player's x and z and at the bottom of the bounding box, so it
            // records the feet rather than the eyes.
            Vec3 markedPos = new Vec3(serverPlayer.m_20185_(), serverPlayer.m_20191_().f_82289_, serverPlayer.m_20189_());
            // The trigger time is the level's game time plus the delay. A use at game time 1000
            // fires on the first end-of-tick where that level's time is at least 1060.
            PENDING_MARKS.put(serverPlayer.m_20148_(),
                    new PendingRadianceMark(serverPlayer.m_20148_(), serverLevel.m_46472_(), markedPos, serverLevel.m_46467_() + MARK_DELAY_TICKS));
            spawnMarkParticles(serverLevel, serverPlayer);
            heldItem.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
            return InteractionResultHolder.m_19096_(heldItem);
        }

        return InteractionResultHolder.m_19092_(heldItem, true);
    }

    /**
     * Draws the mark ring just above the player's feet, sending one particle to each point with no
     * spread and no speed.
     */
    private static void spawnMarkParticles(ServerLevel level, Player player) {
        double centerX = player.m_20185_();
        double centerY = player.m_20191_().f_82289_ + 0.1D;
        double centerZ = player.m_20189_();
        for (int i = 0; i < RING_POINTS; i++) {
            // Step i sits at 2π·i/18 radians, so i = 0 is on the +X side and i = 9 is directly
            // opposite.
            double angle = (Math.PI * 2D * i) / RING_POINTS;
            double x = centerX + Math.cos(angle) * RING_RADIUS;
            double z = centerZ + Math.sin(angle) * RING_RADIUS;
            level.m_8767_(ParticleTypes.f_123810_, x, centerY, z, 1, 0D, 0D, 0D, 0D);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase, so each tick is handled once, and returns cheaply when
        // nothing is pending.
        if (event.phase != TickEvent.Phase.END || PENDING_MARKS.isEmpty())
            return;

        // An explicit iterator lets entries be removed during the scan without a
        // concurrent-modification error.
        Iterator<Map.Entry<UUID, PendingRadianceMark>> iterator = PENDING_MARKS.entrySet().iterator();
        while (iterator.hasNext()) {
            PendingRadianceMark mark = iterator.next().getValue();
            ServerLevel level = event.getServer().m_129880_(mark.dimension);
            // A mark whose dimension the server no longer returns is dropped without firing.
            if (level == null) {
                iterator.remove();
                continue;
            }
            // The check uses the mark's own dimension time, not another dimension's clock.
            if (level.m_46467_() < mark.triggerGameTime)
                continue;
            AngelicBeamManager.trigger(level, mark.position, BEAM_HOLD_TICKS);
            // Removal right after triggering makes each mark fire exactly once.
            iterator.remove();
        }
    }

    @Override
    public boolean m_6832_(ItemStack repairableInstance, ItemStack repairCandidate) {
        // Verglasteel ingots repair the rod, as does anything the base item accepts.
        return repairCandidate.m_150930_(ThedullingModItems.VERGLASTEEL_INGOT.get()) || super.m_6832_(repairableInstance, repairCandidate);
    }

    /**
     * Holds one pending mark: its player, its dimension, its world position and the game time it
     * fires at. All fields are set once in the constructor.
     */
    private static final class PendingRadianceMark {
        private final java.util.UUID playerId;
        private final ResourceKey<Level> dimension;
        private final Vec3 position;
        private final long triggerGameTime;

        private PendingRadianceMark(java.util.UUID playerId, ResourceKey<Level> dimension, Vec3 position, long triggerGameTime) {
            this.playerId = playerId;
            this.dimension = dimension;
            this.position = position;
            this.triggerGameTime = triggerGameTime;
        }
    }
}
