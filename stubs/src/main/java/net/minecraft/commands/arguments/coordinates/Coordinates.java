// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public interface Coordinates {
	Vec3 getPosition(CommandSourceStack source);
}
