// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
	/** Host side: the vanilla damage types by key. */
	public static final Map<ResourceKey<DamageType>, DamageType> VANILLA = new LinkedHashMap<>();

	public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire");
	public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt", "lightningBolt");
	public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire");
	public static final ResourceKey<DamageType> LAVA = register("lava", "lava");
	public static final ResourceKey<DamageType> HOT_FLOOR = register("hot_floor", "hotFloor");
	public static final ResourceKey<DamageType> IN_WALL = register("in_wall", "inWall");
	public static final ResourceKey<DamageType> CRAMMING = register("cramming", "cramming");
	public static final ResourceKey<DamageType> DROWN = register("drown", "drown");
	public static final ResourceKey<DamageType> STARVE = register("starve", "starve");
	public static final ResourceKey<DamageType> CACTUS = register("cactus", "cactus");
	public static final ResourceKey<DamageType> FALL = register("fall", "fall");
	public static final ResourceKey<DamageType> FLY_INTO_WALL = register("fly_into_wall", "flyIntoWall");
	public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", "outOfWorld");
	public static final ResourceKey<DamageType> GENERIC = register("generic", "generic");
	public static final ResourceKey<DamageType> MAGIC = register("magic", "magic");
	public static final ResourceKey<DamageType> WITHER = register("wither", "wither");
	public static final ResourceKey<DamageType> DRAGON_BREATH = register("dragon_breath", "dragonBreath");
	public static final ResourceKey<DamageType> DRY_OUT = register("dry_out", "dryout");
	public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = register("sweet_berry_bush", "sweetBerryBush");
	public static final ResourceKey<DamageType> FREEZE = register("freeze", "freeze");
	public static final ResourceKey<DamageType> STALAGMITE = register("stalagmite", "stalagmite");
	public static final ResourceKey<DamageType> FALLING_BLOCK = register("falling_block", "fallingBlock");
	public static final ResourceKey<DamageType> FALLING_ANVIL = register("falling_anvil", "anvil");
	public static final ResourceKey<DamageType> FALLING_STALACTITE = register("falling_stalactite", "fallingStalactite");
	public static final ResourceKey<DamageType> STING = register("sting", "sting");
	public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob");
	public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = register("mob_attack_no_aggro", "mob");
	public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player");
	public static final ResourceKey<DamageType> ARROW = register("arrow", "arrow");
	public static final ResourceKey<DamageType> TRIDENT = register("trident", "trident");
	public static final ResourceKey<DamageType> MOB_PROJECTILE = register("mob_projectile", "mob");
	public static final ResourceKey<DamageType> FIREWORKS = register("fireworks", "fireworks");
	public static final ResourceKey<DamageType> FIREBALL = register("fireball", "fireball");
	public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = register("unattributed_fireball", "onFire");
	public static final ResourceKey<DamageType> WITHER_SKULL = register("wither_skull", "witherSkull");
	public static final ResourceKey<DamageType> THROWN = register("thrown", "thrown");
	public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", "indirectMagic");
	public static final ResourceKey<DamageType> THORNS = register("thorns", "thorns");
	public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion");
	public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", "explosion.player");
	public static final ResourceKey<DamageType> SONIC_BOOM = register("sonic_boom", "sonic_boom");
	public static final ResourceKey<DamageType> BAD_RESPAWN_POINT = register("bad_respawn_point", "badRespawnPoint");
	public static final ResourceKey<DamageType> OUTSIDE_BORDER = register("outside_border", "outsideBorder");
	public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill");

	public static final ResourceKey<DamageType> f_268631_ = IN_FIRE;
	public static final ResourceKey<DamageType> f_268450_ = LIGHTNING_BOLT;
	public static final ResourceKey<DamageType> f_268468_ = ON_FIRE;
	public static final ResourceKey<DamageType> f_268546_ = LAVA;
	public static final ResourceKey<DamageType> f_268434_ = HOT_FLOOR;
	public static final ResourceKey<DamageType> f_268612_ = IN_WALL;
	public static final ResourceKey<DamageType> f_268722_ = DROWN;
	public static final ResourceKey<DamageType> f_268585_ = CACTUS;
	public static final ResourceKey<DamageType> f_268671_ = FALL;
	public static final ResourceKey<DamageType> f_268515_ = MAGIC;
	public static final ResourceKey<DamageType> f_268641_ = WITHER;
	public static final ResourceKey<DamageType> f_268493_ = DRAGON_BREATH;
	public static final ResourceKey<DamageType> f_268482_ = FALLING_ANVIL;
	public static final ResourceKey<DamageType> f_268566_ = MOB_ATTACK;
	public static final ResourceKey<DamageType> f_268464_ = PLAYER_ATTACK;
	public static final ResourceKey<DamageType> f_268526_ = TRIDENT;
	public static final ResourceKey<DamageType> f_268444_ = FIREBALL;
	public static final ResourceKey<DamageType> f_268530_ = INDIRECT_MAGIC;
	public static final ResourceKey<DamageType> f_268565_ = EXPLOSION;
	public static final ResourceKey<DamageType> f_268448_ = PLAYER_EXPLOSION;
	public static final ResourceKey<DamageType> f_268679_ = SONIC_BOOM;
	public static final ResourceKey<DamageType> f_286979_ = GENERIC_KILL;

	/**
	 * Unlike Minecraft, where these keys name entries of a per-world damage type registry loaded
	 * from data packs, this stub fills one static map when the class loads, so a data pack cannot
	 * change any type here.
	 */
	private static ResourceKey<DamageType> register(String path, String msgId) {
		ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path));
		// Every type gets exhaustion 0.1f in this stub, while vanilla gives some, such as starve,
		// generic and magic, 0.0; vanilla types also carry scaling, effects and a death message
		// kind that this stub drops.
		VANILLA.put(key, new DamageType(msgId, 0.1f));
		return key;
	}
}
