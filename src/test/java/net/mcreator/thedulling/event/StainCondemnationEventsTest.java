package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/**
 * {@link StainCondemnationEvents}.
 */
class StainCondemnationEventsTest {
	@Test
	void onlyAStainBoltCondemnsWhatItStrikesForThirtySeconds() {
		Host host = Host.start();
		// A plain lightning bolt that no Stain called must leave the player uncondemned.
		host.command("summon minecraft:lightning_bolt ~ ~ ~");
		host.tick(1);
		assertNull(host.player.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()));

		// A Stain marks the nearest living thing not of the Dulling, here one of three bats beside it (the
		// player is out of its reach, away from the mobs it calls), and its bolt strikes them after the windup.
		for (int i = 0; i < 3; i++)
			host.command("summon minecraft:bat ~20 ~ ~");
		// It looks for a mark on each tenth tick of the game: summoned just before one, it marks them at once.
		while (host.overworld.m_46467_() % 10 != 9)
			host.tick(1);
		host.command("summon thedulling:stain ~21 ~ ~");
		// Bats are found by type in a box reaching 24 blocks around the player, which covers the
		// ones summoned 20 blocks off.
		List<Mob> bats = host.overworld.m_6443_(Mob.class, host.player.m_20191_().m_82400_(24), e -> e.m_6095_() == EntityType.f_20549_);
		MobEffectInstance condemned = null;
		// Sixty ticks bound the wait for the windup and the strike; the loop stops on the first
		// condemned bat it sees.
		for (int i = 0; i < 60 && condemned == null; i++) {
			host.tick(1);
			for (Mob bat : bats)
				if (bat.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()) != null)
					condemned = bat.m_21124_(ThedullingModMobEffects.CONDEMNATION.get());
		}
		// 600 ticks is thirty seconds at twenty ticks a second, read on the first tick the effect
		// shows.
		assertEquals(600, condemned.m_19557_());
	}
}
