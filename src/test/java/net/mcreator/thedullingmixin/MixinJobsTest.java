/*
 * Runs each of the mod's mixin behaviours inside a live game. Every test calls Host.start() first,
 * then drives the game through the host's player, overworld, server, tick and command: it places
 * blocks, spawns entities or hands over enchanted stacks, and checks the result after a fixed
 * number of ticks. Private helpers build enchanted stacks, throw a trident and return the newest
 * thrown one, count one block kind in a 16 by 16 square, and list an item's warmth modifiers for a
 * slot. Where the outcome is random, as with the helmet's dodge or the snowstorm, a test ticks in
 * a bounded loop until the outcome shows, instead of expecting it at a fixed tick.
 */
package net.mcreator.thedullingmixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.SeamlessPortalData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.world.DullingWorldData;
import net.mcreator.thedulling.worldgen.BurgeoningHeartDecorator;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** The jobs the mod's mixins carry, run as the game runs them once the host has applied the mixins. */
class MixinJobsTest {
	/**
	 * Each enchanted stack in these tests comes from here: a fresh stack of the item, with the
	 * enchantment and level passed to it through m_41663_.
	 */
	private static ItemStack enchanted(Item item, Enchantment enchantment, int level) {
		ItemStack stack = new ItemStack(item);
		stack.m_41663_(enchantment, level);
		return stack;
	}

	@Test
	void theModsEnchantmentsCountAsTheVanillaOnesTheyStandFor() {
		Host.start();
		ItemStack pickaxe = enchanted(Items.f_42390_, ThedullingModEnchantments.INDUSTRIAL_EFFICIENCY.get(), 1);
		pickaxe.m_41663_(ThedullingModEnchantments.EVERLASTING.get(), 1);
		pickaxe.m_41663_(ThedullingModEnchantments.CONVALESCENCE.get(), 3);
		// Each query names a vanilla enchantment and expects the level that the mod's enchantments
		// on this pickaxe stand for. Three queries read non-zero, and the fourth reads 0 because
		// none of the three stands for that enchantment.
		assertEquals(10, EnchantmentHelper.m_44843_(Enchantments.f_44984_, pickaxe));
		assertEquals(5, EnchantmentHelper.m_44843_(Enchantments.f_44986_, pickaxe));
		assertEquals(1, EnchantmentHelper.m_44843_(Enchantments.f_44962_, pickaxe));
		assertEquals(0, EnchantmentHelper.m_44843_(Enchantments.f_44987_, pickaxe));
		assertEquals(1, EnchantmentHelper.m_44843_(Enchantments.f_44971_, enchanted(Items.LEATHER_HELMET, ThedullingModEnchantments.ABYSSAL_AFFINITY.get(), 1)));
		assertEquals(3, EnchantmentHelper.m_44843_(Enchantments.f_44973_, enchanted(Items.IRON_BOOTS, ThedullingModEnchantments.SHARK_STRIDER.get(), 1)));
		// Unlike the queries above, this call takes only the stack, and it still expects 5 from
		// Maelstrom alone.
		assertEquals(5, EnchantmentHelper.m_44932_(enchanted(Items.f_42713_, ThedullingModEnchantments.MAELSTROM.get(), 1)));
		// A real level above the floor stays as it is.
		ItemStack efficient = enchanted(Items.f_42390_, ThedullingModEnchantments.INDUSTRIAL_EFFICIENCY.get(), 1);
		assertEquals(10, EnchantmentHelper.m_44843_(Enchantments.f_44984_, efficient));
	}

	@Test
	void aMaelstromTridentDashesOutOfWaterInsteadOfBeingThrownThenCoolsDown() {
		Host host = Host.start();
		ItemStack trident = enchanted(Items.f_42713_, ThedullingModEnchantments.MAELSTROM.get(), 1);
		host.player.m_21008_(InteractionHand.MAIN_HAND, trident);
		// CONSUME shows the trident started being used even though the player is out of water.
		// After 12 ticks of holding, m_5810_ ends the use.
		assertEquals(InteractionResult.CONSUME, host.player.f_8941_.m_6261_(host.player, host.overworld, trident, InteractionHand.MAIN_HAND));
		host.tick(12);
		host.player.m_5810_();
		// The dash shows as a value above 1.0. The identity check below proves the very same stack
		// stayed in hand, so it was not thrown.
		assertTrue(host.player.m_20184_().m_82553_() > 1.0);
		assertTrue(host.player.m_21120_(InteractionHand.MAIN_HAND) == trident);
		// Cooling down, it is a plain Riptide trident again: out of water it can't be used.
		assertEquals(InteractionResult.FAIL, host.player.f_8941_.m_6261_(host.player, host.overworld, trident, InteractionHand.MAIN_HAND));
	}

