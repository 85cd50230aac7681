// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
	private int warmupDelayTicks;
	private boolean sentSpikeEvent;
	private int lifeTicks = 22;
	private boolean clientSideAttackStarted;
	private LivingEntity owner;
	private UUID ownerUUID;

	public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
		super(type, level);
	}

	public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmup, LivingEntity owner) {
		this(EntityType.EVOKER_FANGS, level);
		this.warmupDelayTicks = warmup;
		m_19718_(owner);
		m_146922_(yRot * (180.0f / (float) Math.PI));
		m_6034_(x, y, z);
	}

	public void m_19718_(LivingEntity owner) {
		this.owner = owner;
		this.ownerUUID = owner == null ? null : owner.m_20148_();
	}

	public LivingEntity m_19749_() {
		if (owner == null && ownerUUID != null && m_9236_() instanceof ServerLevel sl && sl.m_8791_(ownerUUID) instanceof LivingEntity l) owner = l;
		return owner;
	}

	@Override
	public void tick() {
		super.tick();
		// Unlike the host, this stub runs the same path on client and server, and it never sends
		// the entity event that the host's fangs use to start their bite animation and sound once
		// the warmup ends.
		if (--warmupDelayTicks < 0) {
			if (warmupDelayTicks == -8) {
				for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82377_(0.2, 0.0, 0.2))) dealDamageTo(e);
			}
			if (--lifeTicks < 0) m_146870_();
		}
	}

	private void dealDamageTo(LivingEntity target) {
		LivingEntity o = m_19749_();
		if (target.m_6084_() && !target.m_20147_() && target != o) {
			if (o == null) target.m_6469_(m_269291_().m_269264_(), 6.0f);
			else if (!o.m_7307_(target)) target.m_6469_(m_269291_().m_269104_(this, o), 6.0f);
		}
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.m_128405_("Warmup", warmupDelayTicks);
		if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		warmupDelayTicks = tag.m_128451_("Warmup");
		if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
	}
}
