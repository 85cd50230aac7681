/*
 * On a server level, places a DIVINE_CRYSTAL_CORE block where a living entity dies. This happens
 * only when the victim is not tagged minecraft:dull, has max health above 4, and dies within 32
 * blocks of a live DemigodEntity. The block at the death position must hold no fluid and be air or
 * have an empty collision shape.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.DemigodEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DemigodDivineCrystalPassive {

    /**
     * Entity type tag named dull in the minecraft namespace.
     */
    private static final TagKey<EntityType<?>> DULL_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

    /**
     * Used both to inflate the search box and for the exact squared-distance check.
     */
    private static final double RADIUS = 32.0;
    private static final double RADIUS_SQ = RADIUS * RADIUS;

    private DemigodDivineCrystalPassive() {}

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim == null) return;

        Level level = victim.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Dull-tagged mobs cannot spawn this
        if (victim.m_6095_().m_204039_(DULL_TAG)) return;

        // Won't spawn from creatures with a max health of 2 hearts or less
        if (victim.m_21233_() <= 4.0F) return;

        // Must die near a Demigod
        AABB box = victim.m_20191_().m_82400_(RADIUS);
        // The box search is a prefilter. The predicate keeps only live demigods within 32 blocks
        // (squared distance at most 1024).
        boolean nearDemigod = !serverLevel.m_6443_(DemigodEntity.class, box,
                demigod -> demigod.m_6084_() && demigod.m_20280_(victim) <= RADIUS_SQ).isEmpty();
        if (!nearDemigod) return;

        BlockPos pos = victim.m_20183_();
        BlockState at = serverLevel.m_8055_(pos);

        // Only replace air or non-colliding blocks
        if (!at.m_60819_().m_76178_()) return;
        // Air passes directly. Other states pass only when their collision shape at this position
        // is empty.
        if (!(at.m_60795_() || at.m_60812_(serverLevel, pos).m_83281_())) return;

        // Returns without placing when a core already occupies the position.
        if (at.m_60713_((Block) ThedullingModBlocks.DIVINE_CRYSTAL_CORE.get())) return;
        serverLevel.m_7731_(pos, ((Block) ThedullingModBlocks.DIVINE_CRYSTAL_CORE.get()).m_49966_(), 3);
    }
}
