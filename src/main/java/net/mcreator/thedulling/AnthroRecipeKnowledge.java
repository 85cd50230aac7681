/*
 * Builds, once per server, a graph of the loaded recipes and answers planning questions from it.
 * Public entry points fetch the graph through graph(level), which builds it on first use from the
 * server's recipe manager and keeps it until clear or clearAll. Every recipe that has an output
 * adds simple item-to-item edges. These edges drive the reachable-value search (potential) and the
 * reverse distance search. Crafting, smelting and smithing recipes also become RecipeNode entries,
 * which feed the worklist path solver behind the mining and weapon progression plans and the
 * dependency collectors. observeItem is the only method that writes to AnthroMindData, and it does
 * so once per item per graph.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmokingRecipe;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The world's recipe book as Anthro's mental workbench.
 *
 * It treats a recipe as a relationship: if {@code from} is known, it suggests what {@code result} can
 * eventually become. The graph is built from the server's recipe manager, so recipes added by other mods
 * are included as well.
 */
public final class AnthroRecipeKnowledge {
	/** Bounds for the graph searches. */
	private static final int MAX_RECIPE_DEPTH = 10;
	/**
	 * Caps how many queue entries one potential() search may pop, on top of the depth limit, so a
	 * densely connected recipe web cannot make a single lookup unbounded.
	 */
	private static final int MAX_POTENTIAL_VISITS = 4096;
	/**
	 * Keys are held weakly, so a graph can be collected once its server is no longer referenced.
	 * Nothing here rebuilds a cached graph, so recipe changes are only seen after clear or
	 * clearAll.
	 */
	private static final Map<MinecraftServer, RecipeGraph> GRAPHS = new WeakHashMap<>();

	private AnthroRecipeKnowledge() {
	}

	/**
	 * Observe an item in Anthro's hands or inside a dropped item.
	 *
	 * <p>The first observation of each item per recipe graph stores its recipe ids and reachable values in
	 * {@link AnthroMindData}.</p>
	 */
	public static Discovery observeItem(ServerLevel level, ItemStack stack) {
		// Invalid input returns NONE before any graph is built, so these checks cost nothing on
		// the first call.
		if (level == null || stack == null || stack.m_41619_())
			return Discovery.NONE;

		RecipeGraph graph = graph(level);
		Item item = stack.m_41720_();
		// potential() searches forward through the simple edges, while directProperties only
		// covers recipes that consume this item directly. The two are merged below.
		Potential potential = graph.potential(item);
		Set<ResourceLocation> recipes = graph.directRecipeIds.getOrDefault(item, Set.of());
		DirectProperties direct = graph.directProperties.getOrDefault(item, DirectProperties.NONE);

		// Food nutrition takes the larger of the searched and the direct value. The cooking and
		// smithing flags come only from recipes that use this item directly as an input.
		Discovery discovered = new Discovery(
				recipes,
				potential.bestToolQuality(),
				potential.bestWeaponScore(),
				Math.max(potential.bestFoodNutrition(), direct.bestFoodNutrition),
				direct.cookingUpgrade,
				direct.smithingUpgrade);

		ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(item);
		// The Discovery is returned on every call, but it is persisted only the first time the
		// item is added to observedItems. Items without a registry key are never persisted.
		// Because observedItems lives in the graph, clearing the graph makes the next observation
		// persist again.
		if (itemId == null || !graph.observedItems.add(item))
			return discovered;

		// Each recipe id is learned on its own, and then the whole summary is stored against the
		// item's registry key.
		AnthroMindData data = AnthroMindData.get(level);
		for (ResourceLocation recipe : recipes)
			data.learnRecipe(recipe);
		data.learnItemKnowledge(itemId, recipes, discovered.bestToolQuality(), discovered.bestWeaponScore(),
				discovered.bestFoodNutrition(), discovered.cookingUpgrade(), discovered.smithingUpgrade());
		return discovered;
	}

	/** Best values Anthro can eventually reach starting from one held stack. */
	public static Potential potentialFor(ServerLevel level, ItemStack stack) {
		if (level == null || stack == null || stack.m_41619_())
			return Potential.NONE;
		return graph(level).potential(stack.m_41720_());
	}

	/**
	 * Shortest number of recipes from {@code from} to {@code desired}.
	 *
	 * <p>{@code 0} means the same item, {@code -1} means this server's known recipes have no such path.</p>
	 */
	public static int distanceToItem(ServerLevel level, Item from, Item desired) {
		if (level == null || from == null || desired == null)
			return -1;
		return graph(level).distance(from, desired);
	}

	public static boolean canLeadTo(ServerLevel level, Item from, Item desired) {
		// from equal to desired gives distance 0, so an item always "leads to" itself.
		return distanceToItem(level, from, desired) >= 0;
	}

	/**
	 * Numeric harvest tier of a tool. Tiered items use their tier level plus one, other pickaxes derive it
	 * from their tool quality; anything else is {@code 0}.
	 */
	public static int harvestTier(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return 0;
		// Tiered items map to their tier level plus one, never below 1. For example, level 0 gives
		// 1 and level 3 gives 4.
		if (stack.m_41720_() instanceof TieredItem tiered)
			return Math.max(1, tiered.m_43314_().m_6604_() + 1);
		// Other items carrying this tag divide raw tool quality by 100, never going below 1. For
		// example, quality 250 gives 2 and quality 50 gives 1.
		if (stack.m_204117_(ItemTags.f_271360_))
			return Math.max(1, AnthroItemClassifier.rawToolQuality(stack) / 100);
		return 0;
	}

	public static boolean isProgressionPickaxe(ItemStack stack) {
		return stack != null && !stack.m_41619_()
				&& stack.m_204117_(ItemTags.f_271360_)
				&& harvestTier(stack) > 0;
	}

	public static boolean isProgressionWeapon(ItemStack stack) {
		// A positive weapon score is not enough: items with any of the three listed tags are
		// excluded, so anything counted as a progression pickaxe is never counted as a weapon.
		return stack != null && !stack.m_41619_()
				&& AnthroItemClassifier.rawWeaponScore(stack) > 0.0D
				&& !stack.m_204117_(ItemTags.f_271360_)
				&& !stack.m_204117_(ItemTags.f_271138_)
				&& !stack.m_204117_(ItemTags.f_271298_);
	}

