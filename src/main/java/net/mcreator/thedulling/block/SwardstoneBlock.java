/*
 * Keeps a GLOWING flag in the block state that server-side events switch on and a scheduled tick
 * switches off again. A player call through m_6256_, a neighbor change through m_6861_, or an
 * entity call through m_141947_ each run triggerGlow. triggerGlow sets GLOWING and schedules a
 * tick on this block 60 to 80 ticks ahead, and m_213897_ then clears the flag. Living entities
 * that carry an instance of the thedulling:dull attribute do not set it off. While GLOWING is true
 * the block emits light level 5; its fixed light value of 15 and plant support do not depend on
 * state.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.IPlantable;

// Glows briefly when touched, unless the entity carries the "dull" attribute; sustains plants
public class SwardstoneBlock extends Block {

    /**
     * Part of every state of this block. It starts false in the constructor and only triggerGlow
     * and m_213897_ change it.
     */
    public static final BooleanProperty GLOWING = BooleanProperty.m_61465_("glowing");

    /**
     * Looked up in the attribute registry on every entity call to m_141947_, not cached.
     */
    private static final ResourceLocation DULL_ATTR_ID =
            new ResourceLocation("thedulling", "dull");

    public SwardstoneBlock() {
        super(
            BlockBehaviour.Properties
                .m_284310_()
                .m_60918_(SoundType.f_56710_)
                .m_60913_(2.5f, 9.0f)
                .m_60999_() // requires tool
                .m_60956_(1.0f)
        );

        // Makes GLOWING false in the default state. This relies on m_7926_ having added GLOWING to
        // the state definition, because setting a property the definition lacks fails.
        m_49959_(
            (this).f_49792_.m_61090_()
                .m_61124_(GLOWING, false)
        );
    }

    // Light level based on glowing state
    @Override
    public int getLightEmission(BlockState state, BlockGetter world, BlockPos pos) {
        // The light changes each time triggerGlow or m_213897_ flips the flag.
        return state.m_61143_(GLOWING) ? 5 : 0;
    }

    // Fully blocks light
    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 15;
    }

    // Sustains any plant
    @Override
    public boolean canSustainPlant(BlockState state, BlockGetter world, BlockPos pos, Direction direction, IPlantable plantable) {
        return true;
    }

    // Player interactions
    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        if (!level.f_46443_) { // server side only
            triggerGlow(level, pos, state);
        }
        // The parent handling runs on both sides, after the glow.
        super.m_6256_(state, level, pos, player);
    }

    // Entity steps on block
    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (!level.f_46443_) {
            // Starts true, so entities that are not living always trigger the glow. Living ones
            // also trigger it when the attribute is not registered.
            boolean shouldGlow = true;

            if (entity instanceof LivingEntity living) {
                // Resolve OUR dull attribute
                Attribute dullAttr = BuiltInRegistries.f_256951_.m_7745_(DULL_ATTR_ID);
                // Only allow glow if they have NOT been dulled
                if (dullAttr != null) {
                    // Only whether an attribute instance exists is tested, not its value. An
                    // entity carrying the attribute at any value, even zero, does not trigger the
                    // glow.
                    var inst = living.m_21051_(dullAttr);
                    if (inst != null) {
                        shouldGlow = false; // blocked by dull attribute
                    }
                }
            }

            if (shouldGlow) {
                triggerGlow(level, pos, state);
            }
        }
        super.m_141947_(level, pos, state, entity);
    }

    // Neighbor updates
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos fromPos, boolean isMoving) {
        if (!level.f_46443_) { // server side only
            triggerGlow(level, pos, state);
        }
        super.m_6861_(state, level, pos, neighborBlock, fromPos, isMoving);
    }

    // Register block state property
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this line the constructor's default state and every read or write of GLOWING
        // would fail.
        builder.m_61104_(GLOWING);
    }

    // Tick-based fading
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Clears only a glowing state, so a tick that arrives for a dark block changes nothing.
        if (state.m_61143_(GLOWING)) {
            level.m_7731_(pos, state.m_61124_(GLOWING, false), 2);
        }
    }

    // Helper: set glowing and schedule fade
    private void triggerGlow(Level level, BlockPos pos, BlockState state) {
        // Skips the state write when the block is already glowing, but still schedules another
        // tick below, so every trigger queues a fade.
        if (!state.m_61143_(GLOWING)) {
            level.m_7731_(pos, state.m_61124_(GLOWING, true), 2);
        }
        // Draws a number from 0 to 20 and adds 60, so the fade is due 60 to 80 ticks later; for
        // example, a roll of 7 gives 67.
        int delay = 60 + level.m_213780_().m_188503_(21);
        level.m_186460_(pos, this, delay);
    }
}
