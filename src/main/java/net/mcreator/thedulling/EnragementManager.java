package net.mcreator.thedulling;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Enragement of a mob (spread along charge links, by the Mockery's frenzy, by the Firstborn): a server-side
 * state that lasts a number of ticks, kept as the game time it ends at in the mob's persistent data. A start, a
 * stop and its end (time run out, or the mob dead) are sent to the players tracking the mob (EnragementClient).
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EnragementManager {
	/**
	 * The end game time is kept in persistent data, which is saved with the entity, so enragement
	 * outlasts a reload.
	 */
	private static final String ENRAGED_UNTIL_TAG = "thedulling_enraged_until";
	/**
	 * A plain start lasts 300 ticks (15 seconds).
	 */
	public static final int DEFAULT_DURATION_TICKS = 300;

	private EnragementManager() {
	}

	public static void start(LivingEntity entity) {
		start(entity, DEFAULT_DURATION_TICKS);
	}

	/**
	 * Enrages for exactly durationTicks from now; a later start overwrites the remaining time.
	 */
	public static void start(LivingEntity entity, int durationTicks) {
		if (!canHold(entity) || durationTicks <= 0)
			return;
		// Stores an absolute end time: at game time 1000 with 300 ticks it ends at 1300.
		entity.getPersistentData().m_128356_(ENRAGED_UNTIL_TAG, entity.m_9236_().m_46467_() + durationTicks);
		sync(entity, true);
	}

	public static void stop(LivingEntity entity) {
		if (entity == null)
			return;
		entity.getPersistentData().m_128473_(ENRAGED_UNTIL_TAG);
		// The tag is cleared on either side, but only the server sends the stop to players.
		if (!entity.m_9236_().f_46443_)
			sync(entity, false);
	}

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity entity = event.getEntity();
		// Checked for every living entity each tick. Once the time is up or the mob has died, the
		// tag is cleared and the stop is synced once.
		if (!entity.m_9236_().f_46443_ && entity.getPersistentData().m_128441_(ENRAGED_UNTIL_TAG) && !isEnraged(entity))
			stop(entity);
	}

	private static void sync(LivingEntity entity, boolean enraged) {
		DullingNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), new EnragementSyncS2CPacket(entity.m_19879_(), enraged));
	}

	/**
	 * The -1 from getRemainingTicks also counts as not enraged.
	 */
	public static boolean isEnraged(LivingEntity entity) {
		return getRemainingTicks(entity) > 0;
	}

	/**
	 * Ticks of enragement left, 0 when calm; -1 when the entity cannot be enraged (none, dead, or on the
	 * client).
	 */
	public static int getRemainingTicks(LivingEntity entity) {
		if (!canHold(entity))
			return -1;
		// A missing tag reads as 0, which gives a negative remainder and so 0.
		long until = entity.getPersistentData().m_128454_(ENRAGED_UNTIL_TAG);
		long remaining = until - entity.m_9236_().m_46467_();
		// Clamped so a very distant end time does not overflow the int.
		return remaining <= 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, remaining);
	}

	private static boolean canHold(LivingEntity entity) {
		return entity != null && entity.m_6084_() && !entity.m_9236_().f_46443_;
	}
}
