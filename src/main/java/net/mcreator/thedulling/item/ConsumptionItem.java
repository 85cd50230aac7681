/*
 * A heavy axe that doubles as a charged spell. Holding use for CHARGE_TICKS makes the server
 * charge mana, place a ConsumptionVortexEntity owned by the player up to MAX_CAST_RANGE ahead,
 * play a cast sound and start a COOLDOWN_TICKS cooldown. Use starts in m_7203_ unless the item is
 * cooling down. The per-tick method counts elapsed ticks against the fixed 72000 duration, and
 * findSpawnPos picks the spot with a block ray cast. In the main hand the item also adds reach and
 * mana-cost modifiers, which are built once and cached in a field.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.ConsumptionVortexEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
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
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;

public class ConsumptionItem extends AxeItem {

    /* ---------- Timings ---------- */

    private static final int CHARGE_TICKS   = 40;         // 2 seconds
    private static final int COOLDOWN_TICKS = 360;        // 18 seconds

    /* ---------- Cast behavior ---------- */

    private static final double MAX_CAST_RANGE = 12.0;

    /**
     * The three fixed UUIDs keep each modifier's identity the same every time the cached map is
     * applied and removed, so they must stay distinct and unchanged.
     */
    private static final UUID BLOCK_REACH_UUID = UUID.fromString("3f9bb1a7-e50a-45dc-ae27-2e3894c2a632");

    private static final UUID ENTITY_REACH_UUID = UUID.fromString("d2864c5d-9b30-4c76-a4f4-03b5b00c62c8");

    private static final UUID MANA_COST_UUID = UUID.fromString("0df881c2-1a6b-45a9-9454-56ca49352b6a");

    /**
     * Built once per instance, on the first main-hand query (the mod's attributes are registered
     * after its items), and reused; MULTIPLY_BASE by 1.0 doubles base block and entity reach, and
     * the mana cost attribute gets +8 while held.
     */
    private Multimap<Attribute, AttributeModifier> consumptionMainhandModifiers;

    public ConsumptionItem() {
        // This anonymous tier belongs to this item alone; its Ingredient method accepts only a
        // DEVOURER_CORE stack.
        super(new Tier() {
            public int m_6609_() {
                return 4397;
            }

            public float m_6624_() {
                return 10.0F;
            }

            public float m_6631_() {
                return 14.0F;
            }

            public int m_6604_() {
                return 4;
            }

            public int m_6601_() {
                return 2;
            }

            public Ingredient m_6282_() {
                return Ingredient.m_43927_(new ItemStack[] { new ItemStack((ItemLike) ThedullingModItems.DEVOURER_CORE.get()) });
            }
        }, 1.0F, -3.2F, new Item.Properties().m_41486_());
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only a MAINHAND query fills the cache, and only while it is still null. The map copies
        // super's main-hand modifiers and appends the three modifiers below.
        if (slot == EquipmentSlot.MAINHAND && this.consumptionMainhandModifiers == null)
            this.consumptionMainhandModifiers = ImmutableMultimap.<Attribute, AttributeModifier>builder()
                    .putAll(super.m_7167_(EquipmentSlot.MAINHAND))
                    .put((Attribute)ForgeMod.BLOCK_REACH.get(),
                            new AttributeModifier(BLOCK_REACH_UUID, "Consumption block reach", 1.0D, AttributeModifier.Operation.MULTIPLY_BASE))
                    .put((Attribute)ForgeMod.ENTITY_REACH.get(),
                            new AttributeModifier(ENTITY_REACH_UUID, "Consumption entity reach", 1.0D, AttributeModifier.Operation.MULTIPLY_BASE))
                    .put((Attribute)ThedullingModAttributes.MANA_COST.get(),
                            new AttributeModifier(MANA_COST_UUID, "Consumption mana cost", 8.0D, AttributeModifier.Operation.ADDITION))
                    .build();
        // Other slots are not cached and go straight to super on every call.
        return (slot == EquipmentSlot.MAINHAND) ? this.consumptionMainhandModifiers : super.m_7167_(slot);
    }

    /* ===================== Use / Charge ===================== */

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // On cooldown: no-op.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // Starting use on this hand is what makes the per-tick method run; without it the charge
        // never advances.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // "infinite" while held; we cut it ourselves when charge complete.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        // No arm animation while charging.
        return UseAnim.NONE;
    }

    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
        if (!(living instanceof Player player)) return;

        // With a use duration of 72000, elapsed counts up from 0. A remaining value of 71960 gives
        // 72000 - 71960 = 40, which equals CHARGE_TICKS, and the equality test fires once per use.
        int elapsed = m_8105_(stack) - remainingUseDuration;

        // Once CHARGE_TICKS have elapsed since startUsing, do the summon once.
        if (elapsed == CHARGE_TICKS) {
            // On the client the summon block is skipped, but the stop at the end of this branch
            // still runs, so both sides end the use on the same tick.
            if (!level.m_5776_() && level instanceof ServerLevel serverLevel) {
                // Mana is tracked per server player; anything else just stops charging.
                if (!(player instanceof ServerPlayer serverPlayer)) {
                    living.m_5810_();
                    return;
                }

                // MANA cost must be paid at moment of summon.
                // The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
                int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_((Attribute) ThedullingModAttributes.MANA_COST.get()) + (player.m_7655_() == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 8.0D : 0)));
                // A cost of zero skips spendMana entirely. A failed spend stops the use before any
                // spawn, sound or cooldown, so the player can start charging again right away.
                if (manaCost > 0 && !ManaPlayerData.spendMana(serverPlayer, manaCost)) {
                    living.m_5810_();
                    return;
                }

                // Compute spawn pos in front of the player (server-side so it matches collisions).
                Vec3 spawnPos = findSpawnPos(player);

                // The owner is set before m_7967_ adds the vortex, so it is already present once
                // the entity is in the level.
                ConsumptionVortexEntity vortex = new ConsumptionVortexEntity((EntityType)ThedullingModEntities.CONSUMPTION_VORTEX.get(), serverLevel);
                vortex.setOwnerUUID(player.m_20148_());

                // The vortex is placed exactly at the computed point with zero yaw and pitch.
                vortex.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, 0.0F, 0.0F);
                serverLevel.m_7967_(vortex);

                // Cast sound: thedulling:consumption
                SoundEvent sound = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:consumption"));
                // If the sound id is not registered, the lookup gives null and the cast is silent.
                if (sound != null) {
                    serverLevel.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, sound, SoundSource.PLAYERS, 1.5F, 1.0F);
                }

                // The cooldown is keyed on this item and is set only after a spawn. The check in
                // m_7203_ then blocks every stack of this item for COOLDOWN_TICKS.
                player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            }

            // Cut off the "infinite" use so nothing keeps ticking.
            living.m_5810_();
        }
    }

    /* ===================== Spawn ===================== */

    private static Vec3 findSpawnPos(Player player) {
        // The ray starts at the point from m_20299_ and runs along the normalised m_20252_
        // direction, so MAX_CAST_RANGE is measured in blocks.
        Vec3 look = player.m_20299_(1.0F);
        Vec3 forward = player.m_20252_(1.0F).m_82541_();

        Vec3 end = look.m_82549_(forward.m_82490_(MAX_CAST_RANGE));
        // Only block collision shapes stop the ray; fluids are ignored and the player is passed in
        // as the context entity.
        HitResult hr = player.m_9236_().m_45547_(new ClipContext(
                look,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        Vec3 pos;
        if (hr.m_6662_() == HitResult.Type.MISS) {
            pos = end;
        } else {
            // small pull-back so we don't embed in the hit surface
            pos = hr.m_82450_().m_82546_(forward.m_82490_(1.25D));
        }

        // Don't allow spawning absurdly close (directly adjacent or inside the player).
        Vec3 minPos = look.m_82549_(forward.m_82490_(2.0D));
        // The comparison is on squared distance, so 4.0 means closer than 2 blocks. A wall 2.5
        // blocks away leaves the pulled-back point at 1.25 blocks, and 1.5625 < 4 moves the vortex
        // to minPos 2 blocks out.
        if (pos.m_82557_(look) < 4.0D) {
            pos = minPos;
        }

        return pos;
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        // One translated description line is added after super's tooltip lines.
        list.add(Component.m_237115_("item.thedulling.consumption.description_0"));
    }
}
