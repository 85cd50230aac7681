// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

/** A list of nodes toward a target block; the stand-in's navigation builds straight lines. */
public class Path {
	private final List<Node> nodes;
	private int nextNodeIndex;
	private final BlockPos target;
	private final boolean reached;

	public Path(List<Node> nodes, BlockPos target, boolean reached) {
		this.nodes = nodes;
		this.target = target;
		this.reached = reached;
	}

	public void m_77374_() {
		this.nextNodeIndex++;
	}

	public boolean m_77392_() {
		return this.nextNodeIndex >= this.nodes.size();
	}

	public Node m_77395_() {
		return this.nodes.isEmpty() ? null : this.nodes.get(this.nodes.size() - 1);
	}

	public Node m_77375_(int index) {
		return this.nodes.get(index);
	}

	public int m_77398_() {
		return this.nodes.size();
	}

	public int m_77399_() {
		return this.nextNodeIndex;
	}

	public void m_77393_(int index) {
		this.nextNodeIndex = index;
	}

	public Node m_77401_() {
		return this.nodes.get(this.nextNodeIndex);
	}

	public BlockPos m_77406_() {
		return this.target;
	}

	public boolean m_77403_() {
		return this.reached;
	}

	public boolean canReach() {
		return this.m_77403_();
	}

	@Override
	public String toString() {
		return "Path(length=" + this.nodes.size() + ")";
	}
}
