// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
	private final Holder<DamageType> type;
	private final Entity causingEntity;
	private final Entity directEntity;
	private final Vec3 damageSourcePosition;

	/**
	 * This constructor is private here. The game's four-argument constructor is public.
	 */
	private DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
		this.type = type;
		this.directEntity = directEntity;
		this.causingEntity = causingEntity;
		this.damageSourcePosition = position;
	}

	public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
		this(type, directEntity, causingEntity, null);
	}

	public DamageSource(Holder<DamageType> type, Vec3 position) {
		this(type, null, null, position);
	}

	public DamageSource(Holder<DamageType> type, Entity entity) {
		this(type, entity, entity);
	}

	public DamageSource(Holder<DamageType> type) {
		this(type, null, null, null);
	}

	public Entity m_7640_() {
		return directEntity;
	}

	public Entity getDirectEntity() {
		return m_7640_();
	}

	public Entity m_7639_() {
		return causingEntity;
	}

	public Entity getEntity() {
		return m_7639_();
	}

	public Vec3 m_7270_() {
		if (damageSourcePosition != null) return damageSourcePosition;
		return directEntity != null ? directEntity.m_20182_() : null;
	}

	public Vec3 getSourcePosition() {
		return m_7270_();
	}

	public String m_19385_() {
		DamageType t = type.value();
		// When the holder has no bound value, this stub falls back to the key's path, or to
		// generic when there is no key. The game reads msgId from the type with no fallback.
		if (t != null) return t.msgId();
		return type.unwrapKey().map(k -> k.location().m_135815_()).orElse("generic");
	}

	public String getMsgId() {
		return m_19385_();
	}

	public boolean m_269533_(TagKey<DamageType> tag) {
		return type.is(tag);
	}

	public boolean is(TagKey<DamageType> tag) {
		return m_269533_(tag);
	}

	public boolean m_276093_(ResourceKey<DamageType> key) {
		return type.is(key);
	}

	public boolean is(ResourceKey<DamageType> key) {
		return m_276093_(key);
	}

	public DamageType m_269415_() {
		return type.value();
	}

	public DamageType type() {
		return m_269415_();
	}

	public Holder<DamageType> m_269150_() {
		return type;
	}

	public Holder<DamageType> typeHolder() {
		return m_269150_();
	}

	@Override
	public String toString() {
		return "DamageSource (" + m_19385_() + ")";
	}
}
