/*
 * The projectile handles its own flight in m_8119_: each tick it tests for a hit along its
 * velocity, handles any hit, and then steps its position by that same velocity. Entity hits and
 * block hits both end in burst, which sprays particles on the server and removes the bolt. The
 * owner is left out through m_5603_. The bolt has no synced data and writes nothing to NBT.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

/**
 * The Rod of the Sea's bolt: flies straight without gravity for at most 60 ticks, hurts the first
 * living thing it meets (never its owner) and puts out its fire, and bursts on blocks. The
 * renderer draws nothing; the bolt shows through its splash particles.
 */
public class WaterBoltEntity extends Projectile {
	private static final int MAX_LIFETIME = 60;
	/**
	 * This is applied once per entity hit, before any owner-specific damage rules.
	 */
	private static final float DAMAGE = 6.0F;

	public WaterBoltEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.WATER_BOLT.get(), world);
	}

	public WaterBoltEntity(EntityType<? extends WaterBoltEntity> type, Level world) {
		super(type, world);
		this.m_20242_(true);
	}

	/**
	 * Nothing is registered because the bolt has no state that clients need.
	 */
	@Override
	protected void m_8097_() {
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// The hit test uses the bolt's current velocity and runs before the move, so a target
		// directly in the path is hit before the bolt passes through it.
		HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
		if (hit.m_6662_() != HitResult.Type.MISS)
			this.m_6532_(hit);
		// After a hit the bolt is removed, and stopping here keeps it from moving or leaving trail
		// particles that tick.
		if (this.m_213877_())
			return;
		// The position advances by the raw velocity each tick, and nothing shown changes the
		// velocity, so the path is a straight line; at 1.5 blocks per tick it could reach about 90
		// blocks in 60 ticks.
		Vec3 next = this.m_20182_().m_82549_(this.m_20184_());
		this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
		if (this.m_9236_() instanceof ServerLevel server)
			server.m_8767_(ParticleTypes.f_123795_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 3, 0.1, 0.1, 0.1, 0.02);
		// Expiry is checked after the move, so the bolt still travels on the tick that f_19797_
		// reaches 60.
		if (this.f_19797_ >= MAX_LIFETIME)
			this.m_146870_();
	}

	@Override
	protected boolean m_5603_(Entity entity) {
		// Removing the owner here means the hit test never reports the shooter, even right at
		// launch.
		return super.m_5603_(entity) && entity != this.m_19749_();
	}

	@Override
	protected void m_5790_(EntityHitResult hitResult) {
		super.m_5790_(hitResult);
		// Only the server applies damage and removes the bolt; the client copy just waits to be
		// removed.
		if (this.m_9236_().f_46443_)
			return;
		if (hitResult.m_82443_() instanceof LivingEntity living) {
			Entity owner = this.m_19749_();
			// The owner is passed into the damage source so the hit is credited to the shooter
			// when there is one.
			living.m_6469_(this.m_269291_().m_269104_(this, owner), DAMAGE);
			living.m_20095_();
		}
		// A hit on a non-living entity still ends the bolt.
		this.burst();
	}

	@Override
	protected void m_8060_(BlockHitResult hitResult) {
		super.m_8060_(hitResult);
		// Block hits also resolve only on the server.
		if (!this.m_9236_().f_46443_)
			this.burst();
	}

	private void burst() {
		if (this.m_9236_() instanceof ServerLevel server)
			server.m_8767_(ParticleTypes.f_123769_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 12, 0.3, 0.3, 0.3, 0.1);
		// Removal happens on both sides of the check, but burst is only reached from server-side
		// paths.
		this.m_146870_();
	}

	@Override
	protected void m_7380_(CompoundTag compound) {
	}

	@Override
	protected void m_7378_(CompoundTag compound) {
	}
}
