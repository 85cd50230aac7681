/*
 * Runs a hostile GeckoLib-animated mob that, while it has a living target, summons swarmer
 * entities beside itself on a random 50 to 70 tick cooldown. Each summoned swarmer gets an
 * absolute expiry game time in its persistent data, and its UUID is kept in a list. Every server
 * tick that list is checked: entries that are gone or dead are dropped, and expired swarmers are
 * removed with a smoke puff. When the cauldron dies, all tracked swarmers are removed the same
 * way. The texture, next summon time and tracked UUIDs survive saving. Two animation controllers
 * split looping walk/idle from one-shot animations named in animationprocedure.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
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

public class DarkCauldronEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DarkCauldronEntity.class,
			EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DarkCauldronEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DarkCauldronEntity.class,
			EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none is playing,
	 * and the movement controller only runs while it holds that value.
	 */
	public String animationprocedure = "empty";
	/**
	 * Last value of animationprocedure seen by procedurePredicate, used to spot a newly requested
	 * animation.
	 */
	String prevAnim = "empty";

	private static final int SWARMER_LIFETIME_TICKS = 200; // 10s after spawning
	private static final int MIN_COOLDOWN = 50; // 2.5s
	private static final int MAX_COOLDOWN = 70; // 3.5s
	/**
	 * Absolute game time, not a countdown, so it is saved and compared unchanged across reloads.
	 */
	private long nextSummonTick = 0;
	/**
	 * UUIDs rather than entity references, so swarmers are looked up again through the level each
	 * time and the list can be saved.
	 */
	private final List<UUID> spawnedSwarmers = new ArrayList<>();

	private static final String NBT_TEXTURE = "Texture";
	private static final String NBT_NEXT_SUMMON = "NextSummon";
	private static final String NBT_SPAWNED = "SpawnedSwarmerCount";

	public DarkCauldronEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DARK_CAULDRON.get(), world);
	}

	public DarkCauldronEntity(EntityType<DarkCauldronEntity> type, Level world) {
		super(type, world);
		f_21364_ = 60;
		m_21557_(false);
		m_274367_(1.6f);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "cauldrontext11");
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
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2, false) {
			@Override
			protected double m_6639_(LivingEntity entity) {
				// Squared attack reach: the cauldron's width squared plus the target's width, so a
				// width of 1 against a 0.6-wide target gives 1.6.
				return this.f_25540_.m_20205_() * this.f_25540_.m_20205_() + entity.m_20205_();
			}
		});
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1));
		// Targets any player, checking on a 10-tick interval and only players it can see.
		this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal(this, Player.class, 10, true, false, e -> true));
		this.f_21346_.m_25352_(4, new HurtByTargetGoal(this));
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(6, new FloatGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:cauldron"));
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.phantom.hurt"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.phantom.death"));
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128359_(NBT_TEXTURE, getTexture());
		tag.m_128356_(NBT_NEXT_SUMMON, nextSummonTick);
		// The UUIDs are stored as a count plus indexed keys Swarmer_0, Swarmer_1 and so on, which
		// the load method reads back in the same order.
		tag.m_128405_(NBT_SPAWNED, spawnedSwarmers.size());
		for (int i = 0; i < spawnedSwarmers.size(); i++) {
			tag.m_128362_("Swarmer_" + i, spawnedSwarmers.get(i));
		}
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		if (tag.m_128441_(NBT_TEXTURE)) {
			setTexture(tag.m_128461_(NBT_TEXTURE));
		}
		if (tag.m_128441_(NBT_NEXT_SUMMON)) {
			nextSummonTick = tag.m_128454_(NBT_NEXT_SUMMON);
		}
		// Cleared first so loading never adds to old entries; a missing count reads as 0, and
		// indices without a UUID are skipped.
		spawnedSwarmers.clear();
		int n = tag.m_128451_(NBT_SPAWNED);
		for (int i = 0; i < n; i++) {
			if (tag.m_128403_("Swarmer_" + i)) {
				spawnedSwarmers.add(tag.m_128342_("Swarmer_" + i));
			}
		}
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
		// Summoning and culling happen only on the server.
		if (this.m_9236_().f_46443_)
			return;

		if (this.m_9236_() instanceof ServerLevel sl) {
			LivingEntity tgt = this.m_5448_();
			if (tgt != null && tgt.m_6084_()) {
				long now = sl.m_46467_();
				// The cooldown is reset even when no spot is found, so a failed summon waits a
				// full cooldown before the next try.
				if (now >= nextSummonTick) {
					trySummonSwarmer(sl, tgt);
					// nextInt(21) adds 0 to 20, giving 50 to 70 ticks; a roll of 7 schedules the
					// next summon 57 ticks out.
					int cd = MIN_COOLDOWN + this.m_217043_().m_188503_(MAX_COOLDOWN - MIN_COOLDOWN + 1);
					nextSummonTick = now + cd;
				}
			}
			// Runs every server tick whether or not there is a target, so swarmers still expire
			// after the cauldron loses its target.
			cullExpiredSwarmers(sl);
		}
	}

	private void trySummonSwarmer(ServerLevel sl, LivingEntity target) {
		EntityType<SwarmerEntity> type = ThedullingModEntities.SWARMER.get();
		if (type == null)
			return;

		RandomSource rng = this.m_217043_();
		// Up to 8 random spots within 0.4 blocks of the cauldron's X/Z at its foot level; the
		// first one that passes spawns a single swarmer and returns.
		for (int attempts = 0; attempts < 8; attempts++) {
			double sx = this.m_20185_() + (rng.m_188500_() - 0.5) * 0.8;
			double sz = this.m_20189_() + (rng.m_188500_() - 0.5) * 0.8;

			int y0 = (int) Math.floor(this.m_20186_());
			BlockPos candidate = findStandableTwoBlockAir(sl, new BlockPos((int) Math.floor(sx), y0, (int) Math.floor(sz)), 2);
			if (candidate != null) {
				SwarmerEntity swarmer = type.m_20615_(sl);
				if (swarmer != null) {
					double px = candidate.m_123341_() + 0.5;
					double py = candidate.m_123342_();
					double pz = candidate.m_123343_() + 0.5;
					swarmer.m_7678_(px, py, pz, this.m_146908_(), 0.0f);
					swarmer.m_6710_(target);

					// The expiry time goes on the swarmer's own persistent data, which
					// cullExpiredSwarmers reads back, so it stays with the swarmer entity rather
					// than with the cauldron.
					long dieAt = sl.m_46467_() + SWARMER_LIFETIME_TICKS;
					swarmer.getPersistentData().m_128356_("thedulling_cauldron_die_at", dieAt);
					swarmer.getPersistentData().m_128405_("thedulling_cauldron_smoke", 1);

					sl.m_7967_(swarmer);
					spawnedSwarmers.add(swarmer.m_20148_());

					// splat on spawn at the swarmer's feet
					SoundEvent splat = (SoundEvent) ForgeRegistries.SOUND_EVENTS
							.getValue(new ResourceLocation("thedulling:splat"));
					if (splat != null) {
						sl.m_5594_(null, candidate, splat, SoundSource.HOSTILE, 1.0f, 1.0f);
					}
					return;
				}
			}
		}
	}

	/**
	 * Tries the starting block, then 1 up, 1 down, 2 up, 2 down, returning the first spot that
	 * passes, or null.
	 */
	private BlockPos findStandableTwoBlockAir(ServerLevel sl, BlockPos around, int verticalRange) {
		if (isStandableWithHeadroom(sl, around))
			return around;
		for (int d = 1; d <= verticalRange; d++) {
			BlockPos up = around.m_6630_(d);
			if (isStandableWithHeadroom(sl, up))
				return up;
			BlockPos down = around.m_6625_(d);
			if (isStandableWithHeadroom(sl, down))
				return down;
		}
		return null;
	}

	/**
	 * Needs a block below whose top face is sturdy, empty blocks at the spot and above it, and no
	 * collisions for a box built from a fixed entity type's size placed at the block centre.
	 */
	private boolean isStandableWithHeadroom(ServerLevel sl, BlockPos pos) {
		BlockPos below = pos.m_7495_();
		if (!sl.m_8055_(below).m_60783_(sl, below, Direction.UP))
			return false;
		if (!sl.m_46859_(pos))
			return false;
		if (!sl.m_46859_(pos.m_7494_()))
			return false;
		AABB aabb = EntityType.f_20501_.m_20680_().m_20384_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
		return sl.m_45772_(aabb);
	}

	private void cullExpiredSwarmers(ServerLevel sl) {
		if (spawnedSwarmers.isEmpty())
			return;
		long now = sl.m_46467_();
		Iterator<UUID> it = spawnedSwarmers.iterator();
		while (it.hasNext()) {
			UUID id = it.next();
			Entity e = sl.m_8791_(id);
			// Unloaded or dead swarmers are dropped without effects.
			if (e == null || !e.m_6084_()) {
				it.remove();
				continue;
			}
			long dieAt = e.getPersistentData().m_128454_("thedulling_cauldron_die_at");
			// A missing expiry key reads as 0, so a swarmer without one is never removed by time.
			if (dieAt > 0L && now >= dieAt) {
				puffAndDiscard(sl, e);
				it.remove();
			}
		}
	}

	@Override
	protected void m_6153_() {
		super.m_6153_();
		// Runs at the first death tick, so the swarmers vanish as soon as the cauldron starts
		// dying.
		if (this.f_20919_ == 1 && this.m_9236_() instanceof ServerLevel sl) {
			killAllSwarmers(sl);
		}
		// At 20 death ticks the cauldron removes itself with reason KILLED.
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	private void killAllSwarmers(ServerLevel sl) {
		for (UUID id : spawnedSwarmers) {
			Entity e = sl.m_8791_(id);
			if (e != null && e.m_6084_()) {
				puffAndDiscard(sl, e);
			}
		}
		spawnedSwarmers.clear();
	}

	private void puffAndDiscard(ServerLevel sl, Entity e) {
		// Twelve particles scattered within 0.3 blocks sideways and 0.3 to 0.7 blocks above the
		// entity's feet before it is discarded.
		for (int i = 0; i < 12; i++) {
			double ox = (sl.f_46441_.m_188500_() - 0.5) * 0.6;
			double oy = sl.f_46441_.m_188500_() * 0.4 + 0.1;
			double oz = (sl.f_46441_.m_188500_() - 0.5) * 0.6;
			sl.m_8767_(ParticleTypes.f_123755_, e.m_20185_() + ox, e.m_20186_() + 0.2 + oy,
					e.m_20189_() + oz, 1, 0, 0, 0, 0.0);
		}
		e.m_146870_();
	}

	private PlayState movementPredicate(AnimationState event) {
		// Walk plays when moving or when the limb swing is at least 0.15 either way, otherwise
		// idle; any one-shot animation stops this controller.
		if (this.animationprocedure.equals("empty")) {
			if (event.isMoving()
					|| event.getLimbSwingAmount() <= -0.15f || event.getLimbSwingAmount() >= 0.15f) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// Starts a clip when a named animation is set and the controller has stopped, or when the
		// name differs from the previous one.
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState()
				.equals(AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState().equals(AnimationController.State.STOPPED)) {
				// Once the clip ends, animationprocedure returns to "empty" so the movement
				// controller resumes.
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Scaling by 1 leaves the default dimensions unchanged.
		return super.m_6972_(pose).m_20388_((float) 1);
	}

	public static void init() {
		// Spawns on the ground surface only outside peaceful difficulty, where the monster spawn
		// check and the mob spawn rules both pass.
		SpawnPlacements.m_21754_(ThedullingModEntities.DARK_CAULDRON.get(), SpawnPlacements.Type.ON_GROUND,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL
						&& Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.2).m_22268_(Attributes.f_22276_, 50)
				.m_22268_(Attributes.f_22284_, 6).m_22268_(Attributes.f_22281_, 5).m_22268_(Attributes.f_22277_, 32);
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	/**
	 * Writes the synced ANIMATION value; the animation controllers here read animationprocedure,
	 * not this value.
	 */
	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
