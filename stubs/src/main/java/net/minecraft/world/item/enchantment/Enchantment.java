// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
	private final EquipmentSlot[] slots;
	private final Rarity rarity;
	public final EnchantmentCategory f_44672_;
	/** Registry id ("minecraft:sharpness"); set by Enchantments for vanilla ones. */
	public String registryName;

	protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot... slots) {
		this.rarity = rarity;
		this.f_44672_ = category;
		this.slots = slots;
	}

	public Map<EquipmentSlot, ItemStack> m_44684_(LivingEntity entity) {
		Map<EquipmentSlot, ItemStack> map = new HashMap<>();
		for (EquipmentSlot slot : slots) {
			ItemStack stack = entity.m_6844_(slot);
			if (!stack.m_41619_())
				map.put(slot, stack);
		}
		return map;
	}

	public Rarity m_44699_() {
		return rarity;
	}

	public int m_44702_() {
		return 1;
	}

	public int m_6586_() {
		return 1;
	}

	public int m_6183_(int level) {
		return 1 + level * 10;
	}

	public int m_6175_(int level) {
		return m_6183_(level) + 5;
	}

	public int m_7325_(int level, DamageSource source) {
		return 0;
	}

	public float m_7335_(int level, MobType mobType) {
		return 0.0F;
	}

	public final boolean m_44695_(Enchantment other) {
		return m_5975_(other) && other.m_5975_(this);
	}

	public final boolean isCompatibleWith(Enchantment other) {
		return m_44695_(other);
	}

	protected boolean m_5975_(Enchantment other) {
		return this != other;
	}

	public String m_44704_() {
		String id = Enchantments.keyOf(this);
		// With no registry id this stub gives enchantment.unregistered, while Minecraft's
		// description id falls back to enchantment.unregistered_sadface.
		return "enchantment." + (id == null ? "unregistered" : id.replace(':', '.'));
	}

	public String getDescriptionId() {
		return m_44704_();
	}

	public Component m_44700_(int level) {
		Component name = Component.m_237115_(m_44704_());
		// This stub returns plain literal text made of the name's string, a space and the level as
		// a number. Minecraft keeps the translated name, appends the translated level numeral, and
		// colors curses red and other enchantments gray.
		if (level != 1 || m_6586_() != 1)
			return Component.m_237113_(name.getString() + " " + level);
		return name;
	}

	public boolean m_6081_(ItemStack stack) {
		return f_44672_.m_7454_(stack.m_41720_());
	}

	public boolean canEnchant(ItemStack stack) {
		return m_6081_(stack);
	}

	public void m_7677_(LivingEntity attacker, Entity target, int level) {
	}

	public void m_7675_(LivingEntity user, Entity attacker, int level) {
	}

	public boolean m_6591_() {
		return false;
	}

	public boolean m_6589_() {
		return false;
	}

	public boolean m_6592_() {
		return true;
	}

	public boolean m_6594_() {
		return true;
	}

	public boolean canApplyAtEnchantingTable(ItemStack stack) {
		return stack.m_41720_().canApplyAtEnchantingTable(stack, this);
	}

	public boolean isAllowedOnBooks() {
		return true;
	}

	@Override
	public String toString() {
		String id = Enchantments.keyOf(this);
		return id == null ? getClass().getSimpleName() : id;
	}

	public enum Rarity {
		COMMON(10),
		UNCOMMON(5),
		RARE(2),
		VERY_RARE(1);

		private final int weight;

		Rarity(int weight) {
			this.weight = weight;
		}

		public int m_44716_() {
			return weight;
		}
	}
}
