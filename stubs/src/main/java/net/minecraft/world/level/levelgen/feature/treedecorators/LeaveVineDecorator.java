// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** Vanilla's leaf vine decorator; the stand-in places nothing itself (subclasses override m_214187_). */
public class LeaveVineDecorator extends TreeDecorator {
	/**
	 * Reads a bare number of any size; vanilla reads a probability field limited to 0 to 1.
	 */
	public static final Codec<LeaveVineDecorator> CODEC = Codec.of(in -> in instanceof Number n ? DataResult.success(new LeaveVineDecorator(n.floatValue())) : DataResult.error("Not a number: " + in), d -> DataResult.success(d.probability));
	public static final Codec<LeaveVineDecorator> f_69995_ = CODEC;
	public static final TreeDecoratorType<LeaveVineDecorator> TYPE = new TreeDecoratorType<>(CODEC);
	protected final float probability;

	public LeaveVineDecorator(float probability) {
		this.probability = probability;
	}

	@Override
	protected TreeDecoratorType<?> m_6663_() {
		return TYPE;
	}

	@Override
	public void m_214187_(TreeDecorator.Context context) {
	}
}
