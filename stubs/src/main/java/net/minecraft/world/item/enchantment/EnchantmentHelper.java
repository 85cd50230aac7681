// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Reads and writes the enchantment list in a stack's tag ("Enchantments", or "StoredEnchantments" on books). */
public class EnchantmentHelper {
	public static CompoundTag m_182443_(ResourceLocation id, int level) {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("id", String.valueOf(id));
		tag.m_128376_("lvl", (short) level);
		return tag;
	}

	public static void m_182440_(CompoundTag tag, int level) {
		tag.m_128376_("lvl", (short) level);
	}

	public static int m_182438_(CompoundTag tag) {
		return Math.max(0, Math.min(255, tag.m_128451_("lvl")));
	}

	public static ResourceLocation m_182432_(Enchantment enchantment) {
		String id = Enchantments.keyOf(enchantment);
		return id == null ? null : new ResourceLocation(id);
	}

	private static boolean isBook(ItemStack stack) {
		return stack.m_41720_() instanceof EnchantedBookItem;
	}

	private static ListTag listOf(ItemStack stack) {
		return isBook(stack) ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_();
	}

	public static int m_44843_(Enchantment enchantment, ItemStack stack) {
		if (stack.m_41619_() || enchantment == null)
			return 0;
		String id = Enchantments.keyOf(enchantment);
		ListTag list = stack.m_41785_();
		for (int i = 0; i < list.size(); i++) {
			CompoundTag entry = list.m_128728_(i);
			String entryId = entry.m_128461_("id");
			if (entryId.equals(id) || (id != null && entryId.indexOf(':') < 0 && ("minecraft:" + entryId).equals(id)))
				return m_182438_(entry);
		}
		return 0;
	}

	public static int getItemEnchantmentLevel(Enchantment enchantment, ItemStack stack) {
		return m_44843_(enchantment, stack);
	}