	/** Known progression pickaxes, sorted by harvest tier and tool quality, keeping at most the best 64. */
	public static List<ItemStack> representativeMiningTools(ServerLevel level) {
		if (level == null)
			return List.of();
		return graph(level).representativeMiningTools();
	}

	/** Tiered mining progression required before Anthro can supply a seen resource. */
	public static DimensionProgressionPlan planDimensionProgression(ServerLevel level,
			List<ResourceSeed> resourceSeeds) {
		if (level == null || resourceSeeds == null)
			return DimensionProgressionPlan.NONE;
		return graph(level).progressionPlan(resourceSeeds);
	}

	/** Weapon upgrades reachable from the given resources at the available harvest tier, best first. */
	public static WeaponProgressionPlan planDimensionWeapons(ServerLevel level,
			List<ResourceSeed> resourceSeeds,
			int availableHarvestTier) {
		if (level == null || resourceSeeds == null)
			return WeaponProgressionPlan.NONE;
		// Negative tiers are clamped to 0 before planning, so only seeds whose minimum tier is 0
		// or less are usable.
		return graph(level).weaponProgressionPlan(resourceSeeds, Math.max(0, availableHarvestTier));
	}

	/** Items in the recipe trees of the pickaxes of the next higher harvest tier. */
	public static Set<Item> nextTierDependencyItems(ServerLevel level, int currentHarvestTier) {
		if (level == null)
			return Set.of();
		// A negative current tier is treated as 0, so the targets are the pickaxes of the lowest
		// tier above 0.
		return graph(level).nextTierDependencies(Math.max(0, currentHarvestTier));
	}

	public static Set<Item> nextWeaponDependencyItems(ServerLevel level, double currentWeaponScore) {
		if (level == null)
			return Set.of();
		return graph(level).nextWeaponDependencies(currentWeaponScore);
	}

	/** Crafting recipes that use any item of the given inventory as an input. */
	public static List<CraftingRecipe> craftingRecipesFor(ServerLevel level, List<ItemStack> inventory) {
		// Empty or null inventories return an empty list without building the graph.
		if (level == null || inventory == null || inventory.isEmpty())
			return List.of();

		RecipeGraph graph = graph(level);
		// The LinkedHashSet drops a recipe that several inventory items share and keeps the order
		// in which recipes were first seen.
		Set<CraftingRecipe> result = new LinkedHashSet<>();
		for (ItemStack stack : inventory) {
			if (stack == null || stack.m_41619_())
				continue;
			result.addAll(graph.craftingByInput.getOrDefault(stack.m_41720_(), List.of()));
		}
		return List.copyOf(result);
	}

	/** All crafting recipes that can directly produce {@code output}. */
	public static List<CraftingRecipe> craftingRecipesProducing(ServerLevel level, Item output) {
		if (level == null || output == null)
			return List.of();
		return graph(level).craftingByOutput.getOrDefault(output, List.of());
	}

	/**
	 * Bounded reverse reachability through the recipe registry: returns the crafting recipes producing any
	 * item from which {@code target} can eventually be made.
	 */
	public static List<CraftingRecipe> craftingRecipesLeadingTo(ServerLevel level, Item target) {
		if (level == null || target == null)
			return List.of();
		return graph(level).craftingRecipesLeadingTo(target);
	}

	/** Forget all known recipe relationships for this server. */
	public static void clear(MinecraftServer server) {
		if (server != null)
			GRAPHS.remove(server);
	}

	public static void clearAll() {
		GRAPHS.clear();
	}

	private static RecipeGraph graph(ServerLevel level) {
		// The key is the level's server, so every dimension shares one graph. The level that asks
		// first supplies the registry access used to resolve outputs.
		return GRAPHS.computeIfAbsent(level.m_7654_(), ignored -> RecipeGraph.build(level));
	}

	/**
	 * Breadth-first queue entry: an item plus the number of recipe steps taken to reach it.
	 */
	private record SearchNode(Item item, int depth) {
	}

	/** A resource item and the minimum harvest tier needed to obtain it. */
	public record ResourceSeed(Item item, int minimumHarvestTier) {
	}

	/** One mining tier discovered via recipes: which known pickaxe yields it and its raw material requirements. */
	public record ProgressionStage(int fromHarvestTier,
			int fromToolQuality,
			int toHarvestTier,
			int toToolQuality,
			Item targetPickaxe,
			Set<Item> requiredRawItems) {
		public ProgressionStage {
			// The set is copied so the stage cannot change when the caller's collection does.
			requiredRawItems = Set.copyOf(requiredRawItems);
		}
	}

	/** Ordered tier-mining progression extracted from Minecraft's loaded crafting, smelting, and smithing recipes. */
	public record DimensionProgressionPlan(List<ProgressionStage> stages) {
		public static final DimensionProgressionPlan NONE = new DimensionProgressionPlan(List.of());

		public DimensionProgressionPlan {
			stages = List.copyOf(stages);
		}

		public int maximumHarvestTier() {
			// An empty plan reports tier 0.
			int result = 0;
			for (ProgressionStage stage : stages)
				result = Math.max(result, stage.toHarvestTier());
			return result;
		}

		public int maximumToolQuality() {
			// Returns the best quality among the stages that reach the top tier. It returns 0 when
			// there are no stages.
			int tier = maximumHarvestTier();
			int result = 0;
			for (ProgressionStage stage : stages)
				if (stage.toHarvestTier() == tier)
					result = Math.max(result, stage.toToolQuality());
			return result;
		}

		/** Second distinct rising harvest tier of the plan, or the first one when there is no second. */
		public int foundationHarvestTier() {
			// Walks the stages in order, skipping any that do not rise above the first tier found.
			// For example, stage tiers [1, 1, 2, 3] return 2, a single stage at tier 2 returns 2,
			// and an empty plan returns 0.
			int first = 0;
			for (ProgressionStage stage : stages) {
				if (stage.toHarvestTier() <= first)
					continue;
				if (first == 0) {
					first = stage.toHarvestTier();
					continue;
				}
				return stage.toHarvestTier();
			}
			return first;
		}

		public int foundationToolQuality() {
			int tier = foundationHarvestTier();
			// Returns the quality of the first stage, in list order, at the foundation tier, not
			// the best quality at that tier. It returns 0 only when the tier is 0 and no stage has
			// it.
			for (ProgressionStage stage : stages)
				if (stage.toHarvestTier() == tier)
					return stage.toToolQuality();
			return 0;
		}

