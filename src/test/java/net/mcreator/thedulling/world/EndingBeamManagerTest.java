package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Spawns three anthropomorphs, two on the line the player faces and one off it, then uses the rod
 * of ending once with full mana. Health and effects are read as soon as the use returns, with no
 * tick in between, so the beam's hits land during the use call itself.
 */
class EndingBeamManagerTest {
	private static Mob mobAt(Host host, double x, double y, double z) {
		Mob mob = (Mob) ThedullingModEntities.ANTHROPOMORPH.get().m_20615_(host.overworld);
		mob.m_6034_(x, y, z);
		mob.m_21557_(true);
		host.overworld.m_7967_(mob);
		return mob;
	}

	@Test
	void theBeamPiercesEveryMobOnItsLineStrippingBuffsAndSparesTheCasterAndTheRest() {
		Host host = Host.start();
		// The near and far mobs sit on the player's z line at 6 and 12 blocks along +x; the aside
		// mob is 8 blocks off that line.
		Mob near = mobAt(host, 6.5, 65, 0.5);
		Mob far = mobAt(host, 12.5, 65, 0.5);
		Mob aside = mobAt(host, 6.5, 65, 8.5);
		// Two effects are placed on the near mob so the test can show that the beam strips one and
		// leaves the other.
		near.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
		near.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 0));
		float full = near.m_21223_();

		// The player, looking along +x at the mobs, uses the Rod of Ending.
		host.player.m_7678_(0.5, 64, 0.5, -90.0F, 0.0F);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.ROD_OF_ENDING.get()));
		ManaPlayerData.refillToFull(host.player);
		assertTrue(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_());

		// The near mob loses exactly EndingBeamManager.DAMAGE. The far mob only has to have lost
		// some health, so its damage may differ.
		assertEquals(full - EndingBeamManager.DAMAGE, near.m_21223_(), 1e-4);
		assertTrue(far.m_21223_() < far.m_21233_());
		// The caster stays at full health.
		assertEquals(host.player.m_21233_(), host.player.m_21223_());
		assertEquals(aside.m_21233_(), aside.m_21223_());
		assertFalse(near.m_21023_(MobEffects.f_19605_));
		assertTrue(near.m_21023_(MobEffects.f_19613_));
	}
}
