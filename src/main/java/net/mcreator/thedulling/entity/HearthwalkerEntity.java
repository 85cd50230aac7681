/*
 * Defines a large hostile GeckoLib-animated monster that is steered without vanilla path
 * navigation. Each server tick it stops its navigation and hands movement to a HearthwalkerDriver:
 * it heads toward a set desired position, or, when it has no live target, wanders to random flat
 * points or turns to look around. On fixed tick intervals it also removes blocks in the layer
 * under a poorly supported footprint and clears small nuisance blocks around its body. Three
 * animation controllers choose the clips. Walk stomp sounds come from either animation keyframes
 * or a tick-counted fallback, with at most one stomp per game tick. The texture name is synced
 * entity data and is saved to NBT.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.HearthwalkerDelayedMeleeGoal;
import net.mcreator.thedulling.HearthwalkerDriver;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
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
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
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
import software.bernie.geckolib.core.keyframe.event.SoundKeyframeEvent;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class HearthwalkerEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(HearthwalkerEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(HearthwalkerEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(HearthwalkerEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Only entity types in this tag are picked up by the nearest-target goal in m_8099_.
	 */
	private static final TagKey<EntityType<?>> DULL_ENTITY_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private final HearthwalkerDriver hearthwalkerDriver = new HearthwalkerDriver(this);

	/**
	 * swinging and lastSwing form a latch for attackingPredicate: it is set when swing progress
	 * first goes positive and is cleared 72 game ticks later.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;

	/**
	 * Name of a one-shot clip for the procedure controller; "empty" means none, and
	 * procedurePredicate sets it back to "empty" once the clip stops. prevAnim holds the value
	 * seen on the previous call so that a change can be detected.
	 */
	public String animationprocedure = "empty";
	String prevAnim = "empty";
	private static final ResourceLocation HEARTHWALKER_STOMP_SOUND_ID = new ResourceLocation("thedulling:hearthwalkerstomp");
	/**
	 * The fallback walk sound runs on an 80-tick cycle with stomps at phases 22 and 62, so there
	 * are two stomps per loop, 40 ticks apart.
	 */
	private static final int WALK_SOUND_LOOP_TICKS = 80;
	private static final int WALK_STOMP_TICK_1 = 22;
	private static final int WALK_STOMP_TICK_2 = 62;
	private int walkSoundTimer = 0;
	/**
	 * Starting at Long.MIN_VALUE means the first stomp can never match a real game time and be
	 * skipped.
	 */
	private long lastStompSoundGameTime = Long.MIN_VALUE;
	/**
	 * When this is non-null, it takes priority over idle wandering in
	 * tickPathlessHearthwalkerBrain.
	 */
	private Vec3 desiredPosition = null;
	private Vec3 idleWanderTarget = null;
	/**
	 * With no target and no desired position, a new entity stands for 40 idle ticks before its
	 * first wander or look decision.
	 */
	private int idleDecisionCooldown = 40;
	private int idleLookTicks = 0;
	private float idleLookYaw = 0F;
	/**
	 * Auto-stomp runs every 10 ticks. If fewer than 20% of footprint columns have support, the
	 * layer below is broken, padded by one column on each side. EPS shrinks the box so that an
	 * edge lying exactly on a block boundary does not add a column.
	 */
	private static final int AUTO_STOMP_INTERVAL_TICKS = 10;
	private static final int AUTO_STOMP_PAD = 1;
	private static final double AUTO_STOMP_EPS = 1.0E-4D;
	private static final double AUTO_STOMP_SUPPORT_RATIO = 0.2D;
	/**
	 * Nuisance clearing runs every 5 ticks over the bounding box, grown by 0.75 horizontally and
	 * 0.15 vertically, and removes at most 96 blocks per pulse.
	 */
	private static final int NUISANCE_CLEAR_INTERVAL_TICKS = 5;
	private static final double NUISANCE_CLEAR_PAD_XZ = 0.75D;
	private static final double NUISANCE_CLEAR_PAD_Y = 0.15D;
	private static final int NUISANCE_MAX_BREAKS_PER_PULSE = 96;
	private static final TagKey<net.minecraft.world.level.block.Block> REPLACEABLE_BLOCKS = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "replaceable"));

	public HearthwalkerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.HEARTHWALKER.get(), world);
	}

	/**
	 * The packet constructor above delegates here, using the registered Hearthwalker type.
	 */
	public HearthwalkerEntity(EntityType<HearthwalkerEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 800;
		this.m_21557_(false);
		this.m_274367_(5.6f);
		m_21530_();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "hearthwalker");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	/**
	 * A null position clears the destination. Any new destination cancels idle wandering and
	 * looking and resets the driver. Clearing stops the driver instead.
	 */
	public void setDesiredPosition(BlockPos pos) {
		if (pos == null) {
			clearDesiredPosition();
			return;
		}
		this.desiredPosition = Vec3.m_82539_(pos);
		this.idleWanderTarget = null;
		this.idleLookTicks = 0;
		hearthwalkerDriver.reset();
	}

	public void setDesiredPosition(Vec3 pos) {
		if (pos == null) {
			clearDesiredPosition();
			return;
		}
		this.desiredPosition = pos;
		this.idleWanderTarget = null;
		this.idleLookTicks = 0;
		hearthwalkerDriver.reset();
	}

	public void clearDesiredPosition() {
		this.desiredPosition = null;
		this.idleWanderTarget = null;
		this.idleLookTicks = 0;
		hearthwalkerDriver.stop();
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// The delayed melee goal is the only movement goal added here; its numeric arguments are
		// passed through unchanged.
		this.f_21345_.m_25352_(1, new HearthwalkerDelayedMeleeGoal(this, 1.0, true, 73, 52, 45));
		// This retaliation goal ignores hits from other Hearthwalkers. It clears the remembered
		// attacker and the current target so that two of them never fight, and otherwise it
		// accepts only attackers that are still alive.
		this.f_21346_.m_25352_(2, new HurtByTargetGoal(this, new Class[0]) {
			@Override
			public boolean m_8036_() {
				if (!super.m_8036_())
					return false;
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker instanceof HearthwalkerEntity) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return false;
				}
				return attacker != null && attacker.m_6084_();
			}

			@Override
			public void m_8056_() {
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker instanceof HearthwalkerEntity) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return;
				}
				super.m_8056_();
				this.m_26047_();
			}
		});
		// Auto-targets any living entity whose type is in the dull tag, except other
		// Hearthwalkers.
		this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false, entity -> entity != null && entity.m_6084_() && !(entity instanceof HearthwalkerEntity) && entity.m_6095_().m_204039_(DULL_ENTITY_TAG)));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public boolean m_6051_() {
		return false;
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
	public boolean m_6072_() {
		return false;
	}

	@Override
	public int m_21529_() {
		return 2;
	}

	@Override
	public int m_8085_() {
		return 10;
	}

	@Override
	public SoundEvent m_7515_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hearthwalker"));
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hearthwalkerhurt"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hearthwalkerdeath"));
	}

	/**
	 * Five specific damage types are refused outright by returning false before the superclass
	 * handles them; every other source takes normal damage.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_276093_(DamageTypes.f_268631_))
			return false;
		if (source.m_276093_(DamageTypes.f_268585_))
			return false;
		if (source.m_276093_(DamageTypes.f_268450_))
			return false;
		if (source.m_276093_(DamageTypes.f_268565_))
			return false;
		if (source.m_276093_(DamageTypes.f_268526_))
			return false;
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", getTexture());
	}

	/**
	 * If the "Texture" key is missing, the synced default "hearthwalker" from m_8097_ is kept.
	 */
	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			setTexture(compound.m_128461_("Texture"));
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		handleWalkSoundKeyframeFallback();
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			this.m_21573_().m_26573_();
			tickPathlessHearthwalkerBrain(serverLevel);
			if (this.f_19797_ % AUTO_STOMP_INTERVAL_TICKS == 0) {
				doAutoStompIfUnsupported(serverLevel);
			}
			if (this.f_19797_ % NUISANCE_CLEAR_INTERVAL_TICKS == 0) {
				clearNuisanceBlocks(serverLevel);
			}
		}
	}

	/**
	 * Priority is live target, then desired position, then idle behaviour. A target that is dead
	 * or removed is dropped. With a live target the method returns without driving, which leaves
	 * approach to the melee goal. A destination counts as reached within 2.25 blocks horizontally.
	 */
	private void tickPathlessHearthwalkerBrain(ServerLevel level) {
		LivingEntity target = this.m_5448_();
		if (target != null && (!target.m_6084_() || target.m_213877_())) {
			this.m_6710_(null);
			target = null;
		}

		if (target != null) {
			this.idleWanderTarget = null;
			this.idleLookTicks = 0;
			return;
		}

		if (this.desiredPosition != null) {
			if (hasReachedFlat(this.desiredPosition, 2.25D)) {
				hearthwalkerDriver.stop();
			} else {
				hearthwalkerDriver.tickTowards(this.desiredPosition, 0.85D, 2.25D);
			}
			return;
		}

		tickIdleWanderAndLook(level);
	}

	/**
	 * Idle state machine. A wander target is dropped on arrival within 2.5 blocks, or when
	 * idleDecisionCooldown, used here as a walk timeout, reaches 0; it is followed by a rest of 35
	 * to 109 ticks. Otherwise the entity either holds a look yaw for idleLookTicks or stands still
	 * while the cooldown counts down.
	 */
	private void tickIdleWanderAndLook(ServerLevel level) {
		if (this.idleWanderTarget != null) {
			if (hasReachedFlat(this.idleWanderTarget, 2.5D) || this.idleDecisionCooldown <= 0) {
				this.idleWanderTarget = null;
				this.idleDecisionCooldown = 35 + this.m_217043_().m_188503_(75);
				hearthwalkerDriver.stop();
				return;
			} else {
				hearthwalkerDriver.tickTowards(this.idleWanderTarget, 0.45D, 2.5D);
				this.idleDecisionCooldown--;
				return;
			}
		}

		if (this.idleLookTicks > 0) {
			hearthwalkerDriver.tickLookYaw(this.idleLookYaw);
			this.idleLookTicks--;
			return;
		}

		hearthwalkerDriver.stop();
		if (this.idleDecisionCooldown > 0) {
			this.idleDecisionCooldown--;
			return;
		}

		// Pick lazy ambient behavior: sometimes wander to a distant flat point, sometimes look around in place.
		if (this.m_217043_().m_188501_() < 0.58F) {
			// About 58% of decisions choose a wander point: a random angle, 8 to 26 blocks away,
			// at the current Y, with a timeout of 100 to 219 ticks.
			double angle = this.m_217043_().m_188500_() * (Math.PI * 2D);
			double distance = 8.0D + this.m_217043_().m_188500_() * 18.0D;
			double x = this.m_20185_() + Math.cos(angle) * distance;
			double z = this.m_20189_() + Math.sin(angle) * distance;
			this.idleWanderTarget = new Vec3(x, this.m_20186_(), z);
			this.idleDecisionCooldown = 100 + this.m_217043_().m_188503_(120);
		} else {
			// A look turns up to 80 degrees either way from the current yaw, wrapped. The cooldown
			// is not decremented while looking, so a 60-tick look is followed by 80 ticks of
			// standing still.
			this.idleLookYaw = Mth.m_14177_(this.m_146908_() + (-80.0F + this.m_217043_().m_188501_() * 160.0F));
			this.idleLookTicks = 45 + this.m_217043_().m_188503_(90);
			this.idleDecisionCooldown = this.idleLookTicks + 20;
		}
	}

	/**
	 * Ignores height and compares squared horizontal distance. For example, dx = dz = 1.5 gives
	 * 4.5, which is at most 2.25 squared (5.0625), so the point counts as reached.
	 */
	private boolean hasReachedFlat(Vec3 pos, double radius) {
		double dx = pos.f_82479_ - this.m_20185_();
		double dz = pos.f_82481_ - this.m_20189_();
		return dx * dx + dz * dz <= radius * radius;
	}

	private float getDesiredYawTo(Vec3 targetPos) {
		double dx = targetPos.f_82479_ - this.m_20185_();
		double dz = targetPos.f_82481_ - this.m_20189_();
		if (dx * dx + dz * dz < 1.0E-6D)
			return this.m_146908_();
		return (float) (Mth.m_14136_(dz, dx) * (180D / Math.PI)) - 90.0F;
	}

	/**
	 * The timer resets whenever the entity is not walking, so a new walk always starts at phase 0
	 * and the first stomp comes 22 ticks in.
	 */
	private void handleWalkSoundKeyframeFallback() {
		if (!(this.m_9236_() instanceof ServerLevel))
			return;
		if (!shouldUseWalkSoundTiming()) {
			this.walkSoundTimer = 0;
			return;
		}
		int phase = this.walkSoundTimer % WALK_SOUND_LOOP_TICKS;
		if (phase == WALK_STOMP_TICK_1 || phase == WALK_STOMP_TICK_2)
			playHearthwalkerStompSound();
		this.walkSoundTimer++;
	}

	/**
	 * Moving means the horizontal squared displacement since the previous tick exceeds 1e-5, about
	 * 0.003 blocks. The entity must be alive and not dying, and the fluid check used here is the
	 * same one that selects the swim clip.
	 */
	private boolean shouldUseWalkSoundTiming() {
		if (!this.m_6084_() || this.m_21224_())
			return false;
		if (this.m_20072_())
			return false;
		double dx = this.m_20185_() - this.f_19790_;
		double dz = this.m_20189_() - this.f_19792_;
		return dx * dx + dz * dz > 1.0E-5D;
	}

	/**
	 * Records the tick before the registry lookup, so a missing sound still suppresses any further
	 * attempt in that tick. Pitch varies from 0.92 to 1.08.
	 */
	private void playHearthwalkerStompSound() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;
		long gameTime = serverLevel.m_46467_();
		// Avoid duplicate playback if both animation keyframe and fallback trigger on the same tick.
		if (this.lastStompSoundGameTime == gameTime)
			return;
		this.lastStompSoundGameTime = gameTime;
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(HEARTHWALKER_STOMP_SOUND_ID);
		if (sound == null)
			return;
		float pitch = 0.92F + (this.m_217043_().m_188501_() * 0.16F);
		// No excluded player, so all nearby players hear the stomp.
		serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, this.m_5720_(), 2.0F, pitch);
	}

	/**
	 * Scans one layer, just below the feet, across the footprint columns. A column counts as
	 * supported only if its block is non-air, has no fluid, has a non-empty collision shape and
	 * has a sturdy top face. An empty footprint returns 1.0, so it is treated as fully supported.
	 * For example, a box from x 10.0 to 13.0 gives columns 10 to 12; if only 1 of 9 columns is
	 * supported, the ratio is 0.11, which triggers a stomp.
	 */
	private double getFootprintSupportRatio(ServerLevel level) {
		AABB bb = this.m_20191_();
		int y = Mth.m_14107_(bb.f_82289_ - 0.05D);
		int minX = Mth.m_14107_(bb.f_82288_ + AUTO_STOMP_EPS);
		int maxX = Mth.m_14107_(bb.f_82291_ - AUTO_STOMP_EPS);
		int minZ = Mth.m_14107_(bb.f_82290_ + AUTO_STOMP_EPS);
		int maxZ = Mth.m_14107_(bb.f_82293_ - AUTO_STOMP_EPS);
		if (minX > maxX || minZ > maxZ)
			return 1.0D;

		int total = 0;
		int supported = 0;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				total++;
				pos.m_122178_(x, y, z);
				BlockState bs = level.m_8055_(pos);
				if (!bs.m_60795_() && bs.m_60819_().m_76178_()) {
					if (!bs.m_60812_(level, pos).m_83281_() && bs.m_60783_(level, pos, Direction.UP))
						supported++;
				}
			}
		}
		return total <= 0 ? 1.0D : ((double) supported / (double) total);
	}

	/**
	 * Acts only when the entity is on the ground. With the same bounds and a padding of 1, a 3x3
	 * footprint clears a 5x5 layer, including sturdy blocks that passed the support test.
	 */
	private void doAutoStompIfUnsupported(ServerLevel level) {
		if (!this.m_20096_())
			return;
		AABB bb = this.m_20191_();
		int y = Mth.m_14107_(bb.f_82289_ - 0.05D);
		int minX = Mth.m_14107_(bb.f_82288_ + AUTO_STOMP_EPS);
		int maxX = Mth.m_14107_(bb.f_82291_ - AUTO_STOMP_EPS);
		int minZ = Mth.m_14107_(bb.f_82290_ + AUTO_STOMP_EPS);
		int maxZ = Mth.m_14107_(bb.f_82293_ - AUTO_STOMP_EPS);
		if (minX > maxX || minZ > maxZ)
			return;
		if (getFootprintSupportRatio(level) >= AUTO_STOMP_SUPPORT_RATIO)
			return;
		int breakMinX = minX - AUTO_STOMP_PAD;
		int breakMaxX = maxX + AUTO_STOMP_PAD;
		int breakMinZ = minZ - AUTO_STOMP_PAD;
		int breakMaxZ = maxZ + AUTO_STOMP_PAD;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		// Silently remove breakable blocks in the padded layer under the feet.
		for (int x = breakMinX; x <= breakMaxX; x++) {
			for (int z = breakMinZ; z <= breakMaxZ; z++) {
				pos.m_122178_(x, y, z);
				BlockState bs = level.m_8055_(pos);
				if (!canAutoStompBreak(level, pos, bs))
					continue;
				silentRemoveBlock(level, pos);
			}
		}
	}

	/**
	 * A block is breakable if it is non-air, holds no fluid, has no block entity, is not protected
	 * and has a non-negative destroy speed.
	 */
	private boolean canAutoStompBreak(ServerLevel level, BlockPos pos, BlockState bs) {
		if (bs.m_60795_())
			return false;
		if (!bs.m_60819_().m_76178_())
			return false;
		if (bs.m_155947_())
			return false;
		if (isProtectedBlock(bs))
			return false;
		if (bs.m_60800_(level, pos) < 0f)
			return false;
		return true;
	}

	/**
	 * Edges are floored without EPS, so partly covered edge blocks are included. Layers are
	 * scanned from the bottom up, and the pulse stops as soon as the 96th removal is reached.
	 */
	private void clearNuisanceBlocks(ServerLevel level) {
		AABB bb = this.m_20191_().m_82377_(NUISANCE_CLEAR_PAD_XZ, NUISANCE_CLEAR_PAD_Y, NUISANCE_CLEAR_PAD_XZ);
		int minX = Mth.m_14107_(bb.f_82288_);
		int maxX = Mth.m_14107_(bb.f_82291_);
		int minY = Mth.m_14107_(bb.f_82289_);
		int maxY = Mth.m_14107_(bb.f_82292_);
		int minZ = Mth.m_14107_(bb.f_82290_);
		int maxZ = Mth.m_14107_(bb.f_82293_);
		int broken = 0;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int y = minY; y <= maxY; y++) {
			for (int x = minX; x <= maxX; x++) {
				for (int z = minZ; z <= maxZ; z++) {
					pos.m_122178_(x, y, z);
					BlockState bs = level.m_8055_(pos);
					if (!canClearNuisanceBlock(level, pos, bs))
						continue;
					silentRemoveBlock(level, pos);
					if (++broken >= NUISANCE_MAX_BREAKS_PER_PULSE)
						return;
				}
			}
		}
	}

	/**
	 * Uses the same filters as canAutoStompBreak, and the block must also be a nuisance block.
	 */
	private boolean canClearNuisanceBlock(ServerLevel level, BlockPos pos, BlockState bs) {
		if (bs.m_60795_())
			return false;
		if (!bs.m_60819_().m_76178_())
			return false;
		if (bs.m_155947_())
			return false;
		if (isProtectedBlock(bs))
			return false;
		if (bs.m_60800_(level, pos) < 0f)
			return false;
		return isNuisanceBlock(bs);
	}

	/**
	 * A nuisance block is one in the replaceable tag, in a second block tag, or in the fixed block
	 * list below.
	 */
	private boolean isNuisanceBlock(BlockState bs) {
		if (bs.m_204336_(REPLACEABLE_BLOCKS))
			return true;
		if (bs.m_204336_(BlockTags.f_13035_))
			return true;
		Block block = bs.m_60734_();
		return block == Blocks.f_50125_ || block == Blocks.f_50128_ || block == Blocks.f_50130_ || block == Blocks.f_152499_ || block == Blocks.f_50571_ || block == Blocks.f_50570_ || block == Blocks.f_50034_ || block == Blocks.f_50359_ || block == Blocks.f_50035_ || block == Blocks.f_50360_
				|| block == Blocks.f_50036_ || block == Blocks.f_50685_ || block == Blocks.f_50033_ || block == Blocks.f_152543_ || block == Blocks.f_271445_;
	}

	/**
	 * Blocks in this fixed list are never removed by either auto-stomp or nuisance clearing.
	 */
	private boolean isProtectedBlock(BlockState bs) {
		Block block = bs.m_60734_();
		return block == Blocks.f_50752_ || block == Blocks.f_50375_ || block == Blocks.f_50272_ || block == Blocks.f_50448_ || block == Blocks.f_50447_ || block == Blocks.f_50677_ || block == Blocks.f_50678_ || block == Blocks.f_50258_ || block == Blocks.f_50257_ || block == Blocks.f_50446_;
	}

	private void silentRemoveBlock(ServerLevel level, BlockPos pos) {
		// Flag 3 notifies neighbours and clients; setting air directly gives no drops, particles or break sound.
		level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// A scale of 1 keeps the entity type's registered size for every pose.
		return super.m_6972_(pose).m_20388_(1f);
	}

	public static void init() {

	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 800);
		builder = builder.m_22268_(Attributes.f_22284_, 20);
		builder = builder.m_22268_(Attributes.f_22281_, 40);
		builder = builder.m_22268_(Attributes.f_22277_, 64);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	/**
	 * Runs only while no procedure clip is set; otherwise it stops and leaves that controller
	 * free. Walking is checked first, when the entity is moving or limb swing is outside ±0.15, so
	 * a sliding corpse keeps the walk clip. Death, swim and idle follow in that order.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if (event.isMoving() || !(event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f)) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			if (this.m_21224_()) {
				return event.setAndContinue(RawAnimation.begin().thenPlay("death"));
			}
			if (this.m_20072_()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("swim"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);

		// Example: if a swing begins at game time 1000, the latch holds until 1072, and the attack
		// clip restarts only while the controller reports STOPPED during that window.
		if (this.m_21324_(event.getPartialTick()) > 0 && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 72L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}

		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Plays animationprocedure when it is set and either the controller has stopped or the name
	 * has changed. A change forces a reset so that the new clip starts from its beginning. If the
	 * controller still reports STOPPED after the clip is set, the name is cleared to "empty".
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED || (!(animationprocedure.equals(prevAnim)) && !animationprocedure.equals("empty"))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = animationprocedure;
		return PlayState.CONTINUE;
	}

	/**
	 * Counts death ticks and removes the entity on the 65th, which gives the death clip chosen in
	 * movementPredicate time to play.
	 */
	@Override
	protected void m_6153_() {
		this.f_20919_++;
		if (this.f_20919_ == 65) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * A synced string that defaults to "undefined". The predicates here read animationprocedure,
	 * not this value.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// All three controllers use zero transition ticks. Only the movement controller forwards
		// sound keyframes.
		AnimationController<HearthwalkerEntity> movementController = new AnimationController<HearthwalkerEntity>(this, "movement", 0, this::movementPredicate);
		movementController.setSoundKeyframeHandler(this::onMovementSoundKeyframe);
		data.add(movementController);
		data.add(new AnimationController<HearthwalkerEntity>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<HearthwalkerEntity>(this, "procedure", 0, this::procedurePredicate));
	}

	/**
	 * Accepts both the bare and the namespaced stomp name and ignores other keyframe sounds. It
	 * goes through the same once-per-tick check as the fallback, so both paths firing together
	 * produce a single sound.
	 */
	private void onMovementSoundKeyframe(SoundKeyframeEvent<HearthwalkerEntity> event) {
		String sound = event.getKeyframeData().getSound();
		if ("hearthwalkerstomp".equals(sound) || "thedulling:hearthwalkerstomp".equals(sound))
			playHearthwalkerStompSound();
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

}
