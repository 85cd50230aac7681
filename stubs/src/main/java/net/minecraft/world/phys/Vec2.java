// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.phys;

public class Vec2 {
	public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);
	public final float x;
	public final float y;
	public final float f_82470_;
	public final float f_82471_;

	public Vec2(float x, float y) {
		this.x = x;
		this.y = y;
		this.f_82470_ = x;
		this.f_82471_ = y;
	}

	public Vec2 scale(float k) {
		return new Vec2(x * k, y * k);
	}

	public Vec2 add(Vec2 o) {
		return new Vec2(x + o.x, y + o.y);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public Vec2 normalized() {
		float l = length();
		return l < 1.0E-4F ? ZERO : new Vec2(x / l, y / l);
	}
}
