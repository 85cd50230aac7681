// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
	private final Deque<Pose> poseStack = new ArrayDeque<>();

	public PoseStack() {
		poseStack.add(new Pose(new Matrix4f(), new Matrix3f()));
	}

	public void m_85837_(double x, double y, double z) {
		m_252880_((float) x, (float) y, (float) z);
	}

	public void m_252880_(float x, float y, float z) {
		poseStack.getLast().pose.translate(x, y, z);
	}

	public void translate(double x, double y, double z) {
		m_85837_(x, y, z);
	}

	public void translate(float x, float y, float z) {
		m_252880_(x, y, z);
	}

	public void m_85841_(float x, float y, float z) {
		Pose p = poseStack.getLast();
		p.pose.scale(x, y, z);
		if (x == y && y == z) {
			if (x < 0) p.normal.scale(-1);
			return;
		}
		float ix = 1f / x, iy = 1f / y, iz = 1f / z;
		float cbrt = (float) Math.cbrt(ix * iy * iz);
		p.normal.scale(cbrt * ix, cbrt * iy, cbrt * iz);
	}

	public void scale(float x, float y, float z) {
		m_85841_(x, y, z);
	}

	public void m_252781_(Quaternionf q) {
		Pose p = poseStack.getLast();
		p.pose.rotate(q);
		p.normal.rotate(q);
	}

	public void mulPose(Quaternionf q) {
		m_252781_(q);
	}

	public void m_272245_(Quaternionf q, float x, float y, float z) {
		Pose p = poseStack.getLast();
		p.pose.rotateAround(q, x, y, z);
		p.normal.rotate(q);
	}

	public void m_252931_(Matrix4f m) {
		poseStack.getLast().pose.mul(m);
	}

	public void m_85836_() {
		Pose p = poseStack.getLast();
		poseStack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
	}

	public void pushPose() {
		m_85836_();
	}

	public void m_85849_() {
		poseStack.removeLast();
	}

	public void popPose() {
		m_85849_();
	}

	public Pose m_85850_() {
		return poseStack.getLast();
	}

	public Pose last() {
		return m_85850_();
	}

	public boolean m_85851_() {
		return poseStack.size() == 1;
	}

	public void m_166856_() {
		Pose p = poseStack.getLast();
		p.pose.identity();
		p.normal.identity();
	}

	public static final class Pose {
		final Matrix4f pose;
		final Matrix3f normal;

		Pose(Matrix4f pose, Matrix3f normal) {
			this.pose = pose;
			this.normal = normal;
		}

		public Matrix4f m_252922_() {
			return pose;
		}

		public Matrix3f m_252943_() {
			return normal;
		}

		public Matrix4f pose() {
			return pose;
		}

		public Matrix3f normal() {
			return normal;
		}
	}
}
