/*
 * Defines a breedable, GeckoLib-animated mob whose search goal looks for dropped MEMORY items and
 * turns each one into a timed search that ends in loot. ShadowSearcherSearchGoal moves the
 * entity's private search fields through approach, wander and dig phases, using the entity's start
 * and reset helpers to change phase. The entity saves those fields, and any cycle saved mid-way is
 * reset when it loads. The synced DIGGING flag carries the dig phase to the client, where
 * movementPredicate picks the dig loop over walk or idle.
 */
package net.mcreator.thedulling.entity;

import java.util.Comparator;
import java.util.EnumSet;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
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

public class ShadowSearcherEntity extends Animal implements GeoEntity {
	/**
	 * Synced data keys whose starting values are registered in m_8097_; TEXTURE is also saved to
	 * and restored from the "Texture" tag.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(ShadowSearcherEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(ShadowSearcherEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(ShadowSearcherEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot clip for the procedure controller, where "empty" means none.
	 * procedurePredicate sets it back to "empty" once the clip has stopped, and while it holds any
	 * other value movementPredicate returns STOP.
	 */
	public String animationprocedure = "empty";
	/**
	 * Synced so the client's movement controller can see the dig phase. Only the phase helpers and
	 * the load path set it, and it is true only from startDigPhase until the next reset.
	 */
	public static final EntityDataAccessor<Boolean> DIGGING = SynchedEntityData.m_135353_(ShadowSearcherEntity.class, EntityDataSerializers.f_135035_);
	// Search cycle: walk to a dropped memory, consume it, wander around that spot, then dig up loot.
	private static final int SEARCH_IDLE = 0;
	private static final int SEARCH_APPROACH = 1;
	private static final int SEARCH_WANDER = 2;
	private static final int SEARCH_DIG = 3;
	/**
	 * One of the four SEARCH_ constants; isSearchBusy treats any value other than SEARCH_IDLE as
	 * an active cycle.
	 */
	private int searchState = SEARCH_IDLE;
	/**
	 * Countdown for the wander and dig phases, decremented once per goal tick; the approach phase
	 * ignores it.
	 */
	private int searchTicks = 0;
	private int digSoundCooldown = 0;
	/**
	 * Ticks left before tickWander picks a new destination, even if the current path is not
	 * finished.
	 */
	private int wanderRepathCooldown = 0;
	/**
	 * Block position of the memory when it was eaten; wander targets are chosen away from it, and
	 * a reset puts BlockPos.f_121853_ back.
	 */
	private BlockPos searchOrigin = BlockPos.f_121853_;

