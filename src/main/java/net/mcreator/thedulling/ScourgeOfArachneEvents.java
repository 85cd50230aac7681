/*
 * Applies the Scourge of Arachne enchantment against arthropod mobs, on the server side only. On
 * hurt, when the direct source is a living attacker whose main-hand item carries the enchantment,
 * the damage is multiplied by 4. On death, the attacker is taken from the source's causing entity
 * instead, and only a server player starts a Rod of Earth wave at their own block position.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.world.RodOfEarthWaveManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 功能：蛛网诅咒(Scourge of Arachne)对节肢动物生物的特殊机制：
 * - 伤害：直接攻击者手持该附魔武器时，对 ARTHROPOD 造成 4 倍伤害
 * - 击杀：玩家击杀时在其所在位置施放一次 Rod of Earth 的波次
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ScourgeOfArachneEvents {
	private static final float ARTHROPOD_DAMAGE_MULT = 4.0F;

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		if (event.getEntity().m_9236_().m_5776_())
			return;
		if (event.getEntity().m_6336_() != MobType.f_21642_)
			return;

		if (!(event.getSource().m_7640_() instanceof LivingEntity attacker))
			return;

		ItemStack weapon = attacker.m_21205_();
		int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.SCOURGE_OF_ARACHNE.get(), weapon);
		if (lvl <= 0)
			return;

		// The enchantment level only has to be positive, so every level gives the same ×4; for
		// example, 5 damage becomes 20.
		event.setAmount(event.getAmount() * ARTHROPOD_DAMAGE_MULT);
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		if (event.getEntity().m_9236_().m_5776_())
			return;
		if (event.getEntity().m_6336_() != MobType.f_21642_)
			return;

		// Uses the causing entity rather than the direct one, so a projectile kill is judged by
		// the shooter's main-hand item.
		if (!(event.getSource().m_7639_() instanceof LivingEntity attacker))
			return;

		ItemStack weapon = attacker.m_21205_();
		int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.SCOURGE_OF_ARACHNE.get(), weapon);
		if (lvl <= 0)
			return;

		if (attacker instanceof ServerPlayer sp && sp.m_9236_() instanceof ServerLevel sl) {
			RodOfEarthWaveManager.start(sl, sp, sp.m_20183_());
		}
	}
}
