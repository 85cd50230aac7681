/*
 * Each tick, any living entity on a server level with Abyssal Affinity on its head-slot item,
 * whose eye-height block holds fluid, gets Haste II (amplifier 1) for 200 ticks. The effect is
 * renewed only when it is missing, weaker, or has dropped below 180 ticks, rather than on every
 * tick.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AbyssalAffinityEvents {

	private static final int HASTE_TICKS = 200; // 10 seconds
	private static final int HASTE_AMPLIFIER = 1; // Haste II

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity ent = event.getEntity();
		// Non-server levels are skipped, and the pattern binding supplies the ServerLevel used for
		// the fluid lookup.
		if (!(ent.m_9236_() instanceof ServerLevel level))
			return;

		// Must have helmet
		ItemStack helm = ent.m_6844_(EquipmentSlot.HEAD);
		if (helm.m_41619_())
			return;

		// Any level above zero gives the same effect; beyond this check the level is not used.
		int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.ABYSSAL_AFFINITY.get(), helm);
		if (lvl <= 0)
			return;

		// Check if head/eye position is inside a fluid
		BlockPos eyePos = BlockPos.m_274561_(ent.m_20185_(), ent.m_20188_(), ent.m_20189_());
		if (level.m_6425_(eyePos).m_76178_()) {
			return; // eyes are not in a fluid
		}

		// Refresh Haste if missing or about to expire
		MobEffectInstance cur = ent.m_21124_(MobEffects.f_19598_);
		// The threshold is HASTE_TICKS - 20 = 180. An instance with 190 ticks left is kept, while
		// one with 170 left is replaced with a fresh 200-tick instance.
		if (cur == null || cur.m_19564_() < HASTE_AMPLIFIER || cur.m_19557_() < HASTE_TICKS - 20) {
			ent.m_7292_(new MobEffectInstance(MobEffects.f_19598_, HASTE_TICKS, HASTE_AMPLIFIER, true, true, true));
		}
	}
}
