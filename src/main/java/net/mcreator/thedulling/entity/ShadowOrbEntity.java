/*
 * Runs a stationary orb that pulls moving projectiles within eight blocks toward its centre and
 * absorbs those that get close. Each absorbed projectile's damage, as resolved by
 * ShadowOrbDamageHelper, is added to a stored total. Each tick advances a three-stage state
 * machine held in synced entity data: orb until the lifetime minus a five-tick fade, imploding for
 * five ticks, then exploding for the configured number of ticks before the orb removes itself.
 * During the explosion an expanding ring deals the stored damage once to each living entity it
 * sweeps past, skipping the owner. phaseTicks counts ticks within the current stage and, through
 * the eased radius helpers, drives both the damage ring and the visual sizes.
 */
package net.mcreator.thedulling.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.util.ShadowOrbDamageHelper;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

import org.jetbrains.annotations.Nullable;

public class ShadowOrbEntity extends Entity {

	/**
	 * State codes stored in DATA_STATE; tick only ever moves them forward, from 0 to 1 to 2.
	 */
	public static final int STATE_ORB = 0;
	public static final int STATE_IMPLODING = 1;
	public static final int STATE_EXPLODING = 2;

	/**
	 * Length of both the grow-in after spawning and the shrink while imploding; the orb also
	 * starts imploding this many ticks before its lifetime ends.
	 */
	private static final int ORB_FADE_TICKS = 5;
	private static final double PULL_RADIUS = 8.0D;

	/**
	 * Synced to clients so rendering sees the current state and sizes; defaults come from m_8097_
	 * and each setter clamps to a minimum.
	 */
	private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.m_135353_(ShadowOrbEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Float> DATA_MAX_RADIUS = SynchedEntityData.m_135353_(ShadowOrbEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Integer> DATA_LIFETIME_TICKS = SynchedEntityData.m_135353_(ShadowOrbEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> DATA_EXPLOSION_TICKS = SynchedEntityData.m_135353_(ShadowOrbEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Float> DATA_EXPLOSION_RADIUS = SynchedEntityData.m_135353_(ShadowOrbEntity.class, EntityDataSerializers.f_135029_);

	/**
	 * Looked up in the level's damage-type registry each time a damage source is built.
	 */
	private static final ResourceKey<DamageType> RICOCHET_DAMAGE_TYPE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "ricochet_damage"));

	/**
	 * Ticks spent in the imploding or exploding stage; zeroed whenever the state changes.
	 */
	private int phaseTicks = 0;
	/**
	 * Only grows on the server, and the explosion deals the full amount to every entity it hits.
	 */
	private float storedDamage = 0F;
	private UUID ownerUUID;
	/**
	 * Entities already struck by the current explosion, so each is damaged at most once per blast.
	 */
	private final Set<UUID> alreadyHit = new HashSet<>();

	/**
	 * The packet contents are not read; only the registered entity type is used.
	 */
	public ShadowOrbEntity(PlayMessages.SpawnEntity packet, Level level) {
		this(ThedullingModEntities.SHADOW_ORB.get(), level);
	}

	public ShadowOrbEntity(EntityType<? extends ShadowOrbEntity> type, Level level) {
		super(type, level);
		// Turns off physics and gravity so the orb hangs in place.
		this.f_19794_ = true;
		this.m_20242_(true);
	}

	@Override
	protected void m_8097_() {
		// Defaults: a 1.85-block orb, a 200-tick life, and a 12-tick explosion reaching 6 blocks.
		this.f_19804_.m_135372_(DATA_STATE, STATE_ORB);
		this.f_19804_.m_135372_(DATA_MAX_RADIUS, 1.85F);
		this.f_19804_.m_135372_(DATA_LIFETIME_TICKS, 200);
		this.f_19804_.m_135372_(DATA_EXPLOSION_TICKS, 12);
		this.f_19804_.m_135372_(DATA_EXPLOSION_RADIUS, 6.0F);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		// Reapplied every tick and velocity zeroed, so nothing can move the orb.
		this.f_19794_ = true;
		this.m_20242_(true);
		this.m_20256_(Vec3.f_82478_);

		int state = this.getState();
		if (state == STATE_ORB) {
			if (!this.m_9236_().f_46443_)
				this.captureNearbyProjectiles();
			// With the default 200-tick lifetime this fires at tick 195, leaving five ticks of
			// implosion before the explosion.
			if (this.f_19797_ >= this.getLifetimeTicks() - ORB_FADE_TICKS) {
				this.setState(STATE_IMPLODING);
				this.phaseTicks = 0;
			}
			return;
		}

		if (state == STATE_IMPLODING) {
			if (!this.m_9236_().f_46443_)
				this.captureNearbyProjectiles();
			// Counted on both sides so the client's shrink animation advances in step.
			this.phaseTicks++;
			if (this.phaseTicks >= ORB_FADE_TICKS)
				this.triggerExplosion();
			return;
		}

		if (state == STATE_EXPLODING) {
			// Incremented before damaging, so the first damaging tick covers the shell from radius
			// 0 out to the tick-1 radius.
			this.phaseTicks++;
			if (!this.m_9236_().f_46443_)
				this.damageEntitiesInExplosionRing();
			// With the default 12 ticks, the last damaging tick reaches the full explosion radius
			// and the orb is then removed.
			if (this.phaseTicks >= this.getExplosionTicks())
				this.m_146870_();
		}
	}

	private void triggerExplosion() {
		// Guards against restarting the blast, which would reset phaseTicks and clear the hit set.
		if (this.getState() == STATE_EXPLODING)
			return;
		this.setState(STATE_EXPLODING);
		this.phaseTicks = 0;
		// A fresh blast may hit every entity again.
		this.alreadyHit.clear();
		if (!this.m_9236_().f_46443_) {
			// Pitches fall between 0.5 and 0.6.
			float pitch1 = 0.5F + this.f_19796_.m_188501_() * 0.1F;
			float pitch2 = 0.5F + this.f_19796_.m_188501_() * 0.1F;
			this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11703_, SoundSource.HOSTILE, 1.25F, pitch1);
			this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12229_, SoundSource.HOSTILE, 1.25F, pitch2);
		}
	}

