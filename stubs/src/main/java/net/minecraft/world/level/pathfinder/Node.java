// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
	public final int f_77271_;
	public final int f_77272_;
	public final int f_77273_;

	public Node(int x, int y, int z) {
		this.f_77271_ = x;
		this.f_77272_ = y;
		this.f_77273_ = z;
	}

	public BlockPos m_77288_() {
		return new BlockPos(this.f_77271_, this.f_77272_, this.f_77273_);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Node n && n.f_77271_ == this.f_77271_ && n.f_77272_ == this.f_77272_ && n.f_77273_ == this.f_77273_;
	}

	@Override
	public int hashCode() {
		// Unlike the game's node hash, this adds no sign bits for negative x or z.
		return (this.f_77272_ & 255) | (this.f_77271_ & 32767) << 8 | (this.f_77273_ & 32767) << 24;
	}

	@Override
	public String toString() {
		return "Node{x=" + this.f_77271_ + ", y=" + this.f_77272_ + ", z=" + this.f_77273_ + "}";
	}
}
