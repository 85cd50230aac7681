package net.mcreator.thedulling.entity;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

@OnlyIn(value = Dist.CLIENT, _interface = ItemSupplier.class)
public class ShadowSpitEntity extends AbstractArrow implements ItemSupplier {

	/**
	 * Built once when the class loads, so the block registry object must already be resolvable at
	 * that point.
	 */
	public static final ItemStack PROJECTILE_ITEM = new ItemStack((ItemLike) ThedullingModBlocks.YVXZBLOCK.get());

	public ShadowSpitEntity(PlayMessages.SpawnEntity packet, Level world) {
		super(ThedullingModEntities.SHADOW_SPIT.get(), world);
	}

	public ShadowSpitEntity(EntityType<? extends ShadowSpitEntity> type, Level world) {
		super(type, world);
	}

	public ShadowSpitEntity(EntityType<? extends ShadowSpitEntity> type, double x, double y, double z, Level world) {
		super(type, x, y, z, world);
	}

	public ShadowSpitEntity(EntityType<? extends ShadowSpitEntity> type, LivingEntity entity, Level world) {
		super(type, entity, world);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public ItemStack m_7846_() {
		return PROJECTILE_ITEM;
	}

	@Override
	protected ItemStack m_7941_() {
		return ItemStack.f_41583_;
	}

	@Override
	protected void m_7761_(LivingEntity entity) {
		super.m_7761_(entity);
		// Don't leave a stuck arrow on the target
		entity.m_21317_(Math.max(0, entity.m_21234_() - 1));
	}
	private static final ResourceLocation PHANTOM_BITE = new ResourceLocation("minecraft", "entity.phantom.bite");
	private static final float SPIT_VELOCITY = 1.6F;
	private static final float SPIT_INACCURACY = 0.0F;
	private static final double SPIT_BASE_DAMAGE = 6.5D;
	private static final int SPIT_KNOCKBACK = 1;

	@Override
	protected void m_5790_(EntityHitResult hit) {
		super.m_5790_(hit);
		Entity e = hit.m_82443_();

		// server only
		if (!this.m_9236_().f_46443_) {
			// play bite sound
			this.m_9236_().m_5594_(null, e.m_20183_(),
					(SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(PHANTOM_BITE),
					SoundSource.HOSTILE, 1.0F, 1.0F);

			// steal held item
			if (e instanceof Player p && !p.m_150110_().f_35937_ && this.f_19796_.m_188499_()) {
				p.m_5810_();

				// The slot index is read before the slot is cleared, so the emptied slot is the
				// one the held stack came from.
				int slot = p.m_150109_().f_35977_;
				ItemStack held = p.m_21205_();
				if (!held.m_41619_()) {
					// The copy is taken before the slot is emptied, so the dropped item keeps the
					// full stack that was held.
					ItemStack drop = held.m_41777_();
					p.m_150109_().m_6836_(slot, ItemStack.f_41583_);
					p.f_36095_.m_38946_();

					// The drop spawns half a block above the player's position.
					ItemEntity it = new ItemEntity(this.m_9236_(), p.m_20185_(), p.m_20186_() + 0.5, p.m_20189_(), drop);
					// The drop gets 15% of the projectile's motion plus 0.15 upward; a projectile
					// moving (1.6, 0, 0) gives (0.24, 0.15, 0).
					it.m_20256_(this.m_20184_().m_82490_(0.15).m_82520_(0, 0.15, 0));
					it.m_32060_();
					this.m_9236_().m_7967_(it);
				}
			}
			// Discarded after every entity hit on the server, whether or not anything was taken.
			this.m_146870_();
		}
	}

	@Override
	protected void m_8060_(BlockHitResult hit) {
		super.m_8060_(hit);
		if (!this.m_9236_().f_46443_) {
			this.m_9236_().m_5594_(null, hit.m_82425_(),
					(SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(PHANTOM_BITE),
					SoundSource.HOSTILE, 1.0F, 1.0F);
			this.m_146870_();
		}
	}

	@Nullable
	protected EntityHitResult m_6351_(Vec3 projectilePosition, Vec3 deltaPosition) {
		// Find the entity that this projectile has hit.
		double d0 = Double.MAX_VALUE;
		Entity entity = null;

		// Box covering this tick's movement, widened by one block.
		AABB lookupBox = this.m_20191_().m_82369_(deltaPosition.m_82546_(projectilePosition)).m_82400_(1.0D);

		// Iterate through each entity that this projectile could possibly hit, to determine if they hit an entity.
		for (Entity candidateEntity : this.m_9236_().m_6249_(this, lookupBox, (candidate) -> {
			// It CAN hit candidates that can be hit.
			return this.m_5603_(candidate);
		})) {
			// and this projectile is not owned by this entity
			if (candidateEntity == this.m_19749_())
				continue;

			// and this projectile is hitting its bounding box
			AABB aabb = candidateEntity.m_20191_();
			// Candidates are tested against the exact path of this tick's movement, with their box
			// grown slightly to match the projectile's size.
			if (aabb.m_82400_(0.3D).m_82371_(projectilePosition, deltaPosition).isPresent()) {
				// then calculate the distance to that entity,
				double d1 = projectilePosition.m_82557_(candidateEntity.m_20182_());
				// and if it's less than the current distance,
				if (d1 < d0) {
					// we have found the entity to hit,
					// so store that specific entity in the event
					entity = candidateEntity;
					// The nearest candidate to the projectile's position wins; ties keep the first
					// one found.
					d0 = d1;
				}
			}
		}

		// Null when no candidate qualified, so the caller sees a miss.
		return entity == null ? null : new EntityHitResult(entity);
	}

	/**
	 * Called once every in-game tick; discards the projectile once it is stuck
	 * in the ground.
	 */
	@Override
	public void m_8119_() {
		super.m_8119_();
		// Only the server discards it, so the client copy goes away when the server removes it.
		if (this.f_36703_ && !this.m_9236_().f_46443_)
			this.m_146870_();
	}

	// ========================================================================
	// Static Methods
	// ========================================================================

	/** Simulates a shot from this projectile. */
	public static ShadowSpitEntity shoot(Level world, LivingEntity shooter, RandomSource rng) {
		return shoot(world, shooter, rng, SPIT_VELOCITY, SPIT_BASE_DAMAGE, SPIT_KNOCKBACK);
	}

	/** Simulates a shot from this projectile. */
	public static ShadowSpitEntity shoot(Level world, LivingEntity shooter, RandomSource rng, float pullingPower) {
		// increase power if bow is charged
		float vel = Math.min(SPIT_VELOCITY * Math.max(0.75F, pullingPower), 2.0F); // max speed 2.0
		return shoot(world, shooter, rng, vel, SPIT_BASE_DAMAGE, SPIT_KNOCKBACK);
	}

	public static ShadowSpitEntity shoot(Level world, LivingEntity shooter, RandomSource rng, float velocity, double damage, int knockback) {
		ShadowSpitEntity projectile = new ShadowSpitEntity(ThedullingModEntities.SHADOW_SPIT.get(), shooter, world);
		projectile.m_6686_(shooter.m_20252_(1.0F).f_82479_, shooter.m_20252_(1.0F).f_82480_, shooter.m_20252_(1.0F).f_82481_, velocity, SPIT_INACCURACY);
		projectile.m_20225_(true);
		projectile.m_36762_(false); // not a critical shot
		projectile.m_36781_(damage);
		// Negative knockback is clamped to zero.
		projectile.m_36735_(Math.max(0, knockback));

		world.m_7967_(projectile);
		// Pitch varies between 0.95 and 1.05 using the caller's random source.
		world.m_6263_((Player) null, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:whispering")), SoundSource.PLAYERS, 0.8F, 0.95F + rng.m_188501_() * 0.1F);

		return projectile;
	}

// Mob-specific versions of the methods above
	public static ShadowSpitEntity shoot(LivingEntity shooter, LivingEntity target) {
		ShadowSpitEntity projectile = new ShadowSpitEntity(ThedullingModEntities.SHADOW_SPIT.get(), shooter, shooter.m_9236_());

		// aim somewhat below the target's eye level
		double dx = target.m_20185_() - shooter.m_20185_();
		double dz = target.m_20189_() - shooter.m_20189_();
		// Target height is eye level minus 1.1; a target at y=64 with eye height 1.62 gives 64.52.
		double dy = target.m_20186_() + target.m_20192_() - 1.1D;

		// Lift grows by 0.2 per block of horizontal distance; with dx=3 and dz=4 the distance is
		// 5, which adds 1.0 to the vertical aim.
		projectile.m_6686_(dx,
				(dy - projectile.m_20186_()) + Math.hypot(dx, dz) * 0.2F, // tiny arc
				dz, SPIT_VELOCITY, SPIT_INACCURACY);

		projectile.m_20225_(true);
		projectile.m_36762_(false);
		projectile.m_36781_(SPIT_BASE_DAMAGE);
		// Knockback is the constant here, so no clamping is needed.
		projectile.m_36735_(SPIT_KNOCKBACK);

		shooter.m_9236_().m_7967_(projectile);
		shooter.m_9236_().m_6263_(null, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(),
				(SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:whispering")),
				SoundSource.PLAYERS, 0.8F, 0.95F + RandomSource.m_216327_().m_188501_() * 0.1F);
		return projectile;
	}

}
