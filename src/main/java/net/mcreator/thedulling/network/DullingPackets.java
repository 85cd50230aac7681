/*
 * On mod setup, commonSetup hands register to the main thread, and register wires each packet
 * class's writer, reader and handler into two channels. The first goes through
 * ThedullingMod.addNetworkMessage; the second goes directly on DullingNetwork.CHANNEL with indexes
 * from the static counter. The packet classes use three naming styles: encode/decode/handle,
 * buffer/new/handler and toBytes/new/handle. Where the reader is ::new, a constructor taking the
 * buffer does the decoding. Two calls hand registration off to WandofAbductionItem and
 * ShockwavePackets instead.
 */
package net.mcreator.thedulling.network;

import net.mcreator.thedulling.AdapticonBossBarStateS2CPacket;
import net.mcreator.thedulling.AdapticonDeathAttackStartS2CPacket;
import net.mcreator.thedulling.AngelicBeamPackets;
import net.mcreator.thedulling.BloodRainManager;
import net.mcreator.thedulling.ChargeLightningStateS2CPacket;
import net.mcreator.thedulling.ColdSyncS2CPacket;
import net.mcreator.thedulling.DefenseWaveStartS2CPacket;
import net.mcreator.thedulling.DullingFogS2CPacket;
import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.EclipseSunOverlay;
import net.mcreator.thedulling.EnragementSyncS2CPacket;
import net.mcreator.thedulling.FirstbornBeaconS2CPacket;
import net.mcreator.thedulling.FirstbornSpawnWindS2CPacket;
import net.mcreator.thedulling.FirstbornVortexTendrilS2CPacket;
import net.mcreator.thedulling.HolyVassalGlyphS2CPacket;
import net.mcreator.thedulling.ManaSyncS2CPacket;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.ScreenShakeStopS2CPacket;
import net.mcreator.thedulling.ShockwavePackets;
import net.mcreator.thedulling.SpawnPhaseBlinkVfxS2CPacket;
import net.mcreator.thedulling.ThedullingMod;
import net.mcreator.thedulling.TimeReverseSyncS2CPacket;
import net.mcreator.thedulling.UniverseBeamS2CPacket;
import net.mcreator.thedulling.WandOfBuildingConfirmMessage;
import net.mcreator.thedulling.item.WandofAbductionItem;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Registers every message of the two main channels in one place during common setup. Message ids
 * follow the order of these calls, so client and server register the same messages in the same
 * order; a new message goes at the end of its channel's list.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DullingPackets {
	/**
	 * Next index for DullingNetwork.CHANNEL. Each id++ passes the current value and then adds one,
	 * so the first message gets 0 and the last gets 46, leaving id at 47. It is private and never
	 * reset, so running register a second time would continue numbering at 47.
	 */
	private static int id = 0;

	/**
	 * The MOD bus named in the class annotation is where Forge posts FMLCommonSetupEvent during
	 * loading, on both client and server, so this runs on each side.
	 */
	@SubscribeEvent
	public static void commonSetup(FMLCommonSetupEvent event) {
		// Queued so registration runs on the main thread after parallel setup, like the grieving
		// hook channel's.
		event.enqueueWork(DullingPackets::register);
	}

	/**
	 * Runs straight through with no branches, so the sequence of these calls is fixed, which is
	 * what keeps both sides' ids in step.
	 */
	public static void register() {
		// ThedullingMod.PACKET_HANDLER
		ThedullingMod.addNetworkMessage(AngelicBeamPackets.SpawnMessage.class, AngelicBeamPackets.SpawnMessage::buffer, AngelicBeamPackets.SpawnMessage::new, AngelicBeamPackets.SpawnMessage::handler);
		// ::new as the reader means RemoveMessage reads itself in a constructor that takes the
		// buffer, as SpawnMessage does above.
		ThedullingMod.addNetworkMessage(AngelicBeamPackets.RemoveMessage.class, AngelicBeamPackets.RemoveMessage::buffer, AngelicBeamPackets.RemoveMessage::new, AngelicBeamPackets.RemoveMessage::handler);
		// EclipseSunOverlay's two nested messages follow the encode/decode/handle style, unlike
		// the beam pair above.
		ThedullingMod.addNetworkMessage(EclipseSunOverlay.EclipseSyncMessage.class, EclipseSunOverlay.EclipseSyncMessage::encode, EclipseSunOverlay.EclipseSyncMessage::decode, EclipseSunOverlay.EclipseSyncMessage::handle);
		ThedullingMod.addNetworkMessage(EclipseSunOverlay.DarkSkySyncMessage.class, EclipseSunOverlay.DarkSkySyncMessage::encode, EclipseSunOverlay.DarkSkySyncMessage::decode, EclipseSunOverlay.DarkSkySyncMessage::handle);
		// Called at this point in the sequence, so anything it registers falls between the eclipse
		// messages and ClimateSyncPacket.
		WandofAbductionItem.registerNetwork();
		// ClimateSyncPacket and EnchantedSyncS2CPacket carry no import, so Java resolves them to
		// this package, net.mcreator.thedulling.network.
		ThedullingMod.addNetworkMessage(ClimateSyncPacket.class, ClimateSyncPacket::encode, ClimateSyncPacket::decode, ClimateSyncPacket::handle);
		ThedullingMod.addNetworkMessage(EnchantedSyncS2CPacket.class, EnchantedSyncS2CPacket::encode, EnchantedSyncS2CPacket::decode, EnchantedSyncS2CPacket::handle);
		// ScreenShakeS2CPacket is registered here and again on DullingNetwork.CHANNEL below; each
		// channel keeps its own ids, so the class can be sent over either one.
		ThedullingMod.addNetworkMessage(ScreenShakeS2CPacket.class, ScreenShakeS2CPacket::encode, ScreenShakeS2CPacket::decode, ScreenShakeS2CPacket::handle);
		ThedullingMod.addNetworkMessage(ScreenShakeStopS2CPacket.class, ScreenShakeStopS2CPacket::encode, ScreenShakeStopS2CPacket::decode, ScreenShakeStopS2CPacket::handle);

		// DullingNetwork.CHANNEL
		DullingNetwork.CHANNEL.registerMessage(id++, AdapticonBeaconS2CPacket.class, AdapticonBeaconS2CPacket::encode, AdapticonBeaconS2CPacket::decode, AdapticonBeaconS2CPacket::handle);
		// Gets id 1, after AdapticonBeaconS2CPacket at 0; as the toBytes/new pair shows, its
		// reader is a constructor.
		DullingNetwork.CHANNEL.registerMessage(id++, AdapticonBossHudS2CPacket.class, AdapticonBossHudS2CPacket::toBytes, AdapticonBossHudS2CPacket::new, AdapticonBossHudS2CPacket::handle);
		// AdapticonBossBarStateS2CPacket is imported from net.mcreator.thedulling, while names
		// without an import, such as AdapticonBossHudS2CPacket, come from this package.
		DullingNetwork.CHANNEL.registerMessage(id++, AdapticonBossBarStateS2CPacket.class, AdapticonBossBarStateS2CPacket::toBytes, AdapticonBossBarStateS2CPacket::new, AdapticonBossBarStateS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, AdapticonDeathAttackStartS2CPacket.class, AdapticonDeathAttackStartS2CPacket::encode, AdapticonDeathAttackStartS2CPacket::decode, AdapticonDeathAttackStartS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, ApocalypseBeamPackets.StartMessage.class, ApocalypseBeamPackets.StartMessage::encode, ApocalypseBeamPackets.StartMessage::decode, ApocalypseBeamPackets.StartMessage::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, ChaosBeamStartS2CPacket.class, ChaosBeamStartS2CPacket::encode, ChaosBeamStartS2CPacket::decode, ChaosBeamStartS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, ChaosBeamStopS2CPacket.class, ChaosBeamStopS2CPacket::encode, ChaosBeamStopS2CPacket::decode, ChaosBeamStopS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, ChargeLightningStateS2CPacket.class, ChargeLightningStateS2CPacket::encode, ChargeLightningStateS2CPacket::decode, ChargeLightningStateS2CPacket::handle);
		// ChronomancerVfxS2CPacket sits at id 8; its encode and decode must keep the field order
		// they share.
		DullingNetwork.CHANNEL.registerMessage(id++, ChronomancerVfxS2CPacket.class, ChronomancerVfxS2CPacket::encode, ChronomancerVfxS2CPacket::decode, ChronomancerVfxS2CPacket::handle);
		// ColdSyncS2CPacket comes from net.mcreator.thedulling by import and takes id 9.
		DullingNetwork.CHANNEL.registerMessage(id++, ColdSyncS2CPacket.class, ColdSyncS2CPacket::encode, ColdSyncS2CPacket::decode, ColdSyncS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, ConvictionChainsStartS2CPacket.class, ConvictionChainsStartS2CPacket::encode, ConvictionChainsStartS2CPacket::decode, ConvictionChainsStartS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, ConvictionChainsStopS2CPacket.class, ConvictionChainsStopS2CPacket::encode, ConvictionChainsStopS2CPacket::decode, ConvictionChainsStopS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, CurseBeamVfxS2CPacket.class, CurseBeamVfxS2CPacket::encode, CurseBeamVfxS2CPacket::decode, CurseBeamVfxS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, CurseChargeVfxS2CPacket.class, CurseChargeVfxS2CPacket::encode, CurseChargeVfxS2CPacket::decode, CurseChargeVfxS2CPacket::handle);
		// DarkEnergyAttackPackets' Sync and Remove take ids 14 and 15, adjacent like the death
		// beam pair.
		DullingNetwork.CHANNEL.registerMessage(id++, DarkEnergyAttackPackets.SyncMessage.class, DarkEnergyAttackPackets.SyncMessage::encode, DarkEnergyAttackPackets.SyncMessage::decode, DarkEnergyAttackPackets.SyncMessage::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, DarkEnergyAttackPackets.RemoveMessage.class, DarkEnergyAttackPackets.RemoveMessage::encode, DarkEnergyAttackPackets.RemoveMessage::decode, DarkEnergyAttackPackets.RemoveMessage::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, DaySpeedSyncS2CPacket.class, DaySpeedSyncS2CPacket::buffer, DaySpeedSyncS2CPacket::new, DaySpeedSyncS2CPacket::handler);
		// The death beam's sync and remove take ids 17 and 18, so moving either line changes their
		// ids and those of every message after them.
		DullingNetwork.CHANNEL.registerMessage(id++, DeathBeamPackets.SyncMessage.class, DeathBeamPackets.SyncMessage::encode, DeathBeamPackets.SyncMessage::decode, DeathBeamPackets.SyncMessage::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, DeathBeamPackets.RemoveMessage.class, DeathBeamPackets.RemoveMessage::encode, DeathBeamPackets.RemoveMessage::decode, DeathBeamPackets.RemoveMessage::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, DefenseWaveStartS2CPacket.class, DefenseWaveStartS2CPacket::toBytes, DefenseWaveStartS2CPacket::new, DefenseWaveStartS2CPacket::handle);
		// DullingFogPacket and DullingFogS2CPacket are separate classes from different packages,
		// the second one imported, and they take ids 20 and 21.
		DullingNetwork.CHANNEL.registerMessage(id++, DullingFogPacket.class, DullingFogPacket::encode, DullingFogPacket::decode, DullingFogPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, DullingFogS2CPacket.class, DullingFogS2CPacket::encode, DullingFogS2CPacket::decode, DullingFogS2CPacket::handle);
		// Uses the buffer/new/handler style, so the decoder here is
		// EndingBeamPackets.SyncMessage's buffer-taking constructor.
		DullingNetwork.CHANNEL.registerMessage(id++, EndingBeamPackets.SyncMessage.class, EndingBeamPackets.SyncMessage::buffer, EndingBeamPackets.SyncMessage::new, EndingBeamPackets.SyncMessage::handler);
		DullingNetwork.CHANNEL.registerMessage(id++, FirstbornBeaconS2CPacket.class, FirstbornBeaconS2CPacket::encode, FirstbornBeaconS2CPacket::decode, FirstbornBeaconS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, FirstbornSpawnWindS2CPacket.class, FirstbornSpawnWindS2CPacket::encode, FirstbornSpawnWindS2CPacket::decode, FirstbornSpawnWindS2CPacket::handle);
		// The three Firstborn messages take ids 23, 24 and 25 in a row.
		DullingNetwork.CHANNEL.registerMessage(id++, FirstbornVortexTendrilS2CPacket.class, FirstbornVortexTendrilS2CPacket::encode, FirstbornVortexTendrilS2CPacket::decode, FirstbornVortexTendrilS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, HolyVassalGlyphS2CPacket.class, HolyVassalGlyphS2CPacket::encode, HolyVassalGlyphS2CPacket::decode, HolyVassalGlyphS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, KerAttackVfxS2CPacket.class, KerAttackVfxS2CPacket::encode, KerAttackVfxS2CPacket::decode, KerAttackVfxS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, KeresLeaderSpawnVfxS2CPacket.class, KeresLeaderSpawnVfxS2CPacket::encode, KeresLeaderSpawnVfxS2CPacket::decode, KeresLeaderSpawnVfxS2CPacket::handle);
		// Id 29; like the other toBytes/new entries, ManaSyncS2CPacket decodes in its constructor.
		DullingNetwork.CHANNEL.registerMessage(id++, ManaSyncS2CPacket.class, ManaSyncS2CPacket::toBytes, ManaSyncS2CPacket::new, ManaSyncS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, NullifierTotemActivationS2CPacket.class, NullifierTotemActivationS2CPacket::encode, NullifierTotemActivationS2CPacket::decode, NullifierTotemActivationS2CPacket::handle);
		// Second registration of ScreenShakeS2CPacket, here with id 31; a sender has to pick the
		// channel whose table the receiver will use.
		DullingNetwork.CHANNEL.registerMessage(id++, ScreenShakeS2CPacket.class, ScreenShakeS2CPacket::encode, ScreenShakeS2CPacket::decode, ScreenShakeS2CPacket::handle);
		// Passes 32 and advances id by one, so SpawnColossusLaserS2CPacket gets 33 whatever
		// ShockwavePackets.register does with the number.
		ShockwavePackets.register(id++);
		DullingNetwork.CHANNEL.registerMessage(id++, SpawnColossusLaserS2CPacket.class, SpawnColossusLaserS2CPacket::encode, SpawnColossusLaserS2CPacket::decode, SpawnColossusLaserS2CPacket::handle);
		// This and the next two spawn packets, ids 34 to 36, all decode through a buffer-taking
		// constructor.
		DullingNetwork.CHANNEL.registerMessage(id++, SpawnCrossBeamS2CPacket.class, SpawnCrossBeamS2CPacket::buffer, SpawnCrossBeamS2CPacket::new, SpawnCrossBeamS2CPacket::handler);
		DullingNetwork.CHANNEL.registerMessage(id++, SpawnDeathstormS2CPacket.class, SpawnDeathstormS2CPacket::buffer, SpawnDeathstormS2CPacket::new, SpawnDeathstormS2CPacket::handler);
		DullingNetwork.CHANNEL.registerMessage(id++, SpawnLaserWallS2CPacket.class, SpawnLaserWallS2CPacket::buffer, SpawnLaserWallS2CPacket::new, SpawnLaserWallS2CPacket::handler);
		DullingNetwork.CHANNEL.registerMessage(id++, SpawnPhaseBlinkVfxS2CPacket.class, SpawnPhaseBlinkVfxS2CPacket::encode, SpawnPhaseBlinkVfxS2CPacket::decode, SpawnPhaseBlinkVfxS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, SpireBeaconS2CPacket.class, SpireBeaconS2CPacket::encode, SpireBeaconS2CPacket::decode, SpireBeaconS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, StatueSyncS2CPacket.class, StatueSyncS2CPacket::encode, StatueSyncS2CPacket::decode, StatueSyncS2CPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, TimeReverseSyncS2CPacket.class, TimeReverseSyncS2CPacket::encode, TimeReverseSyncS2CPacket::decode, TimeReverseSyncS2CPacket::handle);
		// Registered with no direction argument, like every line here, so the channel puts no
		// limit on which side sends UltimatePowerCastC2SPacket.
		DullingNetwork.CHANNEL.registerMessage(id++, UltimatePowerCastC2SPacket.class, UltimatePowerCastC2SPacket::encode, UltimatePowerCastC2SPacket::decode, UltimatePowerCastC2SPacket::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, UniverseBeamS2CPacket.class, UniverseBeamS2CPacket::encode, UniverseBeamS2CPacket::decode, UniverseBeamS2CPacket::handle);
		// WandOfBuildingConfirmMessage is imported from net.mcreator.thedulling, uses
		// buffer/new/handler and gets id 43.
		DullingNetwork.CHANNEL.registerMessage(id++, WandOfBuildingConfirmMessage.class, WandOfBuildingConfirmMessage::buffer, WandOfBuildingConfirmMessage::new, WandOfBuildingConfirmMessage::handler);
		DullingNetwork.CHANNEL.registerMessage(id++, WorldBreakerVfxS2CPacket.class, WorldBreakerVfxS2CPacket::encode, WorldBreakerVfxS2CPacket::decode, WorldBreakerVfxS2CPacket::handle);
		// BloodRainManager.SyncMessage and EnragementSyncS2CPacket take ids 45 and 46, the last
		// two, so adding after them leaves every existing id unchanged.
		DullingNetwork.CHANNEL.registerMessage(id++, BloodRainManager.SyncMessage.class, BloodRainManager.SyncMessage::encode, BloodRainManager.SyncMessage::decode, BloodRainManager.SyncMessage::handle);
		DullingNetwork.CHANNEL.registerMessage(id++, EnragementSyncS2CPacket.class, EnragementSyncS2CPacket::encode, EnragementSyncS2CPacket::decode, EnragementSyncS2CPacket::handle);
	}
}
