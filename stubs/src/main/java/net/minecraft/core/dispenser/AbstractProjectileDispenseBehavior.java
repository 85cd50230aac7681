// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Position;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Shoots the projectile the subclass makes from the dispenser's position. */
public abstract class AbstractProjectileDispenseBehavior extends DefaultDispenseItemBehavior {
	@Override
	public ItemStack m_7498_(BlockSource source, ItemStack stack) {
		Projectile projectile = m_6895_(source.m_7727_(), source, stack);
		// Not aimed or shot, unlike Minecraft.
		source.m_7727_().m_7967_(projectile);
		stack.m_41774_(1);
		return stack;
	}

	protected abstract Projectile m_6895_(Level level, Position position, ItemStack stack);

	protected float m_7104_() {
		return 6.0F;
	}

	protected float m_7101_() {
		return 1.1F;
	}
}
