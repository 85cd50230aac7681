package net.mcreator.thedulling.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Sword whose use starts a leap; TreacheryEvents lands it with an explosion and keeps explosion
 * damage off the player holding it.
 */
public class TreacheryItem extends SwordItem {
	/**
	 * 60 ticks is three seconds at 20 ticks per second. It is set on the server after each leap.
	 */
	private static final int LEAP_COOLDOWN_TICKS = 60;

	public TreacheryItem() {
		super(new Tier() {
			public int m_6609_() {
				return 1800;
			}

			public float m_6624_() {
				return 4f;
			}

			public float m_6631_() {
				return 5f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 15;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_151265_();
			}
		}, 3, -2.6f, new Item.Properties());
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// A use during the cooldown returns early, leaving the leap flags and velocity untouched.
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(stack);
		// Flags, velocity and cooldown are written on the server side alone, so the client never
		// starts a leap by itself.
		if (!level.m_5776_()) {
			// The flags are the ones TreacheryEvents reads: active, the start tick for its
			// failsafe, and left-ground cleared so landing needs an airborne tick first.
			CompoundTag nbt = player.getPersistentData();
			nbt.m_128379_("thedulling_treachery_leap_active", true);
			nbt.m_128356_("thedulling_treachery_leap_start_tick", level.m_46467_());
			nbt.m_128379_("thedulling_treachery_leap_left_ground", false);
			Vec3 look = player.m_20154_();
			// Horizontal speed follows look scaled by 1.2, while the middle component is fixed at
			// 1.0 whatever the pitch. Looking along +x gives (1.2, 1.0, 0).
			player.m_20334_(look.f_82479_ * 1.2, 1.0, look.f_82481_ * 1.2);
			player.f_19864_ = true;
			player.m_36335_().m_41524_(this, LEAP_COOLDOWN_TICKS);
		}
		return InteractionResultHolder.m_19092_(stack, level.m_5776_());
	}
}
