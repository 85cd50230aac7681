/*
 * Caches the player's current and maximum mana on the client, together with two animation
 * deadlines counted in GUI ticks. receive compares the new amount with the old one and opens a
 * 10-tick shake window on a drop or a 24-tick hop window on a gain. shouldShake and
 * getHoppingIndex read those windows, and reset clears everything.
 */
package net.mcreator.thedulling.client;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ManaClientData {
	private static int currentMana = 0;
	private static int maxMana = 0;
	private static int shakeUntilTick = 0;
	private static int hopUntilTick = 0;

	public static void receive(int newCurrentMana, int newMaxMana) {
		Minecraft minecraft = Minecraft.m_91087_();
		// With no GUI, deadlines are counted from 0.
		int guiTicks = minecraft.f_91065_ == null ? 0 : minecraft.f_91065_.m_93079_();
		if (newCurrentMana < currentMana) {
			shakeUntilTick = guiTicks + 10;
		} else if (newCurrentMana > currentMana) {
			hopUntilTick = guiTicks + 24;
		}
		currentMana = Math.max(0, newCurrentMana);
		maxMana = Math.max(0, newMaxMana);
	}

	public static void reset() {
		currentMana = 0;
		maxMana = 0;
		shakeUntilTick = 0;
		hopUntilTick = 0;
	}

	public static int getCurrentMana() {
		return currentMana;
	}

	public static int getMaxMana() {
		return maxMana;
	}

	public static boolean shouldShake(int guiTicks) {
		return guiTicks < shakeUntilTick;
	}

	public static int getHoppingIndex(int guiTicks) {
		int iconCount = Mth.m_14167_(maxMana / 2f);
		if (iconCount <= 0 || guiTicks >= hopUntilTick) {
			return -1;
		}
		// Each icon hops for two GUI ticks before the hop moves on, wrapping after the last. With
		// 4 icons, ticks 0 to 7 hop icons 0,0,1,1,2,2,3,3.
		return (guiTicks / 2) % iconCount;
	}
}
