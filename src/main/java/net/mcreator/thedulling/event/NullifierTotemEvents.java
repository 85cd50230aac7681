/*
 * Lets a player who dies while holding a nullifier totem come back at their linked
 * NullifierHeartEntity instead of dying. On death it finds the player's heart, first by the UUID
 * stored in persistent data and then by a nearby search, and consumes one totem. It cancels the
 * death, discards the heart, restores the player with effects and teleports them to the heart's
 * position. A packet is sent to the client afterwards. If the player has no totem, the heart is
 * discarded and the stored reference cleared, so it cannot be used later.
 */
package net.mcreator.thedulling.event;

import java.util.UUID;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.entity.NullifierHeartEntity;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.network.NullifierTotemActivationS2CPacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NullifierTotemEvents {
	public static final String ACTIVE_TOTEM_HEART_TAG = "TheDullingActiveNullifierTotemHeart";

	/**
	 * HIGHEST priority lets this run and cancel the death before lower-priority death listeners.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onLivingDeath(LivingDeathEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		NullifierHeartEntity heart = findActiveTotemHeart(player);
		if (heart == null || !heart.m_6084_()) {
			return;
		}
		// A heart without a totem to back it is used up anyway.
		if (!playerHasNullifierTotem(player)) {
			heart.discardFromTotemUse();
			clearStoredHeart(player);
			return;
		}
		if (!consumeOneNullifierTotem(player)) {
			heart.discardFromTotemUse();
			clearStoredHeart(player);
			return;
		}
		// The heart's position, level and the player's rotation are read before the heart is
		// discarded, since they are needed for the teleport.
		event.setCanceled(true);
		double x = heart.m_20185_();
		double y = heart.m_20186_();
		double z = heart.m_20189_();
		ServerLevel heartLevel = (ServerLevel) heart.m_9236_();
		float yaw = player.m_146908_();
		float pitch = player.m_146909_();
		heart.discardFromTotemUse();
		clearStoredHeart(player);
		player.m_21153_(1.0F);
		player.m_20334_(0.0D, 0.0D, 0.0D);
		player.f_19789_ = 0.0F;
		player.m_252836_();
		player.m_21219_();
		// Durations are in ticks: 900 is 45 seconds, 100 is 5 seconds and 800 is 40 seconds.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0));
		// Cast assumes a heart found on the server is in a ServerLevel. Teleporting also works across
		// dimensions.
		player.m_8999_(heartLevel, x, y, z, yaw, pitch);
		player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0F, 1.0F);
		// The packet is skipped when the network channel has not been set up.
		if (DullingNetwork.CHANNEL != null) {
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> {
				return player;
			}), new NullifierTotemActivationS2CPacket());
		}
		// The inventory change from the consumed totem is sent to the client.
		player.f_36096_.m_38946_();
	}

	/**
	 * The stored UUID is cleared even when no heart is found.
	 */
	public static void discardActiveTotemHeart(ServerPlayer player) {
		NullifierHeartEntity heart = findActiveTotemHeart(player);
		if (heart != null) {
			heart.discardFromTotemUse();
		}
		clearStoredHeart(player);
	}

	/**
	 * The stored UUID is checked in all levels and must point to a totem heart owned by this
	 * player. A stale or mismatched tag is removed. The fallback search covers only the player's
	 * current level, within the bounding box grown by 80 blocks, and the first match is stored for
	 * later lookups.
	 */
	public static NullifierHeartEntity findActiveTotemHeart(ServerPlayer player) {
		CompoundTag data = player.getPersistentData();
		if (data.m_128403_("TheDullingActiveNullifierTotemHeart")) {
			Entity stored = findEntityByUUID(player, data.m_128342_("TheDullingActiveNullifierTotemHeart"));
			if (stored instanceof NullifierHeartEntity heart && heart.isTotemHeart() && heart.getTotemOwnerUUID().isPresent() && heart.getTotemOwnerUUID().get().equals(player.m_20148_())) {
				return heart;
			}
			data.m_128473_("TheDullingActiveNullifierTotemHeart");
		}
		if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
			return null;
		}
		// Fall back to searching nearby for a heart owned by this player and remember it
		for (NullifierHeartEntity heart : serverLevel.m_6443_(NullifierHeartEntity.class, player.m_20191_().m_82400_(80.0D), (h) -> {
			return h.isTotemHeart() && h.getTotemOwnerUUID().isPresent() && h.getTotemOwnerUUID().get().equals(player.m_20148_());
		})) {
			player.getPersistentData().m_128362_("TheDullingActiveNullifierTotemHeart", heart.m_20148_());
			return heart;
		}
		return null;
	}

	/**
	 * Returns the first entity with this UUID in the server's level order, or null without a
	 * server.
	 */
	private static Entity findEntityByUUID(ServerPlayer player, UUID uuid) {
		MinecraftServer server = player.m_20194_();
		if (server == null) {
			return null;
		}
		for (ServerLevel level : server.m_129785_()) {
			Entity entity = level.m_8791_(uuid);
			if (entity != null) {
				return entity;
			}
		}
		return null;
	}

	private static void clearStoredHeart(ServerPlayer player) {
		player.getPersistentData().m_128473_("TheDullingActiveNullifierTotemHeart");
	}

	/**
	 * Checks the inventory lists f_35974_ and then f_35976_, the same order
	 * consumeOneNullifierTotem uses.
	 */
	private static boolean playerHasNullifierTotem(ServerPlayer player) {
		Item totem = ThedullingModItems.NULLIFIER_TOTEM.get();
		for (ItemStack stack : player.m_150109_().f_35974_) {
			if (!stack.m_41619_() && stack.m_41720_() == totem) {
				return true;
			}
		}
		for (ItemStack stack : player.m_150109_().f_35976_) {
			if (!stack.m_41619_() && stack.m_41720_() == totem) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shrinks only the first matching stack by one and marks the inventory changed. It returns
	 * false when no totem is found, in which case the death handler discards the heart.
	 */
	private static boolean consumeOneNullifierTotem(ServerPlayer player) {
		Item totem = ThedullingModItems.NULLIFIER_TOTEM.get();
		for (ItemStack stack : player.m_150109_().f_35974_) {
			if (!stack.m_41619_() && stack.m_41720_() == totem) {
				stack.m_41774_(1);
				player.m_150109_().m_6596_();
				return true;
			}
		}
		for (ItemStack stack : player.m_150109_().f_35976_) {
			if (!stack.m_41619_() && stack.m_41720_() == totem) {
				stack.m_41774_(1);
				player.m_150109_().m_6596_();
				return true;
			}
		}
		return false;
	}
}
