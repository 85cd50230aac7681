package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.mcreator.thedulling.entity.RunnerEntity;
import net.minecraft.server.level.ServerPlayer;

/** The host example's run: a player killed by a mob dies, respawns, and the run goes on. */
class HostExampleTest {
	@Test
	void aPlayerKilledByASummonedRunnerRespawnsAndTheRunGoesOn() {
		Host host = Host.start();
		ServerPlayer first = host.player;
		host.tick(20);
		// The command reports one success, so exactly one runner was summoned, 2 blocks along z.
		assertEquals(1, host.command("summon thedulling:runner ~ ~ ~2"));
		// The runner must lie within 4 blocks of the player's box. get(0) throws if none does.
		RunnerEntity runner = host.overworld.m_6443_(RunnerEntity.class, first.m_20191_().m_82400_(4.0), e -> true).get(0);
		// The loop ends once the host swaps in a new player, or after 600 ticks.
		for (int t = 0; t < 600 && host.player == first; t++)
			host.tick(1);

		assertTrue(first.m_21224_());
		ServerPlayer respawned = host.player;
		assertNotSame(first, respawned);
		assertTrue(respawned.m_6084_());
		assertEquals(respawned.m_21233_(), respawned.m_21223_());
		assertSame(host.overworld, respawned.m_9236_());
		// The dead player's object must be gone from the level and the new one present.
		assertTrue(host.overworld.m_6907_().contains(respawned) && !host.overworld.m_6907_().contains(first));
		// The run goes on: the runner goes after the new player.
		for (int t = 0; t < 600 && respawned.m_21223_() == respawned.m_21233_(); t++)
			host.tick(1);
		// The runner must have re-targeted the respawned player and already hurt it.
		assertSame(respawned, runner.m_5448_());
		assertTrue(respawned.m_21223_() < respawned.m_21233_());
	}
}
