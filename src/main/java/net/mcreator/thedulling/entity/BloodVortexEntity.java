/*
 * A short-lived vortex that moves along its velocity and, on the server only, sprays blood
 * particles on every update and damages overlapping living entities on every third value of its
 * age counter f_19797_. Each successful hit applies the "bleeding" effect and adds the victim's
 * real health loss to totalDamageDealt. When the age reaches MAX_LIFE_TICKS, the owner takes the
 * shortfall against REQUIRED_DAMAGE and the vortex discards itself. setOwnerPlayer must be called
 * for the owner to be exempt from the pulses and charged the payback. The owner and the running
 * total are saved with the entity.
 */
package net.mcreator.thedulling.entity;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class BloodVortexEntity extends Entity {

	public static final float BASE_RADIUS = 1.5F;
	public static final double SPEED = 0.38D;
	public static final int MAX_LIFE_TICKS = 100;
	public static final int FADE_TICKS = 5;
	public static final int DAMAGE_INTERVAL = 3;
	public static final float DAMAGE_PER_PULSE = 4.0F;
	/**
	 * REQUIRED_DAMAGE is 100 / 2.5 = 40 health; a vortex that dealt 28 leaves a payback of 12.
	 */
	public static final float REQUIRED_DAMAGE = 100.0F / 2.5F;

	private static final ResourceKey<DamageType> TORTURE_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
			new ResourceLocation("thedulling", "torture_damage"));

	private UUID ownerUuid;
	/**
	 * Holds the health that victims actually lost, not the nominal pulse damage, so reduced or
	 * blocked hits count for less or nothing.
	 */
	private float totalDamageDealt;

	/**
	 * Used for the spawn packet; it delegates to the main constructor with the registered
	 * BLOOD_VORTEX type.
	 */
	public BloodVortexEntity(PlayMessages.SpawnEntity packet, Level level) {
		this(ThedullingModEntities.BLOOD_VORTEX.get(), level);
	}

	public BloodVortexEntity(EntityType<? extends BloodVortexEntity> entityType, Level level) {
		super(entityType, level);
		this.f_19794_ = true;
		this.totalDamageDealt = 0.0F;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	public void setOwnerPlayer(ServerPlayer player) {
		// Only the UUID is kept, so the owner is looked up again in the server's player list when
		// payback is due.
		this.ownerUuid = player.m_20148_();
	}

	public UUID getOwnerUuid() {
		return this.ownerUuid;
	}

	public float getTotalDamageDealt() {
		return this.totalDamageDealt;
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Width and height are both twice BASE_RADIUS, giving 3.0 by 3.0.
		return EntityDimensions.m_20395_(BASE_RADIUS * 2.0F, BASE_RADIUS * 2.0F);
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		if (tag.m_128403_("Owner")) {
			this.ownerUuid = tag.m_128342_("Owner");
		}
		this.totalDamageDealt = tag.m_128457_("TotalDamageDealt");
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		if (this.ownerUuid != null) {
			tag.m_128362_("Owner", this.ownerUuid);
		}
		tag.m_128350_("TotalDamageDealt", this.totalDamageDealt);
	}

	@Override
	public boolean m_5829_() {
		return false;
	}

	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		this.m_146867_();
		this.m_146884_(this.m_20182_().m_82549_(this.m_20184_()));

		// Everything below runs only on a server level; other levels just move.
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		spawnBloodParticles(serverLevel);

		if (this.f_19797_ % DAMAGE_INTERVAL == 0) {
			damageOverlappingEntities(serverLevel);
		}

		// Payback runs before the discard so it uses the final damage total.
		if (this.f_19797_ >= MAX_LIFE_TICKS) {
			applyPaybackIfNeeded(serverLevel);
			this.m_146870_();
		}
	}

	private void spawnBloodParticles(ServerLevel serverLevel) {
		// The particle type is looked up by id on every call; nothing spawns unless it is
		// registered as a simple particle type.
		ParticleType<?> particleType = ForgeRegistries.PARTICLE_TYPES
				.getValue(new ResourceLocation("thedulling", "blood"));

		if (!(particleType instanceof SimpleParticleType simpleParticleType)) {
			return;
		}

		for (int i = 0; i < 10; i++) {
			// Velocities fall within ±0.21 per axis, and positions are offset up to ±1.05 (0.5 ×
			// 1.5 × 1.4) from the centre.
			double speedX = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.42D;
			double speedY = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.42D;
			double speedZ = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.42D;
			serverLevel.m_8767_(simpleParticleType,
					this.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5D) * BASE_RADIUS * 1.4D,
					this.m_20186_() + (serverLevel.f_46441_.m_188500_() - 0.5D) * BASE_RADIUS * 1.4D,
					this.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5D) * BASE_RADIUS * 1.4D, 1, speedX, speedY, speedZ, 0.0D);
		}
	}

	private void damageOverlappingEntities(ServerLevel serverLevel) {
		// A partial tick of 0 makes the damage reach shrink during the fades; at age 2 it is 0.352
		// × 1.5 ≈ 0.53.
		float currentRadius = this.getCurrentRenderRadius(0.0F);
		AABB box = this.m_20191_().m_82400_(currentRadius);
		List<LivingEntity> entities = serverLevel.m_6443_(LivingEntity.class, box,
				entity -> entity.m_6084_() && !entity.m_213877_());
		DamageSource damageSource = tortureDamage(serverLevel);
		MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling", "bleeding"));

		for (LivingEntity entity : entities) {
			if (this.ownerUuid != null && this.ownerUuid.equals(entity.m_20148_())) {
				continue;
			}

			// The victim's box centre must lie within the radius plus half its width. With radius
			// 1.5 and width 0.6 the limit is 1.8, compared squared as 3.24.
			double distanceSqr = entity.m_20191_().m_82399_().m_82557_(this.m_20182_());
			double maxDistance = currentRadius + (entity.m_20205_() * 0.5D);
			if (distanceSqr > maxDistance * maxDistance) {
				continue;
			}

			// Health is read before and after the hit so that only a real drop is credited and
			// triggers bleeding.
			float healthBefore = entity.m_21223_();
			boolean damaged = entity.m_6469_(damageSource, DAMAGE_PER_PULSE);
			float healthDrop = Math.max(0.0F, healthBefore - entity.m_21223_());
			if (damaged && healthDrop > 0.0F) {
				this.totalDamageDealt += healthDrop;
				if (bleeding != null) {
					// Bleeding lasts 200 at amplifier 0 and is reapplied on each hit that lands;
					// it is skipped if the effect is not registered.
					entity.m_7292_(new MobEffectInstance(bleeding, 200, 0, false, false, true));
				}
			}
		}
	}

	// The owner takes whatever damage the vortex fell short of dealing.
	private void applyPaybackIfNeeded(ServerLevel serverLevel) {
		float payback = Math.max(0.0F, REQUIRED_DAMAGE - this.totalDamageDealt);
		if (payback <= 0.0F || this.ownerUuid == null) {
			return;
		}

		ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(this.ownerUuid);

		// Payback is skipped if the owner is offline, dead or removed, so the shortfall is then
		// lost.
		if (owner != null && owner.m_6084_() && !owner.m_213877_()) {
			owner.m_6469_(tortureDamage(serverLevel), payback);
		}
	}

	private DamageSource tortureDamage(ServerLevel serverLevel) {
		// The source is built from the level's damage-type registry with no attacking entity
		// attached.
		return new DamageSource(serverLevel.m_9598_().m_175515_(Registries.f_268580_).m_246971_(TORTURE_DAMAGE));
	}

	/**
	 * Both fades use smoothstep. For example, at age 97.5 the fade-out is (100 − 97.5) / 5 = 0.5,
	 * which smooths to 0.5 and gives a radius of 0.75. The full 1.5 holds from age 5 to age 95.
	 */
	public float getCurrentRenderRadius(float partialTick) {
		float age = this.f_19797_ + partialTick;
		float fadeIn = Math.min(1.0F, age / FADE_TICKS);
		float fadeOut = Math.min(1.0F, (MAX_LIFE_TICKS - age) / FADE_TICKS);
		fadeIn = smooth(fadeIn);
		fadeOut = smooth(Math.max(0.0F, fadeOut));
		return BASE_RADIUS * fadeIn * fadeOut;
	}

	/**
	 * The value is clamped to [0, 1] and mapped through 3v² − 2v³, so both ends are flat.
	 */
	private static float smooth(float value) {
		value = Math.max(0.0F, Math.min(1.0F, value));
		return value * value * (3.0F - 2.0F * value);
	}

	@Override
	public boolean m_6783_(double distance) {
		// Accepts only values below 4096.
		return distance < 4096.0D;
	}
}
