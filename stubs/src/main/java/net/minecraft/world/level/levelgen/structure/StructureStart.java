// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
	public static final StructureStart INVALID_START = new StructureStart(null, null);
	public static final StructureStart f_73561_ = INVALID_START;
	private final Structure structure;
	private final BoundingBox box;

	public StructureStart(Structure structure, BoundingBox box) {
		this.structure = structure;
		this.box = box;
	}

	/**
	 * Vanilla checks for pieces; this stub only checks the box isn't null.
	 */
	public boolean isValid() {
		return box != null;
	}

	public boolean m_73603_() {
		return isValid();
	}

	public BoundingBox getBoundingBox() {
		return box;
	}

	public BoundingBox m_73601_() {
		return box;
	}

	public Structure getStructure() {
		return structure;
	}

	public Structure m_226861_() {
		return structure;
	}
}
