// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class Fireball extends AbstractHurtingProjectile implements ItemSupplier {
	/**
	 * Only loading a tag fills this stack. The host's fireball also has a setter, synced to
	 * clients, so it can carry and show a custom item.
	 */
	private ItemStack item = ItemStack.f_41583_;

	public Fireball(EntityType<? extends Fireball> type, Level level) {
		super(type, level);
	}

	public Fireball(EntityType<? extends Fireball> type, double x, double y, double z, double dx, double dy, double dz, Level level) {
		super(type, x, y, z, dx, dy, dz, level);
	}

	public Fireball(EntityType<? extends Fireball> type, LivingEntity shooter, double dx, double dy, double dz, Level level) {
		super(type, shooter, dx, dy, dz, level);
	}

	@Override
	public ItemStack m_7846_() {
		return item.m_41619_() ? new ItemStack(Items.f_42613_) : item;
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		if (tag.m_128441_("Item")) item = ItemStack.m_41712_(tag.m_128469_("Item"));
	}
}
