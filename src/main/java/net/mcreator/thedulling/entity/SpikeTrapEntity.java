/*
 * Drives a spike that rises out of a spike-trap block, holds and damages a living entity whose
 * type carries the thedulling:spikeable tag, then sinks and removes itself. Origin, ground Y,
 * state and state time live in synced entity data. The server advances the state machine in the
 * tick method, while both sides compute the spike's height from those values in
 * updatePositionForCurrentState. States go RISING, WAITING, RETRACTING, and RISING or WAITING
 * switches to TRAPPED when a valid entity touches the spike. Until setOrigin is called, the origin
 * stays at the 0,0,0 defaults.
 */
package net.mcreator.thedulling.entity;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModBlocks;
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
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

public class SpikeTrapEntity extends Entity {
	/**
	 * The horizontal origin is synced and saved as a float, so it carries float precision only.
	 */
	private static final EntityDataAccessor<Float> ORIGIN_X = SynchedEntityData.m_135353_(SpikeTrapEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Integer> GROUND_Y = SynchedEntityData.m_135353_(SpikeTrapEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Float> ORIGIN_Z = SynchedEntityData.m_135353_(SpikeTrapEntity.class, EntityDataSerializers.f_135029_);
	/**
	 * Holds one of the four STATE_ constants below; STATE_TIME counts the ticks spent in that
	 * state.
	 */
	private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.m_135353_(SpikeTrapEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> STATE_TIME = SynchedEntityData.m_135353_(SpikeTrapEntity.class, EntityDataSerializers.f_135028_);
	private static final TagKey<EntityType<?>> STONY_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "spikeable"));
	private static final int STATE_RISING = 0;
	private static final int STATE_WAITING = 1;
	private static final int STATE_TRAPPED = 2;
	private static final int STATE_RETRACTING = 3;
	/**
	 * Ticks to climb from hidden height to top height. STAY_AFTER_RISE_TICKS is how long the spike
	 * waits untouched, and DESCEND_TICKS is how long retraction lasts before removal.
	 */
	private static final int RISE_TICKS = 10;
	private static final int STAY_AFTER_RISE_TICKS = 5;
	private static final int DESCEND_TICKS = 5;

	/**
	 * Both targets are stored as UUIDs and resolved through the server level on each use, so a
	 * lookup that finds nothing or a non-living entity yields null.
	 */
	private UUID trappedTargetUUID;
	private UUID preferredTargetUUID;

	public SpikeTrapEntity(EntityType<? extends SpikeTrapEntity> type, Level level) {
		super(type, level);
		this.f_19794_ = true;
		this.m_20242_(true);
		this.m_6210_();
	}

	/**
	 * Stores the column and ground level, then moves the spike straight to the height its current
	 * state implies.
	 */
	public void setOrigin(double x, int groundY, double z) {
		this.f_19804_.m_135381_(ORIGIN_X, (float) x);
		this.f_19804_.m_135381_(GROUND_Y, groundY);
		this.f_19804_.m_135381_(ORIGIN_Z, (float) z);
		this.updatePositionForCurrentState();
	}

	public void setPreferredTarget(Entity entity) {
		this.preferredTargetUUID = entity != null ? entity.m_20148_() : null;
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

	private int getState() {
		return this.f_19804_.m_135370_(STATE);
	}

	private void setState(int state) {
		this.f_19804_.m_135381_(STATE, state);
	}

	private int getStateTime() {
		return this.f_19804_.m_135370_(STATE_TIME);
	}

	private void setStateTime(int time) {
		this.f_19804_.m_135381_(STATE_TIME, time);
	}

	/**
	 * The top rests one block above groundY and the hidden base four below that; with groundY 64,
	 * top is 65 and hidden is 61.
	 */
	private double getTopBaseY() {
		return (double) this.getGroundY() + 1.0D;
	}

	private double getHiddenBaseY() {
		return this.getTopBaseY() - 4.0D;
	}

	private boolean hasValidTrapBlock() {
		BlockPos pos = BlockPos.m_274561_(this.getOriginX(), this.getGroundY(), this.getOriginZ());
		BlockState state = this.m_9236_().m_8055_(pos);
		return state.m_60713_(ThedullingModBlocks.SPIKE_TRAP.get());
	}

	/**
	 * Does nothing when already retracting, so repeated calls cannot reset the timer and the
	 * descent still finishes.
	 */
	private void startRetracting() {
		if (this.getState() != STATE_RETRACTING) {
			this.setState(STATE_RETRACTING);
			this.setStateTime(0);
		}
	}

	private void playRiseSound() {
		// The sound is looked up by name on each call; if thedulling:shing is not registered, no
		// sound plays.
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "shing"));
		if (sound != null) {
			this.m_9236_().m_6263_(null, this.getOriginX(), this.getTopBaseY(), this.getOriginZ(), sound, SoundSource.BLOCKS, 1.0F, 1.0F);
		}
	}

