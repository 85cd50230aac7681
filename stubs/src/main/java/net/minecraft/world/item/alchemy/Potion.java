// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.List;

import com.google.common.collect.ImmutableList;

import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
	private final String name;
	private final ImmutableList<MobEffectInstance> effects;
	/** Registry id ("minecraft:poison"); set by Potions for vanilla ones, else assigned on first save. */
	public String registryName;

	public Potion(MobEffectInstance... effects) {
		this(null, effects);
	}

	public Potion(String name, MobEffectInstance... effects) {
		this.name = name;
		this.effects = ImmutableList.copyOf(effects);
	}

	public static Potion m_43489_(String id) {
		Potion potion = Potions.byId(id);
		return potion == null ? Potions.f_43598_ : potion;
	}

	public String m_43492_(String prefix) {
		String n = name;
		if (n == null) {
			String id = Potions.keyOf(this);
			n = id.substring(id.indexOf(':') + 1);
		}
		return prefix + n;
	}

	public List<MobEffectInstance> m_43488_() {
		return effects;
	}

	public boolean m_43491_() {
		for (MobEffectInstance e : effects)
			if (e.m_19544_().m_8093_())
				return true;
		return false;
	}
}
