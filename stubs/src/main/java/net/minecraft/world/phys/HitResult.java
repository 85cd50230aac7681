// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.phys;

public abstract class HitResult {
	protected final Vec3 location;

	protected HitResult(Vec3 location) {
		this.location = location;
	}

	public abstract Type getType();

	public Type m_6662_() {
		return getType();
	}

	public Vec3 getLocation() {
		return location;
	}

	public Vec3 m_82450_() {
		return location;
	}

	public double distanceTo(net.minecraft.world.entity.Entity entity) {
		double dx = location.x - entity.getX(), dy = location.y - entity.getY(), dz = location.z - entity.getZ();
		return dx * dx + dy * dy + dz * dz;
	}

	public double m_82448_(net.minecraft.world.entity.Entity entity) {
		return distanceTo(entity);
	}

	public enum Type {
		MISS, BLOCK, ENTITY
	}
}
