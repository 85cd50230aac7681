// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
	private final UUID id;
	protected Component name;
	protected float progress;
	protected BossBarColor color;
	protected BossBarOverlay overlay;
	protected boolean darkenScreen;
	protected boolean playBossMusic;
	protected boolean createWorldFog;

	public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
		this.id = id;
		this.name = name;
		this.color = color;
		this.overlay = overlay;
		this.progress = 1.0F;
	}

	public UUID getId() {
		return id;
	}

	public UUID m_18860_() {
		return id;
	}

	public Component getName() {
		return name;
	}

	public Component m_18861_() {
		return name;
	}

	public void setName(Component name) {
		this.name = name;
	}

	public void m_6456_(Component name) {
		setName(name);
	}

	public float getProgress() {
		return progress;
	}

	public float m_142717_() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void m_142711_(float progress) {
		setProgress(progress);
	}

	public BossBarColor getColor() {
		return color;
	}

	public BossBarColor m_18862_() {
		return color;
	}

	public void setColor(BossBarColor color) {
		this.color = color;
	}

	public void m_6451_(BossBarColor color) {
		setColor(color);
	}

	public BossBarOverlay getOverlay() {
		return overlay;
	}

	public BossBarOverlay m_18863_() {
		return overlay;
	}

	public void setOverlay(BossBarOverlay overlay) {
		this.overlay = overlay;
	}

	public void m_5648_(BossBarOverlay overlay) {
		setOverlay(overlay);
	}

	public boolean shouldDarkenScreen() {
		return darkenScreen;
	}

	public boolean m_18864_() {
		return darkenScreen;
	}

	public BossEvent setDarkenScreen(boolean v) {
		this.darkenScreen = v;
		return this;
	}

	public BossEvent m_7003_(boolean v) {
		return setDarkenScreen(v);
	}

	public boolean shouldPlayBossMusic() {
		return playBossMusic;
	}

	public boolean m_18865_() {
		return playBossMusic;
	}

	public BossEvent setPlayBossMusic(boolean v) {
		this.playBossMusic = v;
		return this;
	}

	public BossEvent m_7005_(boolean v) {
		return setPlayBossMusic(v);
	}

	public boolean shouldCreateWorldFog() {
		return createWorldFog;
	}

	public boolean m_18866_() {
		return createWorldFog;
	}

	public BossEvent setCreateWorldFog(boolean v) {
		this.createWorldFog = v;
		return this;
	}

	public BossEvent m_7006_(boolean v) {
		return setCreateWorldFog(v);
	}

	public enum BossBarColor {
		PINK("pink"), BLUE("blue"), RED("red"), GREEN("green"), YELLOW("yellow"), PURPLE("purple"), WHITE("white");

		private final String name;

		BossBarColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public enum BossBarOverlay {
		PROGRESS("progress"), NOTCHED_6("notched_6"), NOTCHED_10("notched_10"), NOTCHED_12("notched_12"), NOTCHED_20("notched_20");

		private final String name;

		BossBarOverlay(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
