// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
	private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
	private final MobEffectCategory category;
	private final int color;
	private String descriptionId;

	protected MobEffect(MobEffectCategory category, int color) {
		this.category = category;
		this.color = color;
	}

	public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
		attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), this::m_19481_, amount, operation));
		return this;
	}

	/**
	 * Instant health and instant damage ignore undead targets here, while Minecraft swaps healing
	 * and harm for them; saturation also feeds a player on the client, where vanilla only does so
	 * on the server.
	 */
	public void m_6742_(LivingEntity entity, int amplifier) {
		if (this == MobEffects.f_19605_) {
			if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0f);
		} else if (this == MobEffects.f_19614_) {
			if (entity.m_21223_() > 1.0f) entity.m_6469_(entity.m_269291_().m_269264_(), 1.0f);
		} else if (this == MobEffects.f_19615_) {
			entity.m_6469_(entity.m_269291_().m_269251_(), 1.0f);
		} else if (this == MobEffects.f_19612_ && entity instanceof Player p) {
			p.m_36399_(0.005f * (amplifier + 1));
		} else if (this == MobEffects.f_19618_ && entity instanceof Player p) {
			p.m_36324_().m_38707_(amplifier + 1, 1.0f);
		} else if (this == MobEffects.f_19601_ || this == MobEffects.f_19602_) {
			m_19461_(null, null, entity, amplifier, 1.0);
		}
	}

	/**
	 * The health factor is ignored in this stub, so a cloud passing 0.5 still heals the full 4 <<
	 * amplifier; Minecraft scales the amount by that factor and rounds it.
	 */
	public void m_19461_(Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
		if (this == MobEffects.f_19601_) {
			entity.m_5634_((float) Math.max(4 << amplifier, 0));
		} else if (this == MobEffects.f_19602_) {
			if (source == null) entity.m_6469_(entity.m_269291_().m_269264_(), (float) (6 << amplifier));
			else entity.m_6469_(entity.m_269291_().m_269104_(source, indirectSource), (float) (6 << amplifier));
		} else {
			m_6742_(entity, amplifier);
		}
	}

	public boolean m_6584_(int duration, int amplifier) {
		if (m_8093_()) return duration >= 1;
		if (this == MobEffects.f_19605_) {
			int k = 50 >> amplifier;
			return k <= 0 || duration % k == 0;
		} else if (this == MobEffects.f_19614_) {
			int k = 25 >> amplifier;
			return k <= 0 || duration % k == 0;
		} else if (this == MobEffects.f_19615_) {
			int k = 40 >> amplifier;
			return k <= 0 || duration % k == 0;
		}
		return this == MobEffects.f_19612_ || this == MobEffects.f_19618_;
	}

	/**
	 * Vanilla also counts saturation as instantaneous; here only instant health and instant damage
	 * are.
	 */
	public boolean m_8093_() {
		return this == MobEffects.f_19601_ || this == MobEffects.f_19602_;
	}

	public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
		for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
			AttributeInstance inst = map.m_22146_(e.getKey());
			if (inst != null) {
				AttributeModifier m = e.getValue();
				inst.m_22120_(m.m_22209_());
				inst.m_22125_(new AttributeModifier(m.m_22209_(), m_19481_() + " " + amplifier, m_7048_(amplifier, m), m.m_22217_()));
			}
		}
	}

	public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
		for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
			AttributeInstance inst = map.m_22146_(e.getKey());
			if (inst != null) inst.m_22120_(e.getValue().m_22209_());
		}
	}

	public double m_7048_(int amplifier, AttributeModifier modifier) {
		return modifier.m_22218_() * (amplifier + 1);
	}

	public MobEffectCategory m_19483_() {
		return category;
	}

	public MobEffectCategory getCategory() {
		return m_19483_();
	}

	public boolean m_19486_() {
		return category == MobEffectCategory.BENEFICIAL;
	}

	public int m_19484_() {
		return color;
	}

	public int getColor() {
		return m_19484_();
	}

	protected String m_19478_() {
		if (descriptionId == null) {
			ResourceLocation rl = MobEffects.keyOf(this);
			descriptionId = rl == null ? "effect.unregistered" : "effect." + rl.m_135827_() + "." + rl.m_135815_();
		}
		return descriptionId;
	}

	public String m_19481_() {
		return m_19478_();
	}

	public String getDescriptionId() {
		return m_19481_();
	}

	public Component m_19482_() {
		return Component.m_237115_(m_19481_());
	}

	public Component getDisplayName() {
		return m_19482_();
	}

	public List<ItemStack> getCurativeItems() {
		List<ItemStack> list = new ArrayList<>();
		list.add(new ItemStack(Items.f_42455_));
		return list;
	}

	@Override
	public String toString() {
		ResourceLocation rl = MobEffects.keyOf(this);
		return rl == null ? "MobEffect[unregistered]" : rl.toString();
	}
}
