/*
 * Defines a tool on a fixed custom Tier repaired with RAW_ENTROPITE. Main-hand use swaps it, on
 * the server, for a MORPHING_PICKAXE stack that keeps its NBT and damage.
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
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class MorphingShovelItem extends ShovelItem {
	public MorphingShovelItem() {
		super(new Tier() {
			public int m_6609_() {
				return 3000;
			}

			public float m_6624_() {
				return 10f;
			}

			public float m_6631_() {
				return 3f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 20;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.RAW_ENTROPITE.get()));
			}
		}, 1f, -2.8f, new Item.Properties().m_41486_());
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.morphing_shovel.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		// Off-hand use falls through to the default behavior, so only the main-hand stack is ever
		// swapped.
		if (hand != InteractionHand.MAIN_HAND)
			return super.m_7203_(level, player, hand);
		ItemStack currentStack = player.m_21120_(hand);
		if (!level.f_46443_) {
			ItemStack newStack = new ItemStack(ThedullingModItems.MORPHING_PICKAXE.get());
			if (currentStack.m_41782_()) {
				// m_6426_ copies the tag so the two stacks never share one mutable tag, and
				// everything stored in it moves across.
				newStack.m_41751_(currentStack.m_41783_().m_6426_());
			}
			// Damage moves as the same raw number, e.g. 100 on the shovel gives 100 on the
			// pickaxe.
			newStack.m_41721_(currentStack.m_41773_());
			player.m_21008_(hand, newStack);
		}
		// Reading the hand again returns the new pickaxe on the server and the unchanged shovel on
		// the client.
		return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
	}
}
