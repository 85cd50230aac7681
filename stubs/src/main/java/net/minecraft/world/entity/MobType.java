// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

public class MobType {
	public static final MobType f_21640_ = new MobType("undefined");
	public static final MobType f_21641_ = new MobType("undead");
	public static final MobType f_21642_ = new MobType("arthropod");
	public static final MobType f_21643_ = new MobType("illager");
	public static final MobType f_21644_ = new MobType("water");
	public static final MobType UNDEFINED = f_21640_;
	public static final MobType UNDEAD = f_21641_;
	public static final MobType ARTHROPOD = f_21642_;
	public static final MobType ILLAGER = f_21643_;
	public static final MobType WATER = f_21644_;

	private final String name;

	private MobType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
