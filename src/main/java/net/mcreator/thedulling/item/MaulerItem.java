/*
 * A sword whose hits, on the server, add a second small blow. That blow equals the extra damage
 * the attacker's attribute value would deal if the target had 20% less armor. Both figures come
 * from the game's armor formula applied to the target's current armor and toughness values. Only a
 * gap above 0.01 is dealt, after the target's hurt cooldown is reset.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class MaulerItem extends SwordItem {

	/**
	 * The inline tier and the 3 and -2.2f arguments set the weapon's stats. The tier's ingredient
	 * matches only STARSTRICKEN_FLESH.
	 */
	public MaulerItem() {
		super(new Tier() {
			public int m_6609_() {
				return 2007;
			}

			public float m_6624_() {
				return 4;
			}

			public float m_6631_() {
				return 4;
			}

			public int m_6604_() {
				return 0;
			}

			public int m_6601_() {
				return 9;
			}

			@Override
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.STARSTRICKEN_FLESH.get()));
			}
		}, 3, -2.2f, new Item.Properties());
	}

	@Override
	public boolean m_7579_(ItemStack itemstack, LivingEntity entity, LivingEntity sourceEntity) {
		// The base result is kept and returned unchanged, whatever the bonus hit does.
		boolean retval = super.m_7579_(itemstack, entity, sourceEntity);

		if (!entity.m_9236_().f_46443_) {
			// The attacker's attribute value serves as the raw damage for both calculations. It
			// falls back to 1 when the attacker has no such attribute.
			double atk = sourceEntity.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_) != null
					? sourceEntity.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_).m_22135_()
					: 1;

			float raw = (float) atk;

			double armorNow = 0;
			double toughnessNow = 0;

			// A target without the attribute counts as 0 armor. Both results are then equal, so no
			// bonus hit follows.
			if (entity.m_21204_().m_22171_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_)
					&& entity.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_) != null)
				armorNow = entity.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_).m_22135_();

			if (entity.m_21204_().m_22171_(net.minecraft.world.entity.ai.attributes.Attributes.f_22285_)
					&& entity.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22285_) != null)
				toughnessNow = entity.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22285_).m_22135_();

			float finalFull = net.minecraft.world.damagesource.CombatRules.m_19272_(raw, (float) armorNow,
					(float) toughnessNow);

			// Simulates ignoring 20% of the armor, so 15 armor becomes 12.
			double armor20 = armorNow * 0.8;

			float finalReducedArmor = net.minecraft.world.damagesource.CombatRules.m_19272_(raw, (float) armor20,
					(float) toughnessNow);

			// The clamp keeps extra from going negative. For example, 4.0 at full armor and 5.6 at
			// reduced armor give 1.6 extra.
			float extra = Math.max(0f, finalReducedArmor - finalFull);

			if (extra > 0.01f) {
				// The main hit has just started the target's hurt cooldown, which would reject
				// this smaller second hit, so the cooldown is cleared first.
				entity.f_19802_ = 0;
				// A player attacker gets a player damage source and any other attacker gets a mob
				// source, so the bonus is credited to whoever struck.
				if (sourceEntity instanceof net.minecraft.world.entity.player.Player plr) {
					entity.m_6469_(plr.m_269291_().m_269075_(plr), extra);
				} else {
					entity.m_6469_(sourceEntity.m_269291_().m_269333_(sourceEntity), extra);
				}
			}
		}

		return retval;
	}

	@Override
	public void m_7373_(ItemStack stack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, world, list, flag);
		list.add(net.minecraft.network.chat.Component.m_237113_("Ignores 20% of enemy armor."));
	}
}
