/*
 * Once a second on the server, deals each eligible target 10% of its max health, kept between 1
 * and 10, using a mod damage type read from the server's registry. Entities with an owner, tamed
 * horses and entities whose DULL attribute is above zero are skipped. No item cures it.
 */
package net.mcreator.thedulling.potion;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.item.ItemStack;

public class HERETICMobEffect extends MobEffect {
	/**
	 * The key is resolved against the loaded damage-type registry on every hit, so that registry
	 * must contain this entry.
	 */
	private static final ResourceKey<DamageType> HERETIC_DAMAGE_TYPE_KEY =
			ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "heretic_damage"));

	public HERETICMobEffect() {
		super(MobEffectCategory.HARMFUL, 2250035);
	}

	@Override
	public List<ItemStack> getCurativeItems() {
		return new ArrayList<>();
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// Fires when the remaining duration is a multiple of 20, so once per second; an effect
		// lasting under 20 ticks never fires.
		return duration % 20 == 0;
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		if (entity.m_9236_().f_46443_)
			return;
		// If the target has an owner, ignore
		if (entity instanceof OwnableEntity own && own.m_269323_() != null)
			return;
		// If the target is a tamed horse, ignore
		if (entity instanceof AbstractHorse ah && ah.m_30614_())
			return;
		// Skip dulled entities
		AttributeInstance inst = entity.m_21051_(ThedullingModAttributes.DULL.get());
		// A null instance means the entity lacks the attribute, so it is not skipped.
		if (inst != null && inst.m_22135_() > 0.0D)
			return;
		// Deal 10% of max health, at least 1.0F and at most 10.0F
		float maxHp = entity.m_21233_();
		// This guard keeps a zero or negative max health out of the clamp below.
		if (maxHp <= 0.0f)
			return;
		// Max health 20 gives 2.0; max health 5 gives 0.5, which is raised to 1.0; max health 300
		// gives 30, which is capped at 10.
		float amount = Math.min(10.0f, Math.max(1.0f, maxHp * 0.10f));
		if (entity.m_9236_() instanceof ServerLevel serverLevel) {
			DamageSource hereticSource = new DamageSource(serverLevel.m_9598_().m_175515_(Registries.f_268580_).m_246971_(HERETIC_DAMAGE_TYPE_KEY));
			entity.m_6469_(hereticSource, amount);
		} else {
			// This branch uses a built-in source when the level is not a ServerLevel.
			entity.m_6469_(entity.m_269291_().m_269264_(), amount);
		}
	}
}
