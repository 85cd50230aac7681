/*
 * Shrinks the drawn model of a non-player mob while a GreatDevourerEntity is holding it. Before
 * each living render, it looks for a devourer within 32 blocks of the victim's box whose synced
 * held UUID matches the victim. If one is found, it scales the pose from the victim's health
 * relative to the synced start health. Each Pre that opens a pose bracket records the entity id,
 * and the matching Post closes the bracket only for recorded ids, so the pose stack stays
 * balanced.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.entity.GreatDevourerEntity;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Local-only render shrink for Great Devourer devoured mobs.
 * Scales from full size at the devour's starting health down to
 * MIN_DEVOUR_SCALE as the mob's health approaches zero.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class GreatDevourerDevourRenderHandler {
	private static final float MIN_DEVOUR_SCALE = 0.08F;
	/**
	 * Ids whose Pre opened an extra pose level. Post closes that level only for these, since a pop
	 * without a matching push would unbalance the stack.
	 */
	private static final Set<Integer> PUSHED_RENDER_ENTITIES = new HashSet<>();

	private GreatDevourerDevourRenderHandler() {
	}

	@SubscribeEvent
	public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
		LivingEntity victim = event.getEntity();
		if (victim == null) {
			return;
		}
		if (victim instanceof Player) {
			return;
		}
		GreatDevourerEntity devourer = findDevourerHolding(victim);
		if (devourer == null) {
			return;
		}
		float startHealth = devourer.getSyncedDevourStartHealth();
		// A start health of zero or less is skipped, which also avoids dividing by zero below.
		if (startHealth <= 0.0F) {
			return;
		}
		float healthFrac = Mth.m_14036_(victim.m_21223_() / startHealth, 0.0F, 1.0F);
		float scale = Mth.m_14179_(healthFrac, MIN_DEVOUR_SCALE, 1.0F);
		PoseStack pose = event.getPoseStack();
		pose.m_85836_();
		// Raising the model by half the height it loses keeps its centre where it was: height 2 at
		// scale 0.5 gives an offset of 0.5, and the centre stays at 0.5 + 0.5 × 1 = 1.
		double yOffset = victim.m_20206_() * 0.5D * (1.0F - scale);
		pose.m_85837_(0.0D, yOffset, 0.0D);
		pose.m_85841_(scale, scale, scale);
		PUSHED_RENDER_ENTITIES.add(victim.m_19879_());
	}

	@SubscribeEvent
	public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
		// The removal result tells whether this entity's Pre opened a bracket, and removing the id
		// keeps the set from growing.
		if (PUSHED_RENDER_ENTITIES.remove(event.getEntity().m_19879_())) {
			event.getPoseStack().m_85849_();
		}
	}

	private static GreatDevourerEntity findDevourerHolding(LivingEntity victim) {
		UUID victimUuid = victim.m_20148_();
		// Returns the first match in the list order of m_45976_. If none of the devourers within
		// 32 blocks holds this UUID, the result is null and no scaling happens.
		for (GreatDevourerEntity devourer : victim.m_9236_().m_45976_(GreatDevourerEntity.class, victim.m_20191_().m_82400_(32.0D))) {
			Optional<UUID> held = devourer.getSyncedDevouredTargetUuid();
			if (held.isPresent() && held.get().equals(victimUuid)) {
				return devourer;
			}
		}
		return null;
	}
}
