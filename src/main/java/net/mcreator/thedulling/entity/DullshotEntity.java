/*
 * Fires a projectile with nine variants, each changing its hit effect, trail particle and flight.
 * The variant's id string lives in synced entity data and in NBT under "DullshotVariant", and
 * every read goes back through byId. The static shoot overloads build the shot, set its variant,
 * aim it, set damage (×1.5 for ROCK) and knockback, add it to the world and play the
 * "thedulling:dullshot" sound. Each m_8119_ tick, ROCK shots are pulled down by 0.035, other
 * variants are rescaled to the first nonzero speed they had, and on even ticks the server emits a
 * trail particle.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.mcreator.thedulling.procedures.DullshotProjectileHitsBlockProcedure;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * ItemSupplier is limited to the client distribution, which matches the client-only m_7846_ below.
 */
@OnlyIn(value = Dist.CLIENT, _interface = ItemSupplier.class)
public class DullshotEntity extends AbstractArrow implements ItemSupplier {
	/**
	 * One shared stack is returned by both m_7846_ and m_7941_. Because .get() runs at class
	 * initialization, NUTRIENT_CASING must already be registered when this class loads.
	 */
	public static final ItemStack PROJECTILE_ITEM = new ItemStack(ThedullingModBlocks.NUTRIENT_CASING.get());

	/* =========================
	 * VARIANTES UNIFICADAS
	 * =========================
	 * 
	 * Categorías de partículas del trail (solo por comodidad al mapear):
	 * - NORMAL: sin partícula extra
	 * - ICE, FIRE, SHADOW: partícula vanilla
	 * - PLAGUE: plague_spore (custom simple si existe; si no, sin partícula)
	 * - ROCK: rubble (custom simple si existe; si no, sin partícula)
	 * - BLOOD: blood (custom simple si existe; si no, sin partícula)
	 * - CURSE: eye (custom simple si existe; si no, sin partícula)
	 * - EXOTIC: ripple (custom simple si existe; si no, sin partícula)
	 */
	public enum DullshotVariant {
		NORMAL("normal"),
		ICE("ice"),
		FIRE("fire"),
		PLAGUE("plague"),
		SHADOW("shadow"),
		ROCK("rock"),
		BLOOD("blood"),
		CURSE("curse"),
		EXOTIC("exotic");

		private final String id;

		DullshotVariant(String id) {
			this.id = id;
		}

		public String id() {
			return id;
		}

		/**
		 * Matches either the lowercase id or the constant name, ignoring case, so "fire" and
		 * "FIRE" both give FIRE. Null, empty and unknown strings such as "lava" all fall back to
		 * NORMAL, so a bad saved value never throws.
		 */
		public static DullshotVariant byId(String id) {
			if (id == null || id.isEmpty()) return NORMAL;
			for (DullshotVariant v : values()) {
				if (v.id.equalsIgnoreCase(id) || v.name().equalsIgnoreCase(id)) return v;
			}
			return NORMAL;
		}
	}

	public static final EntityDataAccessor<String> VARIANT = SynchedEntityData.<String>m_135353_(DullshotEntity.class, EntityDataSerializers.f_135030_);
	private static final String NBT_VARIANT = "DullshotVariant";

	/**
	 * A value of -1 means not yet captured. It is set once in m_8119_, never reset and not saved,
	 * so after a reload it is captured again from the vector length at that moment.
	 */
	private double lockedSpeed = -1.0;

	/**
	 * Every constructor passes true to m_20242_, the non-ROCK default, and setVariant switches it
	 * to false for ROCK. The spawn-packet contents are ignored here because the variant arrives
	 * through synced data.
	 */
	public DullshotEntity(PlayMessages.SpawnEntity packet, Level world) {
		super(ThedullingModEntities.DULLSHOT.get(), world);
		this.m_20242_(true);
	}

	public DullshotEntity(EntityType<? extends DullshotEntity> type, Level world) {
		super(type, world);
		this.m_20242_(true);
	}

	public DullshotEntity(EntityType<? extends DullshotEntity> type, double x, double y, double z, Level world) {
		super(type, x, y, z, world);
		this.m_20242_(true);
	}

