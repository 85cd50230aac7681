/*
 * An arrow-type projectile whose only effect comes from striking a block. There it drops a
 * lingering area effect cloud at the block's centre and removes itself. m_5603_, m_6351_ and
 * m_5790_ are overridden to return false, return null and do nothing, and only m_8060_ calls
 * spawnGasCloud. The static shoot overloads create the projectile, aim and set it up, add it to
 * the world and play a firing sound. Each tick discards it once f_36703_ is set or its age passes
 * 200.
 */
package net.mcreator.thedulling.entity;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class IncredisporeEntity extends AbstractArrow implements ItemSupplier {
	/**
	 * One shared stack, returned by m_7846_ for every instance.
	 */
	public static final ItemStack PROJECTILE_ITEM = new ItemStack(ThedullingModItems.DULLSPORE.get());

	/**
	 * The packet's contents are not read; the type comes from ThedullingModEntities.INCREDISPORE.
	 */
	public IncredisporeEntity(PlayMessages.SpawnEntity packet, Level world) {
		super(ThedullingModEntities.INCREDISPORE.get(), world);
	}

	public IncredisporeEntity(EntityType<? extends IncredisporeEntity> type, Level world) {
		super(type, world);
	}

	public IncredisporeEntity(EntityType<? extends IncredisporeEntity> type, double x, double y, double z, Level world) {
		super(type, x, y, z, world);
	}

	public IncredisporeEntity(EntityType<? extends IncredisporeEntity> type, LivingEntity entity, Level world) {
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
	protected boolean m_5603_(Entity entity) {
		return false;
	}

	@Nullable
	@Override
	protected EntityHitResult m_6351_(Vec3 pos, Vec3 endPos) {
		return null;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Two separate limits: removal once f_36703_ is set, or after more than 200 ticks of age
		// whether or not it has landed.
		if (f_36703_) {
            m_146870_();
        }
		if (f_19797_ > 200) {
            m_146870_();
        }
	}

	@Override
	protected void m_5790_(EntityHitResult hit) {
	}

	@Override
	protected void m_8060_(BlockHitResult raytraceResult) {
		super.m_8060_(raytraceResult);
		// The cloud goes at the centre of the struck block, not at the exact impact point. For
		// example, block (10,64,-3) gives (10.5,64.5,-2.5).
		Vec3 at = new Vec3(raytraceResult.m_82425_().m_123341_() + 0.5, raytraceResult.m_82425_().m_123342_() + 0.5, raytraceResult.m_82425_().m_123343_() + 0.5);
		spawnGasCloud(this.m_9236_(), at, this.m_19749_());
		m_146870_();
	}

	private static void spawnGasCloud(LevelAccessor levelAccessor, Vec3 at, @Nullable Entity owner) {
		// Nothing is spawned on the client or in a LevelAccessor that is not a Level.
		if (!(levelAccessor instanceof Level level) || level.f_46443_) return;

		AreaEffectCloud cloud = new AreaEffectCloud(level, at.f_82479_, at.f_82480_, at.f_82481_);
		cloud.m_19712_(4.0F);
		cloud.m_19738_(0.0F);
		cloud.m_19734_(200);
		cloud.m_19740_(0);
		cloud.m_19724_(ParticleTypes.f_123762_);
		// The owner is kept only if it is a LivingEntity; otherwise the cloud is given null.
		cloud.m_19718_(owner instanceof LivingEntity livingOwner ? livingOwner : null);
		// The cloud carries HERETIC for 40 ticks at amplifier 0.
		cloud.m_19716_(new MobEffectInstance(ThedullingModMobEffects.HERETIC.get(), 40, 0, false, true, true));

		level.m_7967_(cloud);
		// The (int) casts round toward zero, so the sound position can differ from the cloud's
		// block. For example, x = -2.5 gives -2, not -3.
		level.m_5594_(null, new BlockPos((int) at.f_82479_, (int) at.f_82480_, (int) at.f_82481_), ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:block.campfire.crackle")), SoundSource.AMBIENT, 0.5f, 1f);
	}

	public static IncredisporeEntity shoot(Level world, LivingEntity entity, RandomSource source) {
		// Default settings: power 1, damage 5, knockback 5.
		return shoot(world, entity, source, 1f, 5d, 5);
	}

	public static IncredisporeEntity shoot(Level world, LivingEntity entity, RandomSource source, float pullingPower) {
		return shoot(world, entity, source, pullingPower * 1f, 5d, 5);
	}

	public static IncredisporeEntity shoot(Level world, LivingEntity entity, RandomSource source, float power, double damage, int knockback) {
		IncredisporeEntity incredisporeEntity = new IncredisporeEntity(ThedullingModEntities.INCREDISPORE.get(), entity, world);
		// The flight direction is the shooter's m_20252_(1.0F) vector, the speed is twice the
		// power, and the spread is 0.
		incredisporeEntity.m_6686_(entity.m_20252_(1.0F).f_82479_, entity.m_20252_(1.0F).f_82480_, entity.m_20252_(1.0F).f_82481_, power * 2, 0);
		incredisporeEntity.m_20225_(true);
		incredisporeEntity.m_36762_(false);
		incredisporeEntity.m_36781_(damage);
		incredisporeEntity.m_36735_(knockback);
		world.m_7967_(incredisporeEntity);
		// Pitch is 1/(r*0.5+1) + power/2. With r in [0,1) the first part lies between about 0.67
		// and 1, so power 1 gives a pitch between about 1.17 and 1.5.
		world.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullshot")), SoundSource.PLAYERS, 1, 1f / (source.m_188501_() * 0.5f + 1) + (power / 2));
		return incredisporeEntity;
	}

	public static IncredisporeEntity shoot(LivingEntity entity, LivingEntity target) {
		IncredisporeEntity incredisporeEntity = new IncredisporeEntity(ThedullingModEntities.INCREDISPORE.get(), entity, entity.m_9236_());
		// Aims at the target's height plus m_20192_ minus 1.1, and raises the shot by 0.2 per
		// block of horizontal distance. For example, dx = 10 and dz = 0 add 2.
		double dx = target.m_20185_() - entity.m_20185_();
		double dz = target.m_20189_() - entity.m_20189_();
		double dy = target.m_20186_() + target.m_20192_() - 1.1;
		incredisporeEntity.m_6686_(dx, dy - incredisporeEntity.m_20186_() + Math.hypot(dx, dz) * 0.2F, dz, 2f, 12);
		incredisporeEntity.m_20225_(true);
		incredisporeEntity.m_36781_(5);
		incredisporeEntity.m_36735_(5);
		incredisporeEntity.m_36762_(false);
		entity.m_9236_().m_7967_(incredisporeEntity);
		// This pitch uses a fresh RandomSource.m_216327_() and has no power term, so it stays
		// between about 0.67 and 1.
		entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullshot")), SoundSource.PLAYERS, 1, 1f / (RandomSource.m_216327_().m_188501_() * 0.5f + 1));
		return incredisporeEntity;
	}
}
