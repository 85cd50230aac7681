/*
 * Food item that permanently grants a player 4 extra mana once per player. m_7203_ checks
 * ManaPlayerData.hasConsumedEmeraldApple before letting the normal use begin, and m_5922_ checks
 * the same flag again when eating finishes, then marks it, adds the mana, refills and syncs. The
 * server does all changes to mana data and all messages.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.ManaPlayerData;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class EmeraldAppleItem extends Item {

	public EmeraldAppleItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)
				.m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.3f).m_38765_().m_38767_()));
	}

	@Override
	@OnlyIn(Dist.CLIENT)
	public boolean m_5812_(ItemStack itemstack) {
		// Returns true for every stack, on the client only.
		return true;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// A player who has already eaten one gets a message on the server, and the use never
		// starts.
		if (ManaPlayerData.hasConsumedEmeraldApple(player)) {
			if (!world.m_5776_()) {
				player.m_5661_(Component.m_237115_("item.thedulling.emerald_apple.already_used"), true);
			}
			return InteractionResultHolder.m_19100_(stack);
		}
		return super.m_7203_(world, player, hand);
	}

	@Override
	public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
		// Super runs first, so the normal food result happens even when no mana is granted.
		ItemStack result = super.m_5922_(itemstack, world, entity);
		// Checked again here because nothing stops the flag from changing between the start of use
		// and its end.
		if (!world.m_5776_() && entity instanceof ServerPlayer player && !ManaPlayerData.hasConsumedEmeraldApple(player)) {
			// The flag is set before the mana grant, and sync comes last so that the client
			// receives the finished state.
			ManaPlayerData.markConsumedEmeraldApple(player);
			ManaPlayerData.addPermanentMana(player, 4);
			ManaPlayerData.refillToFull(player);
			ManaPlayerData.sync(player);
		}
		return result;
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.emerald_apple.description_0"));
	}
}
