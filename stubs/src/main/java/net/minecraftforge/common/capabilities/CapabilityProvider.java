// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

/** Base of objects that hand out capabilities (none of their own here); subclasses override getCapability. */
public abstract class CapabilityProvider<B extends ICapabilityProviderImpl<B>> implements ICapabilityProviderImpl<B> {
	private boolean valid = true;

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
		return LazyOptional.empty();
	}

	public void invalidateCaps() {
		valid = false;
	}

	public void reviveCaps() {
		valid = true;
	}

	/**
	 * Always true; Forge compares both providers' attached capabilities.
	 */
	protected boolean areCapsCompatible(CapabilityProvider<B> other) {
		return true;
	}

	public boolean capsValid() {
		return valid;
	}
}
