package net.mcreator.thedulling.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.RadiationFieldEntity;
import net.mcreator.thedulling.entity.ShadowOrbEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.phys.Vec3;

class RadiationAndShadowOrbTest {
	private static Mob standingMob(Host host, double x) {
		Mob mob = (Mob) ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		mob.m_6034_(x, 64.0D, 0.5D);
		mob.m_21557_(true);
		mob.m_20242_(true);
		host.overworld.m_7967_(mob);
		return mob;
	}

	@Test
	void aRadiationFieldHurtsMobsInsideOnceASecondUntilItFades() {
		Host host = Host.start();
		host.player.m_6034_(0.5D, 64.0D, 0.5D);
		Mob inside = standingMob(host, 3.5D);
		Mob outside = standingMob(host, 12.5D);
		float insideHealth = inside.m_21223_();
		float playerHealth = host.player.m_21223_();

		RadiationFieldManager.start(host.overworld, new Vec3(0.5D, 65.0D, 0.5D));
		List<RadiationFieldEntity> fields = new ArrayList<>();
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof RadiationFieldEntity f)
				fields.add(f);
		assertEquals(1, fields.size());
		assertEquals(6.0F, fields.get(0).getRadius());

		host.tick(19);
		assertEquals(insideHealth, inside.m_21223_(), 1.0E-4);
		host.tick(1);
		assertEquals(insideHealth - 2.0F, inside.m_21223_(), 1.0E-4);
		assertEquals(outside.m_21233_(), outside.m_21223_(), 1.0E-4);
		assertEquals(playerHealth, host.player.m_21223_(), 1.0E-4);

		// 200 ticks in all: ten pulses, then the field is gone.
		host.tick(200);
		float after = inside.m_21223_();
		host.tick(40);
		assertEquals(after, inside.m_21223_(), 1.0E-4);
		assertTrue(fields.get(0).m_213877_());
	}

	@Test
	void theShadowOrbStartsAtTheGivenPlaceOwnedByTheCaster() {
		Host host = Host.start();
		ShadowOrbEntity orb = ShadowOrbManager.start(host.overworld, new Vec3(2.0D, 70.0D, 3.0D), host.player);
		assertTrue(host.overworld.m_8791_(orb.m_20148_()) == orb);
		assertEquals(new Vec3(2.0D, 70.0D, 3.0D), orb.m_20182_());
		assertSame(host.player, orb.getOwnerEntity());
		assertEquals(ShadowOrbEntity.STATE_ORB, orb.getState());
	}

	@Test
	void anArrowSwallowedByTheOrbBringsItsSpeedTimesBaseDamageRoundedUpAndOtherProjectilesNothing() {
		Host host = Host.start();
		Arrow arrow = new Arrow(EntityType.ARROW, host.overworld);
		arrow.m_20334_(3.0D, 0.0D, 4.0D);
		arrow.m_36781_(2.1D);
		assertEquals(11.0F, ShadowOrbDamageHelper.resolveDamage(arrow));
		Snowball snowball = new Snowball(EntityType.SNOWBALL, host.overworld);
		snowball.m_20334_(3.0D, 0.0D, 4.0D);
		assertEquals(0.0F, ShadowOrbDamageHelper.resolveDamage(snowball));
	}
}
