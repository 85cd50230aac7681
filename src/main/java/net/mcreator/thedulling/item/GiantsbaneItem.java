/*
 * An axe built on a fixed anonymous Tier that adds a second hit against targets whose current
 * health is more than three times the attacking player's m_21233_ value. The bonus runs only when
 * f_46443_ is false and only for player attackers. It runs after the superclass hit handling,
 * whose return value is passed through unchanged. Each bonus hit also plays a sound and emits 20
 * particles at the target.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class GiantsbaneItem extends AxeItem {
	public GiantsbaneItem() {
		// The Tier methods return literal constants, and m_6282_ returns an Ingredient made from a
		// single PLANGENT_SHARD stack.
		super(new Tier() {
			public int m_6609_() {
				return 3420;
			}

			public float m_6624_() {
				return 13f;
			}

			public float m_6631_() {
				return 8f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 2;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack((ItemLike) ThedullingModItems.PLANGENT_SHARD.get()));
			}
		}, 1, -2.7f, new Item.Properties().m_41486_());
	}

	@Override
	public boolean m_7579_(ItemStack itemstack, LivingEntity entity, LivingEntity sourceentity) {
		boolean retval = super.m_7579_(itemstack, entity, sourceentity);

		// The ritual items treat f_46443_ as the client-side flag, so this bonus runs on the
		// server only. Attackers that are not players never get it.
		if (!sourceentity.m_9236_().f_46443_ && sourceentity instanceof Player player) {
			// Threshold
			float playerMaxHp = player.m_21233_();
			// With m_21233_ at 20, the threshold is 60: a target at 61 health takes the bonus, and
			// one at exactly 60 does not.
			float threshold = playerMaxHp * 3f;

			// Current HP
			float targetCurrentHp = entity.m_21223_();

			// Targets with more than three times the player's max health take an extra hit equal to the player's attack damage
			if (targetCurrentHp > threshold) {
				AttributeInstance atkAttr = player.m_21051_(Attributes.f_22281_);
				// If the player has no instance of this attribute, the bonus is skipped entirely,
				// including the sound and the particles.
				if (atkAttr != null) {
					float extraDamage = (float) atkAttr.m_22135_();
					// This second hit is a normal player-attack source, so the target's
					// invulnerability frames from the first hit are cleared before it lands.
					entity.f_19802_ = 0;
					entity.m_6469_(player.m_269291_().m_269075_(player), extraDamage);
					Level w = sourceentity.m_9236_();
					if (w instanceof ServerLevel serverLevel) {
						double x = entity.m_20185_();
						// The effects are centered on the target's x and z and raised by half of
						// m_20206_ above its y.
						double y = entity.m_20186_() + entity.m_20206_() * 0.5;
						double z = entity.m_20189_();
						serverLevel.m_6263_(null, x, y, z, SoundEvents.f_11887_, SoundSource.PLAYERS, 1f, 1f);
						serverLevel.m_8767_(ParticleTypes.f_123809_, x, y, z, 20, 0.5, 0.5, 0.5, 0.2);
					}
				}
			}
		}

		// The bonus never changes the returned value, which is always whatever the superclass
		// produced.
		return retval;
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.giantsbane.description_0"));
	}
}
