/*
 * Keeps in-flight meteors in one static list shared by all levels, and each level's end-of-tick
 * handler advances only the meteors that belong to it. launch adds a meteor and plays a sound. On
 * each tick before the fall time the meteor draws its falling rock and a warning ring. On the tick
 * its age reaches METEOR_FALL_TICKS it is removed, explodes, shakes nearby screens and runs its
 * callback. Nothing is saved, so meteors in flight are lost when the server stops.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Meteors from the sky: a burning rock falls from high above onto a point over METEOR_FALL_TICKS ticks, a
 * warning ring marking the point, and explodes on impact (power 5, breaking blocks), shaking the screens of
 * players within 64 blocks.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class AdapticonMeteorManager {
	public static final int METEOR_FALL_TICKS = 60;
	private static final double FALL_HEIGHT = 80.0D;
	private static final float EXPLOSION_POWER = 5.0F;
	private static final double SHAKE_RANGE_SQR = 64.0D * 64.0D;
	private static final List<Meteor> METEORS = new ArrayList<>();

	private AdapticonMeteorManager() {
	}

	/**
	 * A meteor onto where the player stands now.
	 */
	public static void start(ServerLevel level, ServerPlayer player) {
		if (level == null || player == null)
			return;
		launch(level, player.m_20182_(), null);
	}

	/**
	 * A meteor onto a fixed point (the spot a Demigod marked).
	 */
	public static void startAtStain(ServerLevel level, Vec3 impactPos) {
		launch(level, impactPos, null);
	}

	/**
	 * Launches a meteor; onImpact (may be null) runs with the impact point right after the explosion.
	 */
	static void launch(ServerLevel level, Vec3 impactPos, Consumer<Vec3> onImpact) {
		if (level == null || impactPos == null)
			return;
		METEORS.add(new Meteor(level, impactPos, onImpact));
		// The launch sound plays at half the fall height, 40 blocks above the impact point.
		level.m_6263_(null, impactPos.f_82479_, impactPos.f_82480_ + FALL_HEIGHT * 0.5D, impactPos.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 6.0F, 0.5F);
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
			return;
		Iterator<Meteor> iterator = METEORS.iterator();
		while (iterator.hasNext()) {
			Meteor meteor = iterator.next();
			// Meteors of other levels wait for their own level's tick, so each advances once per
			// game tick.
			if (meteor.level != level)
				continue;
			meteor.age++;
			// Ages 1 through 59 draw the fall; age 60 removes the meteor and explodes it, three
			// seconds after launch.
			if (meteor.age < METEOR_FALL_TICKS) {
				drawFall(level, meteor);
				continue;
			}
			iterator.remove();
			impact(level, meteor);
		}
	}

	private static void drawFall(ServerLevel level, Meteor meteor) {
		// The rock drops linearly from 80 blocks up: at age 30, progress 0.5 puts it 40 blocks
		// above the impact point.
		double progress = (double) meteor.age / METEOR_FALL_TICKS;
		Vec3 at = meteor.impactPos.m_82520_(0.0D, FALL_HEIGHT * (1.0D - progress), 0.0D);
		level.m_8767_(ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_, 20, 0.8D, 0.8D, 0.8D, 0.02D);
		level.m_8767_(ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 1.5D, at.f_82481_, 10, 0.6D, 1.2D, 0.6D, 0.01D);
		// Every fourth tick a ring of 24 particles is spawned 4 blocks out from the impact point,
		// just above it.
		if (meteor.age % 4 == 0) {
			for (int i = 0; i < 24; i++) {
				double angle = Math.PI * 2.0D * i / 24;
				level.m_8767_(ParticleTypes.f_123744_, meteor.impactPos.f_82479_ + Math.cos(angle) * 4.0D, meteor.impactPos.f_82480_ + 0.1D, meteor.impactPos.f_82481_ + Math.sin(angle) * 4.0D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			}
		}
	}

	private static void impact(ServerLevel level, Meteor meteor) {
		Vec3 pos = meteor.impactPos;
		// The explosion comes first, so onImpact runs after the surroundings have been blasted.
		level.m_254849_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, EXPLOSION_POWER, Level.ExplosionInteraction.MOB);
		for (ServerPlayer player : level.m_6907_()) {
			// Only players in the meteor's level within 64 blocks get the shake packet.
			if (player.m_20182_().m_82557_(pos) <= SHAKE_RANGE_SQR)
				DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ScreenShakeS2CPacket(30, 2.0F));
		}
		if (meteor.onImpact != null)
			meteor.onImpact.accept(pos);
	}

	private static final class Meteor {
		final ServerLevel level;
		final Vec3 impactPos;
		final Consumer<Vec3> onImpact;
		int age = 0;

		Meteor(ServerLevel level, Vec3 impactPos, Consumer<Vec3> onImpact) {
			this.level = level;
			this.impactPos = impactPos;
			this.onImpact = onImpact;
		}
	}
}
