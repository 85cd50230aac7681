/*
 * Grants shadow-armor bonuses for each worn piece, with stronger values when all four are worn.
 * Each END-phase player tick builds an ArmorState snapshot. It uses the snapshot to refresh a
 * helmet effect and a full-set effect in low light, then resets and re-adds the boots speed and
 * leggings step-height modifiers under fixed UUIDs. The hurt event scales damage for a chestplate
 * wearer in low light, and the jump event scales vertical jump velocity for a leggings wearer.
 */
package net.mcreator.thedulling.system;

import java.util.UUID;

import net.mcreator.thedulling.item.ShadowArmorItem;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShadowArmorEffectsHandler {
	/**
	 * Duration given to the helmet effect; it is reapplied every tick, so it does not run out
	 * while the helmet stays on.
	 */
	private static final int NV_REFRESH_TICKS = 220;
	/**
	 * Highest light level at which the chestplate reduces damage: light 6 counts, light 7 does
	 * not.
	 */
	private static final int DARK_LIGHT_MAX = 6;
	/**
	 * Highest light level at which the full set grants its 40-tick effect.
	 */
	private static final int INVIS_LIGHT_MAX = 6;
	private static final UUID BOOTS_SPEED_UUID = UUID.fromString("4ec5933e-3d38-4a8e-a0e4-9a7da54879d1");
	private static final UUID LEGS_STEP_UUID = UUID.fromString("aa17700e-0556-4f46-b636-7c04c06d9d83");

	private ShadowArmorEffectsHandler() {
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;

		Player player = event.player;
		if (player.m_9236_().f_46443_) return;

		ArmorState armor = ArmorState.of(player);

		if (armor.hasHelmet) {
			player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, NV_REFRESH_TICKS, 0, false, false, true));
			// While the helmet is worn, this second effect is removed on every tick that finds it
			// present.
			if (player.m_21023_(MobEffects.f_19610_))
				player.m_21195_(MobEffects.f_19610_);
		}

		if (armor.fullSet) {
			// Light is read at the player's block position; the 40-tick effect is renewed each
			// dark tick, so it lapses within 40 ticks after leaving the dark or removing a piece.
			int light = player.m_9236_().m_46803_(player.m_20183_());
			if (light <= INVIS_LIGHT_MAX)
				player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 40, 0, false, false, true));
		}

		// Called every tick even without the pieces, so the modifiers are removed once a piece
		// comes off.
		applyMovementSpeedModifier(player, armor);
		applyStepHeightModifier(player, armor);
	}

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		if (!(event.getEntity() instanceof Player player))
			return;

		if (player.m_9236_().f_46443_) return;

		ArmorState armor = ArmorState.of(player);
		if (!armor.hasChestplate) return;

		int light = player.m_9236_().m_46803_(player.m_20183_());
		if (light > DARK_LIGHT_MAX) return;

		// The full set keeps 60% of the damage and the chestplate alone keeps 80%, so a 10-point
		// hit becomes 6.0 or 8.0.
		float multiplier = armor.fullSet ? 0.60f : 0.80f;
		event.setAmount(event.getAmount() * multiplier);
	}

	@SubscribeEvent
	public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
		if (!(event.getEntity() instanceof Player player))
			return;

		ArmorState armor = ArmorState.of(player);
		if (!armor.hasLeggings) return;

		double heightMultiplier = armor.fullSet ? 2.0d : 1.5d;
		// Jump height grows roughly with the square of launch speed, so the velocity is scaled by
		// the root: about 1.414 for 2.0 and about 1.225 for 1.5.
		double velocityMultiplier = Math.sqrt(heightMultiplier);

		Vec3 motion = player.m_20184_();
		player.m_20334_(motion.f_82479_, motion.f_82480_ * velocityMultiplier, motion.f_82481_);
		player.f_19812_ = true;
	}

	private static void applyMovementSpeedModifier(Player player, ArmorState armor) {
		AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
		if (speed == null) return;

		speed.m_22120_(BOOTS_SPEED_UUID);
		if (!armor.hasBoots) return;

		// MULTIPLY_TOTAL with 1.0 doubles the final speed for the full set; boots alone add 0.5,
		// which multiplies it by 1.5.
		double amount = armor.fullSet ? 1.0d : 0.5d;
		speed.m_22118_(new AttributeModifier(BOOTS_SPEED_UUID, "Shadow armor movement speed", amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
	}

	private static void applyStepHeightModifier(Player player, ArmorState armor) {
		AttributeInstance stepHeight = player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
		if (stepHeight == null) return;

		stepHeight.m_22120_(LEGS_STEP_UUID);
		if (!armor.hasLeggings) return;

		// ADDITION adds 1.0 to step height with the full set and 0.5 with the leggings alone.
		double amount = armor.fullSet ? 1.0d : 0.5d;
		stepHeight.m_22118_(new AttributeModifier(LEGS_STEP_UUID, "Shadow armor step height", amount, AttributeModifier.Operation.ADDITION));
	}

	/**
	 * Snapshot of which slots hold their matching shadow piece, built fresh for each event.
	 */
	private static final class ArmorState {
		private final boolean hasHelmet;
		private final boolean hasChestplate;
		private final boolean hasLeggings;
		private final boolean hasBoots;
		private final boolean fullSet;

		private ArmorState(boolean hasHelmet, boolean hasChestplate, boolean hasLeggings, boolean hasBoots) {
			this.hasHelmet = hasHelmet;
			this.hasChestplate = hasChestplate;
			this.hasLeggings = hasLeggings;
			this.hasBoots = hasBoots;
			// fullSet is derived from the four flags, so every handler uses the same definition of
			// a full set.
			this.fullSet = hasHelmet && hasChestplate && hasLeggings && hasBoots;
		}

		private static ArmorState of(Player player) {
			ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
			ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
			ItemStack legs = player.m_6844_(EquipmentSlot.LEGS);
			ItemStack feet = player.m_6844_(EquipmentSlot.FEET);

			boolean hasHelmet = head.m_41720_() instanceof ShadowArmorItem.Helmet;
			boolean hasChestplate = chest.m_41720_() instanceof ShadowArmorItem.Chestplate;
			boolean hasLeggings = legs.m_41720_() instanceof ShadowArmorItem.Leggings;
			boolean hasBoots = feet.m_41720_() instanceof ShadowArmorItem.Boots;
			return new ArmorState(hasHelmet, hasChestplate, hasLeggings, hasBoots);
		}
	}
}
