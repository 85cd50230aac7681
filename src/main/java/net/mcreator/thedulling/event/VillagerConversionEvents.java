/*
 * Replaces a villager with a VillageEaterEntity when it is hurt on the server by an entity whose
 * type is in the minecraft:dull entity-type tag. The new mob copies the villager's position,
 * rotation and head and body facing. It is initialised as a CONVERSION spawn using the difficulty
 * at the villager's block, then added to the level, and the villager is removed.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.entity.VillageEaterEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VillagerConversionEvents {
	private VillagerConversionEvents() {
	}

	private static final TagKey<EntityType<?>> DULL_TAG =
			TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		if (!(event.getEntity() instanceof Villager villager)) {
			return;
		}
		if (!(villager.m_9236_() instanceof ServerLevel level)) {
			return;
		}
		// A villager that is already removed or no longer alive is ignored, so hits landing after
		// the swap spawn no further eaters.
		if (villager.m_213877_() || !villager.m_6084_()) {
			return;
		}
		Entity attacker = event.getSource().m_7639_();
		// Damage with no attacker entity leaves the villager alone.
		if (attacker == null)
			return;
		if (!attacker.m_6095_().m_204039_(DULL_TAG))
			return;
		VillageEaterEntity eater = ThedullingModEntities.VILLAGE_EATER.get().m_20615_(level);
		// If entity creation yields null, the villager is kept and nothing is spawned.
		if (eater == null)
			return;
		eater.m_7678_(villager.m_20185_(), villager.m_20186_(), villager.m_20189_(), villager.m_146908_(), villager.m_146909_());
		eater.m_5616_(villager.m_6080_());
		eater.f_20883_ = villager.f_20883_;
		eater.m_6518_(level, level.m_6436_(villager.m_20183_()), MobSpawnType.CONVERSION, null, null);
		level.m_7967_(eater);
		villager.m_146870_();
	}
}
