package net.mcreator.thedulling.item;

import net.mcreator.thedulling.block.HeartOfTheDullingPortalBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Igniter of the Heart of the Dulling portal: used on a block, it lights a frame around the air
 * beside the clicked face and takes one durability.
 */
public class HeartOfTheDullingItem extends Item {

	public HeartOfTheDullingItem() {
		super(new Item.Properties().m_41497_(Rarity.COMMON).m_41503_(64));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player entity = context.m_43723_();
		// The target is the block beside the clicked face, not the clicked block.
		BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
		ItemStack itemstack = context.m_43722_();
		Level world = context.m_43725_();
		// If m_36204_ is false for that position, face and stack, FAIL returns before anything
		// changes.
		if (!entity.m_36204_(pos, context.m_43719_(), itemstack))
			return InteractionResult.FAIL;
		boolean success = false;
		// portalSpawn runs and the stack takes 1 damage only when m_46859_ holds for pos.
		// Otherwise the result is FAIL.
		if (world.m_46859_(pos)) {
			HeartOfTheDullingPortalBlock.portalSpawn(world, pos);
			itemstack.m_41622_(1, entity, c -> c.m_21190_(context.m_43724_()));
			success = true;
		}
		return success ? InteractionResult.SUCCESS : InteractionResult.FAIL;
	}
}
