// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
	private final ParticleType<ItemParticleOption> type;
	private final ItemStack itemStack;

	public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack itemStack) {
		this.type = type;
		this.itemStack = itemStack;
	}

	@Override
	public ParticleType<ItemParticleOption> getType() {
		return type;
	}

	public ItemStack getItem() {
		return itemStack;
	}

	public ItemStack m_123718_() {
		return itemStack;
	}
}
