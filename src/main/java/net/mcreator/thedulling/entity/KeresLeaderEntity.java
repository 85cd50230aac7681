/*
 * Adds a boss variant of KerEntity with a boss bar, a spawn cutscene, and a world-state change on
 * death. On its first server tick with a positive f_19797_, it plays a single spawn effect: a VFX
 * packet, an optional sound and a screen shake. A saved flag keeps this from replaying after
 * reload. Each tick it updates the bar with the health fraction. On death it checks the
 * DullingWorldData it fetches from the overworld and, if the spire is active, deactivates it and
 * broadcasts a warning to all players.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.network.KeresLeaderSpawnVfxS2CPacket;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class KeresLeaderEntity extends KerEntity {

	public static final String BOSS_BAR_NAME = "Keres Leader";
	private static final int SPAWN_CUTSCENE_TICKS = 50;
	private static final double SPAWN_CUTSCENE_RANGE = 80.0D;
	/**
	 * Saved and loaded with the entity, so a reloaded leader does not play its cutscene again.
	 */
	private boolean playedSpawnCutscene = false;
	private final ServerBossEvent bossInfo = new ServerBossEvent(Component.m_237113_(BOSS_BAR_NAME),
			BossEvent.BossBarColor.RED,
			BossEvent.BossBarOverlay.PROGRESS);
	public KeresLeaderEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.KERES_LEADER.get(), world);
	}

	public KeresLeaderEntity(EntityType<KeresLeaderEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 1800;
		setTexture("leaderkernewfinal");
		this.bossInfo.m_7003_(false);
		this.bossInfo.m_7006_(false);
		this.bossInfo.m_7005_(false);
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		if (!m_9236_().f_46443_) {
			// The cutscene check sits inside the non-client branch and runs once, when f_19797_ is
			// already above zero.
			if (!playedSpawnCutscene && this.f_19797_ > 0) {
				playedSpawnCutscene = true;
				playSpawnCutscene();
			}
			// Progress is current over maximum health. For example, 100 of 200 shows a half-full
			// bar.
			this.bossInfo.m_142711_(m_21223_() / m_21233_());
		}
	}

	private void playSpawnCutscene() {
		if (!(m_9236_() instanceof ServerLevel level))
			return;
		Vec3 pos = m_20182_().m_82520_(0.0D, m_20206_() * 0.5D, 0.0D);
		// Effects are centred at mid-height. The VFX packet covers 80 blocks and lasts 50 ticks,
		// and it also carries a random value from the entity's generator.
		KeresLeaderSpawnVfxS2CPacket.sendToNearby(level, pos, SPAWN_CUTSCENE_TICKS, 1.0F, this.m_217043_().m_188505_(), SPAWN_CUTSCENE_RANGE);
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "leaderspawn"));
		// The sound is looked up by registry name and skipped if it is not registered.
		if (sound != null)
			level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), 3.0F, 1.0F);
		sendSpawnShakeNearby(level, pos);
	}

	private void sendSpawnShakeNearby(ServerLevel level, Vec3 pos) {
		// Uses the same 80-block radius as SPAWN_CUTSCENE_RANGE, compared as a squared distance.
		final double rangeSqr = 80.0D * 80.0D;
		for (ServerPlayer player : level.m_6907_()) {
			if (player.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_) <= rangeSqr)
				DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ScreenShakeS2CPacket(SPAWN_CUTSCENE_TICKS, 1.25F));
		}
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128379_("PlayedSpawnCutscene", this.playedSpawnCutscene);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		this.playedSpawnCutscene = compound.m_128471_("PlayedSpawnCutscene");
	}

	@Override
	public void m_6457_(ServerPlayer player) {
		// Hands the same player to the boss bar after the superclass call.
		super.m_6457_(player);
		this.bossInfo.m_6543_(player);
	}

	@Override
	public void m_6452_(ServerPlayer player) {
		super.m_6452_(player);
		this.bossInfo.m_6539_(player);
	}

	@Override
	public void m_6593_(Component name) {
		super.m_6593_(name);
		// A null name resets the bar title to the default BOSS_BAR_NAME.
		this.bossInfo.m_6456_(name != null ? name : Component.m_237113_(BOSS_BAR_NAME));
	}

	@Override
	public void m_6667_(DamageSource source) {
		// Spire handling runs before the superclass death logic, and the bar call comes last.
		if (!m_9236_().f_46443_)
			handleSpireDefeat();
		super.m_6667_(source);
		this.bossInfo.m_7706_();
	}

	private void handleSpireDefeat() {
		if (!(m_9236_() instanceof ServerLevel level))
			return;
		if (level.m_7654_() == null)
			return;
		ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
		if (overworld == null)
			return;
		DullingWorldData data = DullingWorldData.get(overworld);
		// Deaths while the spire is inactive do nothing, so the message and revenge unlock happen
		// at most once per activation.
		if (!data.isSpireActive())
			return;
		data.deactivateSpire(overworld);
		// The revenge unlock gets the level the leader died in, while spire deactivation uses the
		// overworld.
		data.unlockKeresRevenge(level);
		Component message = Component.m_237113_("The Spire rests, but the Keres will seek revenge for your insolence.")
				.m_130938_(style -> style.m_178520_(0xFF0000));
		for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_())
			player.m_213846_(message);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.25D).m_22268_(Attributes.f_22276_, 200D).m_22268_(Attributes.f_22284_, 30D)
				.m_22268_(Attributes.f_22281_, 0D).m_22268_(Attributes.f_22277_, 48D).m_22268_(Attributes.f_22278_, 1D);
	}
}