	public DullshotEntity(EntityType<? extends DullshotEntity> type, LivingEntity entity, Level world) {
		super(type, entity, world);
		this.m_20242_(true);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// NORMAL is the default, so getVariant reads NORMAL until setVariant or loading changes
		// it.
		this.f_19804_.m_135372_(VARIANT, DullshotVariant.NORMAL.id());
	}

	public DullshotVariant getVariant() {
		return DullshotVariant.byId(this.f_19804_.m_135370_(VARIANT));
	}

	/**
	 * Null becomes NORMAL. m_6210_ is called after the id changes because m_6972_ reads the
	 * variant, which makes ROCK 1.35 times the base dimensions.
	 */
	public void setVariant(DullshotVariant variant) {
		if (variant == null) variant = DullshotVariant.NORMAL;

		this.f_19804_.m_135381_(VARIANT, variant.id());
		this.m_20242_(variant != DullshotVariant.ROCK);

		this.m_6210_();
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_(NBT_VARIANT, getVariant().id());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// A missing key yields NORMAL. Loading goes through setVariant, so the m_20242_ flag and
		// m_6210_ follow the loaded variant too.
		if (compound.m_128441_(NBT_VARIANT))
			setVariant(DullshotVariant.byId(compound.m_128461_(NBT_VARIANT)));
		else
			setVariant(DullshotVariant.NORMAL);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// The Forge spawn packet is what leads to the PlayMessages.SpawnEntity constructor on the
		// client.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public ItemStack m_7846_() {
		return PROJECTILE_ITEM;
	}

	@Override
	protected ItemStack m_7941_() {
		return PROJECTILE_ITEM;
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		EntityDimensions base = super.m_6972_(pose);
		if (getVariant() == DullshotVariant.ROCK) {
			return base.m_20388_(1.35f);
		}
		return base;
	}

	@Override
	protected void m_7761_(LivingEntity entity) {
		super.m_7761_(entity);
		// Runs on both sides after the parent call and sets the target's m_21234_ value to one
		// less than it is at that moment.
		entity.m_21317_(entity.m_21234_() - 1);
		// Effects are applied on the server only, so a hit applies them once.
		if (!this.m_9236_().f_46443_) {
			applyVariantHitEffect(entity);
		}
	}

	@Override
	public void m_8060_(BlockHitResult blockHitResult) {
		super.m_8060_(blockHitResult);
		// The procedure runs after the parent's block-hit handling and receives this entity.
		DullshotProjectileHitsBlockProcedure.execute(this);
	}

	private static final TagKey<EntityType<?>> DULL_TAG =
		TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

	@Override
	protected void m_5790_(EntityHitResult hit) {
		Entity target = hit.m_82443_();

		// Tagged targets skip the parent hit handling entirely, so they take no damage or effect;
		// the server just ends the shot.
		if (target.m_6095_().m_204039_(DULL_TAG)) {
			if (!this.m_9236_().f_46443_) {
				this.m_146870_();
			}
			return;
		}

		super.m_5790_(hit);

		// Whatever the parent did, the server ends the shot at its first entity hit.
		if (!this.m_9236_().f_46443_) {
			this.m_146870_();
		}
	}

	/**
	 * Durations are in ticks, so 200 is ten seconds. SHADOW uses amplifier 1, one level above the
	 * others. ROCK and BLOOD use the constructor whose three false flags hide the effect's
	 * particles and icon. CURSE applies two effects, and every effect names this shot as its
	 * source.
	 */
	private void applyVariantHitEffect(LivingEntity target) {
		switch (getVariant()) {
			case ICE -> target.m_147207_(
					new MobEffectInstance(MobEffects.f_19597_, 200, 0), this
			);

			case FIRE -> target.m_20254_(5);

			case PLAGUE -> target.m_147207_(
					new MobEffectInstance(ThedullingModMobEffects.VIRAL_PLAGUE.get(), 300, 0), this
			);

			case SHADOW -> target.m_147207_(
					new MobEffectInstance(ThedullingModMobEffects.SHADOWCREEP.get(), 200, 1), this
			);

			case ROCK -> target.m_147207_(
					new MobEffectInstance(ThedullingModMobEffects.ARMOR_CRUSH.get(), 100, 0, false, false, false),
					this
			);

			case BLOOD -> target.m_147207_(
					new MobEffectInstance(ThedullingModMobEffects.BLEEDING.get(), 200, 0, false, false, false),
					this
			);

			case CURSE -> {
				target.m_147207_(
						new MobEffectInstance(ThedullingModMobEffects.HERETIC.get(), 100, 0), this
				);
				target.m_147207_(
						new MobEffectInstance(ThedullingModMobEffects.PERSECUTED.get(), 400, 0), this
				);
			}

			case EXOTIC -> target.m_147207_(
					new MobEffectInstance(MobEffects.f_19620_, 100, 0), this
			);

			case NORMAL -> {
				// nada
			}
		}
	}

