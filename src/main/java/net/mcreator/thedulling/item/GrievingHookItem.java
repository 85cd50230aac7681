/*
 * Fires a GrievingHookEntity when the item is used and retracts it when use ends. Use begins a
 * long held use, and on the server it looks for a hook owned by this player within 256 blocks. If
 * there is none, it checks for rope or loom ammo, spawns a hook just in front of the player's
 * chest and launches it along the look direction. Releasing the item finds that same owned hook
 * and retracts it, so the two callbacks share state only through the hook entity in the world.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.GrievingHookEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GrievingHookItem extends Item {
	public GrievingHookItem() {
		super(new Item.Properties().m_41503_(64).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.grieving_hook.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		// Use starts on both sides before any check, so a later release reaches the retract step;
		// when an owned hook already exists, nothing new spawns and the held use only leads to
		// retraction.
		player.m_6672_(hand);

		if (!world.f_46443_) {
			GrievingHookEntity hook = findOwnedHook(world, player);
			if (hook == null) {
				// Without rope or loom in the main inventory or off-hand, an action-bar message is
				// shown and the result is a failure, so no hook spawns.
				if (!player.m_7500_() && !hasAmmo(player)) {
					player.m_5810_();
					player.m_5661_(Component.m_237113_("Grieving Rope or Grieving Loom needed."), true);
					return InteractionResultHolder.m_19100_(stack);
				}

				hook = new GrievingHookEntity((EntityType<GrievingHookEntity>) ThedullingModEntities.GRIEVING_HOOK.get(), world);
				// The spawn point is raised by half the player's height and pushed 0.35 along the
				// look vector; for a 1.8-tall player looking level, that is 0.9 up and 0.35
				// forward.
				Vec3 spawn = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D).m_82549_(player.m_20154_().m_82490_(0.35D));
				Vec3 look = player.m_20154_();
				hook.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, player.m_146908_(), player.m_146909_());
				hook.initFromShooter(player, hand, look, 2.2D);
				world.m_7967_(hook);

				world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
						SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, 1.5F);
			}
		}

		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// 72000 ticks is one hour, so the use effectively lasts as long as the button is held.
		return 72000;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.NONE;
	}

	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity entityLiving, int timeCharged) {
		// Only the server retracts; a release with no hook found does nothing, and non-player
		// users are ignored.
		if (level.f_46443_)
			return;
		if (entityLiving instanceof Player player) {
			GrievingHookEntity hook = findOwnedHook(level, player);
			if (hook != null)
				hook.retractNow(false);
			return;
		}
	}

	/**
	 * Only the main inventory and off-hand lists are scanned, and a stack counts if it is
	 * non-empty and is either ammo item; nothing is consumed here.
	 */
	private static boolean hasAmmo(Player player) {
		Item rope = ThedullingModItems.GRIEVING_ROPE.get();
		Item loom = ThedullingModItems.GRIEVING_LOOM.get();

		for (ItemStack s : player.m_150109_().f_35974_) {
			if (!s.m_41619_() && (s.m_150930_(rope) || s.m_150930_(loom)))
				return true;
		}
		for (ItemStack s : player.m_150109_().f_35976_) {
			if (!s.m_41619_() && (s.m_150930_(rope) || s.m_150930_(loom)))
				return true;
		}
		return false;
	}

	private static GrievingHookEntity findOwnedHook(Level level, Player player) {
		// A hook more than 256 blocks outside the player's box is not found, so a new one may be
		// fired; if several match, the first in the returned list is used.
		AABB aabb = player.m_20191_().m_82400_(256.0D);
		java.util.List<GrievingHookEntity> hooks = level.m_6443_(GrievingHookEntity.class, aabb, h -> h.isOwnedBy(player));
		return hooks.isEmpty() ? null : hooks.get(0);
	}
}
