/*
 * Short-lived entity that holds a size and an outer RGB colour in synchronised entity data and
 * otherwise only counts down. NebulaChargeEntity creates one at its impact point and copies its
 * own visuals in through setNebulaVisuals. The values are clamped on every write and every read,
 * and are saved to and restored from a CompoundTag under the same keys the charge uses. After the
 * superclass step, m_146870_ is called once f_19797_ reaches LIFETIME.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public class NebulaBoomEntity extends Entity {
	/**
	 * Compared with f_19797_ using >=, so m_146870_ is called on the first update where the
	 * counter is 10 or more.
	 */
	public static final int LIFETIME = 10;
	public static final float MAX_RADIUS = 3.5f;
	private static final float MIN_NEBULA_SIZE = 0.15f;
	private static final float MAX_NEBULA_SIZE = 12.0f;

	/**
	 * Each accessor is registered against this class. m_8097_ supplies its starting value, and the
	 * getters below read it back through the same clamps.
	 */
	private static final EntityDataAccessor<Float> DATA_NEBULA_SIZE = SynchedEntityData.m_135353_(NebulaBoomEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Integer> DATA_OUTER_RED = SynchedEntityData.m_135353_(NebulaBoomEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> DATA_OUTER_GREEN = SynchedEntityData.m_135353_(NebulaBoomEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> DATA_OUTER_BLUE = SynchedEntityData.m_135353_(NebulaBoomEntity.class, EntityDataSerializers.f_135028_);

	public NebulaBoomEntity(EntityType<? extends NebulaBoomEntity> type, Level level) {
		super(type, level);
		this.f_19794_ = true;
	}

	public NebulaBoomEntity(PlayMessages.SpawnEntity packet, Level level) {
		this(ThedullingModEntities.NEBULA_BOOM.get(), level);
	}

	/**
	 * These defaults equal NebulaChargeEntity's DEFAULT_ constants, so a boom spawned without
	 * setNebulaVisuals looks like a default charge.
	 */
	protected void m_8097_() {
		this.f_19804_.m_135372_(DATA_NEBULA_SIZE, 1.0f);
		this.f_19804_.m_135372_(DATA_OUTER_RED, 255);
		this.f_19804_.m_135372_(DATA_OUTER_GREEN, 122);
		this.f_19804_.m_135372_(DATA_OUTER_BLUE, 28);
	}

	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	public boolean m_20068_() {
		return true;
	}

	public boolean m_6051_() {
		return false;
	}

	public void m_8119_() {
		super.m_8119_();
		if (this.f_19797_ >= LIFETIME) {
			this.m_146870_();
		}
	}

	/**
	 * Clamps before storing and returns this so the call can be chained after construction. For
	 * example, size 20 becomes 12.0, size NaN becomes 1.0, red -5 becomes 0 and green 300 becomes
	 * 255.
	 */
	public NebulaBoomEntity setNebulaVisuals(float size, int outerRed, int outerGreen, int outerBlue) {
		this.f_19804_.m_135381_(DATA_NEBULA_SIZE, sanitizeSize(size));
		this.f_19804_.m_135381_(DATA_OUTER_RED, sanitizeColor(outerRed));
		this.f_19804_.m_135381_(DATA_OUTER_GREEN, sanitizeColor(outerGreen));
		this.f_19804_.m_135381_(DATA_OUTER_BLUE, sanitizeColor(outerBlue));
		return this;
	}

	/**
	 * Clamped again on read, so a value that reached the data by any other path still comes out
	 * between 0.15 and 12.
	 */
	public float getNebulaSize() {
		return sanitizeSize(this.f_19804_.m_135370_(DATA_NEBULA_SIZE));
	}

	public int getOuterRed() {
		return sanitizeColor(this.f_19804_.m_135370_(DATA_OUTER_RED));
	}

	public int getOuterGreen() {
		return sanitizeColor(this.f_19804_.m_135370_(DATA_OUTER_GREEN));
	}

	public int getOuterBlue() {
		return sanitizeColor(this.f_19804_.m_135370_(DATA_OUTER_BLUE));
	}

	/**
	 * NaN and infinities are replaced by 1.0 instead of being clamped; finite values are limited
	 * to 0.15..12, so 0.01 gives 0.15.
	 */
	private static float sanitizeSize(float size) {
		if (Float.isNaN(size) || Float.isInfinite(size)) {
			return 1.0f;
		}
		return Mth.m_14036_(size, MIN_NEBULA_SIZE, MAX_NEBULA_SIZE);
	}

	private static int sanitizeColor(int value) {
		return Math.max(0, Math.min(255, value));
	}

	/**
	 * Only keys present in the tag overwrite the synced data, so missing keys leave the defaults
	 * from m_8097_ in place.
	 */
	protected void m_7378_(CompoundTag tag) {
		if (tag.m_128441_("NebulaSize")) {
			this.f_19804_.m_135381_(DATA_NEBULA_SIZE, sanitizeSize(tag.m_128457_("NebulaSize")));
		}

		if (tag.m_128441_("OuterRed")) {
			this.f_19804_.m_135381_(DATA_OUTER_RED, sanitizeColor(tag.m_128451_("OuterRed")));
		}

		if (tag.m_128441_("OuterGreen")) {
			this.f_19804_.m_135381_(DATA_OUTER_GREEN, sanitizeColor(tag.m_128451_("OuterGreen")));
		}

		if (tag.m_128441_("OuterBlue")) {
			this.f_19804_.m_135381_(DATA_OUTER_BLUE, sanitizeColor(tag.m_128451_("OuterBlue")));
		}
	}

	/**
	 * Writes the clamped getter values, so stored numbers are always within the ranges enforced
	 * above.
	 */
	protected void m_7380_(CompoundTag tag) {
		tag.m_128350_("NebulaSize", this.getNebulaSize());
		tag.m_128405_("OuterRed", this.getOuterRed());
		tag.m_128405_("OuterGreen", this.getOuterGreen());
		tag.m_128405_("OuterBlue", this.getOuterBlue());
	}
}
