// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import com.mojang.serialization.Codec;

/** Vanilla's trunk vine decorator; the stand-in places nothing itself (subclasses override m_214187_). */
public class TrunkVineDecorator extends TreeDecorator {
	public static final TrunkVineDecorator INSTANCE = new TrunkVineDecorator();
	public static final TrunkVineDecorator f_70031_ = INSTANCE;
	public static final Codec<TrunkVineDecorator> CODEC = Codec.unit(() -> INSTANCE);
	public static final Codec<TrunkVineDecorator> f_70030_ = CODEC;
	public static final TreeDecoratorType<TrunkVineDecorator> TYPE = new TreeDecoratorType<>(CODEC);

	public TrunkVineDecorator() {
	}

	@Override
	protected TreeDecoratorType<?> m_6663_() {
		return TYPE;
	}

	@Override
	public void m_214187_(TreeDecorator.Context context) {
	}
}