	@Override
	public boolean m_20068_() {
		// Returns false only for ROCK; m_8119_ and setVariant keep the m_20242_ flag in line with
		// this.
		return getVariant() != DullshotVariant.ROCK;
	}

	@Override
	public void m_8119_() {
		// The variant is read once so the same value drives the steps before and after
		// super.m_8119_ and the trail.
		DullshotVariant variant = getVariant();
		boolean rock = (variant == DullshotVariant.ROCK);

		if (!rock) {
			if (!m_20068_()) this.m_20242_(true);

			Vec3 v = this.m_20184_();
			double speed = v.m_82553_();

			// A zero-length vector before launch is skipped, so the first positive length becomes
			// the locked speed.
			if (lockedSpeed < 0 && speed > 0.0) lockedSpeed = speed;
		}

		super.m_8119_();

		// Once the parent tick leaves f_36703_ true, the shot is removed straight away and the
		// speed and trail steps are skipped.
		if (this.f_36703_) {
			this.m_146870_();
			return;
		}

		if (rock) {
			// ROCK gets an extra -0.035 on y every tick, on top of the parent tick.
			this.m_20256_(this.m_20184_().m_82520_(0.0, -0.035, 0.0));
		} else {
			Vec3 v0 = this.m_20184_();
			double len0 = v0.m_82553_();
			// Only the length changes, not the direction. For example, a length of 1.8 with
			// lockedSpeed 2.0 is scaled by about 1.111 back to 2.0. Zero lengths are skipped to
			// avoid dividing by zero.
			if (lockedSpeed > 0.0 && len0 > 0.0) {
				this.m_20256_(v0.m_82490_(lockedSpeed / len0));
			}
		}

		// Server only, from f_19797_ = 2 upward on even values (2, 4, 6, …), giving one particle
		// every other tick.
		if (!this.m_9236_().f_46443_ && this.f_19797_ > 1 && this.f_19797_ % 2 == 0) {
			spawnVariantTrail(variant);
		}
	}

