// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
	private Potion potion = Potions.f_43598_;
	private final List<MobEffectInstance> effects = new ArrayList<>();
	private final Map<Entity, Integer> victims = new HashMap<>();
	private int duration = 600;
	private int waitTime = 20;
	private int reapplicationDelay = 20;
	private int durationOnUse;
	private float radius = 3.0f;
	private float radiusOnUse;
	private float radiusPerTick;
	private LivingEntity owner;
	private net.minecraft.core.particles.ParticleOptions particle;
	private UUID ownerUUID;

	public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
		super(type, level);
		f_19794_ = noPhysics = true;
	}

	public AreaEffectCloud(Level level, double x, double y, double z) {
		this(EntityType.AREA_EFFECT_CLOUD, level);
		m_6034_(x, y, z);
	}

	public void m_19712_(float radius) {
		// No clamp here, while Minecraft keeps the radius within 0 to 32.
		this.radius = radius;
		m_6210_();
	}

	public float m_19743_() {
		return radius;
	}

	@Override
	public EntityDimensions getDimensions(Pose pose) {
		return EntityDimensions.m_20395_(radius * 2.0f, 0.5f);
	}

	public void m_19724_(net.minecraft.core.particles.ParticleOptions particle) {
		this.particle = particle;
	}

	public void m_19722_(Potion potion) {
		this.potion = potion;
	}

	public void m_19716_(MobEffectInstance effect) {
		effects.add(effect);
	}

	public int m_19748_() {
		return duration;
	}

	public void m_19734_(int duration) {
		this.duration = duration;
	}

	public void m_19740_(int waitTime) {
		this.waitTime = waitTime;
	}

	public void m_19738_(float perTick) {
		this.radiusPerTick = perTick;
	}

	public void m_19732_(float onUse) {
		this.radiusOnUse = onUse;
	}

	public void m_19718_(LivingEntity owner) {
		this.owner = owner;
		this.ownerUUID = owner == null ? null : owner.m_20148_();
	}

	public LivingEntity m_19749_() {
		if (owner == null && ownerUUID != null && m_9236_() instanceof ServerLevel sl && sl.m_8791_(ownerUUID) instanceof LivingEntity l) owner = l;
		return owner;
	}

	@Override
	public void tick() {
		super.tick();
		if (m_9236_().f_46443_) return;
		if (f_19797_ >= waitTime + duration) {
			m_146870_();
			return;
		}
		boolean waiting = f_19797_ < waitTime;
		if (radiusPerTick != 0.0f) {
			radius += radiusPerTick;
			if (radius < 0.5f) {
				m_146870_();
				return;
			}
			m_19712_(radius);
		}
		if (waiting || f_19797_ % 5 != 0) return;
		victims.entrySet().removeIf(e -> f_19797_ >= e.getValue());
		List<MobEffectInstance> all = new ArrayList<>();
		for (MobEffectInstance e : potion.m_43488_()) all.add(new MobEffectInstance(e.m_19544_(), e.m_19557_() / 4, e.m_19564_(), e.m_19571_(), e.m_19572_()));
		all.addAll(effects);
		if (all.isEmpty()) {
			victims.clear();
			return;
		}
		// Every living entity in range is affected, while Minecraft skips those not affected by
		// potions, such as armor stands.
		for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, m_20191_())) {
			if (victims.containsKey(e)) continue;
			double dx = e.m_20185_() - m_20185_(), dz = e.m_20189_() - m_20189_();
			if (dx * dx + dz * dz > radius * radius) continue;
			victims.put(e, f_19797_ + reapplicationDelay);
			for (MobEffectInstance inst : all) {
				if (inst.m_19544_().m_8093_()) inst.m_19544_().m_19461_(this, m_19749_(), e, inst.m_19564_(), 0.5);
				else e.m_147207_(new MobEffectInstance(inst), this);
			}
			if (radiusOnUse != 0.0f) {
				radius += radiusOnUse;
				if (radius < 0.5f) {
					m_146870_();
					return;
				}
			}
			if (durationOnUse != 0) {
				duration += durationOnUse;
				if (duration <= 0) {
					m_146870_();
					return;
				}
			}
		}
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		// The potion, added effects and particle are not saved here, unlike Minecraft, so a
		// reloaded cloud carries no effects.
		tag.m_128405_("Age", f_19797_);
		tag.m_128405_("Duration", duration);
		tag.m_128405_("WaitTime", waitTime);
		tag.m_128405_("ReapplicationDelay", reapplicationDelay);
		tag.m_128405_("DurationOnUse", durationOnUse);
		tag.m_128350_("RadiusOnUse", radiusOnUse);
		tag.m_128350_("RadiusPerTick", radiusPerTick);
		tag.m_128350_("Radius", radius);
		if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		f_19797_ = tag.m_128451_("Age");
		duration = tag.m_128451_("Duration");
		waitTime = tag.m_128451_("WaitTime");
		reapplicationDelay = tag.m_128451_("ReapplicationDelay");
		durationOnUse = tag.m_128451_("DurationOnUse");
		radiusOnUse = tag.m_128457_("RadiusOnUse");
		radiusPerTick = tag.m_128457_("RadiusPerTick");
		m_19712_(tag.m_128457_("Radius"));
		if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
	}
}