	/**
	 * Height is interpolated by state time. Rising with groundY 64 at time 5 gives progress 0.5,
	 * which is 63. Retraction always interpolates from the top height, so time 1 gives 64.2
	 * whatever height the rise had reached.
	 */
	private void updatePositionForCurrentState() {
		double currentBaseY;
		if (this.getState() == STATE_RISING) {
			// The clamp keeps progress within 0..1 even when the time exceeds RISE_TICKS.
			double progress = Mth.m_14008_((double) this.getStateTime() / (double) RISE_TICKS, 0.0D, 1.0D);
			currentBaseY = Mth.m_14139_(progress, this.getHiddenBaseY(), this.getTopBaseY());
		} else if (this.getState() == STATE_WAITING || this.getState() == STATE_TRAPPED) {
			currentBaseY = this.getTopBaseY();
		} else {
			double progress = Mth.m_14008_((double) this.getStateTime() / (double) DESCEND_TICKS, 0.0D, 1.0D);
			currentBaseY = Mth.m_14139_(progress, this.getTopBaseY(), this.getHiddenBaseY());
		}

		this.m_6034_(this.getOriginX(), currentBaseY, this.getOriginZ());
	}

	private boolean isValidStonyTarget(LivingEntity living) {
		return living != null && living.m_6084_() && living.m_6095_().m_204039_(STONY_TAG);
	}

