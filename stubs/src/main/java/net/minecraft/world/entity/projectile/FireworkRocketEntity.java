// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FireworkRocketEntity extends Projectile implements ItemSupplier {
	private ItemStack item = ItemStack.f_41583_;
	private int life;
	private int lifetime;
	private boolean shotAtAngle;

	public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
		super(type, level);
	}

	public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(EntityType.FIREWORK_ROCKET, level);
		m_6034_(x, y, z);
		item = stack.m_41777_();
		m_20334_(f_19796_.m_216328_(0.0, 0.002297), 0.05, f_19796_.m_216328_(0.0, 0.002297));
		// The host multiplies the 10 by one plus the stack's flight duration. This stub ignores
		// that value, so every rocket lives 10 to 21 ticks.
		lifetime = 10 + f_19796_.m_188503_(6) + f_19796_.m_188503_(7);
	}

	public FireworkRocketEntity(Level level, ItemStack stack, Entity owner, double x, double y, double z, boolean shotAtAngle) {
		this(level, x, y, z, stack);
		m_5602_(owner);
		this.shotAtAngle = shotAtAngle;
	}

	@Override
	public ItemStack m_7846_() {
		return item.m_41619_() ? new ItemStack(Items.f_42688_) : item;
	}

	@Override
	public void tick() {
		super.tick();
		if (!shotAtAngle) {
			Vec3 v = m_20184_();
			m_20334_(v.f_82479_ * 1.15, v.f_82480_ + 0.04, v.f_82481_ * 1.15);
		}
		Vec3 v = m_20184_();
		m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
		// The host's rocket checks for hits on the way and explodes when it expires, with
		// particles and damage to nearby entities. Here it passes through everything and is only
		// discarded.
		if (++life > lifetime && !m_9236_().f_46443_) m_146870_();
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.m_128405_("Life", life);
		tag.m_128405_("LifeTime", lifetime);
		if (!item.m_41619_()) tag.m_128365_("FireworksItem", item.m_41739_(new CompoundTag()));
		tag.m_128379_("ShotAtAngle", shotAtAngle);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		life = tag.m_128451_("Life");
		lifetime = tag.m_128451_("LifeTime");
		if (tag.m_128441_("FireworksItem")) item = ItemStack.m_41712_(tag.m_128469_("FireworksItem"));
		shotAtAngle = tag.m_128471_("ShotAtAngle");
	}
}