		/** First discovered upgrade toward a requested tier/quality, or null when the discovered chain lacks it. */
		public ProgressionStage nextStageToward(int currentHarvestTier, int currentToolQuality,
												int targetHarvestTier, int targetToolQuality) {
			// Returns the first stage strictly above the current (tier, quality) and at or below
			// the target. For example, from (1, 200) toward (3, 500), a stage reaching (2, 150)
			// qualifies, while one reaching (3, 600) does not.
			for (ProgressionStage stage : stages) {
				boolean beyondCurrent = stage.toHarvestTier() > currentHarvestTier
						|| stage.toHarvestTier() == currentHarvestTier && stage.toToolQuality() > currentToolQuality;
				boolean withinTarget = stage.toHarvestTier() < targetHarvestTier
						|| stage.toHarvestTier() == targetHarvestTier && stage.toToolQuality() <= targetToolQuality;
				if (beyondCurrent && withinTarget)
					return stage;
			}
			return null;
		}
	}

	/** One affordable weapon upgrade and the raw dependencies needed to reach it. */
	public record WeaponUpgrade(Item targetWeapon, double weaponScore, Set<Item> requiredRawItems) {
		public WeaponUpgrade {
			requiredRawItems = Set.copyOf(requiredRawItems);
		}
	}

	/** Affordable weapon upgrades discovered from Minecraft's loaded recipes, ordered best first. */
	public record WeaponProgressionPlan(List<WeaponUpgrade> upgrades) {
		public static final WeaponProgressionPlan NONE = new WeaponProgressionPlan(List.of());

		public WeaponProgressionPlan {
			upgrades = List.copyOf(upgrades);
		}

		public WeaponUpgrade nextStageToward(double currentWeaponScore) {
			// Upgrades are sorted best first, so this returns the highest-scoring upgrade above
			// the current score, not the smallest step up.
			for (WeaponUpgrade upgrade : upgrades)
				if (upgrade.weaponScore() > currentWeaponScore)
					return upgrade;
			return null;
		}
	}

	/**
	 * Holds every index for one server. Simple edge maps cover all recipes with an output;
	 * RecipeNode lists cover only planner recipes. The many caches are filled lazily and live as
	 * long as the graph.
	 */
	private static final class RecipeGraph {
		/**
		 * Forward edges from any ingredient alternative to a recipe's output, used by potential().
		 */
		private final Map<Item, Set<Item>> outputsByInput = new HashMap<>();
		/**
		 * Reverse edges used by the bounded distance search.
		 */
		private final Map<Item, Set<Item>> inputsByOutput = new HashMap<>();
		/**
		 * Ids of recipes that consume the item, gathered for observeItem.
		 */
		private final Map<Item, Set<ResourceLocation>> directRecipeIds = new HashMap<>();
		private final Map<Item, List<CraftingRecipe>> craftingByInput = new HashMap<>();
		private final Map<Item, List<CraftingRecipe>> craftingByOutput = new HashMap<>();
		private final Map<Item, DirectProperties> directProperties = new HashMap<>();
		private final Map<Item, Potential> potentialCache = new HashMap<>();
		private final Map<Item, Potential> directPotentialCache = new HashMap<>();
		/**
		 * For each desired item, the reverse breadth-first distances from every item that can
		 * reach it.
		 */
		private final Map<Item, Map<Item, Integer>> distancesToTargetCache = new HashMap<>();
		private final Map<Item, List<CraftingRecipe>> craftingRecipesLeadingToCache = new HashMap<>();
		/**
		 * Keyed by the current harvest tier after clamping.
		 */
		private final Map<Integer, Set<Item>> nextTierDependencyCache = new HashMap<>();
		private final Map<Long, Set<Item>> nextWeaponDependencyCache = new HashMap<>();
		private final List<RecipeNode> recipeNodes = new ArrayList<>();
		/**
		 * Planner recipes indexed by output, used for backward walks.
		 */
		private final Map<Item, List<RecipeNode>> recipesByOutput = new HashMap<>();
		/**
		 * Planner recipes indexed by every ingredient alternative and by the station item they
		 * need, so feasiblePaths can re-check a recipe when any of these items gets a better path.
		 */
		private final Map<Item, List<RecipeNode>> recipesByInput = new HashMap<>();
		/**
		 * Smelting recipes, kept so they can all be re-queued when a better fuel path appears.
		 */
		private final List<RecipeNode> smeltingNodes = new ArrayList<>();
		private final Set<Item> progressionPickaxes = new HashSet<>();
		private final Set<Item> progressionWeapons = new HashSet<>();
		private final Set<Item> observedItems = new HashSet<>();
		/**
		 * Recipes restricted to those that can feed a progression pickaxe, computed once in build
		 * and used to limit feasiblePaths.
		 */
		private Set<RecipeNode> miningRecipeNodes = Set.of();
		private Set<RecipeNode> weaponRecipeNodes = Set.of();
		/**
		 * Stays null until representativeMiningTools() first fills it.
		 */
		private List<ItemStack> representativeMiningToolsCache;

		/**
		 * The relevant-recipe subgraphs are computed only after every recipe has been added,
		 * because relevantRecipes walks the complete recipesByOutput index.
		 */
		private static RecipeGraph build(ServerLevel level) {
			RecipeGraph graph = new RecipeGraph();
			RecipeManager recipes = level.m_7654_().m_129894_();
			for (Recipe<?> recipe : recipes.m_44051_()) {
				// All four cooking recipe types set the cooking flag. Only SmeltingRecipe later
				// becomes a planner node.
				boolean cooking = recipe instanceof SmeltingRecipe
						|| recipe instanceof BlastingRecipe
						|| recipe instanceof SmokingRecipe
						|| recipe instanceof CampfireCookingRecipe;
				graph.add(level, recipe, cooking, recipe instanceof SmithingRecipe);
			}
			graph.miningRecipeNodes = graph.relevantRecipes(graph.progressionPickaxes);
			graph.weaponRecipeNodes = graph.relevantRecipes(graph.progressionWeapons);
			return graph;
		}

