/*
 * On server players at each tick end, switches MoonGravityManager's moon gravity on while all four
 * armor slots hold ExoItem pieces and off otherwise. The same set also restores mana during
 * flight. An int in the player's persistent data counts consecutive airborne ticks, and every 20
 * of them adds 1 mana, capped by the MANA attribute. Breaking the set removes the counter, and any
 * tick that is not airborne sets it back to 0.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.MoonGravityManager;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.item.ExoItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ExoArmorEvents {

	/**
	 * Persistent-data key for the airborne tick counter; it is removed whenever the set is
	 * incomplete.
	 */
	private static final String AIR_MANA_TIMER_TAG = "ExoAirManaTimer";

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		if (!(event.player instanceof ServerPlayer player))
			return;

		if (player.m_9236_().m_5776_())
			return;

		CompoundTag data = player.getPersistentData();
		boolean fullSet = isWearingFullExoSet(player);

		if (!fullSet) {
			// Gravity is changed only when it differs from the wanted state, so setMoonGravity is
			// not called every tick.
			if (MoonGravityManager.hasMoonGravity(player))
				MoonGravityManager.setMoonGravity(player, false);

			data.m_128473_(AIR_MANA_TIMER_TAG);
			return;
		}

		if (!MoonGravityManager.hasMoonGravity(player))
			MoonGravityManager.setMoonGravity(player, true);

		if (isNaturallyAirborne(player)) {
			// Example: after 19 airborne ticks the stored value is 19. The 20th tick reaches 20,
			// grants 1 mana and stores 0, so grants come every 20 airborne ticks.
			int timer = data.m_128451_(AIR_MANA_TIMER_TAG) + 1;

			if (timer >= 20) {
				restoreMana(player, 1);
				timer = 0;
			}

			data.m_128405_(AIR_MANA_TIMER_TAG, timer);
		} else {
			data.m_128405_(AIR_MANA_TIMER_TAG, 0);
		}
	}

	private static void restoreMana(ServerPlayer player, int amount) {
		if (amount <= 0)
			return;

		int currentMana = ManaPlayerData.getCurrentMana(player);
		// Max mana is the MANA attribute value turned from double to int through Mth.m_14143_.
		// Example: current 9, max 10, amount 1 gives 10. At current 10 nothing is written.
		int maxMana = Mth.m_14143_((float) player.m_21133_(ThedullingModAttributes.MANA.get()));
		int newMana = Math.min(maxMana, currentMana + amount);

		if (newMana > currentMana)
			ManaPlayerData.setCurrentMana(player, newMana);
	}

	private static boolean isNaturallyAirborne(Player player) {
		// Counts as airborne only when all six checks return false; any single true result resets
		// the timer.
		return !player.m_20096_() && !player.m_20072_() && !player.m_6147_() && !player.m_20159_()
				&& !player.m_150110_().f_35935_ && !player.m_21255_();
	}

	private static boolean isWearingFullExoSet(Player player) {
		// Inventory indices 3 down to 0 are read as head, chest, legs and feet.
		ItemStack head = player.m_150109_().m_36052_(3);
		ItemStack chest = player.m_150109_().m_36052_(2);
		ItemStack legs = player.m_150109_().m_36052_(1);
		ItemStack feet = player.m_150109_().m_36052_(0);

		return head.m_41720_() instanceof ExoItem && chest.m_41720_() instanceof ExoItem
				&& legs.m_41720_() instanceof ExoItem && feet.m_41720_() instanceof ExoItem;
	}
}
