/*
 * Drives server-side managers and checks the client state their packets fill. Angelic beams arrive
 * with position, radius and dimension, age once per tick, and leave at the end of their lifetime
 * or on a remove packet. Their width scale ramps up through the intro and down through the outro.
 * Charged dullcubes and their link appear after a scan and clear once the charges are removed.
 * Portal links appear in the client cache after a sync and vanish after an unlink. clientBeam and
 * serverBeam pair a server beam with its client copy by id.
 */
package net.mcreator.thedulling.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.AngelicBeamManager;
import net.mcreator.thedulling.AngelicBeamPackets;
import net.mcreator.thedulling.DullingChargeSystem;
import net.mcreator.thedulling.SeamlessPortalClientCache;
import net.mcreator.thedulling.SeamlessPortalData;
import net.mcreator.thedulling.SeamlessPortalNetwork;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

/** Each client packet's handler fills the client state its renderer draws from. */
class ClientPacketStateTest {
	/**
	 * The dimension id the client must record for overworld beams and portal links.
	 */
	private static final ResourceLocation OVERWORLD = new ResourceLocation("minecraft", "overworld");

	private static AngelicBeamClient.ClientBeam clientBeam(UUID id) {
		// Returns null when the client has no beam with that id, which the tests use to assert
		// absence.
		return AngelicBeamClient.beams().stream().filter(b -> b.id.equals(id)).findFirst().orElse(null);
	}

	private static AngelicBeamManager.ActiveBeam serverBeam(Host host, int holdTicks) {
		// Keeps only server beams with the given hold that the client also knows, and reduce keeps
		// the last of them. get throws if none match, failing the test.
		return AngelicBeamManager.getActiveBeams(host.overworld).stream().filter(b -> b.holdTicks == holdTicks && clientBeam(b.id) != null).reduce((a, b) -> b).get();
	}

	@Test
	void angelicBeamsReachTheClientAndLeaveOnRemoveOrAfterTheirLifetime() {
		Host host = Host.start();
		AngelicBeamManager.trigger(host.overworld, 4.5, 80.0, -2.5, 20, 3.5F);
		AngelicBeamManager.ActiveBeam beam = serverBeam(host, 20);
		AngelicBeamClient.ClientBeam seen = clientBeam(beam.id);
		assertEquals(4.5, seen.x);
		assertEquals(80.0, seen.y);
		assertEquals(3.5F, seen.radius);
		assertEquals(OVERWORLD, seen.dimensionId);
		// Intro 5 + hold 20 + outro 5: alive after 29 client ticks, gone at 30.
		host.tick(29);
		// The client ages the beam once per tick: 29 after 29 ticks.
		assertEquals(29, clientBeam(beam.id).ageTicks);
		host.tick(1);
		assertEquals(null, clientBeam(beam.id));

		AngelicBeamManager.trigger(host.overworld, 0, 70, 0, 37, 2F);
		UUID second = serverBeam(host, 37).id;
		assertTrue(clientBeam(second) != null);
		// The remove packet drops the beam from the client with no tick needed.
		AngelicBeamPackets.sendRemove(host.overworld, second);
		assertEquals(null, clientBeam(second));
	}

	@Test
	void angelicBeamWidthGrowsOverTheIntroAndShrinksOverTheOutro() {
		Host host = Host.start();
		AngelicBeamManager.trigger(host.overworld, 0, 64, 0, 10, 2F);
		AngelicBeamClient.ClientBeam beam = clientBeam(serverBeam(host, 10).id);
		// The first argument is the partial tick: at age 0 the scale is 0, and 2.5 into the 5-tick
		// intro it is 2.5 / 5 = 0.5.
		assertEquals(0.0F, beam.scale(0.0F));
		assertEquals(0.5F, beam.scale(2.5F));
		host.tick(5);
		// After the full 5-tick intro the beam is at full width.
		assertEquals(1.0F, beam.scale(0.0F));
		// Age 5 + 11 = 16; the hold ends at 5 + 10 = 15, so the scale is 1 - 1/5 = 0.8.
		host.tick(11);
		// Age 16 is one tick into the 5-tick outro.
		assertEquals(0.8F, beam.scale(0.0F), 1.0E-6F);
	}

	@Test
	void chargedDullingUnitsAndTheirLinkReachTheClientOnTheNextScan() {
		Host host = Host.start();
		// Two dullcubes three blocks apart, summoned without AI (as NoAI does) so they stay put.
		Mob a = ThedullingModEntities.DULLCUBE.get().m_20615_(host.overworld);
		Mob b = ThedullingModEntities.DULLCUBE.get().m_20615_(host.overworld);
		a.m_6034_(10.5, -60, 0.5);
		b.m_6034_(13.5, -60, 0.5);
		a.m_21557_(true);
		b.m_21557_(true);
		host.overworld.m_7967_(a);
		host.overworld.m_7967_(b);
		DullingChargeSystem.addCharge(a);
		DullingChargeSystem.addCharge(b);
		// Fifteen ticks reach the next charge scan, which sends the state to the client.
		host.tick(15);
		assertEquals(Set.of(a.m_19879_(), b.m_19879_()), ClientChargeLightningState.chargedIds());
		// The two charged units give a single link.
		assertEquals(1, ClientChargeLightningState.links().size());
		DullingChargeSystem.removeCharge(a);
		DullingChargeSystem.removeCharge(b);
		host.tick(15);
		assertTrue(ClientChargeLightningState.chargedIds().isEmpty());
		assertTrue(ClientChargeLightningState.links().isEmpty());
	}

	@Test
	void linkedPortalsAreKnownToTheClientAfterTheSync() {
		Host host = Host.start();
		BlockPos a = new BlockPos(10, 64, 10);
		BlockPos b = new BlockPos(-20, 70, 5);
		SeamlessPortalData.get(host.server).link(host.overworld, a, b);
		SeamlessPortalNetwork.syncToAllInLevel(host.overworld);
		assertTrue(SeamlessPortalClientCache.isLinked(OVERWORLD, a));
		assertEquals(a, SeamlessPortalClientCache.getLinked(OVERWORLD, b).pos());
		// A position that was never linked must read as unlinked.
		assertFalse(SeamlessPortalClientCache.isLinked(OVERWORLD, new BlockPos(0, 64, 0)));

		SeamlessPortalData.get(host.server).unlink(host.overworld, a);
		SeamlessPortalNetwork.syncToAllInLevel(host.overworld);
		assertFalse(SeamlessPortalClientCache.isLinked(OVERWORLD, a));
	}
}
