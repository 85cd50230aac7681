/*
 * Checks weapons whose right-click ability costs mana. Every test calls hold first, which restarts
 * the host into the shared static field, so use and spawned work only after hold in the same test.
 * The player stands at (0.5, 100, 0.5) looking level along +Z, so look-based results can be
 * asserted on fixed axes: motion along z, a bolt at z 10.5, villagers placed along x. Mana starts
 * full at 10, so each remaining-mana figure is 10 minus the cost.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.ConsumptionVortexEntity;
import net.mcreator.thedulling.entity.HolyBladeEntity;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** Weapons with a right-click ability paid in mana. */
class ManaAbilityWeaponsTest {
	/**
	 * Replaced by each call to hold, so no world state carries from one test to the next.
	 */
	private static Host host;

	/** Mana full; the weapon in the mainhand with its modifiers on the player, who looks along +Z. */
	private static Item hold(Supplier<Item> registered) {
		host = Host.start();
		Item weapon = registered.get();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(weapon));
		// The host applies the held item's modifiers on the player's next tick.
		host.tick(1);
		// Position and facing are set after the modifier tick. Yaw 0 faces +Z and pitch 0 is
		// level, which the axis checks below rely on.
		host.player.m_6034_(0.5D, 100.0D, 0.5D);
		host.player.m_146922_(0.0F);
		host.player.m_146926_(0.0F);
		ManaPlayerData.refillToFull(host.player);
		return weapon;
	}

	private static boolean use(Item weapon) {
		// Returns m_19077_ of the use result, which the tests read as whether the ability fired.
		return host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_();
	}

	@Test
	void fleetingDaggerDashesLevelAlongTheLookForOneMana() {
		Item dagger = hold(ThedullingModItems.FLEETING_DAGGER);
		assertTrue(use(dagger));
		// The dash is (0, 0.25, 1): no sideways motion, a small lift and unit speed along the
		// level look.
		assertEquals(0.0D, host.player.m_20184_().f_82479_, 1.0E-6);
		assertEquals(0.25D, host.player.m_20184_().f_82480_, 1.0E-6);
		assertEquals(1.0D, host.player.m_20184_().f_82481_, 1.0E-6);
		assertEquals(9, ManaPlayerData.getCurrentMana(host.player));
		// A second use straight away is refused.
		assertFalse(use(dagger));
	}

	@Test
	void prosecutingDaggerLungesAndArmsItsLeapForTwoMana() {
		Item dagger = hold(ThedullingModItems.PROSECUTING_DAGGER);
		assertTrue(use(dagger));
		assertEquals(1.9D, host.player.m_20184_().f_82481_, 1.0E-6);
		CompoundTag data = host.player.getPersistentData();
		// The use also writes leap state into the player's persistent data under keys from
		// ProsecutingDaggerItem: an active flag, 2 arm ticks and a 60-tick timeout.
		assertTrue(data.m_128471_(ProsecutingDaggerItem.TAG_ACTIVE));
		assertEquals(2, data.m_128451_(ProsecutingDaggerItem.TAG_ARM_TICKS));
		assertEquals(60, data.m_128451_(ProsecutingDaggerItem.TAG_TIMEOUT));
		assertEquals(8, ManaPlayerData.getCurrentMana(host.player));
	}

	@Test
	void witheringAxeShootsADangerousSkullOwnedByTheWielder() {
		Item axe = hold(ThedullingModItems.WITHERING_AXE);
		assertTrue(use(axe));
		List<WitherSkull> skulls = new ArrayList<>();
		// Gathers every wither skull in the world. Exactly one must exist, owned by the player and
		// moving faster than 1 along z.
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof WitherSkull skull)
				skulls.add(skull);
		assertEquals(1, skulls.size());
		assertSame(host.player, skulls.get(0).m_19749_());
		assertTrue(skulls.get(0).m_20184_().f_82481_ > 1.0D);
		assertEquals(9, ManaPlayerData.getCurrentMana(host.player));
	}

	@Test
	void plangentSwordSneakUseMakesNearbyMobsGlowForTwoMana() {
		Item sword = hold(ThedullingModItems.PLANGENT_SWORD);
		// near stands 10 blocks away along x and far stands 40 away, so the ability must reach the
		// first villager and not the second.
		Villager near = new Villager(EntityType.f_20492_, host.overworld);
		near.m_6034_(10.5D, 100.0D, 0.5D);
		host.overworld.m_7967_(near);
		Villager far = new Villager(EntityType.f_20492_, host.overworld);
		far.m_6034_(40.5D, 100.0D, 0.5D);
		host.overworld.m_7967_(far);

		// Standing up, the sword does nothing.
		use(sword);
		assertFalse(near.m_21023_(MobEffects.f_19619_));

		// Once sneaking, the use gives near a 200-tick effect and costs 2 mana.
		host.player.m_20260_(true);
		use(sword);
		assertEquals(200, near.m_21124_(MobEffects.f_19619_).m_19557_());
		assertFalse(far.m_21023_(MobEffects.f_19619_));
		assertEquals(8, ManaPlayerData.getCurrentMana(host.player));
	}

	private static <T extends Entity> List<T> spawned(Class<T> type) {
		// Collects the overworld's entities that are instances of type, subclasses included.
		List<T> found = new ArrayList<>();
		for (Entity e : host.overworld.m_8583_())
			if (type.isInstance(e))
				found.add(type.cast(e));
		return found;
	}

	@Test
	void heavenscallerSendsAHolyBladeOfTheWielderForFiveMana() {
		Item sword = hold(ThedullingModItems.HEAVENSCALLER);
		assertTrue(use(sword));
		List<HolyBladeEntity> blades = spawned(HolyBladeEntity.class);
		assertEquals(1, blades.size());
		// The blade records its owner as a UUID, so it is compared with the player's UUID rather
		// than the player object.
		assertEquals(host.player.m_20148_(), blades.get(0).getOwnerUuid());
		assertTrue(blades.get(0).m_20184_().f_82481_ > 0.0D);
		assertEquals(5, ManaPlayerData.getCurrentMana(host.player));
	}

	@Test
	void skySplitterCallsHarmlessLightningOnTheBlockItLooksAt() {
		Item sword = hold(ThedullingModItems.SKY_SPLITTER);
		// The stone block at (0, 101, 10) sits ten blocks ahead in the line of sight. The bolt
		// must land at its x and z centre, 0.5 and 10.5.
		BlockPos wall = new BlockPos(0, 101, 10);
		host.overworld.m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
		assertTrue(use(sword));
		List<LightningBolt> bolts = spawned(LightningBolt.class);
		assertEquals(1, bolts.size());
		assertEquals(10.5D, bolts.get(0).m_20189_(), 1.0E-6);
		assertEquals(0.5D, bolts.get(0).m_20185_(), 1.0E-6);
		assertEquals(9, ManaPlayerData.getCurrentMana(host.player));
		assertTrue(host.player.m_36335_().m_41519_(sword));
	}

	@Test
	void consumptionHeldForTwoSecondsSummonsAVortexForEightMana() {
		Item axe = hold(ThedullingModItems.CONSUMPTION);
		assertTrue(use(axe));
		// Held: the item ticks each tick of the player's use, the first with no time elapsed.
		host.tick(40);
		// No vortex appears after 40 ticks, and it appears on the 41st. Mana then falls 10 - 8 = 2
		// and the cooldown starts.
		assertTrue(spawned(ConsumptionVortexEntity.class).isEmpty());
		host.tick(1);
		assertEquals(1, spawned(ConsumptionVortexEntity.class).size());
		assertEquals(2, ManaPlayerData.getCurrentMana(host.player));
		assertTrue(host.player.m_36335_().m_41519_(axe));
	}
}
