/*
 * A stationary hazard that rises out of the ground in a fixed column, hits each living entity
 * inside it at most once, then sinks and removes itself at age 20. The column (origin x/z and
 * ground y) and the ally-protection flag are held in synched entity data. Because position is
 * recomputed from f_19797_ before the client-side return, both sides run the same rise-and-sink
 * curve. The owner UUID and the hit set are plain fields, and only the server uses them. setOrigin
 * must be called to place it, since the synched values default to 0.
 */
package net.mcreator.thedulling.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

public class IceSpikeEntity extends Entity {
	/**
	 * setOrigin narrows x and z to float, so far from the world origin the column snaps to float
	 * precision.
	 */
	private static final EntityDataAccessor<Float> ORIGIN_X = SynchedEntityData.m_135353_(IceSpikeEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Integer> GROUND_Y = SynchedEntityData.m_135353_(IceSpikeEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Float> ORIGIN_Z = SynchedEntityData.m_135353_(IceSpikeEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Boolean> PROTECT_PLAYER_ALLIES = SynchedEntityData.m_135353_(IceSpikeEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * Phases by age: rising 0–10, holding 11–15, sinking 16–20. The discard at age 20 falls
	 * exactly where sinking ends.
	 */
	private static final int RISE_TICKS = 10;
	private static final int STAY_AFTER_RISE_TICKS = 5;
	private static final int DESCEND_TICKS = 5;

	/**
	 * Records the UUID of each entity already hit, so each living entity is damaged at most once
	 * per spike. It is not written by m_7380_, so a reload clears it.
	 */
	private final Set<UUID> hitEntities = new HashSet<>();
	/**
	 * Stored as a UUID and resolved through the ServerLevel on each use, so on the client
	 * getOwnerEntity always returns null.
	 */
	private UUID ownerUUID;

	public IceSpikeEntity(EntityType<? extends IceSpikeEntity> type, Level level) {
		super(type, level);
		// These two are set again on every tick in m_8119_.
		this.f_19794_ = true;
		this.m_20242_(true);
	}

	public void setOrigin(double x, int groundY, double z) {
		this.f_19804_.m_135381_(ORIGIN_X, (float) x);
		this.f_19804_.m_135381_(GROUND_Y, groundY);
		this.f_19804_.m_135381_(ORIGIN_Z, (float) z);
		// Places the spike at the age-0 height, which is three blocks below its top resting
		// height.
		updatePositionFromAge(0);
	}

	public void setOwner(Entity owner) {
		ownerUUID = owner != null ? owner.m_20148_() : null;
	}

	public Entity getOwnerEntity() {
		if (ownerUUID == null || !(m_9236_() instanceof ServerLevel serverLevel)) {
			return null;
		}
		return serverLevel.m_8791_(ownerUUID);
	}

	public void setProtectPlayerAllies(boolean protectPlayerAllies) {
		this.f_19804_.m_135381_(PROTECT_PLAYER_ALLIES, protectPlayerAllies);
	}

	public boolean shouldProtectPlayerAllies() {
		return this.f_19804_.m_135370_(PROTECT_PLAYER_ALLIES);
	}

	private double getOriginX() {
		return this.f_19804_.m_135370_(ORIGIN_X);
	}

	private int getGroundY() {
		return this.f_19804_.m_135370_(GROUND_Y);
	}

	private double getOriginZ() {
		return this.f_19804_.m_135370_(ORIGIN_Z);
	}

	private boolean hasValidSupportBlock() {
		// The support block is the one at ground y in the origin column. It must not be m_60795_
		// and must pass m_60838_.
		BlockPos pos = BlockPos.m_274561_(getOriginX(), getGroundY(), getOriginZ());
		BlockState state = this.m_9236_().m_8055_(pos);
		return !state.m_60795_() && state.m_60838_(this.m_9236_(), pos);
	}

	// rises out of the ground, stays up briefly, then sinks back down
	private void updatePositionFromAge(int age) {
		// Worked example for groundY 64: the top height is 65 and the start height is 61. At age 5
		// the spike is at 63. At age 18 it has sunk 3 of 5 steps, to 62.6.
		double finalBaseY = getGroundY() + 1.0D;
		double startBaseY = finalBaseY - 4.0D;
		double currentBaseY;

		if (age <= RISE_TICKS) {
			// The clamp holds progress at its end value, so the height never overshoots the two
			// endpoints.
			double progress = Mth.m_14008_(age / (double) RISE_TICKS, 0.0D, 1.0D);
			currentBaseY = Mth.m_14139_(progress, startBaseY, finalBaseY);
		} else if (age <= RISE_TICKS + STAY_AFTER_RISE_TICKS) {
			currentBaseY = finalBaseY;
		} else {
			int descendAge = age - RISE_TICKS - STAY_AFTER_RISE_TICKS;
			double progress = Mth.m_14008_(descendAge / (double) DESCEND_TICKS, 0.0D, 1.0D);
			currentBaseY = Mth.m_14139_(progress, finalBaseY, startBaseY);
		}

		this.m_6034_(getOriginX(), currentBaseY, getOriginZ());
	}

	private DamageSource freezeDamageSource() {
		// This spike is the direct source and the owner is the cause; the cause is null when no
		// owner resolves.
		return new DamageSource(m_9236_().m_9598_()
				.m_175515_(Registries.f_268580_)
				.m_246971_(DamageTypes.f_268444_), this, getOwnerEntity());
	}

	private void spawnHitParticles(LivingEntity target) {
		// Particles are sent through the ServerLevel, one per call, at eight random points inside
		// the target's box.
		if (!(m_9236_() instanceof ServerLevel server)) {
			return;
		}

		AABB box = target.m_20191_();
		for (int i = 0; i < 8; i++) {
			double px = Mth.m_14139_(f_19796_.m_188500_(), box.f_82288_, box.f_82291_);
			double py = Mth.m_14139_(f_19796_.m_188500_(), box.f_82289_, box.f_82292_);
			double pz = Mth.m_14139_(f_19796_.m_188500_(), box.f_82290_, box.f_82293_);
			server.m_8767_(ThedullingModParticleTypes.FROST_WAVE.get(), px, py, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
	}

	private void damageEntitiesInSpike() {
		// The slight 0.05 growth also catches entities just touching the spike.
		AABB box = this.m_20191_().m_82400_(0.05D);
		// The owner is looked up once per tick and shared by every check in the loop.
		Entity owner = getOwnerEntity();
		for (LivingEntity living : this.m_9236_().m_45976_(LivingEntity.class, box)) {
			if (!living.m_6084_() || hitEntities.contains(living.m_20148_())) {
				continue;
			}
			// The owner is spared, and so is its construct, which credits its spikes to it.
			if (owner != null && (living == owner || living instanceof FriendlyShatteredConstructEntity construct && construct.m_269323_() == owner)) {
				continue;
			}
			// Players are spared only when the flag is on and the owner is also a Player; the flag
			// defaults to true in m_8097_.
			if (shouldProtectPlayerAllies() && owner instanceof Player && living instanceof Player) {
				continue;
			}

			// The UUID is recorded before damage, so an entity is not tried again even if m_6469_
			// returns false.
			hitEntities.add(living.m_20148_());
			living.m_6469_(freezeDamageSource(), 12.0F);
			// The effect lasts 200 ticks at amplifier 2.
			living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 2, false, true));
			spawnHitParticles(living);
		}
	}

	@Override
	protected void m_8097_() {
		this.f_19804_.m_135372_(ORIGIN_X, 0.0F);
		this.f_19804_.m_135372_(GROUND_Y, 0);
		this.f_19804_.m_135372_(ORIGIN_Z, 0.0F);
		this.f_19804_.m_135372_(PROTECT_PLAYER_ALLIES, true);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		// Each key is applied only if present, so a missing key keeps the default from m_8097_.
		// The position is then recomputed from the restored f_19797_.
		if (tag.m_128441_("OriginX"))
			this.f_19804_.m_135381_(ORIGIN_X, tag.m_128457_("OriginX"));
		if (tag.m_128441_("GroundY"))
			this.f_19804_.m_135381_(GROUND_Y, tag.m_128451_("GroundY"));
		if (tag.m_128441_("OriginZ"))
			this.f_19804_.m_135381_(ORIGIN_Z, tag.m_128457_("OriginZ"));
		if (tag.m_128403_("Owner"))
			ownerUUID = tag.m_128342_("Owner");
		if (tag.m_128441_("ProtectPlayerAllies"))
			this.f_19804_.m_135381_(PROTECT_PLAYER_ALLIES, tag.m_128471_("ProtectPlayerAllies"));
		updatePositionFromAge(f_19797_);
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		// Owner is written only when set; the hit set is never saved.
		tag.m_128350_("OriginX", this.f_19804_.m_135370_(ORIGIN_X));
		tag.m_128405_("GroundY", this.f_19804_.m_135370_(GROUND_Y));
		tag.m_128350_("OriginZ", this.f_19804_.m_135370_(ORIGIN_Z));
		if (ownerUUID != null)
			tag.m_128362_("Owner", ownerUUID);
		tag.m_128379_("ProtectPlayerAllies", this.f_19804_.m_135370_(PROTECT_PLAYER_ALLIES));
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		this.f_19794_ = true;
		this.m_20242_(true);
		// Zeroing motion every tick means updatePositionFromAge alone decides where the spike is.
		this.m_20256_(Vec3.f_82478_);
		updatePositionFromAge(f_19797_);

		// The client stops here, after moving the spike; support checks, sound, damage and removal
		// happen only on the server.
		if (this.m_9236_().f_46443_) {
			return;
		}

		// The support check happens once, when f_19797_ is 1. Without support the spike is removed
		// before any sound or damage.
		if (f_19797_ == 1) {
			if (!hasValidSupportBlock()) {
				this.m_146870_();
				return;
			}
			SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "icespike"));
			// If no sound is registered under that id, the spike rises silently.
			if (sound != null) {
				this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, SoundSource.HOSTILE, 1.0F, 1.0F);
			}
		}

		// Damage is checked on every server tick, including while the spike sinks.
		damageEntitiesInSpike();

		if (f_19797_ >= 20) {
			this.m_146870_();
		}
	}

	/**
	 * Every incoming damage is refused, and the overrides below all return false or do nothing.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}

	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public boolean m_5829_() {
		return false;
	}

	@Override
	public boolean m_6051_() {
		return false;
	}

	@Override
	public void m_7334_(Entity entity) {
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}
}
