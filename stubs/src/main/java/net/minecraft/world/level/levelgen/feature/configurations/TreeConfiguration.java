// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.levelgen.feature.featuresize.FeatureSize;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

/**
 * Lacks the dirt provider, optional root placer and codec that Minecraft's tree configuration has,
 * and its builder here likewise has no dirt setter.
 */
public class TreeConfiguration implements FeatureConfiguration {
	public final BlockStateProvider trunkProvider;
	public final BlockStateProvider f_68185_;
	public final TrunkPlacer trunkPlacer;
	public final TrunkPlacer f_68190_;
	public final BlockStateProvider foliageProvider;
	public final BlockStateProvider f_161213_;
	public final FoliagePlacer foliagePlacer;
	public final FoliagePlacer f_68189_;
	public final FeatureSize minimumSize;
	public final FeatureSize f_68191_;
	public final List<TreeDecorator> decorators;
	public final List<TreeDecorator> f_68187_;
	public final boolean ignoreVines;
	public final boolean f_68186_;
	public final boolean forceDirt;
	public final boolean f_161216_;

	protected TreeConfiguration(BlockStateProvider trunkProvider, TrunkPlacer trunkPlacer, BlockStateProvider foliageProvider, FoliagePlacer foliagePlacer, FeatureSize minimumSize, List<TreeDecorator> decorators, boolean ignoreVines, boolean forceDirt) {
		this.trunkProvider = this.f_68185_ = trunkProvider;
		this.trunkPlacer = this.f_68190_ = trunkPlacer;
		this.foliageProvider = this.f_161213_ = foliageProvider;
		this.foliagePlacer = this.f_68189_ = foliagePlacer;
		this.minimumSize = this.f_68191_ = minimumSize;
		this.decorators = this.f_68187_ = List.copyOf(decorators);
		this.ignoreVines = this.f_68186_ = ignoreVines;
		this.forceDirt = this.f_161216_ = forceDirt;
	}

	public static class TreeConfigurationBuilder {
		private final BlockStateProvider trunkProvider;
		private final TrunkPlacer trunkPlacer;
		private final BlockStateProvider foliageProvider;
		private final FoliagePlacer foliagePlacer;
		private final FeatureSize minimumSize;
		private List<TreeDecorator> decorators = new ArrayList<>();
		private boolean ignoreVines;
		private boolean forceDirt;

		public TreeConfigurationBuilder(BlockStateProvider trunkProvider, TrunkPlacer trunkPlacer, BlockStateProvider foliageProvider, FoliagePlacer foliagePlacer, FeatureSize minimumSize) {
			this.trunkProvider = trunkProvider;
			this.trunkPlacer = trunkPlacer;
			this.foliageProvider = foliageProvider;
			this.foliagePlacer = foliagePlacer;
			this.minimumSize = minimumSize;
		}

		public TreeConfigurationBuilder decorators(List<TreeDecorator> decorators) {
			this.decorators = decorators;
			return this;
		}

		public TreeConfigurationBuilder m_68249_(List<TreeDecorator> decorators) {
			return decorators(decorators);
		}

		public TreeConfigurationBuilder ignoreVines() {
			this.ignoreVines = true;
			return this;
		}

		public TreeConfigurationBuilder m_68244_() {
			return ignoreVines();
		}

		public TreeConfigurationBuilder forceDirt() {
			this.forceDirt = true;
			return this;
		}

		public TreeConfigurationBuilder m_161260_() {
			return forceDirt();
		}

		public TreeConfiguration build() {
			return new TreeConfiguration(trunkProvider, trunkPlacer, foliageProvider, foliagePlacer, minimumSize, decorators, ignoreVines, forceDirt);
		}

		public TreeConfiguration m_68251_() {
			return build();
		}
	}
}
