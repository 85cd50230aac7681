package net.mcreator.thedullingmixin;

import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor to read the private inGroundTime field from AbstractArrow.
 */
@Mixin(AbstractArrow.class)
public interface AbstractArrowAccessor {
	/**
	 * The string must match the target field's name exactly, or the accessor cannot bind to it.
	 */
	@Accessor("inGroundTime")
	int thedulling$getInGroundTime();
}
