/*
 * Each time the rod's tick runs on the server for a player, it rolls a chance that grows with the
 * stack size. On success the player gets one Items.f_41839_, which is dropped as an item entity
 * half a block above the player if the inventory rejects it.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RodOfWoodeningItem extends Item {
	public RodOfWoodeningItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237113_("Occasionally generates birch logs while in your inventory. Stacks with multiples."));
	}

	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		super.m_6883_(stack, level, entity, slot, selected);
		if (level.f_46443_)
			return;
		if (entity instanceof Player player) {
			int count = stack.m_41613_();
			if (count <= 0)
				return;
			float BASE_TICKS = 3600f;
			// Chance = count / 3600 per call: a single rod gives 1/3600, and a full stack of 64
			// gives about 0.018.
			float chance = (float) count / BASE_TICKS;
			RandomSource rng = player.m_217043_();
			if (rng.m_188501_() < chance) {
				ItemStack log = new ItemStack(Items.f_41839_, 1);
				boolean added = player.m_150109_().m_36054_(log);
				// If the inventory won't take the item, it is spawned in the world so it isn't
				// lost.
				if (!added) {
					Vec3 pos = player.m_20182_().m_82520_(0, 0.5, 0);
					level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, log));
				}
			}
			return;
		}
	}
}
