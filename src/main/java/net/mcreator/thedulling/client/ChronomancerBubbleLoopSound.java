/*
 * A looping hostile-category sound that follows a chronomancer while it is present, alive and
 * showing its time bubble visual. The constructor marks it as looping and places it at the
 * entity's centre. Each tick it either stops itself once any of those conditions fails, or
 * reassigns its fixed 3.0 and 1.0 settings and moves to the entity's current centre.
 * shouldStillExist repeats the same test so a manager can drop finished loops. isFor lets a
 * manager tell which entity a loop belongs to.
 */
package net.mcreator.thedulling.client;

import net.mcreator.thedulling.entity.ChronomancerEntity;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ChronomancerBubbleLoopSound extends AbstractTickableSoundInstance {
	private final ChronomancerEntity chronomancer;

	public ChronomancerBubbleLoopSound(ChronomancerEntity chronomancer, SoundEvent sound) {
		super(sound, SoundSource.HOSTILE, SoundInstance.m_235150_());
		this.chronomancer = chronomancer;
		this.f_119578_ = true;
		this.f_119579_ = 0;
		this.f_119573_ = 3.0F;
		this.f_119574_ = 1.0F;
		this.f_119580_ = Attenuation.LINEAR;
		this.f_119582_ = false;
		this.updatePosition();
	}

	@Override
	public void m_7788_() {
		// The null check comes first, so the entity calls after it never run on a missing
		// chronomancer.
		if (this.chronomancer == null || this.chronomancer.m_213877_() || !this.chronomancer.m_6084_()
				|| !this.chronomancer.hasTimeBubbleVisual()) {
			this.m_119609_();
			return;
		}
		// Keep the loop at full volume and follow the chronomancer's center.
		this.f_119573_ = 3.0F;
		this.f_119574_ = 1.0F;
		this.updatePosition();
	}

	/**
	 * Compares by reference, not by entity id.
	 */
	public boolean isFor(ChronomancerEntity entity) {
		return this.chronomancer == entity;
	}

	/**
	 * Uses the same conditions as the per-tick stop test.
	 */
	public boolean shouldStillExist() {
		return this.chronomancer != null && !this.chronomancer.m_213877_() && this.chronomancer.m_6084_() && this.chronomancer.hasTimeBubbleVisual();
	}

	public void requestStop() {
		this.m_119609_();
	}

	/**
	 * y is raised by half the entity's height so the sound comes from the middle of the body.
	 */
	private void updatePosition() {
		this.f_119575_ = this.chronomancer.m_20185_();
		this.f_119576_ = this.chronomancer.m_20186_() + this.chronomancer.m_20206_() * 0.5D;
		this.f_119577_ = this.chronomancer.m_20189_();
	}
}
