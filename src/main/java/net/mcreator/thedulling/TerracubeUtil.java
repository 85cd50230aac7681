package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared block checks of the Terracube's corruption and structures (and the Anthro miners): which blocks the
 * spread must leave alone.
 */
public final class TerracubeUtil {
	/**
	 * Blocks in this tag are never corrupted, carved or mined.
	 */
	public static final TagKey<Block> BLOCK_IMMUNE_TAG = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("thedulling", "terracube_immune"));
	/**
	 * Thorium ore shields every block within this many blocks (a cube) from the corruption.
	 */
	private static final int THORIUM_PROTECTION_RADIUS = 3;

	private TerracubeUtil() {
	}

	/**
	 * Immune: in the immune tag, or unbreakable by default (bedrock, portal frames).
	 */
	public static boolean isCorruptionImmune(BlockState state) {
		// A null state counts as not immune.
		if (state == null)
			return false;
		// A negative destroy speed marks a block as unbreakable.
		return state.m_204336_(BLOCK_IMMUNE_TAG) || state.m_60734_().m_155943_() < 0.0F;
	}

	public static boolean isThoriumProtected(Level level, BlockPos pos) {
		Block ore = ThedullingModBlocks.THORIUM_ORE.get();
		Block interstoneOre = ThedullingModBlocks.INTERSTONE_THORIUM_ORE.get();
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		// The cube is 7 blocks on a side, so each call reads 343 block states. The center block
		// counts too.
		for (int dx = -THORIUM_PROTECTION_RADIUS; dx <= THORIUM_PROTECTION_RADIUS; dx++)
			for (int dy = -THORIUM_PROTECTION_RADIUS; dy <= THORIUM_PROTECTION_RADIUS; dy++)
				for (int dz = -THORIUM_PROTECTION_RADIUS; dz <= THORIUM_PROTECTION_RADIUS; dz++) {
					cursor.m_122178_(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
					BlockState state = level.m_8055_(cursor);
					if (state.m_60713_(ore) || state.m_60713_(interstoneOre))
						return true;
				}
		return false;
	}

	/**
	 * Blocks that hold items or open a menu (chests, furnaces, crafting tables) belong to someone: the
	 * corruption and the miners leave them be.
	 */
	public static boolean isProtectedInteractable(Level level, BlockPos pos, BlockState state) {
		return hasInventory(level, pos, state) || hasMenu(level, pos, state);
	}

	public static boolean hasInventory(Level level, BlockPos pos, BlockState state) {
		// The block entity flag is checked first, so plain blocks skip the lookup.
		if (state == null || !state.m_155947_())
			return false;
		return level.m_7702_(pos) instanceof Container;
	}

	public static boolean hasMenu(Level level, BlockPos pos, BlockState state) {
		// Air never has a menu.
		if (state == null || state.m_60795_())
			return false;
		// Any block that provides a menu here counts, whether or not it holds items.
		return state.m_60734_().m_7246_(state, level, pos) != null;
	}
}
