// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

/** Reads and writes the "Potion" id in a stack's tag. */
public class PotionUtils {
	public static List<MobEffectInstance> m_43547_(ItemStack stack) {
		// Only the potion's own effects are returned; unlike Minecraft, effects stored in the
		// stack's custom-effects tag are ignored.
		return new ArrayList<>(m_43579_(stack).m_43488_());
	}

	public static Potion m_43579_(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null ? Potions.f_43598_ : Potion.m_43489_(tag.m_128461_("Potion"));
	}

	public static ItemStack m_43549_(ItemStack stack, Potion potion) {
		if (potion == Potions.f_43598_)
			stack.m_41749_("Potion");
		else
			stack.m_41784_().m_128359_("Potion", Potions.keyOf(potion));
		return stack;
	}

	public static int m_43575_(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		if (tag != null && tag.m_128425_("CustomPotionColor", 99))
			return tag.m_128451_("CustomPotionColor");
		if (m_43579_(stack) == Potions.f_43598_)
			return 16253176;
		return m_43564_(m_43547_(stack));
	}

	public static int m_43564_(List<MobEffectInstance> effects) {
		if (effects.isEmpty())
			return 3694022;
		float r = 0, g = 0, b = 0;
		int weight = 0;
		// Every effect counts toward the colour here, hidden ones included, while Minecraft skips
		// effects whose particles are not visible.
		for (MobEffectInstance e : effects) {
			int color = e.m_19544_().m_19484_();
			int w = e.m_19564_() + 1;
			r += (float) (w * (color >> 16 & 255)) / 255.0F;
			g += (float) (w * (color >> 8 & 255)) / 255.0F;
			b += (float) (w * (color & 255)) / 255.0F;
			weight += w;
		}
		r = r / (float) weight * 255.0F;
		g = g / (float) weight * 255.0F;
		b = b / (float) weight * 255.0F;
		return (int) r << 16 | (int) g << 8 | (int) b;
	}
}
