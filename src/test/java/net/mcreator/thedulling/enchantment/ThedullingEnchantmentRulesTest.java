/*
 * Builds the mod's enchantments directly and compares their rules with vanilla ones: which item
 * stacks they accept, their level values and which enchantments they can sit beside. Each test
 * calls Host.start only for its setup and does not use the returned host. The last test loops over
 * pairs of an upgrade and its vanilla enchantment, probing a fixed list of sample items, so a new
 * upgrade needs only a pair added.
 */
package net.mcreator.thedulling.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;

class ThedullingEnchantmentRulesTest {
	@Test
	void woodeningGoesOnSwordsUpToLevelThreeButNotWithFireAspect() {
		Host.start();
		Enchantment woodening = new WoodeningEnchantment();
		assertTrue(woodening.m_6081_(new ItemStack(Items.f_42383_)));
		assertFalse(woodening.m_6081_(new ItemStack(Items.f_42385_)));
		assertEquals(3, woodening.m_6586_());
		assertEquals(31, woodening.m_6183_(3));
		assertEquals(36, woodening.m_6175_(3));
		// The refused partner is fire aspect, as the test name says, while the other vanilla
		// enchantment checked is accepted, so the exclusion is narrow.
		assertFalse(woodening.m_44695_(Enchantments.f_44981_));
		assertTrue(woodening.m_44695_(Enchantments.f_44982_));
	}

	@Test
	void razorSharpnessFollowsSharpnessItemsAndRefusesTheDamageFamily() {
		Host.start();
		Enchantment razor = new RazorSharpnessEnchantment();
		assertTrue(razor.m_6081_(new ItemStack(Items.f_42388_)));
		assertFalse(razor.m_6081_(new ItemStack(Items.f_42411_)));
		assertEquals(1, razor.m_6586_());
		assertFalse(razor.m_44695_(Enchantments.f_44977_));
		assertTrue(razor.m_44695_(Enchantments.f_44981_));
	}

	@Test
	void borrowedItemSetsAndExclusionsOfVanillaEnchantments() {
		Host.start();
		Enchantment fortune = new GloriousFortuneEnchantment();
		assertTrue(fortune.m_6081_(new ItemStack(Items.f_42390_)));
		assertFalse(fortune.m_6081_(new ItemStack(Items.f_42388_)));
		// Refuses fortune itself and what fortune refuses (silk touch).
		assertFalse(fortune.m_44695_(Enchantments.f_44987_));
		// Silk touch is looked up by its registry id through ForgeRegistries rather than through a
		// constant.
		assertFalse(fortune.m_44695_(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("minecraft", "silk_touch"))));
		assertTrue(fortune.m_44695_(Enchantments.f_44986_));

		Enchantment convalescence = new ConvalescenceEnchantment();
		assertFalse(convalescence.m_44695_(Enchantments.f_44962_));
		assertFalse(convalescence.m_44695_(Enchantments.f_44952_));
		assertTrue(convalescence.m_44695_(Enchantments.f_44986_));

		// Everlasting refuses the very enchantment that fortune and convalescence both accept
		// above.
		Enchantment everlasting = new EverlastingEnchantment();
		assertFalse(everlasting.m_44695_(Enchantments.f_44986_));
		assertTrue(everlasting.m_6081_(new ItemStack(Items.f_42383_)));
	}

	/** Each of these takes the item set of one vanilla enchantment and never sits beside it. */
	@Test
	void upgradesOfVanillaEnchantmentsShareItsItemsAndExcludeIt() {
		Host.start();
		// Each row is an upgrade followed by its vanilla partner. An Object array lets both types
		// share one table, and they are cast back inside the loop.
		Object[][] pairs = {{new AbyssalAffinityEnchantment(), Enchantments.f_44971_}, {new ArcaneInfinityEnchantment(), Enchantments.f_44952_},
				{new ArrowStormEnchantment(), Enchantments.f_44959_}, {new DivinePunchEnchantment(), Enchantments.f_44989_},
				{new HadalRespirationEnchantment(), Enchantments.f_44970_}, {new IndustrialEfficiencyEnchantment(), Enchantments.f_44984_},
				{new IrresistibleLureEnchantment(), Enchantments.f_44954_}, {new JotunheimWalkerEnchantment(), Enchantments.f_44974_},
				{new LuckOfTheSevenSeasEnchantment(), Enchantments.f_44953_}, {new MaelstromEnchantment(), Enchantments.f_44957_},
				{new OlympianFlameEnchantment(), Enchantments.f_44990_}, {new PhoenixFallingEnchantment(), Enchantments.f_44967_},
				{new ShadowSneakEnchantment(), Enchantments.f_220304_}, {new SharkStriderEnchantment(), Enchantments.f_44973_},
				{new SweepingStormEnchantment(), Enchantments.f_44983_}, {new TantivyEnchantment(), Enchantments.f_44960_},
				{new TempestEnchantment(), Enchantments.f_44958_}, {new VitalPiercingEnchantment(), Enchantments.f_44961_},
				{new VoidTouchEnchantment(), Enchantments.f_44985_}, {new VolantPowerEnchantment(), Enchantments.f_44988_},
				{new WarpLoyaltyEnchantment(), Enchantments.f_44955_}, {new WhalingEnchantment(), Enchantments.f_44956_},
				{new WraithSpeedEnchantment(), Enchantments.f_44976_}};
		// The sample list ends with the four iron armor pieces. An upgrade passes only if it
		// accepts or refuses every sample exactly as its partner does.
		Item[] samples = {Items.f_42383_, Items.f_42385_, Items.f_42386_, Items.f_42411_, Items.f_42717_, Items.f_42713_, Items.f_42574_,
				Items.f_42740_, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS};
		for (Object[] pair : pairs) {
			Enchantment ours = (Enchantment) pair[0];
			Enchantment vanilla = (Enchantment) pair[1];
			// The simple class name labels each failure, so the message shows which pair broke.
			String name = ours.getClass().getSimpleName();
			for (Item item : samples)
				assertEquals(vanilla.m_6081_(new ItemStack(item)), ours.m_6081_(new ItemStack(item)), name + " on " + item);
			// Each upgrade must refuse its own partner, and the level value checked must be 1 for
			// every one.
			assertFalse(ours.m_44695_(vanilla), name);
			assertEquals(1, ours.m_6586_(), name);
		}
		// Shark strider also refuses frost walker, as depth strider does.
		assertFalse(new SharkStriderEnchantment().m_44695_(Enchantments.f_44974_));
	}
}