	/**
	 * Client-side spawn constructor; it passes the registered SHADOW_SEARCHER type to the main
	 * constructor.
	 */
	public ShadowSearcherEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.SHADOW_SEARCHER.get(), world);
	}

	public ShadowSearcherEntity(EntityType<ShadowSearcherEntity> type, Level world) {
		super(type, world);
		f_21364_ = 0;
		m_21557_(false);
		m_274367_(1.6f);
	}

	@Override
	protected void m_8097_() {
		// The default TEXTURE string is replaced by whatever is loaded from the "Texture" tag.
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "stygian_beast_20260214193543");
		this.f_19804_.m_135372_(DIGGING, false);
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
	protected void m_8099_() {
		super.m_8099_();
		// Goals get ascending numbers, and the search goal at 2 comes after FloatGoal and
		// PanicGoal but before breeding, tempting, following and strolling.
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(1, new PanicGoal(this, 1.2));
		this.f_21345_.m_25352_(2, new ShadowSearcherSearchGoal(this, 1.1));
		this.f_21345_.m_25352_(3, new BreedGoal(this, 1));
		this.f_21345_.m_25352_(4, new TemptGoal(this, 1.1, Ingredient.m_43929_(ThedullingModItems.MOURNING_TURNIP.get()), false));
		this.f_21345_.m_25352_(5, new FollowParentGoal(this, 1.1));
		this.f_21345_.m_25352_(6, new RandomStrollGoal(this, 1));
		this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
	}

	@Override
	public AgeableMob m_142606_(ServerLevel serverWorld, AgeableMob ageable) {
		// The offspring is always a new SHADOW_SEARCHER in the given level; the partner is not
		// consulted.
		return ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(serverWorld);
	}

	@Override
	public void m_6863_(boolean baby) {
		// A baby maps to -12000 and an adult to 0.
		this.m_146762_(baby ? -12000 : 0);
	}

	@Override
	public boolean m_6898_(ItemStack itemstack) {
		// Only MOURNING_TURNIP matches, the same item TemptGoal follows.
		return itemstack.m_150930_(ThedullingModItems.MOURNING_TURNIP.get());
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	protected void m_7355_(BlockPos pos, BlockState blockIn) {
		// Step, hurt and death sounds are looked up by ResourceLocation in Forge's sound registry
		// on each call.
		this.m_5496_((net.minecraft.sounds.SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.camel.step")), 0.15f, 1);
	}

	@Override
	public net.minecraft.sounds.SoundEvent m_7975_(DamageSource ds) {
		return (net.minecraft.sounds.SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.mule.hurt"));
	}

	@Override
	public net.minecraft.sounds.SoundEvent m_5592_() {
		return (net.minecraft.sounds.SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.mule.death"));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		// The origin is packed into one long by m_121878_ and is unpacked by BlockPos.m_122022_ on
		// load.
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_("SearchState", this.searchState);
		compound.m_128405_("SearchTicks", this.searchTicks);
		compound.m_128405_("DigSoundCooldown", this.digSoundCooldown);
		compound.m_128405_("WanderRepathCooldown", this.wanderRepathCooldown);
		compound.m_128356_("SearchOrigin", this.searchOrigin.m_121878_());
		compound.m_128379_("Digging", this.isDiggingSearch());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		// Every search field is read back before the busy check below, so that check sees the
		// saved phase.
		this.searchState = compound.m_128451_("SearchState");
		this.searchTicks = compound.m_128451_("SearchTicks");
		this.digSoundCooldown = compound.m_128451_("DigSoundCooldown");
		this.wanderRepathCooldown = compound.m_128451_("WanderRepathCooldown");
		this.searchOrigin = BlockPos.m_122022_(compound.m_128454_("SearchOrigin"));
		this.setDiggingSearch(compound.m_128471_("Digging"));
		// The search goal does not carry over a reload, so a cycle saved mid-way starts over from idle.
		if (this.isSearchBusy())
			this.resetSearchPhase();
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose p_33597_) {
		return super.m_6972_(p_33597_).m_20388_(1f);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		this.m_21203_();
	}

	public static void init() {
		// Spawning is refused on Peaceful difficulty; otherwise the decision is left to
		// Monster.m_219009_.
		SpawnPlacements.m_21754_(ThedullingModEntities.SHADOW_SEARCHER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 0);
		builder = builder.m_22268_(Attributes.f_22281_, 3);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		return builder;
	}

	public boolean isDiggingSearch() {
		return this.f_19804_.m_135370_(DIGGING);
	}

	public void setDiggingSearch(boolean digging) {
		this.f_19804_.m_135381_(DIGGING, digging);
	}

	/**
	 * The goal refuses to start while this is true and keeps running exactly as long as it stays
	 * true.
	 */
	public boolean isSearchBusy() {
		return this.searchState != SEARCH_IDLE;
	}

	/**
	 * The target itself is held by the goal, not here; this only zeroes the counters and turns
	 * digging off.
	 */
	private void startApproachPhase() {
		this.searchState = SEARCH_APPROACH;
		this.searchTicks = 0;
		this.digSoundCooldown = 0;
		this.wanderRepathCooldown = 0;
		this.setDiggingSearch(false);
	}

	/**
	 * The ticks argument sets the wander length, and the origin is copied through m_7949_.
	 */
	private void startWanderPhase(BlockPos origin, int ticks) {
		this.searchState = SEARCH_WANDER;
		this.searchOrigin = origin.m_7949_();
		this.searchTicks = ticks;
		this.wanderRepathCooldown = 0;
		this.digSoundCooldown = 0;
		this.setDiggingSearch(false);
	}

	/**
	 * Sets DIGGING so that clients switch to the dig loop.
	 */
	private void startDigPhase(int ticks) {
		this.searchState = SEARCH_DIG;
		this.searchTicks = ticks;
		this.digSoundCooldown = 0;
		this.wanderRepathCooldown = 0;
		this.m_21573_().m_26573_();
		this.setDiggingSearch(true);
	}

	/**
	 * Loot drops before the reset, at the mob's current position rather than at searchOrigin.
	 */
	private void finishSearchPhase(ServerLevel serverLevel) {
		dropSearchLoot(serverLevel);
		resetSearchPhase();
	}

	/**
	 * Because the goal continues only while busy, returning to idle here also ends the goal.
	 */
	private void resetSearchPhase() {
		this.searchState = SEARCH_IDLE;
		this.searchTicks = 0;
		this.digSoundCooldown = 0;
		this.wanderRepathCooldown = 0;
		this.searchOrigin = BlockPos.f_121853_;
		this.m_21573_().m_26573_();
		this.setDiggingSearch(false);
	}

	private void dropSearchLoot(ServerLevel serverLevel) {
		// Rolls the thedulling:gameplay/search_loot table with the mob's position and the mob
		// itself as context.
		ResourceLocation id = new ResourceLocation("thedulling", "gameplay/search_loot");
		LootTable table = serverLevel.m_7654_().m_278653_().m_278676_(id);
		LootParams params = new LootParams.Builder(serverLevel).m_287286_(LootContextParams.f_81460_, this.m_20182_())
				.m_287286_(LootContextParams.f_81455_, this)
				.m_287235_(LootContextParamSets.f_81416_);
		// Empty results are skipped, and each kept stack goes to m_19983_ as a copy.
		for (ItemStack stack : table.m_287195_(params)) {
			if (!stack.m_41619_())
				this.m_19983_(stack.m_41777_());
		}
	}

	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// Digging takes priority over movement. Otherwise walk is chosen when moving or when
			// the limb swing falls outside -0.15 to 0.15, so a swing of 0.1 while standing still
			// gives idle.
			if (this.isDiggingSearch()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("dig"));
			} else if (event.isMoving() || event.getLimbSwingAmount() <= -0.15F || event.getLimbSwingAmount() >= 0.15F) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			} else
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * Procedure name seen on the previous call; a mismatch with animationprocedure means a new
	 * clip was requested.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// For a request "swing", the first call finds prevAnim "empty", resets the controller and
		// plays "swing" once. Later calls do nothing until the controller reports STOPPED; then,
		// if it is still stopped, animationprocedure and prevAnim become "empty" and the next call
		// returns STOP.
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		// Acts exactly when the count reaches 20: the entity is removed with KILLED, then m_21226_
		// is called.
		++this.f_20919_;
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

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Each controller has a 5-tick transition; movement plays loops only while
		// animationprocedure is "empty", and procedure plays the one-shot clips.
		data.add(new AnimationController<>(this, "movement", 5, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 5, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Holds the memory target only while approaching and keeps the rest of the state on the mob,
	 * so any resetSearchPhase call ends the goal.
	 */
	private static class ShadowSearcherSearchGoal extends Goal {
		private final ShadowSearcherEntity mob;
		private final double speed;
		private ItemEntity targetMemory;

		private ShadowSearcherSearchGoal(ShadowSearcherEntity mob, double speed) {
			this.mob = mob;
			this.speed = speed;
			// Claims MOVE and LOOK, so goals needing either flag cannot run during a search.
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			if (this.mob.m_6162_() || this.mob.isSearchBusy()) {
				return false;
			}
			// The nearest valid memory is cached for tickApproach; null means the goal does not
			// start.
			this.targetMemory = this.findNearestMemory();
			return this.targetMemory != null;
		}

		@Override
		public boolean m_8045_() {
			return this.mob.isSearchBusy();
		}

		@Override
		public void m_8056_() {
			this.mob.startApproachPhase();
		}

		@Override
		public void m_8041_() {
			// Resets only a cycle that is still underway, so an interrupted goal leaves no
			// half-finished phase.
			this.targetMemory = null;
			if (this.mob.isSearchBusy())
				this.mob.resetSearchPhase();
		}

		@Override
		public void m_8037_() {
			// Phases advance only on a ServerLevel; on the client this does nothing, as does the
			// idle case below.
			if (!(this.mob.m_9236_() instanceof ServerLevel serverLevel))
				return;
			switch (this.mob.searchState) {
				case SEARCH_APPROACH:
					this.tickApproach();
					break;
				case SEARCH_WANDER:
					this.tickWander();
					break;
				case SEARCH_DIG:
					this.tickDig(serverLevel);
					break;
				default:
					break;
			}
		}

		private void tickApproach() {
			// If the target stops being a valid memory, the whole cycle is abandoned.
			if (!this.isValidMemory(this.targetMemory)) {
				this.mob.resetSearchPhase();
				return;
			}
			// The path is requested again each tick, so the mob follows an item that moves.
			this.mob.m_21573_().m_5624_(this.targetMemory, this.speed);
			if (this.mob.m_20280_(this.targetMemory) <= 2.25) {
				BlockPos origin = this.targetMemory.m_20183_();
				ItemStack stack = this.targetMemory.m_32055_();
				// Exactly one item is eaten: a stack of 3 leaves 2 written back, while a stack of
				// 1 empties and the entity is removed with m_146870_.
				stack.m_41774_(1);
				if (stack.m_41619_()) {
					this.targetMemory.m_146870_();
				} else {
					this.targetMemory.m_32045_(stack);
				}
				this.targetMemory = null;
				// The origin was read before the item could be removed. The wander length is 40
				// plus m_188503_(41), so a roll of 10 gives 50 ticks.
				this.mob.startWanderPhase(origin, 40 + this.mob.m_217043_().m_188503_(41));
				this.pickNewWanderTarget();
			}
		}

		private void tickWander() {
			// With 50 wander ticks, the dig starts on the 50th tick and lasts 80 plus
			// m_188503_(21) ticks.
			this.mob.searchTicks--;
			if (this.mob.searchTicks <= 0) {
				this.mob.startDigPhase(80 + this.mob.m_217043_().m_188503_(21));
				return;
			}
			this.mob.wanderRepathCooldown--;
			// A new destination is picked when the cooldown runs out or m_26571_() is true, which
			// keeps the mob moving around the origin.
			if (this.mob.wanderRepathCooldown <= 0 || this.mob.m_21573_().m_26571_()) {
				this.pickNewWanderTarget();
			}
		}

		private void tickDig(ServerLevel serverLevel) {
			// Repeated every dig tick: the first and third motion components are zeroed and
			// f_82480_ is kept, so the mob stays put but can still fall.
			this.mob.m_21573_().m_26573_();
			Vec3 motion = this.mob.m_20184_();
			this.mob.m_20334_(0, motion.f_82480_, 0);
			this.mob.searchTicks--;
			this.mob.digSoundCooldown--;
			BlockPos groundPos = this.mob.m_20097_();
			BlockState groundState = this.mob.m_9236_().m_8055_(groundPos);
			// When m_60795_() holds, the default state of Blocks.f_50493_ is used instead, so the
			// sound and particles always have a block.
			if (groundState.m_60795_()) {
				groundState = Blocks.f_50493_.m_49966_();
			}
			if (this.mob.digSoundCooldown <= 0) {
				SoundType soundType = groundState.m_60827_();
				this.mob.m_9236_().m_6263_(null, this.mob.m_20185_(), this.mob.m_20186_(), this.mob.m_20189_(), soundType.m_56778_(), SoundSource.NEUTRAL, 0.45F,
						0.85F + this.mob.m_217043_().m_188501_() * 0.3F);
				// The next dig sound waits 5 plus m_188503_(8) ticks.
				this.mob.digSoundCooldown = 5 + this.mob.m_217043_().m_188503_(8);
			}
			// Particles appear on even f_19797_ values: 6 of them, 0.15 above m_20186_(), with
			// spread 0.35, 0.15, 0.35 and speed 0.05.
			if ((this.mob.f_19797_ & 1) == 0) {
				serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, groundState), this.mob.m_20185_(), this.mob.m_20186_() + 0.15, this.mob.m_20189_(), 6,
						0.35, 0.15, 0.35, 0.05);
			}
			// Finishing drops loot and resets the phase, so the goal stops at its next continue
			// check.
			if (this.mob.searchTicks <= 0)
				this.mob.finishSearchPhase(serverLevel);
		}

		private void pickNewWanderTarget() {
			Vec3 vec = this.findSolidGroundAwayFrom(this.mob.searchOrigin);
			if (vec != null) {
				this.mob.m_21573_().m_26519_(vec.f_82479_, vec.f_82480_, vec.f_82481_, this.speed);
			}
			// The cooldown is set even when no destination was found, so a failed pick is retried
			// after 10 plus m_188503_(11) ticks rather than every tick.
			this.mob.wanderRepathCooldown = 10 + this.mob.m_217043_().m_188503_(11);
		}

		private Vec3 findSolidGroundAwayFrom(BlockPos origin) {
			Vec3 awayFrom = Vec3.m_82512_(origin);
			// Candidates come from LandRandomPos.m_148521_ with 10 and 4, aimed away from the
			// origin. A candidate is kept only if m_6425_ at its block gives m_76178_() and the
			// block below passes m_60783_ for its UP face.
			for (int i = 0; i < 15; i++) {
				Vec3 candidate = LandRandomPos.m_148521_(this.mob, 10, 4, awayFrom);
				if (candidate == null)
					continue;
				BlockPos feet = BlockPos.m_274446_(candidate);
				BlockPos below = feet.m_7495_();
				if (!this.mob.m_9236_().m_6425_(feet).m_76178_())
					continue;
				if (this.mob.m_9236_().m_8055_(below).m_60783_(this.mob.m_9236_(), below, Direction.UP)) {
					return candidate;
				}
			}
			// After 15 failed tries the caller gets null and keeps its current path.
			return null;
		}

		/**
		 * Grows the mob's box by 8, keeps the item entities that pass isValidMemory, and returns
		 * the one with the smallest m_20280_, or null when there are none.
		 */
		private ItemEntity findNearestMemory() {
			return this.mob.m_9236_()
					.m_6443_(ItemEntity.class, this.mob.m_20191_().m_82400_(8.0), this::isValidMemory)
					.stream()
					.min(Comparator.comparingDouble(this.mob::m_20280_))
					.orElse(null);
		}

		/**
		 * Used both to pick a target and to recheck it on every approach tick; a null entity fails
		 * the check rather than throwing.
		 */
		private boolean isValidMemory(ItemEntity itemEntity) {
			return itemEntity != null
					&& itemEntity.m_6084_()
					&& !itemEntity.m_32055_().m_41619_()
					&& itemEntity.m_32055_().m_150930_(ThedullingModItems.MEMORY.get());
		}
	}

}
