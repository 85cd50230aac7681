package net.mcreator.thedulling;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

/**
 * Keys of the mod's own damage types. Damage types are data driven: each key must match a damage
 * type of the data pack under the same id.
 */
public class ThedullingDamageTypes {
	/**
	 * Each id must name a damage type present in the data pack.
	 */
	public static final ResourceKey<DamageType> SWEEPING_STORM_RADIAL = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "sweeping_storm_radial"));
	public static final ResourceKey<DamageType> CONDEMNING = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "condemning"));

	/**
	 * A source with no attacker, so the condemnation payout is not scaled again as a mob's hit.
	 */
	public static DamageSource condemning(Level level) {
		// The type is looked up in the level's registries, so it must be loaded there.
		return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(CONDEMNING));
	}
}
