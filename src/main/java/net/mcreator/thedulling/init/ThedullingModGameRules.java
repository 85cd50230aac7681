/*
 * Defines eight game rules, seven on/off flags and one integer. Each is made by one call in the
 * static initializer with a name, a category for the rules list and a default value, so the rules
 * exist only once this class has been loaded.
 */
package net.mcreator.thedulling.init;

import net.minecraft.world.level.GameRules;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class ThedullingModGameRules {
	/**
	 * The quoted name is what players type in /gamerule and what world saves store, so it must
	 * stay unique and unchanged. The last argument sets the starting value, false here.
	 */
	public static final GameRules.Key<GameRules.BooleanValue> ROLLING_EVENT_ALLOWED = GameRules.m_46189_("rollingEventAllowed", GameRules.Category.SPAWNING,
			GameRules.BooleanValue.m_46250_(false));
	public static final GameRules.Key<GameRules.BooleanValue> MODDED_MISSIONARY_SPAWNS = GameRules.m_46189_("moddedMissionarySpawns", GameRules.Category.SPAWNING,
			GameRules.BooleanValue.m_46250_(true));
	public static final GameRules.Key<GameRules.BooleanValue> THROTTLED_DULLING_SPEED = GameRules.m_46189_("throttledDullingSpeed", GameRules.Category.MISC,
			GameRules.BooleanValue.m_46250_(true));
	public static final GameRules.Key<GameRules.BooleanValue> ANNOYING_BATS_RULE = GameRules.m_46189_("annoyingBatsRule", GameRules.Category.SPAWNING,
			GameRules.BooleanValue.m_46250_(false));
	/**
	 * The only integer rule, starting at 1. Nothing here bounds it, so code that reads it must
	 * cope with zero or negative values set by players.
	 */
	public static final GameRules.Key<GameRules.IntegerValue> SPIRE_GROWTH_SPEED = GameRules.m_46189_("spireGrowthSpeed", GameRules.Category.MISC,
			GameRules.IntegerValue.m_46312_(1));
	public static final GameRules.Key<GameRules.BooleanValue> INFINITEMANA = GameRules.m_46189_("infinitemana", GameRules.Category.PLAYER,
			GameRules.BooleanValue.m_46250_(false));
	public static final GameRules.Key<GameRules.BooleanValue> DULLINGDARKNESS = GameRules.m_46189_("dullingdarkness", GameRules.Category.MISC,
			GameRules.BooleanValue.m_46250_(true));
	public static final GameRules.Key<GameRules.BooleanValue> ADAPTICONVIOLENCE = GameRules.m_46189_("adapticonviolence", GameRules.Category.PLAYER,
			GameRules.BooleanValue.m_46250_(false));
}
