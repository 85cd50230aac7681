/*
 * Sends part of the damage a living entity takes back to a living attacker, scaled by how many of
 * its worn pieces carry DEMONIC_REFLECTION. It runs only when m_5776_ is false on the entity's
 * level. Under the same conditions, a ServerPlayer that takes more than 10 damage also starts a
 * RodOfEarthWaveManager wave at its position.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.world.RodOfEarthWaveManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DemonicReflectionEvents {
	@SubscribeEvent
	public static void onLivingDamage(LivingDamageEvent event) {
		if (event.getEntity() == null)
			return;
		if (event.getEntity().m_9236_().m_5776_())
			return;

		LivingEntity wearer = event.getEntity();
		float dmg = event.getAmount();
		if (dmg <= 0)
			return;

		DamageSource src = event.getSource();
		if (src == null)
			return;

		// Sources whose m_7639_ is not a LivingEntity end here, so they also skip the wave check
		// below.
		if (!(src.m_7639_() instanceof LivingEntity attacker))
			return;

		// Count armor pieces with Demonic Reflection (1–4).
		int pieces = countPieces(wearer);
		if (pieces <= 0)
			return;

		// Reflection proc: 5%–25% of original damage.
		double minPct = Math.min(0.20D, pieces * 0.05D); // 1→5%, 4→20%, capped 20%
		double maxPct = Math.min(0.25D, pieces * 0.0625D); // 1→6.25%, 4→25%, capped 25%
		double pct = minPct + wearer.m_217043_().m_188500_() * (maxPct - minPct);
		float reflect = (float)(dmg * pct);
		if (reflect > 0)
			attacker.m_6469_(wearer.m_269291_().m_269374_(wearer), reflect);

		// Trigger a Rod of Earth wave when a player takes a big hit.
		if (dmg > 10 && wearer instanceof ServerPlayer sp) {
			ServerLevel sl = (ServerLevel)sp.m_9236_();
			RodOfEarthWaveManager.start(sl, sp, sp.m_20183_());
		}
	}

	private static int countPieces(LivingEntity wearer) {
		int count = 0;
		// Counts pieces, not levels: any level above zero adds exactly one.
		for (ItemStack armor : wearer.m_6168_()) {
			if (armor.m_41619_())
				continue;
			int lvl = EnchantmentHelper.m_44843_(
				ThedullingModEnchantments.DEMONIC_REFLECTION.get(), armor);
			if (lvl > 0)
				count++;
		}
		return count;
	}
}
