// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
	/** Registry names of the types, set by whoever registers them (host side). */
	private static final Map<BlockEntityType<?>, ResourceLocation> NAMES = new HashMap<>();

	public static final BlockEntityType<FurnaceBlockEntity> f_58917_ = vanilla("furnace", Builder.m_155273_(FurnaceBlockEntity::new, net.minecraft.world.level.block.Blocks.f_50094_));
	public static final BlockEntityType<ChestBlockEntity> f_58918_ = vanilla("chest", Builder.m_155273_(ChestBlockEntity::new, net.minecraft.world.level.block.Blocks.f_50087_));

	private final BlockEntitySupplier<? extends T> factory;
	private final Set<Block> validBlocks;

	public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, Object dataType) {
		this.factory = factory;
		// The dataType argument is dropped in this stub, whereas Minecraft keeps it on the type.
		this.validBlocks = validBlocks;
	}

	public T m_155264_(BlockPos pos, BlockState state) {
		return factory.m_155267_(pos, state);
	}

	public T create(BlockPos pos, BlockState state) {
		return m_155264_(pos, state);
	}

	public boolean m_155262_(BlockState state) {
		return validBlocks.contains(state.m_60734_());
	}

	public boolean isValid(BlockState state) {
		return m_155262_(state);
	}

	/** The type's registry name: as the block entity type registry holds it. */
	public static ResourceLocation m_58954_(BlockEntityType<?> type) {
		ResourceLocation name = NAMES.get(type);
		// A name recorded through setKey wins over the Forge registry here, whereas Minecraft
		// reads the registry alone.
		return name != null ? name : net.minecraftforge.registries.ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type);
	}

	public static ResourceLocation getKey(BlockEntityType<?> type) {
		return m_58954_(type);
	}

	private static <T extends BlockEntity> BlockEntityType<T> vanilla(String name, Builder<T> builder) {
		BlockEntityType<T> type = builder.m_58966_(null);
		setKey(type, new ResourceLocation(name));
		return type;
	}

	/** Host side: records the registry name of a type. */
	public static void setKey(BlockEntityType<?> type, ResourceLocation name) {
		NAMES.put(type, name);
	}

	@FunctionalInterface
	public interface BlockEntitySupplier<T extends BlockEntity> {
		T m_155267_(BlockPos pos, BlockState state);
	}

	public static final class Builder<T extends BlockEntity> {
		private final BlockEntitySupplier<? extends T> factory;
		private final Set<Block> validBlocks;

		private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
			this.factory = factory;
			this.validBlocks = validBlocks;
		}

		public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
			return new Builder<>(factory, Set.of(blocks));
		}

		public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... blocks) {
			return m_155273_(factory, blocks);
		}

		public BlockEntityType<T> m_58966_(Object dataType) {
			return new BlockEntityType<>(factory, validBlocks, dataType);
		}

		public BlockEntityType<T> build(Object dataType) {
			return m_58966_(dataType);
		}
	}
}