		/** Backward reachability from the mining/weapon targets to a finite recipe subgraph. */
		private Set<RecipeNode> relevantRecipes(Set<Item> targets) {
			if (targets.isEmpty())
				return Set.of();

			Set<RecipeNode> result = new HashSet<>();
			Set<Item> visitedItems = new HashSet<>();
			ArrayDeque<Item> pendingItems = new ArrayDeque<>();
			for (Item target : targets)
				if (visitedItems.add(target))
					pendingItems.addLast(target);

			// Fuel candidates are scanned once per call, on the first smelting recipe met. Only
			// items that some planner recipe outputs are considered, since only those can add new
			// recipes to the subgraph.
			boolean fuelDependenciesQueued = false;
			while (!pendingItems.isEmpty()) {
				Item output = pendingItems.removeFirst();
				for (RecipeNode recipe : recipesByOutput.getOrDefault(output, List.of())) {
					if (!result.add(recipe))
						continue;

					for (Set<Item> alternatives : recipe.ingredientOptions)
						for (Item alternative : alternatives)
							if (visitedItems.add(alternative))
								pendingItems.addLast(alternative);

					if (recipe.requiresCraftingTable && visitedItems.add(Items.f_41960_))
						pendingItems.addLast(Items.f_41960_);
					if (recipe.kind == RecipeKind.SMELTING) {
						if (visitedItems.add(Items.f_41962_))
							pendingItems.addLast(Items.f_41962_);
						if (!fuelDependenciesQueued) {
							fuelDependenciesQueued = true;
							for (Item candidate : recipesByOutput.keySet()) {
								boolean fuel;
								try {
									// Any throwable from the fuel check counts as "not fuel", so
									// one misbehaving item cannot abort the whole search.
									fuel = AbstractFurnaceBlockEntity.m_58399_(new ItemStack(candidate));
								} catch (Throwable ignored) {
									fuel = false;
								}
								if (fuel && visitedItems.add(candidate))
									pendingItems.addLast(candidate);
							}
						}
					} else if (recipe.kind == RecipeKind.SMITHING) {
						if (visitedItems.add(Items.f_42775_))
							pendingItems.addLast(Items.f_42775_);
					}
				}
			}

			// An empty target set returns an empty set early; otherwise the result is an
			// unmodifiable copy.
			return Set.copyOf(result);
		}

		/**
		 * Indexes one recipe. If resolving the output throws or yields nothing, the recipe is
		 * skipped entirely, including its simple edges.
		 */
		private void add(ServerLevel level, Recipe<?> recipe, boolean cooking, boolean smithing) {
			ItemStack output;
			try {
				output = recipe.m_8043_(level.m_9598_());
			} catch (Throwable ignored) {
				return;
			}
			if (output == null || output.m_41619_())
				return;

			int outputFood = 0;
			// Food is read without an entity, so this is the nutrition of the output item on its
			// own.
			FoodProperties food = output.getFoodProperties(null);
			if (food != null)
				outputFood = food.m_38744_();

			Set<Item> inputs = new HashSet<>();
			List<Set<Item>> ingredientOptions = new ArrayList<>();
			// Each ingredient that passes the m_43947_ check becomes one set of alternative items.
			for (Ingredient ingredient : recipe.m_7527_()) {
				if (ingredient == null || ingredient.m_43947_())
					continue;
				Set<Item> options = new HashSet<>();
				try {
					for (ItemStack option : ingredient.m_43908_()) {
						if (!option.m_41619_()) {
							inputs.add(option.m_41720_());
							options.add(option.m_41720_());
						}
					}
				} catch (Throwable ignored) {
				}
				// If any ingredient produces no usable item, including when listing its stacks
				// threw, the whole recipe is dropped, since that slot could never be filled. Edges
				// already gathered in inputs are discarded with it.
				if (options.isEmpty())
					return;
				ingredientOptions.add(Set.copyOf(options));
			}
			// A recipe whose every ingredient was skipped has no inputs and adds nothing.
			if (ingredientOptions.isEmpty())
				return;

			boolean executableRecipe = recipe instanceof CraftingRecipe
					|| recipe instanceof SmeltingRecipe
					|| recipe instanceof SmithingRecipe;
			// Planner nodes are built for crafting, smelting and smithing recipes only. Blasting,
			// smoking and campfire recipes still add simple edges and set the cooking flag.
			if (executableRecipe && (!cooking || recipe instanceof SmeltingRecipe)) {
				RecipeKind kind = smithing ? RecipeKind.SMITHING
						: (cooking ? RecipeKind.SMELTING : RecipeKind.CRAFTING);
				// A crafting recipe needs Items.f_41960_ unless m_8004_(2, 2) accepts it;
				// non-crafting recipes never need it.
				boolean requiresTable = recipe instanceof CraftingRecipe crafting && !crafting.m_8004_(2, 2);
				RecipeNode node = new RecipeNode(output.m_41720_(), Math.max(1, output.m_41613_()),
						List.copyOf(ingredientOptions), kind, requiresTable);
				recipeNodes.add(node);
				recipesByOutput.computeIfAbsent(output.m_41720_(), ignored -> new ArrayList<>()).add(node);
				for (Set<Item> alternatives : node.ingredientOptions)
					for (Item alternative : alternatives)
						recipesByInput.computeIfAbsent(alternative, ignored -> new ArrayList<>()).add(node);
				// The recipe is also indexed under its station item so that feasiblePaths
				// re-checks it when the station becomes reachable. A recipe that outputs
				// Items.f_41960_ is not indexed under that item, so it never waits on itself.
				if (node.requiresCraftingTable && node.output != Items.f_41960_)
					recipesByInput.computeIfAbsent(Items.f_41960_, ignored -> new ArrayList<>()).add(node);
				if (node.kind == RecipeKind.SMELTING) {
					recipesByInput.computeIfAbsent(Items.f_41962_, ignored -> new ArrayList<>()).add(node);
					smeltingNodes.add(node);
				} else if (node.kind == RecipeKind.SMITHING) {
					recipesByInput.computeIfAbsent(Items.f_42775_, ignored -> new ArrayList<>()).add(node);
				}
			}

			// Classification uses every recipe's output that reaches here, including cooking
			// recipes that got no planner node.
			if (isProgressionPickaxe(output))
				progressionPickaxes.add(output.m_41720_());
			if (isProgressionWeapon(output))
				progressionWeapons.add(output.m_41720_());

			for (Item input : inputs) {
				outputsByInput.computeIfAbsent(input, ignored -> new HashSet<>()).add(output.m_41720_());
				inputsByOutput.computeIfAbsent(output.m_41720_(), ignored -> new HashSet<>()).add(input);
				directRecipeIds.computeIfAbsent(input, ignored -> new HashSet<>()).add(recipe.m_6423_());
				if (recipe instanceof CraftingRecipe craftingRecipe)
					craftingByInput.computeIfAbsent(input, ignored -> new ArrayList<>()).add(craftingRecipe);
				// Direct properties accumulate across recipes: the best food of any output made
				// from this input, and whether any such recipe is cooking or smithing.
				DirectProperties old = directProperties.getOrDefault(input, DirectProperties.NONE);
				directProperties.put(input, new DirectProperties(
						Math.max(old.bestFoodNutrition, outputFood),
						old.cookingUpgrade || cooking,
						old.smithingUpgrade || smithing));
			}
			if (recipe instanceof CraftingRecipe craftingRecipe)
				craftingByOutput.computeIfAbsent(output.m_41720_(), ignored -> new ArrayList<>()).add(craftingRecipe);
		}

