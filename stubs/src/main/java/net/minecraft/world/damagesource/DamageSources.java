// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

/** Makes damage sources of the damage types of a registry access (the vanilla ones and the data packs'). */
public class DamageSources {
	/**
	 * The shared instance and the no-argument constructor exist only in this stub. The game's
	 * DamageSources is built from a RegistryAccess.
	 */
	private static DamageSources shared;
	private final RegistryAccess access;

	public DamageSources() {
		this(RegistryAccess.BUILTIN);
	}

	public DamageSources(RegistryAccess access) {
		this.access = access;
	}

	/** The instance used when an entity has no level. */
	public static DamageSources shared() {
		if (shared == null) shared = new DamageSources();
		return shared;
	}

	/** The damage type's holder; a type that no data pack holds fails, as on the host. */
	private Holder<DamageType> holder(ResourceKey<DamageType> key) {
		return access.<DamageType>registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(key);
	}

	/**
	 * This stub looks up the registry and makes a new source on every call. The game builds the
	 * sources of the fixed types once in its constructor and returns those same instances.
	 */
	public DamageSource m_269079_(ResourceKey<DamageType> key) {
		return new DamageSource(holder(key));
	}

	public DamageSource source(ResourceKey<DamageType> key) {
		return m_269079_(key);
	}

	public DamageSource m_268998_(ResourceKey<DamageType> key, Entity entity) {
		return new DamageSource(holder(key), entity);
	}

	public DamageSource m_269299_(ResourceKey<DamageType> key, Entity direct, Entity causing) {
		return new DamageSource(holder(key), direct, causing);
	}

	public DamageSource m_269233_() {
		return m_269079_(DamageTypes.IN_FIRE);
	}

	public DamageSource inFire() {
		return m_269233_();
	}

	public DamageSource m_269387_() {
		return m_269079_(DamageTypes.ON_FIRE);
	}

	public DamageSource onFire() {
		return m_269387_();
	}

	public DamageSource hotFloor() {
		return m_269079_(DamageTypes.HOT_FLOOR);
	}

	public DamageSource m_269318_() {
		return m_269079_(DamageTypes.LAVA);
	}

	public DamageSource lava() {
		return m_269318_();
	}

	/** An explosion's own damage: the explosion type, caused by its source and the one who set it off. */
	public DamageSource m_269093_(net.minecraft.world.level.Explosion explosion) {
		return m_269036_(explosion.m_253049_(), explosion.m_252906_());
	}

	public DamageSource m_269548_() {
		return m_269079_(DamageTypes.LIGHTNING_BOLT);
	}

	public DamageSource m_268989_() {
		return m_269079_(DamageTypes.FALL);
	}

	public DamageSource m_269341_() {
		return m_269079_(DamageTypes.FELL_OUT_OF_WORLD);
	}

	public DamageSource m_269425_() {
		return m_269079_(DamageTypes.GENERIC);
	}

	public DamageSource generic() {
		return m_269425_();
	}

	public DamageSource m_287172_() {
		return m_269079_(DamageTypes.GENERIC_KILL);
	}

	public DamageSource m_269264_() {
		return m_269079_(DamageTypes.MAGIC);
	}

	public DamageSource magic() {
		return m_269264_();
	}

	public DamageSource m_269251_() {
		return m_269079_(DamageTypes.WITHER);
	}

	public DamageSource m_269333_(LivingEntity mob) {
		return m_268998_(DamageTypes.MOB_ATTACK, mob);
	}

	public DamageSource m_269075_(Player player) {
		return m_268998_(DamageTypes.PLAYER_ATTACK, player);
	}

	public DamageSource playerAttack(Player player) {
		return m_269075_(player);
	}

	public DamageSource m_269390_(Entity projectile, Entity owner) {
		return m_269299_(DamageTypes.THROWN, projectile, owner);
	}

	public DamageSource m_269418_(AbstractArrow arrow, Entity owner) {
		return m_269299_(DamageTypes.ARROW, arrow, owner);
	}

	public DamageSource m_269525_(Entity trident, Entity owner) {
		return m_269299_(DamageTypes.TRIDENT, trident, owner);
	}

	public DamageSource m_269104_(Entity direct, Entity causing) {
		return m_269299_(DamageTypes.INDIRECT_MAGIC, direct, causing);
	}

	public DamageSource indirectMagic(Entity direct, Entity causing) {
		return m_269104_(direct, causing);
	}

	public DamageSource m_269374_(Entity entity) {
		return m_268998_(DamageTypes.THORNS, entity);
	}

	public DamageSource m_269036_(Entity direct, Entity causing) {
		return m_269299_(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
	}

	public DamageSource m_269285_(Entity entity) {
		return m_268998_(DamageTypes.SONIC_BOOM, entity);
	}

	public DamageSource m_269453_(Entity fireball, Entity owner) {
		// When the owner is null, the game builds the unattributed fireball source with the
		// fireball as both direct and causing entity. Here the causing entity stays null.
		return m_269299_(owner == null ? DamageTypes.UNATTRIBUTED_FIREBALL : DamageTypes.FIREBALL, fireball, owner);
	}
}
