/*
 * Adjusts damage dealt on the server to living entities wearing armour enchanted with Arcane
 * Protection. The number of enchanted pieces (0 to 4) sets the reduction for
 * DamageTypeTags.f_268524_ damage. Damage of the four types in isMagicDamage is halved
 * independently. f_268524_ hits also give a living attacker the glow effect and a Slowness II
 * effect whose length grows with the piece count.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ArcaneProtectionEvents {

	// Tune these
	private static final int EQUIV_PROJECTILE_PROT_LEVEL_PER_PIECE = 10;
	private static final float DAMAGE_REDUCTION_PER_LEVEL = 0.08F; // 0.08 per effective level
	private static final float DAMAGE_REDUCTION_CAP = 0.80F;
	private static final float MAGIC_FLAT_REDUCTION = 0.50F;
	private static final int GLOWING_TICKS = 200; // 10 seconds
	private static final int SLOWNESS_BASE_SECONDS = 5;
	private static final int SLOWNESS_SECONDS_PER_EXTRA_PIECE = 2;
	private static final int SLOWNESS_MAX_SECONDS = 11;
	private static final int SLOWNESS_AMPLIFIER = 1; // Slowness II

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		LivingEntity victim = event.getEntity();
		if (victim.m_9236_().m_5776_())
			return;

		int pieces = countArcanePieces(victim);
		if (pieces <= 0)
			return;

		DamageSource src = event.getSource();

		// Projectile reduction grows with piece count (up to cap)
		if (src.m_269533_(DamageTypeTags.f_268524_)) {
			int totalVirtualLevel = pieces * EQUIV_PROJECTILE_PROT_LEVEL_PER_PIECE;
			float reduction = Math.min(DAMAGE_REDUCTION_CAP, DAMAGE_REDUCTION_PER_LEVEL * (float) totalVirtualLevel);
			// Example: 10 damage becomes 10 × (1 - 0.8) = 2.
			event.setAmount(event.getAmount() * (1.0F - reduction));
		}

		// Magic flat reduction (always active when wearing at least one piece)
		if (isMagicDamage(src)) {
			// Applied after the projectile cut, so a source matching both tests is cut twice: 10
			// becomes 2, then 1.
			event.setAmount(event.getAmount() * MAGIC_FLAT_REDUCTION);
		}

		// Projectile counter-effects refresh while projectile damage lands
		if (src.m_269533_(DamageTypeTags.f_268524_)) {
			Entity attackerEnt = src.m_7639_();
			// Only living attackers other than the victim, taken from m_7639_, receive the
			// effects.
			if (attackerEnt instanceof LivingEntity attacker && attacker != victim) {
				MobEffectInstance glow = attacker.m_21124_(MobEffects.f_19619_);
				// The effect is renewed when absent or below 200 ticks. It drops below 200 one
				// tick after being applied, so in practice any later hit refreshes it.
				if (glow == null || glow.m_19557_() < GLOWING_TICKS) {
					attacker.m_7292_(new net.minecraft.world.effect.MobEffectInstance(MobEffects.f_19619_, GLOWING_TICKS, 0, true, true, true));
				}

				// 1 piece gives 5 s, 2 give 7, 3 give 9 and 4 give 11. With only four armour
				// slots, the 11-second cap never shortens the result.
				int slowSeconds = SLOWNESS_BASE_SECONDS + (SLOWNESS_SECONDS_PER_EXTRA_PIECE * Math.max(0, pieces - 1));
				if (slowSeconds > SLOWNESS_MAX_SECONDS)
					slowSeconds = SLOWNESS_MAX_SECONDS;
				int slowTicks = slowSeconds * 20;
				MobEffectInstance slow = attacker.m_21124_(MobEffects.f_19597_);
				// Replaced when missing, at a lower amplifier, or shorter than the new duration,
				// so a longer or stronger existing instance is kept.
				if (slow == null || slow.m_19564_() < SLOWNESS_AMPLIFIER || slow.m_19557_() < slowTicks) {
					attacker.m_7292_(new net.minecraft.world.effect.MobEffectInstance(MobEffects.f_19597_, slowTicks, SLOWNESS_AMPLIFIER, true, true, true));
				}
			}
		}
	}

	/**
	 * True when the source is any one of the four DamageTypes keys.
	 */
	private static boolean isMagicDamage(DamageSource src) {
		return src.m_276093_(DamageTypes.f_268515_)
				|| src.m_276093_(DamageTypes.f_268530_)
				|| src.m_276093_(DamageTypes.f_268482_)
				|| src.m_276093_(DamageTypes.f_268493_);
	}

	/**
	 * Four slots, so countArcanePieces returns a value from 0 to 4.
	 */
	private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

	private static int countArcanePieces(LivingEntity ent) {
		int pieces = 0;
		for (EquipmentSlot slot : ARMOR_SLOTS) {
			ItemStack stack = ent.m_6844_(slot);
			if (stack.m_41619_())
				continue;
			// A piece counts once at any enchantment level; the level value is otherwise ignored.
			int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.ARCANE_PROTECTION.get(), stack);
			if (lvl > 0)
				pieces++;
		}
		return pieces;
	}
}
