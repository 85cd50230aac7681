/*
 * Gives living entities that JotunheimWalkerHooks reports as having Jotunheim Walker a frost
 * walker effect at a fixed level of 2. This runs on the server each tick while the entity is alive
 * and on the ground, and the handler also cancels one damage type for them. After the frost walker
 * call, refreshNearbyFrostedIce sets the age of frosted ice in a radius of 4, one block below the
 * entity, back to 0 and reschedules its tick. The ice near the entity therefore keeps being
 * renewed while it stays there.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.enchantment.JotunheimWalkerHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.FrostWalkerEnchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FrostedIceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class JotunheimWalkerEvents {
	private static final int EFFECTIVE_FROST_WALKER_LEVEL = 2;
	private static final int EFFECTIVE_RADIUS = 4;

	private JotunheimWalkerEvents() {
	}

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity living = event.getEntity();
		if (!(living.m_9236_() instanceof ServerLevel level) || !living.m_6084_() || !living.m_20096_() || !JotunheimWalkerHooks.hasJotunheimWalker(living))
			return;
		FrostWalkerEnchantment.m_45018_(living, level, living.m_20183_(), EFFECTIVE_FROST_WALKER_LEVEL);
		refreshNearbyFrostedIce(living, level);
	}

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		// Only the single damage type checked here is cancelled; every other source passes through
		// unchanged.
		if (!event.getSource().m_276093_(DamageTypes.f_268434_))
			return;
		if (!JotunheimWalkerHooks.hasJotunheimWalker(event.getEntity()))
			return;
		event.setCanceled(true);
	}

	private static void refreshNearbyFrostedIce(LivingEntity living, ServerLevel level) {
		BlockPos center = living.m_20183_();
		// The loop covers a 9 by 9 square one block below the centre. The distance check trims its
		// corners to a circle of radius 4 around the entity's exact position.
		for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-EFFECTIVE_RADIUS, -1, -EFFECTIVE_RADIUS), center.m_7918_(EFFECTIVE_RADIUS, -1, EFFECTIVE_RADIUS))) {
			if (!pos.m_203195_(living.m_20182_(), EFFECTIVE_RADIUS))
				continue;
			BlockState state = level.m_8055_(pos);
			if (!state.m_60713_(Blocks.f_50449_))
				continue;
			// A nonzero age property is set back to 0 with update flag 2, and the state is then
			// read again.
			if (state.m_61138_(FrostedIceBlock.f_53561_) && state.m_61143_(FrostedIceBlock.f_53561_) != 0) {
				level.m_7731_(pos, state.m_61124_(FrostedIceBlock.f_53561_, 0), 2);
				state = level.m_8055_(pos);
			}
			// Schedules a block tick 60 to 100 ticks ahead, that is 60 plus a random 0 to 40.
			level.m_186460_(pos, Blocks.f_50449_, 60 + level.f_46441_.m_188503_(41));
		}
	}
}
