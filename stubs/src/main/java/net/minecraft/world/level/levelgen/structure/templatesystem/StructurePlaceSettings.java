// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
	/**
	 * Mirror and rotation start null in this stub, while vanilla starts both at NONE.
	 */
	private Mirror mirror;
	private Rotation rotation;
	private BlockPos rotationPivot = BlockPos.ZERO;
	private boolean ignoreEntities;

	public StructurePlaceSettings setMirror(Mirror mirror) {
		this.mirror = mirror;
		return this;
	}

	public StructurePlaceSettings m_74377_(Mirror mirror) {
		return setMirror(mirror);
	}

	public StructurePlaceSettings setRotation(Rotation rotation) {
		this.rotation = rotation;
		return this;
	}

	public StructurePlaceSettings m_74379_(Rotation rotation) {
		return setRotation(rotation);
	}

	public StructurePlaceSettings setRotationPivot(BlockPos pivot) {
		this.rotationPivot = pivot;
		return this;
	}

	public StructurePlaceSettings m_74385_(BlockPos pivot) {
		return setRotationPivot(pivot);
	}

	public StructurePlaceSettings setIgnoreEntities(boolean ignore) {
		this.ignoreEntities = ignore;
		return this;
	}

	public StructurePlaceSettings m_74392_(boolean ignore) {
		return setIgnoreEntities(ignore);
	}

	public Mirror getMirror() {
		return mirror;
	}

	public Rotation getRotation() {
		return rotation;
	}

	public BlockPos getRotationPivot() {
		return rotationPivot;
	}

	public boolean isIgnoreEntities() {
		return ignoreEntities;
	}
}
