/*
 * Moves a thrown trident's pickup item straight into its owner's inventory when that item carries
 * the WARP_LOYALTY enchantment, then discards the trident. Particles and a sound play at both the
 * trident and the player. tryWarpReturn acts only in a ServerLevel, and a flag in the trident's
 * persistent data stops it from acting twice on one trident. Any part of the copy that the
 * inventory does not take is dropped as an item at the player's position.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class WarpLoyaltyHooks {
	private WarpLoyaltyHooks() {
	}

	/**
	 * Persistent-data key for the one-shot flag. Once it is true, later calls for the same trident
	 * return at the check below.
	 */
	private static final String TAG_DONE = "thedulling_warp_loyalty_done";

	public static void tryWarpReturn(ThrownTrident trident, ItemStack pickupItem) {
		if (trident == null || pickupItem == null || pickupItem.m_41619_())
			return;
		if (trident.m_9236_().m_5776_())
			return;
		if (!(trident.m_9236_() instanceof ServerLevel level))
			return;

		CompoundTag tag = trident.getPersistentData();
		if (tag.m_128471_(TAG_DONE))
			return;

		// getOrDefault yields 0 when the item lacks WARP_LOYALTY, so such tridents leave through
		// the next check.
		int loyalty = EnchantmentHelper.m_44831_(pickupItem)
				.getOrDefault(ThedullingModEnchantments.WARP_LOYALTY.get(), 0);
		if (loyalty <= 0)
			return;

		// Récup du joueur depuis le propriétaire du projectile
		Entity owner = trident.m_19749_();
		if (!(owner instanceof ServerPlayer player))
			return;
		if (!player.m_6084_() || player.m_5833_())
			return;

		// The flag is set only after every check passes and before any side effect. A failed check
		// leaves it unset, so a later call can still succeed, while a repeat call after this point
		// cannot insert the item twice.
		tag.m_128379_(TAG_DONE, true);

		// FX sur le projectile
		level.m_8767_(ParticleTypes.f_123760_, trident.m_20185_(), trident.m_20186_() + 0.2,
				trident.m_20189_(), 32, 0.2, 0.2, 0.2, 0.15);
		level.m_6263_(null, trident.m_20185_(), trident.m_20186_(), trident.m_20189_(),
				SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.0f);

		// Insertion inventaire
		ItemStack toInsert = pickupItem.m_41777_();
		// A copy is inserted so that pickupItem itself is not changed. The leftover test below
		// reads the copy's state after m_36054_ has run.
		boolean inserted = player.m_150109_().m_36054_(toInsert);
		player.f_36096_.m_38946_();

		// FX joueur
		level.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1.0,
				player.m_20189_(), 32, 0.3, 0.5, 0.3, 0.15);
		level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.0f);

		// Si quelque chose reste, le poser
		if (!inserted || !toInsert.m_41619_()) {
			ItemEntity leftover = new ItemEntity(level, player.m_20185_(), player.m_20186_(),
					player.m_20189_(), toInsert);
			leftover.m_32060_();
			level.m_7967_(leftover);
		}

		// Supprimer le projectile
		trident.m_146870_();
	}
}