	@Test
	void anArrowFromAnOlympianFlameBowCallsLightningWhereItLands() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, enchanted(Items.f_42411_, ThedullingModEnchantments.OLYMPIAN_FLAME.get(), 1));
		host.player.m_150109_().m_36054_(new ItemStack(Items.f_42412_, 8));
		host.player.m_146926_(90.0F); // looking at the ground
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
		// Twenty ticks of drawing, the release, then two ticks for the arrow shot at the player's
		// feet to land. Exactly one bolt is expected, so a second strike would fail the test as
		// well.
		host.tick(20);
		host.player.m_5810_();
		host.tick(2);
		int bolts = 0;
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof LightningBolt)
				bolts++;
		assertEquals(1, bolts);
	}

	@Test
	void theBirchTreesGrowBurgeoningHearts() {
		Host host = Host.start();
		Registry<ConfiguredFeature<?, ?>> features = host.overworld.m_9598_().m_175515_(Registries.f_256911_);
		// Both tree feature keys must list the decorator. The check goes through contains, so each
		// list must hold BurgeoningHeartDecorator.INSTANCE or an object equal to it.
		for (ResourceKey<ConfiguredFeature<?, ?>> key : List.of(TreeFeatures.f_195125_, TreeFeatures.f_195136_))
			assertTrue(((TreeConfiguration) features.m_6246_(key).f_65378_()).f_68187_.contains(BurgeoningHeartDecorator.INSTANCE));
	}

	@Test
	void anExperienceOrbMendsAConvalescenceToolTwiceAsFarAsMending() {
		Host host = Host.start();
		ItemStack pickaxe = enchanted(Items.f_42390_, ThedullingModEnchantments.CONVALESCENCE.get(), 1);
		// Starting at 100 leaves room for the whole expected mend without reaching zero.
		pickaxe.m_41721_(100);
		host.player.m_21008_(InteractionHand.MAIN_HAND, pickaxe);
		int experience = host.player.f_36079_;
		host.overworld.m_7967_(new ExperienceOrb(host.overworld, host.player.m_20185_(), host.player.m_20186_(), host.player.m_20189_(), 4));
		// One tick is enough here because the orb is spawned at the player's own position.
		host.tick(1);
		// 4 points at 2 durability each, doubled: 16 mended, nothing left for the player.
		assertEquals(84, pickaxe.m_41773_());
		assertEquals(experience, host.player.f_36079_);
	}

	@Test
	void theSavantHelmetDodgesAMeleeHitNowAndThenThenWaitsFiveTicks() {
		Host host = Host.start();
		host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ThedullingModItems.SAVANT_ARMOR_HELMET.get()));
		Mob attacker = ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		attacker.m_6021_(host.player.m_20185_() + 1, host.player.m_20186_(), host.player.m_20189_());
		host.overworld.m_7967_(attacker);
		// Another player, out of the mob's way, who punches the player just after a dodge.
		ServerPlayer other = new ServerPlayer(host.server, host.overworld, "Other");
		other.m_6034_(host.player.m_20185_() + 20, host.player.m_20186_(), host.player.m_20189_());
		host.server.addPlayer(other);
		// Up to 60 rounds, stopping once both a dodge and a landed hit have been seen. Each round
		// waits 21 ticks, refills health to its maximum, aims the mob at the player, then ticks
		// one at a time until health falls or a dodge shows, for at most 40 ticks.
		boolean dodged = false, landed = false;
		for (int i = 0; i < 60 && !(dodged && landed); i++) {
			// The mob goes for the player once the hurt cool-down and the dodge's have run out.
			host.tick(21);
			host.player.m_21153_(host.player.m_21233_());
			attacker.m_6710_(host.player);
			// A dodge shows only as a change in the saved dodge-until time, so the value from
			// before the round is kept for comparison.
			long before = host.player.getPersistentData().m_128454_("thedulling_savant_dodge_until");
			boolean hurt = false, dodge = false;
			long hitTime = 0;
			for (int t = 0; t < 40 && !hurt && !dodge; t++) {
				// Read before the tick because the helmet stamps the time of the hit. A hit at
				// time 1000, for example, must leave 1005 saved.
				hitTime = host.overworld.m_46467_(); // the level's time while its entities tick
				host.tick(1);
				dodge = host.player.getPersistentData().m_128454_("thedulling_savant_dodge_until") != before;
				hurt = host.player.m_21223_() < host.player.m_21233_();
			}
			// Clearing the target stops the mob from striking again while the round's checks and
			// the other player's punch run.
			attacker.m_6710_(null);
			if (dodge) {
				dodged = true;
				assertEquals(hitTime + 5, host.player.getPersistentData().m_128454_("thedulling_savant_dodge_until"));
				assertEquals(host.player.m_21233_(), host.player.m_21223_());
				// Within the five ticks after a dodge, a hit lands.
				other.m_5706_(host.player);
				assertTrue(host.player.m_21223_() < host.player.m_21233_());
			} else {
				// A round without a dodge that ended in damage counts as a hit that got through. A
				// round where neither happened within 40 ticks counts as neither.
				landed |= hurt;
			}
		}
		assertTrue(landed);
		assertTrue(dodged);
	}

	@Test
	void anEclipsePausesTheGrowthOfCropsAndSaplings() {
		Host host = Host.start();
		host.overworld.m_46469_().m_46170_(GameRules.f_46143_).m_151489_(4096, host.server);
		BlockPos crop = new BlockPos(3, 64, 3);
		// Each plant stands on its own block placed one below it. The sapling sits three blocks
		// along x from the crop.
		host.overworld.m_7731_(crop.m_7495_(), Blocks.f_50093_.m_49966_(), 3);
		host.overworld.m_7731_(crop, Blocks.f_50092_.m_49966_(), 3);
		BlockPos sapling = new BlockPos(6, 64, 3);
		host.overworld.m_7731_(sapling.m_7495_(), Blocks.f_50440_.m_49966_(), 3);
		host.overworld.m_7731_(sapling, Blocks.f_50748_.m_49966_(), 3);

		DullingWorldData.get(host.overworld).activateEclipseMode();
		host.tick(80);
		// Both plants must still read 0 after 80 eclipse ticks. After clearing, the crop only
		// needs any growth, but the sapling must read exactly 1.
		assertEquals(0, host.overworld.m_8055_(crop).m_61143_(CropBlock.f_52244_));
		assertEquals(0, host.overworld.m_8055_(sapling).m_61143_(SaplingBlock.f_55973_));

		DullingWorldData.get(host.overworld).clearEclipseMode();
		host.tick(80);
		assertTrue(host.overworld.m_8055_(crop).m_61143_(CropBlock.f_52244_) > 0);
		assertEquals(1, host.overworld.m_8055_(sapling).m_61143_(SaplingBlock.f_55973_));
	}

	@Test
	void theEclipseHalvesTheNoonLightUnderTheOpenSky() {
		Host host = Host.start();
		// 6000 is the time the test takes as noon, where light at the player's position reads 15.
		host.overworld.setDayTime(6000);
		BlockPos pos = host.player.m_20183_();
		assertEquals(15, host.overworld.m_46803_(pos));
		// The finally block toggles the mode back, so it is undone even when an assertion fails.
		host.command("togglenodaylight");
		try {
			// Half of 15, rounded down, gives the 7 that both reads expect.
			assertEquals(7, host.overworld.m_46803_(pos));
			assertEquals(7, host.overworld.m_45524_(pos, 0));
		} finally {
			host.command("togglenodaylight");
		}
	}

	@Test
	void megaTntFromASavedWorldBlowsAHoleFiveTimesAsWide() {
		Host host = Host.start();
		BlockPos far = new BlockPos(12, 64, 0);
		host.overworld.m_7731_(far, Blocks.f_50069_.m_49966_(), 3);
		// The tag is built as a saved entity would carry it: a Fuse of 1, plus the mod's mega flag
		// inside ForgeData. It is handed to the new TNT before the TNT is positioned and added to
		// the level.
		CompoundTag saved = new CompoundTag();
		saved.m_128376_("Fuse", (short) 1);
		CompoundTag forgeData = new CompoundTag();
		forgeData.m_128379_("thedulling_mega_tnt", true);
		saved.m_128365_("ForgeData", forgeData);
		PrimedTnt tnt = new PrimedTnt(EntityType.TNT, host.overworld);
		tnt.m_20258_(saved);
		tnt.m_6034_(0.5, 64, 0.5);
		host.overworld.m_7967_(tnt);
		// Two ticks cover the fuse of 1. The TNT must then be gone, and so must the block placed
		// 12 along x.
		host.tick(2);
		assertTrue(tnt.m_213877_());
		assertTrue(host.overworld.m_8055_(far).m_60795_());
	}

	@Test
	void theModsEyesAlwaysDropAsItemsWhereAnEyeOfEnderMayShatter() {
		Host host = Host.start();
		// Ten eyes, 4 blocks apart along x at height 70. After 90 ticks each must lie as an item,
		// so a single shattered eye brings the count below 10.
		for (int i = 0; i < 10; i++) {
			EyeOfEnder eye = new EyeOfEnder(host.overworld, i * 4, 70, 0);
			eye.m_36972_(new ItemStack(ThedullingModItems.EYE_OF_DEVASTATION.get()));
			host.overworld.m_7967_(eye);
		}
		host.tick(90);
		int dropped = 0;
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof ItemEntity item && item.m_32055_().m_150930_(ThedullingModItems.EYE_OF_DEVASTATION.get()))
				dropped++;
		assertEquals(10, dropped);
	}

	@Test
	void aLensOfLearningDroppedOutOfTheInventoryWindowKnowsWhoDroppedIt() {
		Host host = Host.start();
		host.player.f_36096_.m_142503_(new ItemStack(ThedullingModItems.LENS_OF_LEARNING.get()));
		host.player.f_36096_.m_150399_(-999, 0, ClickType.PICKUP, host.player);
		ItemEntity dropped = null;
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof ItemEntity item && item.m_32055_().m_150930_(ThedullingModItems.LENS_OF_LEARNING.get()))
				dropped = item;
		// The scan keeps the last lens item entity it meets. Its tag must hold the dropping
		// player's UUID under the mod's key.
		assertEquals(host.player.m_20148_(), dropped.m_32055_().m_41783_().m_128342_("thedulling_lens_dropping_player"));
	}

	@Test
	void theModsWaterMobsAreWaterMobsAndItsSpawnEggsAreUntinted() {
		Host.start();
		assertEquals(MobCategory.WATER_AMBIENT, ThedullingModEntities.SEA_SHAMBLER.get().m_20674_());
		assertEquals(MobCategory.WATER_CREATURE, ThedullingModEntities.SENTINEL.get().m_20674_());
		// Only spawn eggs in the thedulling namespace are checked. Each must give -1 when called
		// with 0.
		for (Item item : ForgeRegistries.ITEMS.getValues())
			if (item instanceof SpawnEggItem egg && "thedulling".equals(ForgeRegistries.ITEMS.getKey(item).m_135827_()))
				assertEquals(-1, egg.m_43211_(0));
	}

	@Test
	void leatherArmourGivesWarmthOnlyInItsOwnSlotAndIronNone() {
		Host.start();
		// The helmet gives one modifier of 0.5, and only when asked for the head slot. Asked for
		// the feet it gives none, and iron boots give none in their own slot.
		assertEquals(List.of(0.5), warmth(Items.LEATHER_HELMET, EquipmentSlot.HEAD));
		assertEquals(List.of(), warmth(Items.LEATHER_HELMET, EquipmentSlot.FEET));
		assertEquals(List.of(), warmth(Items.IRON_BOOTS, EquipmentSlot.FEET));
	}

	@Test
	void powderSnowHoldsUpAJotunheimWalkerAndLeavesTheDullingUnfrozen() {
		Host host = Host.start();
		// A 15 by 5 strip, x -2 to 12 and z -2 to 2: one block at y 63 with another at y 64 on
		// top. The three mobs start at y 65, just above it.
		for (int x = -2; x <= 12; x++)
			for (int z = -2; z <= 2; z++) {
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
				host.overworld.m_7731_(new BlockPos(x, 64, z), Blocks.f_152499_.m_49966_(), 3);
			}
		Mob walker = ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		walker.m_8061_(EquipmentSlot.FEET, enchanted(Items.IRON_BOOTS, ThedullingModEnchantments.JOTUNHEIM_WALKER.get(), 1));
		Mob plain = ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		Mob dull = ThedullingModEntities.SHAMBLER.get().m_20615_(host.overworld);
		for (Mob mob : List.of(walker, plain, dull)) {
			// The three mobs start five blocks apart at x 0.5, 5.5 and 10.5, so none stands on
			// another's patch.
			mob.m_6034_(mob == walker ? 0.5 : mob == plain ? 5.5 : 10.5, 65, 0.5);
			host.overworld.m_7967_(mob);
		}
		host.tick(20);
		// On top, the walker never sinks in; the others sink, and only the one not of the Dulling freezes.
		assertTrue(walker.m_20186_() >= 65.0);
		assertTrue(plain.m_20186_() < 65.0 && plain.m_146888_() > 0);
		assertTrue(dull.m_20186_() < 65.0);
		assertEquals(0, dull.m_146888_());
	}

	@Test
	void anItemWithAnAncientEnchantmentShowsItsNameInBoldGold() {
		Host host = Host.start();
		ItemStack ancient = enchanted(Items.f_42390_, ThedullingModEnchantments.VOID_TOUCH.get(), 1);
		// The first tooltip line is cast to MutableComponent to read its formats. It must carry
		// both gold and bold, while the line for the stack with a vanilla enchantment must not be
		// bold.
		List<ChatFormatting> formats = ((MutableComponent) ancient.m_41651_(host.player, TooltipFlag.f_256752_).get(0)).getStyle().getFormats();
		assertTrue(formats.containsAll(List.of(ChatFormatting.GOLD, ChatFormatting.BOLD)));
		ItemStack plain = enchanted(Items.f_42390_, Enchantments.f_44984_, 1);
		assertFalse(plain.m_41651_(host.player, TooltipFlag.f_256752_).get(0).getStyle().isBold());
	}

	/**
	 * Equips and uses the trident, holds it 12 ticks, ends the use with m_5810_, then returns the
	 * last ThrownTrident the entity scan meets, or null if there is none. Callers take that one as
	 * the trident just thrown.
	 */
	private static ThrownTrident thrown(Host host, ItemStack trident) {
		host.player.m_21008_(InteractionHand.MAIN_HAND, trident);
		host.player.f_8941_.m_6261_(host.player, host.overworld, trident, InteractionHand.MAIN_HAND);
		host.tick(12);
		host.player.m_5810_();
		ThrownTrident newest = null;
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof ThrownTrident t)
				newest = t;
		return newest;
	}

	@Test
	void aTempestTridentCallsLightningOnWhatItHitsAndAWarpLoyaltyOneComesStraightBack() {
		Host host = Host.start();
		Mob target = ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		// The target stands four blocks along z from the player.
		target.m_6034_(host.player.m_20185_(), host.player.m_20186_(), host.player.m_20189_() + 4);
		target.m_21557_(true);
		host.overworld.m_7967_(target);
		ItemStack tempest = enchanted(Items.f_42713_, ThedullingModEnchantments.TEMPEST.get(), 1);
		host.player.m_146926_(10.0F); // looking a little down, at the Boneling
		ThrownTrident first = thrown(host, tempest);
		host.tick(3);
		int bolts = 0;
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof LightningBolt)
				bolts++;
		// Exactly one bolt within three ticks after the throw.
		assertEquals(1, bolts);
		assertFalse(first.m_213877_());
		// Without Warp Loyalty it stays where it hit; thrown at the ground, one with it is back in
		// the inventory the tick it lands.
		host.player.m_146926_(90.0F);
		ThrownTrident second = thrown(host, enchanted(Items.f_42713_, ThedullingModEnchantments.WARP_LOYALTY.get(), 1));
		// The main hand reads empty right after the throw, so the trident found there later can
		// only be the one that came back.
		assertTrue(host.player.m_21205_().m_41619_());
		host.tick(5);
		assertTrue(second.m_213877_());
		assertTrue(host.player.m_21205_().m_150930_(Items.f_42713_));
	}

	@Test
	void aMobThatHuntsPlayersHuntsTheDullingToo() {
		Host host = Host.start();
		double y = host.player.m_20186_();
		// Moving the player to 300, 300 leaves the Shambler as the only other mob near the
		// skeleton.
		host.player.m_6021_(300, y, 300);
		Mob hunter = ThedullingModEntities.SAVAGE_SKELETON.get().m_20615_(host.overworld);
		hunter.m_6034_(0.5, y, 0.5);
		Mob dull = ThedullingModEntities.SHAMBLER.get().m_20615_(host.overworld);
		dull.m_6034_(4.5, y, 0.5);
		dull.m_21557_(true);
		host.overworld.m_7967_(hunter);
		host.overworld.m_7967_(dull);
		// Ticks at most 100 times, stopping at the first target of any kind. That target must then
		// be the very Shambler object.
		for (int i = 0; i < 100 && hunter.m_5448_() == null; i++)
			host.tick(1);
		assertSame(dull, hunter.m_5448_());
	}

	@Test
	void atALinkedPortalTheServerTakesAMoveThatWouldOtherwiseBeTooFar() {
		Host host = Host.start();
		double x = host.player.m_20185_(), y = host.player.m_20186_(), z = host.player.m_20189_();
		// The client's move packet: 20 blocks in one step, as a portal crossing moves the player. Away
		// from a portal the server refuses it; at a linked one it takes it.
		ServerboundMovePlayerPacket far = new ServerboundMovePlayerPacket.PosRot(x + 20, y, z, 0.0F, 0.0F, true);
		host.player.f_8906_.m_7185_(far);
		// An unchanged x shows the server refused the 20-block move.
		assertEquals(x, host.player.m_20185_());
		BlockPos portal = host.player.m_20183_();
		host.overworld.m_7731_(portal, ThedullingModBlocks.SEAMLESS_PORTAL.get().m_49966_(), 3);
		// Links the placed portal block to a spot 40 along x. The same packet sent again must then
		// be taken, moving x by 20.
		SeamlessPortalData.get(host.server).link(host.overworld, portal, portal.m_7918_(40, 0, 0));
		host.player.f_8906_.m_7185_(far);
		assertEquals(x + 20, host.player.m_20185_());
	}

	@Test
	void inTheEclipsesSnowstormTheRainFallsAsSnowSoARiptideTridentWontGo() {
		Host host = Host.start();
		host.overworld.m_8606_(0, 6000, true, false);
		ItemStack trident = enchanted(Items.f_42713_, Enchantments.f_44957_, 1);
		host.player.m_21008_(InteractionHand.MAIN_HAND, trident);
		// CONSUME here shows the Riptide trident works in this weather before the eclipse, so the
		// later FAIL comes from the eclipse alone.
		assertEquals(InteractionResult.CONSUME, host.player.f_8941_.m_6261_(host.player, host.overworld, trident, InteractionHand.MAIN_HAND));
		host.player.m_5810_();
		DullingWorldData.get(host.overworld).activateEclipseMode();
		host.tick(3);
		assertEquals(InteractionResult.FAIL, host.player.f_8941_.m_6261_(host.player, host.overworld, trident, InteractionHand.MAIN_HAND));
	}

	@Test
	void inTheEclipsesSnowstormWaterFreezesAndSnowSettlesOnThePlains() {
		Host host = Host.start();
		host.overworld.m_8606_(0, 6000, true, false);
		// The player stands at x 40.5, outside both squares that are counted.
		host.player.m_6034_(40.5, -60, 0.5);
		// A pond the size of chunk (0, 0) in the ground; chunk (1, 0) stays grass.
		for (int x = 0; x < 16; x++)
			for (int z = 0; z < 16; z++)
				host.overworld.m_46597_(new BlockPos(x, -61, z), Blocks.f_49990_.m_49966_());
		// Rain on the warm plains freezes and settles nothing.
		host.tick(200);
		// After 200 ticks without the eclipse, neither checked block may appear: not on the pond
		// layer at y -61, and not on the grass chunk at y -60.
		assertEquals(0, count(host, 0, -61, Blocks.f_50126_));
		assertEquals(0, count(host, 16, -60, Blocks.f_50125_));
		DullingWorldData.get(host.overworld).activateEclipseMode();
		// Up to 400 single ticks, stopping once both squares hold at least one of their block.
		for (int i = 0; i < 400 && (count(host, 0, -61, Blocks.f_50126_) == 0 || count(host, 16, -60, Blocks.f_50125_) == 0); i++)
			host.tick(1);
		assertTrue(count(host, 0, -61, Blocks.f_50126_) > 0);
		assertTrue(count(host, 16, -60, Blocks.f_50125_) > 0);
	}

	/** How many blocks of the 16 by 16 square at x from x0 (z from 0) and height y are the given block. */
	private static int count(Host host, int x0, int y, net.minecraft.world.level.block.Block block) {
		// Checks 256 positions at one height. z always runs 0 to 15, so x0 picks the chunk column:
		// 0 for chunk (0, 0), 16 for chunk (1, 0).
		int n = 0;
		for (int x = x0; x < x0 + 16; x++)
			for (int z = 0; z < 16; z++)
				if (host.overworld.m_8055_(new BlockPos(x, y, z)).m_60713_(block))
					n++;
		return n;
	}

	@Test
	void aRisingBlockStopsWhatRunsIntoItsSide() {
		Host host = Host.start();
		for (int x = -2; x <= 6; x++)
			for (int z = -2; z <= 2; z++)
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
		host.overworld.m_7731_(new BlockPos(3, 64, 0), ThedullingModBlocks.EXOTIC_OBSIDIAN.get().m_49966_(), 3);
		host.tick(3); // it lifts off
		Mob runner = ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		runner.m_6034_(1.5, 64, 0.5);
		host.overworld.m_7967_(runner);
		// Pushes the runner along x, from x 1.5 toward the block at x 3. Four ticks later its box
		// edge f_82291_ may reach 3.0 plus a 1.0E-6 tolerance but no further.
		runner.m_20256_(new Vec3(0.8, 0, 0));
		host.tick(4);
		// Stopped at the block's face, it stays on the ground rather than being lifted from inside the block.
		assertTrue(runner.m_20191_().f_82291_ <= 3.0 + 1.0E-6);
		assertEquals(64.0, runner.m_20186_());
	}

	@Test
	void aVoidTouchPickaxeMinesStoneAsSilkTouchWouldStraightIntoTheInventory() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
		host.player.m_20242_(true);
		host.player.m_6034_(0.5, 65, 0.5);
		host.player.m_8061_(EquipmentSlot.MAINHAND, enchanted(Items.f_42390_, ThedullingModEnchantments.VOID_TOUCH.get(), 1));
		// A start and a stop of destroying are sent back to back, then up to 100 ticks pass until
		// m_60795_ holds for the position. The stone must then be in the inventory, with no item
		// entity within 3 of the block.
		host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
		host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.UP, 320, 0);
		for (int i = 0; i < 100 && !host.overworld.m_8055_(pos).m_60795_(); i++)
			host.tick(1);
		assertTrue(host.overworld.m_8055_(pos).m_60795_());
		assertTrue(host.player.m_150109_().m_36063_(new ItemStack(Blocks.f_50069_)));
		assertTrue(host.overworld.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(3)).isEmpty());
	}

	/**
	 * Maps each WARMTH modifier the stack gives for the slot through m_22218_ into a list. A stack
	 * with no such modifier gives an empty list.
	 */
	private static List<Double> warmth(Item item, EquipmentSlot slot) {
		return new ItemStack(item).m_41638_(slot).get(ThedullingModAttributes.WARMTH.get()).stream().map(AttributeModifier::m_22218_).toList();
	}
}
