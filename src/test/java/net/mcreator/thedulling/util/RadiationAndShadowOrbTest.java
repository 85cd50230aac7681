/*
 * Tests the rod of neutrons' radiation field and the rod of shadows' orb. Each test has the host
 * player use a rod from a fixed spot with full mana, then finds the spawned entity among the
 * overworld's entities. Target mobs are placed on the player's z line at y 64, so their x alone
 * sets their distance from the caster. The last test calls the orb's damage helper directly on two
 * kinds of projectile.
 */
package net.mcreator.thedulling.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.RadiationFieldEntity;
import net.mcreator.thedulling.entity.ShadowOrbEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class RadiationAndShadowOrbTest {
	/**
	 * Spawns a boneling at (x, 64, 0.5), on the same line as the player, who stands at x 0.5.
	 */
	private static Mob standingMob(Host host, double x) {
		Mob mob = (Mob) ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		mob.m_6034_(x, 64.0D, 0.5D);
		mob.m_21557_(true);
		mob.m_20242_(true);
		host.overworld.m_7967_(mob);
		return mob;
	}

	/** The player holds the rod, its mana cost applied on a tick, stands at (0.5, 64, 0.5) with full mana and uses it. */
	private static void use(Host host, Item rod) {
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(rod));
		host.tick(1);
		// Mana is refilled only after the tick, so the use cannot fail for lack of mana, and the
		// assertion requires the use to succeed.
		host.player.m_6034_(0.5D, 64.0D, 0.5D);
		ManaPlayerData.refillToFull(host.player);
		assertTrue(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_());
	}

	@Test
	void aRadiationFieldHurtsMobsInsideOnceASecondUntilItFades() {
		Host host = Host.start();
		Mob inside = standingMob(host, 3.5D);
		Mob outside = standingMob(host, 12.5D);
		float insideHealth = inside.m_21223_();
		float playerHealth = host.player.m_21223_();

		use(host, ThedullingModItems.ROD_OF_NEUTRONS.get());
		List<RadiationFieldEntity> fields = new ArrayList<>();
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof RadiationFieldEntity f)
				fields.add(f);
		assertEquals(1, fields.size());
		// Exactly one field is spawned, with radius 6. The mob at x 3.5 is 3 blocks away and
		// inside it; the mob at 12.5 is 12 blocks away and outside.
		assertEquals(6.0F, fields.get(0).getRadius());

		// Nineteen ticks bring no damage and the twentieth brings the first 2-point pulse.
		host.tick(19);
		assertEquals(insideHealth, inside.m_21223_(), 1.0E-4);
		host.tick(1);
		assertEquals(insideHealth - 2.0F, inside.m_21223_(), 1.0E-4);
		assertEquals(outside.m_21233_(), outside.m_21223_(), 1.0E-4);
		// The outside mob is untouched, and the caster's health is unchanged too.
		assertEquals(playerHealth, host.player.m_21223_(), 1.0E-4);

		// 200 ticks in all: ten pulses, then the field is gone.
		host.tick(200);
		float after = inside.m_21223_();
		// After 220 ticks in all, 40 more must change nothing, and the field must report itself
		// removed.
		host.tick(40);
		assertEquals(after, inside.m_21223_(), 1.0E-4);
		assertTrue(fields.get(0).m_213877_());
	}

	@Test
	void theRodOfShadowsStartsAnOrbAheadOfTheCastersEyesOwnedByTheCaster() {
		Host host = Host.start();
		use(host, ThedullingModItems.ROD_OF_SHADOWS.get());
		List<ShadowOrbEntity> orbs = new ArrayList<>();
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof ShadowOrbEntity o)
				orbs.add(o);
		assertEquals(1, orbs.size());
		ShadowOrbEntity orb = orbs.get(0);
		// The player looks along +z: the orb is 1.25 blocks ahead of the eyes.
		assertTrue(host.player.m_146892_().m_82520_(0.0D, 0.0D, 1.25D).m_82557_(orb.m_20182_()) < 1.0E-6, orb.m_20182_().toString());
		assertSame(host.player, orb.getOwnerEntity());
		assertEquals(ShadowOrbEntity.STATE_ORB, orb.getState());
	}

	@Test
	void anArrowSwallowedByTheOrbBringsItsSpeedTimesBaseDamageRoundedUpAndOtherProjectilesNothing() {
		Host host = Host.start();
		Arrow arrow = new Arrow(EntityType.ARROW, host.overworld);
		arrow.m_20334_(3.0D, 0.0D, 4.0D);
		arrow.m_36781_(2.1D);
		// The arrow's speed is sqrt(3^2 + 4^2) = 5, and 5 * 2.1 = 10.5, which rounds up to 11.
		assertEquals(11.0F, ShadowOrbDamageHelper.resolveDamage(arrow));
		Snowball snowball = new Snowball(EntityType.SNOWBALL, host.overworld);
		snowball.m_20334_(3.0D, 0.0D, 4.0D);
		// A snowball at the same speed resolves to 0 damage.
		assertEquals(0.0F, ShadowOrbDamageHelper.resolveDamage(snowball));
	}
}
