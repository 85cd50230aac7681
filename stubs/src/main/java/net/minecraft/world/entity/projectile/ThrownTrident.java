// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class ThrownTrident extends AbstractArrow {
	/**
	 * There is no loyalty behaviour, while vanilla's tick flies a loyal trident back to its owner.
	 */
	private ItemStack tridentItem = new ItemStack(Items.f_42713_);
	private boolean dealtDamage;

	public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
		super(type, level);
	}

	public ThrownTrident(Level level, LivingEntity shooter, ItemStack stack) {
		super(EntityType.TRIDENT, shooter, level);
		this.tridentItem = stack.m_41777_();
	}

	/** The server ticks the entity through m_8119_; the tick itself follows in tick(). */
	@Override
	public void m_8119_() {
		super.m_8119_();
	}

	@Override
	protected ItemStack m_7941_() {
		return tridentItem.m_41777_();
	}

	@Override
	protected EntityHitResult m_6351_(net.minecraft.world.phys.Vec3 from, net.minecraft.world.phys.Vec3 to) {
		return dealtDamage ? null : super.m_6351_(from, to);
	}

	@Override
	protected void m_5790_(EntityHitResult result) {
		Entity target = result.m_82443_();
		Entity owner = m_19749_();
		dealtDamage = true;
		// Always deals 8 damage; vanilla adds the stack's enchantment damage bonus and can call
		// lightning through channeling.
		if (target.m_6469_(m_269291_().m_269525_(this, owner == null ? this : owner), 8.0f) && target instanceof LivingEntity l) m_7761_(l);
		m_20256_(m_20184_().m_82542_(-0.01, -0.1, -0.01));
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.m_128365_("Trident", tridentItem.m_41739_(new CompoundTag()));
		tag.m_128379_("DealtDamage", dealtDamage);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		if (tag.m_128425_("Trident", 10)) tridentItem = ItemStack.m_41712_(tag.m_128469_("Trident"));
		dealtDamage = tag.m_128471_("DealtDamage");
	}
}
