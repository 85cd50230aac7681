// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
	public static final LootContextParamSet f_81410_ = new LootContextParamSet.Builder().m_81405_();
	public static final LootContextParamSet f_81411_ = new LootContextParamSet.Builder().m_81406_(LootContextParams.f_81460_).m_81408_(LootContextParams.f_81455_).m_81405_();
	public static final LootContextParamSet f_81414_ = new LootContextParamSet.Builder().m_81406_(LootContextParams.f_81460_).m_81406_(LootContextParams.f_81463_).m_81408_(LootContextParams.f_81455_).m_81405_();
	public static final LootContextParamSet f_81415_ = new LootContextParamSet.Builder().m_81406_(LootContextParams.f_81455_).m_81406_(LootContextParams.f_81460_).m_81406_(LootContextParams.f_81457_).m_81408_(LootContextParams.f_81458_).m_81408_(LootContextParams.f_81459_).m_81408_(LootContextParams.f_81456_).m_81405_();
	public static final LootContextParamSet f_81416_ = new LootContextParamSet.Builder().m_81406_(LootContextParams.f_81460_).m_81406_(LootContextParams.f_81455_).m_81405_();
	public static final LootContextParamSet f_81421_ = new LootContextParamSet.Builder().m_81406_(LootContextParams.f_81461_).m_81406_(LootContextParams.f_81460_).m_81406_(LootContextParams.f_81463_).m_81408_(LootContextParams.f_81455_).m_81408_(LootContextParams.f_81462_).m_81408_(LootContextParams.f_81464_).m_81405_();
}
