/*
 * Gives a player extra block reach while either hand holds an item with the Industrial Efficiency
 * enchantment. The bonus is 2.25 normally and 2.5 when the player can instabuild. At the end of
 * each player tick, the modifier stored under one fixed UUID is compared with the wanted state and
 * then added, replaced or removed. There is no logical-side check, so this runs wherever the
 * player tick event fires.
 */
package net.mcreator.thedulling.event;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class IndustrialEfficiencyEvents {
	/**
	 * A fixed UUID lets the same modifier be found and replaced each tick, instead of a new one
	 * being added on top.
	 */
	private static final UUID INDUSTRIAL_EFFICIENCY_REACH_UUID = UUID.fromString("9ef9b0ec-b823-44fb-bd71-06a9399a3f2d");

	private static final double SURVIVAL_REACH_BONUS = 2.25D;
	private static final double CREATIVE_REACH_BONUS = 2.5D;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		Player player = event.player;
		AttributeInstance reach = player.getAttribute((Attribute) ForgeMod.BLOCK_REACH.get());
		if (reach == null)
			return;

		boolean active = isHoldingIndustrialEfficiencyTool(player);
		// Instabuild is the creative building ability, so the larger bonus follows the game mode.
		double desiredAmount = player.getAbilities().instabuild ? CREATIVE_REACH_BONUS : SURVIVAL_REACH_BONUS;

		AttributeModifier current = reach.getModifier(INDUSTRIAL_EFFICIENCY_REACH_UUID);
		// Dropping the tool removes the bonus on the very next tick end.
		if (!active) {
			if (current != null) {
				reach.removeModifier(INDUSTRIAL_EFFICIENCY_REACH_UUID);
			}
			return;
		}

		// The exact comparison works because both amounts come from constants. Switching from
		// survival to creative changes 2.25 to 2.5, so the old modifier is removed before the new
		// one under the same UUID is added.
		if (current == null || current.getAmount() != desiredAmount) {
			if (current != null) {
				reach.removeModifier(INDUSTRIAL_EFFICIENCY_REACH_UUID);
			}
			// A transient modifier is not saved with the player, so after a reload it is only
			// re-added if the tool is still held.
			reach.addTransientModifier(new AttributeModifier(
					INDUSTRIAL_EFFICIENCY_REACH_UUID,
					"Industrial Efficiency block reach",
					desiredAmount,
					AttributeModifier.Operation.ADDITION
			));
		}
	}

	private static boolean isHoldingIndustrialEfficiencyTool(Player player) {
		return hasIndustrialEfficiency(player.getMainHandItem()) || hasIndustrialEfficiency(player.getOffhandItem());
	}

	private static boolean hasIndustrialEfficiency(ItemStack stack) {
		// Empty or null stacks are treated as unenchanted.
		if (stack == null || stack.isEmpty())
			return false;
		// Any level above zero counts, and every level gives the same bonus.
		return EnchantmentHelper.getItemEnchantmentLevel((Enchantment) ThedullingModEnchantments.INDUSTRIAL_EFFICIENCY.get(), stack) > 0;
	}
}
