// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/**
 * The progress jumps straight to each set value here, whereas the game's version eases the shown
 * progress toward it over time.
 */
public class LerpingBossEvent extends BossEvent {
	protected float f_93700_;

	public LerpingBossEvent(UUID id, Component name, float progress, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay, boolean darkenScreen, boolean playBossMusic, boolean createWorldFog) {
		super(id, name, color, overlay);
		this.f_93700_ = progress;
		this.progress = progress;
		this.darkenScreen = darkenScreen;
		this.playBossMusic = playBossMusic;
		this.createWorldFog = createWorldFog;
	}

	@Override
	public void m_142711_(float progress) {
		this.f_93700_ = progress;
		super.m_142711_(progress);
	}

	@Override
	public float m_142717_() {
		return f_93700_;
	}
}
