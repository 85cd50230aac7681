/*
 * Defines a block that spawns a SpikeTrapEntity on the server when a living entity of a type
 * tagged thedulling:spikeable stands on its top face. No trap is spawned while one already exists
 * in a column around the block. The new trap is centered on the block, has the triggering entity
 * as its preferred target, and the block also adds a fixed tooltip line.
 */
package net.mcreator.thedulling.block;

import java.util.List;

import net.mcreator.thedulling.entity.SpikeTrapEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class SpikeTrapBlock extends Block {
    /**
     * Entity-type tag thedulling:spikeable. Only types in it can set off the trap.
     */
    private static final TagKey<EntityType<?>> STONY_TAG = TagKey.m_203882_(
            Registries.f_256939_, new ResourceLocation("thedulling", "spikeable")
    );
    public SpikeTrapBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_56728_)
                .m_60978_(2f)
                .m_60999_());
    }
    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 15;
    }
    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (!level.f_46443_ && entity instanceof LivingEntity living) {
            // Both tests must pass. An entity of the right type that only touches the block's
            // side, with its feet below the top, does not trigger it.
            if (living.m_6095_().m_204039_(STONY_TAG) && isActuallyOnTopFace(pos, living)) {
                // A one-block-wide column from 4 below the block's base to 3 above it. For block y
                // 64 it spans y 60 to 67, and any trap found there prevents a second one.
                AABB checkBox = new AABB(
                        pos.m_123341_(),
                        pos.m_123342_() - 4.0,
                        pos.m_123343_(),
                        pos.m_123341_() + 1,
                        pos.m_123342_() + 3.0,
                        pos.m_123343_() + 1
                );
                boolean hasTrapAlready = !level.m_45976_(SpikeTrapEntity.class, checkBox).isEmpty();
                if (!hasTrapAlready) {
                    SpikeTrapEntity trap = new SpikeTrapEntity(ThedullingModEntities.SPIKE_TRAP.get(), level);
                    // The origin is the block's horizontal center at its base y.
                    trap.setOrigin(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                    trap.setPreferredTarget(living);
                    level.m_7967_(trap);
                }
            }
        }
        // The parent call runs for every entity, whether or not a trap spawned.
        super.m_141947_(level, pos, state, entity);
    }
    /**
     * Allows 0.1 of slack below the top: at block y 64, an entity whose bounding box starts at
     * 64.95 still counts.
     */
    private static boolean isActuallyOnTopFace(BlockPos pos, Entity entity) {
        return entity.m_20191_().f_82289_ >= pos.m_123342_() + 0.9;
    }
    @Override
    public void m_5871_(ItemStack itemstack, BlockGetter world, List<Component> list, TooltipFlag flag) {
        super.m_5871_(itemstack, world, list, flag);
        list.add(Component.m_237113_("Traps Dulling units with damaging spikes when they walk atop it. Cannot trap ones that are too heavy or that fly/hover above the ground."));
    }
}