	public static Map<Enchantment, Integer> m_44882_(ListTag list) {
		Map<Enchantment, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < list.size(); i++) {
			CompoundTag entry = list.m_128728_(i);
			Enchantment enchantment = Enchantments.byId(entry.m_128461_("id"));
			if (enchantment != null)
				map.put(enchantment, m_182438_(entry));
		}
		return map;
	}

	public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
		return m_44882_(listOf(stack));
	}

	public static Map<Enchantment, Integer> getEnchantments(ItemStack stack) {
		return m_44831_(stack);
	}

	/**
	 * On an enchanted book, this stub rewrites the whole StoredEnchantments list and removes that
	 * key when the map is empty. Minecraft instead adds each entry to the stored list through the
	 * book's addEnchantment, keeping entries already there, and on an empty map removes only the
	 * Enchantments key.
	 */
	public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
		ListTag list = new ListTag();
		for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
			Enchantment enchantment = e.getKey();
			if (enchantment != null && e.getValue() != null)
				list.add(m_182443_(m_182432_(enchantment), e.getValue()));
		}
		String key = isBook(stack) ? "StoredEnchantments" : "Enchantments";
		if (list.isEmpty())
			stack.m_41749_(key);
		else
			stack.m_41784_().m_128365_(key, list);
	}

	public static void setEnchantments(Map<Enchantment, Integer> enchantments, ItemStack stack) {
		m_44865_(enchantments, stack);
	}

	public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
		int best = 0;
		for (ItemStack stack : enchantment.m_44684_(entity).values())
			best = Math.max(best, m_44843_(enchantment, stack));
		return best;
	}

	public static Map.Entry<EquipmentSlot, ItemStack> m_44839_(Enchantment enchantment, LivingEntity entity, Predicate<ItemStack> filter) {
		List<Map.Entry<EquipmentSlot, ItemStack>> found = new ArrayList<>();
		for (Map.Entry<EquipmentSlot, ItemStack> e : enchantment.m_44684_(entity).entrySet()) {
			ItemStack stack = e.getValue();
			if (!stack.m_41619_() && m_44843_(enchantment, stack) > 0 && filter.test(stack))
				found.add(e);
		}
		return found.isEmpty() ? null : found.get(entity.m_217043_().m_188503_(found.size()));
	}

	/** After an entity is hurt: each enchantment on its equipment gets doPostHurt(user, attacker, level). */
	public static void m_44823_(LivingEntity user, net.minecraft.world.entity.Entity attacker) {
		// This stub visits each slot of the hurt entity once. Minecraft also runs the hurt
		// entity's main-hand item a second time when the attacker is a player.
		if (user == null)
			return;
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = user.m_6844_(slot);
			for (Map.Entry<Enchantment, Integer> e : m_44831_(stack).entrySet())
				e.getKey().m_7675_(user, attacker, e.getValue());
		}
	}

	/** After an attack: each enchantment on the attacker's equipment gets doPostAttack(attacker, target, level). */
	public static void m_44896_(LivingEntity attacker, net.minecraft.world.entity.Entity target) {
		// This stub visits each slot of the attacker once. Minecraft also runs the attacker's
		// main-hand item a second time when the attacker is a player.
		if (attacker == null)
			return;
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = attacker.m_6844_(slot);
			for (Map.Entry<Enchantment, Integer> e : m_44831_(stack).entrySet())
				e.getKey().m_7677_(attacker, target, e.getValue());
		}
	}

	/** Extra melee damage from the weapon's enchantments against a mob type. */
	public static float m_44833_(ItemStack stack, net.minecraft.world.entity.MobType mobType) {
		float bonus = 0.0F;
		for (Map.Entry<Enchantment, Integer> e : m_44831_(stack).entrySet())
			bonus += e.getKey().m_7335_(e.getValue(), mobType);
		return bonus;
	}

	public static int m_44894_(LivingEntity entity) {
		return m_44836_(Enchantments.f_44980_, entity);
	}

	public static int m_44914_(LivingEntity entity) {
		return m_44836_(Enchantments.f_44981_, entity);
	}

	public static int m_44930_(LivingEntity entity) {
		return m_44836_(Enchantments.f_44982_, entity);
	}

	/** The share of the attack damage that a sweep deals (1 - 1/(level+1)). */
	public static float m_44821_(LivingEntity entity) {
		int level = m_44836_(Enchantments.f_44983_, entity);
		return level > 0 ? 1.0F - 1.0F / (float) (level + 1) : 0.0F;
	}

	public static int m_44904_(ItemStack stack) {
		return m_44843_(Enchantments.f_44953_, stack);
	}

	public static int m_44916_(ItemStack stack) {
		return m_44843_(Enchantments.f_44954_, stack);
	}

	public static int m_44928_(ItemStack stack) {
		return m_44843_(Enchantments.f_44955_, stack);
	}

	public static int m_44932_(ItemStack stack) {
		return m_44843_(Enchantments.f_44957_, stack);
	}

	public static boolean m_44936_(ItemStack stack) {
		return m_44843_(Enchantments.f_44958_, stack) > 0;
	}

	/** Enchants the stack with enchantments chosen as an enchanting table of the given power would. */
	public static ItemStack m_220292_(RandomSource random, ItemStack stack, int power, boolean allowTreasure) {
		boolean book = stack.m_150930_(Items.f_42517_);
		List<EnchantmentInstance> chosen = m_220297_(random, stack, power, allowTreasure);
		if (book)
			stack = new ItemStack(Items.f_42690_);
		for (EnchantmentInstance instance : chosen) {
			if (book)
				EnchantedBookItem.m_41153_(stack, instance);
			else
				stack.m_41663_(instance.f_44947_, instance.f_44948_);
		}
		return stack;
	}

	public static ItemStack enchantItem(RandomSource random, ItemStack stack, int power, boolean allowTreasure) {
		return m_220292_(random, stack, power, allowTreasure);
	}

	public static List<EnchantmentInstance> m_220297_(RandomSource random, ItemStack stack, int power, boolean allowTreasure) {
		List<EnchantmentInstance> result = new ArrayList<>();
		int value = stack.m_41720_().getEnchantmentValue(stack);
		if (value <= 0)
			return result;
		power += 1 + random.m_188503_(value / 4 + 1) + random.m_188503_(value / 4 + 1);
		float spread = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
		power = Math.max(1, Math.round((float) power + (float) power * spread));
		List<EnchantmentInstance> available = m_44817_(power, stack, allowTreasure);
		if (available.isEmpty())
			return result;
		EnchantmentInstance first = pickWeighted(random, available);
		result.add(first);
		removeIncompatible(available, first);
		while (random.m_188503_(50) <= power && !available.isEmpty()) {
			EnchantmentInstance next = pickWeighted(random, available);
			result.add(next);
			removeIncompatible(available, next);
			power /= 2;
		}
		return result;
	}

	private static EnchantmentInstance pickWeighted(RandomSource random, List<EnchantmentInstance> list) {
		int total = 0;
		for (EnchantmentInstance e : list)
			total += e.f_44947_.m_44699_().m_44716_();
		int roll = random.m_188503_(Math.max(1, total));
		for (EnchantmentInstance e : list) {
			roll -= e.f_44947_.m_44699_().m_44716_();
			if (roll < 0)
				return e;
		}
		return list.get(list.size() - 1);
	}

	private static void removeIncompatible(List<EnchantmentInstance> list, EnchantmentInstance chosen) {
		list.removeIf(e -> !chosen.f_44947_.m_44695_(e.f_44947_));
	}

	public static List<EnchantmentInstance> m_44817_(int power, ItemStack stack, boolean allowTreasure) {
		List<EnchantmentInstance> list = new ArrayList<>();
		boolean book = stack.m_150930_(Items.f_42517_);
		List<Enchantment> all = new ArrayList<>(Enchantments.BY_ID.values());
		for (Enchantment e : ForgeRegistries.ENCHANTMENTS.getValues())
			if (!all.contains(e))
				all.add(e);
		for (Enchantment enchantment : all) {
			if ((enchantment.m_6591_() && !allowTreasure) || !enchantment.m_6594_())
				continue;
			// This stub judges a book only by isAllowedOnBooks. Minecraft with Forge accepts an
			// enchantment when canApplyAtEnchantingTable passes for the stack, or, on a book, when
			// it is allowed on books.
			if (!book && !enchantment.canApplyAtEnchantingTable(stack))
				continue;
			if (book && !enchantment.isAllowedOnBooks())
				continue;
			for (int level = enchantment.m_6586_(); level > enchantment.m_44702_() - 1; level--) {
				if (power >= enchantment.m_6183_(level) && power <= enchantment.m_6175_(level)) {
					list.add(new EnchantmentInstance(enchantment, level));
					break;
				}
			}
		}
		return list;
	}
}
