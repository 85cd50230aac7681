// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.core.animatable.model;

import java.util.List;

public interface CoreGeoBone {
	String getName();

	CoreGeoBone getParent();

	float getRotX();

	float getRotY();

	float getRotZ();

	float getPosX();

	float getPosY();

	float getPosZ();

	float getScaleX();

	float getScaleY();

	float getScaleZ();

	void setRotX(float rotX);

	void setRotY(float rotY);

	void setRotZ(float rotZ);

	void setPosX(float posX);

	void setPosY(float posY);

	void setPosZ(float posZ);

	void setScaleX(float scaleX);

	void setScaleY(float scaleY);

	void setScaleZ(float scaleZ);

	boolean isHidden();

	void setHidden(boolean hidden);

	List<? extends CoreGeoBone> getChildBones();
}
