package net.mcreator.thedulling;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Attribute side of enragement for fodder melee mobs: while enraged they hit half again as hard. Called every
 * tick by such a mob; adds the modifier when enragement begins and removes it when it ends.
 */
public final class EnragementAttributeHelper {
	/**
	 * Presence check and removal find the modifier by this fixed id. Modifiers are saved with the
	 * mob, so changing it would strand boosts already applied.
	 */
	private static final UUID FODDER_MELEE_BOOST_ID = UUID.fromString("6f1c2b7e-3d9a-4c55-9a0e-2b8f5d4e7a11");
	/**
	 * MULTIPLY_TOTAL with 0.5 multiplies final attack damage by 1.5, so 6 becomes 9.
	 */
	private static final double FODDER_MELEE_BOOST = 0.5D;

	private EnragementAttributeHelper() {
	}

	public static void applyFodderMeleeBoost(LivingEntity entity) {
		// Server side only.
		if (entity == null || entity.m_9236_().f_46443_)
			return;
		AttributeInstance attack = entity.m_21051_(Attributes.f_22281_);
		if (attack == null)
			return;
		boolean enraged = EnragementManager.isEnraged(entity);
		// Added only when enragement begins and removed only when it ends, so it is never stacked.
		boolean applied = attack.m_22111_(FODDER_MELEE_BOOST_ID) != null;
		if (enraged && !applied)
			attack.m_22118_(new AttributeModifier(FODDER_MELEE_BOOST_ID, "Enraged fodder melee boost", FODDER_MELEE_BOOST, AttributeModifier.Operation.MULTIPLY_TOTAL));
		else if (!enraged && applied)
			attack.m_22120_(FODDER_MELEE_BOOST_ID);
	}
}
