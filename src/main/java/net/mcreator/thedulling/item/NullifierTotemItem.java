/*
 * Summons a heart entity tied to the player by a tether effect entity. On server use, any recorded
 * earlier heart is discarded first. A standing spot is then searched near where the player looks,
 * and the heart is configured, spawned and has its id saved in the player's persistent data. A
 * tether holding both ids follows, then a 20-tick cooldown.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.entity.NullifierHeartEntity;
import net.mcreator.thedulling.entity.NullifierTetherVfxEntity;
import net.mcreator.thedulling.event.NullifierTotemEvents;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class NullifierTotemItem extends Item {
	public NullifierTotemItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
			// Runs before the new heart's id is written to the key below, so the earlier heart is
			// dealt with first.
			NullifierTotemEvents.discardActiveTotemHeart(serverPlayer);

			BlockPos spawnPos = findHeartSpawnPosition(serverLevel, serverPlayer);
			NullifierHeartEntity heart = new NullifierHeartEntity(ThedullingModEntities.NULLIFIER_HEART.get(), serverLevel);
			// Adding 0.5 to x and z centers the heart in its block; yaw copies the player and
			// pitch is 0.
			heart.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, serverPlayer.m_146908_(), 0.0F);
			heart.configureAsTotemHeart(serverPlayer);
			serverLevel.m_7967_(heart);
			serverPlayer.getPersistentData().m_128362_("TheDullingActiveNullifierTotemHeart", heart.m_20148_());

			NullifierTetherVfxEntity tether = new NullifierTetherVfxEntity(ThedullingModEntities.NULLIFIER_TETHER_VFX.get(), serverLevel);
			tether.setLinks(serverPlayer.m_20148_(), heart.m_20148_());
			// The tether starts at mid-height, e.g. feet y 64.0 plus 1.8 * 0.5 gives 64.9.
			tether.m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_() + serverPlayer.m_20206_() * 0.5D, serverPlayer.m_20189_(), serverPlayer.m_146908_(), serverPlayer.m_146909_());
			serverLevel.m_7967_(tether);

			serverPlayer.m_36335_().m_41524_(this, 20);
			return InteractionResultHolder.m_19092_(stack, false);
		}
		return InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}

	private static BlockPos findHeartSpawnPosition(ServerLevel level, ServerPlayer player) {
		Vec3 look = player.m_20154_();
		BlockPos origin = player.m_20183_();

		// Columns are taken along the look vector at steps 4 to 10 using only its x and z parts,
		// e.g. x 10.3 with look x 0.5 at step 4 gives floor(12.3) = 12.
		for (int distance = 4; distance <= 10; distance++) {
			int x = Mth.m_14107_(player.m_20185_() + look.f_82479_ * distance);
			int z = Mth.m_14107_(player.m_20189_() + look.f_82481_ * distance);

			// Scanning from 4 above the player's block down to 6 below makes the highest standable
			// spot in a column win.
			for (int dy = 4; dy >= -6; dy--) {
				BlockPos feet = new BlockPos(x, origin.m_123342_() + dy, z);
				if (isStandable(level, feet))
					return feet;
			}
		}

		// Fallback of 32 random columns at an angle in [0, 2π) and distance in [3, 8), scanned the
		// same way.
		for (int attempt = 0; attempt < 32; attempt++) {
			double angle = player.m_217043_().m_188500_() * Math.PI * 2.0D;
			double distance = 3.0D + player.m_217043_().m_188500_() * 5.0D;
			int x = origin.m_123341_() + Mth.m_14107_(Math.cos(angle) * distance);
			int z = origin.m_123343_() + Mth.m_14107_(Math.sin(angle) * distance);
			for (int dy = 4; dy >= -6; dy--) {
				BlockPos feet = new BlockPos(x, origin.m_123342_() + dy, z);
				if (isStandable(level, feet))
					return feet;
			}
		}
		// If every try fails, the player's own block is returned unchecked.
		return origin;
	}

	private static boolean isStandable(ServerLevel level, BlockPos feet) {
		BlockPos below = feet.m_7495_();
		// The block below must pass m_60783_ on its upward face, and the feet block and the one
		// above must both pass m_60795_.
		return level.m_8055_(below).m_60783_(level, below, Direction.UP) && level.m_8055_(feet).m_60795_() && level.m_8055_(feet.m_7494_()).m_60795_();
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.nullifier_totem.description_0"));
	}
}
