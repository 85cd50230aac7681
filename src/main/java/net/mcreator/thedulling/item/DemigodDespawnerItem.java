/*
 * Defines a single-stack item that removes entities of the registered type thedulling:demigod. It
 * works whether used in the air or on a block. Both use paths return early when f_46443_ is set;
 * otherwise both go through runDespawner. runDespawner requires a ServerLevel and the player's
 * f_35937_ flag, resolves the type through ForgeRegistries, and discards every matching entity
 * yielded by m_8583_. It then reports how many were removed.
 */
package net.mcreator.thedulling.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class DemigodDespawnerItem extends Item {
	private static final ResourceLocation DEMIGOD_ID = new ResourceLocation("thedulling", "demigod");

	public DemigodDespawnerItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.demigod_despawner.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (level.f_46443_)
			return InteractionResultHolder.m_19090_(stack);
		runDespawner(level, player);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();
		Player player = context.m_43723_();

		// Returns SUCCESS when f_46443_ is set and CONSUME after a run; a block use with no player
		// returns PASS and removes nothing.
		if (level.f_46443_)
			return InteractionResult.SUCCESS;
		if (player == null)
			return InteractionResult.PASS;

		runDespawner(level, player);
		return InteractionResult.CONSUME;
	}

	private void runDespawner(Level level, Player player) {
		if (!(level instanceof ServerLevel server))
			return;
		// Without the f_35937_ flag, the player only gets the "Creative mode only." message.
		if (!player.m_150110_().f_35937_) {
			player.m_5661_(Component.m_237113_("Creative mode only."), true);
			return;
		}

		EntityType<?> demigodType = ForgeRegistries.ENTITY_TYPES.getValue(DEMIGOD_ID);
		// A null type stops here with a message, before any entities are scanned.
		if (demigodType == null) {
			player.m_5661_(Component.m_237113_("Demigod entity type was not found."), true);
			return;
		}

		// Collect first, then discard, so the level's entity iterator is not modified mid-loop
		List<Entity> toRemove = new ArrayList<>();
		for (Entity entity : server.m_8583_()) {
			// Null entries and entities where m_213877_ is true are skipped, so they are neither
			// counted nor discarded.
			if (entity == null || entity.m_213877_())
				continue;
			// Compares type objects by reference against the registry result.
			if (entity.m_6095_() == demigodType)
				toRemove.add(entity);
		}

		for (Entity entity : toRemove)
			entity.m_146870_();

		// The count comes from the collected list: three matches report "Despawned 3 Demigod
		// entities.", and zero matches still send the message.
		player.m_5661_(Component.m_237113_("Despawned " + toRemove.size() + " Demigod entities."), true);
	}
}
