/*
 * Keeps a radius and a lifetime in synced entity data so both sides agree on them, and derives the
 * drawn sizes and alpha from the age counter plus the render partial tick. A per-tick check
 * removes the entity once its age reaches the lifetime. The save tag holds radius, lifetime and
 * age, so a reloaded field resumes its fade where it left off.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

/**
 * The visible part of a radiation field: a still marker whose radius and lifetime are synced so
 * the renderer can draw its two spheres. It grows in over 10 ticks, fades out over its last 20
 * and removes itself when its lifetime is spent; the damage is dealt elsewhere.
 */
public class RadiationFieldEntity extends Entity {
	/**
	 * Full radius before the grow-in scale is applied; defaults to 6.0.
	 */
	private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(RadiationFieldEntity.class, EntityDataSerializers.f_135029_);
	/**
	 * Age in ticks at which the field is removed and toward which the fade counts down; defaults
	 * to 200.
	 */
	private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.m_135353_(RadiationFieldEntity.class, EntityDataSerializers.f_135028_);
	private static final int GROW_TICKS = 10;
	private static final int FADE_TICKS = 20;

	/**
	 * The spawn message is not read; radius and lifetime arrive through the synced entries.
	 */
	public RadiationFieldEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.RADIATION_FIELD.get(), world);
	}

	public RadiationFieldEntity(EntityType<? extends RadiationFieldEntity> type, Level world) {
		super(type, world);
		this.f_19794_ = true;
		this.m_20242_(true);
	}

	@Override
	protected void m_8097_() {
		// These two defaults hold until setRadius, setLifetime or a loaded tag replaces them.
		this.f_19804_.m_135372_(RADIUS, 6.0F);
		this.f_19804_.m_135372_(LIFETIME, 200);
	}

	public void setRadius(float radius) {
		this.f_19804_.m_135381_(RADIUS, radius);
	}

	public float getRadius() {
		return this.f_19804_.m_135370_(RADIUS);
	}

	public void setLifetime(int ticks) {
		this.f_19804_.m_135381_(LIFETIME, ticks);
	}

	public int getLifetime() {
		return this.f_19804_.m_135370_(LIFETIME);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Removal is skipped when the level flag is set, so it runs on one side only; with the
		// default lifetime the field goes on the tick the age reaches 200, and a lifetime of 0 or
		// less removes it on its first tick.
		if (!this.m_9236_().f_46443_ && this.f_19797_ >= this.getLifetime())
			this.m_146870_();
	}

	private float grow(float partialTick) {
		// Age 4 with partial tick 0.5 gives 4.5 / 10 = 0.45; from age 10 on the clamp holds it at
		// 1.
		return Mth.m_14036_((this.f_19797_ + partialTick) / GROW_TICKS, 0.0F, 1.0F);
	}

	/** 0 while spawning in, 1 at full strength, back to 0 over the last 20 ticks. */
	public float getVisualAlpha(float partialTick) {
		float age = this.f_19797_ + partialTick;
		// With lifetime 200 and age 190 this is 10 / 20 = 0.5; before age 180 it is clamped to 1.
		float fade = Mth.m_14036_((this.getLifetime() - age) / FADE_TICKS, 0.0F, 1.0F);
		// Taking the lower value means a lifetime under 30 ticks never reaches full alpha;
		// lifetime 15 at age 5 gives min(0.5, 0.5) = 0.5.
		return Math.min(this.grow(partialTick), fade);
	}

	public float getOuterVisualRadius(float partialTick) {
		// Scaled by grow only, so the spheres keep full size while fading; radius 6 at age 5 gives
		// 3.0.
		return this.getRadius() * this.grow(partialTick);
	}

	public float getInnerVisualRadius(float partialTick) {
		// Inner sphere is fixed at 60 percent of the outer, e.g. 3.6 when the outer radius is 6.
		return this.getOuterVisualRadius(partialTick) * 0.6F;
	}

	@Override
	protected void m_7378_(CompoundTag compound) {
		// Radius and lifetime keep their defaults when absent, but age is read regardless, so a
		// tag without it restarts the age at 0 and replays the grow-in.
		if (compound.m_128441_("Radius"))
			this.setRadius(compound.m_128457_("Radius"));
		if (compound.m_128441_("Lifetime"))
			this.setLifetime(compound.m_128451_("Lifetime"));
		this.f_19797_ = compound.m_128451_("Age");
	}

	@Override
	protected void m_7380_(CompoundTag compound) {
		// Age is saved with radius and lifetime so removal and fade stay on schedule after a
		// reload.
		compound.m_128350_("Radius", this.getRadius());
		compound.m_128405_("Lifetime", this.getLifetime());
		compound.m_128405_("Age", this.f_19797_);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}
}
