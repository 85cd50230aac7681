package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shark Strider:
 * - While the entity is in WATER *at the head level* (eyes submerged), apply Dolphin's Grace.
 * - If the head is out of water, the Dolphin's Grace effect will fade naturally
 * because we stop refreshing it.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SharkStriderEvents {
    // Dolphin's Grace duration and strength
    private static final int DOLPHIN_TICKS = 200; // 10s
    /**
     * Amplifier 1 shows as level II; refresh below also upgrades a weaker existing grace.
     */
    private static final int DOLPHIN_AMPLIFIER = 1; // Level II

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity ent = event.getEntity();
        // Effects are applied only on the server level; the bound ServerLevel is used for the
        // fluid check.
        if (!(ent.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Feet armor slot holds boots
        ItemStack boots = ent.m_6844_(EquipmentSlot.FEET);
        if (boots.m_41619_())
            return;

        int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.SHARK_STRIDER.get(), boots);
        if (lvl <= 0)
            return;

        // "Properly swimming" approximation: block at eye position is water.
        // If you're head-up in water, this won't be true, so you'll stop getting Dolphin's Grace refresh.
        BlockPos eyePos = BlockPos.m_274561_(ent.m_20185_(), ent.m_20188_(), ent.m_20189_());
        // Only the block at eye height is checked, so a swimmer with the head above water gets no
        // refresh.
        if (!level.m_6425_(eyePos).m_205070_(FluidTags.f_13131_)) {
            return;
        }

        // Apply or refresh Dolphin's Grace
        MobEffectInstance cur = ent.m_21124_(MobEffects.f_19593_);
        // With a 200-tick duration and a threshold of 180, the effect is reapplied roughly every
        // 20 ticks while submerged.
        if (cur == null || cur.m_19564_() < DOLPHIN_AMPLIFIER || cur.m_19557_() < 180) {
            // Refresh when low-ish to avoid spamming and to feel seamless
            ent.m_7292_(new MobEffectInstance(
                    MobEffects.f_19593_,
                    DOLPHIN_TICKS,
                    DOLPHIN_AMPLIFIER,
                    true,
                    true,
                    true));
        }
    }
}
