// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
	public static void dropContents(Level level, BlockPos pos, Container container) {
		dropContents(level, pos.getX(), pos.getY(), pos.getZ(), container);
	}

	public static void m_19002_(Level level, BlockPos pos, Container container) {
		dropContents(level, pos, container);
	}

	public static void dropContents(Level level, Entity entity, Container container) {
		dropContents(level, entity.getX(), entity.getY(), entity.getZ(), container);
	}

	public static void m_18998_(Level level, Entity entity, Container container) {
		dropContents(level, entity, container);
	}

	private static void dropContents(Level level, double x, double y, double z, Container container) {
		for (int i = 0; i < container.m_6643_(); i++) dropItemStack(level, x, y, z, container.m_8020_(i));
	}

	public static void dropContents(Level level, BlockPos pos, NonNullList<ItemStack> items) {
		for (ItemStack s : items) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), s);
	}

	public static void m_19010_(Level level, BlockPos pos, NonNullList<ItemStack> items) {
		dropContents(level, pos, items);
	}

	/** Drops the stack as item entities of at most 21..30 items each, near the position. */
	public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
		if (stack == null || stack.m_41619_()) return;
		double size = 0.25;
		double half = (1.0 - size) / 2.0;
		double px = Math.floor(x) + level.f_46441_.nextDouble() * size + half;
		double py = Math.floor(y) + level.f_46441_.nextDouble() * size;
		double pz = Math.floor(z) + level.f_46441_.nextDouble() * size + half;
		while (!stack.m_41619_()) {
			// The game gives each dropped item entity a small random velocity, but this stub
			// spawns them at rest. It also scatters the spawn point over the middle quarter of the
			// block rather than the middle three quarters.
			ItemEntity item = new ItemEntity(level, px, py, pz, stack.m_41620_(level.f_46441_.nextInt(21) + 10));
			level.m_7967_(item);
		}
	}

	public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
		dropItemStack(level, x, y, z, stack);
	}
}
