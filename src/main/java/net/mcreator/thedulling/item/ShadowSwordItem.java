/*
 * Makes a sword that, when a hit lands on the server while the attacker stands in low light,
 * schedules a delayed echo hit through ShadowEchoStrikeManager. For players, onLeftClickEntity
 * stores the swing's charge in pendingCharge before the swing resets it. m_7579_ then consumes
 * that entry, requires a full charge and no active cooldown, and starts a 20-tick cooldown; mobs
 * skip both checks. The echo carries half the attacker's attack attribute value, at least 1.
 */
package net.mcreator.thedulling.item;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.thedulling.event.ShadowEchoStrikeManager;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class ShadowSwordItem extends SwordItem {

	private static final int LOW_LIGHT_MAX = 6;
	private static final int ECHO_DELAY_TICKS = 20; // 1.0 seconds
    private static final int ECHO_COOLDOWN_TICKS = 20; // 1.0 seconds
    private static final double ECHO_RATIO = 0.5; // 50% of attack damage
	// Server-side attack charge read before the swing resets it, consumed by the following hit.
	private final Map<Player, Float> pendingCharge = new WeakHashMap<>();

	public ShadowSwordItem() {
		super(new Tier() {
			public int m_6609_() {
				return 2731;
			}

			public float m_6624_() {
				return 6f;
			}

			public float m_6631_() {
				return 5f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 32;
			}

			public Ingredient m_6282_() {
                return Ingredient.m_43927_(new ItemStack(ThedullingModItems.SHADOW_STEEL.get()));
            }
        }, 3, -2.4f, new Item.Properties());
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity victim, LivingEntity attacker) {
		boolean baseResult = super.m_7579_(stack, victim, attacker);

		Level level = attacker.m_9236_();
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)) {
			return baseResult;
		}

		// Low light check
		BlockPos attackerPos = attacker.m_20183_();
		int blockLight = level.m_46803_(attackerPos);
		// Light of 6 or less counts as low; a blockLight of 7, for example, ends the method here
		// with only the base hit applied.
		boolean isLowLight = blockLight <= LOW_LIGHT_MAX;
		if (!isLowLight) {
			return baseResult;
		}

		// Charged attack check (players only; mobs can always trigger)
		if (attacker instanceof Player player) {
			// The entry is removed only once the light check passes, so after a hit in bright
			// light it stays until the next left-click overwrites it; with no entry, the charge is
			// read now, after the swing may have reset it.
			Float pending = pendingCharge.remove(player);
			float charge = pending != null ? pending : player.m_36403_(0.5F);
			if (charge < 0.99F) {
				return baseResult;
			}

			// No echo while the sword is on cooldown
			if (player.m_36335_().m_41519_(this)) {
				return baseResult;
			}
		}

		// Compute echo damage based on attacker’s attack damage (then halve it)
		double baseDamage = attacker.m_21051_(Attributes.f_22281_) != null ? attacker.m_21051_(Attributes.f_22281_).m_22135_() : 1.0;
		// Worked example: an attribute value of 9.0 gives 4.5 echo damage, while 1.5 gives 0.75,
		// which the max raises to 1.0; a missing attribute also yields 1.0.
		float echoDamage = (float) Math.max(1.0, baseDamage * ECHO_RATIO);
		ShadowEchoStrikeManager.scheduleEcho(serverLevel, attacker, victim, echoDamage, ECHO_DELAY_TICKS);

		// Set player cooldown only after performing the “Echo Strike” trigger
		if (attacker instanceof Player player) {
            // The cooldown begins only after an echo is scheduled, so weak or bright-light hits
            // leave the sword free to echo on the next swing.
            player.m_36335_().m_41524_(this, ECHO_COOLDOWN_TICKS);
        }

		return baseResult;
    }

	@Override
	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
		if (!player.m_9236_().f_46443_) {
			pendingCharge.put(player, player.m_36403_(0.5F));
		}
		return super.onLeftClickEntity(stack, player, entity);
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.shadow_sword.description_0"));
	}
}