		/**
		 * Breadth-first search forward through outputsByInput, limited to 10 steps and 4096 pops,
		 * keeping the best values found. An output that already has a cached full potential is
		 * merged as it is but not expanded further, because its cached value already covers what
		 * lies beyond it. For example, A → B → C where C has tool quality 300 and distance 0 gives
		 * A quality 300 at distance 2.
		 */
		private Potential potential(Item item) {
			Potential cached = potentialCache.get(item);
			if (cached != null)
				return cached;
			if (item == null)
				return Potential.NONE;

			Potential best = directPotential(item);
			ArrayDeque<SearchNode> queue = new ArrayDeque<>();
			Set<Item> visited = new HashSet<>();
			queue.addLast(new SearchNode(item, 0));
			visited.add(item);
			int visits = 0;
			// Nodes at the depth limit are still popped and counted toward the visit cap, but they
			// are not expanded.
			while (!queue.isEmpty() && visits++ < MAX_POTENTIAL_VISITS) {
				SearchNode node = queue.removeFirst();
				if (node.depth >= MAX_RECIPE_DEPTH)
					continue;
				for (Item output : outputsByInput.getOrDefault(node.item, Set.of())) {
					int distance = node.depth + 1;
					Potential cachedDownstream = potentialCache.get(output);
					Potential candidate = cachedDownstream == null ? directPotential(output) : cachedDownstream;
					// A candidate with no tool quality, or with an unknown tool distance, gets
					// distance MAX_VALUE so that it can never win a tool tie.
					int candidateDistance = candidate.bestToolQuality() > 0 && candidate.distanceToTool() != Integer.MAX_VALUE
							? distance + candidate.distanceToTool() : Integer.MAX_VALUE;
					best = mergePotential(best, candidate, candidateDistance);
					if (cachedDownstream == null && visited.add(output))
						queue.addLast(new SearchNode(output, distance));
				}
			}
			potentialCache.put(item, best);
			return best;
		}

		/**
		 * Values of the item itself, with no recipes involved: distance 0 when it is already a
		 * tool, otherwise MAX_VALUE. The result is cached per item.
		 */
		private Potential directPotential(Item item) {
			if (item == null)
				return Potential.NONE;
			Potential cached = directPotentialCache.get(item);
			if (cached != null)
				return cached;

			ItemStack self = new ItemStack(item);
			int bestTool = AnthroItemClassifier.rawToolQuality(self);
			int bestFood = 0;
			FoodProperties food = self.getFoodProperties(null);
			if (food != null)
				bestFood = food.m_38744_();
			Potential result = new Potential(bestTool, bestFood, bestTool > 0 ? 0 : Integer.MAX_VALUE,
					AnthroItemClassifier.rawWeaponScore(self));
			directPotentialCache.put(item, result);
			return result;
		}

		/**
		 * Tool quality and its distance move together. A higher quality wins outright; an equal
		 * positive quality wins only when it is closer. For example, current (300, 3) and
		 * candidate (300, 2) give (300, 2). Food and weapon score are each maximized on their own.
		 */
		private static Potential mergePotential(Potential current, Potential candidate, int candidateDistance) {
			int bestTool = current.bestToolQuality();
			int bestDistance = current.distanceToTool();
			if (candidate.bestToolQuality() > bestTool
					|| candidate.bestToolQuality() == bestTool && candidate.bestToolQuality() > 0
							&& candidateDistance < bestDistance) {
				bestTool = candidate.bestToolQuality();
				bestDistance = candidateDistance;
			}
			return new Potential(bestTool,
					Math.max(current.bestFoodNutrition(), candidate.bestFoodNutrition()),
					bestDistance,
					Math.max(current.bestWeaponScore(), candidate.bestWeaponScore()));
		}

		private List<ItemStack> representativeMiningTools() {
			if (representativeMiningToolsCache != null)
				return representativeMiningToolsCache;
			List<ItemStack> result = new ArrayList<>();
			for (Item item : progressionPickaxes)
				result.add(new ItemStack(item));
			// Sorts in ascending order by harvest tier, then by tool quality, so keeping the last
			// 64 keeps the strongest tools. The result is cached for the life of the graph.
			result.sort(Comparator.comparingInt(AnthroRecipeKnowledge::harvestTier)
					.thenComparingInt(AnthroItemClassifier::rawToolQuality));
			if (result.size() > 64)
				representativeMiningToolsCache = List.copyOf(result.subList(result.size() - 64, result.size()));
			else
				representativeMiningToolsCache = List.copyOf(result);
			return representativeMiningToolsCache;
		}

		/**
		 * Merges the seeds, keeping each item's lowest tier and clamping negatives to 0. Then, for
		 * up to 32 rounds, it solves feasible paths at the current tier, picks the next pickaxe
		 * and records a stage listing that pickaxe's raw items.
		 */
		private DimensionProgressionPlan progressionPlan(List<ResourceSeed> resourceSeeds) {
			Map<Item, Integer> minimumHarvestTier = new HashMap<>();
			for (ResourceSeed seed : resourceSeeds) {
				if (seed == null || seed.item() == null)
					continue;
				minimumHarvestTier.merge(seed.item(), Math.max(0, seed.minimumHarvestTier()), Math::min);
			}
			if (minimumHarvestTier.isEmpty())
				return DimensionProgressionPlan.NONE;

			List<ProgressionStage> stages = new ArrayList<>();
			Set<Item> achievedItems = new HashSet<>();
			int currentTier = 0;
			int currentQuality = 0;
			for (int guard = 0; guard < 32; guard++) {
				Map<Item, PathInfo> paths = feasiblePaths(minimumHarvestTier, currentTier, achievedItems,
						miningRecipeNodes);
				ToolCandidate next = nextProgressionTool(paths, currentTier, currentQuality);
				if (next == null)
					break;
				stages.add(new ProgressionStage(currentTier, currentQuality,
						next.harvestTier, next.quality, next.item, next.path.rawSources));
				// Everything reachable in this round is free in later rounds, so later stages list
				// only the raw items they newly need.
				achievedItems.addAll(paths.keySet());
				if (next.harvestTier == currentTier && next.quality <= currentQuality)
					break;
				currentTier = next.harvestTier;
				// Quality is a running maximum. For example, going from (1, 200) to a tier 2
				// pickaxe with quality 150 keeps 200, so a later same-tier upgrade at tier 2 must
				// exceed 200.
				currentQuality = Math.max(currentQuality, next.quality);
			}
			return stages.isEmpty() ? DimensionProgressionPlan.NONE : new DimensionProgressionPlan(List.copyOf(stages));
		}

