/*
 * Defines a sword item whose Tier is an anonymous class returning fixed constants, with
 * ORB_OF_INDECISION as its ingredient. m_7579_ runs the parent logic before handing the struck
 * entity to a procedure, and m_7373_ appends one translated line after the parent's tooltip lines.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.procedures.ChaosEdgeLivingEntityIsHitWithToolProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class ChaosEdgeItem extends SwordItem {
	public ChaosEdgeItem() {
		super(new Tier() {
			public int m_6609_() {
				return 5001;
			}

			public float m_6624_() {
				return 4f;
			}

			public float m_6631_() {
				return 4.5f;
			}

			public int m_6604_() {
				return 3;
			}

			public int m_6601_() {
				return 32;
			}

			public Ingredient m_6282_() {
				// The registry supplier is read each time m_6282_ runs, not once in the
				// constructor, so the named item only has to exist by the time the ingredient is
				// requested.
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.ORB_OF_INDECISION.get()));
			}
		}, 3, -2.4f, new Item.Properties().m_41486_());
	}

	@Override
	public boolean m_7579_(ItemStack itemstack, LivingEntity entity, LivingEntity sourceentity) {
		// Only the struck entity reaches the procedure, and the parent's return value is passed
		// back unchanged.
		boolean retval = super.m_7579_(itemstack, entity, sourceentity);
		ChaosEdgeLivingEntityIsHitWithToolProcedure.execute(entity);
		return retval;
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.chaos_edge.description_0"));
	}
}
