/*
 * Runs a one-time server-side sequence: the entity rises three blocks, then plays a 200-tick
 * cutscene and ends by exploding and spawning the DEMIGOD entity in its place. During the cutscene
 * it grows from scale 1 to 3 and pulls nearby blocks toward itself as block displays tagged with
 * its UUID. It also fires lightning at a quickening rate and tells players' clients to shake their
 * screens. m_8119_ drives the state machine in dvState after ensureInit records the start height
 * and scan origin once. That progress and the scale go into NBT, so a reloaded entity resumes
 * where it stopped.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.ScreenShakeStopS2CPacket;
import net.mcreator.thedulling.ThedullingMod;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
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

public class DivineVoidEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DivineVoidEntity.class, EntityDataSerializers.f_135035_);

	// Synced animation name
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DivineVoidEntity.class, EntityDataSerializers.f_135030_);

	/**
	 * Defaults to "void" and is saved and restored under the "Texture" key.
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DivineVoidEntity.class, EntityDataSerializers.f_135030_);

	// ===== SCALE (client <-> server) =====
	public static final EntityDataAccessor<Float> DV_SCALE = SynchedEntityData.m_135353_(DivineVoidEntity.class, EntityDataSerializers.f_135029_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the "procedure" controller; "empty" means none, which lets
	 * the "movement" controller loop idle.
	 */
	public String animationprocedure = "empty";

	// ===== CONFIG =====
	private static final double ASCEND_HEIGHT = 3.0;
	/**
	 * At 0.03 blocks per tick the 3-block climb takes 100 ticks.
	 */
	private static final double ASCEND_SPEED_PER_TICK = 0.03;
	private static final int CUTSCENE_TICKS = 200;
	private static final int AWAKENING_DELAY_TICKS = 40;
	/**
	 * A radius of 12 gives 25×25×25 − 1 = 15624 candidate offsets in OFFSETS_SORTED.
	 */
	private static final int PULL_RADIUS = 12;
	/**
	 * Caps how many offsets one tryPullOneBlock call may examine before giving up for that tick.
	 */
	private static final int PULL_ATTEMPTS_PER_PULL = 120;
	/**
	 * Pulls are tried on even cutscene ticks, so at most 100 blocks are taken over the 200 ticks.
	 */
	private static final int PULLS_EVERY_N_TICKS = 2;
	/**
	 * New pulls wait while this many owned displays are still in flight.
	 */
	private static final int MAX_ACTIVE_DISPLAYS = 40;
	/**
	 * A block 12 blocks away reaches the entity in about 12 / 0.35 ≈ 35 ticks.
	 */
	private static final double DISPLAY_SPEED_PER_TICK = 0.35;
	/**
	 * Displays closer than this to the target point are removed instead of moved.
	 */
	private static final double DISPLAY_IMPACT_DISTANCE = 0.55;
	private static final float SHAKE_INTENSITY = 1.5f;

	// ===== STATE =====
	private float dvScaleO = 1.0f; // previous scale for render lerp
	/**
	 * Saved in NBT so that ensureInit runs only once, even across reloads, and never resets
	 * targetY mid-sequence.
	 */
	private boolean dvInit = false;
	/**
	 * State 2 is set just before removal so that m_142687_ skips the cutscene cleanup already done
	 * by finishCutscene.
	 */
	private int dvState = 0; // 0 ascend, 1 cutscene, 2 done
	private double targetY = 0;
	private int cutsceneTick = 0;
	/**
	 * Position in OFFSETS_SORTED that the next pull resumes from; it only moves forward, so each
	 * offset is tried at most once per cutscene.
	 */
	private int scanIndex = 0;
	/**
	 * Centre for the block scan, reset to the entity's block position when the cutscene starts.
	 */
	private BlockPos scanOrigin = BlockPos.f_121853_;

	// cached offsets sorted by distance (server)
	private static List<BlockPos> OFFSETS_SORTED = null;

	// Persistent tags
	private static final String TAG_OWNER = "dvOwner";
	/**
	 * Ticks a display has been moved by updateDisplays; past 240 the display is removed.
	 */
	private static final String TAG_LIFE = "dvLife";

	/**
	 * Builds the entity from the registered DIVINE_VOID type when created from a spawn packet.
	 */
	public DivineVoidEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DIVINE_VOID.get(), world);
	}

	public DivineVoidEntity(EntityType<DivineVoidEntity> type, Level world) {
		super(type, world);
		f_21364_ = 0;
		m_21557_(true);
		m_20242_(true);
		m_274367_(0.0f);
		m_21530_();
		if (this.m_21573_() != null)
			this.m_21573_().m_26573_();
	}

	/**
	 * Writes the display's data into a fresh tag, adds the block state and 2-tick interpolation
	 * and teleport durations, then feeds the tag back into the display so the per-tick moves in
	 * updateDisplays are smoothed.
	 */
	private void initVoidBlockDisplay(Display.BlockDisplay bd, BlockState state) {

		CompoundTag tag = bd.m_20240_(new CompoundTag());
		tag.m_128365_("block_state", NbtUtils.m_129202_(state));
		tag.m_128405_("interpolation_duration", 2);
		tag.m_128405_("teleport_duration", 2);
		bd.m_20258_(tag);
	}

	/**
	 * Gives SHOOT, ANIMATION, TEXTURE and DV_SCALE their starting values.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "void");
		// Default scale
		this.f_19804_.m_135372_(DV_SCALE, 1.0f);
	}

	public boolean m_6051_() {
		return false;
	}

	// ===== Scale helpers (Client read/lerp) =====
	public float getVoidScale() {
		return this.f_19804_.m_135370_(DV_SCALE);
	}

	public float getVoidScaleO() {
		return this.dvScaleO;
	}

	/**
	 * Clamps to 1–3 and skips writes smaller than 1e-4, so an unchanged scale is not written
	 * again; on a change, dimensions are re-evaluated.
	 */
	private void setVoidScale(float s) {
		// Prevent scale < 1 (can make model invisible)
		s = Mth.m_14036_(s, 1.0f, 3.0f);
		float cur = this.f_19804_.m_135370_(DV_SCALE);
		if (Math.abs(cur - s) < 1.0E-4f)
			return;
		this.f_19804_.m_135381_(DV_SCALE, s);
		this.m_6210_();
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	public SoundEvent m_7515_() {
		return null;
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	protected void m_6138_() {
	}

	public void m_7334_(Entity other) {
	}

	public boolean m_5829_() {
		return false;
	}

	@Override
	public boolean m_6673_(DamageSource source) {
		return true;
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}

	@Override
	public void m_6667_(DamageSource source) {
		m_21153_(m_21233_());
		f_20919_ = 0;
	}

	@Override
	protected void m_6153_() {
		f_20919_ = 0;
	}

	/**
	 * Stores the whole sequence state, with scanOrigin split into three ints, so a reload
	 * continues the cutscene at the same tick and scan position.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());

		// save state + scale
		compound.m_128379_("DVInit", dvInit);
		compound.m_128405_("DVState", dvState);
		compound.m_128347_("DVTargetY", targetY);
		compound.m_128405_("DVCutTick", cutsceneTick);
		compound.m_128405_("DVScanIndex", scanIndex);
		compound.m_128405_("DVOriginX", scanOrigin.m_123341_());
		compound.m_128405_("DVOriginY", scanOrigin.m_123342_());
		compound.m_128405_("DVOriginZ", scanOrigin.m_123343_());
		compound.m_128350_("DVScale", this.getVoidScale());
	}

	/**
	 * Each key is read only if present; missing keys leave the field defaults. DVScale is written
	 * straight to the synced value, without the 1–3 clamp of setVoidScale.
	 */
	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));

		// restore state + scale
		if (compound.m_128441_("DVInit"))
			dvInit = compound.m_128471_("DVInit");
		if (compound.m_128441_("DVState"))
			dvState = compound.m_128451_("DVState");
		if (compound.m_128441_("DVTargetY"))
			targetY = compound.m_128459_("DVTargetY");
		if (compound.m_128441_("DVCutTick"))
			cutsceneTick = compound.m_128451_("DVCutTick");
		if (compound.m_128441_("DVScanIndex"))
			scanIndex = compound.m_128451_("DVScanIndex");
		if (compound.m_128441_("DVOriginX") && compound.m_128441_("DVOriginY") && compound.m_128441_("DVOriginZ"))
			scanOrigin = new BlockPos(compound.m_128451_("DVOriginX"), compound.m_128451_("DVOriginY"), compound.m_128451_("DVOriginZ"));
		if (compound.m_128441_("DVScale"))
			this.f_19804_.m_135381_(DV_SCALE, compound.m_128457_("DVScale"));
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		// re-evaluate dimensions every tick
		this.m_6210_();
	}

	/**
	 * Multiplying by 1.0 leaves the parent dimensions as they are, whatever DV_SCALE holds.
	 */
	@Override
	public EntityDimensions m_6972_(Pose pose) {
		EntityDimensions dims = super.m_6972_(pose);
		return dims.m_20388_(1.0f);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0);
		builder = builder.m_22268_(Attributes.f_22276_, 999);
		builder = builder.m_22268_(Attributes.f_22284_, 0);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 0);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	/**
	 * Loops "idle" only while no one-shot animation is set; otherwise it stops and leaves playback
	 * to the "procedure" controller.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * Last name procedurePredicate saw, used to detect when animationprocedure switches to a new
	 * name.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Enters when a set name has stopped playing or when a new name replaces the previous one;
		// the reset happens only on a change, so the same name is not restarted while it is still
		// playing. When the controller reports STOPPED, the name returns to "empty" and idle
		// resumes.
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

	/**
	 * The predicates read the local animationprocedure field, not this synced value.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 0, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 0, this::procedurePredicate));
	}

	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		// keep previous scale for render-lerp
		this.dvScaleO = this.getVoidScale();

		this.m_20242_(true);
		this.m_20256_(Vec3.f_82478_);
		if (this.m_9236_().f_46443_)
			return;
		// Everything below runs only on a ServerLevel; clients return here.
		if (!(this.m_9236_() instanceof ServerLevel sl))
			return;
		ensureInit(sl);
		if (dvState == 0) {
			doAscend(sl);
		} else if (dvState == 1) {
			doCutscene(sl);
		}
	}

	/**
	 * Runs once per entity. OFFSETS_SORTED is static, so the first instance builds it and later
	 * ones share it. targetY is fixed 3 blocks above the spawn height.
	 */
	private void ensureInit(ServerLevel sl) {
		if (dvInit)
			return;
		this.m_20049_("thedulling_enchanted");
		if (OFFSETS_SORTED == null) {
			OFFSETS_SORTED = buildOffsets(PULL_RADIUS);
		}
		targetY = this.m_20186_() + ASCEND_HEIGHT;
		dvState = 0;
		cutsceneTick = 0;
		scanIndex = 0;
		scanOrigin = this.m_20183_();
		dvInit = true;
	}

	/**
	 * Climbs 0.03 per tick, with Math.min so the last step lands exactly on targetY. Example:
	 * spawned at y=64, the entity reaches 67 after 100 ticks and starts the cutscene on the tick
	 * it is snapped there.
	 */
	private void doAscend(ServerLevel sl) {
		double y = this.m_20186_();
		if (y < targetY - 1.0E-4) {
			double ny = Math.min(targetY, y + ASCEND_SPEED_PER_TICK);
			this.m_6034_(this.m_20185_(), ny, this.m_20189_());
		} else {
			this.m_6034_(this.m_20185_(), targetY, this.m_20189_());
			startCutscene(sl);
		}
	}

	/**
	 * scanOrigin is taken at the final height so the pull scan centres where the entity hovers.
	 * Each player from sl.m_6907_() gets a 200-tick effect and a matching 200-tick shake packet,
	 * so both end with the cutscene.
	 */
	private void startCutscene(ServerLevel sl) {
		dvState = 1;
		cutsceneTick = 0;
		scanOrigin = this.m_20183_();
		scanIndex = 0;
		playModSound(sl, "thedulling:rumble", 1.0f, 1.0f);
		for (ServerPlayer sp : sl.m_6907_()) {
			sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, CUTSCENE_TICKS, 0, false, false));
			ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> sp), new ScreenShakeS2CPacket(CUTSCENE_TICKS, SHAKE_INTENSITY));
		}
	}

	/**
	 * Scale follows 1 + 2·(tick/200); at tick 100 that is 2.0 and at tick 200 it is 3.0. Displays
	 * are moved before they are counted, so ones that arrive this tick are removed first and can
	 * make room for a new pull.
	 */
	private void doCutscene(ServerLevel sl) {
		cutsceneTick++;

		// ===== SCALE OVER 10 SECONDS (200 ticks) =====
		float p = (float) cutsceneTick / (float) CUTSCENE_TICKS;
		p = Mth.m_14036_(p, 0.0f, 1.0f);
		setVoidScale(1.0f + (2.0f * p)); // 1.0 -> 3.0

		if (cutsceneTick == AWAKENING_DELAY_TICKS) {
			playModSound(sl, "thedulling:awakening", 1.0f, 1.0f);
		}
		if ((cutsceneTick & 1) == 0)
			emitEyeParticles(sl);

		updateDisplays(sl);
		if ((cutsceneTick % PULLS_EVERY_N_TICKS) == 0) {
			int active = countActiveDisplays(sl);
			if (active < MAX_ACTIVE_DISPLAYS)
				tryPullOneBlock(sl);
		}
		doRampingLightning(sl);
		if (cutsceneTick >= CUTSCENE_TICKS)
			finishCutscene(sl);
	}

	/**
	 * Shaking stops and the displays are removed before the power-10 explosion. The demigod gets a
	 * random yaw of 0–360°. dvState becomes 2 before removal so m_142687_ does not repeat this
	 * cleanup.
	 */
	private void finishCutscene(ServerLevel sl) {
		for (ServerPlayer sp : sl.m_6907_()) {
			ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> sp), new ScreenShakeStopS2CPacket());
		}
		killAllOwnedDisplays(sl);
		sl.m_254849_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), 10f, Level.ExplosionInteraction.MOB);
		Entity demigod = ThedullingModEntities.DEMIGOD.get().m_20615_(sl);
		if (demigod != null) {
			demigod.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), sl.m_213780_().m_188501_() * 360.0f, 0.0f);
			sl.m_7967_(demigod);
		}
		dvState = 2;
		this.m_146870_();
	}

	/**
	 * Covers removal in the middle of the cutscene (dvState 1): the shake is stopped on each
	 * player's client and the in-flight displays are cleared.
	 */
	@Override
	public void m_142687_(Entity.RemovalReason reason) {
		if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
			if (dvState == 1) { // cutscene
				for (ServerPlayer sp : sl.m_6907_()) {
					ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> sp), new ScreenShakeStopS2CPacket());
				}
				killAllOwnedDisplays(sl);
			}
		}
		super.m_142687_(reason);
	}

	/**
	 * Looks the sound up by id in the Forge registry and plays nothing if the id is not
	 * registered.
	 */
	private void playModSound(ServerLevel sl, String id, float volume, float pitch) {
		SoundEvent se = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation(id));
		if (se == null)
			return;
		sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), se, SoundSource.MASTER, volume, pitch);
	}

	/**
	 * Spawns the "thedulling:eye" particles around each player, one block above the player's
	 * position, and does nothing if that particle type is not registered as a SimpleParticleType.
	 */
	private void emitEyeParticles(ServerLevel sl) {
		var pt = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("thedulling:eye"));
		if (!(pt instanceof net.minecraft.core.particles.SimpleParticleType spt))
			return;
		for (ServerPlayer sp : sl.m_6907_()) {
			double x = sp.m_20185_();
			double y = sp.m_20186_() + 1.0;
			double z = sp.m_20189_();
			sl.m_8767_(spt, x, y, z, 12, 4.0, 1.5, 4.0, 0.01);
		}
	}

	/**
	 * The interval shrinks from 40 ticks toward 4 as the cutscene advances: tick 1 gives 39 and
	 * tick 200 gives 4. Because the interval changes each tick, strikes fall where the tick
	 * happens to divide it; tick 100 has an interval of 22 and no strike. Tick 1 always strikes.
	 */
	private void doRampingLightning(ServerLevel sl) {
		float p = (float) cutsceneTick / (float) CUTSCENE_TICKS;
		int interval = Mth.m_14045_((int) (40 - p * 36), 4, 40);
		if (cutsceneTick == 1 || (cutsceneTick % interval) == 0) {
			LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
			if (bolt != null) {
				bolt.m_6027_(this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_());
				bolt.m_20874_(true);
				sl.m_7967_(bolt);
			}
		}
	}

	private int countActiveDisplays(ServerLevel sl) {
		// Searches 28 blocks past the bounding box and counts only displays carrying this entity's
		// UUID.
		AABB box = this.m_20191_().m_82400_(PULL_RADIUS + 16);
		return sl.m_6443_(Display.BlockDisplay.class, box, bd -> isOwnedDisplay(bd)).size();
	}

	/**
	 * Walks OFFSETS_SORTED from scanIndex, nearest offsets first, and converts at most one block
	 * per call. Once scanIndex reaches the end of the list, later calls take nothing.
	 */
	private void tryPullOneBlock(ServerLevel sl) {
		if (OFFSETS_SORTED == null || OFFSETS_SORTED.isEmpty())
			return;
		int tries = 0;
		while (scanIndex < OFFSETS_SORTED.size() && tries < PULL_ATTEMPTS_PER_PULL) {
			BlockPos off = OFFSETS_SORTED.get(scanIndex++);
			tries++;
			BlockPos pos = scanOrigin.m_7918_(off.m_123341_(), off.m_123342_(), off.m_123343_());
			// Positions that fail the level's m_46805_ check are skipped but still use up one of
			// the 120 tries.
			if (!sl.m_46805_(pos))
				continue;
			BlockState state = sl.m_8055_(pos);
			if (!isPullableBlock(sl, pos, state))
				continue;
			Entity e = EntityType.f_268573_.m_20615_(sl);
			if (e instanceof Display.BlockDisplay bd) {
				initVoidBlockDisplay(bd, state);
				bd.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 0f, 0f);
				bd.m_20242_(true);
				bd.m_20331_(true);
				bd.m_20225_(true);
				// The owner UUID lets updateDisplays, countActiveDisplays and killAllOwnedDisplays
				// find only this entity's displays.
				bd.getPersistentData().m_128362_(TAG_OWNER, this.m_20148_());
				bd.getPersistentData().m_128405_(TAG_LIFE, 0);
				sl.m_7967_(bd);
				// The original block is replaced with the default state of Blocks.f_50016_, using
				// update flag 3.
				sl.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
			}
			// Returns after the first pullable position even if the spawned entity was not a
			// BlockDisplay.
			return;
		}
	}

	/**
	 * Rejects a block whose fluid state is not empty, whose collision shape is empty, or whose
	 * hardness is negative (unbreakable blocks report −1). It also rejects a block entity that is
	 * a Container or exposes an item handler, so inventories are never turned into displays.
	 */
	private boolean isPullableBlock(ServerLevel sl, BlockPos pos, BlockState state) {
		if (state.m_60795_())
			return false;
		if (!state.m_60819_().m_76178_())
			return false;
		VoxelShape shape = state.m_60812_(sl, pos);
		if (shape.m_83281_())
			return false;
		float hardness = state.m_60800_(sl, pos);
		if (hardness < 0)
			return false;
		if (state.m_155947_()) {
			var be = sl.m_7702_(pos);
			if (be != null) {
				if (be instanceof Container)
					return false;
				if (be.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent())
					return false;
			}
		}
		return true;
	}

	/**
	 * Matches the UUID that tryPullOneBlock stored under TAG_OWNER, so displays from other
	 * DivineVoid entities are ignored.
	 */
	private boolean isOwnedDisplay(Display.BlockDisplay bd) {
		CompoundTag t = bd.getPersistentData();
		return t != null && t.m_128403_(TAG_OWNER) && this.m_20148_().equals(t.m_128342_(TAG_OWNER));
	}

	/**
	 * Manually update displays; remove them on impact or after timeout.
	 */
	private void updateDisplays(ServerLevel sl) {
		// Each owned display moves 0.35 blocks per tick in a straight line toward a point 0.6
		// above the entity's feet. It is removed on arrival or after 240 ticks. The 32-block reach
		// exceeds the 28 used for counting, so every counted display also gets moved.
		AABB box = this.m_20191_().m_82400_(PULL_RADIUS + 20);
		List<Display.BlockDisplay> list = sl.m_6443_(Display.BlockDisplay.class, box, bd -> isOwnedDisplay(bd));
		if (list.isEmpty())
			return;
		Vec3 target = new Vec3(this.m_20185_(), this.m_20186_() + 0.6, this.m_20189_());
		for (Display.BlockDisplay bd : list) {
			CompoundTag t = bd.getPersistentData();
			int life = t.m_128451_(TAG_LIFE) + 1;
			t.m_128405_(TAG_LIFE, life);
			if (life > 240) {
				bd.m_146870_();
				continue;
			}
			Vec3 p = bd.m_20182_();
			Vec3 to = target.m_82546_(p);
			double d = to.m_82553_();
			if (d <= DISPLAY_IMPACT_DISTANCE) {
				bd.m_146870_();
				continue;
			}
			Vec3 step = to.m_82541_().m_82490_(DISPLAY_SPEED_PER_TICK);
			bd.m_7678_(p.f_82479_ + step.f_82479_, p.f_82480_ + step.f_82480_, p.f_82481_ + step.f_82481_, bd.m_146908_(), bd.m_146909_());
		}
	}

	private void killAllOwnedDisplays(ServerLevel sl) {
		// Uses a 72-block reach, wider than any other search here, so displays that drifted away
		// are also cleared.
		AABB box = this.m_20191_().m_82400_(PULL_RADIUS + 60);
		for (Display.BlockDisplay bd : sl.m_6443_(Display.BlockDisplay.class, box, bd0 -> isOwnedDisplay(bd0))) {
			bd.m_146870_();
		}
	}

	/**
	 * Lists every offset in a cube of side 2r+1 except the centre and sorts them by squared
	 * distance, so pulls take the nearest shells first. For r=12 that is 15624 offsets. The sort
	 * is stable, so equal distances keep the x, y, z loop order.
	 */
	private static List<BlockPos> buildOffsets(int r) {
		ArrayList<BlockPos> list = new ArrayList<>();
		for (int x = -r; x <= r; x++) {
			for (int y = -r; y <= r; y++) {
				for (int z = -r; z <= r; z++) {
					if (x == 0 && y == 0 && z == 0)
						continue;
					list.add(new BlockPos(x, y, z));
				}
			}
		}
		list.sort(Comparator.comparingInt(p -> p.m_123341_() * p.m_123341_() + p.m_123342_() * p.m_123342_() + p.m_123343_() * p.m_123343_()));
		return list;
	}
}
