// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Plain navigation: a path is the straight line of blocks from the mob to the target block. Ticked (m_7638_, called each
 * tick by the mob) it hands the path's end to the mob's MoveControl, advances past the nodes the mob has reached, and
 * ends when the mob stands at the end (horizontally for ground navigation, in 3D for flying and swimming ones), or
 * when it makes no progress for three seconds (stuck).
 */
public abstract class PathNavigation {
	protected final Mob mob;
	protected final Level level;
	protected Path path;
	protected double speedModifier;
	protected int tick;
	private boolean stuck;
	private boolean canFloat;
	private BlockPos targetPos;
	private double lastX;
	private double lastY;
	private double lastZ;
	private int lastProgressTick;

	public PathNavigation(Mob mob, Level level) {
		this.mob = mob;
		this.level = level;
	}

	/** True when the mob moves along all three axes (flying or swimming). */
	protected boolean moves3D() {
		return false;
	}

	/**
	 * Only stored here, whereas Minecraft passes it to the node evaluator so paths may cross water
	 * by floating.
	 */
	public void m_7008_(boolean canFloat) {
		this.canFloat = canFloat;
	}

	public boolean m_26575_() {
		return this.canFloat;
	}

	public BlockPos m_26567_() {
		return this.targetPos;
	}

	public Path m_26524_(double x, double y, double z, int accuracy) {
		return this.m_7864_(BlockPos.m_274561_(x, y, z), accuracy);
	}

	public Path m_6570_(Entity entity, int accuracy) {
		return this.m_7864_(entity.m_20183_(), accuracy);
	}

	/**
	 * The accuracy argument is ignored, and a path is built for any non-null target, unlike
	 * Minecraft, which returns null when the mob cannot update its path (a ground mob in midair)
	 * and ends within accuracy blocks of the target.
	 */
	public Path m_7864_(BlockPos target, int accuracy) {
		if (target == null)
			return null;
		BlockPos start = this.mob.m_20183_();
		int dx = target.m_123341_() - start.m_123341_();
		int dy = target.m_123342_() - start.m_123342_();
		int dz = target.m_123343_() - start.m_123343_();
		int steps = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
		List<Node> nodes = new ArrayList<>();
		for (int i = 1; i <= steps; i++) {
			double t = (double) i / steps;
			Node node = new Node(start.m_123341_() + (int) Math.round(dx * t), start.m_123342_() + (int) Math.round(dy * t), start.m_123343_() + (int) Math.round(dz * t));
			if (nodes.isEmpty() || !nodes.get(nodes.size() - 1).equals(node))
				nodes.add(node);
		}
		if (nodes.isEmpty())
			nodes.add(new Node(target.m_123341_(), target.m_123342_(), target.m_123343_()));
		this.targetPos = target;
		return new Path(nodes, target, true);
	}

	public Path createPath(BlockPos target, int accuracy) {
		return this.m_7864_(target, accuracy);
	}

	public boolean m_26519_(double x, double y, double z, double speed) {
		return this.m_26536_(this.m_26524_(x, y, z, 1), speed);
	}

	public boolean moveTo(double x, double y, double z, double speed) {
		return this.m_26519_(x, y, z, speed);
	}

	public boolean m_5624_(Entity entity, double speed) {
		Path path = this.m_6570_(entity, 1);
		return path != null && this.m_26536_(path, speed);
	}

	public boolean moveTo(Entity entity, double speed) {
		return this.m_5624_(entity, speed);
	}

	public boolean m_26536_(Path path, double speed) {
		if (path == null) {
			this.path = null;
			return false;
		}
		this.path = path;
		this.targetPos = path.m_77406_();
		this.speedModifier = speed;
		this.stuck = false;
		this.lastX = this.mob.m_20185_();
		this.lastY = this.mob.m_20186_();
		this.lastZ = this.mob.m_20189_();
		this.lastProgressTick = this.tick;
		return true;
	}

	public boolean m_26571_() {
		return this.path == null || this.path.m_77392_();
	}

	public boolean isDone() {
		return this.m_26571_();
	}

	public boolean m_26572_() {
		return !this.m_26571_();
	}

	public void m_26573_() {
		this.path = null;
	}

	public void stop() {
		this.m_26573_();
	}

	public boolean m_26577_() {
		return this.stuck;
	}

	private boolean reached(Node node) {
		Mob mob = this.mob;
		double dx = node.f_77271_ + 0.5D - mob.m_20185_();
		double dy = node.f_77272_ - mob.m_20186_();
		double dz = node.f_77273_ + 0.5D - mob.m_20189_();
		float width = mob.m_20205_();
		double reach = width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
		reach = Math.min(reach, 0.5D);
		if (this.moves3D())
			return dx * dx + dy * dy + dz * dz < reach * reach + 0.25D;
		return dx * dx + dz * dz < reach * reach;
	}

	public void m_7638_() {
		this.tick++;
		if (this.m_26571_())
			return;
		Path path = this.path;
		Node end = path.m_77395_();
		while (!path.m_77392_() && path.m_77399_() < path.m_77398_() - 1 && this.reached(path.m_77401_()))
			path.m_77374_();
		if (this.reached(end)) {
			path.m_77393_(path.m_77398_());
			return;
		}
		Mob mob = this.mob;
		double moved = (mob.m_20185_() - this.lastX) * (mob.m_20185_() - this.lastX) + (mob.m_20186_() - this.lastY) * (mob.m_20186_() - this.lastY)
				+ (mob.m_20189_() - this.lastZ) * (mob.m_20189_() - this.lastZ);
		if (moved > 0.01D) {
			this.lastX = mob.m_20185_();
			this.lastY = mob.m_20186_();
			this.lastZ = mob.m_20189_();
			this.lastProgressTick = this.tick;
		} else if (this.tick - this.lastProgressTick > 60) {
			this.stuck = true;
			this.m_26573_();
			return;
		}
		// Minecraft steers toward the path's next node; this stub aims the move control at the end
		// node, so the nodes only decide when the path counts as progressed or finished.
		mob.m_21566_().m_6849_(end.f_77271_ + 0.5D, end.f_77272_, end.f_77273_ + 0.5D, this.speedModifier);
	}
}
