/*
 * Provides a tool that, when used in the air or on a block, removes the Stain and Warpmind
 * entities found in the user's ServerLevel and reports how many it removed. Both use paths return
 * early on the client and hand the work to runDespawner on the server. runDespawner refuses
 * players lacking the f_35937_ ability flag.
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

public class StainDespawnerItem extends Item {

	// Stain/Warpmind entity IDs
	private static final ResourceLocation STAIN_ID = new ResourceLocation("thedulling", "stain");
	private static final ResourceLocation WARPMIND_ID = new ResourceLocation("thedulling", "warpmind");

	public StainDespawnerItem() {
		super(new Item.Properties()
			.m_41487_(1)
			.m_41497_(Rarity.COMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.stain_despawner.description_0"));
	}

    // Right-click in air
	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		// Client-side: do nothing
		if (level.f_46443_) {
			return InteractionResultHolder.m_19090_(stack);
		}

		runDespawner(level, player);
		return InteractionResultHolder.m_19096_(stack);
	}

	// Right-click on a block
	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();
		Player player = context.m_43723_();
		if (level.f_46443_) {
			// Client-side: report success, the server does the work
			return InteractionResult.SUCCESS;
		}
		// A block use can arrive with no player, and nothing is done then.
		if (player == null) {
			return InteractionResult.PASS;
		}

		runDespawner(level, player);
		return InteractionResult.CONSUME;
	}

	private void runDespawner(Level level, Player player) {
		if (level instanceof ServerLevel serverLevel) {
			if (!player.m_150110_().f_35937_) {
				player.m_5661_(Component.m_237113_("Creative mode only."), true);
				return;
			}

			// Each lookup by ID yields null when the type is absent; a single null type is
			// tolerated, since entities are then matched against the other one.
			EntityType<?> stainType = ForgeRegistries.ENTITY_TYPES.getValue(STAIN_ID);
			EntityType<?> warpmindType = ForgeRegistries.ENTITY_TYPES.getValue(WARPMIND_ID);
			if (stainType == null && warpmindType == null) {
				player.m_5661_(Component.m_237113_("Stain/Warpmind entity types were not found."), true);
				return;
			}

			// Matches are collected first and removed in a second loop, so the level's entity
			// collection is not changed while it is being iterated.
			List<Entity> toRemove = new ArrayList<>();
			for (Entity entity : serverLevel.m_8583_()) {
				// Null entries and those for which m_213877_ is true are skipped, so they are
				// neither removed again nor counted.
				if (entity == null || entity.m_213877_()) continue;
				EntityType<?> type = entity.m_6095_();
				if (type == stainType || type == warpmindType) {
					toRemove.add(entity);
				}
			}

			for (Entity entity : toRemove) {
				entity.m_146870_();
			}

			// The count is the number of matches found, so three stains and one warpmind give
			// "Despawned 4 Stain/Warpmind entities."
			player.m_5661_(Component.m_237113_("Despawned " + toRemove.size() + " Stain/Warpmind entities."), true);
		}
	}
}
