/*
 * A hostile venom projectile built on the arrow base. It cannot be picked up and, on the server,
 * trails spore particles while in flight. When it hits a block or an entity it plays a splash
 * sound, bursts spores, afflicts living entities within 1.5 blocks, marks itself spent and is
 * removed. The synced spent flag gates the trail, entity targeting and both hit handlers, so each
 * spike resolves at most one hit. The flag is saved and loaded with the entity, and setting it
 * true zeroes the 4.0 value set at construction.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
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
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class VenomSpikeEntity extends AbstractArrow {
	/**
	 * Synced boolean that m_8097_ registers as false, so clients share the spent state the server
	 * sets on impact.
	 */
	private static final EntityDataAccessor<Boolean> SPENT = SynchedEntityData.m_135353_(VenomSpikeEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * The packet contents are not read; the spike is built from the registered type.
	 */
	public VenomSpikeEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.VENOM_SPIKE.get(), world);
	}

	public VenomSpikeEntity(EntityType<? extends VenomSpikeEntity> type, Level world) {
		super(type, world);
		initVenomSpike();
	}

	public VenomSpikeEntity(Level world, LivingEntity owner) {
		super(ThedullingModEntities.VENOM_SPIKE.get(), owner, world);
		initVenomSpike();
	}

	public VenomSpikeEntity(Level world, double x, double y, double z) {
		super(ThedullingModEntities.VENOM_SPIKE.get(), x, y, z, world);
		initVenomSpike();
	}

	/**
	 * Every constructor reaches this, the packet one through the type constructor. It disallows
	 * pickup and sets the 4.0 value that setSpent later resets to 0.0.
	 */
	private void initVenomSpike() {
		this.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
		this.m_36781_(4.0);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// SPENT must be defined here before isSpent or setSpent can read or write it.
		this.f_19804_.m_135372_(SPENT, false);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	public boolean isSpent() {
		return this.f_19804_.m_135370_(SPENT);
	}

	// A spent spike no longer deals arrow damage.
	private void setSpent(boolean spent) {
		// The value is zeroed only when setting true; loading false leaves the constructor's 4.0
		// in place.
		this.f_19804_.m_135381_(SPENT, spent);
		if (spent) {
			this.m_36781_(0.0);
		}
	}

	@Override
	protected ItemStack m_7941_() {
		return ItemStack.f_41583_;
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128379_("Spent", this.isSpent());
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		// A tag without the key keeps the default false from m_8097_.
		if (tag.m_128441_("Spent"))
			this.setSpent(tag.m_128471_("Spent"));
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Server only, unspent only, and only while f_36703_ is false; the ServerLevel cast holds
		// because the client flag is false.
		if (!this.m_9236_().f_46443_ && !this.isSpent() && !this.f_36703_) {
			spawnTrailParticles((ServerLevel) this.m_9236_());
		}
	}

	private void spawnTrailParticles(ServerLevel level) {
		Vec3 motion = this.m_20184_();
		// Steps back a quarter of the per-tick motion and lifts 0.1. For example, motion (0.8, 0,
		// 0) puts the spores 0.2 behind x.
		double x = this.m_20185_() - motion.f_82479_ * 0.25;
		double y = this.m_20186_() + 0.1 - motion.f_82480_ * 0.25;
		double z = this.m_20189_() - motion.f_82481_ * 0.25;
		level.m_8767_(ThedullingModParticleTypes.PLAGUE_SPORE.get(), x, y, z, 2, 0.04, 0.04, 0.04, 0.0);
	}

	@Override
	protected boolean m_5603_(Entity entity) {
		// A spent spike rejects every entity, whatever the base rules say.
		return !this.isSpent() && super.m_5603_(entity);
	}

	@Override
	protected void m_8060_(BlockHitResult hitResult) {
		// Block hits deal no direct damage; they apply the burst and a spray of 24 vanilla
		// particles, then remove the spike.
		if (!this.m_9236_().f_46443_ && !this.isSpent()) {
			Vec3 impact = hitResult.m_82450_();
			this.doLandingBurst(impact);
			if (this.m_9236_() instanceof ServerLevel serverLevel) {
				serverLevel.m_8767_(ParticleTypes.f_123757_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 24, 0.25, 0.25, 0.25, 0.03);
			}
			this.setSpent(true);
			this.m_146870_();
		}
	}

	@Override
	protected void m_5790_(EntityHitResult hitResult) {
		if (!this.m_9236_().f_46443_ && !this.isSpent()) {
			Entity target = hitResult.m_82443_();
			Entity owner = this.m_19749_();
			// Damage is uniform in [4, 8): a random float of 0.5 gives 4 + 2 = 6.
			float damage = 4.0F + this.f_19796_.m_188501_() * 4.0F;
			// The spike itself is credited as the causer when there is no owner.
			target.m_6469_(this.m_269291_().m_269418_(this, owner != null ? owner : this), damage);
			this.doLandingBurst(hitResult.m_82450_());
			this.setSpent(true);
			if (this.m_9236_() instanceof ServerLevel serverLevel) {
				Vec3 impact = hitResult.m_82450_();
				serverLevel.m_8767_(ParticleTypes.f_123757_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 24, 0.25, 0.25, 0.25, 0.03);
			}
			this.m_146870_();
		}
	}

	private void doLandingBurst(Vec3 impact) {
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			// The sound is looked up by id on each call; if it is missing, only the sound is
			// skipped.
			SoundEvent impactSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "acidsplash"));
			if (impactSound != null) {
				double sx = impact.f_82479_, sy = impact.f_82480_, sz = impact.f_82481_;
				serverLevel.m_6263_(null, sx, sy, sz, (SoundEvent) impactSound, SoundSource.HOSTILE, 1.0F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
			}
			serverLevel.m_8767_(ThedullingModParticleTypes.PLAGUE_SPORE.get(), impact.f_82479_, impact.f_82480_, impact.f_82481_, 28, 0.22, 0.22, 0.22, 0.04);
			double radius = 1.5;
			AABB area = new AABB(impact.f_82479_ - radius, impact.f_82480_ - radius, impact.f_82481_ - radius, impact.f_82479_ + radius, impact.f_82480_ + radius, impact.f_82481_ + radius);
			// The box is a coarse prefilter, and the predicate keeps live entities inside a true
			// sphere. An entity offset (1, 1, 1) from impact is inside the box, but its squared
			// distance 3 exceeds 2.25, so it is excluded.
			for (LivingEntity living : serverLevel.m_6443_(LivingEntity.class, area,
					e -> e.m_6084_() && e.m_20275_(impact.f_82479_, impact.f_82480_, impact.f_82481_) <= radius * radius)) {
				// 600 and 300 ticks, with amplifiers 1 and 0.
				living.m_7292_(new MobEffectInstance(ThedullingModMobEffects.VIRAL_PLAGUE.get(), 600, 1, false, true, true));
				living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 300, 0, false, true, true));
				halveBeneficialEffects(living);
			}
		}
	}

	// Iterates over a copy because effects are removed and re-added while looping.
	private void halveBeneficialEffects(LivingEntity living) {
		List<MobEffectInstance> snapshot = new ArrayList<>(living.m_21220_());
		for (MobEffectInstance active : snapshot) {
			if (active.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL) {
				// Integer halving with a floor of one tick: 7 becomes 3, and 1 becomes 1 instead
				// of 0.
				int halvedDuration = Math.max(1, active.m_19557_() / 2);
				living.m_21195_(active.m_19544_());
				// Only the duration changes; the amplifier and the three flags are copied from the
				// old instance.
				living.m_7292_(new MobEffectInstance(active.m_19544_(), halvedDuration, active.m_19564_(), active.m_19571_(),
						active.m_19572_(), active.m_19575_()));
			}
		}
	}
}
