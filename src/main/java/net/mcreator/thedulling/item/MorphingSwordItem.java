/*
 * Supplies a sword on an inline Tier whose ingredient wraps RAW_ENTROPITE, and whose main-hand use
 * swaps the held stack for a new MORPHING_AXE stack. m_7203_ carries the old stack's m_41783_
 * contents and m_41773_ value onto the new one, then places it in the same hand.
 */
package net.mcreator.thedulling.item;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/**
 * The sword form of the morphing axe, on the same tier; using it in the main hand turns it back
 * into the axe, keeping its tag and damage.
 */
public class MorphingSwordItem extends SwordItem {

	public MorphingSwordItem() {
		super(new Tier() {
			public int m_6609_() {
				return 3000;
			}

			public float m_6624_() {
				return 10f;
			}

			public float m_6631_() {
				return 10f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 20;
			}

			@Override
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.RAW_ENTROPITE.get()));
			}
		}, 3, -2.4f, new Item.Properties().m_41486_());
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		// Off-hand use keeps SwordItem's own behaviour, so only a main-hand stack turns.
		if (hand != InteractionHand.MAIN_HAND)
			return super.m_7203_(world, player, hand);
		ItemStack currentStack = player.m_21120_(hand);
		// The swap runs only where f_46443_ is false; the other side returns without touching the
		// hand.
		if (!world.f_46443_) {
			ItemStack newStack = new ItemStack(ThedullingModItems.MORPHING_AXE.get());
			// m_41783_ is only read after m_41782_ holds, so a stack without one leaves the new
			// stack without one too.
			if (currentStack.m_41782_())
				newStack.m_41751_(currentStack.m_41783_().m_6426_());
			newStack.m_41721_(currentStack.m_41773_());
			player.m_21008_(hand, newStack);
		}
		// Re-reads the hand after the swap, so the side that swapped returns the MORPHING_AXE
		// stack, not currentStack.
		return InteractionResultHolder.m_19092_(player.m_21120_(hand), world.m_5776_());
	}
}
