/*
 * Places the sacreligious core the way a player would and checks its effect on the world's
 * infection flag. With no tenebrite above and below, it only sends an explanation and the
 * infection stays on. Between two tenebrite blocks it turns the infection off and says so. Mining
 * it out turns the infection back on at once, and a warning follows later. In the
 * heart_of_the_dulling level the placed core explodes and takes the stone under it. placeCore goes
 * through the server's item-use path so the block's own placement handling runs. told searches the
 * test player's received chat for an exact text.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.InfectionStateData;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class SacreligiousCoreBlockTest {
	/**
	 * Compares the plain string of each received component for equality, so a message that only
	 * contains the text does not match.
	 */
	private static boolean told(Host host, String text) {
		return host.player.receivedMessages.stream().map(Component::getString).anyMatch(text::equals);
	}

	/** The player places a core from its hand on top of the block under the position (stone, where there is none). */
	private static void placeCore(Host host, BlockPos pos) {
		// Placement needs a face to click, so stone goes in below only where that spot is air;
		// tenebrite set there beforehand stays in place.
		BlockPos below = pos.m_7495_();
		if (host.overworld.m_8055_(below).m_60795_())
			host.overworld.m_7731_(below, Blocks.f_50069_.m_49966_(), 3);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModBlocks.SACRELIGIOUS_CORE.get()));
		// Uses the held core on the up face of the block below, hit at its centre, so the new
		// block lands at pos.
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(below), Direction.UP, below, false));
		// Fails straight away if the placement was refused, before any effect is checked.
		assertSame(ThedullingModBlocks.SACRELIGIOUS_CORE.get(), host.overworld.m_8055_(pos).m_60734_());
	}

	@Test
	void withoutATenebriteTotemTheCoreDoesNothingButExplain() {
		Host host = Host.start();
		// The infection is switched on first so a core that does nothing leaves it visibly on.
		InfectionStateData.setInfectionActive(host.overworld, true);

		placeCore(host, new BlockPos(0, 64, 0));

		assertTrue(told(host, "The Core needs Tenebrite blocks above and below it to work."));
		assertTrue(InfectionStateData.isInfectionActive(host.overworld));
	}

	@Test
	void betweenTenebriteItEndsTheInfectionAndBreakingItBringsItBack() {
		Host host = Host.start();
		InfectionStateData.setInfectionActive(host.overworld, true);
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos.m_7494_(), ThedullingModBlocks.TENEBRITE.get().m_49966_(), 3);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.TENEBRITE.get().m_49966_(), 3);

		placeCore(host, pos);
		assertFalse(InfectionStateData.isInfectionActive(host.overworld));
		assertTrue(told(host, "Your world is safe, for now..."));

		// The player mines the core (hardness 20, no tool made for it) until it breaks.
		host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
		host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.UP, 320, 0);
		// The 2100-tick cap bounds the loop so a core that never breaks fails the assertion
		// instead of hanging. The loop ends on the first tick the spot is air.
		for (int i = 0; i < 2100 && !host.overworld.m_8055_(pos).m_60795_(); i++)
			host.tick(1);
		assertTrue(host.overworld.m_8055_(pos).m_60795_());
		// The infection is back on the moment the core is gone.
		assertTrue(InfectionStateData.isInfectionActive(host.overworld));
		// The warning comes only after a delay; 401 further ticks reach it.
		host.tick(401);
		assertTrue(told(host, "Your only source of protection is gone. You have their attention now. Write your eulogy."));
	}

	@Test
	void inTheHeartOfTheDullingThePlacedCoreExplodes() {
		Host host = Host.start();
		// Looks up the level by the key thedulling:heart_of_the_dulling.
		ServerLevel heart = host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "heart_of_the_dulling")));
		BlockPos below = new BlockPos(0, 64, 0);
		heart.m_7731_(below, Blocks.f_50069_.m_49966_(), 3);
		// Moves the player into that level three blocks east of the target block, within reach of
		// its top face.
		host.player.m_8999_(heart, 3.5, 65, 0.5, 0, 0);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModBlocks.SACRELIGIOUS_CORE.get()));

		host.player.f_8941_.m_7179_(host.player, heart, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(below), Direction.UP, below, false));

		// The core is gone, and its blast took the stone it stood on.
		assertTrue(heart.m_8055_(below.m_7494_()).m_60795_());
		assertTrue(heart.m_8055_(below).m_60795_());
	}
}
