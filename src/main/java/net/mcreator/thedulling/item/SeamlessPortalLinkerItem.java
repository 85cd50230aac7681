/*
 * Links two SeamlessPortalBlock positions over two clicks, keeping the first position in the held
 * stack's tag between them. The first click on a portal stores its dimension and coordinates. The
 * second either cancels (same block), fails (other dimension, or first block gone) or calls
 * SeamlessPortalData.link and then SeamlessPortalNetwork.syncToAllInLevel. Every second-click
 * outcome clears the stored keys and sends a message through m_5661_.
 */
package net.mcreator.thedulling.item;

import net.mcreator.thedulling.SeamlessPortalData;
import net.mcreator.thedulling.SeamlessPortalNetwork;
import net.mcreator.thedulling.block.SeamlessPortalBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SeamlessPortalLinkerItem extends Item {
	public SeamlessPortalLinkerItem() {
		super(new Item.Properties().m_41487_(1));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();
		// On the m_5776_ side the tag is never read or written; only the ServerLevel path below
		// touches it.
		if (level.m_5776_()) {
			return InteractionResult.SUCCESS;
		}
		if (!(level instanceof ServerLevel serverLevel)) {
			return InteractionResult.PASS;
		}
		if (!(context.m_43723_() instanceof ServerPlayer player)) {
			return InteractionResult.PASS;
		}
		BlockPos clickedPos = context.m_8083_();
		// Clicks on other blocks pass and leave any stored first portal in place.
		if (!(serverLevel.m_8055_(clickedPos).m_60734_() instanceof SeamlessPortalBlock)) {
			return InteractionResult.PASS;
		}
		ItemStack stack = context.m_43722_();
		// Pending state lives in this stack's own tag, so separate linker stacks track separate
		// pairs.
		CompoundTag tag = stack.m_41784_();
		// Whether FirstPortalX is present decides if this is a first or a second click.
		if (!tag.m_128441_("FirstPortalX")) {
			storeFirstPortal(tag, serverLevel, clickedPos);
			player.m_5661_(Component.m_237113_("Stored first portal."), true);
			return InteractionResult.CONSUME;
		}
		ResourceLocation storedDimension = ResourceLocation.m_135820_(tag.m_128461_("FirstPortalDimension"));
		// A null from m_135820_ and a different dimension both clear the stored portal and fail
		// the link.
		if (storedDimension == null || !storedDimension.equals(serverLevel.m_46472_().m_135782_())) {
			clearFirstPortal(tag);
			player.m_5661_(Component.m_237113_("Portal link failed: both portals must be in the same dimension."), true);
			return InteractionResult.CONSUME;
		}
		BlockPos firstPos = new BlockPos(tag.m_128451_("FirstPortalX"), tag.m_128451_("FirstPortalY"), tag.m_128451_("FirstPortalZ"));
		// Clicking the stored portal again cancels instead of linking a block to itself.
		if (firstPos.equals(clickedPos)) {
			clearFirstPortal(tag);
			player.m_5661_(Component.m_237113_("Portal link cancelled."), true);
			return InteractionResult.CONSUME;
		}
		// Re-checked because the first block can be replaced between the two clicks.
		if (!(serverLevel.m_8055_(firstPos).m_60734_() instanceof SeamlessPortalBlock)) {
			clearFirstPortal(tag);
			player.m_5661_(Component.m_237113_("Portal link failed: first portal no longer exists."), true);
			return InteractionResult.CONSUME;
		}
		SeamlessPortalData data = SeamlessPortalData.get(serverLevel.m_7654_());
		data.link(serverLevel, firstPos, clickedPos);
		// Sync runs after link, so the data it sends already holds the new pair.
		SeamlessPortalNetwork.syncToAllInLevel(serverLevel);
		clearFirstPortal(tag);
		player.m_5661_(Component.m_237113_("Portals linked."), true);
		return InteractionResult.CONSUME;
	}

	private static void storeFirstPortal(CompoundTag tag, ServerLevel level, BlockPos pos) {
		// The dimension is stored as a string so that m_6225_ can parse it back with m_135820_ and
		// compare it.
		tag.m_128359_("FirstPortalDimension", level.m_46472_().m_135782_().toString());
		tag.m_128405_("FirstPortalX", pos.m_123341_());
		tag.m_128405_("FirstPortalY", pos.m_123342_());
		tag.m_128405_("FirstPortalZ", pos.m_123343_());
	}

	private static void clearFirstPortal(CompoundTag tag) {
		// All four keys are removed together, which returns the stack to the first-click state.
		tag.m_128473_("FirstPortalDimension");
		tag.m_128473_("FirstPortalX");
		tag.m_128473_("FirstPortalY");
		tag.m_128473_("FirstPortalZ");
	}
}
