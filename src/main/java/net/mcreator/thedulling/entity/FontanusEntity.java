/*
 * Defines a hostile swimming mob with GeckoLib animations and its own in-water physics. Each tick,
 * one of its two goals sends a target point to FontanusSwimMoveControl. FontanusBiteGoal aims past
 * a living target and bites it when in reach; FontanusWanderGoal picks nearby open-water points
 * when there is no target. The move control turns each point into yaw, pitch and a small movement
 * power, and the overridden travel method applies that power, then water drag, then a speed cap.
 * Gravity is off only while in water, and the texture name is synced and saved under the Texture
 * key.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class FontanusEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(FontanusEntity.class,
			EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(FontanusEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(FontanusEntity.class,
			EntityDataSerializers.f_135030_);

	/**
	 * Speeds sent with each wanted position; the move control scales them only by its turn and
	 * approach slowdowns before storing them as the mob's speed, which travel then applies, so
	 * these act as raw per-tick swim force.
	 */
	private static final double WANDER_MOVE_POWER = 0.01D;
	private static final double CHASE_MOVE_POWER = 0.017D;
	/**
	 * Fraction of velocity kept each tick in water after moving; 0.78 means a drifting mob loses
	 * 22% of its speed per tick.
	 */
	private static final double WATER_DRAG = 0.78D;

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none, and
	 * procedurePredicate sets it back to "empty" once the animation has stopped.
	 */
	public String animationprocedure = "empty";
	/**
	 * Last name procedurePredicate saw, used to detect a newly requested animation and restart the
	 * controller for it.
	 */
	private String prevAnim = "empty";

	public FontanusEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.FONTANUS.get(), world);
	}

	public FontanusEntity(EntityType<FontanusEntity> type, Level world) {
		super(type, world);
		f_21364_ = 40;
		m_21557_(false);
		m_274367_(0.6f);
		// Zero path cost for water and its border, so the water-bound navigation does not route
		// around them.
		m_21441_(BlockPathTypes.WATER, 0.0F);
		m_21441_(BlockPathTypes.WATER_BORDER, 0.0F);
		// Replaces the default move control; all in-water steering goes through
		// FontanusSwimMoveControl.
		this.f_21342_ = new FontanusSwimMoveControl(this);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		// Default texture name, kept on load when the saved tag has no Texture key.
		this.f_19804_.m_135372_(TEXTURE, "fontanus1");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected PathNavigation m_6037_(Level world) {
		WaterBoundPathNavigation navigation = new WaterBoundPathNavigation(this, world);
		navigation.m_7008_(true);
		return navigation;
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// Both goals claim the MOVE flag, so the bite goal at the lower priority number wins;
		// their start conditions (target present or absent) also keep them apart.
		this.f_21345_.m_25352_(1, new FontanusBiteGoal(this));
		this.f_21345_.m_25352_(2, new FontanusWanderGoal(this));
		// Only targets swimming entities that are not of this type, not blocked, not veiled and not dulled
		this.f_21346_.m_25352_(3,
				new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, entity -> {
					if (entity == null)
						return false;
					if (entity.m_6095_() == this.m_6095_())
						return false;
					if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
						return false;
					if (!entity.m_20072_())
						return false;
					if (entity instanceof Mob m && VeilMindControl.isVeiled(m))
						return false;
					// An entity with the DULL attribute is a target only while its value is 0 or
					// below; entities without the attribute fall through to true.
					if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
						return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
					}
					return true;
				}));
		this.f_21346_.m_25352_(4, (new HurtByTargetGoal(this)).m_26044_());
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:seagrowl"));
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// One damage type is ignored entirely; returning false reports no damage and skips the
		// superclass handling.
		if (source.m_276093_(DamageTypes.f_268722_)) {
			return false;
		}
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			setTexture(compound.m_128461_("Texture"));
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		m_6210_();
		// Server side only: gravity is recomputed every tick, off while in water and on outside
		// it.
		if (!this.m_9236_().f_46443_) {
			this.m_20242_(this.m_20072_());
		}
	}

	@Override
	public void m_7023_(Vec3 travelVector) {
		// Custom physics only when the m_21515_ check passes and the mob is in water; otherwise
		// vanilla travel handles land, air and the other cases.
		if (this.m_21515_() && this.m_20072_()) {
			this.m_19920_(this.m_6113_(), travelVector);
			this.m_6478_(MoverType.SELF, this.m_20184_());
			Vec3 motion = this.m_20184_().m_82490_(WATER_DRAG);
			// Faster swimming while chasing a target
			double maxSpeed = this.m_5448_() != null ? 0.105D : 0.07D;
			double speedSqr = motion.m_82556_();
			// Compared as squared lengths to avoid a square root. While chasing, 0.105² =
			// 0.011025; a motion of length 0.2 is rescaled to length 0.105 with its direction
			// kept.
			if (speedSqr > maxSpeed * maxSpeed) {
				motion = motion.m_82541_().m_82490_(maxSpeed);
			}
			this.m_20256_(motion);
		} else {
			super.m_7023_(travelVector);
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// A scale of 1.0 leaves the default dimensions unchanged.
		return super.m_6972_(pose).m_20388_(1.0f);
	}

	@Override
	public boolean m_6040_() {
		return true;
	}

	@Override
	public boolean m_6914_(LevelReader world) {
		return world.m_45784_(this);
	}

	@Override
	public boolean m_6063_() {
		return false;
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.4);
		builder = builder.m_22268_(Attributes.f_22276_, 30);
		builder = builder.m_22268_(Attributes.f_22284_, 12);
		builder = builder.m_22268_(Attributes.f_22281_, 7);
		builder = builder.m_22268_(Attributes.f_22277_, 12);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		builder = builder.m_22268_(Attributes.f_22282_, 1);
		builder = builder.m_22268_(ForgeMod.SWIM_SPEED.get(), 3.4);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Idle loops only while no one-shot animation is requested; otherwise this controller
		// stops, so the two controllers do not play at once.
		if (animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// Restarts on a new name or when the current one has stopped. Trace: requesting "attack"
		// while prevAnim is "empty" resets and plays it, and prevAnim becomes "attack". While it
		// runs, neither condition holds, so the controller continues. Once it stops, it is set
		// again; if the controller still reports stopped, the name returns to "empty" and the next
		// call returns STOP.
		if ((!animationprocedure.equals("empty")
				&& event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!(animationprocedure.equals(prevAnim)) && !animationprocedure.equals("empty"))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		++this.f_20919_;
		// Removal happens when the death counter reaches exactly 20 ticks.
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	private static class FontanusSwimMoveControl extends MoveControl {
		private static final float DEG_TO_RAD = ((float) Math.PI / 180F);
		private final FontanusEntity fontanus;

		private FontanusSwimMoveControl(FontanusEntity fontanus) {
			super(fontanus);
			this.fontanus = fontanus;
		}

		@Override
		public void m_8126_() {
			// Out of water, the vanilla move control takes over and gravity returns.
			if (!this.fontanus.m_20072_()) {
				this.fontanus.m_20242_(false);
				super.m_8126_();
				return;
			}

			this.fontanus.m_20242_(true);
			// Any operation other than MOVE_TO, including WAIT after arrival, clears speed and
			// inputs, so the mob only drifts under drag.
			if (this.f_24981_ != MoveControl.Operation.MOVE_TO) {
				this.fontanus.m_7910_(0.0F);
				this.fontanus.m_21567_(0.0F);
				this.fontanus.m_21564_(0.0F);
				return;
			}

			double dx = this.f_24975_ - this.fontanus.m_20185_();
			double dy = this.f_24976_ - this.fontanus.m_20186_();
			double dz = this.f_24977_ - this.fontanus.m_20189_();
			double horizontalDist = Math.sqrt(dx * dx + dz * dz);
			double distSqr = dx * dx + dy * dy + dz * dz;

			// Within about 0.87 blocks (0.75 squared) the point counts as reached, and the control
			// switches to WAIT until a goal sets a new point.
			if (distSqr < 0.75D) {
				this.f_24981_ = MoveControl.Operation.WAIT;
				this.fontanus.m_7910_(0.0F);
				this.fontanus.m_21567_(0.0F);
				this.fontanus.m_21564_(0.0F);
				return;
			}

			// atan2 gives the heading from +x; subtracting 90 degrees converts it to entity yaw,
			// where 0 faces +z. The turn is limited to 4 degrees per tick, and body and head take
			// the same yaw.
			float wantedYaw = (float) (Mth.m_14136_(dz, dx) * (180D / Math.PI)) - 90.0F;
			float newYaw = this.m_24991_(this.fontanus.m_146908_(), wantedYaw, 4.0F);
			this.fontanus.m_146922_(newYaw);
			this.fontanus.f_20883_ = newYaw;
			this.fontanus.f_20885_ = newYaw;

			// Negated so that a higher target gives negative pitch. It is wrapped, clamped to ±38
			// degrees and turned at most 3 degrees per tick.
			float wantedPitch = -(float) (Mth.m_14136_(dy, horizontalDist) * (180D / Math.PI));
			wantedPitch = Mth.m_14036_(Mth.m_14177_(wantedPitch), -38.0F, 38.0F);
			this.fontanus.m_146926_(this.m_24991_(this.fontanus.m_146909_(), wantedPitch, 3.0F));

			// Slow down while turning sharply and when close to the destination
			float yawError = Math.abs(Mth.m_14177_(wantedYaw - newYaw));
			// yawError is what remains after this tick's turn. Facing 0 with a wanted yaw of 90
			// leaves 86; 86/110 exceeds the 0.45 cap, so turnSlowdown is 0.55. Within 2 blocks (4
			// squared) approachSlowdown is also 0.55, so chase power becomes 0.017 × 0.55 × 0.55 ≈
			// 0.0051.
			float turnSlowdown = 1.0F - Mth.m_14036_(yawError / 110.0F, 0.0F, 0.45F);
			float approachSlowdown = distSqr < 4.0D ? 0.55F : 1.0F;
			float movementPower = (float) this.f_24978_ * turnSlowdown * approachSlowdown;
			float pitchRad = this.fontanus.m_146909_() * DEG_TO_RAD;

			this.fontanus.m_7910_(movementPower);
			// Splits one unit of input along the current pitch: cos(pitch) goes to the input set
			// by m_21564_ and −sin(pitch) to the one set by m_21567_. At −38 degrees that is about
			// 0.79 and 0.62.
			this.fontanus.m_21564_(Mth.m_14089_(pitchRad));
			this.fontanus.m_21567_(-Mth.m_14031_(pitchRad));
		}
	}

	private static class FontanusBiteGoal extends Goal {
		private final FontanusEntity mob;
		private int attackCooldown;
		private int repathCooldown;

		private FontanusBiteGoal(FontanusEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = this.mob.m_5448_();
			// Runs only in water with a living target, rechecked every tick by both methods.
			return target != null && target.m_6084_() && this.mob.m_20072_();
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = this.mob.m_5448_();
			return target != null && target.m_6084_() && this.mob.m_20072_();
		}

		@Override
		public void m_8056_() {
			this.attackCooldown = 0;
			this.repathCooldown = 0;
		}

		@Override
		public void m_8037_() {
			LivingEntity target = this.mob.m_5448_();
			if (target == null || !target.m_6084_()) {
				return;
			}

			if (this.attackCooldown > 0) {
				this.attackCooldown--;
			}
			if (this.repathCooldown > 0) {
				this.repathCooldown--;
			}

			double distanceSqr = this.mob.m_20280_(target);
			// Re-aims every 8 ticks, or at once after a horizontal or vertical collision.
			if (this.repathCooldown <= 0 || this.mob.f_19862_ || this.mob.f_19863_) {
				this.repathCooldown = 8;
				// Aim at a point past the target's center so the charge carries through it
				Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
				Vec3 toTarget = targetCenter.m_82546_(this.mob.m_20182_());
				// Falls back to the view vector when the mob is at the target's centre, since a
				// near-zero vector has no direction to normalize.
				Vec3 direction = toTarget.m_82556_() > 0.0001D ? toTarget.m_82541_() : this.mob.m_20252_(1.0F);
				// Within about 3.46 blocks (12 squared) the point is 2 blocks past the centre,
				// otherwise 0.75, so it lies beyond the target and the 0.75 arrival stop is not
				// reached before contact.
				double passThrough = distanceSqr < 12.0D ? 2.0D : 0.75D;
				double x = targetCenter.f_82479_ + direction.f_82479_ * passThrough;
				double y = targetCenter.f_82480_ + direction.f_82480_ * passThrough;
				double z = targetCenter.f_82481_ + direction.f_82481_ * passThrough;
				this.mob.m_21566_().m_6849_(x, y, z, CHASE_MOVE_POWER);
			}

			// Squared own width plus target width plus 1.25, compared with the squared distance.
			// Widths of 1.0 and 0.6 give 2.85, so a bite lands within about 1.69 blocks.
			double reach = this.mob.m_20205_() * this.mob.m_20205_() + target.m_20205_() + 1.25D;
			if (distanceSqr <= reach && this.attackCooldown <= 0) {
				this.mob.m_7327_(target);
				// The cooldown is counted in ticks, because the goal asks for an update every
				// tick.
				this.attackCooldown = 20;
			}
		}

		@Override
		public boolean m_183429_() {
			return true;
		}
	}

	private static class FontanusWanderGoal extends Goal {
		private final FontanusEntity mob;
		private int chooseCooldown;
		private int targetAge;
		private double targetX;
		private double targetY;
		private double targetZ;

		private FontanusWanderGoal(FontanusEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
		}

		@Override
		public boolean m_8036_() {
			// Runs only in water with no target, so a newly found target hands movement to the
			// bite goal.
			return this.mob.m_20072_() && this.mob.m_5448_() == null;
		}

		@Override
		public boolean m_8045_() {
			return this.mob.m_20072_() && this.mob.m_5448_() == null;
		}

		@Override
		public void m_8056_() {
			this.chooseCooldown = 0;
			this.targetAge = 0;
			this.pickNewTarget();
		}

		@Override
		public void m_8037_() {
			if (!this.mob.m_20072_()) {
				return;
			}

			if (this.chooseCooldown > 0) {
				this.chooseCooldown--;
			}
			this.targetAge++;

			double distSqr = this.mob.m_20275_(this.targetX, this.targetY, this.targetZ);
			// Picks a new point when the cooldown ends, the point is older than 85 ticks, it is
			// within about 1.41 blocks, or the mob collides. Repicking before 0.87 blocks means
			// the move control never reaches its arrival WAIT.
			if (this.chooseCooldown <= 0 || this.targetAge > 85 || distSqr < 2.0D || this.mob.f_19862_
					|| this.mob.f_19863_) {
				this.pickNewTarget();
			}

			this.mob.m_21566_().m_6849_(this.targetX, this.targetY, this.targetZ, WANDER_MOVE_POWER);
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		private void pickNewTarget() {
			// nextInt(45) yields 0 to 44, so the cooldown is 30 to 74 ticks.
			this.chooseCooldown = 30 + this.mob.m_217043_().m_188503_(45);
			this.targetAge = 0;

			// Try random directions, mostly ahead, until one lands in open water
			float baseYaw = this.mob.m_146908_();
			// Up to 20 tries: about 72% within ±55 degrees of the current yaw, the rest within
			// ±125, with pitch within ±32 and distance 3 to 7.5 blocks.
			for (int i = 0; i < 20; i++) {
				float yawOffset;
				if (this.mob.m_217043_().m_188501_() < 0.72F) {
					yawOffset = this.randomBetween(-55.0F, 55.0F);
				} else {
					yawOffset = this.randomBetween(-125.0F, 125.0F);
				}
				float pitch = this.randomBetween(-32.0F, 32.0F);
				double distance = 3.0D + this.mob.m_217043_().m_188500_() * 4.5D;
				Vec3 offset = vectorFromYawPitch(baseYaw + yawOffset, pitch).m_82490_(distance);
				double x = this.mob.m_20185_() + offset.f_82479_;
				double y = this.mob.m_20186_() + offset.f_82480_;
				double z = this.mob.m_20189_() + offset.f_82481_;
				BlockPos pos = BlockPos.m_274561_(x, y, z);
				if (isGoodWaterTarget(this.mob.m_9236_(), pos)) {
					this.targetX = x;
					this.targetY = y;
					this.targetZ = z;
					return;
				}
			}

			// If no try passes, a point within ±3 horizontally and ±1.75 vertically is used
			// without any water check.
			double x = this.mob.m_20185_() + this.randomBetween(-3.0F, 3.0F);
			double y = this.mob.m_20186_() + this.randomBetween(-1.75F, 1.75F);
			double z = this.mob.m_20189_() + this.randomBetween(-3.0F, 3.0F);
			this.targetX = x;
			this.targetY = y;
			this.targetZ = z;
		}

		private float randomBetween(float min, float max) {
			// Uniform float from min up to max, drawn from the mob's random source.
			return min + this.mob.m_217043_().m_188501_() * (max - min);
		}
	}

	private static boolean isGoodWaterTarget(Level level, BlockPos pos) {
		// Checks the block at the point and the one above it: both must hold water-tagged fluid,
		// and both block states must fail the m_280555_ check.
		return level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
				&& level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_)
				&& !level.m_8055_(pos).m_280555_() && !level.m_8055_(pos.m_7494_()).m_280555_();
	}

	/**
	 * Unit vector in entity yaw and pitch terms: yaw 0 with pitch 0 gives (0, 0, 1), yaw 90 gives
	 * (−1, 0, 0), and positive pitch points down. Scaling it by a distance gives the offset.
	 */
	private static Vec3 vectorFromYawPitch(float yawDeg, float pitchDeg) {
		float yaw = yawDeg * FontanusSwimMoveControl.DEG_TO_RAD;
		float pitch = pitchDeg * FontanusSwimMoveControl.DEG_TO_RAD;
		float horizontal = Mth.m_14089_(pitch);
		double x = -Mth.m_14031_(yaw) * horizontal;
		double y = -Mth.m_14031_(pitch);
		double z = Mth.m_14089_(yaw) * horizontal;
		return new Vec3(x, y, z);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Two controllers with zero transition ticks: movement plays the idle loop, and procedure
		// plays the one-shot animation named in animationprocedure.
		data.add(new AnimationController<>(this, "movement", 0, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
