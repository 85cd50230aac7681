/*
 * Creative-only item that, when used in the air or on a block, discards every non-player living
 * entity in the user's current ServerLevel whose attribute map has the DULL attribute. m_7203_ and
 * m_6225_ both return on the client and pass the server-side work to runDespawner. runDespawner
 * rejects non-creative players with an action-bar message, collects matches in a first pass,
 * discards them in a second pass and reports the count.
 */
package net.mcreator.thedulling.item;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class DullingDespawnerItem extends Item {

	public DullingDespawnerItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.dulling_despawner.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		// The client returns at once; the scan runs only on the server.
		if (world.f_46443_)
			return InteractionResultHolder.m_19090_(stack);

		runDespawner(world, player);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level world = context.m_43725_();
		Player player = context.m_43723_();

		if (world.f_46443_)
			return InteractionResult.SUCCESS;
		// A block use without a player returns PASS and does nothing.
		if (player == null)
			return InteractionResult.PASS;

		runDespawner(world, player);
		return InteractionResult.CONSUME;
	}

	private void runDespawner(Level world, Player player) {
		if (!(world instanceof ServerLevel))
			return;

		ServerLevel sworld = (ServerLevel) world;
		// The message is sent with true as the overlay flag, which the client shows in the action
		// bar.
		if (!player.m_150110_().f_35937_) {
			player.m_5661_(Component.m_237113_("Creative mode only."), true);
			return;
		}

		// Matches are gathered first and discarded later, so the level's entity iterable is not
		// changed while it is being walked.
		List<Entity> toDespawn = new ArrayList<>();
		for (Entity ent : sworld.m_8583_()) {
			// Entries that are null or already marked by m_213877_ are skipped.
			if (ent == null || ent.m_213877_())
				continue;
			if (ent instanceof Player)
				continue;
			if (!(ent instanceof LivingEntity))
				continue;
			LivingEntity living = (LivingEntity) ent;
			// Only attribute presence counts, not its value.
			if (living.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
				toDespawn.add(living);
		}

		for (Entity ent : toDespawn) {
			ent.m_146870_();
		}

		// The count covers this level only; for example, three matches give "Despawned 3 entities
		// with the DULL attribute.".
		player.m_5661_(Component.m_237113_("Despawned " + toDespawn.size() + " entities with the DULL attribute."), true);
	}

}
