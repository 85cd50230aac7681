package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FleetingDaggerItem extends SwordItem {
    /**
     * Five ticks is a quarter second between dashes.
     */
    private static final int DASH_COOLDOWN_TICKS = 5;
    private static final double DASH_HORIZONTAL_SPEED = 1.0D;
    private static final double DASH_VERTICAL_BOOST = 0.25D;

    /**
     * A fixed UUID gives the modifier built on every call at 195 the same identity, rather than a
     * new one each time.
     */
    private static final UUID MANA_COST_UUID = UUID.fromString("9d2ee2e6-f7f5-4c84-b2e8-8b42f470f4b7");

    public FleetingDaggerItem() {
        super(new Tier() {
            public int m_6609_() {
                return 1776;
            }

            public float m_6624_() {
                return 4.0F;
            }

            public float m_6631_() {
                return 2.0F;
            }

            public int m_6604_() {
                return 3;
            }

            public int m_6601_() {
                return 15;
            }

            // Ingredient made from a single CATALYST item stack.
            public Ingredient m_6282_() {
                return Ingredient.m_43927_(new ItemStack[]{new ItemStack((ItemLike)ThedullingModItems.CATALYST.get())});
            }
        }, 3, -2.0F, new Item.Properties());
    }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> base = super.m_7167_(slot);
        // Off-hand and other slots keep only the base modifiers, so the mana cost counts only
        // while the dagger is in the main hand.
        if (slot != EquipmentSlot.MAINHAND) {
            return base;
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> b = ImmutableMultimap.builder();
        b.putAll(base);
        // Adds 1.0 to whatever the attribute already holds; the total is read back at 227.
        b.put(ThedullingModAttributes.MANA_COST.get(),
                new AttributeModifier(MANA_COST_UUID, "Fleeting Dagger mana cost", 1.0D, AttributeModifier.Operation.ADDITION));
        return b.build();
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        final ItemStack stack = player.m_21120_(hand);

        // Off-hand use is passed through, matching the main-hand-only mana modifier.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // While on cooldown the use fails without moving the player.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }


        // "Fleeting": dash using the look direction projected onto the ground plane
        Vec3 look = player.m_20154_();
        // Dropping the vertical part keeps the dash flat, so looking down at an angle still dashes
        // forward.
        Vec3 dir = new Vec3(look.f_82479_, 0.0D, look.f_82481_);

        // Looking (almost) straight up or down leaves no horizontal direction, so no dash
        if (dir.m_82556_() < 1.0E-4D) {
            // The test is on the squared length, so a horizontal length under 0.01 counts as no
            // direction.
            return InteractionResultHolder.m_19098_(stack);
        }
        // Normalising makes the horizontal speed independent of pitch: a look vector of (0.6,
        // -0.8, 0) flattens to (0.6, 0, 0) and becomes (1, 0, 0).
        dir = dir.m_82541_();

        if (!level.f_46443_) {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResultHolder.m_19098_(stack);
            }

            // The attribute total is clamped at zero before it becomes an int, so a negative total
            // costs nothing.
            int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get())));
            // A cost of zero skips spendMana entirely, and a failed spend returns fail before any
            // motion or cooldown.
            if (manaCost > 0 && !ManaPlayerData.spendMana(serverPlayer, manaCost)) {
                return InteractionResultHolder.m_19100_(stack);
            }

            // Apply dash
            Vec3 impulse = dir.m_82490_(DASH_HORIZONTAL_SPEED).m_82520_(0.0D, DASH_VERTICAL_BOOST, 0.0D);
            // Facing +X the impulse is (1.0, 0.25, 0.0): full horizontal speed plus a small lift.
            player.m_20256_(impulse);

            // Break fall and reduce any accumulated fall damage
            player.m_6853_(false);
            // Fall distance is reset so that a dash in mid-air does not add to damage from the
            // drop before it.
            player.f_19789_ = 0.0F;
            player.f_19864_ = true;

            // The cooldown is set only after payment, so a failed spend can be retried at once.
            player.m_36335_().m_41524_(this, DASH_COOLDOWN_TICKS);

            // Particle burst + short trail along dash path
            if (level instanceof ServerLevel sl) {
                // Primary burst at the player's feet
                sl.m_8767_(
                        ParticleTypes.f_123796_,
                        player.m_20185_(), player.m_20186_() + 0.1D, player.m_20189_(),
                        22,   // count
                        0.25D, 0.08D, 0.25D, // spread
                        0.02D // speed/variance
                );

                // Simple trail: a short line of particles behind the player
                int steps = 12;
                double trailLen = 0.9D; // how far back the trail extends
                for (int i = 0; i < steps; i++) {
                    // t runs from 0 at i = 0 to 1 at i = 11, which places the 12 particles from
                    // the player's position to 0.9 blocks behind, about 0.08 apart.
                    double t = (i / (double)(steps - 1));
                    double px = player.m_20185_() - dir.f_82479_ * (trailLen * t);
                    double pz = player.m_20189_() - dir.f_82481_ * (trailLen * t);
                    sl.m_8767_(
                            ParticleTypes.f_123796_,
                            px, player.m_20186_() + 0.1D, pz,
                            1,
                            0.02D, 0.02D, 0.02D,
                            0.0D
                    );
                }
            }

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12191_, SoundSource.PLAYERS, 0.9F, 1.2F);
        }

        // Both sides end here, and the client flag is passed so that the result differs by side.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override public void m_7373_(ItemStack itemstack, Level world, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(itemstack, world, tooltip, flag);
	// Adds one extra tooltip line from the translation key.
	tooltip.add(Component.m_237115_("item.thedulling.fleeting_dagger.description_0"));
    }
}
