package net.mcreator.thedulling;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Whether Dulling mobs may change blocks at a position. The Heart of the Dulling, the Dulling's own city, is
 * never torn down by them; elsewhere the mob-griefing rule (and, for a known mob, Forge's griefing event)
 * decides.
 */
public final class DullingCityProtection {
	private static final ResourceKey<Level> HEART_DIM = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "heart_of_the_dulling"));

	private DullingCityProtection() {
	}

	public static boolean canMobModify(Level level, BlockPos pos) {
		return canMobModify(level, pos, null);
	}

	public static boolean canMobModify(Level level, BlockPos pos, Entity mob) {
		// A null level or position always means no.
		if (level == null || pos == null)
			return false;
		// The Heart dimension is refused before any griefing rule is asked, so turning griefing on
		// does not open it.
		if (level.m_46472_().equals(HEART_DIM))
			return false;
		// With a known mob, Forge's griefing event decides, so its listeners can overrule the game
		// rule. Without a mob, only the game rule counts.
		if (mob != null)
			return ForgeEventFactory.getMobGriefingEvent(level, mob);
		return level.m_46469_().m_46207_(GameRules.f_46132_);
	}
}
