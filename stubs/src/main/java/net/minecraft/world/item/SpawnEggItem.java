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
}
