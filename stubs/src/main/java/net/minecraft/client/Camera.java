// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
	private Vec3 position = Vec3.f_82478_;
	private final Quaternionf rotation = new Quaternionf();
	private float xRot;
	private float yRot;
	private Entity entity;
	private boolean detached;

	public void setup(Entity entity, Vec3 position, float yRot, float xRot, boolean detached) {
		this.entity = entity;
		this.position = position;
		this.yRot = yRot;
		this.xRot = xRot;
		this.detached = detached;
		this.rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
	}

	/** The camera follows its entity's eyes and view direction at the frame's partial tick. */
	public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
		this.entity = entity;
		this.detached = detached;
		// thirdPersonReverse is ignored and detached is only stored: the camera stays at the eyes,
		// unlike Minecraft, which pulls it back when detached and turns it round for the reversed
		// view.
		m_90572_(entity.m_5675_(partialTick), entity.m_5686_(partialTick));
		m_90581_(entity.m_20318_(partialTick).m_82520_(0.0, entity.m_20192_(), 0.0));
	}

	protected void m_90581_(Vec3 position) {
		this.position = position;
	}

	protected void m_90572_(float yRot, float xRot) {
		this.yRot = yRot;
		this.xRot = xRot;
		this.rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
	}

	public Vec3 m_90583_() {
		return position;
	}

	public Vec3 getPosition() {
		return position;
	}

	public Quaternionf m_253121_() {
		return rotation;
	}

	public Quaternionf rotation() {
		return rotation;
	}

	public float m_90589_() {
		return xRot;
	}

	public float m_90590_() {
		return yRot;
	}

	public Entity m_90592_() {
		return entity;
	}

	public boolean m_90594_() {
		return detached;
	}

	public boolean m_90593_() {
		return entity != null;
	}

	public void setAnglesInternal(float yRot, float xRot) {
		this.yRot = yRot;
		this.xRot = xRot;
	}
}
