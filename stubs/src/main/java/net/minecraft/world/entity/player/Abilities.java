// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
	public boolean f_35934_;
	public boolean f_35935_;
	public boolean f_35936_;
	public boolean f_35937_;
	public boolean f_35938_ = true;
	public boolean instabuild;
	private float flyingSpeed = 0.05f;
	private float walkingSpeed = 0.1f;
	public void m_35945_(CompoundTag tag) {
		CompoundTag t = new CompoundTag();
		t.m_128379_("invulnerable", f_35934_);
		t.m_128379_("flying", f_35935_);
		t.m_128379_("mayfly", f_35936_);
		t.m_128379_("instabuild", f_35937_);
		t.m_128379_("mayBuild", f_35938_);
		t.m_128350_("flySpeed", flyingSpeed);
		t.m_128350_("walkSpeed", walkingSpeed);
		tag.m_128365_("abilities", t);
	}

	public void m_35950_(CompoundTag tag) {
		if (tag.m_128425_("abilities", 10)) {
			CompoundTag t = tag.m_128469_("abilities");
			f_35934_ = t.m_128471_("invulnerable");
			f_35935_ = t.m_128471_("flying");
			f_35936_ = t.m_128471_("mayfly");
			f_35937_ = instabuild = t.m_128471_("instabuild");
			if (t.m_128425_("flySpeed", 99)) {
				flyingSpeed = t.m_128457_("flySpeed");
				walkingSpeed = t.m_128457_("walkSpeed");
			}
			if (t.m_128425_("mayBuild", 1)) f_35938_ = t.m_128471_("mayBuild");
		}
	}
}
