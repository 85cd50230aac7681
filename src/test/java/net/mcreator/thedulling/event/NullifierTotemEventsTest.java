/*
 * Checks that a player who carries Nullifier totems and takes a killing blast is revived at a
 * Nullifier heart bound to them. heartOf spawns the heart at a fixed spot and binds it to the
 * player. The test then sets off TNT beside the player and checks the player's health, position
 * and one effect, the totem count, and that the heart is gone.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.NullifierHeartEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

/**
 * {@link NullifierTotemEvents}.
 */
class NullifierTotemEventsTest {
	private static NullifierHeartEntity heartOf(Host host) {
		NullifierHeartEntity heart = ThedullingModEntities.NULLIFIER_HEART.get().m_20615_(host.overworld);
		heart.m_6034_(10.5, -60.0, -4.5);
		host.overworld.m_7967_(heart);
		// The heart is bound to the player only after it has been added to the level.
		heart.configureAsTotemHeart(host.player);
		return heart;
	}

	@Test
	void aCarriedTotemIsSpentToReviveThePlayerAtItsHeart() {
		Host host = Host.start();
		NullifierHeartEntity heart = heartOf(host);
		host.player.m_150109_().m_36054_(new ItemStack(ThedullingModItems.NULLIFIER_TOTEM.get(), 2));

		// Summoned without a fuse, the TNT goes off on its first tick, a block from the player.
		host.command("/summon minecraft:tnt ~ ~ ~1");
		// A single tick is enough for both the blast and the revival.
		host.tick(1);
		// The revived player is left at exactly 1 health.
		assertEquals(1.0F, host.player.m_21223_());
		// The player is moved to the heart's spot, (10.5, -60.0, -4.5), as set in heartOf.
		assertEquals(10.5, host.player.m_20185_());
		assertEquals(-60.0, host.player.m_20186_());
		assertEquals(-4.5, host.player.m_20189_());
		assertNotNull(host.player.m_21124_(MobEffects.f_19605_));
		// Only one of the two totems is used up.
		assertEquals(1, host.player.m_150109_().m_18947_(ThedullingModItems.NULLIFIER_TOTEM.get()));
		// The heart is used up as well.
		assertFalse(heart.m_6084_());
	}
}
