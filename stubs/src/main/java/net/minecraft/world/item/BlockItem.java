// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
	private Block block;
	private final Supplier<Block> lazyBlock;

	public BlockItem(Block block, Item.Properties properties) {
		super(properties);
		this.block = block;
		this.lazyBlock = null;
	}

	/** For the vanilla items made while the Blocks class may still be loading. */
	BlockItem(Supplier<Block> block, Item.Properties properties) {
		super(properties);
		this.lazyBlock = block;
	}

	public Block m_40614_() {
		if (block == null && lazyBlock != null)
			block = lazyBlock.get();
		return block;
	}

	public Block getBlock() {
		return m_40614_();
	}

	@Override
	public String m_5524_() {
		Block b = m_40614_();
		return b == null ? super.m_5524_() : b.m_7705_();
	}
}
