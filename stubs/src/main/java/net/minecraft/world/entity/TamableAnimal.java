// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Unlike the host, the owner is found as any living entity on a server level only, not among
 * players on either side.
 */
public abstract class TamableAnimal extends Animal implements OwnableEntity {
	private boolean tame;
	private boolean orderedToSit;
	private boolean inSittingPose;
	private UUID ownerUUID;

	protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
		super(type, level);
	}

	public boolean m_21824_() {
		return tame;
	}

	@Override
	public UUID m_21805_() {
		return ownerUUID;
	}

	@Override
	public LivingEntity m_269323_() {
		if (ownerUUID == null) return null;
		if (m_9236_() instanceof ServerLevel sl && sl.m_8791_(ownerUUID) instanceof LivingEntity l) return l;
		return null;
	}

	public LivingEntity getOwner() {
		return m_269323_();
	}

	@Override
	public boolean m_7307_(Entity other) {
		if (m_21824_()) {
			LivingEntity owner = m_269323_();
			if (other == owner) return true;
			if (owner != null) return owner.m_7307_(other);
		}
		return super.m_7307_(other);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
		tag.m_128379_("Sitting", orderedToSit);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		if (tag.m_128403_("Owner")) {
			ownerUUID = tag.m_128342_("Owner");
			tame = true;
		}
		orderedToSit = inSittingPose = tag.m_128471_("Sitting");
	}
}
