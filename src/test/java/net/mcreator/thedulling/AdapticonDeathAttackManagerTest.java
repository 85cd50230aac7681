package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** The Adapticon's death blast: a buildup, a wave out to 128 blocks, then the end. */
class AdapticonDeathAttackManagerTest {
	@Test
	void aMobThatDriftsPastTheFrontIsLeftAloneOnceTheWaveHasEnded() {
		Host host = Host.start();
		host.command("gamerule mobGriefing false");
		Mob bat = EntityType.f_20549_.m_20615_(host.overworld);
		// At x = 127 the bat starts inside the 128-block reach of the wave.
		bat.m_7678_(127.0, -60.0, 0.0, 0.0F, 0.0F);
		host.overworld.m_7967_(bat);
		AdapticonDeathAttackManager.start(host.overworld, new Vec3(0.0, -60.0, 0.0), null);
		// Twenty ticks past the buildup, the wave has started and has marked the bat.
		host.tick(AdapticonDeathAttackManager.BUILDUP_TICKS + 20);
		// Marked at impact, it flies out to 130 blocks before the front reaches it, and stays there.
		bat.m_6021_(130.0, -60.0, 0.0);
		host.tick(AdapticonDeathAttackManager.BLAST_WAVE_TICKS + AdapticonDeathAttackManager.POST_BLAST_FADE_TICKS);
		float health = bat.m_21223_();
		assertTrue(bat.m_6084_());
		// Long after the blast it comes back over the crater.
		bat.m_6021_(100.0, -60.0, 0.0);
		host.tick(1);
		assertEquals(health, bat.m_21223_());
	}
}
