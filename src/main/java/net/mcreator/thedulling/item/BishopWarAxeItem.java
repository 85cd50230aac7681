/*
 * Implements an axe whose use spends mana, launches the player and later sets off a landing
 * shockwave. m_7203_ runs on the server: it checks the cooldown, charges a mana cost read from the
 * player's MANA_COST attribute, sets the cooldown and the leap velocity, and marks the stack with
 * a pending flag and an earliest tick in its tag. getAttributeModifiers adds 1.0 to that attribute
 * while the axe is in the main hand. m_6883_ polls the tag each inventory tick; once the player
 * reports m_20096_ and the tick is reached, it clears the flag, starts a VanityWaveManager wave,
 * damages and lifts nearby living entities, and spawns block particles.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.world.VanityWaveManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class BishopWarAxeItem extends AxeItem {

    /**
     * Stack tag keys that link m_7203_, which writes them after a leap, to m_6883_, which reads
     * and clears them; because they sit on the stack, a pending shockwave travels with that stack
     * rather than with the player.
     */
    private static final String NBT_PENDING = "BishopPendingShockwave";
    private static final String NBT_MIN_TICK = "BishopMinShockwaveTick";

    /**
     * Passed to m_41524_ once mana has been paid; while it runs, m_7203_ returns at the first
     * check without spending mana.
     */
    private static final int COOLDOWN_TICKS = 5;

    private static final double LEAP_VY = 1.0D;

    /**
     * Half width of the hit box: 2.5 gives a 5 by 5 block square centred on the player.
     */
    private static final double SHOCK_HALF = 2.5D;
    private static final float SHOCK_DAMAGE = 7.0f;

    /**
     * Shared by the VanityWaveManager maxRing and the particle loop, so both cover the same
     * radius: 2 gives a 5 by 5 grid of 25 columns.
     */
    private static final int SHOCK_RING = 2;

    public BishopWarAxeItem() {
        // Anonymous Tier with fixed values and a BISHOP_CORE ingredient; the constructor then
        // passes 1 and -3f to AxeItem.
        super(new Tier() {
            public int m_6609_() {
                return 4800;
            }

            public float m_6624_() {
                return 11f;
            }

            public float m_6631_() {
                return 10f;
            }

            public int m_6604_() {
                return 4;
            }

            public int m_6601_() {
                return 14;
            }

            public Ingredient m_6282_() {
                return Ingredient.m_43927_(new ItemStack(ThedullingModItems.BISHOP_CORE.get()));
            }
        }, 1, -3f, new Item.Properties());
    }

    /**
     * A fixed UUID gives every copy of the modifier built below the same identity.
     */
    private static final UUID MANA_COST_MODIFIER_UUID =
            UUID.fromString("5b8f55cb-7f23-4ae8-aea1-9652b08a24f8");

    private static final AttributeModifier MANA_COST_MODIFIER =
            new AttributeModifier(
                    MANA_COST_MODIFIER_UUID,
                    "Bishop War Axe mana cost",
                    1.0D,
                    AttributeModifier.Operation.ADDITION
            );

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();

        // KEEP vanilla modifiers (axe attack damage, etc.)
        builder.putAll(super.getAttributeModifiers(slot, stack));

        // ADD mana cost modifier only in the mainhand
        if (slot == EquipmentSlot.MAINHAND) {
            builder.put(ThedullingModAttributes.MANA_COST.get(), MANA_COST_MODIFIER);
        }

        return builder.build();
    }

    // --- Helper: reads mana cost from the player attribute, clamped at zero and rounded up ---
    private static int getCurrentManaCost(Player player) {
        // Example: a total of 1.0 costs 1 mana, 1.2 rounds up to 2, and a negative total becomes
        // 0, so no mana is spent.
        double totalCost = Math.max(0.0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get()));
        return Mth.m_14165_(totalCost);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // Mana is charged only on the server. If spendMana refuses, the method returns before any
        // cooldown, leap or tag is set.
        if (!level.f_46443_) {
            if (!(player instanceof ServerPlayer sp))
                return InteractionResultHolder.m_19098_(stack);

            int manaCost = getCurrentManaCost(player);
            if (manaCost > 0) {
                if (!ManaPlayerData.spendMana(sp, manaCost)) {
                    return InteractionResultHolder.m_19100_(stack);
                }
            }
        }

        // The leap velocity and cooldown are set server side only, after mana is spent, and synced
        // to the client.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        // Set only after mana was paid, so a failed payment starts no cooldown.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);

        if (!level.f_46443_) {
            // The sound is looked up by id on each use; if the registry has no entry, the leap
            // simply plays no grunt.
            SoundEvent grunt = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "grunt"));
            if (grunt != null) {
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        grunt, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        }

        Vec3 vel = player.m_20184_();
        double vx = vel.f_82479_;
        double vz = vel.f_82481_;

        // When m_20142_ is true, 0.85 along the flattened look direction is added to the current
        // horizontal speed. Example: speed (0.6, 0.8) plus look (0.6, 0.8) becomes (1.11, 1.48),
        // length 1.85, scaled by 1.35/1.85 to about (0.81, 1.08).
        if (player.m_20142_()) {
            Vec3 look = player.m_20154_();
            double fx = look.f_82479_;
            double fz = look.f_82481_;
            double flen = Math.sqrt(fx * fx + fz * fz);
            // Looking straight up or down leaves almost no horizontal look, so the divisor is set
            // to 1 to avoid dividing by near zero; the boost is then close to nothing.
            if (flen < 0.0001D) flen = 1.0D;
            fx /= flen;
            fz /= flen;

            double forwardBoost = 0.85D;
            vx += fx * forwardBoost;
            vz += fz * forwardBoost;

            double maxHoriz = 1.35D;
            double hlen = Math.sqrt(vx * vx + vz * vz);
            if (hlen > maxHoriz) {
                double s = maxHoriz / hlen;
                vx *= s;
                vz *= s;
            }
        }

        // Only the vertical speed is replaced; horizontal speed is kept or boosted as above.
        player.m_20334_(vx, LEAP_VY, vz);
        player.f_19812_ = true;

        if (!level.f_46443_) {
            CompoundTag tag = stack.m_41784_();
            tag.m_128379_(NBT_PENDING, true);
            // The earliest trigger tick is two ticks ahead, so inventory ticks right after the
            // leap cannot fire the shockwave even if m_20096_ is still true then.
            tag.m_128356_(NBT_MIN_TICK, level.m_46467_() + 2L);
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);

        // Nothing happens unless the flag is set, the player reports m_20096_ and the stored tick
        // has passed; until then the flag stays and is checked again next tick.
        if (level.f_46443_) return;
        if (!(entity instanceof Player player)) return;

        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128471_(NBT_PENDING)) return;

        long minTick = tag.m_128454_(NBT_MIN_TICK);
        if (!player.m_20096_()) return;
        if (level.m_46467_() < minTick) return;

        // The flag is cleared before any effect runs, so each leap gives at most one shockwave.
        tag.m_128379_(NBT_PENDING, false);

        if (level instanceof ServerLevel serverLevel) {
            // The wave starts at the block under the player's feet.
            BlockPos origin = player.m_20183_().m_7495_();

            var s = VanityWaveManager.Settings.defaults()
                    .maxRing(SHOCK_RING)
                    .stepTicks(1)
                    .findSolidRange(2, 1)

                    .baseUpVel(0.60)
                    .upVelFalloffPerRing(0.05)
                    .upVelClamp(0.22, 0.75)
                    .heightFromVel(1.35f, 0.28f, 0.9f)

                    .anim(1, 3, 1, 7)

                    .transform(0.01f, 1.015f, 2.0f)
                    .viewRange(64f);

            VanityWaveManager.start(serverLevel, origin, s);
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 1.0F);

        // The box reaches 0.5 below the feet and 1.5 above them, a 2-block-tall slab.
        AABB box = new AABB(
                player.m_20185_() - SHOCK_HALF, player.m_20186_() - 0.5, player.m_20189_() - SHOCK_HALF,
                player.m_20185_() + SHOCK_HALF, player.m_20186_() + 1.5, player.m_20189_() + SHOCK_HALF
        );

        // The wielder is excluded. Each other entity passing m_6084_ takes SHOCK_DAMAGE from a
        // source tied to the player, keeps only 10% of its horizontal speed and is launched
        // upward.
        for (LivingEntity le : level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && e != player)) {
            DamageSource src = level.m_269111_().m_269075_(player);
            le.m_6469_(src, SHOCK_DAMAGE);

            // LEAP_VY plus 0.2 times a random draw, so lifted entities do not all rise
            // identically.
            double vy = LEAP_VY + level.f_46441_.m_188500_() * 0.2D;
            Vec3 tv = le.m_20184_();
            le.m_20334_(tv.f_82479_ * 0.1D, vy, tv.f_82481_ * 0.1D);
            le.f_19812_ = true;
        }

        if (level instanceof ServerLevel server) {
            // Iterates the block layer under the feet, from -SHOCK_RING to +SHOCK_RING on x and z.
            // Each block spawns 10 particles of its own block state, centred on its top face.
            int baseX = Mth.m_14107_(player.m_20185_());
            int baseY = Mth.m_14107_(player.m_20186_()) - 1;
            int baseZ = Mth.m_14107_(player.m_20189_());

            for (int dx = -SHOCK_RING; dx <= SHOCK_RING; dx++) {
                for (int dz = -SHOCK_RING; dz <= SHOCK_RING; dz++) {
                    BlockPos p = new BlockPos(baseX + dx, baseY, baseZ + dz);
                    BlockState bs = server.m_8055_(p);
                    server.m_8767_(
                            new BlockParticleOption(ParticleTypes.f_123794_, bs),
                            p.m_123341_() + 0.5, baseY + 1.0, p.m_123343_() + 0.5,
                            10, 0.25, 0.10, 0.25, 0.08
                    );
                }
            }
        }
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.bishop_war_axe.description_0"));
    }
}
