// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

/**
 * Keeps no-AI, aggression and left-handedness in plain fields, where the host's Mob stores them as
 * bits of synced entity data.
 */
public abstract class Mob extends LivingEntity {
	public final GoalSelector f_21345_;
	public final GoalSelector f_21346_;
	public final GoalSelector goalSelector;
	public final GoalSelector targetSelector;
	protected LookControl f_21365_;
	protected MoveControl f_21342_;
	protected MoveControl moveControl;
	private MoveControl seenMoveControl;
	protected JumpControl f_21343_;
	protected PathNavigation f_21344_;
	private final Sensing sensing;
	public int f_21364_;
	public int xpReward;
	protected int f_21363_;
	private LivingEntity target;
	private boolean noAi;
	private boolean aggressive;
	private boolean persistenceRequired;
	private boolean canPickUpLoot;
	private boolean leftHanded;
	private BlockPos restrictCenter = BlockPos.f_121853_;
	private float restrictRadius = -1.0f;
	private final java.util.Map<BlockPathTypes, Float> pathfindingMalus = new java.util.EnumMap<>(BlockPathTypes.class);
	private final float[] dropChances = new float[EquipmentSlot.values().length];

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		this.f_21345_ = this.goalSelector = new GoalSelector();
		this.f_21346_ = this.targetSelector = new GoalSelector();
		this.f_21365_ = new LookControl(this);
		this.f_21342_ = this.moveControl = this.seenMoveControl = new MoveControl(this);
		this.f_21343_ = new JumpControl(this);
		this.f_21344_ = m_6037_(level);
		this.sensing = new Sensing(this);
		java.util.Arrays.fill(dropChances, 0.085f);
		if (level != null && !level.f_46443_) m_8099_();
	}

	public static AttributeSupplier.Builder m_21552_() {
		return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
	}

	public static AttributeSupplier.Builder createMobAttributes() {
		return m_21552_();
	}

	protected void m_8099_() {
		registerGoals();
	}

	protected void registerGoals() {
	}

	protected PathNavigation m_6037_(Level level) {
		return createNavigation(level);
	}

	protected PathNavigation createNavigation(Level level) {
		return new GroundPathNavigation(this, level);
	}

	// ---- controls ----
	public PathNavigation m_21573_() {
		return f_21344_;
	}

	public PathNavigation getNavigation() {
		return m_21573_();
	}

	public LookControl m_21563_() {
		return f_21365_;
	}

	public LookControl getLookControl() {
		return m_21563_();
	}

	public MoveControl m_21566_() {
		if (moveControl != seenMoveControl) f_21342_ = moveControl;
		moveControl = seenMoveControl = f_21342_;
		return f_21342_;
	}

	public MoveControl getMoveControl() {
		return m_21566_();
	}

	public JumpControl m_21569_() {
		return f_21343_;
	}

	public Sensing m_21574_() {
		return sensing;
	}

	public void m_21441_(BlockPathTypes type, float malus) {
		pathfindingMalus.put(type, malus);
	}

	public void m_21409_(EquipmentSlot slot, float chance) {
		dropChances[slot.ordinal()] = chance;
	}

	public void setDropChance(EquipmentSlot slot, float chance) {
		m_21409_(slot, chance);
	}

	/** The held and worn items drop by their drop chances (always when above 1), as the host's Mob does. */
	@Override
	protected void m_7472_(net.minecraft.world.damagesource.DamageSource source, int looting, boolean byPlayer) {
		super.m_7472_(source, looting, byPlayer);
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = m_6844_(slot);
			float chance = dropChances[slot.ordinal()];
			// The host also skips curse-of-vanishing items and wears down damageable ones dropped
			// at chances of 1 or less.
			if (!stack.m_41619_() && (byPlayer || chance > 1.0F) && Math.max(f_19796_.m_188501_() - looting * 0.01F, 0.0F) < chance) {
				m_19983_(stack);
				m_8061_(slot, ItemStack.f_41583_);
			}
		}
	}

	public int m_8085_() {
		return 40;
	}

	public int m_8132_() {
		return 75;
	}

	public int m_21529_() {
		return 10;
	}
	// ---- target ----
	@Override
	public LivingEntity m_5448_() {
		return target;
	}

	public LivingEntity getTarget() {
		return m_5448_();
	}

	public void m_6710_(LivingEntity target) {
		setTarget(target);
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	public void m_21557_(boolean noAi) {
		this.noAi = noAi;
	}

	public void setNoAi(boolean noAi) {
		m_21557_(noAi);
	}

	public boolean m_21525_() {
		return noAi;
	}

	public void m_21561_(boolean aggressive) {
		this.aggressive = aggressive;
	}

	public void setAggressive(boolean aggressive) {
		m_21561_(aggressive);
	}

	public boolean m_5912_() {
		return aggressive;
	}

	public void m_21530_() {
		persistenceRequired = true;
	}

	public void setPersistenceRequired() {
		m_21530_();
	}

	public boolean m_6785_(double distSqr) {
		return removeWhenFarAway(distSqr);
	}

	public boolean removeWhenFarAway(double distSqr) {
		return true;
	}

	public void m_21553_(boolean can) {
		canPickUpLoot = can;
	}

	public boolean m_7243_(ItemStack stack) {
		return false;
	}

	public boolean m_7252_(ItemStack stack) {
		return true;
	}

	protected void m_7581_(ItemEntity item) {
	}

	@Override
	public HumanoidArm m_5737_() {
		return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
	}

	public void m_21446_(BlockPos center, int radius) {
		restrictCenter = center;
		restrictRadius = radius;
	}

	public BlockPos m_21534_() {
		return restrictCenter;
	}

	public float m_21535_() {
		return restrictRadius;
	}

	public boolean m_21536_() {
		return restrictRadius != -1.0f;
	}

	public void m_21564_(float zza) {
		f_20902_ = zza;
		this.zza = zza;
	}

	public void m_21567_(float yya) {
		f_20901_ = yya;
		this.yya = yya;
	}

	public void m_21570_(float xxa) {
		f_20900_ = xxa;
		this.xxa = xxa;
	}

	@Override
	public void m_7910_(float speed) {
		super.m_7910_(speed);
		m_21564_(speed);
	}

	// ---- combat ----
	@Override
	public boolean doHurtTarget(Entity target) {
		AttributeInstance dmgAttr = m_21051_(Attributes.f_22281_);
		float dmg = dmgAttr == null ? 0.0f : (float) dmgAttr.m_22135_();
		AttributeInstance kbAttr = m_21051_(Attributes.f_22282_);
		float kb = kbAttr == null ? 0.0f : (float) kbAttr.m_22135_();
		// No enchantment bonus, fire aspect or shield disabling here, and a missing damage or
		// knockback attribute counts as 0, where the host throws.
		boolean hurt = target.m_6469_(m_269291_().m_269333_(this), dmg);
		if (hurt) {
			if (kb > 0.0f && target instanceof LivingEntity l) {
				l.m_147240_(kb * 0.5f, Math.sin(m_146908_() * Math.PI / 180.0), -Math.cos(m_146908_() * Math.PI / 180.0));
				m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
			}
			m_21335_(target);
		}
		return hurt;
	}

	public boolean m_6779_(LivingEntity target) {
		return super.m_6779_(target);
	}

	@Override
	public int m_213860_() {
		// The host adds a random bonus for each equipped item that may drop; this does not.
		return xpReward != 0 ? xpReward : f_21364_;
	}

	// ---- sounds ----
	private int ambientSoundTime;

	@Override
	public void baseTick() {
		super.baseTick();
		if (m_6084_() && f_19796_.m_188503_(1000) < ambientSoundTime++) {
			ambientSoundTime = -80;
			m_8032_();
		}
	}

	public void m_8032_() {
		SoundEvent sound = m_7515_();
		// Volume and pitch stay at 1; the host uses the mob's sound volume and a random voice
		// pitch.
		if (sound != null)
			m_5496_(sound, 1.0F, 1.0F);
	}

	protected SoundEvent m_7515_() {
		return getAmbientSound();
	}

	protected SoundEvent getAmbientSound() {
		return null;
	}

	protected void m_7355_(BlockPos pos, BlockState state) {
		playStepSound(pos, state);
	}

	protected void playStepSound(BlockPos pos, BlockState state) {
	}

	// ---- interaction ----
	@Override
	public InteractionResult m_6096_(Player player, InteractionHand hand) {
		// The host handles leads and spawn eggs before mobInteract; here only the alive check
		// comes first.
		if (!m_6084_()) return InteractionResult.PASS;
		return m_6071_(player, hand);
	}

	protected InteractionResult m_6071_(Player player, InteractionHand hand) {
		return mobInteract(player, hand);
	}

	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	// ---- spawning ----
	public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
		return finalizeSpawn(level, difficulty, reason, data, tag);
	}

	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
		// The host also adds a random follow-range bonus and may set left-handedness here.
		return data;
	}

	protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
	}

	protected void m_213946_(RandomSource random, DifficultyInstance difficulty) {
	}

	public boolean m_6914_(LevelReader level) {
		// The host checks that the level is unobstructed by this mob.
		return true;
	}

	public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
		// The host asks the block below whether this type may spawn on it and always passes
		// spawners; this only rejects air.
		return !level.m_8055_(pos.m_7495_()).m_60795_();
	}

	public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
		return m_217057_(type, level, reason, pos, random);
	}

	// ---- ticking ----
	@Override
	protected void m_6140_() {
		f_20891_++;
		if (noAi) return;
		sensing.m_26789_();
		f_21346_.m_25373_();
		f_21345_.m_25373_();
		f_21344_.m_7638_();
		m_8024_();
		m_21566_().m_8126_();
		f_21365_.m_8128_();
		f_21343_.m_8124_();
	}

	protected void m_8024_() {
		customServerAiStep();
	}

	protected void customServerAiStep() {
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
	}

	// ---- save ----
	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		// The host also saves equipment, drop chances and leash.
		tag.m_128379_("CanPickUpLoot", canPickUpLoot);
		tag.m_128379_("PersistenceRequired", persistenceRequired);
		tag.m_128379_("LeftHanded", leftHanded);
		if (noAi) tag.m_128379_("NoAI", true);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		canPickUpLoot = tag.m_128471_("CanPickUpLoot");
		persistenceRequired = tag.m_128471_("PersistenceRequired");
		leftHanded = tag.m_128471_("LeftHanded");
		noAi = tag.m_128471_("NoAI");
	}
}