		/**
		 * A single feasible-paths pass at the given tier, with no free items. Results are sorted
		 * by descending score, and ties go to the upgrade needing fewer raw items.
		 */
		private WeaponProgressionPlan weaponProgressionPlan(List<ResourceSeed> resourceSeeds,
				int availableHarvestTier) {
			Map<Item, Integer> minimumHarvestTier = new HashMap<>();
			for (ResourceSeed seed : resourceSeeds) {
				if (seed == null || seed.item() == null)
					continue;
				minimumHarvestTier.merge(seed.item(), Math.max(0, seed.minimumHarvestTier()), Math::min);
			}
			if (minimumHarvestTier.isEmpty())
				return WeaponProgressionPlan.NONE;

			Map<Item, PathInfo> paths = feasiblePaths(minimumHarvestTier, availableHarvestTier, Set.of(),
					weaponRecipeNodes);
			List<WeaponUpgrade> upgrades = new ArrayList<>();
			for (Item item : progressionWeapons) {
				PathInfo path = paths.get(item);
				if (path == null)
					continue;
				double score = AnthroItemClassifier.rawWeaponScore(new ItemStack(item));
				if (score > 0.0D)
					upgrades.add(new WeaponUpgrade(item, score, path.rawSources));
			}
			upgrades.sort(Comparator.comparingDouble(WeaponUpgrade::weaponScore).reversed()
					.thenComparingInt(upgrade -> upgrade.requiredRawItems().size()));
			return upgrades.isEmpty() ? WeaponProgressionPlan.NONE : new WeaponProgressionPlan(List.copyOf(upgrades));
		}

		private Set<Item> nextWeaponDependencies(double currentWeaponScore) {
			// The cache key is the bit pattern of the score clamped at 0, while candidates below
			// are compared with the unclamped score.
			long cacheKey = Double.doubleToLongBits(Math.max(0.0D, currentWeaponScore));
			Set<Item> cached = nextWeaponDependencyCache.get(cacheKey);
			if (cached != null)
				return cached;

			List<Item> candidates = new ArrayList<>();
			for (Item item : progressionWeapons) {
				double score = AnthroItemClassifier.rawWeaponScore(new ItemStack(item));
				if (score > currentWeaponScore)
					candidates.add(item);
			}
			// Sorts in ascending order by score, breaking ties by registry id text, so the kept 16
			// are the nearest upgrades above the current score, in a stable order.
			candidates.sort(Comparator
					.comparingDouble((Item item) -> AnthroItemClassifier.rawWeaponScore(new ItemStack(item)))
					.thenComparing(item -> {
						ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
						return id == null ? "" : id.toString();
					}));
			if (candidates.size() > 16)
				candidates = new ArrayList<>(candidates.subList(0, 16));
			if (candidates.isEmpty()) {
				nextWeaponDependencyCache.put(cacheKey, Set.of());
				return Set.of();
			}

			// Dependencies are gathered until the shared cap of 128. The target weapons themselves
			// are then removed so that only their ingredients and stations remain.
			Set<Item> dependencies = new LinkedHashSet<>();
			for (Item target : candidates) {
				collectDependencies(target, 0, new HashSet<>(), dependencies);
				if (dependencies.size() >= 128)
					break;
			}
			dependencies.removeAll(candidates);
			Set<Item> result = Set.copyOf(dependencies);
			nextWeaponDependencyCache.put(cacheKey, result);
			return result;
		}

		/**
		 * Picks every pickaxe at the smallest tier strictly above the current one. For example,
		 * pickaxe tiers {1, 2, 2, 4} with current tier 1 make the two tier 2 pickaxes the targets.
		 */
		private Set<Item> nextTierDependencies(int currentHarvestTier) {
			Set<Item> cached = nextTierDependencyCache.get(currentHarvestTier);
			if (cached != null)
				return cached;

			int nextTier = Integer.MAX_VALUE;
			List<Item> targets = new ArrayList<>();
			for (Item item : progressionPickaxes) {
				int tier = harvestTier(new ItemStack(item));
				if (tier <= currentHarvestTier)
					continue;
				if (tier < nextTier) {
					nextTier = tier;
					targets.clear();
				}
				if (tier == nextTier)
					targets.add(item);
			}
			// An empty result is cached too, so a tier with nothing above it is not rescanned.
			if (targets.isEmpty()) {
				nextTierDependencyCache.put(currentHarvestTier, Set.of());
				return Set.of();
			}

			Set<Item> dependencies = new LinkedHashSet<>();
			for (Item target : targets) {
				collectDependencies(target, 0, new HashSet<>(), dependencies);
				if (dependencies.size() >= 128)
					break;
			}
			dependencies.removeAll(targets);
			Set<Item> result = Set.copyOf(dependencies);
			nextTierDependencyCache.put(currentHarvestTier, result);
			return result;
		}

