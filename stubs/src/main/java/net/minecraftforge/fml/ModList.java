// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraftforge.forgespi.language.IModInfo;

/** The loaded mods: minecraft, forge and thedulling (the host may add more with addMod). */
public class ModList {
	private static final ModList INSTANCE = new ModList();
	private final List<ModContainer> containers = new ArrayList<>();

	private ModList() {
		addMod("minecraft", "Minecraft");
		addMod("forge", "Forge");
		addMod("thedulling", "The Dulling");
	}

	public static ModList get() {
		return INSTANCE;
	}

	public void addMod(String modId, String displayName) {
		containers.add(new ModContainer(new IModInfo() {
			public String getModId() {
				return modId;
			}

			public String getDisplayName() {
				return displayName;
			}
		}));
	}

	public boolean isLoaded(String modId) {
		return getModContainerById(modId).isPresent();
	}

	public List<IModInfo> getMods() {
		List<IModInfo> out = new ArrayList<>();
		for (ModContainer c : containers)
			out.add(c.getModInfo());
		return out;
	}

	public Optional<? extends ModContainer> getModContainerById(String modId) {
		for (ModContainer c : containers) {
			if (c.getModId().equals(modId))
				return Optional.of(c);
		}
		return Optional.empty();
	}
}
