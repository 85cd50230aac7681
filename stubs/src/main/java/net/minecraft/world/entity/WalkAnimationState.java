// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

public class WalkAnimationState {
	private float speedOld;
	private float speed;
	private float position;

	public void m_267566_(float speed, float factor) {
		this.speedOld = this.speed;
		this.speed += (speed - this.speed) * factor;
		this.position += this.speed;
	}

	public float m_267711_(float partialTick) {
		return speedOld + (speed - speedOld) * partialTick;
	}

	public float m_267590_(float partialTick) {
		return position - speed * (1.0f - partialTick);
	}
}