		/**
		 * Depth-first walk backward through recipesByOutput, limited to 10 levels, 16 recipes per
		 * item, 16 alternatives per ingredient and 128 collected items. The visiting set holds
		 * only the current path and is emptied on return, so cycles are cut, but an item reached
		 * through another branch is expanded again.
		 */
		private void collectDependencies(Item output, int depth, Set<Item> visiting, Set<Item> result) {
			if (output == null || depth >= MAX_RECIPE_DEPTH || result.size() >= 128 || !visiting.add(output))
				return;
			List<RecipeNode> producers = recipesByOutput.getOrDefault(output, List.of());
			int inspectedRecipes = 0;
			for (RecipeNode producer : producers) {
				if (inspectedRecipes++ >= 16 || result.size() >= 128)
					break;
				for (Set<Item> alternatives : producer.ingredientOptions) {
					int inspectedAlternatives = 0;
					for (Item alternative : alternatives) {
						if (inspectedAlternatives++ >= 16 || result.size() >= 128)
							break;
						result.add(alternative);
						collectDependencies(alternative, depth + 1, visiting, result);
					}
				}
				// Station items are collected and expanded like ingredients, so their recipe trees
				// count as dependencies too.
				if (producer.requiresCraftingTable) {
					result.add(Items.f_41960_);
					collectDependencies(Items.f_41960_, depth + 1, visiting, result);
				}
				if (producer.kind == RecipeKind.SMELTING) {
					result.add(Items.f_41962_);
					collectDependencies(Items.f_41962_, depth + 1, visiting, result);
				} else if (producer.kind == RecipeKind.SMITHING) {
					result.add(Items.f_42775_);
					collectDependencies(Items.f_42775_, depth + 1, visiting, result);
				}
			}
			visiting.remove(output);
		}

		/**
		 * Worklist solver for the cheapest way to make each item. Seeds at or below the tier start
		 * as raw paths, and achieved items start as free paths. Each item that improves queues the
		 * allowed recipes using it. Each recipe evaluated takes the best path for every ingredient
		 * plus its stations and fuel, and it replaces the output's path only when strictly better,
		 * so the loop settles.
		 */
		private Map<Item, PathInfo> feasiblePaths(Map<Item, Integer> minimumHarvestTier, int harvestTier,
				Set<Item> achievedItems, Set<RecipeNode> allowedRecipes) {
			Map<Item, PathInfo> paths = new HashMap<>();
			ArrayDeque<Item> changedItems = new ArrayDeque<>();
			Set<Item> queuedItems = new HashSet<>();
			for (Map.Entry<Item, Integer> entry : minimumHarvestTier.entrySet()) {
				if (entry.getValue() <= harvestTier) {
					Item item = entry.getKey();
					paths.put(item, PathInfo.raw(item));
					if (queuedItems.add(item))
						changedItems.addLast(item);
				}
			}
			for (Item achieved : achievedItems) {
				paths.put(achieved, PathInfo.free());
				if (queuedItems.add(achieved))
					changedItems.addLast(achieved);
			}

			ArrayDeque<RecipeNode> pendingRecipes = new ArrayDeque<>();
			Set<RecipeNode> queuedRecipes = new HashSet<>();
			PathInfo bestFuel = null;
			while (!changedItems.isEmpty() || !pendingRecipes.isEmpty()) {
				while (!changedItems.isEmpty()) {
					Item changed = changedItems.removeFirst();
					queuedItems.remove(changed);
					for (RecipeNode recipe : recipesByInput.getOrDefault(changed, List.of()))
						if (allowedRecipes.contains(recipe) && queuedRecipes.add(recipe))
							pendingRecipes.addLast(recipe);
					// Fuel counts only once the item has a path. Each better fuel re-queues every
					// allowed smelting recipe, because their cost depends on bestFuel.
					PathInfo changedPath = paths.get(changed);
					boolean fuel;
					try {
						fuel = changedPath != null && AbstractFurnaceBlockEntity.m_58399_(new ItemStack(changed));
					} catch (Throwable ignored) {
						fuel = false;
					}
					if (fuel && (bestFuel == null || changedPath.betterThan(bestFuel))) {
						bestFuel = changedPath;
						for (RecipeNode recipe : smeltingNodes)
							if (allowedRecipes.contains(recipe) && queuedRecipes.add(recipe))
								pendingRecipes.addLast(recipe);
					}
				}
				if (pendingRecipes.isEmpty())
					continue;

				RecipeNode recipe = pendingRecipes.removeFirst();
				queuedRecipes.remove(recipe);
				List<PathInfo> dependencies = new ArrayList<>();
				boolean available = true;
				for (Set<Item> alternatives : recipe.ingredientOptions()) {
					PathInfo best = null;
					for (Item alternative : alternatives) {
						PathInfo candidate = paths.get(alternative);
						if (candidate != null && (best == null || candidate.betterThan(best)))
							best = candidate;
					}
					// One unreachable ingredient makes the recipe unavailable for now. It is
					// re-queued when any of its items changes.
					if (best == null) {
						available = false;
						break;
					}
					dependencies.add(best);
				}
				if (!available)
					continue;
				if (recipe.requiresCraftingTable && recipe.output != Items.f_41960_) {
					PathInfo table = paths.get(Items.f_41960_);
					if (table == null)
						continue;
					dependencies.add(table);
				}
				// Smelting needs both a path to Items.f_41962_ and some known fuel; smithing needs
				// a path to Items.f_42775_.
				if (recipe.kind == RecipeKind.SMELTING) {
					PathInfo furnace = paths.get(Items.f_41962_);
					if (furnace == null || bestFuel == null)
						continue;
					dependencies.add(furnace);
					dependencies.add(bestFuel);
				} else if (recipe.kind == RecipeKind.SMITHING) {
					PathInfo table = paths.get(Items.f_42775_);
					if (table == null)
						continue;
					dependencies.add(table);
				}

				// The depth becomes one more than the deepest dependency, and the raw sources are
				// joined. For example, dependencies of depth 0 and 2 give depth 3.
				PathInfo candidate = PathInfo.combine(dependencies);
				PathInfo old = paths.get(recipe.output);
				if (old != null && !candidate.betterThan(old))
					continue;
				paths.put(recipe.output, candidate);
				if (queuedItems.add(recipe.output))
					changedItems.addLast(recipe.output);
			}
			return paths;
		}

		/**
		 * Prefers any pickaxe above the current tier, choosing the lowest such tier, then higher
		 * quality, then the better path. Only when none exists does it fall back to a same-tier
		 * pickaxe of higher quality. For example, from tier 1, reachable tiers 2 and 3 pick tier
		 * 2.
		 */
		private ToolCandidate nextProgressionTool(Map<Item, PathInfo> paths, int currentTier, int currentQuality) {
			ToolCandidate higherTier = null;
			ToolCandidate sameTierUpgrade = null;
			for (Item item : progressionPickaxes) {
				PathInfo path = paths.get(item);
				if (path == null)
					continue;
				ItemStack stack = new ItemStack(item);
				int tier = harvestTier(stack);
				int quality = AnthroItemClassifier.rawToolQuality(stack);
				ToolCandidate candidate = new ToolCandidate(item, tier, quality, path);
				if (tier > currentTier) {
					if (higherTier == null || candidate.betterHigherTierThan(higherTier))
						higherTier = candidate;
				} else if (tier == currentTier && quality > currentQuality
						&& (sameTierUpgrade == null || candidate.betterUpgradeThan(sameTierUpgrade))) {
					sameTierUpgrade = candidate;
				}
			}
			return higherTier != null ? higherTier : sameTierUpgrade;
		}

