/*
 * Single-stack item that spawns WarbleEntity. Used on a jukebox, it breaks the jukebox and spawns
 * a Warble in its place. Used on an existing Warble, it spawns a second one beside it. Both paths
 * act only on the server, consume one disc unless the player is in creative, and return success on
 * the client without doing anything there.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.entity.WarbleEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

public class LivingMusicDiscItem extends Item {
	public LivingMusicDiscItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.living_music_disc.description_0"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		Level level = ctx.m_43725_();
		BlockPos pos = ctx.m_8083_();
		BlockState state = level.m_8055_(pos);
		Block block = state.m_60734_();
		// Any other block falls back to the inherited behaviour.
		if (!(block instanceof JukeboxBlock)) {
			return super.m_6225_(ctx);
		}
		if (level.f_46443_) {
			return InteractionResult.SUCCESS;
		}
		Player player = ctx.m_43723_();
		ItemStack held = ctx.m_43722_();
		// The jukebox is destroyed with drops before the spawn, so the Warble appears in the freed
		// space.
		level.m_46961_(pos, true);
		// When there is no player, the disc is always consumed.
		if (player == null || !player.m_150110_().f_35937_) {
			held.m_41774_(1);
		}
		if (level instanceof ServerLevel serverLevel) {
			EntityType<?> type = ThedullingModEntities.WARBLE.get();
			Entity e = type.m_20615_(serverLevel);
			// If creation yields null, nothing spawns, but the disc has already been used at this
			// point.
			if (e != null) {
				// Centred on the block horizontally, 0.05 above its base, with a random yaw from 0
				// to 360 degrees.
				e.m_7678_((double) pos.m_123341_() + 0.5d, (double) pos.m_123342_() + 0.05d, (double) pos.m_123343_() + 0.5d, serverLevel.f_46441_.m_188501_() * 360.0f, 0.0f);
				serverLevel.m_7967_(e);
			}
		}
		return InteractionResult.CONSUME;
	}

	@Override
	public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
		Level level = target.m_9236_();
		if (!(target instanceof WarbleEntity)) {
			return super.m_6880_(stack, player, target, hand);
		}
		if (level.f_46443_) {
			return InteractionResult.SUCCESS;
		}
		if (!player.m_150110_().f_35937_) {
			stack.m_41774_(1);
		}
		if (level instanceof ServerLevel serverLevel) {
			EntityType<WarbleEntity> type = ThedullingModEntities.WARBLE.get();
			WarbleEntity e = type.m_20615_(serverLevel);
			if (e != null) {
				// (r - 0.5) * 0.4 spreads each axis over -0.2 to 0.2 blocks; r = 0.75 gives 0.1.
				double ox = (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4;
				double oz = (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4;
				e.m_7678_(target.m_20185_() + ox, target.m_20186_(), target.m_20189_() + oz, serverLevel.f_46441_.m_188501_() * 360.0f, 0.0f);
				serverLevel.m_7967_(e);
			}
		}
		return InteractionResult.CONSUME;
	}
}
