/*
 * An axe that, when used from the main hand, becomes the morphing sword on the server, carrying
 * over the stack's tag data and damage value. Off-hand use keeps ordinary axe behaviour. The
 * client swaps nothing itself and instead receives the server's change.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class MorphingAxeItem extends AxeItem {

	public MorphingAxeItem() {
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
		}, 1f, -3f, new Item.Properties().m_41486_());
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(net.minecraft.network.chat.Component.m_237115_("item.thedulling.morphing_axe.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		// Only allow switching if the axe is in the MAIN hand
		if (hand != InteractionHand.MAIN_HAND)
			return super.m_7203_(world, player, hand);

		ItemStack currentStack = player.m_21120_(hand);

		// Only the server builds and places the new stack; the client waits for the server's slot
		// update.
		if (!world.f_46443_) {
			// Create the sword to switch into
			ItemStack newStack = new ItemStack(ThedullingModItems.MORPHING_SWORD.get());

			// Preserve NBT (custom data)
			if (currentStack.m_41782_()) {
				// The tag is copied so that later edits to either stack stay apart. Enchantments
				// and a custom name are stored in this tag, so they come along too.
				newStack.m_41751_(currentStack.m_41783_().m_6426_());
			}

			// Preserve durability (damage value)
			newStack.m_41721_(currentStack.m_41773_());

			// Replace the item in the same hand
			player.m_21008_(hand, newStack);
		}

		// The hand is read again so the server returns the new sword. The sided result is success
		// on the client and consume on the server.
		return InteractionResultHolder.m_19092_(player.m_21120_(hand), world.m_5776_());
	}
}
