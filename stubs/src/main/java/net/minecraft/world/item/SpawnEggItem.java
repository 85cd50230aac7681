// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
	private final EntityType<?> defaultType;
	private final int f_151200_;
	private final int f_151201_;

	public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
		super(properties);
		this.defaultType = type;
		this.f_151200_ = backgroundColor;
		this.f_151201_ = highlightColor;
	}

	public int m_43211_(int layer) {
		return layer == 0 ? f_151200_ : f_151201_;
	}

	protected EntityType<?> getDefaultType() {
		return defaultType;
	}

	/**
	 * Used on a block: the egg's mob spawns in the clicked block if it has no collision shape, else on the clicked
	 * face's side (finalize-spawn included); one egg is used up.
	 */
	@Override
	public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
		// Unlike Minecraft, a clicked spawner is not set to this mob, and the stack's tag never
		// picks the type.
		if (!(context.m_43725_() instanceof net.minecraft.server.level.ServerLevel level))
			return net.minecraft.world.InteractionResult.SUCCESS;
		ItemStack stack = context.m_43722_();
		net.minecraft.core.BlockPos clicked = context.m_8083_();
		net.minecraft.core.BlockPos pos = level.m_8055_(clicked).m_60812_(level, clicked).m_83281_() ? clicked : clicked.m_121945_(context.m_43719_());
		if (getDefaultType().m_20600_(level, pos, net.minecraft.world.entity.MobSpawnType.SPAWN_EGG) != null)
			stack.m_41774_(1);
		return net.minecraft.world.InteractionResult.CONSUME;
	}
}
