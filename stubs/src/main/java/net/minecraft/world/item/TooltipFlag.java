// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
	TooltipFlag f_256752_ = new Default(false);
	TooltipFlag f_256730_ = new Default(true);
	TooltipFlag NORMAL = f_256752_;
	TooltipFlag ADVANCED = f_256730_;

	boolean m_7050_();

	default boolean isAdvanced() {
		return m_7050_();
	}

	record Default(boolean advanced) implements TooltipFlag {
		public static final Default f_256752_ = new Default(false);
		public static final Default f_256730_ = new Default(true);

		@Override
		public boolean m_7050_() {
			return advanced;
		}
	}
}
