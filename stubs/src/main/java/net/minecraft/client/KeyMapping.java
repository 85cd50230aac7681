// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client;

public class KeyMapping {
	private final String name;
	private final int defaultKey;
	private final String category;
	private boolean isDown;
	private int clickCount;

	public KeyMapping(String name, int defaultKey, String category) {
		this.name = name;
		this.defaultKey = defaultKey;
		this.category = category;
	}

	public String m_90860_() {
		return name;
	}

	public String m_90858_() {
		return category;
	}

	public int getDefaultKey() {
		return defaultKey;
	}

	public boolean m_90857_() {
		return isDown;
	}

	public boolean isDown() {
		return isDown;
	}

	public void m_7249_(boolean down) {
		// Each press also counts a click here, while Minecraft's setDown only sets the state.
		if (down && !isDown)
			clickCount++;
		isDown = down;
	}

	public void setDown(boolean down) {
		m_7249_(down);
	}

	public boolean m_90859_() {
		if (clickCount == 0)
			return false;
		clickCount--;
		return true;
	}

	public boolean consumeClick() {
		return m_90859_();
	}
}
