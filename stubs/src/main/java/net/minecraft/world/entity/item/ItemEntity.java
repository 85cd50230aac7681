// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
	private ItemStack item = ItemStack.f_41583_;
	private int age;
	private int pickupDelay;
	private int health = 5;
	private UUID thrower;
	private UUID target;
	public int lifespan = 6000;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
		m_146922_(f_19796_.m_188501_() * 360.0f);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
		this(EntityType.ITEM, level);
		m_6034_(x, y, z);
		m_20334_(dx, dy, dz);
		m_32045_(stack);
	}

	public ItemStack m_32055_() {
		return item;
	}

	public ItemStack getItem() {
		return m_32055_();
	}

	public void m_32045_(ItemStack stack) {
		this.item = stack == null ? ItemStack.f_41583_ : stack;
	}

	public void setItem(ItemStack stack) {
		m_32045_(stack);
	}

	public int m_32059_() {
		return age;
	}

	public void m_32060_() {
		pickupDelay = 10;
	}

	public void m_32061_() {
		pickupDelay = 0;
	}

	public void m_32010_(int delay) {
		pickupDelay = delay;
	}

	public void m_32064_() {
		age = -6000;
	}

	public void m_32052_(UUID thrower) {
		this.thrower = thrower;
	}

	/**
	 * Nearby equal stacks are never merged and fluids give no buoyancy here, unlike Minecraft's
	 * item tick.
	 */
	@Override
	public void tick() {
		if (item.m_41619_()) {
			m_146870_();
			return;
		}
		super.tick();
		if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
		Vec3 v = m_20184_();
		if (!m_20068_()) v = new Vec3(v.f_82479_, v.f_82480_ - 0.04, v.f_82481_);
		double nx = m_20185_() + v.f_82479_, ny = m_20186_() + v.f_82480_, nz = m_20189_() + v.f_82481_;
		boolean ground = false;
		if (!f_19794_ && v.f_82480_ <= 0.0 && !m_9236_().m_8055_(net.minecraft.core.BlockPos.m_274561_(nx, ny, nz)).m_60795_()) {
			ny = Math.floor(ny) + 1.0;
			ground = true;
		}
		m_6034_(nx, ny, nz);
		m_6853_(ground);
		float friction = ground ? 0.6f * 0.98f : 0.98f;
		m_20334_(v.f_82479_ * friction, ground ? 0.0 : v.f_82480_ * 0.98, v.f_82481_ * friction);
		if (age != -32768) age++;
		// Reaching lifespan simply discards; Forge first posts an expire event that can extend the
		// lifespan.
		if (!m_9236_().f_46443_ && age >= lifespan) m_146870_();
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (m_6673_(source)) return false;
		health = (int) (health - amount);
		if (health <= 0) {
			item.m_41774_(item.m_41613_());
			m_146870_();
		}
		return true;
	}

	@Override
	public void m_6123_(Player player) {
		// Only the after-pickup event is posted; Forge's cancellable pickup event, the pickup
		// animation and pickup stats are not.
		if (m_9236_().f_46443_ || pickupDelay != 0) return;
		if (target != null && !target.equals(player.m_20148_())) return;
		int count = item.m_41613_();
		ItemStack copy = item.m_41777_();
		if (count <= 0 || player.m_150109_().m_36054_(item)) {
			copy.m_41764_(copy.m_41613_() - item.m_41613_());
			net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.ItemPickupEvent(player, this, copy));
			if (item.m_41619_()) m_146870_();
		}
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.m_128376_("Health", (short) health);
		tag.m_128376_("Age", (short) age);
		tag.m_128376_("PickupDelay", (short) pickupDelay);
		tag.m_128405_("Lifespan", lifespan);
		if (thrower != null) tag.m_128362_("Thrower", thrower);
		if (target != null) tag.m_128362_("Owner", target);
		if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		health = tag.m_128448_("Health");
		age = tag.m_128448_("Age");
		if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128448_("PickupDelay");
		if (tag.m_128441_("Lifespan")) lifespan = tag.m_128451_("Lifespan");
		if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
		if (tag.m_128403_("Owner")) target = tag.m_128342_("Owner");
		m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
		if (item.m_41619_()) m_146870_();
	}
}
