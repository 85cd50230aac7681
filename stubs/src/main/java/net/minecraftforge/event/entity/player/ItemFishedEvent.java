// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ItemFishedEvent extends PlayerEvent {
	private final NonNullList<ItemStack> stacks = NonNullList.m_122779_();
	private final FishingHook hook;
	private int rodDamage;

	public ItemFishedEvent(List<ItemStack> stacks, int rodDamage, FishingHook hook) {
		super(hook.m_37168_());
		this.stacks.addAll(stacks);
		this.rodDamage = rodDamage;
		this.hook = hook;
	}

	public int getRodDamage() {
		return rodDamage;
	}

	public void damageRodBy(int rodDamage) {
		this.rodDamage = rodDamage;
	}

	public NonNullList<ItemStack> getDrops() {
		return stacks;
	}

	public FishingHook getHookEntity() {
		return hook;
	}
}
