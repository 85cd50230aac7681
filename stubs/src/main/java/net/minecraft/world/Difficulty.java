// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

public enum Difficulty implements StringRepresentable {
	PEACEFUL(0, "peaceful"), EASY(1, "easy"), NORMAL(2, "normal"), HARD(3, "hard");

	private final int id;
	private final String key;

	Difficulty(int id, String key) {
		this.id = id;
		this.key = key;
	}

	public int getId() {
		return id;
	}

	public int m_19028_() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String m_19036_() {
		return key;
	}

	public Component getDisplayName() {
		return Component.m_237115_("options.difficulty." + key);
	}

	public static Difficulty byId(int id) {
		return values()[Math.floorMod(id, 4)];
	}

	public static Difficulty m_19029_(int id) {
		return byId(id);
	}

	public static Difficulty byName(String name) {
		for (Difficulty d : values())
			if (d.key.equals(name)) return d;
		return null;
	}

	@Override
	public String m_7912_() {
		return key;
	}
}