	/**
	 * UUIDs resolve only through a ServerLevel, so on the client this returns null.
	 */
	private LivingEntity getTrackedTarget(UUID uuid) {
		if (uuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel))
			return null;
		Entity entity = serverLevel.m_8791_(uuid);
		return entity instanceof LivingEntity living ? living : null;
	}

	private LivingEntity findTrapCandidate() {
		// The spike's own box grown by 0.05 on every side, so an entity that is just touching
		// still counts.
		AABB box = this.m_20191_().m_82400_(0.05D);
		// The preferred target wins when it is valid and overlaps the box; otherwise the first
		// valid entity in the query result is taken.
		LivingEntity preferred = this.getTrackedTarget(this.preferredTargetUUID);
		if (this.isValidStonyTarget(preferred) && preferred.m_20191_().m_82381_(box))
			return preferred;
		for (LivingEntity living : this.m_9236_().m_45976_(LivingEntity.class, box)) {
			if (this.isValidStonyTarget(living))
				return living;
		}
		return null;
	}

	/**
	 * Resets state time to 0 so the damage count starts fresh, and pins the target in the same
	 * tick.
	 */
	private void trapTarget(LivingEntity living) {
		this.trappedTargetUUID = living.m_20148_();
		this.setState(STATE_TRAPPED);
		this.setStateTime(0);
		this.updatePositionForCurrentState();
		this.holdTargetStill(living);
	}

	private LivingEntity getTrappedTarget() {
		return this.getTrackedTarget(this.trappedTargetUUID);
	}

	/**
	 * Each call zeroes velocity, sets f_19789_ to 0 and places the entity on top of the spike at
	 * the origin; the TRAPPED state calls it every tick to keep the target pinned.
	 */
	private void holdTargetStill(LivingEntity living) {
		if (living instanceof Mob mob)
			mob.m_21573_().m_26573_();
		living.m_20256_(Vec3.f_82478_);
		living.f_19864_ = true;
		living.f_19789_ = 0.0F;
		living.m_6853_(true);
		living.m_6034_(this.getOriginX(), this.getTopBaseY(), this.getOriginZ());
	}

	private DamageSource spikeDamageSource() {
		return this.m_269291_().m_269264_();
	}

	/**
	 * Defaults used before setOrigin or loading: origin 0,0,0, state RISING and time 0.
	 */
	@Override
	protected void m_8097_() {
		this.f_19804_.m_135372_(ORIGIN_X, 0.0F);
		this.f_19804_.m_135372_(GROUND_Y, 0);
		this.f_19804_.m_135372_(ORIGIN_Z, 0.0F);
		this.f_19804_.m_135372_(STATE, STATE_RISING);
		this.f_19804_.m_135372_(STATE_TIME, 0);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		if (tag.m_128441_("OriginX"))
			this.f_19804_.m_135381_(ORIGIN_X, tag.m_128457_("OriginX"));
		if (tag.m_128441_("GroundY"))
			this.f_19804_.m_135381_(GROUND_Y, tag.m_128451_("GroundY"));
		if (tag.m_128441_("OriginZ"))
			this.f_19804_.m_135381_(ORIGIN_Z, tag.m_128457_("OriginZ"));
		if (tag.m_128441_("State"))
			this.f_19804_.m_135381_(STATE, tag.m_128451_("State"));
		if (tag.m_128441_("StateTime"))
			this.f_19804_.m_135381_(STATE_TIME, tag.m_128451_("StateTime"));
		if (tag.m_128403_("TrappedTarget"))
			this.trappedTargetUUID = tag.m_128342_("TrappedTarget");
		if (tag.m_128403_("PreferredTarget"))
			this.preferredTargetUUID = tag.m_128342_("PreferredTarget");
		this.updatePositionForCurrentState();
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		tag.m_128350_("OriginX", this.f_19804_.m_135370_(ORIGIN_X));
		tag.m_128405_("GroundY", this.f_19804_.m_135370_(GROUND_Y));
		tag.m_128350_("OriginZ", this.f_19804_.m_135370_(ORIGIN_Z));
		tag.m_128405_("State", this.f_19804_.m_135370_(STATE));
		tag.m_128405_("StateTime", this.f_19804_.m_135370_(STATE_TIME));
		if (this.trappedTargetUUID != null)
			tag.m_128362_("TrappedTarget", this.trappedTargetUUID);
		if (this.preferredTargetUUID != null)
			tag.m_128362_("PreferredTarget", this.preferredTargetUUID);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		this.f_19794_ = true;
		this.m_20242_(true);
		this.m_20256_(Vec3.f_82478_);

		if (!this.m_9236_().f_46443_) {
			// On the tick where f_19797_ equals 1, a missing trap block removes the spike before
			// it rises or plays its sound.
			if (this.f_19797_ == 1 && !this.hasValidTrapBlock()) {
				this.m_146870_();
				return;
			}

			// After that, losing the trap block sends any other state into RETRACTING.
			if (!this.hasValidTrapBlock() && this.getState() != STATE_RETRACTING)
				this.startRetracting();

			switch (this.getState()) {
				case STATE_RISING -> {
					int t = this.getStateTime() + 1;
					this.setStateTime(t);
					// The sound plays only on the first rising tick.
					if (t == 1)
						this.playRiseSound();

					// Candidates are checked on every rising tick, so an entity can be caught
					// before full height; TRAPPED places the spike at the top.
					LivingEntity candidate = this.findTrapCandidate();
					if (candidate != null) {
						this.trapTarget(candidate);
						break;
					}

					// With no catch, the spike reaches WAITING after 10 ticks.
					if (t >= RISE_TICKS) {
						this.setState(STATE_WAITING);
						this.setStateTime(0);
					}
				}
				case STATE_WAITING -> {
					int t = this.getStateTime() + 1;
					this.setStateTime(t);
					LivingEntity candidate = this.findTrapCandidate();
					if (candidate != null) {
						this.trapTarget(candidate);
						break;
					}

					// After 5 waiting ticks with no catch, it retracts.
					if (t >= STAY_AFTER_RISE_TICKS)
						this.startRetracting();
				}
				case STATE_TRAPPED -> {
					LivingEntity trapped = this.getTrappedTarget();
					// The target is released when the block is gone or the target no longer passes
					// isValidStonyTarget, which includes a failed UUID lookup.
					if (!this.hasValidTrapBlock() || !this.isValidStonyTarget(trapped)) {
						this.startRetracting();
						break;
					}

					this.holdTargetStill(trapped);
					int t = this.getStateTime() + 1;
					this.setStateTime(t);
					// Deals 4.0 damage at trapped ticks 10, 20, 30 and so on, since the counter
					// keeps climbing while the target is held.
					if (t % 10 == 0)
						trapped.m_6469_(this.spikeDamageSource(), 4.0F);
				}
				case STATE_RETRACTING -> {
					int t = this.getStateTime() + 1;
					this.setStateTime(t);
					// Removal happens on the fifth retracting tick, so the last height reached is
					// at progress 0.8: 61.8 for groundY 64.
					if (t >= DESCEND_TICKS) {
						this.m_146870_();
						return;
					}
				}
			}
		}

		// Runs on both sides outside the server branch, so the client places the spike from the
		// synced state and time.
		this.updatePositionForCurrentState();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Fixed 1 by 1 dimensions for every pose.
		return EntityDimensions.m_20398_(1.0F, 1.0F);
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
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
	public boolean m_6087_() {
		return false;
	}

	@Override
	public void m_7334_(Entity entity) {
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// The spawn packet comes from Forge's NetworkHooks.
		return NetworkHooks.getEntitySpawningPacket(this);
	}
}
