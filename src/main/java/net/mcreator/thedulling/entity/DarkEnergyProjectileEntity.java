/*
 * A projectile that, on the server, reacts to its first non-MISS hit by halving the mana of nearby
 * players, calling m_254849_ with power 5.0 and MOB interaction, playing a sound and removing
 * itself. Each tick it reapplies the first non-negligible motion it saw. impactHandled and
 * lockedMotion are saved to and loaded from the entity tag so both survive a reload. Hits from
 * m_6532_ lead to doImpact, which runs at most once and calls drainNearbyPlayersMana before the
 * other effects.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public class DarkEnergyProjectileEntity extends ThrowableProjectile {
	/**
	 * Set once the impact starts, so later hits on the same entity do nothing.
	 */
	private boolean impactHandled = false;
	/**
	 * Stays null until a motion vector with m_82556_ above 1.0e-8 is seen, and is fixed from then
	 * on.
	 */
	private Vec3 lockedMotion = null;

	/**
	 * The packet's contents are not read; the type comes from the mod's entity registry.
	 */
	public DarkEnergyProjectileEntity(PlayMessages.SpawnEntity packet, Level level) {
		this(ThedullingModEntities.DARK_ENERGY_PROJECTILE.get(), level);
	}

	public DarkEnergyProjectileEntity(EntityType<? extends DarkEnergyProjectileEntity> type, Level level) {
		super(type, level);
		this.m_20242_(true);
	}

	public DarkEnergyProjectileEntity(Level level, LivingEntity owner) {
		this(ThedullingModEntities.DARK_ENERGY_PROJECTILE.get(), level);
		this.m_5602_(owner);
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public boolean m_20068_() {
		return true;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		this.m_20242_(true);
		Vec3 motion = this.m_20184_();
		// Remember the first non-zero velocity and keep applying it so the projectile flies straight
		if (lockedMotion == null && motion.m_82556_() > 1.0e-8) {
			lockedMotion = motion;
		}
		// This runs after super.m_8119_(), so any motion change made during that call is
		// overwritten. If the first vector recorded is (0.5, 0, 0), the projectile is set back to
		// (0.5, 0, 0) on every later tick.
		if (lockedMotion != null) {
			this.m_20256_(lockedMotion);
		}
		// Despawn after 120 ticks on the server
		if (!this.m_9236_().f_46443_ && this.f_19797_ > 120) {
			this.m_146870_();
		}
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128379_("ImpactHandled", impactHandled);
		// The keys are written only once a motion is locked. A projectile saved before that
		// reloads with null and locks on a later tick.
		if (lockedMotion != null) {
			tag.m_128347_("LockedMotionX", lockedMotion.f_82479_);
			tag.m_128347_("LockedMotionY", lockedMotion.f_82480_);
			tag.m_128347_("LockedMotionZ", lockedMotion.f_82481_);
		}
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		if (tag.m_128441_("ImpactHandled")) {
			impactHandled = tag.m_128471_("ImpactHandled");
		}
		// All three keys must be present. If any is missing, lockedMotion keeps its current value.
		if (tag.m_128441_("LockedMotionX") && tag.m_128441_("LockedMotionY") && tag.m_128441_("LockedMotionZ")) {
			lockedMotion = new Vec3(tag.m_128459_("LockedMotionX"), tag.m_128459_("LockedMotionY"), tag.m_128459_("LockedMotionZ"));
		}
	}

	@Override
	protected boolean m_5603_(Entity entity) {
		if (!super.m_5603_(entity))
			return false;
		if (entity == this.m_19749_())
			return false;
		// Entities tagged "dull" are not hit
		if (entity.m_6095_().m_204039_(net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256939_, new ResourceLocation("minecraft", "dull"))))
			return false;
		return true;
	}

	@Override
	protected void m_5790_(EntityHitResult hitResult) {
		super.m_5790_(hitResult);
	}

	@Override
	protected void m_6532_(HitResult result) {
		super.m_6532_(result);
		if (this.m_9236_().f_46443_)
			return;
		// Block and entity hits both trigger the impact.
		if (result.m_6662_() != HitResult.Type.MISS) {
			doImpact();
		}
	}

	private void doImpact() {
		// Also stops a second hit in the same tick, or a hit after m_213877_ turns true, from
		// repeating the effects.
		if (impactHandled || this.m_213877_())
			return;
		// The flag is set before the level check, so a projectile that fails that check is still
		// marked as handled.
		impactHandled = true;
		if (!(this.m_9236_() instanceof ServerLevel level))
			return;
		drainNearbyPlayersMana(level);
		level.m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), 5.0F, Level.ExplosionInteraction.MOB);
		level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12229_, SoundSource.HOSTILE, 2.0F, 0.2F);
		this.m_146870_();
	}

	// Halves the mana of every living player within the radius
	private void drainNearbyPlayersMana(ServerLevel level) {
		double radius = 3.0;
		double radiusSqr = radius * radius;
		// The box expanded by 3 is only a quick first filter. The squared-distance test against
		// 9.0 then limits it to a sphere.
		net.minecraft.world.phys.AABB area = this.m_20191_().m_82400_(radius);
		for (ServerPlayer player : level.m_6443_(ServerPlayer.class, area, p -> p.m_6084_() && p.m_20275_(this.m_20185_(), this.m_20186_(), this.m_20189_()) <= radiusSqr)) {
			int currentMana = ManaPlayerData.getCurrentMana(player);
			// Integer division rounds down. For example, 7 mana drains 3 and leaves 4, while 1
			// mana drains 0 and is left unchanged.
			int drain = currentMana / 2;
			if (drain > 0) {
				ManaPlayerData.setCurrentMana(player, currentMana - drain);
			}
		}
	}
}
