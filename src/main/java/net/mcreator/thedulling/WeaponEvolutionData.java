package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * The evolution state a weapon or tool carries in its tag. Inundating it rolls a tree: two
 * options for each of the three levels. Choosing an option takes the item one level up; at level
 * 3 the tree is done and can only be reset (same tree) or rerolled (new tree).
 */
public final class WeaponEvolutionData {
	public static final int MAX_LEVEL = 3;
	public static final int OPTIONS_PER_LEVEL = 2;
	private static final String ROOT = "thedulling_evolution";

	private WeaponEvolutionData() {
	}

	public static boolean isInundated(ItemStack stack) {
		return data(stack).m_128471_("Inundated");
	}

	public static int level(ItemStack stack) {
		return data(stack).m_128451_("Level");
	}

	/** A unique tree is fixed for its item, so it cannot be rerolled. */
	public static boolean hasUniqueTree(ItemStack stack) {
		return data(stack).m_128471_("UniqueTree");
	}

	/** True while an inundated item has a level left and options to choose from. */
	public static boolean ready(ItemStack stack) {
		// A tree that is short or empty leaves no options for the level, and the item then stops
		// being ready.
		return isInundated(stack) && level(stack) < MAX_LEVEL && !options(stack).isEmpty();
	}

	/** The options of the current level, in button order. */
	public static List<String> options(ItemStack stack) {
		List<String> result = new ArrayList<>();
		// Type 8 is the NBT string type, so entries of any other type are not read.
		ListTag tree = data(stack).m_128437_("Tree", 8);
		int level = level(stack);
		// Level L owns tree slots 2L and 2L+1; for example, level 1 reads slots 2 and 3. The size
		// bound keeps a short tree from overrunning.
		for (int i = level * OPTIONS_PER_LEVEL; i < (level + 1) * OPTIONS_PER_LEVEL && i < tree.size(); i++)
			result.add(tree.m_128778_(i));
		return result;
	}

	/** The evolutions chosen so far, in order. */
	public static List<String> chosen(ItemStack stack) {
		List<String> result = new ArrayList<>();
		ListTag list = data(stack).m_128437_("Chosen", 8);
		for (int i = 0; i < list.size(); i++)
			result.add(list.m_128778_(i));
		return result;
	}

	public static void inundate(ItemStack stack, RandomSource random) {
		// Inundating again wipes the level and choices and rolls a new tree.
		CompoundTag tag = stack.m_41698_(ROOT);
		tag.m_128379_("Inundated", true);
		tag.m_128405_("Level", 0);
		tag.m_128365_("Chosen", new ListTag());
		tag.m_128365_("Tree", rollTree(random));
	}

	/** Takes the option at the given index of the current level; false when it is not there. */
	public static boolean choose(ItemStack stack, int index) {
		if (!ready(stack))
			return false;
		List<String> options = options(stack);
		// An id that is no longer registered cannot be chosen, even though it stays in the tree.
		if (index < 0 || index >= options.size() || WeaponEvolutionRegistry.get(options.get(index)) == null)
			return false;
		CompoundTag tag = stack.m_41698_(ROOT);
		// Choices are appended in level order, so an entry's index in Chosen equals the level it
		// was taken at.
		ListTag chosen = tag.m_128437_("Chosen", 8);
		chosen.add(StringTag.m_129297_(options.get(index)));
		tag.m_128365_("Chosen", chosen);
		tag.m_128405_("Level", level(stack) + 1);
		return true;
	}

	/** Back to level 0 with nothing chosen; a reroll also rolls a new tree. */
	public static void reset(ItemStack stack, boolean reroll, RandomSource random) {
		CompoundTag tag = stack.m_41698_(ROOT);
		tag.m_128405_("Level", 0);
		tag.m_128365_("Chosen", new ListTag());
		if (reroll)
			tag.m_128365_("Tree", rollTree(random));
	}

	private static ListTag rollTree(RandomSource random) {
		ListTag tree = new ListTag();
		List<String> ids = WeaponEvolutionRegistry.ids();
		for (int level = 0; level < MAX_LEVEL; level++) {
			// Two different options per level
			List<String> pool = new ArrayList<>(ids);
			for (int i = 0; i < OPTIONS_PER_LEVEL && !pool.isEmpty(); i++)
				tree.add(StringTag.m_129297_(pool.remove(random.m_188503_(pool.size()))));
		}
		return tree;
	}

	private static CompoundTag data(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		// An item without the tag reads as not inundated and at level 0. The fresh tag returned
		// here is not stored on the stack.
		return tag != null && tag.m_128441_(ROOT) ? tag.m_128469_(ROOT) : new CompoundTag();
	}
}
