/*
 * On every server-side end-of-tick, checks a living player for the Wraith Speed enchantment on any
 * stack from m_6168_, for standing on a soul-speed-tagged block, and for the other state checks.
 * While all of these hold, a UUID-keyed flat movement-speed modifier of 1.1 is kept on the player,
 * and resistance and fire resistance are topped up at amplifier 1. Once the checks fail, only the
 * modifier is removed; the effects are left to run out.
 */
package net.mcreator.thedulling.event;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WraithSpeedEvents {
	private WraithSpeedEvents() {
	}

	//Wraith speed stats
	private static final UUID WRAITH_SPEED_UUID = UUID.fromString("c6f77ac2-b2fe-45a3-a5a9-6d4d8b2d9f41");
	/**
	 * The fixed UUID lets each tick find and remove exactly this modifier without touching other
	 * speed modifiers.
	 */
	private static final double WRAITH_SPEED_BONUS = 1.1D;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		Player player = event.player;
		if (player.m_9236_().m_5776_())
			return;
		if (!player.m_6084_())
			return;
		AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
		if (movementSpeed == null)
			return;
		boolean active =
				hasWraithSpeedEquipped(player) && player.m_20096_() && !player.m_20159_() && !player.m_21255_()
						&& !player.m_150110_().f_35935_ && isOnSoulSpeedSurface(player);
		AttributeModifier existingModifier = movementSpeed.m_22111_(WRAITH_SPEED_UUID);
		if (active) {
			// Added only when absent, since adding a second modifier with the same UUID is
			// rejected by the attribute.
			if (existingModifier == null) {
				movementSpeed.m_22118_(new AttributeModifier(WRAITH_SPEED_UUID, "Wraith Speed bonus", WRAITH_SPEED_BONUS, AttributeModifier.Operation.ADDITION));
			}
			MobEffectInstance currentResist = player.m_21124_(MobEffects.f_19606_);
			// Reapplied for 200 ticks when the effect is missing, below amplifier 1, or has 60
			// ticks or fewer left. For example, at 61 ticks left nothing changes, and at 60 it
			// resets to 200, so it never lapses while active.
			if (currentResist == null || currentResist.m_19564_() < 1 || currentResist.m_19557_() <= 60) {
				player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1, false, false, false));
			}
			MobEffectInstance currentFireRes = player.m_21124_(MobEffects.f_19607_);
			if (currentFireRes == null || currentFireRes.m_19564_() < 1 || currentFireRes.m_19557_() <= 60) {
				player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 1, false, false, false));
			}
		} else if (existingModifier != null) {
			// Removal by UUID happens only when the modifier is present and the conditions have
			// lapsed.
			movementSpeed.m_22120_(WRAITH_SPEED_UUID);
		}
	}

	/**
	 * True as soon as any stack in m_6168_ has the enchantment at level 1 or more; an empty list
	 * gives false.
	 */
	private static boolean hasWraithSpeedEquipped(Player player) {
		for (ItemStack stack : player.m_6168_()) {
			if (EnchantmentHelper.m_44843_(ThedullingModEnchantments.WRAITH_SPEED.get(), stack) > 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean isOnSoulSpeedSurface(Player player) {
		// The block at the player's feet is checked first, then the block at m_20097_, so either
		// one being in the tag counts.
		BlockState feetState = player.m_146900_();
		if (feetState.m_204336_(BlockTags.f_13080_))
			return true;
		BlockState onState = player.m_9236_().m_8055_(player.m_20097_());
		return onState.m_204336_(BlockTags.f_13080_);
	}
}
