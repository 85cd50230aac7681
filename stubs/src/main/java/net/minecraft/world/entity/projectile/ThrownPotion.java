// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

public class ThrownPotion extends ThrowableItemProjectile implements ItemSupplier {
	public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) {
		super(type, level);
	}

	public ThrownPotion(Level level, LivingEntity shooter) {
		super(EntityType.POTION, shooter, level);
	}

	public ThrownPotion(Level level, double x, double y, double z) {
		super(EntityType.POTION, x, y, z, level);
	}

	@Override
	protected Item m_7881_() {
		return Items.f_42736_;
	}

	@Override
	protected float m_7139_() {
		return 0.05f;
	}

	@Override
	protected void m_6532_(HitResult result) {
		super.m_6532_(result);
		if (m_9236_().f_46443_) return;
		ItemStack stack = m_7846_();
		List<MobEffectInstance> effects = PotionUtils.m_43547_(stack);
		if (!effects.isEmpty()) {
			AABB box = m_20191_().m_82377_(4.0, 2.0, 4.0);
			for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, box)) {
				double d = m_20280_(e);
				if (d < 16.0) {
					// Every target gets this distance scale, while vanilla gives the entity hit
					// directly full strength; water and lingering potions get no special handling
					// here either.
					double scale = 1.0 - Math.sqrt(d) / 4.0;
					for (MobEffectInstance inst : effects) {
						if (inst.m_19544_().m_8093_()) inst.m_19544_().m_19461_(this, m_19749_(), e, inst.m_19564_(), scale);
						else {
							int dur = (int) (scale * inst.m_19557_() + 0.5);
							if (dur > 20) e.m_147207_(new MobEffectInstance(inst.m_19544_(), dur, inst.m_19564_(), inst.m_19571_(), inst.m_19572_()), m_19749_());
						}
					}
				}
			}
		}
		m_146870_();
	}
}
