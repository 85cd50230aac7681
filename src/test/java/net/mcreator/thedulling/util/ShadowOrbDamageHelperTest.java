package net.mcreator.thedulling.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Snowball;

class ShadowOrbDamageHelperTest {
	@Test
	void anArrowBringsItsSpeedTimesBaseDamageRoundedUpAndOtherProjectilesNothing() {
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
