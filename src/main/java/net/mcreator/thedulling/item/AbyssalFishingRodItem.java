/*
 * A fishing rod that casts three hooks at once and reels them all in with one use. Each cast hook
 * carries a tag so later uses can find this player's live tagged hooks in a box grown 128 blocks
 * around the player. If any are found, the server retrieves each, sums what each retrieve returns,
 * discards the hooks and damages the rod by the total; otherwise three new hooks are spawned. The
 * rod has 192 durability, is repaired with GAZE_ROD and adds one translated tooltip line.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class AbyssalFishingRodItem extends FishingRodItem {
	/**
	 * Only hooks carrying this tag are collected for reel-in, which tells them apart from hooks
	 * cast by other rods.
	 */
	public static final String ABYSSAL_HOOK_TAG = "thedulling_abyssal_hook";

	public AbyssalFishingRodItem() {
		super(new Item.Properties().m_41503_(192));
	}

	@Override
	public boolean m_6832_(ItemStack itemstack, ItemStack repairitem) {
		return Ingredient.m_43927_(new ItemStack((ItemLike) ThedullingModItems.GAZE_ROD.get())).test(repairitem);
	}

	@Override
	public int m_6473_() {
		return 18;
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.abyssal_fishing_rod.description_0"));
	}

	private static List<FishingHook> getActiveAbyssalHooks(Level level, Player player) {
		// Hooks more than 128 blocks outside the player's box are not found and are left in the
		// world.
		AABB box = player.m_20191_().m_82400_(128);
		return level.<FishingHook>m_6443_(FishingHook.class, box,
				h -> h != null && h.m_6084_() && h.m_37168_() == player && h.m_19880_().contains(ABYSSAL_HOOK_TAG));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// The search also runs on the client, so both sides take the same branch and play the same
		// sound.
		List<FishingHook> hooks = getActiveAbyssalHooks(level, player);
		if (!hooks.isEmpty()) {
			if (!level.f_46443_) {
				int totalDamage = 0;
				// A copy is iterated so discarding hooks cannot disturb the list being walked.
				for (FishingHook hook : List.copyOf(hooks)) {
					if (hook == null || !hook.m_6084_())
						continue;
					totalDamage += hook.m_37156_(stack);
					// A hook is discarded only if it is still alive after retrieval.
					if (hook.m_6084_())
						hook.m_146870_();
				}
				if (player.f_36083_ != null)
					player.f_36083_ = null;
				// For example, hooks returning 1, 0 and 2 damage the rod by 3; a total of 0 costs
				// no durability.
				if (totalDamage > 0)
					stack.m_41622_(totalDamage, player, p -> p.m_21190_(hand));
			}
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11939_, SoundSource.NEUTRAL, 1,
					1);
			player.m_36246_(Stats.f_12982_.m_12902_(this));
			return InteractionResultHolder.m_19092_(stack, level.f_46443_);
		}
		level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11941_, SoundSource.NEUTRAL, 0.5F,
				0.9F);
		player.m_36246_(Stats.f_12982_.m_12902_(this));
		if (!level.f_46443_) {
			int luck = EnchantmentHelper.m_44904_(stack);
			int speed = EnchantmentHelper.m_44916_(stack);
			// Three hooks fanned out around the look direction.
			float[] yawOffsets = {-10.0F, 0.0F, 10.0F};
			for (float yawOff : yawOffsets) {
				FishingHook hook = new FishingHook(player, level, luck, speed);
				hook.m_20049_(ABYSSAL_HOOK_TAG);
				// Each hook is assigned in turn, so after the loop the player's field refers to
				// the last, +10 hook.
				player.f_36083_ = hook;
				// Each hook's yaw is the player's yaw plus its offset, e.g. a yaw of 90 gives
				// hooks at 80, 90 and 100.
				hook.m_37251_(player, player.m_146909_(), player.m_146908_() + yawOff, 0f, 1.5f, 1.0f);
				level.m_7967_(hook);
			}
		}
		return InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}
}
