// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
	/** The entity as T when it is one, else null. */
	T m_141992_(B entity);

	Class<? extends B> m_142225_();

	static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> clazz) {
		return new EntityTypeTest<>() {
			@Override
			public T m_141992_(B entity) {
				return clazz.isInstance(entity) ? clazz.cast(entity) : null;
			}

			@Override
			public Class<? extends B> m_142225_() {
				return clazz;
			}
		};
	}
}