	private void captureNearbyProjectiles() {
		// The inflated box is a cube; the distance check below trims it to a sphere of
		// PULL_RADIUS.
		AABB box = this.m_20191_().m_82400_(PULL_RADIUS);
		// A squared speed above 0.01 means moving faster than 0.1 blocks per tick, so resting
		// projectiles are ignored.
		List<Projectile> projectiles = this.m_9236_().m_6443_(Projectile.class, box, candidate -> candidate.m_6084_() && candidate.m_20184_().m_82556_() > 0.01D);
		Vec3 center = this.m_20182_();
		for (Projectile projectile : projectiles) {
			Vec3 toCenter = center.m_82546_(projectile.m_20182_());
			double dist = toCenter.m_82553_();
			// The tiny lower bound avoids normalizing a near-zero vector.
			if (dist > PULL_RADIUS || dist < 0.0001D)
				continue;
			// Within 0.35 blocks the projectile is absorbed and removed; non-positive damage is
			// not added.
			if (dist <= 0.35D) {
				float gained = ShadowOrbDamageHelper.resolveDamage(projectile);
				if (gained > 0F)
					this.storedDamage += gained;
				this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12231_, SoundSource.HOSTILE, 1.0F, 0.5F + this.f_19796_.m_188501_() * 0.1F);
				projectile.m_146870_();
				continue;
			}
			Vec3 dir = toCenter.m_82541_();
			// At 4 blocks, closeness is 0.5 and strength is 0.95, so the new motion is 60% of the
			// old plus 0.95 toward the centre.
			double closeness = 1.0D - (dist / PULL_RADIUS);
			double strength = 0.4D + closeness * 1.1D;
			Vec3 newMotion = projectile.m_20184_().m_82490_(0.6D).m_82549_(dir.m_82490_(strength));
			projectile.m_20256_(newMotion);
			// Gravity is switched off so the pull isn't fought, and the flag is set so the server
			// resends the changed motion to clients.
			projectile.m_20242_(true);
			projectile.f_19864_ = true;
		}
	}

	private void damageEntitiesInExplosionRing() {
		// With nothing stored the ring deals no damage, though it still expands visually.
		if (this.storedDamage <= 0F)
			return;
		// With 12 ticks and radius 6, tick 1 gives about 1.38 and tick 2 about 2.53, so tick 2
		// hits entities between those distances.
		float previousRadius = this.getExplosionRadiusAtTick(this.phaseTicks - 1);
		float currentRadius = this.getExplosionRadiusAtTick(this.phaseTicks);
		// Padded a block past the final radius; the exact shell test happens below.
		AABB box = this.m_20191_().m_82400_(this.getExplosionRadius() + 1.0D);
		List<LivingEntity> list = this.m_9236_().m_6443_(LivingEntity.class, box, candidate -> candidate.m_6084_());
		DamageSource source = this.makeRicochetDamageSource();
		for (LivingEntity living : list) {
			// A null ownerUUID never equals a real UUID, so an ownerless orb can hit everyone.
			if (living.m_20148_().equals(this.ownerUUID) || this.alreadyHit.contains(living.m_20148_()))
				continue;
			// only hit entities inside the shell the wave front crossed this tick
			double dist = living.m_20182_().m_82554_(this.m_20182_());
			if (dist > previousRadius && dist <= currentRadius) {
				this.alreadyHit.add(living.m_20148_());
				living.m_6469_(source, this.storedDamage);
			}
		}
	}

	private DamageSource makeRicochetDamageSource() {
		// The ricochet damage type must exist in the loaded data, or this lookup throws.
		Registry<DamageType> registry = this.m_9236_().m_9598_().m_175515_(Registries.f_268580_);
		Holder<DamageType> holder = registry.m_246971_(RICOCHET_DAMAGE_TYPE);

		// The owner is credited only while it can be found in the server level.
		Entity owner = this.getOwnerEntity();
		if (owner != null) {
			return new DamageSource(holder, this, owner);
		}
		return new DamageSource(holder, this);
	}

	@Nullable
	public Entity getOwnerEntity() {
		if (this.ownerUUID == null)
			return null;
		// On the client there is no lookup, so the owner is always null there.
		if (this.m_9236_() instanceof ServerLevel serverLevel)
			return serverLevel.m_8791_(this.ownerUUID);
		return null;
	}

	public void setOwnerEntity(@Nullable Entity owner) {
		this.ownerUUID = owner != null ? owner.m_20148_() : null;
	}

	public int getState() {
		return this.f_19804_.m_135370_(DATA_STATE);
	}

	private void setState(int state) {
		this.f_19804_.m_135381_(DATA_STATE, state);
	}

	public float getMaxRadius() {
		return this.f_19804_.m_135370_(DATA_MAX_RADIUS);
	}

	public void setMaxRadius(float radius) {
		// Each setter clamps its value to a minimum: 0.1 radius, 10 lifetime ticks, 4 explosion
		// ticks and 0.5 explosion radius.
		this.f_19804_.m_135381_(DATA_MAX_RADIUS, Math.max(0.1F, radius));
	}

	public int getLifetimeTicks() {
		return this.f_19804_.m_135370_(DATA_LIFETIME_TICKS);
	}

	public void setLifetimeTicks(int ticks) {
		this.f_19804_.m_135381_(DATA_LIFETIME_TICKS, Math.max(10, ticks));
	}

	public int getExplosionTicks() {
		return this.f_19804_.m_135370_(DATA_EXPLOSION_TICKS);
	}

	public void setExplosionTicks(int ticks) {
		this.f_19804_.m_135381_(DATA_EXPLOSION_TICKS, Math.max(4, ticks));
	}

	public float getExplosionRadius() {
		return this.f_19804_.m_135370_(DATA_EXPLOSION_RADIUS);
	}

	public void setExplosionRadius(float radius) {
		this.f_19804_.m_135381_(DATA_EXPLOSION_RADIUS, Math.max(0.5F, radius));
	}

	public float getStoredDamage() {
		return this.storedDamage;
	}

	public double getPullRadius() {
		return PULL_RADIUS;
	}

	public int getPhaseTicks() {
		return this.phaseTicks;
	}

	/**
	 * Grows with ease-out over the first five ticks, then holds at full size; while imploding it
	 * shrinks by 1 - t³, e.g. 0.875 of max at t = 0.5; it is zero once exploding.
	 */
	public float getOrbVisualRadius(float partialTick) {
		if (this.getState() == STATE_ORB) {
			if (this.f_19797_ < ORB_FADE_TICKS) {
				float t = Mth.m_14036_((this.f_19797_ + partialTick) / (float) ORB_FADE_TICKS, 0F, 1F);
				return this.getMaxRadius() * easeOutCubic(t);
			}
			return this.getMaxRadius();
		}
		if (this.getState() == STATE_IMPLODING) {
			float t = Mth.m_14036_((this.phaseTicks + partialTick) / (float) ORB_FADE_TICKS, 0F, 1F);
			return this.getMaxRadius() * (1F - t * t * t);
		}
		return 0F;
	}

	public float getExplosionVisualRadius(float partialTick) {
		if (this.getState() != STATE_EXPLODING)
			return 0F;
		float t = Mth.m_14036_((this.phaseTicks + partialTick) / (float) this.getExplosionTicks(), 0F, 1F);
		return this.getExplosionRadius() * easeOutCubic(t);
	}

	/**
	 * Opacity falls from 1 to 0 as the ring eases out to full size.
	 */
	public float getExplosionVisualAlpha(float partialTick) {
		if (this.getState() != STATE_EXPLODING)
			return 0F;
		float t = Mth.m_14036_((this.phaseTicks + partialTick) / (float) this.getExplosionTicks(), 0F, 1F);
		float eased = easeOutCubic(t);
		return 1F - eased;
	}

	/**
	 * Returning 0 at tick 0 makes the first damaging tick's inner bound the centre.
	 */
	private float getExplosionRadiusAtTick(int tick) {
		if (tick <= 0)
			return 0F;
		float t = Mth.m_14036_((float) tick / (float) this.getExplosionTicks(), 0F, 1F);
		return this.getExplosionRadius() * easeOutCubic(t);
	}

	/**
	 * Maps 0 to 0 and 1 to 1, rising fast early; 0.5 gives 0.875.
	 */
	private static float easeOutCubic(float t) {
		float inv = 1F - t;
		return 1F - inv * inv * inv;
	}

	@Override
	public void m_7350_(EntityDataAccessor<?> key) {
		super.m_7350_(key);
		// Fires on both sides when the state value changes, keeping each side's stage counter
		// aligned with the new state.
		if (DATA_STATE.equals(key))
			this.phaseTicks = 0;
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		// State is read before PhaseTicks because setState can zero phaseTicks through the
		// data-update hook.
		if (tag.m_128441_("State"))
			this.setState(tag.m_128451_("State"));
		if (tag.m_128441_("MaxRadius"))
			this.setMaxRadius(tag.m_128457_("MaxRadius"));
		if (tag.m_128441_("LifetimeTicks"))
			this.setLifetimeTicks(tag.m_128451_("LifetimeTicks"));
		if (tag.m_128441_("ExplosionTicks"))
			this.setExplosionTicks(tag.m_128451_("ExplosionTicks"));
		if (tag.m_128441_("ExplosionRadius"))
			this.setExplosionRadius(tag.m_128457_("ExplosionRadius"));
		// Negative saved values are clamped to zero.
		if (tag.m_128441_("StoredDamage"))
			this.storedDamage = Math.max(0F, tag.m_128457_("StoredDamage"));
		if (tag.m_128441_("PhaseTicks"))
			this.phaseTicks = Math.max(0, tag.m_128451_("PhaseTicks"));
		if (tag.m_128403_("OwnerUUID"))
			this.ownerUUID = tag.m_128342_("OwnerUUID");
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		// Config values are saved through their getters and reloaded through the clamping setters;
		// OwnerUUID is written only when set.
		tag.m_128405_("State", this.getState());
		tag.m_128350_("MaxRadius", this.getMaxRadius());
		tag.m_128405_("LifetimeTicks", this.getLifetimeTicks());
		tag.m_128405_("ExplosionTicks", this.getExplosionTicks());
		tag.m_128350_("ExplosionRadius", this.getExplosionRadius());
		tag.m_128350_("StoredDamage", this.storedDamage);
		tag.m_128405_("PhaseTicks", this.phaseTicks);
		if (this.ownerUUID != null)
			tag.m_128362_("OwnerUUID", this.ownerUUID);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// Forge's spawn packet makes clients construct the entity through the PlayMessages
		// constructor.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}

	@Override
	public boolean m_6097_() {
		return false;
	}

	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public boolean m_5829_() {
		return false;
	}

	@Override
	protected void m_5841_() {
	}

	@Override
	public boolean m_6051_() {
		return false;
	}

	@Override
	public PushReaction m_7752_() {
		return PushReaction.IGNORE;
	}

	@Override
	public boolean m_6783_(double distance) {
		// With the defaults, max is 24, so rendering continues up to a squared distance of 4608,
		// about 68 blocks.
		double max = Math.max(this.getPullRadius(), this.getExplosionRadius()) + 16.0D;
		return distance < max * max * 8.0D;
	}

	@Override
	public AABB m_6921_() {
		// Sized to the larger of the pull and explosion radii plus two, a 20-block cube by
		// default, so the effects aren't culled while the entity's own box is off screen.
		double r = Math.max(this.getPullRadius(), this.getExplosionRadius()) + 2.0D;
		return new AABB(this.m_20185_() - r, this.m_20186_() - r, this.m_20189_() - r, this.m_20185_() + r, this.m_20186_() + r, this.m_20189_() + r);
	}
}
