/*
 * Runs a shielded hostile mob that switches between a shielded state and an enraged state, and
 * that picks up and carries healing pylons or ramparts. While shielded, hits from in front are
 * blocked: projectiles are bounced back and melee deals a tenth of its damage. A heavy hit, or
 * health falling below a threshold, breaks the shield; the enraged mob is then faster, hits
 * harder, launches the targets it hits upward and throws nearby allies at its target, and two
 * kills restore the shield. Separately, a seek goal walks toward the nearest carriable
 * emplacement, and the per-update carry logic picks it up and pins it overhead by UUID. Shield
 * state lives in synced data, so the client animation controllers can choose shield or rage loops,
 * and it is written to and read back from the saved tag.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.DullwarkDelayedMeleeGoal;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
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

/**
 * A GeckoLib-animated monster whose combat state is the SHIELD_BROKEN synced flag, read through
 * isShieldBroken by the damage, attack, kill, toss and animation code.
 */
public class DullwarkEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DullwarkEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Read and written by getSyncedAnimation and setAnimation here; the procedure animation
	 * controller reads the unsynced animationprocedure field instead.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DullwarkEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Defaults to "dullwarkshield1" and is saved under "Texture".
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DullwarkEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * False means shielded and true means enraged; it is synced so that client-side animation
	 * predicates can pick the matching loops.
	 */
	public static final EntityDataAccessor<Boolean> SHIELD_BROKEN = SynchedEntityData.m_135353_(DullwarkEntity.class, EntityDataSerializers.f_135035_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * swinging and lastSwing latch an attack animation window of 20 game-time ticks in
	 * attackingPredicate.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation, where "empty" means none; procedurePredicate sets it back to
	 * "empty" once that animation finishes.
	 */
	public String animationprocedure = "empty";
	/**
	 * Added on top of half the mob's height when the carried emplacement is pinned overhead.
	 */
	public double carriedEmplacementYOffset = 0.5D;
	/**
	 * Values below 0.5 are clamped to 0.5 wherever this radius is used.
	 */
	public double carriedEmplacementPickupRadius = 3.5D;
	public double carriedEmplacementSeekRadius = 18.0D;
	/**
	 * The seek goal clamps this to at least 0.1 and the repath interval to at least 1 tick.
	 */
	public double carriedEmplacementSeekSpeed = 1.0D;
	public int carriedEmplacementSeekRepathTicks = 8;
	/**
	 * Used both to grow the search box and as the exact distance limit, so allies in the box's
	 * corners are not picked.
	 */
	public double enragedAllyTossRadius = 6.0D;
	public double enragedAllyTossHorizontalPower = 1.35D;
	public double enragedAllyTossUpPower = 0.55D;
	/**
	 * Only a minimum; tickEnragedAllyToss uses the larger of this and an offset derived from the
	 * two entities' sizes.
	 */
	public double enragedAllyTossLaunchForwardOffset = 2.4D;
	public double enragedAllyTossLaunchYOffset = 1.0D;
	public int enragedAllyTossCooldownTicks = 40;
	/**
	 * These kind codes are saved as integers under "CarriedEmplacementKind", so changing their
	 * values would change how saved mobs load.
	 */
	private static final int CARRY_NONE = 0;
	private static final int CARRY_HEALING_PYLON = 1;
	private static final int CARRY_RAMPART = 2;
	/**
	 * The emplacement is kept as a UUID plus a kind and is looked up in the server level each
	 * time, so the reference survives saving; both fields must be set for hasCarriedEmplacement to
	 * be true.
	 */
	private UUID carriedEmplacementUUID = null;
	private int carriedEmplacementKind = CARRY_NONE;
	/**
	 * Counts down by one per server update and is saved, so a reloaded mob keeps its remaining
	 * wait.
	 */
	private int allyTossCooldown = 0;
	/**
	 * Compared against the dot product of unit vectors; 0.5 is the cosine of 60 degrees, so the
	 * blocking cone spans 120 degrees in front.
	 */
	private static final float SHIELD_CONE_COS = 0.5F;
	/**
	 * Once health drops below this value, the shield breaks.
	 */
	private static final float SHIELD_BREAK_HEALTH_THRESHOLD = 65.0F;
	/**
	 * A single blocked hit whose raw amount is above this breaks the shield, even though only a
	 * tenth of it is applied.
	 */
	private static final float SHIELD_BREAK_DAMAGE_THRESHOLD = 20.0F;
	private static final double SHIELDED_MOVE_SPEED = 0.2D;
	private static final double ENRAGED_MOVE_SPEED = 0.25D;
	private static final double SHIELDED_ATTACK_DAMAGE = 5.0D;
	private static final double ENRAGED_ATTACK_DAMAGE = 10.0D;
	/**
	 * Kills counted since the shield broke; breakShield and restoreShield both reset it to zero.
	 */
	private int enragedKills = 0;

	/**
	 * Used when the mob is spawned from a network packet; it delegates to the registered entity
	 * type.
	 */
	public DullwarkEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DULLWARK.get(), world);
	}

	public DullwarkEntity(EntityType<DullwarkEntity> type, Level world) {
		super(type, world);
		f_21364_ = 50;
		m_21557_(false);
		m_274367_(0.6f);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "dullwarkshield1");
		this.f_19804_.m_135372_(SHIELD_BROKEN, false);
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// Uses Forge's spawning packet so the client builds the entity through the packet
		// constructor above.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
			// Lower numbers take precedence, so the melee goal outranks seeking an emplacement,
			// and seeking outranks random strolling.
			this.f_21345_.m_25352_(1, new DullwarkDelayedMeleeGoal(this, 0.6D, false, 20, 10, 30));
			this.f_21345_.m_25352_(2, new DullwarkSeekEmplacementCarryGoal(this));
			this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1));
			// Targets any living entity except members of its own type, entities blocked by the
			// namespace data, veiled mobs, and holders of the DULL attribute with a positive
			// value; for example, DULL 0 is still a valid target, and entities without the
			// attribute are always targetable.
			this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false, entity -> {
				if (entity == null)
					return false;
				if (entity.m_6095_() == this.m_6095_())
					return false;
				if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
					return false;
				if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
					return false;
				// Entities carrying a positive DULL value are allies
				if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
					return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
				return true;
			}));
			this.f_21346_.m_25352_(4, new HurtByTargetGoal(this));
			this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
	}

	private boolean hasCarriedEmplacement() {
		// Both fields must be set; a kind without a UUID, or a UUID with kind CARRY_NONE, counts
		// as not carrying.
		return carriedEmplacementKind != CARRY_NONE && carriedEmplacementUUID != null;
	}

	private Entity getCarriedEmplacement() {
		// Returns null on the client side and whenever no entity with that UUID is found in the
		// server level.
		if (carriedEmplacementUUID != null && this.m_9236_() instanceof ServerLevel serverLevel) {
			return serverLevel.m_8791_(carriedEmplacementUUID);
		}
		return null;
	}

	/**
	 * Only forgets the reference and leaves the emplacement's own carry state untouched;
	 * releaseCarriedEmplacement is the path that also tells the emplacement to stop.
	 */
	private void clearCarriedEmplacementReference() {
		carriedEmplacementUUID = null;
		carriedEmplacementKind = CARRY_NONE;
	}

	/**
	 * Drops the reference if the emplacement is gone or dead, is not of the type its stored kind
	 * requires, or names a different carrier; a null carrier is accepted. If it reports not being
	 * carried, the carry is started again.
	 */
	private void validateCarriedEmplacement() {
		if (!hasCarriedEmplacement())
			return;
		Entity carried = getCarriedEmplacement();
		if (carried == null || carried.m_213877_() || !carried.m_6084_()) {
			clearCarriedEmplacementReference();
			return;
		}
		if (carriedEmplacementKind == CARRY_HEALING_PYLON) {
			if (!(carried instanceof HealingPylonEntity pylon)) {
				clearCarriedEmplacementReference();
				return;
			}
			UUID carrier = pylon.getHeavyCarrierUUID();
			if (carrier != null && !carrier.equals(this.m_20148_())) {
				clearCarriedEmplacementReference();
				return;
			}
			if (!pylon.isCarriedByHeavyCarrier()) {
				pylon.startHeavyCarrierCarry(this);
			}
			return;
		}

		if (carriedEmplacementKind == CARRY_RAMPART) {
			if (!(carried instanceof RampartEntity rampart)) {
				clearCarriedEmplacementReference();
				return;
			}
			UUID carrier = rampart.getHeavyCarrierUUID();
			if (carrier != null && !carrier.equals(this.m_20148_())) {
				clearCarriedEmplacementReference();
				return;
			}
			if (!rampart.isCarriedByHeavyCarrier()) {
				rampart.startHeavyCarrierCarry(this);
			}
			return;
		}

		// Any stored kind other than the two known codes, for example an unexpected integer read
		// from a tag, clears the reference.
		clearCarriedEmplacementReference();
	}

	// Pins the carried emplacement above this entity and freezes its own movement
	private void snapCarriedEmplacement() {
		Entity carried = getCarriedEmplacement();
		if (carried == null || carried.m_213877_() || !carried.m_6084_()) {
			clearCarriedEmplacementReference();
			return;
		}

		double x = this.m_20185_();
		// For example, a mob standing at y 64 with height 2 places the emplacement at 64 + 1.0 +
		// 0.5 = 65.5.
		double y = this.m_20186_() + (double) this.m_20206_() * 0.5D + carriedEmplacementYOffset;
		double z = this.m_20189_();
		carried.m_20242_(true);

		// Repeated on every update while carrying, so the emplacement follows the carrier instead
		// of drifting between updates.
		carried.m_7678_(x, y, z, carried.m_146908_(), carried.m_146909_());
		carried.m_20256_(Vec3.f_82478_);
		carried.f_19789_ = 0.0F;

		if (carried instanceof Mob mob) {
			mob.m_21573_().m_26573_();
			mob.f_19864_ = true;
		}

		carried.f_19812_ = true;
	}

	private int getEmplacementCarryKind(Entity entity) {
		// Any other entity maps to CARRY_NONE, which startCarryingEmplacement ignores.
		if (entity instanceof HealingPylonEntity)
			return CARRY_HEALING_PYLON;
		if (entity instanceof RampartEntity)
			return CARRY_RAMPART;
		return CARRY_NONE;
	}

	/**
	 * Pylons must be carried by no entity at all and have a base pylon type, while ramparts are
	 * only checked against heavy-carrier carrying. A radius of 0 is treated as 0.5, giving a
	 * squared limit of 0.25.
	 */
	private boolean canCarryEmplacementCandidate(Entity entity, double radius) {
		if (entity == null || !entity.m_6084_() || entity.m_213877_())
			return false;
		if (hasCarriedEmplacement())
			return false;

		double r = Math.max(0.5D, radius);
		if (this.m_20280_(entity) > r * r)
			return false;

		if (entity instanceof HealingPylonEntity pylon) {
			return !pylon.isBeingCarriedByAnyEntity() && pylon.getPylonType().baseType;
		}

		if (entity instanceof RampartEntity rampart) {
			return !rampart.isCarriedByHeavyCarrier();
		}

		return false;
	}

	/**
	 * Pylons are scanned before ramparts and only a strictly closer entity replaces the best so
	 * far, so a pylon wins a tie. Because bestDist starts at r squared, a candidate exactly on the
	 * radius is never returned.
	 */
	private Entity findBestEmplacementToCarry(double radius) {
		if (this.m_9236_().f_46443_ || hasCarriedEmplacement())
			return null;

		double r = Math.max(0.5D, radius);
		double bestDist = r * r;
		Entity best = null;

		AABB box = this.m_20191_().m_82400_(r);
		List<HealingPylonEntity> pylons = this.m_9236_().m_6443_(HealingPylonEntity.class, box, pylon -> canCarryEmplacementCandidate(pylon, r));
		for (HealingPylonEntity pylon : pylons) {
			double dist = this.m_20280_(pylon);
			if (dist < bestDist) {
				best = pylon;
				bestDist = dist;
			}
		}

		List<RampartEntity> ramparts = this.m_9236_().m_6443_(RampartEntity.class, box, rampart -> canCarryEmplacementCandidate(rampart, r));
		for (RampartEntity rampart : ramparts) {
			double dist = this.m_20280_(rampart);
			if (dist < bestDist) {
				best = rampart;
				bestDist = dist;
			}
		}

		return best;
	}

	private void tryPickUpEmplacement() {
		// Uses the short pickup radius (3.5 by default), while the seek goal searches the much
		// wider seek radius.
		Entity best = findBestEmplacementToCarry(carriedEmplacementPickupRadius);
		if (best == null)
			return;
		startCarryingEmplacement(best, getEmplacementCarryKind(best));
	}

	/**
	 * Rechecks eligibility because the seek goal may pass a target that has since been taken by
	 * another carrier; the UUID and kind are recorded only after the emplacement has been told to
	 * start the carry.
	 */
	private void startCarryingEmplacement(Entity entity, int kind) {
		if (entity == null || kind == CARRY_NONE)
			return;

		if (kind == CARRY_HEALING_PYLON) {
			if (!(entity instanceof HealingPylonEntity pylon))
				return;
			if (pylon.isBeingCarriedByAnyEntity() || !pylon.getPylonType().baseType)
				return;
			pylon.startHeavyCarrierCarry(this);
		} else if (kind == CARRY_RAMPART) {
			if (!(entity instanceof RampartEntity rampart))
				return;
			if (rampart.isCarriedByHeavyCarrier())
				return;
			rampart.startHeavyCarrierCarry(this);
		} else {
			return;
		}

		carriedEmplacementUUID = entity.m_20148_();
		carriedEmplacementKind = kind;
		// Snapping at once places the emplacement overhead on the same update instead of on the
		// next one.
		snapCarriedEmplacement();
	}

	private void releaseCarriedEmplacement() {
		// If the emplacement is not loaded, only the local reference is cleared; a carry that
		// another carrier has claimed is left alone.
		Entity carried = getCarriedEmplacement();

		if (carried instanceof HealingPylonEntity pylon) {
			UUID carrier = pylon.getHeavyCarrierUUID();
			if (carrier == null || carrier.equals(this.m_20148_()))
				pylon.stopHeavyCarrierCarry();
		} else if (carried instanceof RampartEntity rampart) {
			UUID carrier = rampart.getHeavyCarrierUUID();
			if (carrier == null || carrier.equals(this.m_20148_()))
				rampart.stopHeavyCarrierCarry();
		}

		clearCarriedEmplacementReference();
	}

	private void tickEmplacementCarry() {
		// Validation runs first so that a stale reference does not block a fresh pickup on the
		// same update.
		validateCarriedEmplacement();

		if (!hasCarriedEmplacement())
			tryPickUpEmplacement();

		if (hasCarriedEmplacement())
			snapCarriedEmplacement();
	}

	/**
	 * Walks toward the nearest eligible emplacement within the seek radius and ends as soon as the
	 * mob is carrying something.
	 */
	private static class DullwarkSeekEmplacementCarryGoal extends Goal {
		private final DullwarkEntity mob;
		private Entity targetEmplacement;
		private int repathCooldown = 0;

		private DullwarkSeekEmplacementCarryGoal(DullwarkEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			// The chosen target is cached here for the tick method to use.
			if (mob.hasCarriedEmplacement())
				return false;
			targetEmplacement = mob.findBestEmplacementToCarry(mob.carriedEmplacementSeekRadius);
			return targetEmplacement != null;
		}

		@Override
		public boolean m_8045_() {
			if (mob.hasCarriedEmplacement())
				return false;
			// Picks a new target only when the current one is no longer eligible, so the goal
			// stays locked on a valid target.
			if (!mob.canCarryEmplacementCandidate(targetEmplacement, mob.carriedEmplacementSeekRadius))
				targetEmplacement = mob.findBestEmplacementToCarry(mob.carriedEmplacementSeekRadius);
			return targetEmplacement != null;
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public void m_8056_() {
			// Starting at zero means the first tick computes a path right away.
			repathCooldown = 0;
		}

		@Override
		public void m_8041_() {
			targetEmplacement = null;
			repathCooldown = 0;
		}

		@Override
		public void m_8037_() {
			if (targetEmplacement == null)
				return;

			mob.m_21563_().m_24960_(targetEmplacement, 20.0F, 20.0F);

			// Reaching the pickup radius starts the carry from inside the goal, without waiting
			// for the per-update pickup in tickEmplacementCarry; both go through
			// startCarryingEmplacement.
			double pickup = Math.max(0.5D, mob.carriedEmplacementPickupRadius);
			if (mob.m_20280_(targetEmplacement) <= pickup * pickup) {
				mob.m_21573_().m_26573_();
				mob.startCarryingEmplacement(targetEmplacement, mob.getEmplacementCarryKind(targetEmplacement));
				targetEmplacement = null;
				return;
			}

			// Only recompute the path every few ticks
			if (repathCooldown > 0) {
				repathCooldown--;
				return;
			}

			// With the default of 8, a path is computed, the next 8 ticks only count down, and the
			// path is computed again on the 9th.
			repathCooldown = Math.max(1, mob.carriedEmplacementSeekRepathTicks);
			mob.m_21573_().m_5624_(targetEmplacement, Math.max(0.1D, mob.carriedEmplacementSeekSpeed));
		}
	}

	/**
	 * Emplacements, other Dullwarks and the carried entity are never tossed. Veiled mobs count as
	 * allies, and entities with the DULL attribute count only if its value is positive. Entities
	 * without the attribute fall back to having the "thedulling" registry namespace, so an entity
	 * with DULL 0 is rejected without that fallback.
	 */
	private boolean isDullAllyForToss(LivingEntity entity) {
		if (entity == null || !entity.m_6084_() || entity == this)
			return false;

		if (entity instanceof HealingPylonEntity)
			return false;
		if (entity instanceof RampartEntity)
			return false;
		if (entity instanceof DullwarkEntity)
			return false;
		if (carriedEmplacementUUID != null && carriedEmplacementUUID.equals(entity.m_20148_()))
			return false;

		if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
			return true;

		if (entity.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
				&& entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
			return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0;

		ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
			return id != null && "thedulling".equals(id.m_135827_());
	}

	// While enraged, throws a nearby dull ally toward the current target
	private void tickEnragedAllyToss() {
		// The cooldown keeps counting down while shielded, so a mob that becomes enraged after a
		// long wait can toss an ally at once.
		if (allyTossCooldown > 0)
			allyTossCooldown--;

		if (!this.isShieldBroken())
			return;

		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_())
			return;

		if (allyTossCooldown > 0)
			return;

		List<LivingEntity> allies = this.m_9236_().m_6443_(
					LivingEntity.class,
					this.m_20191_().m_82400_(enragedAllyTossRadius),
					entity -> isDullAllyForToss(entity)
						&& this.m_20280_(entity) <= enragedAllyTossRadius * enragedAllyTossRadius);

		if (allies.isEmpty())
			return;

		// One qualifying ally is chosen at random, with each having the same chance.
		LivingEntity ally = allies.get(this.m_217043_().m_188503_(allies.size()));
		Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
		// The direction runs from the mob's mid-height to the target's mid-height; if the two
		// points coincide, the look direction is used instead.
		Vec3 dir = targetCenter.m_82546_(this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D));
		if (dir.m_82556_() < 1.0E-6D)
			dir = this.m_20154_();

		// Random jitter is added to the horizontal parts and the vertical part is dropped; the
		// upward push comes only from enragedAllyTossUpPower.
		dir = new Vec3(
					dir.f_82479_ + (this.m_217043_().m_188500_() - 0.5D) * 0.35D,
					0.0D,
					dir.f_82481_ + (this.m_217043_().m_188500_() - 0.5D) * 0.35D);
		if (dir.m_82556_() < 1.0E-6D)
			dir = new Vec3(0.0D, 0.0D, 1.0D);
		dir = dir.m_82541_();

		// For example, size values of 1.4 for the mob and 0.6 for the ally give 0.91 + 0.51 + 0.65
		// = 2.07, so the default 2.4 is used.
		double launchOffset = Math.max(this.enragedAllyTossLaunchForwardOffset, this.m_20205_() * 0.65D + ally.m_20205_() * 0.85D + 0.65D);
		double launchX = this.m_20185_() + dir.f_82479_ * launchOffset;
		double launchY = this.m_20186_() + this.enragedAllyTossLaunchYOffset;
		double launchZ = this.m_20189_() + dir.f_82481_ * launchOffset;

		ally.m_20242_(false);
		if (ally instanceof Mob allyMob) {
			allyMob.m_21573_().m_26573_();
			// The tossed ally takes the mob's target, unless the ally is itself the target.
			if (target.m_6084_() && target != ally)
				allyMob.m_6710_(target);
		}
		ally.m_7678_(launchX, launchY, launchZ, ally.m_146908_(), ally.m_146909_());
		// With the defaults, a unit direction becomes a horizontal speed of 1.35 and an upward
		// speed of 0.55.
		ally.m_20334_(dir.f_82479_ * this.enragedAllyTossHorizontalPower, this.enragedAllyTossUpPower, dir.f_82481_ * this.enragedAllyTossHorizontalPower);
		ally.f_19864_ = true;
		ally.f_19812_ = true;
		ally.f_19789_ = 0.0F;

		this.m_21011_(InteractionHand.MAIN_HAND, true);
		this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_(), SoundEvents.f_12473_, this.m_5720_(), 1.0F, 0.75F + this.m_217043_().m_188501_() * 0.35F);

		// Clamped to at least one update, so a cooldown of zero or less still limits tossing to
		// one ally per update.
		allyTossCooldown = Math.max(1, this.enragedAllyTossCooldownTicks);
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public SoundEvent m_7515_() {
		// The sound is looked up in the Forge registry by id on each call.
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullmoan"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		// Footsteps play the stomp sound at a low volume of 0.15.
		this.m_5496_(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15f, 1);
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
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		// Damage whose id string is "inWall" is ignored as well.
		if ("inWall".equals(source.m_19385_()))
			return false;

		// Frontal hits are blocked by the shield: projectiles bounce off, melee takes a tenth
		if (!this.isShieldBroken() && this.isAttackInShieldCone(source)) {
			// Measured on the raw amount, before any reduction.
			boolean heavyBlockedHit = amount > SHIELD_BREAK_DAMAGE_THRESHOLD;
			Entity direct = source.m_7640_();
			if (direct instanceof Projectile projectile) {
				// A blocked projectile deals no damage at all, but a heavy one, or any blocked
				// projectile while health is already under 65, still breaks the shield.
				this.deflectProjectile(projectile);
				this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.6D, this.m_20189_(), SoundEvents.f_12346_, this.m_5720_(), 1.0F, 0.5F);
				if (heavyBlockedHit || this.m_21223_() < SHIELD_BREAK_HEALTH_THRESHOLD)
					this.breakShield();
				return false;
			}
			this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.6D, this.m_20189_(), SoundEvents.f_12346_, this.m_5720_(), 1.0F, 0.5F);
			// For example, a frontal 12-damage hit applies 1.2.
			boolean result = super.m_6469_(source, amount * 0.1F);
			if (heavyBlockedHit || this.m_21223_() < SHIELD_BREAK_HEALTH_THRESHOLD)
				this.breakShield();
			return result;
		}

		boolean result = super.m_6469_(source, amount);
		// For example, a mob at 70 health hit from behind for 8 drops to 62, which is under 65, so
		// the shield breaks.
		if (!this.isShieldBroken() && this.m_21223_() < SHIELD_BREAK_HEALTH_THRESHOLD)
			this.breakShield();
		return result;
	}

	@Override
	public boolean m_7327_(Entity entity) {
		// Only a successful hit while enraged launches the struck living entity; its motion is
		// replaced by a straight-up vector of 1.15, which discards any horizontal motion.
		boolean result = super.m_7327_(entity);
		if (result && this.isShieldBroken() && entity instanceof LivingEntity living) {
			living.m_20334_(0.0D, 1.15D, 0.0D);
			living.f_19864_ = true;
		}
		return result;
	}

	@Override
	public boolean m_214076_(ServerLevel level, LivingEntity entity) {
		// The count grows only while enraged, and breakShield resets it, so kills made while
		// shielded never count toward restoring the shield.
		boolean result = super.m_214076_(level, entity);
		// Two kills while enraged restore the shield
		if (this.isShieldBroken()) {
			this.enragedKills++;
			if (this.enragedKills >= 2)
				this.restoreShield();
		}
		return result;
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		// The carried UUID is written only when one is set; the loader treats a missing key as not
		// carrying.
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128379_("ShieldBroken", this.isShieldBroken());
		compound.m_128405_("EnragedKills", this.enragedKills);
		compound.m_128405_("CarriedEmplacementKind", this.carriedEmplacementKind);
		if (this.carriedEmplacementUUID != null)
			compound.m_128362_("CarriedEmplacementUUID", this.carriedEmplacementUUID);
		compound.m_128405_("AllyTossCooldown", this.allyTossCooldown);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		// Texture and ShieldBroken are applied only when present; the integer fields read as 0
		// when absent, which for the kind means CARRY_NONE.
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		if (compound.m_128441_("ShieldBroken"))
			this.f_19804_.m_135381_(SHIELD_BROKEN, compound.m_128471_("ShieldBroken"));
		this.enragedKills = compound.m_128451_("EnragedKills");
		this.carriedEmplacementKind = compound.m_128451_("CarriedEmplacementKind");
		this.carriedEmplacementUUID = compound.m_128403_("CarriedEmplacementUUID") ? compound.m_128342_("CarriedEmplacementUUID") : null;
		this.allyTossCooldown = compound.m_128451_("AllyTossCooldown");
		// Needed because the base attribute values match the shielded state, so a mob saved while
		// enraged would otherwise reload with shielded speed and damage.
		this.applyCombatStateStats();
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// All carry and toss logic runs only on the server side, which matches
		// getCarriedEmplacement needing a ServerLevel.
		if (!this.m_9236_().f_46443_) {
			// Applies the stats once, when the f_19797_ counter equals 1.
			if (this.f_19797_ == 1)
				this.applyCombatStateStats();
			if (this.m_6084_())
				this.tickEmplacementCarry();
			this.tickEnragedAllyToss();
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose p_33597_) {
		// Scaling by 1 leaves the registered dimensions unchanged.
		return super.m_6972_(p_33597_).m_20388_((float) 1);
	}

	public static void init() {

	}

	/**
	 * The movement speed and attack damage values given here (0.2 and 5) equal the shielded
	 * constants, and applyCombatStateStats overwrites them according to the shield state.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.2);
		builder = builder.m_22268_(Attributes.f_22276_, 115);
		builder = builder.m_22268_(Attributes.f_22284_, 11);
		builder = builder.m_22268_(Attributes.f_22281_, 5);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		builder = builder.m_22268_(Attributes.f_22282_, 1);
		return builder;
	}

	public boolean isShieldBroken() {
		return this.f_19804_.m_135370_(SHIELD_BROKEN);
	}

	/**
	 * Sets base values rather than adding modifiers, so calling it repeatedly is harmless; each
	 * attribute is skipped if it is missing.
	 */
	private void applyCombatStateStats() {
		if (this.m_21051_(Attributes.f_22279_) != null)
			this.m_21051_(Attributes.f_22279_).m_22100_(this.isShieldBroken() ? ENRAGED_MOVE_SPEED : SHIELDED_MOVE_SPEED);
		if (this.m_21051_(Attributes.f_22281_) != null)
			this.m_21051_(Attributes.f_22281_).m_22100_(this.isShieldBroken() ? ENRAGED_ATTACK_DAMAGE : SHIELDED_ATTACK_DAMAGE);
	}

	/**
	 * Does nothing if the shield is already broken, so several damage paths can call it on the
	 * same hit.
	 */
	private void breakShield() {
		if (this.isShieldBroken())
			return;
		this.f_19804_.m_135381_(SHIELD_BROKEN, true);
		this.enragedKills = 0;
		this.applyCombatStateStats();
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			// Particles are spawned only through a ServerLevel; the sound call below runs on
			// either side.
			serverLevel.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.7D, this.m_20189_(), 8, this.m_20205_() * 0.35D, this.m_20206_() * 0.2D, this.m_20205_() * 0.35D, 0.02D);
		}
		this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, this.m_5720_(), 1.0F, 1.0F);
	}

	/**
	 * Resets the kill count and health and then returns speed and damage to the shielded values.
	 */
	private void restoreShield() {
		if (!this.isShieldBroken())
			return;
		this.f_19804_.m_135381_(SHIELD_BROKEN, false);
		this.enragedKills = 0;
		this.m_21153_(this.m_21233_());
		this.applyCombatStateStats();
		}

	// True when the damage comes from in front of the entity, within the shield's horizontal cone
	private boolean isAttackInShieldCone(DamageSource source) {
		Vec3 sourcePos = source.m_7270_();
		if (sourcePos == null && source.m_7640_() != null)
			sourcePos = source.m_7640_().m_20182_();
		if (sourcePos == null && source.m_7639_() != null)
			sourcePos = source.m_7639_().m_20182_();
		if (sourcePos == null)
			return false;

		// Only the horizontal offset is compared, so attacks from above or below are judged by
		// their ground direction.
		Vec3 toSource = new Vec3(sourcePos.f_82479_ - this.m_20185_(), 0.0D, sourcePos.f_82481_ - this.m_20189_());
		// A source at the same horizontal spot counts as frontal.
		if (toSource.m_82556_() < 1.0E-6D)
			return true;
		Vec3 look = this.m_20154_();
		Vec3 flatLook = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
		if (flatLook.m_82556_() < 1.0E-6D)
			return false;
		return flatLook.m_82541_().m_82526_(toSource.m_82541_()) >= SHIELD_CONE_COS;
	}

	// Moves the projectile outside the hitbox and sends it back away from the entity
	private void deflectProjectile(Projectile projectile) {
		// The small 0.18 lift gives the reflected projectile an upward component.
		Vec3 away = new Vec3(projectile.m_20185_() - this.m_20185_(), 0.18D, projectile.m_20189_() - this.m_20189_());
		if (away.m_82556_() < 1.0E-6D) {
			Vec3 look = this.m_20154_();
			away = new Vec3(-look.f_82479_, 0.18D, -look.f_82481_);
		}
		away = away.m_82541_();
		Vec3 incoming = projectile.m_20184_();
		double incomingSpeed = incoming.m_82553_();
		// For example, a projectile arriving at speed 2.0 leaves at 2.7, while a slow one at 0.5
		// is raised to the 1.35 floor.
		double launchSpeed = Math.max(1.35D, incomingSpeed * 1.35D);
		double ejectDistance = Math.max(1.8D, this.m_20205_() * 0.75D + projectile.m_20205_() + 1.1D);
		double newX = this.m_20185_() + away.f_82479_ * ejectDistance;
		double newY = this.m_20186_() + this.m_20206_() * 0.62D;
		double newZ = this.m_20189_() + away.f_82481_ * ejectDistance;
		projectile.m_6034_(newX, newY, newZ);
		// Vertical speed never drops below 0.25; for a level deflection it is about 0.177 times
		// the launch speed, so at 2.7 it is roughly 0.48.
		projectile.m_20334_(away.f_82479_ * launchSpeed, Math.max(0.25D, away.f_82480_ * launchSpeed), away.f_82481_ * launchSpeed);
		projectile.f_19864_ = true;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Returns STOP while a procedure animation is playing so the two controllers do not fight;
		// motion counts as movement either from the flag or from a limb swing outside plus or
		// minus 0.15.
		if (this.animationprocedure.equals("empty")) {
			boolean moving = event.isMoving() || !(event.getLimbSwingAmount() > -0.15F) || !(event.getLimbSwingAmount() < 0.15F);
			if (this.isShieldBroken()) {
				if (moving)
					return event.setAndContinue(RawAnimation.begin().thenLoop("walkrage"));
				return event.setAndContinue(RawAnimation.begin().thenLoop("idlerage"));
			}
			if (moving)
				return event.setAndContinue(RawAnimation.begin().thenLoop("walkshield"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("idleshield"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double deltaX = this.m_20185_() - this.f_19790_;
		double deltaZ = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
		// A swing value above zero opens a 20 game-tick window, during which the attack animation
		// is replayed whenever the controller has stopped.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 20L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
			if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				event.getController().forceAnimationReset();
				// The attack animation follows the current state: "rageattack" when enraged and
				// "shieldattack" when shielded.
				return event.setAndContinue(RawAnimation.begin().thenPlay(this.isShieldBroken() ? "rageattack" : "shieldattack"));
			}
		return PlayState.CONTINUE;
	}

	/**
	 * Holds the procedure name seen on the last call, so a change of name can be detected and the
	 * controller reset.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// The condition groups as (set and stopped) or (changed and not "empty"): a new name
		// restarts the controller, and a finished one-shot animation sets animationprocedure back
		// to "empty".
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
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
		// The counter increases on each call; on the first increment the server releases the
		// carried emplacement so that it does not stay pinned to a dead carrier.
		++this.f_20919_;
			if (this.f_20919_ == 1 && !this.m_9236_().f_46443_) {
				this.releaseCarriedEmplacement();
			}
			// After 20 increments the mob is removed with reason KILLED.
			if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	/**
	 * Writes the synced ANIMATION value, which the procedure controller does not read.
	 */
	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Three controllers with zero transition time run side by side: movement loops, attack
		// one-shots and procedure one-shots.
		data.add(new AnimationController<>(this, "movement", 0, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
