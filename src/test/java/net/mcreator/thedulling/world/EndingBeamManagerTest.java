package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

class EndingBeamManagerTest {
	private static Mob mobAt(Host host, double x, double y, double z) {
		Mob mob = (Mob) ThedullingModEntities.ANTHROPOMORPH.get().m_20615_(host.overworld);
		mob.m_6034_(x, y, z);
		mob.m_21557_(true);
		host.overworld.m_7967_(mob);
		return mob;
	}

	@Test
	void theBeamPiercesEveryMobOnItsLineStrippingBuffsAndSparesTheOwnerAndTheRest() {
		Host host = Host.start();
		Mob owner = mobAt(host, 0.5, 64, 0.5);
		Mob near = mobAt(host, 6.5, 64, 0.5);
		Mob far = mobAt(host, 12.5, 64, 0.5);
		Mob aside = mobAt(host, 6.5, 64, 8.5);
		near.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
		near.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 0));
		float full = near.m_21223_();

		EndingBeamManager.fire(host.overworld, owner, new Vec3(0.5, 64.5, 0.5), new Vec3(3, 0, 0));

		assertEquals(full - EndingBeamManager.DAMAGE, near.m_21223_(), 1e-4);
		assertTrue(far.m_21223_() < far.m_21233_());
		assertEquals(owner.m_21233_(), owner.m_21223_());
		assertEquals(aside.m_21233_(), aside.m_21223_());
		assertFalse(near.m_21023_(MobEffects.f_19605_));
		assertTrue(near.m_21023_(MobEffects.f_19613_));
	}
}
