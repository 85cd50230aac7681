/*
 * Round-trips mod entities through a saved tag and the level's own entity load, then checks that
 * chests, minions, bosses and wyrm segments come back with their state. One host is started for
 * the whole class and shared by every test, so tests keep their positions apart and some remove
 * what they spawn so it cannot act in later tests. The reload helper is the common path: write the
 * entity, assert the write succeeded, and build a new instance from the tag.
 */
package net.mcreator.thedulling.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** What an entity saves it reads back, through the level's own load of the saved tag. */
class EntityDataTest {
	/**
	 * Shared by every test and set only once in start, so blocks placed by one test stay for the
	 * rest.
	 */
	private static Host host;

	@BeforeAll
	static void start() {
		host = Host.start();
		// A stone floor, so nobody falls out of the world while the cycles run.
		for (int x = -40; x <= 40; x++)
			for (int z = -40; z <= 40; z++)
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
		// The player stands on the floor at its centre, and several tests place mobs a few blocks
		// from this spot.
		host.player.m_6021_(0.5, 64, 0.5);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Entity> T reload(T entity) {
		CompoundTag tag = new CompoundTag();
		assertTrue(entity.m_20223_(tag));
		return (T) EntityType.m_20642_(tag, host.overworld).orElseThrow();
	}

	@Test
	void dullchestKeepsItsItems() {
		DullchestEntity chest = ThedullingModEntities.DULLCHEST.get().m_20615_(host.overworld);
		// Slots 0 and 26 are the two ends of the 27 slots the chest reports, and slot 1 is left
		// empty to show that an empty slot comes back empty.
		chest.m_6836_(0, new ItemStack(Items.f_41839_, 12));
		chest.m_6836_(26, new ItemStack(Items.f_42363_, 3));
		DullchestEntity loaded = reload(chest);
		assertEquals(27, loaded.m_6643_());
		assertEquals(12, loaded.m_8020_(0).m_41613_());
		assertEquals(Items.f_41839_, loaded.m_8020_(0).m_41720_());
		assertEquals(3, loaded.m_8020_(26).m_41613_());
		assertTrue(loaded.m_8020_(1).m_41619_());
	}

	@Test
	void necromancyMinionKeepsItsOwnerAndTimeLeft() {
		SavageSkeletonEntity savage = ThedullingModEntities.SAVAGE_SKELETON.get().m_20615_(host.overworld);
		// 40 is the minion's time left in ticks: the copy is still alive after 39 ticks and
		// removed after 40.
		savage.makeNecromancyMinion(host.player, 40);
		SavageSkeletonEntity loaded = reload(savage);
		assertTrue(loaded.isNecromancyMinion());
		assertEquals(host.player.m_20148_(), loaded.getNecroOwnerUUID());
		assertTrue(loaded.isInvalidMinionTarget(host.player));
		// Three blocks east of its owner, on the same floor.
		loaded.m_7678_(host.player.m_20185_() + 3, host.player.m_20186_(), host.player.m_20189_(), 0, 0);
		host.overworld.m_7967_(loaded);
		host.tick(39);
		assertTrue(loaded.m_6084_());
		host.tick(1);
		assertTrue(loaded.m_213877_(), "the minion crumbles when its time is spent");
	}

	@Test
	void warKeepsItsTelegraphedRing() {
		WarEntity war = ThedullingModEntities.WAR.get().m_20615_(host.overworld);
		war.m_7678_(host.player.m_20185_() + 5, host.player.m_20186_(), host.player.m_20189_(), 0, 0);
		war.m_21557_(true);
		host.overworld.m_7967_(war);
		war.m_6710_(host.player);
		// One strike interval plus 5 ticks lets the first strike be telegraphed, so the ring
		// position and its countdown are set before the save.
		host.tick(WarEntity.STRIKE_INTERVAL + 5);
		Vec3 ring = war.getTelegraphRingPosition();
		WarEntity loaded = reload(war);
		assertEquals(ring, loaded.getTelegraphRingPosition());
		assertEquals(war.getTelegraphTicks(), loaded.getTelegraphTicks());
		// Only the live War is removed, because the reloaded copy was never added to the level.
		war.m_146870_();
	}

	@Test
	void friendlyConstructKeepsItsOwnerAndStayOrder() {
		FriendlyShatteredConstructEntity construct = ThedullingModEntities.FRIENDLY_SHATTERED_CONSTRUCT.get().m_20615_(host.overworld);
		construct.setOwner(host.player);
		construct.setOrderedToStay(true);
		FriendlyShatteredConstructEntity loaded = reload(construct);
		assertEquals(host.player.m_20148_(), loaded.m_21805_());
		assertTrue(loaded.isOrderedToStay());
	}

	@Test
	void boneHoarderSavedUnderGroundComesBackUp() {
		// A stone wall between the boss and the player keeps its attacks off the player.
		for (int y = 64; y <= 69; y++)
			for (int z = -6; z <= 6; z++)
				host.overworld.m_7731_(new BlockPos(15, y, z), Blocks.f_50069_.m_49966_(), 3);
		BoneHoarderEntity boss = ThedullingModEntities.BONE_HOARDER.get().m_20615_(host.overworld);
		boss.m_7678_(20.5, 64, 0.5, 0, 0);
		host.overworld.m_7967_(boss);
		boss.m_6710_(host.player);
		// It burrows after holding its target a while; the world is saved while it is under ground.
		for (int i = 0; i < 400 && !boss.isBurrowHidden(); i++)
			host.tick(1);
		assertTrue(boss.isBurrowHidden());
		BoneHoarderEntity loaded = reload(boss);
		// The live boss is removed; the loaded copy was never added, so only its read-back height
		// is checked.
		boss.m_146870_();
		// 64 is the top of the stone floor laid at y 63. The loaded boss must stand on that floor,
		// not at its buried height.
		assertEquals(64.0, loaded.m_20186_(), 1.0E-6, "the boss comes back up to the stone floor");
	}

	@Test
	void mycofexSavedWhileRisingFromItsBurrowRisesOnAfterTheReload() {
		// A bat for it to tunnel after, away from the player (its burrow pulls its target into the ground).
		Mob bat = EntityType.f_20549_.m_20615_(host.overworld);
		bat.m_7678_(-16.5, 64, 10.5, 0, 0);
		bat.m_21557_(true);
		host.overworld.m_7967_(bat);
		MycofexEntity mycofex = ThedullingModEntities.MYCOFEX.get().m_20615_(host.overworld);
		mycofex.m_7678_(-20.5, 64, 10.5, 0, 0);
		mycofex.m_21557_(true);
		host.overworld.m_7967_(mycofex);
		mycofex.m_6710_(bat);
		CompoundTag saved = new CompoundTag();
		// The loop starts with an empty tag and rewrites it after each tick, so the check always
		// reads the state saved on the latest tick.
		for (int i = 0; i < 400 && !"ASCENDING".equals(saved.m_128461_("BurrowState")); i++) {
			// The bat's health is restored every tick, so the target stays alive until the burrow
			// reaches its rising state.
			bat.m_21153_(bat.m_21233_());
			host.tick(1);
			saved = new CompoundTag();
			mycofex.m_20223_(saved);
		}
		assertEquals("ASCENDING", saved.m_128461_("BurrowState"));
		// The original is removed before the copy is added, so only one mycofex is in play.
		mycofex.m_146870_();
		MycofexEntity loaded = (MycofexEntity) EntityType.m_20642_(saved, host.overworld).orElseThrow();
		host.overworld.m_7967_(loaded);
		// Within 20 ticks the reloaded copy must finish rising, end at NONE and still be alive.
		host.tick(20);
		CompoundTag after = new CompoundTag();
		loaded.m_20223_(after);
		assertEquals("NONE", after.m_128461_("BurrowState"));
		assertTrue(loaded.m_6084_());
		loaded.m_146870_();
		bat.m_146870_();
	}

	@Test
	void dullwyrmKeepsItsSegmentsLinkedToItsHead() {
		DullwyrmHeadEntity head = ThedullingModEntities.DULLWYRM_HEAD.get().m_20615_(host.overworld);
		head.m_7678_(30.5, 80, -30.5, 0, 0);
		host.overworld.m_7967_(head);
		host.tick(1);
		// Searches a box that reaches 32 blocks past the head's bounds. One tick after the head is
		// added, its seven body segments exist.
		List<DullwyrmBodyEntity> bodies = host.overworld.m_45976_(DullwyrmBodyEntity.class, head.m_20191_().m_82400_(32.0));
		assertEquals(7, bodies.size());
		// The world is saved and loaded again: each entity comes back under a new runtime id.
		DullwyrmHeadEntity loadedHead = reload(head);
		// Each segment is reloaded on its own, so its link to the head can only come from saved
		// data.
		List<DullwyrmBodyEntity> loadedBodies = bodies.stream().map(EntityDataTest::reload).toList();
		head.m_146870_();
		// The originals go before the copies are added, so a copy cannot link to an old head.
		bodies.forEach(Entity::m_146870_);
		host.overworld.m_7967_(loadedHead);
		loadedBodies.forEach(host.overworld::m_7967_);
		host.tick(2);
		// This is an identity comparison: a segment counts only if it resolves to this exact
		// loaded head object.
		long linked = loadedBodies.stream().filter(body -> body.m_6084_() && body.getHeadEntity() == loadedHead).count();
		// Counting again after the ticks catches a head that spawned a fresh chain, which would
		// give 14 segments instead of 7.
		List<DullwyrmBodyEntity> after = host.overworld.m_45976_(DullwyrmBodyEntity.class, loadedHead.m_20191_().m_82400_(32.0));
		loadedHead.m_146870_();
		after.forEach(Entity::m_146870_);
		assertEquals(7, linked, "every segment follows the head it was saved with");
		assertEquals(7, after.size(), "and the head spawns no second chain");
	}
}
