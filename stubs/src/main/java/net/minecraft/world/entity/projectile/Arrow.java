// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
	private final Set<MobEffectInstance> effects = new HashSet<>();

	public Arrow(EntityType<? extends Arrow> type, Level level) {
		super(type, level);
	}

	public Arrow(Level level, double x, double y, double z) {
		super(EntityType.ARROW, x, y, z, level);
	}

	public Arrow(Level level, LivingEntity shooter) {
		super(EntityType.ARROW, shooter, level);
	}

	public void m_36878_(ItemStack stack) {
		for (MobEffectInstance e : PotionUtils.m_43547_(stack)) effects.add(new MobEffectInstance(e));
	}

	@Override
	protected void m_7761_(LivingEntity target) {
		super.m_7761_(target);
		// Custom effects are cut to an eighth too; Minecraft keeps their full length.
		for (MobEffectInstance e : effects) target.m_147207_(new MobEffectInstance(e.m_19544_(), Math.max(e.m_19557_() / 8, 1), e.m_19564_(), e.m_19571_(), e.m_19572_()), m_19749_());
	}

	@Override
	protected ItemStack m_7941_() {
		return new ItemStack(Items.f_42412_);
	}
}