	private void spawnVariantTrail(DullshotVariant variant) {
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			ParticleOptions particle = getTrailParticle(variant);
			// NORMAL, or a custom particle type that is not registered, gives null and no trail.
			if (particle == null) return;
			// Sends one particle at half the m_20206_ height, with a 0.035 spread on each axis and
			// a speed of 0.005.
			serverLevel.m_8767_(
					particle,
					this.m_20185_(),
					this.m_20186_() + (double) (this.m_20206_() * 0.5D),
					this.m_20189_(),
					1,
					0.035D,
					0.035D,
					0.035D,
					0.005D
			);
		}
	}

	private static ParticleOptions getTrailParticle(DullshotVariant variant) {
		return switch (variant) {
			case NORMAL -> null;
			case ICE -> ParticleTypes.f_175821_;
			case FIRE -> ParticleTypes.f_123744_;
			case PLAGUE -> getCustomSimpleParticle("plague_spore");
			case SHADOW -> ParticleTypes.f_123765_;
			case ROCK -> getCustomSimpleParticle("rubble");
			case BLOOD -> getCustomSimpleParticle("blood");
			case CURSE -> getCustomSimpleParticle("eye");
			case EXOTIC -> getCustomSimpleParticle("ripple");
		};
	}

	private static SimpleParticleType getCustomSimpleParticle(String path) {
		// Looks the name up in the thedulling namespace. Anything that is not a
		// SimpleParticleType, including a null result, yields null.
		var type = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("thedulling", path));
		if (type instanceof SimpleParticleType spt) return spt;
		return null;
	}

	private static double adjustDamageForVariant(double damage, DullshotVariant variant) {
		// For example, the default 5.0 becomes 7.5 for ROCK; every other variant keeps its damage
		// unchanged.
		if (variant == DullshotVariant.ROCK) return damage * 1.5D;
		return damage;
	}

	/**
	 * The shorter overloads fill in power 1.0, damage 5.0, knockback 5 and NORMAL for whatever
	 * they omit.
	 */
	public static DullshotEntity shoot(Level world, LivingEntity shooter, RandomSource rng) {
		return shoot(world, shooter, rng, DullshotVariant.NORMAL);
	}

	public static DullshotEntity shoot(Level world, LivingEntity shooter, RandomSource rng, DullshotVariant variant) {
		return shoot(world, shooter, rng, 1.0f, 5.0D, 5, variant);
	}

	public static DullshotEntity shoot(Level world, LivingEntity shooter, RandomSource rng, float pullingPower) {
		return shoot(world, shooter, rng, pullingPower, DullshotVariant.NORMAL);
	}

	public static DullshotEntity shoot(Level world, LivingEntity shooter, RandomSource rng, float pullingPower, DullshotVariant variant) {
		return shoot(world, shooter, rng, pullingPower * 1.0f, 5.0D, 5, variant);
	}

	public static DullshotEntity shoot(Level world, LivingEntity shooter, RandomSource rng, float power, double damage, int knockback) {
		return shoot(world, shooter, rng, power, damage, knockback, DullshotVariant.NORMAL);
	}

	public static DullshotEntity shoot(Level world, LivingEntity shooter, RandomSource rng, float power, double damage, int knockback, DullshotVariant variant) {
		if (variant == null) variant = DullshotVariant.NORMAL;

		DullshotEntity arrow = new DullshotEntity(ThedullingModEntities.DULLSHOT.get(), shooter, world);
		// The variant is set before aiming so that ROCK already has its gravity setting and size
		// when it is launched.
		arrow.setVariant(variant);

		Vec3 dir = shooter.m_20252_(1.0F).m_82541_();

		// The normalized direction is passed with power doubled and an inaccuracy of 0.
		arrow.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, power * 2.0F, 0.0F);
		arrow.m_20225_(true);
		arrow.m_36762_(false);
		arrow.m_36781_(adjustDamageForVariant(damage, variant));
		arrow.m_36735_(knockback);

		world.m_7967_(arrow);

		// Pitch is 1/(r·0.5+1) + power/2, where r is in [0,1), so the base is about 0.667 to 1.0.
		// With power 1.0 that becomes about 1.167 to 1.5.
		world.m_6263_(null, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(),
				ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullshot")),
				SoundSource.PLAYERS, 1.0f, 1.0f / (rng.m_188501_() * 0.5f + 1.0f) + (power / 2));
		return arrow;
	}

	public static DullshotEntity shoot(LivingEntity shooter, LivingEntity target) {
		return shoot(shooter, target, DullshotVariant.NORMAL);
	}

	/**
	 * Aims from the shooter's m_146892_ point toward the target's m_20188_ height, with fixed
	 * power 2.0, damage 5.0 (adjusted for the variant) and knockback 5.
	 */
	public static DullshotEntity shoot(LivingEntity shooter, LivingEntity target, DullshotVariant variant) {
		if (variant == null) variant = DullshotVariant.NORMAL;

		Level world = shooter.m_9236_();
		DullshotEntity arrow = new DullshotEntity(ThedullingModEntities.DULLSHOT.get(), shooter, world);
		arrow.setVariant(variant);

		Vec3 from = shooter.m_146892_();
		Vec3 to = new Vec3(target.m_20185_(), target.m_20188_(), target.m_20189_());
		Vec3 dir = to.m_82546_(from).m_82541_();

		// The shot starts 0.1 below the aim origin and takes the shooter's two rotation values.
		arrow.m_7678_(from.f_82479_, from.f_82480_ - 0.1, from.f_82481_, shooter.m_146908_(), shooter.m_146909_());
		arrow.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 2.0F, 0.0F);
		arrow.m_20225_(true);
		arrow.m_36781_(adjustDamageForVariant(5.0D, variant));
		arrow.m_36735_(5);
		arrow.m_36762_(false);

		world.m_7967_(arrow);

		// Uses a fresh RandomSource and adds no power term, so pitch stays between about 0.667 and
		// 1.0.
		world.m_6263_(null, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(),
				ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullshot")),
				SoundSource.PLAYERS, 1.0f, 1.0f / (RandomSource.m_216327_().m_188501_() * 0.5f + 1.0f));
		return arrow;
	}
}
