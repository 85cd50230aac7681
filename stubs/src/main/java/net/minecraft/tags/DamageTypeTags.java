// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
	public static final TagKey<DamageType> IS_EXPLOSION = bind("is_explosion");
	public static final TagKey<DamageType> f_268415_ = IS_EXPLOSION;
	public static final TagKey<DamageType> IS_PROJECTILE = bind("is_projectile");
	public static final TagKey<DamageType> f_268524_ = IS_PROJECTILE;
	public static final TagKey<DamageType> IS_FALL = bind("is_fall");
	public static final TagKey<DamageType> f_268549_ = IS_FALL;
	public static final TagKey<DamageType> IS_FIRE = bind("is_fire");
	public static final TagKey<DamageType> f_268745_ = IS_FIRE;
	public static final TagKey<DamageType> BYPASSES_SHIELD = bind("bypasses_shield");
	public static final TagKey<DamageType> f_276146_ = BYPASSES_SHIELD;

	static {
		// The vanilla members of these tags, by damage type id.
		add(IS_EXPLOSION, "explosion", "player_explosion", "bad_respawn_point", "fireworks");
		add(IS_PROJECTILE, "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown");
		add(IS_FALL, "fall", "stalagmite");
		add(IS_FIRE, "in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
		add(BYPASSES_SHIELD, "on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world", "generic_kill", "sonic_boom", "outside_border", "falling_anvil", "falling_stalactite");
	}

	/**
	 * Unlike the game, which reads these members from the vanilla data pack's tag files, this stub
	 * writes them in code as damage type registry keys, which TagLoader then merges with or
	 * replaces.
	 */
	private static void add(TagKey<DamageType> tag, String... ids) {
		for (String id : ids) tag.addKey(net.minecraft.resources.ResourceKey.create(Registries.DAMAGE_TYPE, new ResourceLocation(id)));
	}

	private DamageTypeTags() {
	}

	private static TagKey<DamageType> bind(String name) {
		return TagKey.create(Registries.DAMAGE_TYPE, new ResourceLocation(name));
	}
}
