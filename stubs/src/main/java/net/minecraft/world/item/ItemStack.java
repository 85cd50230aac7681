// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
	public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
	public static final ItemStack EMPTY = f_41583_;

	private final Item item;
	private int count;
	private CompoundTag tag;
	private int popTime;

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this(item, count, null);
	}

	/**
	 * Forge's three-argument constructor takes capability data as its third argument; this stub
	 * stores that argument as the stack's own tag instead.
	 */
	public ItemStack(ItemLike item, int count, CompoundTag tag) {
		this.item = item == null ? null : item.m_5456_();
		this.count = count;
		this.tag = tag;
	}

	// ---- item and count ----
	public boolean m_41619_() {
		return item == null || item == Items.f_41852_ || count <= 0;
	}

	public boolean isEmpty() {
		return m_41619_();
	}

	public Item m_41720_() {
		return m_41619_() ? Items.f_41852_ : item;
	}

	public Item getItem() {
		return m_41720_();
	}

	public boolean m_150930_(Item other) {
		return m_41720_() == other;
	}

	public boolean is(Item other) {
		return m_150930_(other);
	}

	public boolean is(TagKey<Item> tagKey) {
		return m_204117_(tagKey);
	}

	public boolean m_204117_(TagKey<Item> tagKey) {
		return tagKey.contains(m_41720_());
	}

	public int m_41613_() {
		return m_41619_() ? 0 : count;
	}

	public int getCount() {
		return m_41613_();
	}

	public void m_41764_(int count) {
		this.count = count;
	}

	public void setCount(int count) {
		m_41764_(count);
	}

	public void m_41769_(int amount) {
		m_41764_(count + amount);
	}

	public void m_41774_(int amount) {
		m_41769_(-amount);
	}

	public ItemStack m_41620_(int amount) {
		int taken = Math.min(amount, m_41613_());
		ItemStack out = m_255036_(taken);
		m_41774_(taken);
		return out;
	}

	public int m_41741_() {
		return m_41720_().m_41459_();
	}

	public boolean m_41753_() {
		return m_41741_() > 1 && (!m_41763_() || !m_41768_());
	}

	public void m_41754_(int popTime) {
		this.popTime = popTime;
	}

	public int m_41612_() {
		return popTime;
	}

	public ItemStack m_41777_() {
		if (m_41619_())
			return f_41583_;
		ItemStack copy = new ItemStack(item, count);
		copy.popTime = popTime;
		if (tag != null)
			copy.tag = tag.m_6426_();
		return copy;
	}

	public ItemStack copy() {
		return m_41777_();
	}

	public ItemStack m_255036_(int count) {
		if (m_41619_())
			return f_41583_;
		ItemStack copy = m_41777_();
		copy.m_41764_(count);
		return copy;
	}

	public static boolean m_150942_(ItemStack a, ItemStack b) {
		return a.m_150930_(b.m_41720_()) && m_41658_(a, b);
	}

	public static boolean m_41656_(ItemStack a, ItemStack b) {
		return a.m_150930_(b.m_41720_());
	}

	public boolean m_41656_(ItemStack other) {
		return m_150930_(other.m_41720_());
	}

	public static boolean m_41658_(ItemStack a, ItemStack b) {
		if (a.m_41619_() && b.m_41619_())
			return true;
		if (a.m_41619_() || b.m_41619_())
			return false;
		// An empty tag counts as equal to no tag here, and capabilities are not compared; in the
		// game a null tag against an empty one is a mismatch.
		CompoundTag ta = a.tag != null && a.tag.m_128456_() ? null : a.tag;
		CompoundTag tb = b.tag != null && b.tag.m_128456_() ? null : b.tag;
		return Objects.equals(ta, tb);
	}

	public static boolean m_41728_(ItemStack a, ItemStack b) {
		if (a.m_41619_() && b.m_41619_())
			return true;
		return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
	}

	// ---- tag ----
	public boolean m_41782_() {
		return !m_41619_() && tag != null && !tag.m_128456_();
	}

	public CompoundTag m_41783_() {
		return tag;
	}

	public CompoundTag getTag() {
		return tag;
	}

	public CompoundTag m_41784_() {
		if (tag == null)
			tag = new CompoundTag();
		return tag;
	}

	public CompoundTag getOrCreateTag() {
		return m_41784_();
	}

	public void m_41751_(CompoundTag tag) {
		this.tag = tag;
	}

	public CompoundTag m_41698_(String key) {
		CompoundTag root = m_41784_();
		if (!root.m_128425_(key, 10))
			root.m_128365_(key, new CompoundTag());
		return root.m_128469_(key);
	}

	public CompoundTag m_41737_(String key) {
		return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
	}

	public void m_41749_(String key) {
		if (tag != null && tag.m_128441_(key)) {
			tag.m_128473_(key);
			if (tag.m_128456_())
				tag = null;
		}
	}

	// ---- damage ----
	public boolean m_41763_() {
		if (m_41619_() || m_41720_().getMaxDamage(this) <= 0)
			return false;
		return tag == null || !tag.m_128471_("Unbreakable");
	}

	public boolean m_41768_() {
		return m_41763_() && m_41773_() > 0;
	}

	public int m_41773_() {
		return tag == null ? 0 : tag.m_128451_("Damage");
	}

	public void m_41721_(int damage) {
		m_41784_().m_128405_("Damage", Math.max(0, damage));
	}

	public int m_41776_() {
		return m_41720_().getMaxDamage(this);
	}

	/** Adds damage (Unbreaking is not applied); returns true when the stack broke. */
	public boolean m_220157_(int amount, RandomSource random, ServerPlayer player) {
		// The player argument is unused; the game fires the durability-changed advancement trigger
		// for that player.
		if (!m_41763_())
			return false;
		if (amount > 0) {
			int unbreaking = EnchantmentHelper.m_44843_(net.minecraft.world.item.enchantment.Enchantments.f_44986_, this);
			int kept = 0;
			// Each point of damage is rolled against Unbreaking, but without the game's armour
			// rule, under which 60% of points on armour are taken before the Unbreaking roll.
			for (int i = 0; unbreaking > 0 && i < amount; i++) {
				if (random != null && random.m_188503_(unbreaking + 1) > 0)
					kept++;
			}
			amount -= kept;
			if (amount <= 0)
				return false;
		}
		int damage = m_41773_() + amount;
		m_41721_(damage);
		return damage >= m_41776_();
	}

	public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
		if (entity.m_9236_().f_46443_ || !m_41763_())
			return;
		if (entity instanceof net.minecraft.world.entity.player.Player p && p.m_150110_().f_35937_)
			return;
		// Forge first lets the item's damageItem hook change the amount and, on breaking, awards
		// the item-broken statistic to a player; this stub does neither.
		if (m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
			onBroken.accept(entity);
			m_41774_(1);
			m_41721_(0);
		}
	}

	// ---- use ----
	public net.minecraft.world.InteractionResultHolder<ItemStack> m_41682_(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
		return m_41720_().m_7203_(level, player, hand);
	}

	public net.minecraft.world.InteractionResult m_41661_(net.minecraft.world.item.context.UseOnContext context) {
		return m_41720_().m_6225_(context);
	}

	public ItemStack m_41671_(net.minecraft.world.level.Level level, LivingEntity entity) {
		return m_41720_().m_5922_(this, level, entity);
	}

	public void m_41674_(net.minecraft.world.level.Level level, LivingEntity entity, int timeLeft) {
		m_41720_().m_5551_(this, level, entity, timeLeft);
	}

	public void m_41731_(net.minecraft.world.level.Level level, LivingEntity entity, int remainingUseDuration) {
		m_41720_().m_5929_(level, entity, this, remainingUseDuration);
	}

	public void m_41666_(net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity entity, int slot, boolean selected) {
		if (popTime > 0)
			popTime--;
		if (!m_41619_())
			m_41720_().m_6883_(this, level, entity, slot, selected);
	}

	public void m_41640_(LivingEntity target, net.minecraft.world.entity.player.Player attacker) {
		if (m_41720_().m_7579_(this, target, attacker) && attacker != null)
			attacker.m_36246_(net.minecraft.stats.Stats.f_12982_.m_12902_(m_41720_()));
	}

	public void m_41686_(net.minecraft.world.level.Level level, BlockState state, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player) {
		m_41720_().m_6813_(this, level, state, pos, player);
	}

	/** Forge: the item's say before a player breaks a block with it; true stops the break. */
	public boolean onBlockStartBreak(net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player) {
		return !m_41619_() && m_41720_().onBlockStartBreak(this, pos, player);
	}

	public net.minecraft.world.InteractionResult m_41647_(net.minecraft.world.entity.player.Player player, LivingEntity target, net.minecraft.world.InteractionHand hand) {
		return m_41720_().m_6880_(this, player, target, hand);
	}

	public int m_41779_() {
		return m_41720_().m_8105_(this);
	}

	public int getUseDuration() {
		return m_41779_();
	}

	public UseAnim m_41780_() {
		return m_41720_().m_6164_(this);
	}

	public float m_41691_(BlockState state) {
		return m_41720_().m_8102_(this, state);
	}

	public boolean m_41735_(BlockState state) {
		return m_41720_().isCorrectToolForDrops(this, state);
	}

	public boolean isCorrectToolForDrops(BlockState state) {
		return m_41735_(state);
	}

	/** The item's modifiers for the slot after ItemAttributeModifierEvent (as Forge's stack does). */
	public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
		// Modifiers stored under the stack's AttributeModifiers tag are ignored; the game uses
		// those instead of the item's defaults when present.
		net.minecraftforge.event.ItemAttributeModifierEvent event = new net.minecraftforge.event.ItemAttributeModifierEvent(this, slot, m_41720_().getAttributeModifiers(slot, this));
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
		return event.getModifiers();
	}

	public void onArmorTick(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player) {
		m_41720_().onArmorTick(this, level, player);
	}

	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot) {
		return m_41638_(slot);
	}

	public boolean onEntitySwing(LivingEntity entity) {
		return m_41720_().onEntitySwing(this, entity);
	}

	public FoodProperties getFoodProperties(LivingEntity entity) {
		return m_41720_().getFoodProperties(this, entity);
	}

	public ItemStack getCraftingRemainingItem() {
		return m_41720_().getCraftingRemainingItem(this);
	}

	public boolean hasCraftingRemainingItem() {
		return m_41720_().hasCraftingRemainingItem(this);
	}

	public float getXpRepairRatio() {
		return m_41720_().getXpRepairRatio(this);
	}

	public boolean canPerformAction(ToolAction action) {
		return m_41720_().canPerformAction(this, action);
	}

	public Rarity m_41791_() {
		return m_41720_().m_41460_(this);
	}

	// ---- enchantments ----
	public boolean m_41790_() {
		return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty();
	}

	public boolean m_41793_() {
		return m_41720_().m_5812_(this);
	}

	public ListTag m_41785_() {
		return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag();
	}

	public void m_41663_(Enchantment enchantment, int level) {
		CompoundTag root = m_41784_();
		if (!root.m_128425_("Enchantments", 9))
			root.m_128365_("Enchantments", new ListTag());
		ListTag list = root.m_128437_("Enchantments", 10);
		list.add(EnchantmentHelper.m_182443_(EnchantmentHelper.m_182432_(enchantment), level));
	}

	public void enchant(Enchantment enchantment, int level) {
		m_41663_(enchantment, level);
	}

	public int getEnchantmentLevel(Enchantment enchantment) {
		return EnchantmentHelper.m_44843_(enchantment, this);
	}

	// ---- names ----
	/** The tooltip: the name, the item's own lines, then its enchantments. */
	public java.util.List<Component> m_41651_(net.minecraft.world.entity.player.Player player, TooltipFlag flag) {
		// Unlike the game, no rarity colour, hide flags, attribute lines or advanced lines are
		// added, and Forge's tooltip event is not posted.
		java.util.List<Component> lines = new java.util.ArrayList<>();
		lines.add(m_41786_());
		m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
		EnchantmentHelper.m_44831_(this).forEach((enchantment, level) -> lines.add(enchantment.m_44700_(level)));
		return lines;
	}

	public Component m_41786_() {
		CompoundTag display = m_41737_("display");
		if (display != null && display.m_128425_("Name", 8))
			return Component.m_237113_(display.m_128461_("Name"));
		return m_41720_().m_7626_(this);
	}

	public Component getHoverName() {
		return m_41786_();
	}

	public boolean m_41788_() {
		CompoundTag display = m_41737_("display");
		return display != null && display.m_128425_("Name", 8);
	}

	public ItemStack m_41714_(Component name) {
		CompoundTag display = m_41698_("display");
		if (name != null)
			display.m_128359_("Name", name.getString());
		else
			display.m_128473_("Name");
		return this;
	}

	// ---- save / load ----
	public CompoundTag m_41739_(CompoundTag out) {
		ResourceLocation key = Items.keyOf(m_41720_());
		out.m_128359_("id", key == null ? "minecraft:air" : key.toString());
		out.m_128344_("Count", (byte) m_41613_());
		// No ForgeCaps entry is written here, and loading below reads none back, unlike Forge.
		if (tag != null)
			out.m_128365_("tag", tag.m_6426_());
		return out;
	}

	public CompoundTag save(CompoundTag out) {
		return m_41739_(out);
	}

	public static ItemStack m_41712_(CompoundTag in) {
		Item item = Items.byId(in.m_128461_("id"));
		if (item == null || item == Items.f_41852_)
			return f_41583_;
		ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
		if (in.m_128425_("tag", 10))
			stack.tag = in.m_128469_("tag").m_6426_();
		return stack;
	}

	public static ItemStack of(CompoundTag in) {
		return m_41712_(in);
	}

	@Override
	public String toString() {
		return m_41613_() + " " + m_41720_();
	}
}
