/*
 * A pickaxe that swaps itself for the morphing shovel when used from the main hand. The swap
 * happens on the server only and keeps the old stack's tag and damage value. Uses from other hands
 * fall back to ordinary pickaxe behaviour.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class MorphingPickaxeItem extends PickaxeItem {

	public MorphingPickaxeItem() {
		super(new Tier() {
			public int m_6609_() {
				return 3000;
			}
			public float m_6624_() {
				return 10f;
			}
			public float m_6631_() {
				return 4f;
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
		}, 1, -2.8f, new Item.Properties().m_41486_());
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(net.minecraft.network.chat.Component.m_237115_("item.thedulling.morphing_pickaxe.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		// Only allow morphing in the main hand
		if (hand != InteractionHand.MAIN_HAND)
			return super.m_7203_(world, player, hand);

		ItemStack currentStack = player.m_21120_(hand);

		if (!world.f_46443_) {
			// Create the shovel we're switching into
			ItemStack newStack = new ItemStack(ThedullingModItems.MORPHING_SHOVEL.get());

			// Preserve NBT (repair cost, name, custom data, etc.)
			if (currentStack.m_41782_()) {
				// Copying the tag instead of sharing it keeps the shovel's data independent of the
				// discarded pickaxe stack.
				newStack.m_41751_(currentStack.m_41783_().m_6426_());
			}

			// Preserve durability
			newStack.m_41721_(currentStack.m_41773_());

			// Replace the item in the same hand
			player.m_21008_(hand, newStack);
		}

		// On the client the hand still holds the pickaxe when read here, while the server returns
		// the shovel. The sided result marks success on the client and consume on the server.
		return InteractionResultHolder.m_19092_(player.m_21120_(hand), world.m_5776_());
	}
}
