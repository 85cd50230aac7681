/*
 * Holds the cold bar values as static client state. set stores a bounded value and records both
 * the previous value and the game time of the change, and ColdBarOverlay reads all four values
 * through the getters.
 */
package net.mcreator.thedulling.client;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * 冷暖条客户端状态（由服务端同步）。
 */
public final class ColdBarClientState {

    private ColdBarClientState() {
    }

    // 默认给一个合法值（20/20）；服务端同步后会被真实值覆盖。
    private static int cold = 20;
    private static int maxCold = 20;
    /**
     * Starts equal to cold, so no drop shows before the first real change.
     */
    private static int lastCold = cold;
    private static long lastChangeGameTime = 0L;

    public static int getCold() {
        return cold;
    }

    public static int getMaxCold() {
        return maxCold;
    }

    /**
     * 上一次 cold 值（用于判断当前 cold 是否比上一次更低，从而展示掉血抖动）。
     */
    public static int getLastCold() {
        return lastCold;
    }

    /**
     * cold 最近一次变化时的 gameTime，用于在变化后短时间内显示冷暖条。
     */
    public static long getLastChangeGameTime() {
        return lastChangeGameTime;
    }

    public static void set(int newCold, int newMax) {
        // Forces max to at least 1, so the overlay's division by max never divides by zero.
        newMax = Math.max(1, newMax);
        newCold = Mth.m_14045_(newCold, 0, newMax);
        // An update that repeats the stored values changes nothing. lastCold and the change time
        // therefore keep pointing at the last real change.
        if (newCold != cold || newMax != maxCold) {
            lastCold = cold;
            cold = newCold;
            maxCold = newMax;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null) {
                // 用客户端本地 level 的 gameTime
                lastChangeGameTime = mc.f_91073_.m_46467_();
            } else {
                // 兜底：按 50ms 一个 tick 估算
                lastChangeGameTime = System.currentTimeMillis() / 50L;
            }
        }
    }
}
