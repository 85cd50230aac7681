// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class GeoBone implements CoreGeoBone {
	private final GeoBone parent;
	private final String name;
	private final List<GeoBone> children = new ArrayList<>();
	private boolean hidden;
	private float scaleX = 1;
	private float scaleY = 1;
	private float scaleZ = 1;
	private float positionX;
	private float positionY;
	private float positionZ;
	private float rotX;
	private float rotY;
	private float rotZ;

	/**
	 * The mirror, inflate, dontRender and reset arguments are dropped, and the bone adds itself to
	 * its parent's children; GeckoLib keeps those flags and leaves linking children to the model
	 * builder.
	 */
	public GeoBone(GeoBone parent, String name, Boolean mirror, Double inflate, Boolean dontRender, Boolean reset) {
		this.parent = parent;
		this.name = name;
		if (parent != null)
			parent.children.add(this);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public GeoBone getParent() {
		return parent;
	}

	@Override
	public float getRotX() {
		return rotX;
	}

	@Override
	public float getRotY() {
		return rotY;
	}

	@Override
	public float getRotZ() {
		return rotZ;
	}

	@Override
	public float getPosX() {
		return positionX;
	}

	@Override
	public float getPosY() {
		return positionY;
	}

	@Override
	public float getPosZ() {
		return positionZ;
	}

	@Override
	public float getScaleX() {
		return scaleX;
	}

	@Override
	public float getScaleY() {
		return scaleY;
	}

	@Override
	public float getScaleZ() {
		return scaleZ;
	}

	@Override
	public void setRotX(float rotX) {
		this.rotX = rotX;
	}

	@Override
	public void setRotY(float rotY) {
		this.rotY = rotY;
	}

	@Override
	public void setRotZ(float rotZ) {
		this.rotZ = rotZ;
	}

	@Override
	public void setPosX(float posX) {
		this.positionX = posX;
	}

	@Override
	public void setPosY(float posY) {
		this.positionY = posY;
	}

	@Override
	public void setPosZ(float posZ) {
		this.positionZ = posZ;
	}

	@Override
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	@Override
	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	@Override
	public void setScaleZ(float scaleZ) {
		this.scaleZ = scaleZ;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * Only this bone's flag changes; GeckoLib also sets the same flag on the child bones.
	 */
	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public List<GeoBone> getChildBones() {
		return children;
	}
}
