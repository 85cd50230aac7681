// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TreeDecorator {
	protected abstract TreeDecoratorType<?> m_6663_();

	protected TreeDecoratorType<?> type() {
		return m_6663_();
	}

	public abstract void m_214187_(Context context);

	public void place(Context context) {
		m_214187_(context);
	}

	public static final class Context {
		/**
		 * Vanilla types this field and level() as a LevelSimulatedReader, but this stub takes a
		 * full LevelReader.
		 */
		private final LevelReader level;
		private final BiConsumer<BlockPos, BlockState> decorationSetter;
		private final RandomSource random;
		private final ObjectArrayList<BlockPos> logs;
		private final ObjectArrayList<BlockPos> leaves;
		private final ObjectArrayList<BlockPos> roots;

		public Context(LevelReader level, BiConsumer<BlockPos, BlockState> decorationSetter, RandomSource random, Set<BlockPos> logs, Set<BlockPos> leaves, Set<BlockPos> roots) {
			this.level = level;
			this.decorationSetter = decorationSetter;
			this.random = random;
			this.roots = new ObjectArrayList<>(roots);
			this.logs = new ObjectArrayList<>(logs);
			this.leaves = new ObjectArrayList<>(leaves);
			Comparator<BlockPos> byY = Comparator.comparingInt(BlockPos::getY);
			this.logs.sort(byY);
			this.leaves.sort(byY);
			this.roots.sort(byY);
		}

		public void setBlock(BlockPos pos, BlockState state) {
			decorationSetter.accept(pos, state);
		}

		public void m_226061_(BlockPos pos, BlockState state) {
			setBlock(pos, state);
		}

		public boolean isAir(BlockPos pos) {
			return level.m_8055_(pos).m_60795_();
		}

		public boolean m_226059_(BlockPos pos) {
			return isAir(pos);
		}

		public LevelReader level() {
			return level;
		}

		public LevelReader m_226058_() {
			return level;
		}

		public RandomSource random() {
			return random;
		}

		public RandomSource m_226067_() {
			return random;
		}

		public List<BlockPos> logs() {
			return logs;
		}

		public ObjectArrayList<BlockPos> m_226068_() {
			return logs;
		}

		public List<BlockPos> leaves() {
			return leaves;
		}

		public ObjectArrayList<BlockPos> m_226069_() {
			return leaves;
		}

		public List<BlockPos> roots() {
			return roots;
		}

		public ObjectArrayList<BlockPos> m_226070_() {
			return roots;
		}
	}
}
