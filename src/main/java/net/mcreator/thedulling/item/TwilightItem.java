package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Twilight.
 *
 * Charged like a bow:
 * - Hold for USE_TICKS to finish using it
 *
 * Eclipse-only:
 * - Only usable in the Overworld while Eclipse Mode is active
 * - When fully charged, clears Eclipse Mode (Sun returns)
 *
 * Requirement:
 * - Total dulled chunks must be below 128 (value <= 127)
 */
public class TwilightItem extends Item {
	/**
	 * Ticks the use button must be held before finishing runs; at 20 ticks per second this is 2
	 * seconds.
	 */
	private static final int USE_TICKS = 40;     // simple "charge" window
	private static final int COOLDOWN_TICKS = 20; // 1s cooldown after clearing

	/**
	 * To clear, the dulled chunk count must be below this value (i.e., value <= 127).
	 */
	private static final int CLEAR_BELOW = 128;

	public TwilightItem() {
		super(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC));
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.BOW;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return USE_TICKS;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		// Must be Overworld
		if (!level.m_46472_().equals(Level.f_46428_)) {
			// Messages are sent only on the server so the player does not see them twice.
			if (!level.f_46443_) {
				player.m_5661_(Component.m_237113_("Wrong dimension, moron.").m_130940_(ChatFormatting.RED), false);
			}
			return InteractionResultHolder.m_19098_(stack);
		}

		// Cooldown check
		if (player.m_36335_().m_41519_(this)) {
			return InteractionResultHolder.m_19098_(stack);
		}

		// Server-side gating: must be in eclipse mode to even start charging
		if (!level.f_46443_ && level instanceof ServerLevel sl) {
			DullingWorldData data = DullingWorldData.get(sl);
			if (!data.isEclipseModeActive()) {
				player.m_5661_(Component.m_237113_("There's no eclipse to reverse, moron.").m_130940_(ChatFormatting.RED), false);
				return InteractionResultHolder.m_19098_(stack);
			}
		}

		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
		// Server-only logic
		if (level.f_46443_)
			return stack;

		if (user instanceof Player player) {
			// Must be overworld
			if (!level.m_46472_().equals(Level.f_46428_)) {
				player.m_5661_(Component.m_237113_("Wrong dimension, moron.").m_130940_(ChatFormatting.RED), false);
				return stack;
			}

			// Safe to cast here because the client case has already returned.
			ServerLevel sl = (ServerLevel) level;
			DullingWorldData data = DullingWorldData.get(sl);

			// Must be in eclipse mode to clear
			if (!data.isEclipseModeActive()) {
				player.m_5661_(Component.m_237113_("There's no eclipse to reverse, moron.").m_130940_(ChatFormatting.RED), false);
				return stack;
			}

			int total = data.getTotalDullingChunks();
			// Example: a total of 130 needs 130 - 127 = 3 more chunks cleansed; a total of 128
			// needs exactly 1.
			if (total >= CLEAR_BELOW) {
				int need = total - (CLEAR_BELOW - 1);
				player.m_5661_(Component.m_237113_("The Dulling is too powerful to free the sun from its grasp.").m_130940_(ChatFormatting.RED), false);
				player.m_5661_(Component.m_237113_("Cleanse " + need + " more chunk" + (need == 1 ? "" : "s") + " to bring it below 128.").m_130940_(ChatFormatting.RED), false);
				return stack;
			}

			// Clear eclipse and set cooldown
			data.clearEclipseMode();
			// The cooldown is set only after a successful clear; failed attempts can be retried at
			// once.
			player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
		}

		return stack;
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public boolean m_5812_(ItemStack itemstack) {
		return true;
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.twilight.description_0"));
	}
}
