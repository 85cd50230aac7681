// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A shape held as its list of boxes (block-local coordinates). */
public class VoxelShape {
	private final List<AABB> boxes;

	public VoxelShape(List<AABB> boxes) {
		this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
	}

	public boolean isEmpty() {
		return boxes.isEmpty();
	}

	public boolean m_83281_() {
		return isEmpty();
	}

	/**
	 * This returns the shared unmodifiable list, so adding to it throws; Minecraft builds a fresh
	 * modifiable list on each call.
	 */
	public List<AABB> toAabbs() {
		return boxes;
	}

	public List<AABB> m_83299_() {
		return boxes;
	}

	public AABB bounds() {
		if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
		AABB b = boxes.get(0);
		for (AABB o : boxes) b = b.minmax(o);
		return b;
	}

	public AABB m_83215_() {
		return bounds();
	}

	public double min(Direction.Axis axis) {
		return boxes.isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(axis);
	}

	public double m_83288_(Direction.Axis axis) {
		return min(axis);
	}

	public double max(Direction.Axis axis) {
		return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis);
	}

	public double m_83297_(Direction.Axis axis) {
		return max(axis);
	}

	public VoxelShape move(double dx, double dy, double dz) {
		List<AABB> moved = new ArrayList<>();
		for (AABB b : boxes) moved.add(b.move(dx, dy, dz));
		return new VoxelShape(moved);
	}

	public VoxelShape m_83216_(double dx, double dy, double dz) {
		return move(dx, dy, dz);
	}

	/**
	 * This returns this same shape with its boxes unmerged; Minecraft rebuilds it as a new merged
	 * shape.
	 */
	public VoxelShape optimize() {
		return this;
	}

	public VoxelShape m_83296_() {
		return this;
	}

	public void forAllBoxes(Shapes.DoubleLineConsumer consumer) {
		for (AABB b : boxes) consumer.consume(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
	}

	public void m_83286_(Shapes.DoubleLineConsumer consumer) {
		forAllBoxes(consumer);
	}
}
