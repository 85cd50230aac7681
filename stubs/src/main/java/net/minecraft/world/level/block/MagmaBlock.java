// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Magma: a living entity that steps on it, not sneaking and without Frost Walker, takes hot floor damage (1). */
public class MagmaBlock extends Block {
	public MagmaBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
		if (!entity.m_6144_() && entity instanceof LivingEntity living && EnchantmentHelper.m_44836_(Enchantments.f_44974_, living) == 0)
			entity.m_6469_(level.m_269111_().hotFloor(), 1.0F);
		super.m_141947_(level, pos, state, entity);
	}
}
