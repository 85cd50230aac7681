// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
	public Optional<GeoBone> getBone(String name) {
		for (GeoBone bone : topLevelBones) {
			GeoBone found = searchForChildBone(bone, name);
			if (found != null)
				return Optional.of(found);
		}
		return Optional.empty();
	}

	public GeoBone searchForChildBone(GeoBone parent, String name) {
		if (parent.getName().equals(name))
			return parent;
		for (GeoBone child : parent.getChildBones()) {
			GeoBone found = searchForChildBone(child, name);
			if (found != null)
				return found;
		}
		return null;
	}
}