		/**
		 * Cost of producing an item: the longest chain of recipe steps and the set of raw seed
		 * items it consumes. Free paths use no raw items.
		 */
		private static final class PathInfo {
			private final int depth;
			private final Set<Item> rawSources;

			private PathInfo(int depth, Set<Item> rawSources) {
				this.depth = depth;
				this.rawSources = Set.copyOf(rawSources);
			}

			private static PathInfo raw(Item item) {
				return new PathInfo(0, Set.of(item));
			}

			private static PathInfo free() {
				return new PathInfo(0, Set.of());
			}

			private static PathInfo combine(List<PathInfo> dependencies) {
				int depth = 0;
				Set<Item> sources = new HashSet<>();
				for (PathInfo dependency : dependencies) {
					depth = Math.max(depth, dependency.depth + 1);
					sources.addAll(dependency.rawSources);
				}
				return new PathInfo(depth, sources);
			}

			private boolean betterThan(PathInfo other) {
				// A shallower path wins; at equal depth, fewer raw items wins. For example, depth
				// 1 with {a} beats depth 1 with {a, b}.
				return depth < other.depth || depth == other.depth && rawSources.size() < other.rawSources.size();
			}
		}

		private static final class ToolCandidate {
			private final Item item;
			private final int harvestTier;
			private final int quality;
			private final PathInfo path;

			private ToolCandidate(Item item, int harvestTier, int quality, PathInfo path) {
				this.item = item;
				this.harvestTier = harvestTier;
				this.quality = quality;
				this.path = path;
			}

			private boolean betterHigherTierThan(ToolCandidate other) {
				return harvestTier < other.harvestTier
						|| harvestTier == other.harvestTier
								&& (quality > other.quality
										|| quality == other.quality && path.betterThan(other.path));
			}

			private boolean betterUpgradeThan(ToolCandidate other) {
				return quality > other.quality
						|| quality == other.quality && path.betterThan(other.path);
			}
		}

		private enum RecipeKind {
			CRAFTING,
			SMELTING,
			SMITHING
		}

		private record RecipeNode(Item output,
				int outputCount,
				List<Set<Item>> ingredientOptions,
				RecipeKind kind,
				boolean requiresCraftingTable) {
		}

		/** Distance to a reverse-search result; -1 means no known recipe path to the requested item. */
		private int distance(Item from, Item desired) {
			if (from == desired)
				return 0;
			Map<Item, Integer> distances = distancesToTargetCache.computeIfAbsent(desired, this::buildReverseDistances);
			return distances.getOrDefault(from, -1);
		}

		/**
		 * Reverse breadth-first search over inputsByOutput. putIfAbsent keeps the first distance,
		 * which is the shortest, and items at depth 10 are not expanded, so no distance exceeds
		 * 10.
		 */
		private Map<Item, Integer> buildReverseDistances(Item desired) {
			Map<Item, Integer> result = new HashMap<>();
			ArrayDeque<SearchNode> queue = new ArrayDeque<>();
			result.put(desired, 0);
			queue.addLast(new SearchNode(desired, 0));
			while (!queue.isEmpty()) {
				SearchNode node = queue.removeFirst();
				if (node.depth() >= MAX_RECIPE_DEPTH)
					continue;
				for (Item input : inputsByOutput.getOrDefault(node.item(), Set.of())) {
					if (result.putIfAbsent(input, node.depth() + 1) == null)
						queue.addLast(new SearchNode(input, node.depth() + 1));
				}
			}
			return Map.copyOf(result);
		}

		/**
		 * Collects the crafting recipes for every item in the reverse-distance map, including the
		 * target itself at distance 0, and caches the list per target.
		 */
		private List<CraftingRecipe> craftingRecipesLeadingTo(Item target) {
			return craftingRecipesLeadingToCache.computeIfAbsent(target, desired -> {
				Map<Item, Integer> distances = distancesToTargetCache
						.computeIfAbsent(desired, this::buildReverseDistances);
				Set<CraftingRecipe> recipes = new LinkedHashSet<>();
				for (Item output : distances.keySet())
					recipes.addAll(craftingByOutput.getOrDefault(output, List.of()));
				return List.copyOf(recipes);
			});
		}
	}

	/**
	 * Summary of the recipes that consume an item directly, merged in add() as recipes are
	 * indexed.
	 */
	private static final class DirectProperties {
		private static final DirectProperties NONE = new DirectProperties(0, false, false);

		private final int bestFoodNutrition;
		private final boolean cookingUpgrade;
		private final boolean smithingUpgrade;

		private DirectProperties(int bestFoodNutrition, boolean cookingUpgrade, boolean smithingUpgrade) {
			this.bestFoodNutrition = bestFoodNutrition;
			this.cookingUpgrade = cookingUpgrade;
			this.smithingUpgrade = smithingUpgrade;
		}
	}

	/** Best useful value reachable from one item within a bounded recipe horizon. */
	public record Potential(int bestToolQuality,
			int bestFoodNutrition,
			int distanceToTool,
			double bestWeaponScore) {
		/**
		 * A distance of MAX_VALUE marks "no tool reachable"; mergePotential never treats it as
		 * closer.
		 */
		public static final Potential NONE = new Potential(0, 0, Integer.MAX_VALUE, 0.0D);

		public boolean leadsToToolUpgrade(int currentQuality) {
			// True only for a strict improvement over the given quality.
			return bestToolQuality > currentQuality;
		}
	}

	/** Recipe knowledge gained from observing one item. */
	public record Discovery(Set<ResourceLocation> recipeIds,
			int bestToolQuality,
			double bestWeaponScore,
			int bestFoodNutrition,
			boolean cookingUpgrade,
			boolean smithingUpgrade) {
		/**
		 * Returned for invalid input; it has no recipe ids, so hasRecipeUse is false.
		 */
		public static final Discovery NONE = new Discovery(Set.of(), 0, 0.0D, 0, false, false);

		public boolean hasRecipeUse() {
			return !recipeIds.isEmpty();
		}
	}
}
