// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
	public static final ResourceLocation f_78712_ = new ResourceLocation("empty");
	public static final ResourceLocation EMPTY = f_78712_;
	public static final ResourceLocation f_78720_ = new ResourceLocation("gameplay/fishing");
	public static final ResourceLocation FISHING = f_78720_;
	public static final ResourceLocation f_78761_ = new ResourceLocation("chests/stronghold_library");
}
