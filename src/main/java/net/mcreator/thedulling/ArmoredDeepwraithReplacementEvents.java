/*
 * Keeps armored_deepwraith entities out of server levels by swapping each for a deepwraith. An
 * armored one that tries to join is canceled and replaced; one that is already ticking is replaced
 * and then removed with m_146870_. Both paths match the entity type by registry key and share
 * replaceWithDeepwraith. That method copies position, rotation and motion, and the m_7770_ and
 * m_20151_ values when m_8077_ holds, then finalizes the new mob as a conversion. Client levels
 * are ignored.
 */
package net.mcreator.thedulling;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ArmoredDeepwraithReplacementEvents {
	private static final ResourceLocation ARMORED_DEEPWRAITH_ID = new ResourceLocation("thedulling", "armored_deepwraith");
	private static final ResourceLocation DEEPWRAITH_ID = new ResourceLocation("thedulling", "deepwraith");

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		Entity entity = event.getEntity();
		if (!(event.getLevel() instanceof ServerLevel serverLevel))
			return;
		if (!isArmoredDeepwraith(entity))
			return;
		// The replacement's own join event passes through, since its key is deepwraith, so
		// swapping does not recurse.
		event.setCanceled(true);
		replaceWithDeepwraith(serverLevel, entity);
	}

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		Entity entity = event.getEntity();
		if (!(entity.m_9236_() instanceof ServerLevel serverLevel))
			return;
		if (!isArmoredDeepwraith(entity))
			return;
		// Replace and remove any armored deepwraith that is still ticking
		replaceWithDeepwraith(serverLevel, entity);
		entity.m_146870_();
	}

	private static boolean isArmoredDeepwraith(Entity entity) {
		if (entity == null)
			return false;
		ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
		return ARMORED_DEEPWRAITH_ID.equals(id);
	}

	private static void replaceWithDeepwraith(ServerLevel serverLevel, Entity oldEntity) {
		EntityType<?> replacementType = ForgeRegistries.ENTITY_TYPES.getValue(DEEPWRAITH_ID);
		// If deepwraith is not registered, nothing is spawned, but the caller's cancel or removal
		// still takes effect.
		if (replacementType == null)
			return;

		Entity replacement = replacementType.m_20615_(serverLevel);
		if (replacement == null)
			return;

		replacement.m_7678_(oldEntity.m_20185_(), oldEntity.m_20186_(), oldEntity.m_20189_(), oldEntity.m_146908_(), oldEntity.m_146909_());
		replacement.m_20256_(oldEntity.m_20184_());
		if (oldEntity.m_8077_()) {
			replacement.m_6593_(oldEntity.m_7770_());
			replacement.m_20340_(oldEntity.m_20151_());
		}

		if (replacement instanceof Mob mob) {
			DifficultyInstance difficulty = serverLevel.m_6436_(oldEntity.m_20183_());
			// Finalizing with MobSpawnType.CONVERSION, no group data and a null last argument runs
			// the mob's normal spawn setup.
			mob.m_6518_(serverLevel, difficulty, MobSpawnType.CONVERSION, (SpawnGroupData) null, null);
		}

		// The new entity is added only after every copied value is set.
		serverLevel.m_7967_(replacement);
	}
}
