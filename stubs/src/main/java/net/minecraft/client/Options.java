// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client;

public class Options {
	public boolean f_92062_;
	public final KeyMapping f_92096_ = new KeyMapping("key.attack", 0, "key.categories.gameplay");
	public final KeyMapping keyAttack = f_92096_;
	private CameraType cameraType = CameraType.FIRST_PERSON;

	public CameraType m_92176_() {
		return cameraType;
	}

	public CameraType getCameraType() {
		return cameraType;
	}

	public void m_92157_(CameraType type) {
		this.cameraType = type;
	}
}
