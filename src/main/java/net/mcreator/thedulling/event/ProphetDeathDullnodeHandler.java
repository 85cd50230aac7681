/*
 * Places a Dullnode block where a living entity with more than 4 max health dies on the server,
 * but only while a Prophet is in the surrounding box. The death spot must also have no collision
 * shape. Entities in the minecraft:dull type tag are skipped.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.entity.ProphetEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ProphetDeathDullnodeHandler {
	/**
	 * Entity type tag under the minecraft namespace with the path dull.
	 */
	private static final TagKey<EntityType<?>> DULL_TYPES = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		LivingEntity dead = event.getEntity();
		if (dead == null)
			return;
		if (!(dead.m_9236_() instanceof ServerLevel sl))
			return;
		// Don't place Dullnode for minecraft:dull entities
		if (dead.m_6095_().m_204039_(DULL_TYPES))
			return;
		// Threshold: entities with more than 4 max health
		if (dead.m_21233_() <= 4.0f)
			return;
		BlockPos pos = dead.m_20183_();
		// Check for Prophet within 16 blocks
		AABB box = new AABB(pos).m_82400_(16);
		if (sl.m_45976_(ProphetEntity.class, box).isEmpty())
			return;
		BlockState existing = sl.m_8055_(pos);
		// Only place where the existing block has no collision shape
		if (!existing.m_60812_(sl, pos).m_83281_())
			return;
		// Places the block's default state. Flag 3 updates neighbours and sends the change to
		// clients.
		sl.m_7731_(pos, ((Block) ThedullingModBlocks.DULLNODE.get()).m_49966_(), 3);
	}
}
