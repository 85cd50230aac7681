package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Offhand tool that, over RELOAD_TICKS ticks, loads one arrow into an unloaded crossbow in the
 * hotbar, with state kept in its own stack tag.
 */
public class CogloaderItem extends Item {
	private static final int RELOAD_TICKS = 25;

	public CogloaderItem() {
		// 100 durability; each finished reload costs 2, so about 50 reloads before it breaks.
		super(new Item.Properties().m_41503_(100).m_41497_(net.minecraft.world.item.Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.cogloader.description_0"));
	}

	/**
	 * Auto-reloads a crossbow in the hotbar while the Cogloader is in the offhand.
	 *
	 * Design:
	 *  - Each tick while the Cogloader is held, we attempt reload into a hotbar crossbow.
	 */
	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		super.m_6883_(stack, level, entity, slot, selected);

		// Only server-side does the gameplay logic.
		if (level.f_46443_)
			return;

		// Only players can use a Cogloader.
		if (!(entity instanceof Player player))
			return;

		// Only process if Cogloader is in the player's *offhand*.
		if (!player.m_21206_().equals(stack))
			return;

		// A fully worn-out Cogloader does nothing.
		if (stack.m_41773_() >= stack.m_41776_())
			return;

		CompoundTag tag = stack.m_41784_();
		// A missing slot key reads as -1, meaning idle; the ticks and mid flag default to 0 and
		// false when absent.
		int reloadSlot = tag.m_128441_("CogReloadSlot") ? tag.m_128451_("CogReloadSlot") : -1;
		int reloadTicks = tag.m_128451_("CogReloadTicks");
		boolean playedMid = tag.m_128471_("CogReloadMid");

		// Start a reload if we're not currently reloading.
		if (reloadSlot == -1) {
			// Ammo is checked before starting so no reload begins without an arrow, except in
			// creative.
			ItemStack arrowStack = findArrow(player);
			// Creative can reload without consuming.
			if (arrowStack.m_41619_() && !player.m_150110_().f_35937_)
				return;

			int selectedSlot = player.m_150109_().f_35977_;
			for (int i = 0; i < 9; i++) {
				// The selected slot is skipped so the crossbow in the main hand is never loaded
				// behind the player's back.
				if (i == selectedSlot)
					continue;

				ItemStack hotbarStack = player.m_150109_().m_8020_(i);
				if (!(hotbarStack.m_41720_() instanceof CrossbowItem))
					continue;
				// Already-charged crossbows are skipped; the first unloaded crossbow in slots 0 to
				// 8 wins.
				if (CrossbowItem.m_40932_(hotbarStack))
					continue;

				// Start reload state machine.
				tag.m_128405_("CogReloadSlot", i);
				tag.m_128405_("CogReloadTicks", 0);
				tag.m_128379_("CogReloadMid", false);

				// Sound feedback: loading start.
				level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11843_,
						SoundSource.PLAYERS, 1.0f, 1.0f);
				// Only one reload runs at a time, so the scan stops at the first match.
				break;
			}
		} else { // During reload: keep animation moving, then place the projectile.

			// Safety: only continue if slot index is still a valid hotbar slot.
			if (reloadSlot < 0 || reloadSlot > 8) {
				// Guards against a tag value edited or left outside the hotbar range 0 to 8.
				stopReload(tag);
				return;
			}

			int selectedSlot = player.m_150109_().f_35977_;
			ItemStack crossbow = player.m_150109_().m_8020_(reloadSlot);
			if (!(crossbow.m_41720_() instanceof CrossbowItem)) {
				stopReload(tag);
				return;
			}
			// Avoid reloading while actively holding that crossbow.
			if (reloadSlot == selectedSlot) {
				// Switching to the target crossbow cancels the reload instead of pausing it;
				// progress is lost.
				stopReload(tag);
				return;
			}
			// Crossbow may already have been charged some other way.
			if (CrossbowItem.m_40932_(crossbow)) {
				stopReload(tag);
				return;
			}

			// Progress is written back each tick so it survives the stack being saved between
			// ticks.
			reloadTicks++;
			tag.m_128405_("CogReloadTicks", reloadTicks);

			// Second "mid" sound halfway through the reload.
			if (!playedMid && reloadTicks >= (RELOAD_TICKS / 2)) {
				level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11842_,
						SoundSource.PLAYERS, 1.0f, 1.0f);
				tag.m_128379_("CogReloadMid", true);
			}
			if (reloadTicks >= RELOAD_TICKS) {
				boolean creative = player.m_150110_().f_35937_;
				// Ammo is searched again because the first arrow stack may have moved or been used
				// during the 25 ticks.
				ItemStack arrowStack = findArrow(player);
				if (arrowStack.m_41619_() && !creative) {
					// Ammo disappeared mid-reload.
					stopReload(tag);
					return;
				}

				// Consume one arrow (or create one in creative).
				ItemStack projectile = creative ? new ItemStack(Items.f_42412_) : arrowStack.m_41777_();
				projectile.m_41764_(1);

				if (!creative) {
					// Shrinking happens after the copy so the projectile keeps count 1 and is not
					// affected.
					arrowStack.m_41774_(1);
					if (arrowStack.m_41619_())
						player.m_150109_().m_6596_();
				}

				// Put the projectile into the crossbow's "charged" list (vanilla format).
				addChargedProjectile(crossbow, projectile);

				// Flip the vanilla "charged" flag on.
				CrossbowItem.m_40884_(crossbow, true);

				level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11841_,
						SoundSource.PLAYERS, 1.0f, 1.0f);

				// Durability: reloading costs 2 durability on the Cogloader.
				stack.m_41622_(2, player, p -> p.m_21190_(InteractionHand.OFF_HAND));

				// Resetting the state lets the next tick start a new reload for another empty
				// crossbow.
				stopReload(tag);
			}
		}
	}

	/** Finds the first arrow stack in the player's inventory. */
	private static ItemStack findArrow(Player player) {
		// Scans the whole inventory in slot order, hotbar first, so the earliest arrow slot is the
		// one used.
		for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
			ItemStack s = player.m_150109_().m_8020_(i);
			if (!s.m_41619_() && s.m_41720_() instanceof ArrowItem)
				return s;
		}
		return ItemStack.f_41583_;
	}

	/**
	 * Adds a projectile to the crossbow's "ChargedProjectiles" list.
	 * Vanilla stores either 1 arrow entry (normal) or 3 entries (multishot).
	 */
	private static void addChargedProjectile(ItemStack crossbow, ItemStack projectile) {
		// Appends to any existing list rather than replacing it, so previous entries stay.
		CompoundTag tag = crossbow.m_41784_();
		ListTag list;
		// 9 = list tag, 10 = compound tag
		if (tag.m_128425_("ChargedProjectiles", 9)) {
			list = tag.m_128437_("ChargedProjectiles", 10);
		} else {
			list = new ListTag();
		}
		CompoundTag projTag = new CompoundTag();
		projectile.m_41739_(projTag);
		list.add(projTag);
		tag.m_128365_("ChargedProjectiles", list);
	}

	/**
	 * Writes -1, 0 and false rather than removing keys, matching the idle values read at the top
	 * of the tick.
	 */
	private static void stopReload(CompoundTag tag) {
		tag.m_128405_("CogReloadSlot", -1);
		tag.m_128405_("CogReloadTicks", 0);
		tag.m_128379_("CogReloadMid", false);
	}
}
