/*
 * Applies Frostleaf full-set bonuses to server players at each tick end. A fixed-UUID warmth
 * modifier of +1 is added while all four equipment slots hold FrostleafItem and removed otherwise.
 * With the full set, standing on a Blocks.f_50440_ block keeps an 80-tick Mana Regeneration effect
 * topped up. A game time stored in persistent data also schedules passive mana: each due grant of
 * 1 mana requires LostInterfoldColdHandler.tryConsumeCold to accept one unit. Breaking the set
 * zeroes the schedule, and the next full-set tick sets it up again.
 */
package net.mcreator.thedulling.event;

import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.mcreator.thedulling.item.FrostleafItem;
import net.mcreator.thedulling.world.LostInterfoldColdHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FrostleafArmorEvents {

	/**
	 * Game time at which the next mana grant is due; 0 means not yet scheduled.
	 */
	private static final String NBT_NEXT_FROSTLEAF_MANA =
			"thedulling_frostleaf_next_mana_tick";

	/**
	 * A fixed UUID lets updateFullSetWarmth find and remove this same modifier on later ticks.
	 */
	private static final UUID FULL_SET_WARMTH_UUID =
			UUID.fromString("4b7b91f0-7c53-4a0d-b28d-c5353ff1d9f8");

	private static final AttributeModifier FULL_SET_WARMTH_MODIFIER =
			new AttributeModifier(
					FULL_SET_WARMTH_UUID,
					"Frostleaf full set warmth",
					1.0D,
					AttributeModifier.Operation.ADDITION
			);

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {

		if (event.phase != TickEvent.Phase.END)
			return;

		if (!(event.player instanceof ServerPlayer sp))
			return;

		boolean fullSet = isWearingFullSet(sp);

		// Runs before the full-set check, so the warmth bonus is also removed on the tick the set
		// breaks.
		updateFullSetWarmth(sp, fullSet);

		if (!fullSet) {
			// Zeroing it means the next full-set tick only schedules a grant and does not fire one
			// based on an old time.
			sp.getPersistentData().m_128356_(NBT_NEXT_FROSTLEAF_MANA, 0L);
			return;
		}

		// GRASS MANA REGEN BUFF
		BlockPos below = sp.m_20183_().m_7495_();

		if (sp.m_9236_().m_8055_(below).m_60713_(Blocks.f_50440_)) {

			MobEffectInstance current =
					sp.m_21124_(ThedullingModMobEffects.MANA_REGENERATION.get());

			// Applied only when the effect is absent or m_19557_ is 20 or less. Example: at 21
			// nothing happens; at 20 it is set back to 80, so it is topped up, not replaced every
			// tick.
			if (current == null || current.m_19557_() <= 20) {
				sp.m_7292_(new MobEffectInstance(
						ThedullingModMobEffects.MANA_REGENERATION.get(),
						20 * 4,
						0,
						false,
						true
				));
			}
		}

		// PASSIVE MANA GENERATION

		int currentMana = ManaPlayerData.getCurrentMana(sp);
		int maxMana = ManaPlayerData.getMaxMana(sp);

		// This returns before the schedule is read, so a due time that has already passed fires on
		// the first tick the player drops below max.
		if (maxMana <= 0 || currentMana >= maxMana)
			return;

		long now = sp.m_9236_().m_46467_();
		long next =
				sp.getPersistentData().m_128454_(NBT_NEXT_FROSTLEAF_MANA);

		// The first tick only schedules. Example: now 1000 and m_188503_(11) giving 5 stores 1035.
		if (next <= 0L) {
			sp.getPersistentData().m_128356_(
					NBT_NEXT_FROSTLEAF_MANA,
					now + 30 + sp.m_217043_().m_188503_(11)
			);
			return;
		}

		if (now >= next) {
			// The next time is set whether or not cold was consumed, so a failed attempt waits a
			// full interval.
			if (LostInterfoldColdHandler.tryConsumeCold(sp, 1)) {
				ManaPlayerData.giveMana(sp, 1);
			}

			sp.getPersistentData().m_128356_(
					NBT_NEXT_FROSTLEAF_MANA,
					now + 30 + sp.m_217043_().m_188503_(11)
			);
		}
	}

	/**
	 * All four slots must match; one empty or other item fails the set.
	 */
	private static boolean isWearingFullSet(Player player) {
		return player.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof FrostleafItem &&
				player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof FrostleafItem &&
				player.m_6844_(EquipmentSlot.LEGS).m_41720_() instanceof FrostleafItem &&
				player.m_6844_(EquipmentSlot.FEET).m_41720_() instanceof FrostleafItem;
	}

	private static void updateFullSetWarmth(Player player, boolean fullSet) {
		AttributeInstance warmth =
				player.m_21051_(ThedullingModAttributes.WARMTH.get());

		// A player without the warmth attribute gets no modifier and the method simply returns.
		if (warmth == null)
			return;

		// Presence is checked by UUID, so the modifier is never added twice or removed when
		// absent.
		boolean has =
				warmth.m_22111_(FULL_SET_WARMTH_UUID) != null;

		if (fullSet) {
			if (!has)
				warmth.m_22118_(FULL_SET_WARMTH_MODIFIER);
		} else {
			if (has)
				warmth.m_22120_(FULL_SET_WARMTH_UUID);
		}
	}
}
