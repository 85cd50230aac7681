/*
 * Keeps the wand's armed flag and origin coordinates in a WandOfBuilding sub-tag of the stack's
 * NBT, so the stack itself records that a selection is in progress. WandOfBuildingServer sets both
 * when a block is picked and drops the whole sub-tag on clear.
 */
package net.mcreator.thedulling;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class WandOfBuildingData {
	private static final String ROOT = "WandOfBuilding";
	private static final String ARMED = "Armed";
	private static final String ORIGIN_X = "OriginX";
	private static final String ORIGIN_Y = "OriginY";
	private static final String ORIGIN_Z = "OriginZ";

	private WandOfBuildingData() {
	}

	/**
	 * A stack with no sub-tag counts as unarmed.
	 */
	public static boolean isArmed(ItemStack stack) {
		CompoundTag tag = stack.m_41737_(ROOT);
		return tag != null && tag.m_128471_(ARMED);
	}

	public static void setArmed(ItemStack stack, boolean armed) {
		CompoundTag tag = stack.m_41698_(ROOT);
		tag.m_128379_(ARMED, armed);
	}

	public static void setOrigin(ItemStack stack, BlockPos pos) {
		CompoundTag tag = stack.m_41698_(ROOT);
		tag.m_128405_(ORIGIN_X, pos.m_123341_());
		tag.m_128405_(ORIGIN_Y, pos.m_123342_());
		tag.m_128405_(ORIGIN_Z, pos.m_123343_());
	}

	/**
	 * Returns null unless the armed flag is set and all three coordinates are present, so an
	 * origin written without setArmed(true) reads back as null.
	 */
	public static BlockPos getOrigin(ItemStack stack) {
		CompoundTag tag = stack.m_41737_(ROOT);
		if (tag == null || !tag.m_128471_(ARMED))
			return null;
		if (!tag.m_128441_(ORIGIN_X) || !tag.m_128441_(ORIGIN_Y) || !tag.m_128441_(ORIGIN_Z))
			return null;
		return new BlockPos(tag.m_128451_(ORIGIN_X), tag.m_128451_(ORIGIN_Y), tag.m_128451_(ORIGIN_Z));
	}

	public static void clear(ItemStack stack) {
		stack.m_41749_(ROOT);
	}
}
