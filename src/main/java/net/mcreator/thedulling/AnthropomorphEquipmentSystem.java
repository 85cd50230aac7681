/*
 * Keeps a 27-slot item store for one AnthropomorphEntity: slot 0 mirrors the main hand, slot 1 the
 * off hand, and slots 2 to 26 act as a backpack. Most changes end with a call to the container's
 * overridden m_6596_. That hook marks the wealth cache stale and, unless the level's f_46443_ flag
 * is set, copies the two hand slots onto the entity and rebuilds an offhand attack-damage
 * modifier. Four mode flags (eating, mining, building, economy) stop tick and the refresh paths
 * from re-choosing weapons, so each equip or begin call needs its matching finish call before
 * automatic weapon choice resumes. Planning helpers score crafting, smithing and smelting options
 * from the inventory and from AnthroRecipeKnowledge. Two inner goals handle eating food and
 * walking to wanted item drops.
 */
package net.mcreator.thedulling;

import com.google.common.collect.Multimap;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class AnthropomorphEquipmentSystem {
	// Layout: 0 mainhand, 1 offhand, 2-26 backpack.
	private static final int INVENTORY_SIZE = 3 * 9;
	/**
	 * A progression pickaxe counts as healthy only while its remaining durability (max damage
	 * minus damage) is strictly above 32; hasHealthyProgressionPickaxe applies this, and it feeds
	 * needsMiningToolReserve and the pickaxe rule in craftingOutputScore.
	 */
	private static final int MIN_PICKAXE_DURABILITY_RESERVE = 32;
	private static final int SLOT_MAINHAND = 0;
	private static final int SLOT_OFFHAND = 1;
	private static final int FIRST_BACKPACK_SLOT = 2;
	/**
	 * Slot 26; every backpack loop runs from FIRST_BACKPACK_SLOT to this value inclusive, so there
	 * are 25 backpack slots.
	 */
	private static final int LAST_BACKPACK_SLOT = INVENTORY_SIZE - 1;
	private static final String NBT_INVENTORY = "AnthropomorphInventory";
	/**
	 * A fixed id lets syncOffhandBonusDamageModifier remove its previous modifier before adding a
	 * new one, so repeated syncs replace the bonus instead of stacking it.
	 */
	private static final UUID OFFHAND_DAMAGE_UUID = UUID.fromString("6f6dcae1-31cc-4ac7-a8f7-42a553e33271");

	private final AnthropomorphEntity owner;
	private final SimpleContainer inventory;
	/**
	 * While any of these four flags is true, tick, refreshEquipmentChoices and the refreshes after
	 * insertion or pickup skip weapon re-selection, so a mainhand chosen for eating, mining,
	 * building or crafting is not swapped away. syncOffhandBonusDamageModifier checks only
	 * eatingFood.
	 */
	private boolean eatingFood;
	private boolean miningMode;
	private boolean buildingMode;
	private boolean economyMode;
	/**
	 * Per-game-tick memo for hasProgressionSmeltingInput; starting at Long.MIN_VALUE means the
	 * first call cannot match the current game time and always computes.
	 */
	private long progressionSmeltingInputCacheTick = Long.MIN_VALUE;
	private boolean progressionSmeltingInputCache;
	/**
	 * Entries are cleared whenever isUpgradeMaterial sees a game time different from
	 * upgradeMaterialCacheTick, so each item's answer lives for at most one game tick.
	 */
	private long upgradeMaterialCacheTick = Long.MIN_VALUE;
	private final Map<Item, Boolean> upgradeMaterialCache = new HashMap<>();
	/**
	 * Starts true so the first getWealthScore call computes a value before the Long.MIN_VALUE
	 * timestamp is ever used in a subtraction.
	 */
	private boolean wealthDirty = true;
	private int cachedWealthScore;
	private long lastWealthCalculation = Long.MIN_VALUE;

	public AnthropomorphEquipmentSystem(AnthropomorphEntity owner) {
		this.owner = owner;
		// Anonymous container whose m_6596_ override is the single point where hand syncing and
		// wealth invalidation happen; code that changes slots without calling m_6596_ relies on a
		// later call or on refreshEquipmentChoices to sync.
		this.inventory = new SimpleContainer(INVENTORY_SIZE) {
			@Override
			public boolean m_6542_(Player player) {
				return false;
			}

			@Override
			public void m_6596_() {
				super.m_6596_();
				wealthDirty = true;
				// The hand sync and the attribute modifier only change where the level's f_46443_
				// flag is false; the wealth flag is set either way.
				if (!owner.m_9236_().f_46443_) {
					syncEquipmentFromInventory();
					syncOffhandBonusDamageModifier();
				}
			}
		};
	}

	/**
	 * Each call builds a new goal bound to this system's inventory and its eatingFood flag.
	 */
	public Goal createEatFoodGoal() {
		return new EatFoodGoal();
	}

	/**
	 * speed is handed to the navigator when moving toward the item; range is the horizontal growth
	 * of the search box, which grows by a fixed 2 vertically.
	 */
	public Goal createDesiredItemPickupGoal(double speed, double range) {
		return new DesiredItemPickupGoal(speed, range);
	}

	public void tick() {
		if (owner.m_9236_().f_46443_ || eatingFood || miningMode || buildingMode || economyMode)
			return;
		// Equipment choices are re-evaluated on a staggered, load-scaled interval.
		int equipmentInterval = AnthropomorphPerformance.scaledInterval(owner, 20);
		// Adding the entity id staggers entities onto different ticks. Example with an interval of
		// 20: tick count 37 and id 3 give 40, a multiple of 20, so this entity refreshes on that
		// tick; floorMod keeps the remainder non-negative if the sum ever goes negative.
		if (Math.floorMod(owner.f_19797_ + owner.m_19879_(), equipmentInterval) == 0)
			refreshEquipmentChoices();
	}

	/**
	 * One entry per slot in slot order, empty slots included, each taken through m_41777_;
	 * List.copyOf makes the returned list itself unmodifiable.
	 */
	public List<ItemStack> createInventorySnapshot() {
		List<ItemStack> snapshot = new java.util.ArrayList<>(inventory.m_6643_());
		for (int i = 0; i < inventory.m_6643_(); i++)
			snapshot.add(inventory.m_8020_(i).m_41777_());
		return List.copyOf(snapshot);
	}

	/**
	 * Sums the classifier's wealth score over all 27 slots, hands included, and clamps a negative
	 * total to 0.
	 */
	public int getWealthScore(ServerLevel level) {
		long now = level.m_46467_();
		// A clean value is reused for under 200 game ticks: computed at time 1000, calls from 1000
		// through 1199 return the cache and the call at 1200 recomputes, as does any call after
		// the change hook set wealthDirty.
		if (!wealthDirty && now - lastWealthCalculation < 200L) {
			return cachedWealthScore;
		}
		int score = 0;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (!stack.m_41619_()) {
				score += AnthroItemClassifier.classify(level, owner.m_20183_(), stack).wealthScore();
			}
		}
		cachedWealthScore = Math.max(0, score);
		lastWealthCalculation = now;
		wealthDirty = false;
		return cachedWealthScore;
	}

	/**
	 * Returns the part that did not fit. When f_46443_ is set, or the input is null or empty,
	 * nothing is inserted and the caller gets the input back through m_41777_ (an empty stack for
	 * null), so no items vanish.
	 */
	public ItemStack insertExternalStack(ItemStack stack) {
		if (owner.m_9236_().f_46443_ || stack == null || stack.m_41619_()) {
			return stack == null ? ItemStack.f_41583_ : stack.m_41777_();
		}
		ItemStack remainder = insertIntoBackpack(stack);
		// A newly inserted weapon can be equipped at once, unless a mode flag is holding the
		// current mainhand.
		if (!eatingFood && !miningMode && !buildingMode && !economyMode) {
			refreshEquipmentChoices();
		}
		return remainder;
	}

	/**
	 * Enters mining mode before searching, so weapon re-selection stays off until
	 * finishMiningMode. Only a strictly higher miningToolScore replaces the mainhand, so the
	 * mainhand wins ties. The offhand and every backpack slot are candidates; swapping moves the
	 * old mainhand into the winning slot. A null state returns before the flag is set.
	 */
	public ItemStack equipBestMiningTool(BlockState state) {
		if (owner.m_9236_().f_46443_ || state == null) {
			return owner.m_21205_();
		}
		miningMode = true;
		int bestSlot = SLOT_MAINHAND;
		double bestScore = miningToolScore(inventory.m_8020_(SLOT_MAINHAND), state);
		for (int i = SLOT_OFFHAND; i <= LAST_BACKPACK_SLOT; i++) {
			double score = miningToolScore(inventory.m_8020_(i), state);
			if (score > bestScore) {
				bestScore = score;
				bestSlot = i;
			}
		}
		if (bestSlot != SLOT_MAINHAND) {
			ItemStack oldMainhand = inventory.m_8020_(SLOT_MAINHAND);
			ItemStack best = inventory.m_8020_(bestSlot);
			inventory.m_6836_(bestSlot, oldMainhand);
			inventory.m_6836_(SLOT_MAINHAND, best);
		}
		// Runs the change hook even when no swap happened, so hands and the offhand modifier are
		// synced on every call.
		inventory.m_6596_();
		return inventory.m_8020_(SLOT_MAINHAND);
	}

	public float getMiningProgressPerTick(BlockState state, BlockPos pos) {
		return miningProgressPerTick(inventory.m_8020_(SLOT_MAINHAND), state, pos);
	}

	/**
	 * Takes the fastest progress over all 27 slots, where an empty slot scores as bare hand speed
	 * 1, and turns it into whole ticks. Example: best progress 0.04 per tick gives ceil(25.0) = 25
	 * ticks. Zero progress (unbreakable block, or no position) gives positive infinity.
	 */
	public double estimateBestMiningTicks(BlockState state, BlockPos pos) {
		float best = 0.0f;
		for (int slot = SLOT_MAINHAND; slot <= LAST_BACKPACK_SLOT; slot++)
			best = Math.max(best, miningProgressPerTick(inventory.m_8020_(slot), state, pos));
		return best <= 0.0f ? Double.POSITIVE_INFINITY : Math.ceil(1.0D / best);
	}

	/**
	 * Scores a fresh one-item stack of the given item, so damage or enchantments on copies already
	 * in the inventory do not affect the estimate.
	 */
	public double estimateMiningTicksWith(Item tool, BlockState state, BlockPos pos) {
		if (tool == null)
			return Double.POSITIVE_INFINITY;
		float speed = miningProgressPerTick(new ItemStack(tool), state, pos);
		return speed <= 0.0f ? Double.POSITIVE_INFINITY : Math.ceil(1.0D / speed);
	}

	/**
	 * Fraction of the block broken per tick. Negative hardness returns 0 and zero hardness returns
	 * 1, meaning one tick. Worked example: hardness 1.5, tool speed 6, correct tool, no effects,
	 * on the ground and dry: 6 / 1.5 / 30 * 0.65 = 0.0867, which estimateBestMiningTicks turns
	 * into ceil(11.54) = 12 ticks.
	 */
	private float miningProgressPerTick(ItemStack tool, BlockState state, BlockPos pos) {
		if (state == null || pos == null)
			return 0.0f;
		float hardness = state.m_60800_(owner.m_9236_(), pos);
		if (hardness < 0.0f)
			return 0.0f;
		if (hardness == 0.0f)
			return 1.0f;
		float speed = effectiveToolSpeed(tool, state);
		var haste = owner.m_21124_(MobEffects.f_19598_);
		// Multiplies by 1 + 0.2 * (m_19564_() + 1): a value of 0 gives 1.2 and 1 gives 1.4.
		if (haste != null)
			speed *= 1.0f + 0.2f * (haste.m_19564_() + 1);
		var mining = owner.m_21124_(MobEffects.f_19599_);
		if (mining != null)
			speed *= switch (mining.m_19564_()) {
				case 0 -> 0.3f;
				case 1 -> 0.09f;
				case 2 -> 0.0027f;
				default -> 0.00081f;
			};
		// Each of these two conditions divides by 5, so both together divide speed by 25.
		if (owner.m_204029_(FluidTags.f_13131_))
			speed /= 5.0f;
		if (!owner.m_20096_())
			speed /= 5.0f;
		// When state.m_60834_() is false, any stack gets the 30 denominator; otherwise only a
		// stack passing isCorrectToolForDrops does, and the rest use 100, so they progress less
		// than a third as fast.
		boolean correctTool = !state.m_60834_() || isCorrectToolForDrops(tool, state);
		float denominator = correctTool ? 30.0f : 100.0f;
		return Math.max(0.0f, speed / hardness / denominator * 0.65f);
	}

	/**
	 * Only fires the change hook so hands and the wealth cache follow a change to the held tool's
	 * stack; it moves nothing.
	 */
	public void onMiningToolUsed() {
		if (!owner.m_9236_().f_46443_)
			inventory.m_6596_();
	}

	/**
	 * Clears only the mining flag; weapon re-selection runs here only when no other mode is
	 * active, otherwise the last finish call performs it.
	 */
	public void finishMiningMode() {
		if (owner.m_9236_().f_46443_)
			return;
		miningMode = false;
		if (!eatingFood && !buildingMode && !economyMode)
			refreshEquipmentChoices();
	}

	/**
	 * Counts items, not stacks, over all 27 slots including both hands. Example: 40 in the
	 * backpack and 20 in the mainhand give 60. A null level or position gives 0.
	 */
	public int countBuildingBlocks(ServerLevel level, BlockPos context) {
		if (level == null || context == null)
			return 0;
		int count = 0;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (isBuildingBlock(level, context, stack))
				count += stack.m_41613_();
		}
		return count;
	}

	/**
	 * Chooses the building block that is cheapest to spend, meaning the lowest
	 * buildingBlockSpendScore. buildingMode is set before searching, so even when nothing
	 * qualifies and an empty stack is returned, finishBuildingMode is still needed to resume
	 * weapon choice.
	 */
	public ItemStack equipBestBuildingBlock(ServerLevel level, BlockPos context) {
		if (owner.m_9236_().f_46443_ || level == null || context == null)
			return owner.m_21205_();
		buildingMode = true;
		int bestSlot = -1;
		double bestScore = Double.POSITIVE_INFINITY;
		for (int i = 0; i <= LAST_BACKPACK_SLOT; i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (!isBuildingBlock(level, context, stack))
				continue;
			double score = buildingBlockSpendScore(level, context, stack);
			// Ties go to the bigger stack. Example: two stacks both scoring 150.0 with counts 12
			// and 48; the 48 stack wins whichever slot comes first.
			if (score < bestScore || score == bestScore && (bestSlot < 0 || stack.m_41613_() > inventory.m_8020_(bestSlot).m_41613_())) {
				bestScore = score;
				bestSlot = i;
			}
		}
		if (bestSlot < 0)
			return ItemStack.f_41583_;
		if (bestSlot != SLOT_MAINHAND) {
			ItemStack oldMainhand = inventory.m_8020_(SLOT_MAINHAND);
			ItemStack best = inventory.m_8020_(bestSlot);
			inventory.m_6836_(bestSlot, oldMainhand);
			inventory.m_6836_(SLOT_MAINHAND, best);
		}
		inventory.m_6596_();
		return inventory.m_8020_(SLOT_MAINHAND);
	}

	/**
	 * Picks the block that resists breaking most. Hardness dominates (times 1000), explosion
	 * resistance capped at 1,000,000 is added, crafting materials lose 0.25 and larger stacks gain
	 * up to 0.2. Example: hardness 2, resistance 6, 64 items, not a crafting material: 2000 + 6 +
	 * 0.0064 = 2006.0064. Only a strictly higher score replaces, so the earlier slot keeps exact
	 * ties.
	 */
	public ItemStack equipToughestBuildingBlock(ServerLevel level, BlockPos context) {
		if (owner.m_9236_().f_46443_ || level == null || context == null)
			return owner.m_21205_();
		buildingMode = true;
		int bestSlot = -1;
		double bestScore = Double.NEGATIVE_INFINITY;
		for (int i = 0; i <= LAST_BACKPACK_SLOT; i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (!isBuildingBlock(level, context, stack))
				continue;
			// The cast holds because isBuildingBlock just required a BlockItem; the block's
			// default state is scored, not any variant it might be placed as.
			BlockState state = ((BlockItem) stack.m_41720_()).m_40614_().m_49966_();
			double hardness = Math.max(0.0D, state.m_60800_(level, context));
			double explosionResistance = Math.max(0.0D, state.m_60734_().m_7325_());
			AnthroItemClassifier.Result result = AnthroItemClassifier.classify(level, context, stack);
			double score = hardness * 1_000.0D + Math.min(1_000_000.0D, explosionResistance) - (result.craftingMaterial() ? 0.25D : 0.0D) + Math.min(0.2D, stack.m_41613_() / 10_000.0D);
			if (score > bestScore) {
				bestScore = score;
				bestSlot = i;
			}
		}
		if (bestSlot < 0)
			return ItemStack.f_41583_;
		if (bestSlot != SLOT_MAINHAND) {
			ItemStack oldMainhand = inventory.m_8020_(SLOT_MAINHAND);
			ItemStack best = inventory.m_8020_(bestSlot);
			inventory.m_6836_(bestSlot, oldMainhand);
			inventory.m_6836_(SLOT_MAINHAND, best);
		}
		inventory.m_6596_();
		return inventory.m_8020_(SLOT_MAINHAND);
	}

	/**
	 * Removes one item from the mainhand only if it still classifies as a building block;
	 * otherwise nothing changes and false is returned. An emptied stack is replaced by the shared
	 * empty stack before the change hook runs.
	 */
	public boolean consumeEquippedBuildingBlock(ServerLevel level, BlockPos context) {
		ItemStack stack = inventory.m_8020_(SLOT_MAINHAND);
		if (!isBuildingBlock(level, context, stack))
			return false;
		stack.m_41774_(1);
		if (stack.m_41619_())
			inventory.m_6836_(SLOT_MAINHAND, ItemStack.f_41583_);
		inventory.m_6596_();
		return true;
	}

	/**
	 * Same rule as finishMiningMode: re-selection happens only once no other mode is active.
	 */
	public void finishBuildingMode() {
		if (owner.m_9236_().f_46443_)
			return;
		buildingMode = false;
		if (!eatingFood && !miningMode && !economyMode)
			refreshEquipmentChoices();
	}

	/**
	 * Only raises the flag; executeCraftingPlan calls this before consuming ingredients, and
	 * finishEconomyMode lowers it again.
	 */
	public void beginEconomyMode() {
		if (owner.m_9236_().f_46443_)
			return;
		economyMode = true;
	}

	public void finishEconomyMode() {
		if (owner.m_9236_().f_46443_)
			return;
		economyMode = false;
		if (!eatingFood && !miningMode && !buildingMode)
			refreshEquipmentChoices();
	}

	/**
	 * True when 18 or more of the 25 backpack slots are occupied, or when findDepositableSlot
	 * names a slot; the hand slots are not counted toward the 18.
	 */
	public boolean shouldDepositInventory() {
		int used = 0;
		for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT; i++)
			if (!inventory.m_8020_(i).m_41619_())
				used++;
		return used >= 18 || findDepositableSlot() >= 0;
	}

	public boolean shouldWithdrawFromStorage() {
		// True on any shortfall: no melee weapon in any slot, fewer than 4 food items, zero tools,
		// or fewer than 8 building blocks. When the level is not a ServerLevel, that clause is
		// true and the building-block count is never reached.
		return !hasMeleeWeapon() || countFoodItems() < 4 || countAnyTool() == 0 || !(owner.m_9236_() instanceof ServerLevel level) || countBuildingBlocks(level, owner.m_20183_()) < 8;
	}

	/**
	 * Removes the whole stack from the slot findDepositableSlot picks and returns it as taken
	 * through m_41777_; peekDepositableStack uses the same search, so both name the same stack
	 * while the inventory is unchanged between calls.
	 */
	public ItemStack extractDepositableStack() {
		if (owner.m_9236_().f_46443_)
			return ItemStack.f_41583_;
		int slot = findDepositableSlot();
		if (slot < 0)
			return ItemStack.f_41583_;
		ItemStack result = inventory.m_8020_(slot).m_41777_();
		inventory.m_6836_(slot, ItemStack.f_41583_);
		inventory.m_6596_();
		return result;
	}

	public ItemStack peekDepositableStack() {
		if (owner.m_9236_().f_46443_)
			return ItemStack.f_41583_;
		int slot = findDepositableSlot();
		return slot < 0 ? ItemStack.f_41583_ : inventory.m_8020_(slot).m_41777_();
	}

	/**
	 * Categories are tried in order and the first match decides: progression material, food while
	 * under 16 items, melee weapons beating the better held weapon (hands only), tools beating the
	 * best tool quality in any slot, then building blocks while under 32. A weapon that loses to
	 * the held weapon returns false here even if it would also count as a building block.
	 */
	public boolean wantsStorageStack(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return false;
		if (wantsProgressionStorageStack(stack))
			return true;
		if (isFood(stack) && countFoodItems() < 16)
			return true;
		if (isMeleeWeapon(stack))
			return meleeWeaponScore(stack) > bestHeldWeaponScore();
		if (AnthroItemClassifier.isTool(stack))
			return AnthroItemClassifier.rawToolQuality(stack) > bestToolQualityInInventory();
		if (!(owner.m_9236_() instanceof ServerLevel level))
			return false;
		AnthroItemClassifier.Result result = AnthroItemClassifier.classify(level, owner.m_20183_(), stack);
		return result.buildingBlock() && countBuildingBlocks(level, owner.m_20183_()) < 32;
	}

	/**
	 * True for upgrade material, or for any stack passing AbstractFurnaceBlockEntity.m_58399_
	 * while some backpack item smelts into upgrade material.
	 */
	public boolean wantsProgressionStorageStack(ItemStack stack) {
		if (stack == null || stack.m_41619_() || !(owner.m_9236_() instanceof ServerLevel level))
			return false;
		return isUpgradeMaterial(level, stack) || AbstractFurnaceBlockEntity.m_58399_(stack) && hasProgressionSmeltingInput(level);
	}

	/**
	 * The classifier must call the stack useful, and there must be room for it now or a junk
	 * backpack slot that prepareForLootStack could free.
	 */
	public boolean wantsLootStack(ItemStack stack) {
		if (stack == null || stack.m_41619_() || !(owner.m_9236_() instanceof ServerLevel level))
			return false;
		AnthroItemClassifier.Result result = AnthroItemClassifier.classify(level, owner.m_20183_(), stack);
		return result.useful() && (canInsertIntoBackpack(stack) || findJunkBackpackSlot(level) >= 0);
	}

	public boolean prepareForLootStack(ItemStack stack) {
		if (!wantsLootStack(stack) || !(owner.m_9236_() instanceof ServerLevel level))
			return false;
		// Emptying one junk slot leaves an empty backpack slot, which makes canInsertIntoBackpack
		// true, so in practice one removal suffices; the loop returns false only when no junk slot
		// is left. Removed stacks go to owner.m_19983_, and the loot stack itself is not inserted
		// here.
		while (!canInsertIntoBackpack(stack)) {
			int junk = findJunkBackpackSlot(level);
			if (junk < 0)
				return false;
			ItemStack remove = inventory.m_8020_(junk).m_41777_();
			inventory.m_6836_(junk, ItemStack.f_41583_);
			if (!remove.m_41619_())
				owner.m_19983_(remove);
		}
		inventory.m_6596_();
		return true;
	}

	/**
	 * True when the best progression pickaxe tier is above 0 but no pickaxe of at least that tier
	 * has more than 32 durability left. Example: a single tier-2 pickaxe with 20 uses left gives
	 * true; with no progression pickaxe the tier is 0 and the answer is false.
	 */
	public boolean needsMiningToolReserve() {
		int tier = bestProgressionPickaxeTierInInventory();
		return tier > 0 && !hasHealthyProgressionPickaxe(tier);
	}

	/**
	 * Assumes a crafting table is available; craftBestUseful repeats the same search, so both
	 * agree while the inventory is unchanged.
	 */
	public boolean canCraftUseful(ServerLevel level) {
		return findBestCraftingPlan(level, null, true) != null;
	}

	public boolean craftBestUseful(ServerLevel level) {
		CraftingPlan plan = findBestCraftingPlan(level, null, true);
		return executeCraftingPlan(plan);
	}

	/**
	 * Same scored search as canCraftUseful, but without a table only recipes that fit a 2x2 grid
	 * are considered.
	 */
	public boolean canCraftProgressionStep(ServerLevel level, boolean craftingTableAvailable) {
		return findBestCraftingPlan(level, null, craftingTableAvailable) != null;
	}

	public boolean craftProgressionStep(ServerLevel level, boolean craftingTableAvailable) {
		return executeCraftingPlan(findBestCraftingPlan(level, null, craftingTableAvailable));
	}

	/**
	 * Crafts the target directly when possible, otherwise one step toward a missing ingredient, as
	 * chosen by findProgressionCraftingPlan.
	 */
	public boolean canCraftTowardProgressionTarget(ServerLevel level, Item target, boolean craftingTableAvailable) {
		return findProgressionCraftingPlan(level, target, craftingTableAvailable) != null;
	}

	public boolean craftTowardProgressionTarget(ServerLevel level, Item target, boolean craftingTableAvailable) {
		return executeCraftingPlan(findProgressionCraftingPlan(level, target, craftingTableAvailable));
	}

	/**
	 * Over every recipe producing the target, returns the groups of alternative items for the
	 * ingredients the inventory cannot cover. It returns empty at once when any recipe is fully
	 * covered, and also when no recipe is known or none yields readable groups. The recipe with
	 * the fewest missing ingredients wins, ties going to fewer total alternatives. Example: recipe
	 * A misses 3 ingredients and recipe B misses 2, so B's groups are returned.
	 */
	public List<Set<Item>> progressionMissingIngredientGroups(ServerLevel level, Item target) {
		if (level == null || target == null)
			return List.of();
		List<Set<Item>> bestGroups = List.of();
		int bestMissing = Integer.MAX_VALUE;
		int bestOptions = Integer.MAX_VALUE;
		for (CraftingRecipe recipe : AnthroRecipeKnowledge.craftingRecipesProducing(level, target)) {
			List<Ingredient> missing = findMissingIngredients(recipe.m_7527_());
			if (missing.isEmpty())
				return List.of();
			List<Set<Item>> groups = new java.util.ArrayList<>();
			Set<Set<Item>> unique = new java.util.LinkedHashSet<>();
			int options = 0;
			for (Ingredient ingredient : missing) {
				Set<Item> alternatives = new java.util.LinkedHashSet<>();
				ItemStack[] stacks;
				// An ingredient whose option list throws is skipped, so one bad ingredient does
				// not abort the search.
				try {
					stacks = ingredient.m_43908_();
				} catch (Throwable ignored) {
					continue;
				}
				for (ItemStack option : stacks) {
					if (!option.m_41619_() && alternatives.size() < 64)
						alternatives.add(option.m_41720_());
				}
				if (alternatives.isEmpty())
					continue;
				// Set.copyOf gives value equality, so several recipe slots accepting the same
				// items collapse into one group and add their options only once; each group holds
				// at most 64 items.
				Set<Item> immutable = Set.copyOf(alternatives);
				if (unique.add(immutable)) {
					groups.add(immutable);
					options += immutable.size();
				}
			}
			if (groups.isEmpty())
				continue;
			// missing.size() still counts every missing slot, so the duplicate collapsing above
			// affects only the options tie-break.
			if (missing.size() < bestMissing || missing.size() == bestMissing && options < bestOptions) {
				bestGroups = List.copyOf(groups);
				bestMissing = missing.size();
				bestOptions = options;
			}
		}
		return bestGroups;
	}

	/**
	 * True only when at least one recipe produces the target and none returns true from m_8004_(2,
	 * 2); with no known recipe the answer is false.
	 */
	public boolean progressionTargetRequiresTable(ServerLevel level, Item target) {
		List<CraftingRecipe> recipes = AnthroRecipeKnowledge.craftingRecipesProducing(level, target);
		if (recipes.isEmpty())
			return false;
		for (CraftingRecipe recipe : recipes) {
			if (recipe.m_8004_(2, 2))
				return false;
		}
		return true;
	}

	public boolean canCraftSpecific(ServerLevel level, Item item) {
		return item != null && (findBestCraftingPlan(level, item, true) != null || findBestCraftingStepToward(level, item) != null);
	}

	/**
	 * Up to 12 rounds: each round crafts the item directly if it can, otherwise executes one
	 * prerequisite step and tries again. Stops with false as soon as no step exists or a step
	 * fails; after 12 steps without reaching the item it also returns false, and the intermediate
	 * items already crafted stay in the inventory.
	 */
	public boolean craftSpecific(ServerLevel level, Item desiredItem) {
		if (desiredItem == null)
			return false;
		for (int depth = 0; depth < 12; depth++) {
			CraftingPlan direct = findBestCraftingPlan(level, desiredItem, true);
			if (direct != null)
				return executeCraftingPlan(direct);
			CraftingPlan prerequisite = findBestCraftingStepToward(level, desiredItem);
			if (prerequisite == null || !executeCraftingPlan(prerequisite))
				return false;
		}
		return false;
	}

	public int getBestToolQuality() {
		return bestToolQualityInInventory();
	}

	/**
	 * Tier counts only stacks AnthroRecipeKnowledge treats as progression pickaxes; other tools do
	 * not raise it, and 0 means none is held.
	 */
	public int getBestHarvestTier() {
		return bestProgressionPickaxeTierInInventory();
	}

	public int getBestProgressionPickaxeQuality() {
		return bestProgressionPickaxeQualityInInventory();
	}

	/**
	 * Uses the classifier's raw weapon score over all 27 slots with a floor of 0, whereas
	 * bestHeldWeaponScore uses meleeWeaponScore on the two hands only; the two values are on
	 * different scales.
	 */
	public double getBestWeaponScore() {
		double best = 0.0D;
		for (int i = 0; i < inventory.m_6643_(); i++)
			best = Math.max(best, AnthroItemClassifier.rawWeaponScore(inventory.m_8020_(i)));
		return best;
	}

	/**
	 * A null state, or one whose m_60834_() is false, counts as harvestable with no tool;
	 * otherwise any non-empty slot, hands included, passing m_41735_ for the state suffices.
	 */
	public boolean canHarvest(BlockState state) {
		if (state == null || !state.m_60834_())
			return true;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (!stack.m_41619_() && stack.m_41735_(state))
				return true;
		}
		return false;
	}

	public boolean containsItem(Item item) {
		if (item == null)
			return false;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (!stack.m_41619_() && stack.m_150930_(item))
				return true;
		}
		return false;
	}

	/**
	 * Looks only in backpack slots, never the hands, and splits one item off the first matching
	 * stack; an emptied stack is replaced by the shared empty stack.
	 */
	public ItemStack takeOneItem(Item item) {
		if (item == null || owner.m_9236_().f_46443_)
			return ItemStack.f_41583_;
		for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT; i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (stack.m_150930_(item)) {
				ItemStack result = stack.m_41620_(1);
				if (stack.m_41619_())
					inventory.m_6836_(i, ItemStack.f_41583_);
				inventory.m_6596_();
				return result;
			}
		}
		return ItemStack.f_41583_;
	}

	/**
	 * Checks as if the furnace had no fuel, so a fuel item must be present in the backpack for
	 * this to be true.
	 */
	public boolean canSmeltUseful(ServerLevel level) {
		return findSmeltingPlan(level) != null;
	}

	/**
	 * In this class furnace slot 0 takes the input, 1 the fuel and 2 the output. A filled output
	 * slot decides alone, by whether it fits the backpack, matching loadFurnace which collects
	 * output first. Otherwise a plan must exist, the input slot must be empty or hold the same
	 * item below its limit, and the fuel slot must accept the planned fuel; a plan without a fuel
	 * slot needs fuel already loaded.
	 */
	public boolean canUseFurnace(ServerLevel level, AbstractFurnaceBlockEntity furnace) {
		if (level == null || furnace == null)
			return false;
		ItemStack output = furnace.m_8020_(2);
		if (!output.m_41619_())
			return canInsertIntoBackpack(output);
		SmeltingPlan plan = findSmeltingPlan(level, !furnace.m_8020_(1).m_41619_());
		if (plan == null)
			return false;
		ItemStack source = inventory.m_8020_(plan.inputSlot);
		ItemStack target = furnace.m_8020_(0);
		if (!target.m_41619_() && !ItemStack.m_150942_(target, source))
			return false;
		int space = target.m_41619_() ? source.m_41741_() : target.m_41741_();
		if (!target.m_41619_() && target.m_41613_() >= space)
			return false;
		ItemStack fuelTarget = furnace.m_8020_(1);
		if (plan.fuelSlot < 0)
			return !fuelTarget.m_41619_();
		ItemStack fuelSource = inventory.m_8020_(plan.fuelSlot);
		if (!fuelTarget.m_41619_() && !ItemStack.m_150942_(fuelTarget, fuelSource))
			return false;
		int fuelSpace = fuelTarget.m_41619_() ? fuelSource.m_41741_() : fuelTarget.m_41741_();
		return fuelTarget.m_41619_() || fuelTarget.m_41613_() < fuelSpace;
	}

	/**
	 * A filled output slot counts only when it is upgrade material that fits the backpack;
	 * otherwise some backpack item must smelt into upgrade material and the general furnace check
	 * must pass.
	 */
	public boolean canUseFurnaceForProgression(ServerLevel level, AbstractFurnaceBlockEntity furnace) {
		if (level == null || furnace == null)
			return false;
		ItemStack output = furnace.m_8020_(2);
		if (!output.m_41619_())
			return isUpgradeMaterial(level, output) && canInsertIntoBackpack(output);
		return hasProgressionSmeltingInput(level) && canUseFurnace(level, furnace);
	}

	/**
	 * Smithing plans come from findBestSmithingPlan and are executed through the same
	 * executeCraftingPlan path as crafting.
	 */
	public boolean canSmithUseful(ServerLevel level) {
		return findBestSmithingPlan(level) != null;
	}

	public boolean smithBestUseful(ServerLevel level) {
		return executeCraftingPlan(findBestSmithingPlan(level));
	}

	/**
	 * Collects any finished output first, then moves up to 8 input items and up to 4 fuel items.
	 * Examples: 20 source items into an empty input slot moves 8; into 60 of the same item with a
	 * limit of 64 moves 4; 10 fuel items into 62 matching fuel with a limit of 64 moves 2. A
	 * missing plan still reports whether output was collected.
	 */
	public boolean loadFurnace(ServerLevel level, AbstractFurnaceBlockEntity furnace) {
		if (level == null || furnace == null)
			return false;
		boolean movedSomething = collectFurnaceOutput(furnace);
		SmeltingPlan plan = findSmeltingPlan(level, !furnace.m_8020_(1).m_41619_());
		if (plan == null)
			return movedSomething;
		ItemStack target = furnace.m_8020_(0);
		ItemStack source = inventory.m_8020_(plan.inputSlot);
		if (!target.m_41619_() && !ItemStack.m_150942_(target, source))
			return false;
		// An empty input slot offers the source's full stack limit; a filled one offers its limit
		// minus its count.
		int space = target.m_41619_() ? source.m_41741_() : target.m_41741_() - target.m_41613_();
		int amount = Math.min(Math.min(8, source.m_41613_()), Math.max(0, space));
		if (amount <= 0)
			return false;

		ItemStack fuelTarget = furnace.m_8020_(1);
		ItemStack fuelSource = ItemStack.f_41583_;
		int fuelSpace = 0;
		if (plan.fuelSlot >= 0) {
			fuelSource = inventory.m_8020_(plan.fuelSlot);
			if (!fuelTarget.m_41619_() && !ItemStack.m_150942_(fuelTarget, fuelSource))
				return false;
			fuelSpace = fuelTarget.m_41619_() ? fuelSource.m_41741_() : fuelTarget.m_41741_() - fuelTarget.m_41613_();
			if (fuelSpace <= 0)
				return false;
		} else if (fuelTarget.m_41619_()) {
			return false;
		}

		// The input stack is placed in the furnace before the source shrinks; when the slot was
		// already filled, the grown stack is set back so the furnace sees the new count.
		ItemStack transferredInput = source.m_41777_();
		transferredInput.m_41764_(amount);
		if (target.m_41619_())
			furnace.m_6836_(0, transferredInput);
		else {
			target.m_41769_(amount);
			furnace.m_6836_(0, target);
		}
		source.m_41774_(amount);
		if (source.m_41619_())
			inventory.m_6836_(plan.inputSlot, ItemStack.f_41583_);

		// A fuel slot of -1 means the plan relied on fuel already in the furnace, so no fuel is
		// moved.
		if (plan.fuelSlot >= 0) {
			int fuelAmount = Math.min(Math.min(4, fuelSource.m_41613_()), fuelSpace);
			ItemStack transferredFuel = fuelSource.m_41777_();
			transferredFuel.m_41764_(fuelAmount);
			if (fuelTarget.m_41619_())
				furnace.m_6836_(1, transferredFuel);
			else {
				fuelTarget.m_41769_(fuelAmount);
				furnace.m_6836_(1, fuelTarget);
			}
			fuelSource.m_41774_(fuelAmount);
			if (fuelSource.m_41619_())
				inventory.m_6836_(plan.fuelSlot, ItemStack.f_41583_);
		}
		furnace.m_6596_();
		inventory.m_6596_();
		return true;
	}

	public boolean hasFurnaceOutput(AbstractFurnaceBlockEntity furnace) {
		return furnace != null && !furnace.m_8020_(2).m_41619_();
	}

	/**
	 * Inserts the output into the backpack and leaves whatever did not fit. Example: 10 output
	 * items with room for 6 leave 4 in slot 2. Returns false when nothing fit.
	 */
	private boolean collectFurnaceOutput(AbstractFurnaceBlockEntity furnace) {
		ItemStack output = furnace.m_8020_(2);
		if (output.m_41619_())
			return false;
		ItemStack source = output.m_41777_();
		ItemStack remainder = insertIntoBackpack(source);
		int inserted = source.m_41613_() - remainder.m_41613_();
		if (inserted <= 0)
			return false;
		if (remainder.m_41619_())
			furnace.m_6836_(2, ItemStack.f_41583_);
		else
			furnace.m_6836_(2, remainder);
		furnace.m_6596_();
		inventory.m_6596_();
		return true;
	}

	public boolean wantsToPickUp(ItemStack stack) {
		return isDesiredPickup(stack) && canInsertIntoBackpack(stack);
	}

	/**
	 * insertIntoBackpack never changes its argument's count and returns the leftover separately,
	 * so accepted is the original count minus the leftover. Only accepted items are reported to
	 * owner.m_7938_; the entity is removed when everything fit, otherwise its stack is replaced by
	 * the leftover.
	 */
	public void pickUpItem(ItemEntity itemEntity) {
		if (owner.m_9236_().f_46443_ || itemEntity == null || !itemEntity.m_6084_())
			return;
		ItemStack stack = itemEntity.m_32055_();
		if (!isDesiredPickup(stack))
			return;

		ItemStack remainder = insertIntoBackpack(stack);
		int accepted = stack.m_41613_() - remainder.m_41613_();
		if (accepted <= 0)
			return;

		owner.m_7938_(itemEntity, accepted);
		if (remainder.m_41619_())
			itemEntity.m_146870_();
		else
			itemEntity.m_32045_(remainder);
		if (!eatingFood && !miningMode && !buildingMode && !economyMode)
			refreshEquipmentChoices();
	}

	/**
	 * Only applies when the offhand holds a melee weapon: the item's own hit hook runs, then the
	 * level read as fireAspect passes four times its value to m_20254_, and the level read as
	 * knockback pushes the target with strength 0.5 per level (level 2 gives 1.0) along the
	 * owner's yaw converted from degrees to radians.
	 */
	public void applyOffhandHitEffects(LivingEntity target) {
		ItemStack offhand = owner.m_21206_();
		if (target == null || offhand.m_41619_() || !isMeleeWeapon(offhand))
			return;

		offhand.m_41720_().m_7579_(offhand, target, owner);

		int fireAspect = EnchantmentHelper.m_44843_(Enchantments.f_44981_, offhand);
		if (fireAspect > 0)
			target.m_20254_(fireAspect * 4);

		int knockback = EnchantmentHelper.m_44843_(Enchantments.f_44980_, offhand);
		if (knockback > 0) {
			float yawRadians = owner.m_146908_() * ((float) Math.PI / 180.0f);
			target.m_147240_(knockback * 0.5D, Mth.m_14031_(yawRadians), -Mth.m_14089_(yawRadians));
		}
		inventory.m_6596_();
	}

	/**
	 * All 27 slots, empty ones included, are written as one compound under NBT_INVENTORY through
	 * ContainerHelper.
	 */
	public void save(CompoundTag entityTag) {
		NonNullList<ItemStack> itemMap = NonNullList.m_122780_(inventory.m_6643_(), ItemStack.f_41583_);
		for (int i = 0; i < itemMap.size(); i++)
			itemMap.set(i, inventory.m_8020_(i));

		CompoundTag inventoryTag = new CompoundTag();
		ContainerHelper.m_18973_(inventoryTag, itemMap);
		entityTag.m_128365_(NBT_INVENTORY, inventoryTag);
	}

	/**
	 * The container is emptied first, so a tag without the key leaves no items behind. Slots are
	 * set without the change hook, and refreshEquipmentChoices afterwards re-chooses weapons and
	 * syncs hands, unless a mode flag is set.
	 */
	public void load(CompoundTag entityTag) {
		inventory.m_6211_();
		// 10 is the compound tag type id.
		if (entityTag.m_128425_(NBT_INVENTORY, 10)) {
			NonNullList<ItemStack> itemMap = NonNullList.m_122780_(inventory.m_6643_(), ItemStack.f_41583_);
			ContainerHelper.m_18980_(entityTag.m_128469_(NBT_INVENTORY), itemMap);
			for (int i = 0; i < itemMap.size(); i++)
				inventory.m_6836_(i, itemMap.get(i));
		}
		refreshEquipmentChoices();
	}

	/**
	 * Spills the container at the owner's block position, only where f_46443_ is false.
	 */
	public void dropContents() {
		if (!owner.m_9236_().f_46443_)
			Containers.m_19002_(owner.m_9236_(), owner.m_20183_(), inventory);
	}

	/**
	 * Copies slots 0 and 1 onto the entity's equipment and then hands them to the owner's own
	 * client sync.
	 */
	private void syncEquipmentFromInventory() {
		ItemStack mainhand = inventory.m_8020_(SLOT_MAINHAND);
		ItemStack offhand = inventory.m_8020_(SLOT_OFFHAND);
		owner.m_8061_(EquipmentSlot.MAINHAND, mainhand);
		owner.m_8061_(EquipmentSlot.OFFHAND, offhand);
		owner.syncHeldItemsToClient(mainhand, offhand);
	}

	/**
	 * The mainhand is chosen first because the offhand search depends on the final mainhand being
	 * a melee weapon and must not steal the best one; syncing comes last so it sees both choices.
	 */
	private void refreshEquipmentChoices() {
		if (owner.m_9236_().f_46443_ || eatingFood || miningMode || buildingMode || economyMode)
			return;
		maybeEquipBestMainhandWeapon();
		maybeEquipBestOffhandWeapon();
		syncEquipmentFromInventory();
		syncOffhandBonusDamageModifier();
	}

	/**
	 * The current mainhand is replaced only by a strictly better score from the offhand or the
	 * backpack; the old mainhand moves into the winner's slot. Example: an empty mainhand scores
	 * negative infinity, so any weapon in the backpack wins and the empty stack takes its place.
	 */
	private void maybeEquipBestMainhandWeapon() {
		ItemStack currentMainhand = inventory.m_8020_(SLOT_MAINHAND);
		double bestScore = meleeWeaponScore(currentMainhand);
		int bestSlot = -1;

		ItemStack offhand = inventory.m_8020_(SLOT_OFFHAND);
		double offhandScore = meleeWeaponScore(offhand);
		if (offhandScore > bestScore) {
			bestScore = offhandScore;
			bestSlot = SLOT_OFFHAND;
		}
		for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT; i++) {
			double score = meleeWeaponScore(inventory.m_8020_(i));
			if (score > bestScore) {
				bestScore = score;
				bestSlot = i;
			}
		}

		if (bestSlot >= 0) {
			ItemStack best = inventory.m_8020_(bestSlot);
			inventory.m_6836_(bestSlot, currentMainhand);
			inventory.m_6836_(SLOT_MAINHAND, best);
		}
	}

	/**
	 * Runs only when the mainhand is a melee weapon and draws only from the backpack, so after
	 * maybeEquipBestMainhandWeapon the offhand gets the next best weapon.
	 */
	private void maybeEquipBestOffhandWeapon() {
		ItemStack mainhand = inventory.m_8020_(SLOT_MAINHAND);
		if (!isMeleeWeapon(mainhand))
			return;

		ItemStack currentOffhand = inventory.m_8020_(SLOT_OFFHAND);
		double bestScore = meleeWeaponScore(currentOffhand);
		int bestSlot = -1;
		for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT; i++) {
			double score = meleeWeaponScore(inventory.m_8020_(i));
			if (score > bestScore) {
				bestScore = score;
				bestSlot = i;
			}
		}
		if (bestSlot >= 0) {
			ItemStack best = inventory.m_8020_(bestSlot);
			inventory.m_6836_(bestSlot, currentOffhand);
			inventory.m_6836_(SLOT_OFFHAND, best);
		}
	}

	/**
	 * Sums the values of the MAINHAND modifiers listed under the attribute read as damage and the
	 * one read as speed. Damage is weighted by 1000, so speed only breaks near ties. Example:
	 * damage 6 with speed -2.4 gives 5997.6, damage 7 with speed -3.2 gives 6996.8, and the latter
	 * wins. Empty stacks and non-positive damage score negative infinity, which isMeleeWeapon
	 * treats as not a weapon.
	 */
	private double meleeWeaponScore(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return Double.NEGATIVE_INFINITY;
		Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND);
		double damage = 0.0D;
		double speed = 0.0D;
		for (AttributeModifier modifier : modifiers.get(Attributes.f_22281_))
			damage += modifier.m_22218_();
		for (AttributeModifier modifier : modifiers.get(Attributes.f_22283_))
			speed += modifier.m_22218_();
		if (damage <= 0.0D)
			return Double.NEGATIVE_INFINITY;
		return damage * 1_000.0D + speed;
	}

	private boolean isMeleeWeapon(ItemStack stack) {
		return meleeWeaponScore(stack) > Double.NEGATIVE_INFINITY;
	}

	/**
	 * Same damage sum as meleeWeaponScore, clamped to at least 0, and 0 for anything that is not a
	 * melee weapon.
	 */
	private double meleeWeaponDamageBonus(ItemStack stack) {
		if (!isMeleeWeapon(stack))
			return 0.0D;
		double damage = 0.0D;
		Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND);
		for (AttributeModifier modifier : modifiers.get(Attributes.f_22281_))
			damage += modifier.m_22218_();
		return Math.max(0.0D, damage);
	}

	/**
	 * Left unchanged while eatingFood is true. Otherwise the old modifier is removed by its fixed
	 * id and a new ADDITION modifier equal to the offhand weapon's damage sum is added. Example:
	 * an offhand weapon with damage 4 adds 4; a non-weapon offhand leaves no modifier.
	 */
	private void syncOffhandBonusDamageModifier() {
		if (owner.m_9236_().f_46443_ || eatingFood)
			return;
		AttributeInstance attackDamage = owner.m_21051_(Attributes.f_22281_);
		if (attackDamage == null)
			return;
		attackDamage.m_22120_(OFFHAND_DAMAGE_UUID);
		double bonus = meleeWeaponDamageBonus(inventory.m_8020_(SLOT_OFFHAND));
		if (bonus > 0.0D)
			attackDamage.m_22118_(new AttributeModifier(OFFHAND_DAMAGE_UUID, "Anthropomorph offhand weapon bonus", bonus, AttributeModifier.Operation.ADDITION));
	}

	/**
	 * The harvest bonus of 1,000,000 outweighs any speed, speed then ranks tools, and durability
	 * adds at most 1.0 (10,000 * 0.0001). Items without durability count as 100,000 durability,
	 * capped to the same 1.0. Example: a correct tool with speed 6 and 50 durability left scores
	 * 1,000,006.005.
	 */
	private double miningToolScore(ItemStack stack, BlockState state) {
		float speed = effectiveToolSpeed(stack, state);
		boolean correctTool = isCorrectToolForDrops(stack, state);
		boolean canHarvest = !state.m_60834_() || correctTool;
		double score = speed;
		if (canHarvest)
			score += 1_000_000.0D;
		if (!stack.m_41619_()) {
			// The durability term is at most 1.0, so it only separates tools whose speed and
			// harvest status already match.
			int durability = stack.m_41763_() ? Math.max(0, stack.m_41776_() - stack.m_41773_()) : 100_000;
			score += Math.min(10_000, durability) * 0.0001D;
			// Penalize damageable tools that neither speed up mining nor harvest the block correctly.
			if (stack.m_41763_() && speed <= 1.0f && !correctTool)
				score -= 100.0D;
		}
		return score;
	}

	/**
	 * Empty stacks, and stacks whose speed lookup throws, count as speed 1. The enchantment level
	 * read as efficiency adds its square plus 1, only when base speed is above 1. Example: speed 6
	 * with level 3 gives 6 + 9 + 1 = 16.
	 */
	private float effectiveToolSpeed(ItemStack stack, BlockState state) {
		float speed;
		try {
			speed = stack.m_41619_() ? 1.0f : stack.m_41691_(state);
		} catch (Throwable ignored) {
			speed = 1.0f;
		}
		int efficiency = EnchantmentHelper.m_44843_(Enchantments.f_44984_, stack);
		if (speed > 1.0f && efficiency > 0)
			speed += efficiency * efficiency + 1.0f;
		return Math.max(0.0f, speed);
	}

	/**
	 * A lookup that throws counts as not correct, so scoring continues instead of failing.
	 */
	private boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
		try {
			return !stack.m_41619_() && stack.m_41735_(state);
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * With a ServerLevel the classifier decides; otherwise only food or melee weapons count.
	 */
	private boolean isDesiredPickup(ItemStack stack) {
		if (owner.m_9236_() instanceof ServerLevel level)
			return AnthroItemClassifier.classify(level, owner.m_20183_(), stack).useful();
		return isFood(stack) || isMeleeWeapon(stack);
	}

	private boolean isBuildingBlock(ServerLevel level, BlockPos context, ItemStack stack) {
		return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof BlockItem && AnthroItemClassifier.classify(level, context, stack).buildingBlock();
	}

	/**
	 * Lower scores are spent first. Hardness counts 100 per point, crafting materials add 10,000,
	 * and the stack's wealth is spread over its count. Example: hardness 2, not a crafting
	 * material, wealth 64 over 64 items: 200 + 1 = 201.
	 */
	private double buildingBlockSpendScore(ServerLevel level, BlockPos context, ItemStack stack) {
		AnthroItemClassifier.Result result = AnthroItemClassifier.classify(level, context, stack);
		BlockState state = ((BlockItem) stack.m_41720_()).m_40614_().m_49966_();
		float hardness = Math.max(0.0f, state.m_60800_(level, context));
		return hardness * 100.0D + (result.craftingMaterial() ? 10_000.0D : 0.0D) + result.wealthScore() / Math.max(1.0D, stack.m_41613_());
	}

	/**
	 * Checks run in order for each occupied backpack slot: junk returns at once; upgrade material
	 * and progression fuel are kept; then a tool below the best tool quality, a weapon below the
	 * better held weapon, food while over 16 in total, or building blocks while over 64 in total
	 * return that slot. Items outside those categories are remembered as the fallback with the
	 * lowest wealth.
	 */
	private int findDepositableSlot() {
		if (!(owner.m_9236_() instanceof ServerLevel level))
			return -1;
		int bestTool = bestToolQualityInInventory();
		double bestWeapon = bestHeldWeaponScore();
		int foodCount = countFoodItems();
		int buildingCount = countBuildingBlocks(level, owner.m_20183_());
		int fallbackSlot = -1;
		int fallbackWealth = Integer.MAX_VALUE;
		int occupied = 0;
		for (int slot = FIRST_BACKPACK_SLOT; slot <= LAST_BACKPACK_SLOT; slot++) {
			ItemStack stack = inventory.m_8020_(slot);
			if (stack.m_41619_())
				continue;
			occupied++;
			AnthroItemClassifier.Result result = AnthroItemClassifier.classify(level, owner.m_20183_(), stack);
			if (result.junk())
				return slot;
			if (isUpgradeMaterial(level, stack) || AbstractFurnaceBlockEntity.m_58399_(stack) && hasProgressionSmeltingInput(level))
				continue;
			if (result.tool() && result.toolQuality() < bestTool)
				return slot;
			if (result.weapon() && meleeWeaponScore(stack) < bestWeapon)
				return slot;
			if (result.food() && foodCount > 16)
				return slot;
			if (result.buildingBlock() && buildingCount > 64)
				return slot;
			// Fallback candidate: the least valuable item that is not a tool, weapon, food or functional block.
			if (!result.tool() && !result.weapon() && !result.food() && !result.functionalBlock() && result.wealthScore() < fallbackWealth) {
				fallbackSlot = slot;
				fallbackWealth = result.wealthScore();
			}
		}
		// The fallback is used only when the scan finished with 22 or more backpack slots
		// occupied. Example: 21 occupied slots with no rule matching give -1; at 22 the fallback
		// is returned, which is still -1 when every item is a tool, weapon, food or functional
		// block.
		return occupied >= 22 ? fallbackSlot : -1;
	}

	/**
	 * Returns the first junk stack in backpack order, skipping the hands.
	 */
	private int findJunkBackpackSlot(ServerLevel level) {
		for (int slot = FIRST_BACKPACK_SLOT; slot <= LAST_BACKPACK_SLOT; slot++) {
			ItemStack stack = inventory.m_8020_(slot);
			if (!stack.m_41619_() && AnthroItemClassifier.classify(level, owner.m_20183_(), stack).junk())
				return slot;
		}
		return -1;
	}

	private boolean hasMeleeWeapon() {
		for (int i = 0; i < inventory.m_6643_(); i++)
			if (isMeleeWeapon(inventory.m_8020_(i)))
				return true;
		return false;
	}

	/**
	 * Negative infinity when neither hand holds a melee weapon, so any weapon compared against it
	 * wins.
	 */
	private double bestHeldWeaponScore() {
		return Math.max(meleeWeaponScore(inventory.m_8020_(SLOT_MAINHAND)), meleeWeaponScore(inventory.m_8020_(SLOT_OFFHAND)));
	}

	/**
	 * Uses the classifier's raw quality over all 27 slots; 0 when no slot holds a tool.
	 */
	private int bestToolQualityInInventory() {
		int best = 0;
		for (int i = 0; i < inventory.m_6643_(); i++)
			best = Math.max(best, AnthroItemClassifier.rawToolQuality(inventory.m_8020_(i)));
		return best;
	}

	private int bestProgressionPickaxeTierInInventory() {
		int best = 0;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (AnthroRecipeKnowledge.isProgressionPickaxe(stack))
				best = Math.max(best, AnthroRecipeKnowledge.harvestTier(stack));
		}
		return best;
	}

	private int bestProgressionPickaxeQualityInInventory() {
		int best = 0;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (AnthroRecipeKnowledge.isProgressionPickaxe(stack))
				best = Math.max(best, AnthroItemClassifier.rawToolQuality(stack));
		}
		return best;
	}

	/**
	 * Passes for a progression pickaxe of at least the given tier that either has no durability or
	 * has more than MIN_PICKAXE_DURABILITY_RESERVE left.
	 */
	private boolean hasHealthyProgressionPickaxe(int minimumTier) {
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (AnthroRecipeKnowledge.isProgressionPickaxe(stack) && AnthroRecipeKnowledge.harvestTier(stack) >= minimumTier
					&& (!stack.m_41763_() || stack.m_41776_() - stack.m_41773_() > MIN_PICKAXE_DURABILITY_RESERVE))
				return true;
		}
		return false;
	}

	private int countAnyTool() {
		int count = 0;
		for (int i = 0; i < inventory.m_6643_(); i++)
			if (AnthroItemClassifier.isTool(inventory.m_8020_(i)))
				count++;
		return count;
	}

	/**
	 * Counts food items rather than stacks: two stacks of 8 give 16.
	 */
	private int countFoodItems() {
		int count = 0;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (isFood(stack))
				count += stack.m_41613_();
		}
		return count;
	}

	/**
	 * Highest m_38744_ among food stacks in any slot, or 0 when there is none.
	 */
	private int bestFoodNutrition() {
		int best = 0;
		for (int slot = 0; slot < inventory.m_6643_(); slot++) {
			ItemStack stack = inventory.m_8020_(slot);
			FoodProperties food = stack.getFoodProperties(owner);
			if (food != null)
				best = Math.max(best, food.m_38744_());
		}
		return best;
	}

	/**
	 * With no desired item, the recipes come from what the current inventory can make and each
	 * output is scored; with a desired item, recipes producing it are used and all get the flat
	 * score 1,000,000. A null level gives null.
	 */
	private CraftingPlan findBestCraftingPlan(ServerLevel level, Item desiredItem, boolean craftingTableAvailable) {
		if (level == null)
			return null;
		return findBestCraftingPlan(level, desiredItem, craftingTableAvailable, desiredItem == null ? AnthroRecipeKnowledge.craftingRecipesFor(level, craftingInventoryView()) : AnthroRecipeKnowledge.craftingRecipesProducing(level, desiredItem));
	}

	private CraftingPlan findBestCraftingPlan(ServerLevel level, Item desiredItem, boolean craftingTableAvailable, List<CraftingRecipe> recipes) {
		CraftingPlan best = null;
		for (CraftingRecipe recipe : recipes) {
			ItemStack output;
			try {
				output = recipe.m_8043_(level.m_9598_()).m_41777_();
			} catch (Throwable ignored) {
				continue;
			}
			// Recipes whose result lookup throws are skipped; with a desired item, outputs of
			// other items are skipped.
			if (output.m_41619_() || desiredItem != null && !output.m_150930_(desiredItem))
				continue;
			// Without a table, only recipes returning true from m_8004_(2, 2) are allowed.
			if (!craftingTableAvailable && !recipe.m_8004_(2, 2))
				continue;
			int[] ingredientSlots = matchIngredientSlots(recipe.m_7527_());
			if (ingredientSlots == null)
				continue;
			double score = desiredItem == null ? craftingOutputScore(level, output) : 1_000_000.0D;
			// Zero or negative scores are never planned, and only a strictly higher score replaces
			// the current best, so among the flat 1,000,000 scores the first feasible recipe wins.
			if (score <= 0.0D || best != null && !(score > best.score))
				continue;
			best = new CraftingPlan(output, ingredientSlots, score, !recipe.m_8004_(2, 2));
		}
		return best;
	}

	private CraftingPlan findBestCraftingStepToward(ServerLevel level, Item desiredItem) {
		return findBestCraftingStepToward(level, desiredItem, true);
	}

	private CraftingPlan findBestCraftingStepToward(ServerLevel level, Item desiredItem, boolean craftingTableAvailable) {
		return findBestCraftingStepToward(level, desiredItem, craftingTableAvailable, AnthroRecipeKnowledge.craftingRecipesLeadingTo(level, desiredItem));
	}

	/**
	 * Picks the feasible recipe whose output is nearest the desired item: 0 when it is the item,
	 * else AnthroRecipeKnowledge.distanceToItem, where a negative value means no route and is
	 * skipped. The distance check comes before slot matching, so recipes no closer than the
	 * current best are never matched. Score is 1,000,000 minus the distance.
	 */
	private CraftingPlan findBestCraftingStepToward(ServerLevel level, Item desiredItem, boolean craftingTableAvailable, List<CraftingRecipe> recipes) {
		CraftingPlan best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (CraftingRecipe recipe : recipes) {
			ItemStack output;
			try {
				output = recipe.m_8043_(level.m_9598_()).m_41777_();
			} catch (Throwable ignored) {
				continue;
			}
			if (output.m_41619_())
				continue;
			if (!craftingTableAvailable && !recipe.m_8004_(2, 2))
				continue;
			int distance = output.m_150930_(desiredItem) ? 0 : AnthroRecipeKnowledge.distanceToItem(level, output.m_41720_(), desiredItem);
			if (distance < 0 || distance >= bestDistance)
				continue;
			int[] ingredientSlots = matchIngredientSlots(recipe.m_7527_());
			if (ingredientSlots == null)
				continue;
			bestDistance = distance;
			best = new CraftingPlan(output, ingredientSlots, 1_000_000.0D - distance, !recipe.m_8004_(2, 2));
		}
		return best;
	}

	/**
	 * A null level or target falls back to the general best plan. Otherwise a direct craft wins;
	 * failing that, for each missing ingredient of each target recipe, up to 32 of its non-empty
	 * options are tried as goals for findBestCraftingStepToward.
	 */
	private CraftingPlan findProgressionCraftingPlan(ServerLevel level, Item target, boolean craftingTableAvailable) {
		if (level == null || target == null)
			return findBestCraftingPlan(level, null, craftingTableAvailable);

		// If the target cannot be crafted directly, pick the best feasible step toward one of its
		// missing ingredients.
		CraftingPlan direct = findBestCraftingPlan(level, target, craftingTableAvailable);
		if (direct != null)
			return direct;

		CraftingPlan best = null;
		double bestScore = Double.NEGATIVE_INFINITY;
		for (CraftingRecipe targetRecipe : AnthroRecipeKnowledge.craftingRecipesProducing(level, target)) {
			List<Ingredient> missing = findMissingIngredients(targetRecipe.m_7527_());
			if (missing.isEmpty())
				continue;
			for (Ingredient ingredient : missing) {
				ItemStack[] options;
				try {
					options = ingredient.m_43908_();
				} catch (Throwable ignored) {
					continue;
				}
				int examined = 0;
				for (ItemStack option : options) {
					// examined advances only for non-empty options, because the empty check
					// short-circuits first; options past the 32nd are skipped.
					if (option.m_41619_() || examined++ >= 32)
						continue;
					CraftingPlan step = findBestCraftingStepToward(level, option.m_41720_(), craftingTableAvailable);
					if (step == null)
						continue;
					int distance = step.output.m_150930_(option.m_41720_()) ? 0 : AnthroRecipeKnowledge.distanceToItem(level, step.output.m_41720_(), option.m_41720_());
					if (distance < 0)
						continue;
					// Fewer missing ingredients outweigh distance, which outweighs output count.
					// Example: 2 missing, distance 0, 4 items gives 998,004; 1 missing, distance
					// 2, 1 item gives 998,801, which wins.
					double score = 1_000_000.0D - missing.size() * 1_000.0D - distance * 100.0D + step.output.m_41613_();
					if (best == null || score > bestScore) {
						best = step;
						bestScore = score;
					}
				}
			}
		}
		return best;
	}

	/**
	 * Ingredients with the fewest options claim stacks first, and each slot can be reserved only
	 * up to its count. Example: ingredients accepting only A, and A or B, with one A and one B
	 * held: the narrow one takes A, the broad one takes B, and nothing is missing. Broad-first
	 * order would take A for the broad ingredient and report the narrow one missing.
	 */
	private List<Ingredient> findMissingIngredients(List<Ingredient> ingredients) {
		List<Ingredient> missing = new java.util.ArrayList<>();
		List<Ingredient> ordered = new java.util.ArrayList<>();
		for (Ingredient ingredient : ingredients)
			if (ingredient != null && !ingredient.m_43947_())
				ordered.add(ingredient);
		ordered.sort(java.util.Comparator.comparingInt(this::ingredientOptionCount));

		Map<Integer, Integer> reserved = new HashMap<>();
		for (Ingredient ingredient : ordered) {
			int match = -1;
			for (int slot = 0; slot <= LAST_BACKPACK_SLOT; slot++) {
				ItemStack stack = inventory.m_8020_(slot);
				int used = reserved.getOrDefault(slot, 0);
				if (!stack.m_41619_() && stack.m_41613_() > used && ingredient.test(stack)) {
					match = slot;
					break;
				}
			}
			if (match < 0)
				missing.add(ingredient);
			else
				reserved.put(match, reserved.getOrDefault(match, 0) + 1);
		}
		return missing;
	}

	/**
	 * An option list that throws counts as Integer.MAX_VALUE, sorting that ingredient last.
	 */
	private int ingredientOptionCount(Ingredient ingredient) {
		try {
			return ingredient.m_43908_().length;
		} catch (Throwable ignored) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Holds the slot stacks themselves (not copies) for the non-empty slots, hands included, in
	 * slot order.
	 */
	private List<ItemStack> craftingInventoryView() {
		List<ItemStack> result = new java.util.ArrayList<>(INVENTORY_SIZE);
		for (int slot = 0; slot <= LAST_BACKPACK_SLOT; slot++) {
			ItemStack stack = inventory.m_8020_(slot);
			if (!stack.m_41619_())
				result.add(stack);
		}
		return result;
	}

	/**
	 * Matches ingredients in recipe order to the first slot with an unreserved item; one slot can
	 * appear several times up to its count. Example: three identical ingredients and a slot
	 * holding 5 give that slot three times. Returns null when any ingredient has no slot or the
	 * recipe had no ingredients left after skipping.
	 */
	private int[] matchIngredientSlots(List<Ingredient> ingredients) {
		List<Integer> matched = new java.util.ArrayList<>();
		Map<Integer, Integer> reserved = new HashMap<>();
		for (Ingredient ingredient : ingredients) {
			if (ingredient == null || ingredient.m_43947_())
				continue;
			int match = -1;
			for (int slot = 0; slot <= LAST_BACKPACK_SLOT; slot++) {
				ItemStack stack = inventory.m_8020_(slot);
				int alreadyReserved = reserved.getOrDefault(slot, 0);
				if (stack.m_41619_() || stack.m_41613_() <= alreadyReserved || !ingredient.test(stack))
					continue;
				match = slot;
				break;
			}
			if (match < 0)
				return null;
			matched.add(match);
			reserved.put(match, reserved.getOrDefault(match, 0) + 1);
		}
		if (matched.isEmpty())
			return null;
		int[] result = new int[matched.size()];
		for (int i = 0; i < matched.size(); i++)
			result[i] = matched.get(i);
		return result;
	}

	/**
	 * Tiers from highest: a progression pickaxe upgrade 250,000 + tier * 10,000 + quality; a
	 * better tool than any held 100,000 + quality; a better weapon than the hands 90,000 + weapon
	 * score; better food 50,000 + nutrition; then, from what the output can lead to, a better
	 * tool, weapon or food at 25,000, 24,000 or 20,000. Anything else scores 0, which the planners
	 * reject. Example: a tier-2 pickaxe of quality 30 above the current tier scores 270,030.
	 */
	private double craftingOutputScore(ServerLevel level, ItemStack output) {
		int outputToolQuality = AnthroItemClassifier.rawToolQuality(output);
		if (AnthroRecipeKnowledge.isProgressionPickaxe(output)) {
			int outputTier = AnthroRecipeKnowledge.harvestTier(output);
			int currentTier = bestProgressionPickaxeTierInInventory();
			int currentQuality = bestProgressionPickaxeQualityInInventory();
			// Counts as an upgrade for a higher tier, for the same tier with higher quality, or
			// for an identical tier and quality when no healthy pickaxe of that tier remains, so a
			// worn pickaxe can be replaced by a matching one.
			if (outputTier > currentTier || outputTier == currentTier && (outputToolQuality > currentQuality || outputToolQuality == currentQuality && !hasHealthyProgressionPickaxe(outputTier)))
				return 250_000.0D + outputTier * 10_000.0D + outputToolQuality;
		}
		if (outputToolQuality > bestToolQualityInInventory())
			return 100_000.0D + outputToolQuality;
		double outputWeapon = meleeWeaponScore(output);
		if (outputWeapon > bestHeldWeaponScore())
			return 90_000.0D + outputWeapon;
		FoodProperties food = output.getFoodProperties(owner);
		if (food != null && food.m_38744_() > bestFoodNutrition())
			return 50_000.0D + food.m_38744_();

		AnthroRecipeKnowledge.Discovery discovery = AnthroRecipeKnowledge.observeItem(level, output);
		if (discovery.bestToolQuality() > bestToolQualityInInventory()) {
			AnthroRecipeKnowledge.Potential potential = AnthroRecipeKnowledge.potentialFor(level, output);
			// An unknown distance is treated as 100. Example: reachable tool quality 40 at unknown
			// distance gives 25,000 + 400 - 10,000 = 15,400.
			int distance = potential.distanceToTool() == Integer.MAX_VALUE ? 100 : potential.distanceToTool();
			return 25_000.0D + discovery.bestToolQuality() * 10.0D - distance * 100.0D;
		}
		if (discovery.bestWeaponScore() > getBestWeaponScore())
			return 24_000.0D + discovery.bestWeaponScore();
		if (discovery.bestFoodNutrition() > bestFoodNutrition())
			return 20_000.0D + discovery.bestFoodNutrition();
		return 0.0D;
	}

	/**
	 * Slot counts are checked before anything is consumed: a plan of slots [5, 5, 9] needs at
	 * least 2 items in slot 5 and 1 in slot 9, or nothing happens and false is returned. It then
	 * enters economy mode, takes one item per entry, returns each crafting remainder to the
	 * backpack or drops it, and inserts the output, dropping overflow.
	 */
	private boolean executeCraftingPlan(CraftingPlan plan) {
		if (plan == null || owner.m_9236_().f_46443_)
			return false;
		// Validate every ingredient slot before consuming anything.
		Map<Integer, Integer> requiredBySlot = new HashMap<>();
		for (int slot : plan.ingredientSlots)
			requiredBySlot.put(slot, requiredBySlot.getOrDefault(slot, 0) + 1);
		for (Map.Entry<Integer, Integer> required : requiredBySlot.entrySet()) {
			int requiredSlot = required.getKey();
			if (requiredSlot < 0 || requiredSlot > LAST_BACKPACK_SLOT || inventory.m_8020_(requiredSlot).m_41613_() < (int) required.getValue())
				return false;
		}
		beginEconomyMode();
		for (int slot : plan.ingredientSlots) {
			ItemStack stack = inventory.m_8020_(slot);
			ItemStack remainder = ItemStack.f_41583_;
			try {
				// The remainder is read before the stack shrinks, while it still holds the
				// ingredient; a lookup that throws is treated as no remainder.
				if (stack.hasCraftingRemainingItem())
					remainder = stack.getCraftingRemainingItem();
			} catch (Throwable ignored) {
				remainder = ItemStack.f_41583_;
			}
			stack.m_41774_(1);
			if (stack.m_41619_())
				inventory.m_6836_(slot, ItemStack.f_41583_);
			if (!remainder.m_41619_())
				giveBackpackOrDrop(remainder);
		}
		// The output is added after all ingredients are gone, so it can reuse slots they freed.
		ItemStack remainder = insertIntoBackpack(plan.output.m_41777_());
		if (!remainder.m_41619_())
			owner.m_19983_(remainder);
		inventory.m_6596_();
		return true;
	}

	private SmeltingPlan findSmeltingPlan(ServerLevel level) {
		return findSmeltingPlan(level, false);
	}

	/**
	 * Without fuel already loaded, the first fuel stack in the backpack is chosen and no fuel
	 * means no plan. Each other occupied backpack slot is then tested with a one-item container
	 * against the smelting recipes, and the highest positive smeltingOutputScore wins. When the
	 * furnace is fueled, the plan's fuel slot stays -1.
	 */
	private SmeltingPlan findSmeltingPlan(ServerLevel level, boolean furnaceAlreadyFueled) {
		if (level == null)
			return null;
		int fuelSlot = -1;
		if (!furnaceAlreadyFueled)
			for (int slot = FIRST_BACKPACK_SLOT; slot <= LAST_BACKPACK_SLOT; slot++)
				if (AbstractFurnaceBlockEntity.m_58399_(inventory.m_8020_(slot))) {
					fuelSlot = slot;
					break;
				}
		if (fuelSlot < 0 && !furnaceAlreadyFueled)
			return null;
		SmeltingPlan best = null;
		for (int slot = FIRST_BACKPACK_SLOT; slot <= LAST_BACKPACK_SLOT; slot++) {
			// The chosen fuel slot is not also offered as smelting input.
			if (slot == fuelSlot)
				continue;
			ItemStack input = inventory.m_8020_(slot);
			if (input.m_41619_())
				continue;
			SimpleContainer probe = new SimpleContainer(1);
			ItemStack one = input.m_41777_();
			one.m_41764_(1);
			probe.m_6836_(0, one);
			Optional<SmeltingRecipe> recipe = level.m_7654_().m_129894_().m_44015_(RecipeType.f_44108_, probe, level);
			if (recipe.isEmpty())
				continue;
			ItemStack output = recipe.get().m_8043_(level.m_9598_()).m_41777_();
			double score = smeltingOutputScore(level, input, output);
			if (!(score <= 0.0D) && (best == null || score > best.score))
				best = new SmeltingPlan(slot, fuelSlot, score);
		}
		return best;
	}

	/**
	 * For each smithing recipe the inventory can cover, a container of one item per matched slot,
	 * in ingredient order, is built and assembled; the output is scored like a crafted item and
	 * stored with requiresTable true.
	 */
	private CraftingPlan findBestSmithingPlan(ServerLevel level) {
		if (level == null)
			return null;
		CraftingPlan best = null;
		for (SmithingRecipe recipe : level.m_7654_().m_129894_().m_44013_(RecipeType.f_44113_)) {
			int[] ingredientSlots = matchIngredientSlots(recipe.m_7527_());
			if (ingredientSlots == null)
				continue;
			SimpleContainer input = new SimpleContainer(ingredientSlots.length);
			for (int i = 0; i < ingredientSlots.length; i++) {
				ItemStack one = inventory.m_8020_(ingredientSlots[i]).m_41777_();
				one.m_41764_(1);
				input.m_6836_(i, one);
			}
			ItemStack output;
			try {
				output = recipe.m_5874_(input, level.m_9598_());
			} catch (Throwable ignored) {
				continue;
			}
			double score = craftingOutputScore(level, output);
			if (!(score <= 0.0D) && (best == null || score > best.score))
				best = new CraftingPlan(output.m_41777_(), ingredientSlots, score, true);
		}
		return best;
	}

	/**
	 * Tiers: output leading to a better tool or weapon 500,000 + quality * 100 + weapon score -
	 * distance * 1,000; better food than the input 100,000 + nutrition; a wealth gain 10,000 + the
	 * gain; otherwise 0. Examples: quality 50, weapon 0, distance 1 gives 504,000; input nutrition
	 * 2 smelting to 6 gives 100,006.
	 */
	private double smeltingOutputScore(ServerLevel level, ItemStack input, ItemStack output) {
		if (output.m_41619_())
			return 0.0D;
		AnthroRecipeKnowledge.Potential outputPotential = AnthroRecipeKnowledge.potentialFor(level, output);
		int currentToolQuality = bestToolQualityInInventory();
		double currentWeapon = getBestWeaponScore();
		if (outputPotential.bestToolQuality() > currentToolQuality || outputPotential.bestWeaponScore() > currentWeapon) {
			int distance = outputPotential.distanceToTool() == Integer.MAX_VALUE ? 100 : outputPotential.distanceToTool();
			return 500_000.0D + outputPotential.bestToolQuality() * 100.0D + outputPotential.bestWeaponScore() - distance * 1_000.0D;
		}
		FoodProperties beforeFood = input.getFoodProperties(owner);
		FoodProperties afterFood = output.getFoodProperties(owner);
		if (afterFood != null && (beforeFood == null || afterFood.m_38744_() > beforeFood.m_38744_()))
			return 100_000.0D + afterFood.m_38744_();
		AnthroItemClassifier.Result beforeResult = AnthroItemClassifier.classify(level, owner.m_20183_(), input);
		AnthroItemClassifier.Result afterResult = AnthroItemClassifier.classify(level, owner.m_20183_(), output);
		return afterResult.wealthScore() > beforeResult.wealthScore() ? 10_000.0D + afterResult.wealthScore() - beforeResult.wealthScore() : 0.0D;
	}

	/**
	 * Answers from a per-tick cache keyed by item. Without a progression target nothing qualifies;
	 * the target itself does. When the target still has missing ingredient groups, only items that
	 * can lead to one of those missing items qualify; otherwise items that can lead to the target
	 * do.
	 */
	private boolean isUpgradeMaterial(ServerLevel level, ItemStack stack) {
		if (level == null || stack == null || stack.m_41619_())
			return false;
		long now = level.m_46467_();
		if (upgradeMaterialCacheTick != now) {
			upgradeMaterialCacheTick = now;
			upgradeMaterialCache.clear();
		}
		return upgradeMaterialCache.computeIfAbsent(stack.m_41720_(), item -> {
			Optional<Item> target = AnthroProgressionManager.progressionObjectiveTargetFor(owner);
			if (target.isEmpty())
				return false;
			if (item == target.get())
				return true;
			List<Set<Item>> missingGroups = progressionMissingIngredientGroups(level, target.get());
			if (!missingGroups.isEmpty()) {
				// Only items that can lead to a still-missing ingredient count as upgrade material.
				for (Set<Item> group : missingGroups)
					for (Item desired : group)
						if (AnthroRecipeKnowledge.canLeadTo(level, item, desired))
							return true;
				return false;
			}
			return AnthroRecipeKnowledge.canLeadTo(level, item, target.get());
		});
	}

	/**
	 * The tick is stored before scanning, so later calls in the same game tick reuse the result.
	 * Fuel stacks are skipped; the answer is true as soon as one backpack item smelts into upgrade
	 * material.
	 */
	private boolean hasProgressionSmeltingInput(ServerLevel level) {
		long now = level.m_46467_();
		if (progressionSmeltingInputCacheTick == now)
			return progressionSmeltingInputCache;
		progressionSmeltingInputCacheTick = now;
		progressionSmeltingInputCache = false;
		for (int slot = FIRST_BACKPACK_SLOT; slot <= LAST_BACKPACK_SLOT; slot++) {
			ItemStack input = inventory.m_8020_(slot);
			if (input.m_41619_() || AbstractFurnaceBlockEntity.m_58399_(input))
				continue;
			SimpleContainer probe = new SimpleContainer(1);
			ItemStack one = input.m_41777_();
			one.m_41764_(1);
			probe.m_6836_(0, one);
			Optional<SmeltingRecipe> recipe = level.m_7654_().m_129894_().m_44015_(RecipeType.f_44108_, probe, level);
			if (recipe.isEmpty())
				continue;
			ItemStack output;
			try {
				output = recipe.get().m_8043_(level.m_9598_()).m_41777_();
			} catch (Throwable ignored) {
				continue;
			}
			if (isUpgradeMaterial(level, output)) {
				progressionSmeltingInputCache = true;
				break;
			}
		}
		return progressionSmeltingInputCache;
	}

	private static boolean isFood(ItemStack stack) {
		return stack != null && !stack.m_41619_() && stack.m_41720_().m_41472_();
	}

	/**
	 * True when a stackable stack can top up a matching stack below its limit, or any backpack
	 * slot is empty. This does not promise the whole stack fits: 64 incoming against a matching
	 * stack of 63 with no empty slot still gives true while only 1 fits.
	 */
	private boolean canInsertIntoBackpack(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return false;
		if (stack.m_41753_()) {
			for (int slot = FIRST_BACKPACK_SLOT; slot <= LAST_BACKPACK_SLOT; slot++) {
				ItemStack existing = inventory.m_8020_(slot);
				if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack) && existing.m_41613_() < existing.m_41741_())
					return true;
			}
		}
		for (int slot = FIRST_BACKPACK_SLOT; slot <= LAST_BACKPACK_SLOT; slot++)
			if (inventory.m_8020_(slot).m_41619_())
				return true;
		return false;
	}

	/**
	 * Works on its own copy and never touches the hand slots. The first pass tops up matching
	 * stacks in slot order, the second fills empty slots with up to one stack limit each. Example:
	 * 40 incoming and a matching stack at 50 of 64: 14 merge, 26 go into the first empty slot, and
	 * an empty leftover is returned.
	 */
	private ItemStack insertIntoBackpack(ItemStack incoming) {
		if (incoming == null || incoming.m_41619_())
			return ItemStack.f_41583_;
		ItemStack remaining = incoming.m_41777_();

		if (remaining.m_41753_()) {
			for (int slot = FIRST_BACKPACK_SLOT; slot <= LAST_BACKPACK_SLOT && !remaining.m_41619_(); slot++) {
				ItemStack existing = inventory.m_8020_(slot);
				if (existing.m_41619_() || !ItemStack.m_150942_(existing, remaining))
					continue;

				int capacity = existing.m_41741_() - existing.m_41613_();
				if (capacity <= 0)
					continue;

				int transferred = Math.min(capacity, remaining.m_41613_());
				existing.m_41769_(transferred);
				remaining.m_41774_(transferred);
			}
		}

		for (int slot = FIRST_BACKPACK_SLOT; slot <= LAST_BACKPACK_SLOT && !remaining.m_41619_(); slot++) {
			if (inventory.m_8020_(slot).m_41619_()) {
				int transferred = Math.min(remaining.m_41613_(), remaining.m_41741_());
				inventory.m_6836_(slot, remaining.m_41620_(transferred));
			}
		}
		inventory.m_6596_();
		return remaining;
	}

	/**
	 * Whatever the backpack cannot hold is dropped by the owner, so items are not lost; nothing
	 * happens where f_46443_ is set.
	 */
	private void giveBackpackOrDrop(ItemStack stack) {
		if (owner.m_9236_().f_46443_ || stack == null || stack.m_41619_())
			return;
		ItemStack remaining = insertIntoBackpack(stack);
		if (!remaining.m_41619_())
			owner.m_19983_(remaining);
	}

	/**
	 * ingredientSlots holds one entry per item consumed, so a slot repeats when several items come
	 * from it; score is only used to compare candidates during the search.
	 */
	private static final class CraftingPlan {
		private final ItemStack output;
		private final int[] ingredientSlots;
		private final double score;
		private final boolean requiresTable;

		private CraftingPlan(ItemStack output, int[] ingredientSlots, double score, boolean requiresTable) {
			this.output = output;
			this.ingredientSlots = ingredientSlots;
			this.score = score;
			this.requiresTable = requiresTable;
		}
	}

	/**
	 * fuelSlot is -1 when the furnace already holds fuel, which tells loadFurnace and
	 * canUseFurnace to move none.
	 */
	private static final class SmeltingPlan {
		private final int inputSlot;
		private final int fuelSlot;
		private final double score;

		private SmeltingPlan(int inputSlot, int fuelSlot, double score) {
			this.inputSlot = inputSlot;
			this.fuelSlot = fuelSlot;
			this.score = score;
		}
	}

	/**
	 * Eating goal: while eatingFood is true, weapon re-selection and the offhand modifier sync are
	 * paused. Each finished bite passes the food's nutrition to owner.m_5634_, and m_8041_
	 * restores the mainhand and resumes normal equipment choice.
	 */
	private final class EatFoodGoal extends Goal {
		private int eatTicks;
		private int eatDuration = 32;
		private int parkedMainhandSlot = -1;
		private boolean swapped;

		private EatFoodGoal() {
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public boolean m_8036_() {
			// Does not start while owner.m_5448_() is set or owner.m_5912_() is true, nor while
			// owner.m_21223_() is within 0.01 of owner.m_21233_(); food must be in the mainhand or
			// the backpack.
			if (owner.m_9236_().f_46443_ || owner.m_5448_() != null || owner.m_5912_())
				return false;
			if (owner.m_21223_() >= owner.m_21233_() - 0.01F)
				return false;
			return isFood(inventory.m_8020_(SLOT_MAINHAND)) || findFoodSlot(-1) >= 0;
		}

		@Override
		public void m_8056_() {
			// Stops navigation and sets eatingFood before swapping, so the change hook's sync
			// cannot trigger a weapon refresh during the swap.
			owner.m_21573_().m_26573_();
			eatingFood = true;
			eatTicks = 0;
			parkedMainhandSlot = -1;
			swapped = false;

			// This temporary mainhand swap is only active while eating.
			if (!isFood(inventory.m_8020_(SLOT_MAINHAND))) {
				// The first backpack food moves into the mainhand and the old mainhand into that
				// slot, which is remembered so m_8041_ can swap back.
				int foodSlot = findFoodSlot(-1);
				if (foodSlot >= 0) {
					ItemStack oldMainhand = inventory.m_8020_(SLOT_MAINHAND);
					ItemStack food = inventory.m_8020_(foodSlot);
					inventory.m_6836_(foodSlot, oldMainhand);
					inventory.m_6836_(SLOT_MAINHAND, food);
					parkedMainhandSlot = foodSlot;
					swapped = true;
				}
			}

			ItemStack food = inventory.m_8020_(SLOT_MAINHAND);
			// Bite length comes from the food's m_41779_, at least 1 tick.
			eatDuration = Math.max(1, food.m_41779_());
			inventory.m_6596_();
		}

		@Override
		public boolean m_8045_() {
			if (owner.m_9236_().f_46443_ || owner.m_5448_() != null || owner.m_5912_())
				return false;
			if (owner.m_21223_() >= owner.m_21233_() - 0.01F)
				return false;
			return isFood(inventory.m_8020_(SLOT_MAINHAND));
		}

		@Override
		public void m_8037_() {
			// A target or m_5912_() ends the goal at once through m_8041_, restoring the mainhand.
			if (owner.m_5448_() != null || owner.m_5912_()) {
				m_8041_();
				return;
			}

			owner.m_21573_().m_26573_();
			ItemStack food = inventory.m_8020_(SLOT_MAINHAND);
			if (!isFood(food)) {
				m_8041_();
				return;
			}

			// With a 32-tick bite, sounds play on counts 0, 6, ..., 30 (6 times) and particles on
			// 0, 4, ..., 28 (8 times), placed at three quarters of the owner's height; the bite
			// completes on the 32nd call.
			if (eatTicks % 6 == 0)
				owner.m_9236_().m_5594_(null, owner.m_20183_(), SoundEvents.f_11912_, SoundSource.HOSTILE, 0.9F, 1.0F);
			if (owner.m_9236_() instanceof ServerLevel serverLevel && eatTicks % 4 == 0)
				serverLevel.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, food.m_41777_()), owner.m_20185_(), owner.m_20186_() + owner.m_20206_() * 0.75, owner.m_20189_(), 6, 0.2, 0.15, 0.2, 0.02);

			eatTicks++;
			if (eatTicks < eatDuration)
				return;

			// Only food with m_38744_ above 0 triggers the m_5634_ call.
			FoodProperties foodProperties = food.getFoodProperties(owner);
			if (foodProperties != null && foodProperties.m_38744_() > 0)
				owner.m_5634_(foodProperties.m_38744_());

			// A one-item copy goes through the item's finishing hook so any returned remainder
			// reflects one item; the real stack shrinks separately, and the remainder goes to the
			// backpack or is dropped.
			ItemStack single = food.m_41777_();
			single.m_41764_(1);
			ItemStack remainder = single.m_41720_().m_5922_(single, owner.m_9236_(), owner);
			food.m_41774_(1);
			if (!remainder.m_41619_())
				giveBackpackOrDrop(remainder);
			owner.m_9236_().m_5594_(null, owner.m_20183_(), SoundEvents.f_12321_, SoundSource.HOSTILE, 0.6F, 1.0F);
			inventory.m_6596_();

			eatTicks = 0;
			eatDuration = 32;
			// Eating stops once m_21223_() is within 0.01 of m_21233_(), even with food left.
			if (owner.m_21223_() >= owner.m_21233_() - 0.01F) {
				m_8041_();
				return;
			}
			// When the mainhand food runs out, the next food is taken whole from its slot,
			// skipping the parked slot that holds the old mainhand, and its slot is emptied.
			if (food.m_41619_()) {
				inventory.m_6836_(SLOT_MAINHAND, ItemStack.f_41583_);
				int nextFood = findFoodSlot(parkedMainhandSlot);
				if (nextFood < 0) {
					m_8041_();
					return;
				}
				ItemStack nextStack = inventory.m_8020_(nextFood);
				inventory.m_6836_(nextFood, ItemStack.f_41583_);
				inventory.m_6836_(SLOT_MAINHAND, nextStack);
				eatDuration = Math.max(1, nextStack.m_41779_());
				inventory.m_6596_();
			} else {
				eatDuration = Math.max(1, food.m_41779_());
			}
		}

		@Override
		public void m_8041_() {
			// Swaps back only if a swap happened and the parked slot is a backpack slot; the
			// remaining food, possibly an empty stack, goes back into the parked slot.
			if (!owner.m_9236_().f_46443_ && swapped && parkedMainhandSlot >= FIRST_BACKPACK_SLOT && parkedMainhandSlot <= LAST_BACKPACK_SLOT) {
				ItemStack foodStack = inventory.m_8020_(SLOT_MAINHAND);
				ItemStack oldMainhand = inventory.m_8020_(parkedMainhandSlot);
				inventory.m_6836_(SLOT_MAINHAND, oldMainhand);
				inventory.m_6836_(parkedMainhandSlot, foodStack);
			}
			eatTicks = 0;
			eatDuration = 32;
			parkedMainhandSlot = -1;
			swapped = false;
			eatingFood = false;
			inventory.m_6596_();
			// Runs after eatingFood is cleared, so the weapon choice and offhand modifier are
			// rebuilt.
			refreshEquipmentChoices();
		}

		/**
		 * Returns the first food slot in backpack order, skipping excludedSlot; -1 when there is
		 * none.
		 */
		private int findFoodSlot(int excludedSlot) {
			for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT; i++) {
				if (i == excludedSlot)
					continue;
				if (isFood(inventory.m_8020_(i)))
					return i;
			}
			return -1;
		}
	}

	/**
	 * Pickup goal: it chooses the nearest wanted drop at most once per scaled interval, paths to
	 * it, and hands it to pickUpItem once close enough.
	 */
	private final class DesiredItemPickupGoal extends Goal {
		private final double speed;
		private final double range;
		private ItemEntity targetItem;
		private int nextSearchTick;
		private int repathTick;

		private DesiredItemPickupGoal(double speed, double range) {
			this.speed = speed;
			this.range = range;
			// The first search is delayed by 0 to 19 ticks based on the entity id, so entities
			// created together do not all search on the same tick.
			this.nextSearchTick = owner.f_19797_ + Math.floorMod(owner.m_19879_(), 20);
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
		}

		@Override
		public boolean m_8036_() {
			if (owner.m_9236_().f_46443_ || owner.m_5448_() != null || owner.m_5912_() || eatingFood)
				return false;
			if (owner.f_19797_ < nextSearchTick)
				return false;
			// The next search time is set before searching, so a failed search still waits a full
			// scaled interval.
			nextSearchTick = owner.f_19797_ + AnthropomorphPerformance.scaledInterval(owner, 20);

			// The owner's box grows by range horizontally and 2 vertically; the nearest drop
			// passing wantsToPickUp is chosen by the smallest owner.m_20280_ value.
			List<ItemEntity> nearbyItems = owner.m_9236_().m_6443_(ItemEntity.class, owner.m_20191_().m_82377_(range, 2, range), item -> item != null && item.m_6084_() && !item.m_32055_().m_41619_());
			ItemEntity best = null;
			double bestDistance = Double.MAX_VALUE;
			for (ItemEntity itemEntity : nearbyItems) {
				ItemStack stack = itemEntity.m_32055_();
				if (!wantsToPickUp(stack))
					continue;
				double distance = owner.m_20280_(itemEntity);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = itemEntity;
				}
			}
			targetItem = best;
			return targetItem != null;
		}

		@Override
		public boolean m_8045_() {
			if (owner.m_9236_().f_46443_ || owner.m_5448_() != null || owner.m_5912_() || eatingFood)
				return false;
			return targetItem != null && targetItem.m_6084_() && !targetItem.m_32055_().m_41619_() && wantsToPickUp(targetItem.m_32055_());
		}

		@Override
		public void m_8056_() {
			// Zero makes the first tick re-path at once, after the path started here.
			repathTick = 0;
			if (targetItem != null)
				owner.m_21573_().m_5624_(targetItem, speed);
		}

		@Override
		public void m_8037_() {
			if (targetItem == null || !targetItem.m_6084_())
				return;

			// A new path toward the moving item is requested every 10 ticks.
			if (--repathTick <= 0) {
				repathTick = 10;
				owner.m_21573_().m_5624_(targetItem, speed);
			}

			// pickUpItem inserts what fits; the goal keeps running while the item stays alive and
			// wanted.
			if (owner.m_20280_(targetItem) <= 1.6D)
				pickUpItem(targetItem);
		}

		@Override
		public void m_8041_() {
			// Clearing the target and stopping navigation leaves no stale destination for other
			// goals.
			targetItem = null;
			owner.m_21573_().m_26573_();
		}

		@Override
		public boolean m_183429_() {
			return true;
		}
	}
}
