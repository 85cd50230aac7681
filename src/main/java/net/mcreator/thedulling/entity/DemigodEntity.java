/*
 * Defines a boss monster animated with GeckoLib that ignores all damage except a justice damage
 * type or a melee hit from an attacker holding the justice item, and heals back to full when any
 * other source kills it. Each server tick it holds the entity still during a slam lock, checks for
 * a pit under its feet every tenth tick, and hands attack choice to an outside director procedure.
 * Synced entity data carries the texture name, an animation name and a slam counter; client
 * animation controllers compare that counter with a local copy so each increment they see plays
 * the slam once. The target and retaliation goals pass over veiled mobs and entities whose dull
 * attribute is above zero, and a boss bar tracks health for every player who can see the entity.
 */
package net.mcreator.thedulling.entity;

import java.util.Optional;

import net.mcreator.thedulling.DemigodDelayedMeleeGoal;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.ThroughWallsNearestTargetGoal;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.procedures.DemigodBossAttackDirectorProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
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
 * GeckoLib animatable monster; server-side logic changes synced data, and the three animation
 * controllers read it on the client.
 */
public class DemigodEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DemigodEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DemigodEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DemigodEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Counter rather than flag: the server bumps it through triggerSlamAnim, and clients react to
	 * any change. Two increments between client polls still play one slam.
	 */
	public static final EntityDataAccessor<Integer> SLAM_SEQ = SynchedEntityData.m_135353_(DemigodEntity.class, EntityDataSerializers.f_135028_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Local, unsynced copy of SLAM_SEQ; starting at 0 matches the registered default, so a freshly
	 * spawned entity plays no slam.
	 */
	private int lastSlamSeqSeen = 0;
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * "empty" means no procedure animation is requested; movementPredicate runs idle or walk only
	 * while it holds that value, and procedurePredicate plays any other name once and then resets
	 * it to "empty".
	 */
	public String animationprocedure = "empty";
	// Maximum yaw change per tick allowed by clampTurnRate.
	private static final float MAX_TURN_DEG_PER_TICK = 3f;
	/**
	 * While true, every tick stops navigation and zeroes motion, so an AI goal cannot slide the
	 * entity during a slam.
	 */
	private boolean slamLocked = false;

	/**
	 * Locking halts the entity at once instead of waiting for the next tick; unlocking only clears
	 * the flag, and movement resumes from the goals.
	 */
	public void setSlamLocked(boolean locked) {
		this.slamLocked = locked;
		if (locked) {
			this.m_21573_().m_26573_();
			this.m_20256_(Vec3.f_82478_);
		}
	}

	public boolean isSlamLocked() {
		return this.slamLocked;
	}

	/**
	 * Increments the synced counter; a value set on the server reaches tracking clients, where
	 * attackingPredicate notices the change.
	 */
	public void triggerSlamAnim() {
		this.f_19804_.m_135381_(SLAM_SEQ, this.f_19804_.m_135370_(SLAM_SEQ) + 1);
	}

	private void clampTurnRate(float maxDegPerTick) {
		float prev = this.f_19859_;
		float cur = this.m_146908_();

		// wrap-safe delta in [-180,180]
		float delta = Mth.m_14177_(cur - prev);

		// If barely moving, don't fight tiny AI jitter
		if (Math.abs(delta) < 0.75f) return;

		float clamped = Mth.m_14036_(delta, -maxDegPerTick, maxDegPerTick);
		float newYaw = prev + clamped;

		// Apply the clamped yaw to the entity, head and body rotations.
		this.m_146922_(newYaw);
		this.m_5616_(newYaw);
		this.f_20883_ = newYaw; // body yaw fields
		this.f_20884_ = newYaw;
	}

	private int smashCooldown = 0;
	private static final float HITBOX_SCALE = 5.0F;
	/**
	 * Purple boss bar with ten notches; its title is taken from the display name when the field is
	 * initialised, and its progress is updated on the AI step.
	 */
	private final ServerBossEvent bossInfo = new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);

	/**
	 * Client spawn constructor; the packet is ignored and the registered type is used.
	 */
	public DemigodEntity(PlayMessages.SpawnEntity packet, Level world) {
		this((EntityType) ThedullingModEntities.DEMIGOD.get(), world);
	}

	/**
	 * Both water path types get a malus of 0, so pathfinding costs water cells like open ground;
	 * this pairs with the amphibious navigation below.
	 */
	public DemigodEntity(EntityType<DemigodEntity> type, Level world) {
		super(type, world);
		f_21364_ = 5400;
		this.m_21557_(false);
		this.m_274367_(5.6F);
		this.m_21530_();
		this.m_21441_(BlockPathTypes.WATER, 0.0f);
		this.m_21441_(BlockPathTypes.WATER_BORDER, 0.0f);
	}

	/**
	 * Registers the four synced values with their defaults; TEXTURE stays "demigodrev1" until
	 * loaded NBT or setTexture replaces it.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "demigodrev1");
		this.f_19804_.m_135372_(SLAM_SEQ, 0);
	}

	@Override
	public boolean m_6051_() {
		return false;
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return (String) this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * Amphibious navigation lets paths cross water, which the zero water maluses set in the
	 * constructor make cheap.
	 */
	@Override
    protected PathNavigation m_6037_(Level level) {
        return new AmphibiousPathNavigation(this, level);
    }

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// Goal priorities: lower numbers win, so the delayed melee goal (1) outranks strolling (2)
		// and looking around (5).
		this.f_21345_.m_25352_(1,
				new DemigodDelayedMeleeGoal(this, 1.2D, true, 67, 50, 40)
		);
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1));
		// Targeting: nearest target, but allow "through walls" targeting and avoid dull allies
		this.f_21346_.m_25352_(3, new ThroughWallsNearestTargetGoal<LivingEntity>(
				this,
				LivingEntity.class,
				40,
				false,
				false,
				(entity) -> {
					// Each check below rejects a candidate; only an entity that passes all of them
					// can become a target.
					if (entity == null) return false;
					// Never target same type
					if (entity.m_6095_() == this.m_6095_()) return false;
					// Never target NPCs marked as "no-target" by this mod
					if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) return false;
					// If the target is a veiled mob, treat it as an ally
					if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) return false;
					// If the target has the "dull" attribute, its value decides:
					// - value > 0 => dull (ally)
					// - value <= 0 => healed/cleared (valid target)
					if (entity.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())) {
						// Example: a DULL value of 0.5 returns false, so the entity is treated as
						// an ally; a value of 0 or -1 returns true, so it is a valid target.
						return entity.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
					}
					return true; // no dull attribute => valid target
				}
		));
		// Hurt-by-target, but never retaliate against veiled or dull allies
		this.f_21346_.m_25352_(4, new HurtByTargetGoal(this) {
			// Same rule as the target predicate, inverted: true means ally. The extra null checks
			// on the attribute registry object let it return false instead of throwing when DULL
			// is not available.
			private boolean isDullAlly(LivingEntity e) {
				if (e == null) return false;
				if (e instanceof Mob m && VeilMindControl.isVeiled(m)) return true;
				if (e.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
						&& e.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())) {
					// Only treat as ally while the value is strictly > 0.
					return e.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() > 0;
				}
				return false;
			}

			@Override
			public boolean m_8036_() {
				// Clearing both the stored attacker and the target keeps the ally from being
				// picked up again on the next check.
				if (!super.m_8036_()) return false;
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return false;
				}
				return true;
			}

			@Override
			public void m_8056_() {
				// Checked again here because the last attacker can change between the usability
				// check and the start; an ally found now cancels the start without calling the
				// parent.
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return;
				}
				super.m_8056_();
				// After the normal start, calls m_26047_ from the parent goal.
				m_26047_();
			}
		});
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	/**
	 * Returning false for any distance stops the boss from despawning when players move away.
	 */
	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public SoundEvent m_7515_() {
		// Sound events are looked up by id on every call rather than cached.
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullmoan"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		// Footstep sound played quietly (volume 0.15) at normal pitch.
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:colossustep")), 0.15f, 1f);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	private static final ResourceLocation JUSTICE_DAMAGE_ID = new ResourceLocation("thedulling", "justice_damage");
	private static final ResourceLocation JUSTICE_ITEM_ID = new ResourceLocation("thedulling", "justice");

/**
 * Single gate used by both hurt and death handling: a source counts if either the justice damage
 * type or the justice melee rule matches.
 */
private boolean isAllowedDamageSource(DamageSource source) {
    return isAllowedDamageType(source) || isJusticeMeleeDamage(source);
}

private boolean isAllowedDamageType(DamageSource source) {
    // An empty key Optional (a damage type holder with no registry key) fails the check.
    Optional<ResourceKey<DamageType>> keyOpt = source.m_269150_().m_203543_();
    return keyOpt.isPresent() && keyOpt.get().m_135782_().equals(JUSTICE_DAMAGE_ID);
}

private boolean isJusticeMeleeDamage(DamageSource source) {
    if (source == null) {
        return false;
    }

    Entity attacker = source.m_7639_();
    Entity direct = source.m_7640_();

    // The causing entity must be living, and the direct entity must be null or that same entity,
    // so a projectile or other go-between fired by a justice holder is rejected.
    if (attacker instanceof LivingEntity livingAttacker) {
        if (direct != null && direct != attacker) {
            return false;
        }

        Item justiceItem = ForgeRegistries.ITEMS.getValue(JUSTICE_ITEM_ID);
        // A missing or default lookup result never allows damage, so an unregistered item id
        // cannot match.
        if (justiceItem == null || justiceItem == Items.f_41852_) {
            return false;
        }

        // Only the attacker's main-hand stack is checked.
        return livingAttacker.m_21205_().m_150930_(justiceItem);
    }

    return false;
}

@Override
public boolean m_6469_(DamageSource source, float amount) {
    // Any other source returns false before the parent runs, so it takes no health and gives no
    // hurt reaction.
    if (isAllowedDamageSource(source)) {
        return super.m_6469_(source, amount);
    }

    return false;
}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Only the texture is stored; the animation name and slam counter are not saved and start
		// from their defaults after a reload.
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// A tag without "Texture" keeps the current value instead of writing an empty string.
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	@Override
    public int m_21529_() {
        return 3;
    }

    @Override
    public int m_8085_() {
        return 15;
    }

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();

	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Repeated every tick because goals may restart navigation after setSlamLocked stopped it.
		if (this.slamLocked) {
			// Keep him planted while slamming.
			this.m_21573_().m_26573_();
			this.m_20256_(Vec3.f_82478_);
		}
		
				if (!this.m_9236_().f_46443_) {
					// Pit check runs on ticks 0, 10, 20 and so on (twice a second); the director
					// procedure below runs on every server tick.
					if (this.f_19797_ % 10 == 0) {
						doAutoStompIfUnsupported((ServerLevel) this.m_9236_());
					}
		
					DemigodBossAttackDirectorProcedure.execute(this);
		
				}
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public boolean m_6063_() {
		return false;
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// A scale of 1.0 keeps the dimensions the entity type defines.
		return super.m_6972_(pose).m_20388_(1.0F);
	}

	@Override
	public boolean m_6072_() {
		return false;
	}

	@Override
	public void m_6457_(ServerPlayer player) {
		super.m_6457_(player);
		this.bossInfo.m_6543_(player);
	}

	@Override
	public void m_6452_(ServerPlayer player) {
		super.m_6452_(player);
		this.bossInfo.m_6539_(player);
	}

	@Override
	public void m_8024_() {
		super.m_8024_();
		// Progress is health over max health, for example 450 of 900 gives 0.5.
		this.bossInfo.m_142711_(this.m_21223_() / this.m_21233_());
	}

	public static void init() {

	}

	private boolean shouldAutoSmash() {
		LivingEntity t = this.m_5448_();
		// Smash only runs while we have a living target.
		if (t == null || !t.m_6084_()) return false;
		// Respect the smash cooldown
		if (smashCooldown > 0) return false;
		return true;
	}

	/**
	 * Used by the auto-stomp: skips air, blocks holding a fluid, the three listed blocks and any
	 * block with negative hardness.
	 */
	private boolean canSmashBlock(ServerLevel level, BlockPos p, BlockState bs) {
		if (bs.m_60795_()) return false;
		if (!bs.m_60819_().m_76178_()) return false;
		// Don't smash these
		if (bs.m_60713_(Blocks.f_50752_) || bs.m_60713_(Blocks.f_50375_) || bs.m_60713_(Blocks.f_50258_)) return false;
		// Don't smash unbreakable
		if (bs.m_60800_(level, p) < 0.0F) return false;
		return true;
	}

	// ------------------------------------------------------------
	// AUTO-STOMP / ANTI-PIT BEHAVIOR
	// If he has too little solid support underfoot (air / non-collidable / fluids),
	// he destroys the blocks at foot level around his footprint (destroyed, not dropped).
	// ------------------------------------------------------------
	private static final int AUTO_STOMP_INTERVAL_TICKS = 10; // ~2x/sec

	/**
	 * The break area is the footprint grown by this many blocks on each horizontal side.
	 */
	private static final int AUTO_STOMP_PAD = 1; // break the ring around the footprint

	/**
	 * Pulls box edges inward before flooring so an edge lying exactly on a block boundary does not
	 * count the next column; for example maxX 12.0 becomes 11.9999, which floors to 11.
	 */
	private static final double AUTO_STOMP_EPS = 1.0E-4;

	private static final double AUTO_STOMP_SUPPORT_RATIO = 0.20D; // <20% supported => treat as a pit

	// ------------------------------------------------------------
	// TERRAIN SMASH (periodic)
	// ------------------------------------------------------------
	private static final int SMASH_RADIUS_XZ = 7;

	private static final int SMASH_INTERVAL_TICKS = 90;

	/**
	 * Fraction of block columns under the footprint, one layer below the feet, that can hold
	 * weight. Example: a box spanning x 10.3 to 14.7 and z 5.3 to 9.7 covers 5 by 5 = 25 cells; 4
	 * supported cells give 0.16, which triggers a stomp, while 5 give exactly 0.20, which does
	 * not.
	 */
	private double getFootprintSupportRatio(ServerLevel level) {
		AABB bb = this.m_20191_();
		int y = Mth.m_14107_(bb.f_82289_ - 0.05D);
		int minX = Mth.m_14107_(bb.f_82288_ + AUTO_STOMP_EPS);
		int maxX = Mth.m_14107_(bb.f_82291_ - AUTO_STOMP_EPS);
		int minZ = Mth.m_14107_(bb.f_82290_ + AUTO_STOMP_EPS);
		int maxZ = Mth.m_14107_(bb.f_82293_ - AUTO_STOMP_EPS);
		// An empty range returns 1.0, which reads as fully supported, so no stomp follows.
		if (minX > maxX || minZ > maxZ) return 1.0D;

		int total = 0;
		int supported = 0;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				total++;
				pos.m_122178_(x, y, z);
				BlockState bs = level.m_8055_(pos);
				// A cell counts only if it is not air, holds no fluid, has a non-empty collision
				// shape and a sturdy top face; slabs or fences on their own may fail the last
				// test.
				if (!bs.m_60795_()
						&& bs.m_60819_().m_76178_()
						&& !bs.m_60812_(level, pos).m_83281_()
						&& bs.m_60783_(level, pos, Direction.UP)) {
					supported++;
				}
			}
		}
		return total <= 0 ? 1.0D : (double) supported / (double) total;
	}

	private void doAutoStompIfUnsupported(ServerLevel level) {
		// Returns early unless the entity reports ground contact, so no blocks are broken while it
		// is falling or in the air.
		if (!this.m_20096_()) return;
		AABB bb = this.m_20191_();
		int y = Mth.m_14107_(bb.f_82289_ - 0.05D);
		int minX = Mth.m_14107_(bb.f_82288_ + AUTO_STOMP_EPS);
		int maxX = Mth.m_14107_(bb.f_82291_ - AUTO_STOMP_EPS);
		int minZ = Mth.m_14107_(bb.f_82290_ + AUTO_STOMP_EPS);
		int maxZ = Mth.m_14107_(bb.f_82293_ - AUTO_STOMP_EPS);
		if (minX > maxX || minZ > maxZ) return;

		// Only smash when the footprint is clearly a pit (support ratio below 20%).
		if (getFootprintSupportRatio(level) >= AUTO_STOMP_SUPPORT_RATIO) return;

		// With a 5 by 5 footprint and a pad of 1, the loop covers 7 by 7 = 49 cells on the layer
		// under the feet.
		int breakMinX = minX - AUTO_STOMP_PAD;
		int breakMaxX = maxX + AUTO_STOMP_PAD;
		int breakMinZ = minZ - AUTO_STOMP_PAD;
		int breakMaxZ = maxZ + AUTO_STOMP_PAD;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = breakMinX; x <= breakMaxX; x++) {
			for (int z = breakMinZ; z <= breakMaxZ; z++) {
				pos.m_122178_(x, y, z);
				BlockState bs = level.m_8055_(pos);
				if (!canSmashBlock(level, pos, bs)) continue;
				// skip block entities; others are destroyed without drops (drop=false)
				if (bs.m_155947_()) continue;
				level.m_46953_(pos, false, this);
			}
		}
	}

	/**
	 * Looser test than the support ratio: any collision shape at any sample point counts, so
	 * narrow ledges or partial blocks keep water movement land-like.
	 */
	private boolean isSupportedBySolidUnderfoot() {
		Level level = this.m_9236_();
		AABB bb = this.m_20191_();
		double y0 = bb.f_82289_ - 0.05D;

		// sample a small set of points across the footprint so we catch narrow ledges
		double[] xs = new double[] { bb.f_82288_ + 0.20D, (bb.f_82288_ + bb.f_82291_) * 0.5D, bb.f_82291_ - 0.20D };
		double[] zs = new double[] { bb.f_82290_ + 0.20D, (bb.f_82290_ + bb.f_82293_) * 0.5D, bb.f_82293_ - 0.20D };

		for (double x : xs) {
			for (double z : zs) {
				for (int yo = 0; yo <= 2; yo++) {
					BlockPos p = BlockPos.m_274561_(x, y0 - yo, z);
					BlockState st = level.m_8055_(p);
					// Any block with a collision shape up to 2 blocks below counts as support.
					if (!st.m_60812_(level, p).m_83281_()) return true;
				}
			}
		}
		return false;
	}

	@Override
	public void m_7023_(Vec3 travelVec) {
		// Normal land movement uses vanilla movement
		if (!this.m_21515_() || !this.m_20069_()) {
			super.m_7023_(travelVec);
			return;
		}

		// If we're in water BUT there is still a solid surface underfoot,
		// treat it like land.
		boolean supported = this.isSupportedBySolidUnderfoot();
		if (supported) {
			// The same speed value registered in createAttributes is fed in here as the land
			// speed.
			float speed = (float) this.m_21133_(Attributes.f_22279_);
			this.m_7910_(speed);
			this.m_19920_(this.m_6113_(), travelVec);
			this.m_6478_(MoverType.SELF, this.m_20184_());
			// Land-style damping: motion (0.2, -0.1, 0.2) becomes (0.182, -0.098, 0.182) after one
			// tick.
			Vec3 dm = this.m_20184_().m_82542_(0.91D, 0.98D, 0.91D);
			this.m_20256_(dm);
			return;
		}

		// Water: vanilla movement with horizontal speed halved.
		super.m_7023_(travelVec);
		Vec3 dm = this.m_20184_();
		// Applied after vanilla water movement: a horizontal speed of 0.2 drops to 0.1, while
		// vertical motion is unchanged.
		this.m_20256_(dm.m_82542_(0.50D, 1.0D, 0.50D));
	}
	/**
	 * Base attribute values for the entity type; this builder has to be registered with the type
	 * for them to apply.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 900);
		builder = builder.m_22268_(Attributes.f_22284_, 20);
		builder = builder.m_22268_(Attributes.f_22281_, 42);
		builder = builder.m_22268_(Attributes.f_22277_, 128);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// Idle only when not moving and the limb swing lies strictly between -0.15 and 0.15;
			// anything else loops walk.
			if (!event.isMoving() && event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		// Stopping this controller while a procedure animation runs keeps it from blending with
		// the walk or idle loop.
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
	    // Fire "slamm" once per attack via synced sequence number.
	    int seq = this.f_19804_.m_135370_(SLAM_SEQ);
	    if (seq != this.lastSlamSeqSeen) {
	        this.lastSlamSeqSeen = seq;
	        // A reset is forced so a slam that follows another slam restarts from its first frame
	        // instead of continuing the one already playing.
	        event.getController().forceAnimationReset();
	        return event.setAndContinue(RawAnimation.begin().thenPlay("slamm"));
	    }
	    return PlayState.CONTINUE;
	}

	String prevAnim = "empty";

	/**
	 * Plays animationprocedure once and clears it when done. A new name differs from prevAnim, so
	 * the controller resets and starts it; once it finishes, the controller reports STOPPED, the
	 * first test passes again, and the name goes back to "empty"; the next call then returns STOP.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(this.prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			this.prevAnim = "empty";
			return PlayState.STOP;
		}
		// Records the name handled this call so the next call can tell a new request from one
		// still running.
		this.prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	/**
	 * Set only when a counted damage source causes death; the death tick reads it to choose
	 * between real death and revival.
	 */
	private boolean allowRealDeath = false;

	@Override
	public void m_6667_(DamageSource source) {
		// Runs when health reaches zero from a source that is not counted: health goes back to
		// max, the two inherited counters are reset, and the parent's death handling is skipped.
		if (!this.isAllowedDamageSource(source)) {
			this.allowRealDeath = false;
			this.m_21153_(this.m_21233_());
			this.f_20919_ = 0;
			this.f_19802_ = 40;
			this.m_20095_();
			return;
		}
		this.allowRealDeath = true;
		super.m_6667_(source);
	}

	@Override
	protected void m_6153_() {
		// Covers the case where death ticks run without a counted death being recorded: the entity
		// heals again each tick instead of being removed.
		if (this.allowRealDeath) {
			super.m_6153_();
			return;
		}
		this.m_21153_(this.m_21233_());
		this.f_20919_ = 0;
		this.f_19802_ = 40;
		this.m_20095_();
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Three controllers run side by side: movement and procedure use a 10-tick blend, and
		// attacking uses 0 so the slam starts at once.
		data.add(new AnimationController[] {
				new AnimationController(this, "movement", 10, this::movementPredicate) });
		data.add(new AnimationController[] {
				new AnimationController(this, "attacking", 0, this::attackingPredicate) });
		data.add(new AnimationController[] {
				new AnimationController(this, "procedure", 10, this::procedurePredicate) });
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
