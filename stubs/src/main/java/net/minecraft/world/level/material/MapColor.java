// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.material;

public class MapColor {
	public static final MapColor f_283915_ = new MapColor(29, 1644825);
	public static final MapColor COLOR_BLACK = f_283915_;
	public static final MapColor f_283821_ = new MapColor(12, 4210943);
	public static final MapColor f_283762_ = new MapColor(15, 6724056);

	public final int id;
	public final int col;

	public MapColor(int id, int col) {
		this.id = id;
		this.col = col;
	}
}
