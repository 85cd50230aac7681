/*
 * Defines a raider mob that fights with a mace in the main hand and raises an off-hand shield on
 * its own, and that hunts and resists entities whose type is in a "dull" tag. The server tick
 * counts down three shield timers and decides whether to raise, keep or lower the shield, using
 * the current target's position and a scan for projectiles and primed TNT ahead of it. Incoming
 * damage first goes through a shield block attempt, then is scaled and capped, and true melee hits
 * are answered with small retaliation damage. Blocking with an axe can disable the shield, which
 * forces it down and holds off raising until the timers run out.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.item.BreakerMaceItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class StratagerEntity extends Raider {

	/**
	 * Entity-type tag in the "minecraft" namespace, checked in three places: choosing targets,
	 * cutting incoming damage and healing on a kill.
	 */
	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));
	/**
	 * Ticks left before the shield may be raised again; it is only counted down on the server.
	 */
	private int shieldCooldownTicks = 0;
	/**
	 * Ticks the shield may stay up; a successful block tops it up to at least 14.
	 */
	private int shieldBlockTicks = 0;
	private int shieldScanCooldownTicks = 0;
	/**
	 * While positive, the shield is forced down every tick and cannot be raised; it is set by
	 * disableShieldFor.
	 */
	private int shieldDisabledTicks = 0;

	public StratagerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.STRATAGER.get(), world);
	}

	public StratagerEntity(EntityType<StratagerEntity> type, Level world) {
		super(type, world);
		this.m_274367_(0.6F);
		this.f_21364_ = 15;
		this.m_21557_(false);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// Melee attack; engage distance grows with the target's width
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1, false) {
			@Override
			public boolean m_8036_() {
				// Don't swing while blocking with shield.
				return !StratagerEntity.this.m_21254_() && super.m_8036_();
			}

			@Override
			public boolean m_8045_() {
				// Immediately pause swinging while blocking.
				return !StratagerEntity.this.m_21254_() && super.m_8045_();
			}

			@Override
			protected double m_6639_(LivingEntity entity) {
				// The value the goal compares against grows with the target's width; for a target
				// 0.6 wide it is 4.6.
				return 4.0 + entity.m_20205_();
			}
		});
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1));
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(6, new FloatGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_(new Class[0]));
		// Only living entities in DULL_TAG are picked as targets here; HurtByTargetGoal at the
		// higher priority still lets anything that hurts it become a target.
		this.f_21346_.m_25352_(2,
				new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false, target -> target != null && target.m_6084_() && target.m_6095_().m_204039_(DULL_TAG)));
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Shield state is kept on the server only; the client gets the result through the shared
		// item-use state.
		if (this.m_9236_().f_46443_)
			return;
		// Timers are counted down before the checks below, so a value of 1 already counts as
		// expired on this tick.
		if (this.shieldCooldownTicks > 0)
			this.shieldCooldownTicks--;
		if (this.shieldBlockTicks > 0)
			this.shieldBlockTicks--;
		// Shield disable handling
		if (this.shieldDisabledTicks > 0) {
			this.shieldDisabledTicks--;
			if (this.m_21254_())
				this.m_5810_();
		}
		if (this.m_21254_()) {
			// Stay blocking while we keep the shield raised. If it expires, start cooldown.
			if (!this.hasUsableShield() || this.shieldBlockTicks <= 0 || !this.shouldKeepShieldRaised()) {
				this.m_5810_();
				// Lowering always starts a cooldown of 10 to 17 ticks (10 plus nextInt(8)).
				this.shieldCooldownTicks = 10 + this.f_19796_.m_188503_(8);
			}
		} else if (this.shieldCooldownTicks <= 0 && this.shouldRaiseShieldNow()) {
			// Raising lasts 20 to 27 ticks unless shouldKeepShieldRaised fails earlier.
			this.raiseShield(20 + this.f_19796_.m_188503_(8));
		}
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// A blocked hit returns false before any scaling, so it deals no damage at all.
		if (!this.m_9236_().f_46443_ && this.tryBlockDamage(source, amount))
			return false;
		if (this.isDamageFromDull(source))
			amount *= 0.2F;
		amount = Math.min(amount, 10.0F);
		boolean result = super.m_6469_(source, amount);
		// Reflect small retaliation damage back, only for true melee hits.
		if (result && !this.m_9236_().f_46443_ && this.isTrueMeleeHit(source)) {
			Entity attackerEntity = source.m_7639_();
			if (attackerEntity instanceof LivingEntity attacker && attacker != this && attacker.m_6084_()) {
				attacker.m_6469_(this.m_269291_().m_269333_(this), 2.0F + this.f_19796_.m_188503_(3));
			}
		}
		return result;
	}

	@Override
	public boolean m_7327_(Entity entity) {
		boolean hit = super.m_7327_(entity);
		if (hit && entity instanceof LivingEntity living) {
			ItemStack main = this.m_21205_();
			// Breaker effects apply only when the landed hit was made holding the mace.
			if (!main.m_41619_() && main.m_150930_(ThedullingModItems.BREAKER_MACE.get())) {
				BreakerMaceItem.applyBreakerEffects(living);
			}
			// Heal on killing a dull-tagged entity.
			if (living.m_6095_().m_204039_(DULL_TAG) && !living.m_6084_()) {
				this.m_5634_(5.0F);
			}
		}
		return hit;
	}

	private boolean isTrueMeleeHit(DamageSource source) {
		// Hits whose source has either of these two tags are never treated as melee.
		if (source.m_269533_(DamageTypeTags.f_268524_) || source.m_269533_(DamageTypeTags.f_268415_))
			return false;
		Entity attacker = source.m_7639_();
		Entity direct = source.m_7640_();
		if (!(attacker instanceof LivingEntity) || attacker == this)
			return false;
		// A projectile's direct entity differs from its shooter, so ranged hits fail here.
		return attacker == direct;
	}

	private boolean hasUsableShield() {
		ItemStack offhand = this.m_6844_(EquipmentSlot.OFFHAND);
		return !offhand.m_41619_() && offhand.m_41720_() instanceof ShieldItem;
	}

	/**
	 * Nothing happens without a shield or while disabled; otherwise the block time is only ever
	 * extended, never shortened.
	 */
	private void raiseShield(int ticks) {
		if (!this.hasUsableShield() || this.shieldDisabledTicks > 0)
			return;
		this.shieldBlockTicks = Math.max(this.shieldBlockTicks, ticks);
		if (!this.m_21254_())
			this.m_6672_(InteractionHand.OFF_HAND);
	}

	private boolean shouldRaiseShieldNow() {
		if (!this.hasUsableShield())
			return false;
		if (this.shieldDisabledTicks > 0)
			return false;

		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_() && this.isThreatInFront(target.m_146892_()) && this.m_20280_(target) <= 16.0) {
			return true;
		}
		return this.hasIncomingProjectileOrTntInFront();
	}

	/**
	 * With no live target in front and within 5 blocks, the shield stays up only for a projectile
	 * or TNT threat.
	 */
	private boolean shouldKeepShieldRaised() {
		LivingEntity target = this.m_5448_();
		if (this.shieldDisabledTicks > 0)
			return false;
		if (target != null && target.m_6084_() && this.isThreatInFront(target.m_146892_()) && this.m_20280_(target) <= 25.0) {
			return true;
		}
		return this.hasIncomingProjectileOrTntInFront();
	}

	/**
	 * Raising the cooldown as well as the disable time means the shield stays down for the whole
	 * time even once shieldDisabledTicks runs out first.
	 */
	private void disableShieldFor(int ticks) {
		this.m_5810_();
		this.shieldDisabledTicks = Math.max(this.shieldDisabledTicks, ticks);
		this.shieldBlockTicks = 0;
		this.shieldCooldownTicks = Math.max(this.shieldCooldownTicks, ticks);
	}

	private void maybeDisableShieldFromBlockedAttack(DamageSource source, LivingEntity attacker) {
		// Only direct melee from the attacker counts; a thrown or fired weapon cannot disable the
		// shield.
		if (attacker == null || source.m_7640_() != attacker)
			return;
		ItemStack weapon = attacker.m_21205_();
		if (weapon.m_41619_() || !(weapon.m_41720_() instanceof AxeItem))
			return;
		float disableChance = 0.25F;
		// The chance starts at 0.25, gains 0.05 per level of the checked enchantment, and gains
		// 0.75 more when m_20142_ is true. Level 3 gives 0.40; level 3 with the bonus gives 1.15,
		// capped to 1.0, so the shield is always disabled for 100 ticks.
		disableChance += 0.05F * EnchantmentHelper.m_44843_(Enchantments.f_44984_, weapon);
		if (attacker.m_20142_())
			disableChance += 0.75F;
		if (this.f_19796_.m_188501_() < Math.min(disableChance, 1.0F)) {
			this.disableShieldFor(100);
		}
	}

	private boolean hasIncomingProjectileOrTntInFront() {
		Vec3 myEye = this.m_146892_();
		// Hitbox-aware radius for the projectile's closest approach.
		double hitRadius = Math.max(0.9, this.m_20205_() * 0.75);
		for (Projectile projectile : this.m_9236_().m_45976_(Projectile.class, this.m_20191_().m_82400_(12.0))) {
			if (projectile.m_213877_() || projectile.m_19749_() == this)
				continue;
			Vec3 motion = projectile.m_20184_();
			double speedSqr = motion.m_82556_();
			// Projectiles moving under 0.2 blocks per tick (squared speed 0.04) are ignored as
			// spent.
			if (speedSqr < 0.04)
				continue;
			Vec3 toMe = myEye.m_82546_(projectile.m_20182_());
			// The ticks until the projectile's straight path is closest to the eye, from the dot
			// product over the squared speed. One 10 blocks away flying straight in at 1 block per
			// tick gives 10, with the closest point at the eye itself; a negative value means it
			// is moving away.
			double timeToClosest = toMe.m_82526_(motion) / speedSqr;
			if (timeToClosest < 0.0 || timeToClosest > 12.0)
				continue;
			Vec3 closestPoint = projectile.m_20182_().m_82549_(motion.m_82490_(timeToClosest));
			if (closestPoint.m_82557_(myEye) > hitRadius * hitRadius)
				continue;
			if (this.isThreatInFront(projectile.m_20182_()))
				return true;
		}
		// Primed TNT near us that is about to explode, only when in front.
		for (PrimedTnt tnt : this.m_9236_().m_45976_(PrimedTnt.class, this.m_20191_().m_82400_(7.0))) {
			// Only TNT within 7 blocks of the bounding box and with a fuse of 30 ticks or less
			// counts.
			if (tnt.m_32100_() > 30)
				continue;
			if (this.isThreatInFront(tnt.m_20182_()))
				return true;
		}
		return false;
	}

	private boolean tryBlockDamage(DamageSource source, float amount) {
		if (!this.canAttemptShieldBlock(source))
			return false;
		// The shield is raised at the moment of the hit, so a block can succeed even if the tick
		// logic had not raised it yet.
		this.raiseShield(20 + this.f_19796_.m_188503_(8));
		if (this.m_21254_() && this.m_21275_(source)) {
			this.m_7909_(amount);
			LivingEntity attacker = null;
			// The causing entity is preferred; the direct entity is used only when the cause is
			// not living.
			if (source.m_7639_() instanceof LivingEntity living) {
				attacker = living;
			} else if (source.m_7640_() instanceof LivingEntity living) {
				attacker = living;
			}
			if (attacker != null) {
				this.m_6728_(attacker);
				this.maybeDisableShieldFromBlockedAttack(source, attacker);
			}
			this.m_5496_(SoundEvents.f_12346_, 1.0F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
			// After a block the shield stays up at least 14 more ticks, so follow-up hits can also
			// be blocked.
			this.shieldBlockTicks = Math.max(this.shieldBlockTicks, 14);
			return true;
		}
		return false;
	}

	private boolean canAttemptShieldBlock(DamageSource source) {
		if (!this.hasUsableShield())
			return false;
		// Damage types tagged as unblockable are skipped.
		if (source.m_269533_(DamageTypeTags.f_276146_))
			return false;
		// The threat position falls back from the source's own position, to the direct entity, to
		// the causing entity; with none of these, no block is tried.
		Vec3 sourcePos = source.m_7270_();
		if (sourcePos == null && source.m_7640_() != null)
			sourcePos = source.m_7640_().m_20182_();
		if (sourcePos == null && source.m_7639_() != null)
			sourcePos = source.m_7639_().m_20182_();
		if (sourcePos == null)
			return false;
		return this.isThreatInFront(sourcePos);
	}

	private boolean isThreatInFront(Vec3 threatPos) {
		Vec3 toThreat = threatPos.m_82546_(this.m_20182_());
		// A threat at practically the same position counts as in front, since it has no direction
		// to test.
		if (toThreat.m_82556_() < 0.0001)
			return true;
		Vec3 look = this.m_20252_(1.0F).m_82541_();
		// A dot product above 0.15 with the look vector means within about 81 degrees of straight
		// ahead.
		return look.m_82526_(toThreat.m_82541_()) > 0.15;
	}

	@Override
	protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
		// This sets fixed gear in both hands, replacing whatever each slot held.
		this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ThedullingModItems.BREAKER_MACE.get()));
		this.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
	}

	@Override
	protected void m_213946_(RandomSource random, DifficultyInstance difficulty) {
		ItemStack main = this.m_6844_(EquipmentSlot.MAINHAND);
		// Each hand has a 1 in 20 chance of enchanting a copy of its item, at level 18 to 24 for
		// the main hand and 10 to 15 for the off hand.
		if (!main.m_41619_() && random.m_188503_(20) == 0) {
			this.m_8061_(EquipmentSlot.MAINHAND, EnchantmentHelper.m_220292_(random, main.m_41777_(), 18 + random.m_188503_(7), false));
		}
		ItemStack off = this.m_6844_(EquipmentSlot.OFFHAND);
		if (!off.m_41619_() && random.m_188503_(20) == 0) {
			this.m_8061_(EquipmentSlot.OFFHAND, EnchantmentHelper.m_220292_(random, off.m_41777_(), 10 + random.m_188503_(6), false));
		}
	}

	@Override
	public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
		SpawnGroupData result = super.m_6518_(world, difficulty, reason, data, tag);
		// Gear is set after the parent finishes, so it replaces any equipment the parent chose.
		this.m_213945_(this.f_19796_, difficulty);
		this.m_213946_(this.f_19796_, difficulty);
		return result;
	}

	@Override
	public boolean m_7252_(ItemStack stack) {
		// Shields and the mace are always accepted, whatever the parent decides.
		return stack.m_41720_() instanceof ShieldItem || stack.m_150930_(ThedullingModItems.BREAKER_MACE.get()) || super.m_7252_(stack);
	}

	@Override
	public boolean m_7307_(Entity entity) {
		if (super.m_7307_(entity))
			return true;
		if (entity instanceof LivingEntity living)
			return living.m_6336_() == MobType.f_21643_;
		return false;
	}

	private boolean isDamageFromDull(DamageSource source) {
		Entity attacker = source.m_7639_();
		if (attacker != null && attacker.m_6095_().m_204039_(DULL_TAG))
			return true;
		Entity direct = source.m_7640_();
		return direct != null && direct.m_6095_().m_204039_(DULL_TAG);
	}

	@Override
	public boolean m_7301_(MobEffectInstance effectInstance) {
		// Effects in the harmful category are always refused.
		return effectInstance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL ? false : super.m_7301_(effectInstance);
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21643_;
	}

	@Override
	public SoundEvent m_7515_() {
		// Each sound is looked up by name at every call; a location with no namespace uses
		// "minecraft".
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.vindicator.ambient"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.zombie_villager.step")), 0.15F, 1.0F);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.vindicator.hurt"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.vindicator.death"));
	}

	@Override
	public SoundEvent m_7930_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.vindicator.celebrate"));
	}

	// No raid wave buffs.
	public void m_7895_(int wave, boolean unused) {
	}

	public static void init() {
		// Spawning happens on the ground at the height given by the motion-blocking-no-leaves
		// heightmap and also has to pass canSpawn.
		SpawnPlacements.m_21754_(ThedullingModEntities.STRATAGER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				StratagerEntity::canSpawn);
	}

	public static boolean canSpawn(EntityType<StratagerEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
		// Besides the standard monster spawn rule, the block below must pass m_60783_ for its
		// upward face.
		return Monster.m_219013_(type, level, reason, pos, random) && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Builds on the base mob attributes and sets seven values; it is meant to be registered as
		// this entity type's attributes.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 20);
		builder = builder.m_22268_(Attributes.f_22284_, 20);
		builder = builder.m_22268_(Attributes.f_22281_, 4);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		builder = builder.m_22268_(Attributes.f_22282_, 1);
		return builder;
	}
}
