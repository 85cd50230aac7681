/*
 * Keeps at most one tickable TORNADO sound per vortex entity, keyed in the static ACTIVE map by
 * m_19879_(). ensurePlaying builds and registers an instance only when a client level exists and
 * the id is not yet mapped, then hands it to the sound manager. Each tick, m_7788_ moves the sound
 * to the entity's x/z and 40% up its current height, and derives f_119573_ from the visual scale.
 * It drops the map entry and calls m_119609_ once the entity is gone or that value reaches near
 * zero, which lets a later ensurePlaying start a fresh sound for the id.
 */
package net.mcreator.thedulling.client.sound;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.thedulling.entity.EnergyVortexEntity;
import net.mcreator.thedulling.init.ThedullingModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

public class EnergyVortexLoopSound extends AbstractTickableSoundInstance {
	// One looping sound per vortex entity id
	private static final Map<Integer, EnergyVortexLoopSound> ACTIVE = new HashMap<>();

	private final EnergyVortexEntity entity;

	public EnergyVortexLoopSound(EnergyVortexEntity entity) {
		super(ThedullingModSounds.TORNADO.get(), SoundSource.HOSTILE, SoundInstance.m_235150_());
		this.entity = entity;
		this.f_119578_ = true;
		this.f_119579_ = 0;
		this.f_119573_ = 0.0F;
		this.f_119574_ = 1.0F;
		this.f_119575_ = entity.m_20185_();
		// The start height uses getMaxHeight; from the first tick on, m_7788_ switches to
		// getCurrentHeight.
		this.f_119576_ = entity.m_20186_() + entity.getMaxHeight() * 0.4F;
		this.f_119577_ = entity.m_20189_();
	}

	@Override
	public boolean m_7767_() {
		return true;
	}

	public static void ensurePlaying(EnergyVortexEntity entity) {
		if (Minecraft.m_91087_().f_91073_ == null)
			return;
		// An id already in ACTIVE returns early, so repeated calls for one entity never stack
		// sounds.
		if (ACTIVE.containsKey(entity.m_19879_()))
			return;
		EnergyVortexLoopSound sound = new EnergyVortexLoopSound(entity);
		ACTIVE.put(entity.m_19879_(), sound);
		Minecraft.m_91087_().m_91106_().m_120367_(sound);
	}

	@Override
	public void m_7788_() {
		if (entity == null || !entity.m_6084_() || entity.m_213877_()) {
			ACTIVE.remove(entity.m_19879_());
			this.m_119609_();
			return;
		}
		this.f_119575_ = entity.m_20185_();
		this.f_119576_ = entity.m_20186_() + entity.getCurrentHeight(0.0f) * 0.4F;
		this.f_119577_ = entity.m_20189_();
		float lifeScale = entity.getVisualScale(0.0f);
		// Clamping to 0..1 caps f_119573_ at 2.0; a visual scale of 0.25 gives 0.5, and a scale of
		// 0 gives 0, which the check below turns into a stop.
		this.f_119573_ = 2.0F * Mth.m_14036_(lifeScale, 0.0F, 1.0F);
		this.f_119574_ = 1.0f;
		if (f_119573_ <= 0.001f) {
			ACTIVE.remove(entity.m_19879_());
			this.m_119609_();
		}
	}
}
