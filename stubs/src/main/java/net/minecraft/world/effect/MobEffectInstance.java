// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.effect;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
	public static final int INFINITE_DURATION = -1;
	private final MobEffect effect;
	private int duration;
	private int amplifier;
	private boolean ambient;
	private boolean visible;
	private boolean showIcon;
	private List<ItemStack> curativeItems;

	public MobEffectInstance(MobEffect effect) {
		this(effect, 0, 0);
	}

	public MobEffectInstance(MobEffect effect, int duration) {
		this(effect, duration, 0);
	}

	public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
		this(effect, duration, amplifier, false, true);
	}

	public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
		this(effect, duration, amplifier, ambient, visible, visible);
	}

	public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.visible = visible;
		this.showIcon = showIcon;
	}

	public MobEffectInstance(MobEffectInstance other) {
		this.effect = other.effect;
		this.duration = other.duration;
		this.amplifier = other.amplifier;
		this.ambient = other.ambient;
		this.visible = other.visible;
		this.showIcon = other.showIcon;
	}

	public MobEffect m_19544_() {
		return effect;
	}

	public MobEffect getEffect() {
		return m_19544_();
	}

	public int m_19557_() {
		return duration;
	}

	public int getDuration() {
		return m_19557_();
	}

	public int m_19564_() {
		return amplifier;
	}

	public int getAmplifier() {
		return m_19564_();
	}

	public boolean m_19571_() {
		return ambient;
	}

	public boolean isAmbient() {
		return m_19571_();
	}

	public boolean m_19572_() {
		return visible;
	}

	public boolean isVisible() {
		return m_19572_();
	}

	public boolean m_19575_() {
		return showIcon;
	}

	public boolean showIcon() {
		return m_19575_();
	}

	public boolean m_267633_() {
		return duration == INFINITE_DURATION;
	}

	public String m_19576_() {
		return effect.m_19481_();
	}

	/** Takes over the stronger or longer of the two (true when something changed). */
	public boolean m_19558_(MobEffectInstance other) {
		// No hidden effect is kept, so a weaker but longer effect is dropped, whereas Minecraft
		// stores it and restores it when the stronger one ends; vanilla also takes over ambient
		// only when turning it off or when something else changed.
		boolean changed = false;
		if (other.amplifier > amplifier) {
			amplifier = other.amplifier;
			duration = other.duration;
			changed = true;
		} else if (other.amplifier == amplifier && (other.m_267633_() || !m_267633_() && other.duration > duration)) {
			duration = other.duration;
			changed = true;
		}
		if (other.ambient != ambient) {
			ambient = other.ambient;
			changed = true;
		}
		if (other.visible != visible) {
			visible = other.visible;
			changed = true;
		}
		if (other.showIcon != showIcon) {
			showIcon = other.showIcon;
			changed = true;
		}
		return changed;
	}

	public boolean update(MobEffectInstance other) {
		return m_19558_(other);
	}

	/** One tick: applies the effect when due and counts down; false once expired. */
	public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
		if (m_267633_() || duration > 0) {
			// An infinite effect passes 0 as its duration, so regeneration fires every tick here,
			// while Minecraft passes the entity's tick count; onUpdate is never run.
			if (effect.m_6584_(m_267633_() ? 0 : duration, amplifier)) effect.m_6742_(entity, amplifier);
			if (!m_267633_()) --duration;
		}
		return m_267633_() || duration > 0;
	}

	public boolean tick(LivingEntity entity, Runnable onUpdate) {
		return m_19552_(entity, onUpdate);
	}

	public CompoundTag m_19555_(CompoundTag tag) {
		ResourceLocation rl = MobEffects.keyOf(effect);
		// Only forge:id is written and read, without the numeric Id vanilla also writes, so a tag
		// holding just Id loads as null here.
		tag.m_128359_("forge:id", rl == null ? "" : rl.toString());
		tag.m_128344_("Amplifier", (byte) amplifier);
		tag.m_128405_("Duration", duration);
		tag.m_128379_("Ambient", ambient);
		tag.m_128379_("ShowParticles", visible);
		tag.m_128379_("ShowIcon", showIcon);
		return tag;
	}

	public CompoundTag save(CompoundTag tag) {
		return m_19555_(tag);
	}

	public static MobEffectInstance m_19560_(CompoundTag tag) {
		String id = tag.m_128461_("forge:id");
		if (id.isEmpty()) return null;
		MobEffect effect = MobEffects.byName(new ResourceLocation(id));
		if (effect == null) return null;
		boolean visible = !tag.m_128441_("ShowParticles") || tag.m_128471_("ShowParticles");
		boolean icon = tag.m_128441_("ShowIcon") ? tag.m_128471_("ShowIcon") : visible;
		return new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128445_("Amplifier"), tag.m_128471_("Ambient"), visible, icon);
	}

	public static MobEffectInstance load(CompoundTag tag) {
		return m_19560_(tag);
	}

	public List<ItemStack> getCurativeItems() {
		if (curativeItems == null) curativeItems = effect.getCurativeItems();
		return curativeItems;
	}

	@Override
	public int compareTo(MobEffectInstance other) {
		return Integer.compare(duration, other.duration);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MobEffectInstance m && m.effect == effect && m.duration == duration && m.amplifier == amplifier && m.ambient == ambient;
	}

	@Override
	public int hashCode() {
		return effect.hashCode() * 31 + duration * 7 + amplifier;
	}

	@Override
	public String toString() {
		return m_19576_() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
	}
}
