/*
 * A hostile GeckoLib-animated mob that fights with a delayed melee goal and teal projectile
 * volleys. When it wins, it enters a "dance" in which it holds still, drops its target and applies
 * effects to nearby dull entities. The dance is stored as a synced end value (DATA_DANCE_UNTIL)
 * plus a synced sound-owner id, and triggerDanceVictory spreads it across every Kaiser that
 * collectLinkedKaisers can reach through 16-block hops. A choir that buffs a Kaiser or stands in
 * its aura freezes the group's remaining time, and maintainChoirFrozenDanceSession re-pins that
 * time on each server-side pass while a registered choir still resolves. Victories come from the
 * melee hook, the KaiserEvents death listener and ally-kill contributions, and dance, cooldown and
 * choir state persist through m_7380_ and m_7378_.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.DestroyerDelayedMeleeGoal;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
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
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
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

public class KaiserEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(KaiserEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(KaiserEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(KaiserEntity.class, EntityDataSerializers.f_135030_);

	/**
	 * isDancing is true while the value of m_46467_ is below this end, so the default 0 means not
	 * dancing and an end in the past ends the dance without any reset.
	 */
	private static final EntityDataAccessor<Long> DATA_DANCE_UNTIL = SynchedEntityData.m_135353_(KaiserEntity.class, EntityDataSerializers.f_244073_);
	/**
	 * Entity id of the one group member whose client plays the dance music;
	 * shouldPlayDanceMusicClient compares it with the entity's own id. -1 means none, and callers
	 * treat only values above 0 as set.
	 */
	private static final EntityDataAccessor<Integer> DATA_DANCE_SOUND_OWNER = SynchedEntityData.m_135353_(KaiserEntity.class, EntityDataSerializers.f_135028_);

	/**
	 * Time added per victory trigger; ALLY_KILL_BONUS_TICKS is the smaller amount added per
	 * ally-kill contribution.
	 */
	private static final int DEFAULT_DANCE_TICKS = 600;
	private static final int ALLY_KILL_BONUS_TICKS = 300;

	/**
	 * applyOrRefresh only reapplies once the remaining value falls to half of this (20), so aura
	 * effects keep being topped up while the dance lasts and run out within 40 after it ends.
	 */
	private static final int DANCE_EFFECT_TICKS = 40;
	/**
	 * Default radius handed to ArchonEntity.getKaiserDanceAuraRadius; whatever that returns is the
	 * amount the aura box is inflated by.
	 */
	private static final double DANCE_AURA_RADIUS = 9.0D;
	/**
	 * Applied per hop in collectLinkedKaisers, so Kaisers 30 blocks apart still link if a third
	 * stands within 16 of both.
	 */
	private static final double DANCE_LINK_RADIUS = 16.0D;
	private static final double ALLY_KILL_CONTRIBUTION_RADIUS = 16.0D;
	private static final double LAST_TARGET_VICTORY_SCAN_RADIUS = 64.0D;


	/**
	 * Floor for frozen remaining time: registering or maintaining a choir session pins every group
	 * member to at least 20 ticks, even if its dance had nearly run out.
	 */
	private static final int CHOIR_FREEZE_MIN_REMAINING_TICKS = 20;

	/**
	 * Frozen remaining dance time while choirs contribute, or -1 when there is no frozen session;
	 * while it is positive and choirs are set, addDanceTimeLocal grows this value and derives the
	 * end from it.
	 */
	private int danceFreezeRemainingTicks = -1;

	/**
	 * UUIDs of choirs holding this group's dance frozen; the whole group shares one set, which is
	 * pruned of ids that no longer resolve to a live ChoirEntity.
	 */
	private final Set<UUID> contributingChoirs = new HashSet<>();

	// Shared teal nebula "pulse" palette
	private static final int TEAL_R = 0;
	private static final int TEAL_G = 220;
	private static final int TEAL_B = 210;

	private static final float NEBULA_SPEED = 0.85F;
	/**
	 * The distance check is horizontal only: the volley goal neither starts nor fires while the
	 * target is within 5 blocks in x/z, leaving that range to melee. It compares against the
	 * squared value (25) to avoid a square root.
	 */
	private static final double NEBULA_MIN_FIRE_DISTANCE = 5.0D;
	private static final double NEBULA_MIN_FIRE_DISTANCE_SQR = NEBULA_MIN_FIRE_DISTANCE * NEBULA_MIN_FIRE_DISTANCE;

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the "procedure" controller; "empty" means none, which also
	 * lets the movement controller drive.
	 */
	public String animationprocedure = "empty";
	private String prevAnim = "empty";
	/**
	 * Last live non-dull target. It is kept after the target is cleared, so KaiserEvents can
	 * credit this Kaiser when that entity later dies by other means.
	 */
	private UUID lastTargetUuid = null;
	/**
	 * Starts at 20 and counts down only on volley-goal ticks that pass the target checks; it is
	 * reset after each shot.
	 */
	private int projectileCooldown = 20;

	public KaiserEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.KAISER.get(), world);
	}

	public KaiserEntity(EntityType<KaiserEntity> type, Level world) {
		super(type, world);
		f_21364_ = 30;
		m_21557_(false);
		m_274367_(1.6F);
		m_21530_();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "kaiser1");
		this.f_19804_.m_135372_(DATA_DANCE_UNTIL, 0L);
		this.f_19804_.m_135372_(DATA_DANCE_SOUND_OWNER, -1);
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public long getDanceUntil() {
		return this.f_19804_.m_135370_(DATA_DANCE_UNTIL);
	}

	public int getDanceSoundOwnerId() {
		return this.f_19804_.m_135370_(DATA_DANCE_SOUND_OWNER);
	}

	public boolean isDancing() {
		// Reads only synced data, so it works on both sides. Example: an end of 1600 checked at
		// 1000 leaves 600 ticks of dancing; a missing level or a failed m_6084_ check means not
		// dancing.
		return this.m_6084_() && this.m_9236_() != null && this.m_9236_().m_46467_() < this.getDanceUntil();
	}

	public boolean shouldPlayDanceMusicClient() {
		// Only the elected owner returns true, so a dancing group plays a single music source
		// instead of one per Kaiser.
		return this.isDancing() && this.getDanceSoundOwnerId() == this.m_19879_();
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();

		// Animation/behavior timing
		final int ANIM_TICKS = 30;
		final int HIT_TICK = 25;
		final int COOLDOWN_TICKS = 40;

		// Order matters: dance/idle-freeze first, then ranged cannons, then melee.
		this.f_21345_.m_25352_(0, new KaiserDanceGoal(this));
		this.f_21345_.m_25352_(1, new KaiserNebulaVolleyGoal(this));
		this.f_21345_.m_25352_(2, new DestroyerDelayedMeleeGoal(this, 0.6D, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS));
		this.f_21345_.m_25352_(4, new RandomStrollGoal(this, 1.0D));
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

		this.f_21346_.m_25352_(3, new HurtByTargetGoal(this));
		// Target filter that rejects null, entities of this same type, entities blocked by
		// NoTargetNamespaceData, veiled mobs and any dull entity, so only non-dull living targets
		// are chosen.
		this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, entity -> {
			if (entity == null) return false;
			if (entity.m_6095_() == this.m_6095_()) return false;
			if (net.mcreator.thedulling.NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) return false;

			// Mind-controlled (veiled) mobs should NOT be targeted by other Dulls.
			if (entity instanceof net.minecraft.world.entity.Mob mob) {
				if (net.mcreator.thedulling.VeilMindControl.isVeiled(mob)) {
					return false;
				}
			}

			return !isDullStatic(entity);
		}));
	}

	@Override
	public boolean m_7327_(Entity target) {
		if (this.isDancing()) {
			return false;
		}

		boolean hit = super.m_7327_(target);
		if (hit && target instanceof LivingEntity living) {
			applyOrRefresh(living, ThedullingModMobEffects.ARMOR_CRUSH.get(), 300, 0); // 15s
			applyOrRefresh(living, ThedullingModMobEffects.BLEEDING.get(), 600, 0);    // 30s
			// A target left dead by this hit starts the linked group's dance unless the death
			// event already did.
			if (!living.m_6084_() && !this.isDancing()) {
				this.triggerDanceVictory(DEFAULT_DANCE_TICKS);
			}
		}
		return hit;
	}

	/**
	 * Reapplies only when there is no instance, its m_19564_ is below amplifier, or its m_19557_
	 * is at most ticks/2. Example: with ticks 300, repeated hits refresh only once 150 or fewer
	 * remain, and this Kaiser is passed as the source.
	 */
	private void applyOrRefresh(LivingEntity target, MobEffect effect, int ticks, int amplifier) {
		MobEffectInstance cur = target.m_21124_(effect);
		if (cur == null || cur.m_19564_() < amplifier || cur.m_19557_() <= ticks / 2) {
			target.m_147207_(new MobEffectInstance(effect, ticks, amplifier, false, false, false), this);
		}
	}

	@Override
	public void m_8107_() {
		super.m_8107_();

		Level level = this.m_9236_();
		if (!level.f_46443_) {
			this.noteCurrentTarget();
			this.tickDanceServer();
		}
	}

	private void noteCurrentTarget() {
		// Only a live non-dull target overwrites the UUID, so a null target leaves the previous
		// one for KaiserEvents to match.
		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_() && !isDullStatic(target)) {
			this.lastTargetUuid = target.m_20148_();
		}
	}

	private void tickDanceServer() {
		// While dancing, it refreshes the choir freeze first, since that may rewrite
		// DATA_DANCE_UNTIL, then repeats the hold-still steps KaiserDanceGoal uses, applies the
		// aura and emits a note whenever f_19797_ is a multiple of 5. Once not dancing, it clears
		// the owner (writing only if it changed), the freeze and the choir set, so the next dance
		// starts unfrozen.
		if (isDancing()) {
			this.maintainChoirFrozenDanceSession();
			this.m_21573_().m_26573_();
			this.m_6710_(null);
			this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
			this.f_20902_ = 0.0F;
			this.f_20900_ = 0.0F;
			this.applyDanceAura();

			ServerLevel level = this.m_9236_() instanceof ServerLevel ? (ServerLevel) this.m_9236_() : null;
			if (level != null && this.f_19797_ % 5 == 0) {
				spawnBlueNote(level, this, 1.25D);
			}
		} else {
			if (this.getDanceSoundOwnerId() != -1) {
				this.f_19804_.m_135381_(DATA_DANCE_SOUND_OWNER, -1);
			}
			this.danceFreezeRemainingTicks = -1;
			this.contributingChoirs.clear();
		}
	}

	private void applyDanceAura() {
		// Every dull entity in the box that passes m_6084_ is affected. This Kaiser and other
		// dancing Kaisers get f_19606_ at amplifier 3, and everyone else gets three effects at
		// amplifier 1. A choir merely standing inside is registered as a contributor, which
		// freezes the group's dance on that same pass.
		Level level = this.m_9236_();
		if (!(level instanceof ServerLevel server)) return;

		double auraRadius = ArchonEntity.getKaiserDanceAuraRadius(server, this, DANCE_AURA_RADIUS);
		AABB box = this.m_20191_().m_82400_(auraRadius);
		List<LivingEntity> allies = server.m_6443_(LivingEntity.class, box,
				ally -> ally.m_6084_() && isDullStatic(ally));

		for (LivingEntity ally : allies) {
			boolean dancingKaiser = ally instanceof KaiserEntity kaiser && kaiser.isDancing();
			if (ally == this || dancingKaiser) {
				applyOrRefresh(ally, MobEffects.f_19606_, DANCE_EFFECT_TICKS, 3);
			} else {
				applyOrRefresh(ally, MobEffects.f_19596_, DANCE_EFFECT_TICKS, 1);
				applyOrRefresh(ally, MobEffects.f_19605_, DANCE_EFFECT_TICKS, 1);
				applyOrRefresh(ally, MobEffects.f_19606_, DANCE_EFFECT_TICKS, 1);
			}

			if (ally instanceof ChoirEntity choir) {
				registerContributingChoir(choir);
			}

			if (this.f_19797_ % 10 == 0) {
				spawnBlueNote(server, ally, ally.m_20206_() + 0.25D);
			}
		}
	}

	private static void spawnBlueNote(ServerLevel server, Entity entity, double yOffset) {
		server.m_8767_(ParticleTypes.f_123758_,
				entity.m_20185_(), entity.m_20186_() + yOffset, entity.m_20189_(),
				0, 0.6D, 0.0D, 0.0D, 1.0D);
	}

	private void spawnGreenContributionParticles() {
		Level level = this.m_9236_();
		if (!(level instanceof ServerLevel server)) return;

		server.m_8767_(ParticleTypes.f_123748_,
				this.m_20185_(), this.m_20186_() + 1.1D, this.m_20189_(),
				18, 0.45D, 0.45D, 0.45D, 0.05D);
	}

	/**
	 * Server-only. It gathers the linked group, keeps an already-dancing member's sound owner if
	 * there is one, else uses this id, and extends every member by the same amount. Example: at
	 * now 1000 a member ending at 1200 becomes 1800, while an idle member becomes 1600 and starts
	 * dancing.
	 */
	private void triggerDanceVictory(int ticksToAdd) {
		Level level = this.m_9236_();
		if (!(level instanceof ServerLevel server)) return;

		List<KaiserEntity> group = collectLinkedKaisers(server, this);
		int ownerId = chooseDanceSoundOwner(group, this.m_19879_());
		for (KaiserEntity kaiser : group) {
			kaiser.addDanceTimeLocal(ticksToAdd, ownerId);
		}
	}

	/**
	 * The ally-kill bonus extends only this Kaiser, not its group, and only if it is already
	 * dancing; it keeps its current owner when that is positive.
	 */
	private void addDanceContribution(int ticksToAdd) {
		if (!this.isDancing()) {
			return;
		}
		this.addDanceTimeLocal(ticksToAdd, this.getDanceSoundOwnerId() > 0 ? this.getDanceSoundOwnerId() : this.m_19879_());
		this.spawnGreenContributionParticles();
	}

	/**
	 * Stacks from the later of now and the current end: an end of 1400 at 1000 plus 600 gives
	 * 2000, while an expired end gives now+600, and the addition is at least 1. In a frozen
	 * session a remainder of 200 plus 300 becomes 500, with the end set to now+500. It ends with
	 * the same two calls KaiserDanceGoal makes on start.
	 */
	private void addDanceTimeLocal(int ticksToAdd, int soundOwnerId) {
		long now = this.m_9236_().m_46467_();
		int add = Math.max(1, ticksToAdd);

		long newEnd;
		if (this.danceFreezeRemainingTicks > 0 && !this.contributingChoirs.isEmpty()) {
			// During a choir-frozen dance, extend the frozen remaining time
			// and derive the end time from it.
			this.danceFreezeRemainingTicks += add;
			newEnd = now + this.danceFreezeRemainingTicks;
		} else {
			long currentEnd = this.getDanceUntil();
			long base = Math.max(now, currentEnd);
			newEnd = base + add;
		}
		this.f_19804_.m_135381_(DATA_DANCE_UNTIL, newEnd);
		this.f_19804_.m_135381_(DATA_DANCE_SOUND_OWNER, soundOwnerId);
		this.m_21573_().m_26573_();
		this.m_6710_(null);
	}

	/**
	 * Scans in collection order, starting from the origin, and returns the first dancing member
	 * with a positive owner, else the fallback. This keeps one owner per group when a dancing
	 * group absorbs new members.
	 */
	private static int chooseDanceSoundOwner(List<KaiserEntity> group, int fallbackId) {
		for (KaiserEntity kaiser : group) {
			int owner = kaiser.getDanceSoundOwnerId();
			if (kaiser.isDancing() && owner > 0) {
				return owner;
			}
		}
		return fallbackId;
	}

	/**
	 * Breadth-first flood over Kaisers that pass the m_6084_ and m_213877_ checks within 16 blocks
	 * of any member, deduplicated by UUID. The origin is added first without being filtered, so
	 * the result always contains it, and each member visited costs one box query.
	 */
	private static List<KaiserEntity> collectLinkedKaisers(ServerLevel server, KaiserEntity origin) {
		List<KaiserEntity> result = new ArrayList<>();
		Set<UUID> seen = new HashSet<>();
		ArrayDeque<KaiserEntity> queue = new ArrayDeque<>();

		queue.add(origin);
		seen.add(origin.m_20148_());

		while (!queue.isEmpty()) {
			KaiserEntity current = queue.removeFirst();
			result.add(current);

			AABB box = current.m_20191_().m_82400_(DANCE_LINK_RADIUS);
			List<KaiserEntity> nearby = server.m_6443_(KaiserEntity.class, box,
					kaiser -> kaiser.m_6084_() && !kaiser.m_213877_());

			for (KaiserEntity kaiser : nearby) {
				if (seen.add(kaiser.m_20148_())) {
					queue.addLast(kaiser);
				}
			}
		}

		return result;
	}

	/**
	 * Returns unless it runs on a ServerLevel and both entities pass m_6084_. It starts a group
	 * dance if none is running, so registering the choir then has a dance to freeze.
	 */
	public void onBuffedByChoir(ChoirEntity choir) {
		Level level = this.m_9236_();
		if (!(level instanceof ServerLevel) || choir == null || !choir.m_6084_() || !this.m_6084_()) {
			return;
		}

		if (!this.isDancing()) {
			this.triggerDanceVictory(DEFAULT_DANCE_TICKS);
		}

		this.registerContributingChoir(choir);
	}

	/**
	 * Finds the group's largest remaining time, taking for each member the larger of its end minus
	 * now and its frozen remainder, floored at 20. It then pins every member to that value, adds
	 * the choir to each set and shares one owner. Example: members with 150 and 420 left both
	 * freeze at 420, and a linked member that was idle is pulled into the dance.
	 */
	private void registerContributingChoir(ChoirEntity choir) {
		Level level = this.m_9236_();
		if (!(level instanceof ServerLevel server) || choir == null || !choir.m_6084_() || !this.m_6084_()) {
			return;
		}

		List<KaiserEntity> group = collectLinkedKaisers(server, this);
		if (group.isEmpty()) {
			return;
		}

		long now = this.m_9236_().m_46467_();
		int maxRemaining = CHOIR_FREEZE_MIN_REMAINING_TICKS;
		for (KaiserEntity kaiser : group) {
			int remaining = (int) Math.max(0L, kaiser.getDanceUntil() - now);
			if (kaiser.danceFreezeRemainingTicks > remaining) {
				remaining = kaiser.danceFreezeRemainingTicks;
			}
			maxRemaining = Math.max(maxRemaining, remaining);
		}

		int fallbackOwner = this.getDanceSoundOwnerId() > 0 ? this.getDanceSoundOwnerId() : this.m_19879_();
		int ownerId = chooseDanceSoundOwner(group, fallbackOwner);
		UUID choirId = choir.m_20148_();

		for (KaiserEntity kaiser : group) {
			kaiser.contributingChoirs.add(choirId);
			kaiser.danceFreezeRemainingTicks = maxRemaining;
			kaiser.f_19804_.m_135381_(DATA_DANCE_UNTIL, now + maxRemaining);
			kaiser.f_19804_.m_135381_(DATA_DANCE_SOUND_OWNER, ownerId);
		}
	}

	/**
	 * Collects the union of all members' choir ids that still resolve via m_8791_ to a ChoirEntity
	 * passing its checks. With none left, the freeze is dropped group-wide and the stored end is
	 * kept, so the dance resumes counting down. Otherwise each end is reset to now plus the frozen
	 * maximum, so remaining time stays constant between passes; for example, 300 stays 300 while a
	 * choir lives.
	 */
	private void maintainChoirFrozenDanceSession() {
		Level level = this.m_9236_();
		if (!(level instanceof ServerLevel server)) return;

		List<KaiserEntity> group = collectLinkedKaisers(server, this);
		if (group.isEmpty()) {
			return;
		}

		Set<UUID> livingChoirs = new HashSet<>();
		for (KaiserEntity kaiser : group) {
			for (UUID choirId : kaiser.contributingChoirs) {
				Entity entity = server.m_8791_(choirId);
				if (entity instanceof ChoirEntity choir && choir.m_6084_() && !choir.m_213877_()) {
					livingChoirs.add(choirId);
				}
			}
		}

		if (livingChoirs.isEmpty()) {
			for (KaiserEntity kaiser : group) {
				kaiser.contributingChoirs.clear();
				kaiser.danceFreezeRemainingTicks = -1;
			}
			return;
		}

		long now = this.m_9236_().m_46467_();
		int maxRemaining = CHOIR_FREEZE_MIN_REMAINING_TICKS;
		for (KaiserEntity kaiser : group) {
			int remaining = (int) Math.max(0L, kaiser.getDanceUntil() - now);
			if (kaiser.danceFreezeRemainingTicks > remaining) {
				remaining = kaiser.danceFreezeRemainingTicks;
			}
			maxRemaining = Math.max(maxRemaining, remaining);
		}

		int fallbackOwner = this.getDanceSoundOwnerId() > 0 ? this.getDanceSoundOwnerId() : this.m_19879_();
		int ownerId = chooseDanceSoundOwner(group, fallbackOwner);
		for (KaiserEntity kaiser : group) {
			kaiser.contributingChoirs.clear();
			kaiser.contributingChoirs.addAll(livingChoirs);
			kaiser.danceFreezeRemainingTicks = maxRemaining;
			kaiser.f_19804_.m_135381_(DATA_DANCE_UNTIL, now + maxRemaining);
			kaiser.f_19804_.m_135381_(DATA_DANCE_SOUND_OWNER, ownerId);
		}
	}

	// --- helpers ---
	private static boolean isDullStatic(Entity entity) {
		if (entity == null) return false;

		if (entity.m_19880_().contains("dull")) {
			return true;
		}

		if (entity instanceof LivingEntity living) {
			try {
				var inst = living.m_21051_(ThedullingModAttributes.DULL.get());
				return inst != null && inst.m_22135_() > 0.0D;
			} catch (Throwable t) {
				return false;
			}
		}

		return false;
	}

	private static boolean isNonDullLivingEnemy(Entity entity) {
		return entity instanceof LivingEntity && !isDullStatic(entity);
	}

	/**
	 * Priority-0 goal active exactly while isDancing holds. Claiming MOVE, LOOK, JUMP and TARGET
	 * keeps lower-priority goals that need those flags from running during the dance, and each
	 * tick repeats the hold-still steps.
	 */
	private static class KaiserDanceGoal extends Goal {
		private final KaiserEntity kaiser;

		KaiserDanceGoal(KaiserEntity kaiser) {
			this.kaiser = kaiser;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP, Goal.Flag.TARGET));
		}

		@Override
		public boolean m_8036_() {
			return this.kaiser.isDancing();
		}

		@Override
		public boolean m_8045_() {
			return this.kaiser.isDancing();
		}

		@Override
		public void m_8056_() {
			this.kaiser.m_21573_().m_26573_();
			this.kaiser.m_6710_(null);
		}

		@Override
		public void m_8037_() {
			this.kaiser.m_21573_().m_26573_();
			this.kaiser.m_6710_(null);
			this.kaiser.m_20334_(0.0, this.kaiser.m_20184_().f_82480_, 0.0);
			this.kaiser.f_20902_ = 0.0F;
			this.kaiser.f_20900_ = 0.0F;
		}

		@Override
		public void m_8041_() {
			this.kaiser.m_21573_().m_26573_();
		}
	}

	/**
	 * Runs while the target is valid and at least 5 blocks away horizontally. It sets no flags, so
	 * it does not exclude the melee goal or movement goals that run alongside it.
	 */
	private static class KaiserNebulaVolleyGoal extends Goal {
		private final KaiserEntity kaiser;

		KaiserNebulaVolleyGoal(KaiserEntity kaiser) {
			this.kaiser = kaiser;
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = this.kaiser.m_5448_();
			return this.isValidNebulaTarget(target) && !this.isTargetTooCloseForNebula(target);
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = this.kaiser.m_5448_();
			return this.isValidNebulaTarget(target) && !this.isTargetTooCloseForNebula(target);
		}

		private boolean isValidNebulaTarget(LivingEntity target) {
			return !this.kaiser.isDancing()
					&& target != null
					&& target.m_6084_()
					&& !isDullStatic(target);
		}

		/**
		 * Height is ignored: a target 3 blocks across and 10 blocks above still counts as too
		 * close.
		 */
		private boolean isTargetTooCloseForNebula(LivingEntity target) {
			if (target == null) {
				return true;
			}

			double dx = target.m_20185_() - this.kaiser.m_20185_();
			double dz = target.m_20189_() - this.kaiser.m_20189_();
			double horizontalDistSqr = dx * dx + dz * dz;
			return horizontalDistSqr < NEBULA_MIN_FIRE_DISTANCE_SQR;
		}

		@Override
		public void m_8037_() {
			Level level = this.kaiser.m_9236_();
			if (!(level instanceof ServerLevel server)) return;

			LivingEntity target = this.kaiser.m_5448_();
			if (!this.isValidNebulaTarget(target) || this.isTargetTooCloseForNebula(target)) {
				return;
			}

			if (this.kaiser.projectileCooldown > 0) {
				this.kaiser.projectileCooldown--;
				return;
			}

			this.kaiser.m_21563_().m_24960_(target, 30.0F, 30.0F);

			playNebulaShootSound(server, this.kaiser);

			// 50/50 choose pattern: large nebula vs triple pulse
			if (this.kaiser.f_19796_.m_188499_()) {
				shootTriple(server, this.kaiser, target);
			} else {
				shootLarge(server, this.kaiser, target);
			}

			this.kaiser.projectileCooldown = 60 + this.kaiser.f_19796_.m_188503_(21); // 60–80 ticks (3–4s)
		}

		private static void playNebulaShootSound(ServerLevel server, KaiserEntity kaiser) {
			// A missing registry entry skips only the sound; the shot still fires.
			SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "laserpew"));

			if (sound == null) {
				return;
			}
			float pitch = 0.92F + kaiser.f_19796_.m_188501_() * 0.16F;
			server.m_6263_(null, kaiser.m_20185_(), kaiser.m_20186_() + 0.5D, kaiser.m_20189_(),
					sound, SoundSource.HOSTILE, 1.0F, pitch);
		}

		/**
		 * Fires from just below m_20188_ toward a point 55% of the way up the target. The base
		 * direction is normalised, and the volley aborts if it is near zero length, then it is
		 * turned -30, 0 and +30 degrees about the vertical axis. Each shot aims 16 blocks along
		 * its own ray rather than at the target, passing 0.5f where shootLarge passes 2.0f.
		 */
		private static void shootTriple(ServerLevel server, KaiserEntity kaiser, LivingEntity target) {
			Vec3 from = new Vec3(kaiser.m_20185_(), kaiser.m_20188_() - 0.10D, kaiser.m_20189_());
			Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55D, 0);

			Vec3 baseDir = targetPos.m_82546_(from);
			if (baseDir.m_82556_() < 1.0E-6D) return;
			baseDir = baseDir.m_82541_();

			double[] yawDegreesList = new double[] {-30.0D, 0.0D, 30.0D};

			for (double yawDeg : yawDegreesList) {
				Vec3 dir = rotateY(baseDir, yawDeg);

				// aim point 16 blocks along the rotated direction
				double range = 16.0D;
				Vec3 aimed = from.m_82549_(dir.m_82490_(range));

				NebulaChargeEntity.shootAt(server, kaiser, from, aimed, NEBULA_SPEED, 0.5f, TEAL_R, TEAL_G, TEAL_B);
			}
		}

		private static void shootLarge(ServerLevel server, KaiserEntity kaiser, LivingEntity target) {
			Vec3 from = new Vec3(kaiser.m_20185_(), kaiser.m_20188_() - 0.10D, kaiser.m_20189_());
			Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55D, 0);

			// Larger nebula pulse
			NebulaChargeEntity.shootAt(server, kaiser, from, targetPos, NEBULA_SPEED, 2.0f, TEAL_R, TEAL_G, TEAL_B);
		}

		/**
		 * Rotates the x/z components and keeps y, then renormalises. Example: (0,0,1) at 30
		 * degrees gives x = sin 30 = 0.5 and z = cos 30 ≈ 0.866.
		 */
		private static Vec3 rotateY(Vec3 v, double degrees) {
			double rad = Math.toRadians(degrees);
			double cos = Math.cos(rad);
			double sin = Math.sin(rad);

			double x = v.f_82479_ * cos + v.f_82481_ * sin;
			double z = v.f_82481_ * cos - v.f_82479_ * sin;
			return new Vec3(x, v.f_82480_, z).m_82541_();
		}
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		// No ambient sound plays while dancing, and the step sound below is likewise skipped.
		if (this.isDancing()) return null;
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dull_growl_guttural"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		if (!this.isDancing()) {
			this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15f, 1);
		}
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_276093_(DamageTypes.f_268631_)) {
			return false;
		} else if (source.m_276093_(DamageTypes.f_268671_)) {
			return false;
		} else if (source.m_276093_(DamageTypes.f_268722_)) {
			return false;
		} else if (source.m_276093_(DamageTypes.f_268450_)) {
			return false;
		} else if (source.m_276093_(DamageTypes.f_268565_)) {
			return false;
		} else if ("inWall".equals(source.m_19385_())) {
			return false;
		}
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128356_("DanceUntil", this.getDanceUntil());
		compound.m_128405_("DanceSoundOwner", this.getDanceSoundOwnerId());
		if (this.lastTargetUuid != null) {
			compound.m_128362_("LastTargetUuid", this.lastTargetUuid);
		}
		compound.m_128405_("ProjectileCooldown", this.projectileCooldown);
		compound.m_128405_("DanceFreezeRemaining", this.danceFreezeRemainingTicks);

		ListTag choirList = new ListTag();
		for (UUID choirId : this.contributingChoirs) {
			CompoundTag entry = new CompoundTag();
			entry.m_128362_("Id", choirId);
			choirList.add(entry);
		}
		compound.m_128365_("ContributingChoirs", choirList);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		if (compound.m_128441_("DanceUntil"))
			this.f_19804_.m_135381_(DATA_DANCE_UNTIL, compound.m_128454_("DanceUntil"));
		if (compound.m_128441_("DanceSoundOwner"))
			this.f_19804_.m_135381_(DATA_DANCE_SOUND_OWNER, compound.m_128451_("DanceSoundOwner"));
		if (compound.m_128403_("LastTargetUuid"))
			this.lastTargetUuid = compound.m_128342_("LastTargetUuid");
		if (compound.m_128441_("ProjectileCooldown"))
			this.projectileCooldown = compound.m_128451_("ProjectileCooldown");

		this.danceFreezeRemainingTicks = compound.m_128441_("DanceFreezeRemaining")
				? compound.m_128451_("DanceFreezeRemaining")
				: -1;
		this.contributingChoirs.clear();
		// 10 = compound tag type
		ListTag choirList = compound.m_128437_("ContributingChoirs", 10);
		for (int i = 0; i < choirList.size(); i++) {
			CompoundTag entry = choirList.m_128728_(i);
			if (entry.m_128403_("Id")) {
				this.contributingChoirs.add(entry.m_128342_("Id"));
			}
		}
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1f);
	}

	public static void init() {
		// Ground placement that refuses Peaceful difficulty and also requires both the
		// Monster.m_219009_ and Mob.m_217057_ checks to pass.
		SpawnPlacements.m_21754_(ThedullingModEntities.KAISER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, world, reason, pos, random) -> world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 60);
		builder = builder.m_22268_(Attributes.f_22284_, 20);
		builder = builder.m_22268_(Attributes.f_22281_, 20);
		builder = builder.m_22268_(Attributes.f_22277_, 24);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	private PlayState movementPredicate(AnimationState<KaiserEntity> event) {
		// Drives only when no procedure animation is set. Dancing overrides idle and walk with a
		// looping "dancealt1", and walk plays when moving or when limb swing exceeds 0.15.
		if (animationprocedure.equals("empty")) {
			if (this.isDancing()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("dancealt1"));
			}
			if (!(event.isMoving() || Math.abs(event.getLimbSwingAmount()) > 0.15F))
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState<KaiserEntity> event) {
		// Latches swinging once m_21324_ turns positive, stamps lastSwing from m_46467_, and
		// unlatches 30 later; while latched and the controller has stopped, "attack" restarts.
		// Dancing forces the latch off and stops the controller, so no attack plays mid-dance.
		if (this.isDancing()) {
			swinging = false;
			return PlayState.STOP;
		}
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 30L <= this.m_9236_().m_46467_())
			this.swinging = false;
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	private PlayState procedurePredicate(AnimationState<KaiserEntity> event) {
		// Starts animationprocedure when its name differs from prevAnim, resetting the controller
		// first, or when a name is set and the controller has stopped. Once the controller then
		// reports stopped, the name returns to "empty", so each name plays once.
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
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
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		// Clears the dance end and owner on every call, so a dying Kaiser stops dancing and its
		// music at once. When f_20919_ reaches 20 the entity is removed with KILLED.
		++this.f_20919_;
		this.f_19804_.m_135381_(DATA_DANCE_SOUND_OWNER, -1);
		this.f_19804_.m_135381_(DATA_DANCE_UNTIL, 0L);
		if (this.f_20919_ == 20) {
			this.m_142687_(KaiserEntity.RemovalReason.KILLED);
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
		// The movement and procedure controllers blend over 4 ticks, while attacking switches
		// instantly.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE, modid = "thedulling")
	public static class KaiserEvents {
		@SubscribeEvent
		public static void onLivingDeath(LivingDeathEvent event) {
			// Runs for every living death, on either side, and does its work only on a
			// ServerLevel.
			LivingEntity victim = event.getEntity();
			Level level = victim.m_9236_();
			if (!(level instanceof ServerLevel server)) return;

			// Only non-dull living enemies grant Kaiser bonuses on death.
			if (!isNonDullLivingEnemy(victim)) {
				return;
			}

			Entity killer = event.getSource().m_7639_();
			// Tracks Kaisers already rewarded, with their linked groups, so no Kaiser is rewarded
			// twice.
			Set<UUID> alreadyTriggered = new HashSet<>();

			// If a Kaiser kills a valid non-dull target itself, it and all Kaisers
			// linked to it start or extend their dance.
			if (killer instanceof KaiserEntity killerKaiser && killerKaiser.m_6084_()) {
				killerKaiser.triggerDanceVictory(DEFAULT_DANCE_TICKS);
				alreadyTriggered.add(killerKaiser.m_20148_());
				for (KaiserEntity linked : collectLinkedKaisers(server, killerKaiser)) {
					alreadyTriggered.add(linked.m_20148_());
				}
			}

			// Indirect kills refresh Kaisers whose last target was this valid non-dull
			// victim, anywhere within 64 blocks of it.
			AABB lastTargetScan = victim.m_20191_().m_82400_(LAST_TARGET_VICTORY_SCAN_RADIUS);
			List<KaiserEntity> kaisers = server.m_6443_(KaiserEntity.class, lastTargetScan,
					kaiser -> kaiser.m_6084_() && !kaiser.m_213877_());

			UUID victimUuid = victim.m_20148_();
			// alreadyTriggered.add both checks and marks, so a Kaiser already rewarded through the
			// killer's group is skipped even if its own lastTargetUuid matches. Each newly
			// rewarded Kaiser then marks its whole group.
			for (KaiserEntity kaiser : kaisers) {
				if (kaiser.lastTargetUuid != null
						&& kaiser.lastTargetUuid.equals(victimUuid)
						&& alreadyTriggered.add(kaiser.m_20148_())) {
					kaiser.triggerDanceVictory(DEFAULT_DANCE_TICKS);
					for (KaiserEntity linked : collectLinkedKaisers(server, kaiser)) {
						alreadyTriggered.add(linked.m_20148_());
					}
				}
			}

			// Allied-kill contribution: another dull entity kills a valid non-dull target
			// -> dancing Kaisers within 16 blocks of the victim gain extra dance time.
			if (killer instanceof LivingEntity livingKiller
					&& !(livingKiller instanceof KaiserEntity)
					&& isDullStatic(livingKiller)) {
				AABB contributionScan = victim.m_20191_().m_82400_(ALLY_KILL_CONTRIBUTION_RADIUS);
				List<KaiserEntity> nearbyDancingKaisers = server.m_6443_(KaiserEntity.class, contributionScan,
						kaiser -> kaiser.m_6084_() && kaiser.isDancing());

				// Each Kaiser in range gains time only for itself, without spreading to its group;
				// Kaiser killers are excluded because the first branch already rewarded them.
				for (KaiserEntity kaiser : nearbyDancingKaisers) {
					kaiser.addDanceContribution(ALLY_KILL_BONUS_TICKS);
				}
			}
		}
	}
}
