/*
 * Defines a block that can put a DULLFIRE block into the space directly above itself, by one of
 * two routes. The first is a delayed tick that m_6807_ sometimes schedules when the block is
 * placed. The second is a use on its top face while holding Items.f_42409_. Both routes first call
 * canPlaceDullfireInto, which accepts air, or a LiquidBlock whose fluid is in FluidTags.f_13131_
 * or is a thedulling fluid with "dullgel" in its path. Both then call buildDullfireStateFor to set
 * the fire's BlockStateProperties.f_61362_ and DullfireBlock.DULLGELLOGGED to match that fluid.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public class DarkslateBlock extends Block {

    public DarkslateBlock() {
        super(
            BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_154677_)
                .m_60913_(5f, 10f)
                .m_60999_()
        );
    }

    /**
     * When this block is placed, sometimes schedule a delayed
     * tick 2–4 seconds (40–80 ticks) later.
     * DO NOT run anything immediate here.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);

        // When level.f_46443_ is true this returns early, so ticks are scheduled only on the other
        // side and a placement is never scheduled twice.
        if (level.f_46443_) return;

        // Only schedule if this is a fresh place, not a replace
        if (oldState.m_60734_() == this) return;

        // Roughly 25% chance to actually schedule
        if (level.m_213780_().m_188503_(4) == 0) {
            // The delay is 40 plus the roll from m_188503_(41). For example, a roll of 15 gives 55
            // ticks.
            int delayTicks = 40 + level.m_213780_().m_188503_(41);
            // Only the position and this block are stored with the tick, so m_213897_ has to
            // re-read the world when the tick fires.
            level.m_186460_(pos, this, delayTicks);
        }
    }

    /**
     * When the tick occurs, try to place dullfire if the space is free.
     */
    @Override
    public void m_213897_(BlockState state, ServerLevel worldIn, BlockPos pos, RandomSource rand) {
        // The block may have been replaced between scheduling and this tick. If the position no
        // longer holds this block, nothing is placed.
        if (worldIn.m_8055_(pos).m_60734_() != this) return;

        BlockPos above = pos.m_7494_();
        // If the space above is neither air nor an accepted fluid, the tick ends with no fire, no
        // sound and no game event.
        if (!canPlaceDullfireInto(worldIn, above)) return;

        // Flag 11 is passed unchanged to m_7731_. The use path passes the same flag, so both
        // routes update the world alike.
        worldIn.m_7731_(above, buildDullfireStateFor(worldIn, above), 11);
        // The pitch is m_188501_() * 0.4 + 0.8. For example, a value of 0.5 gives a pitch of 1.0.
        worldIn.m_5594_(null, above, SoundEvents.f_11874_, SoundSource.BLOCKS, 0.6F, rand.m_188501_() * 0.4F + 0.8F);
        worldIn.m_220407_(GameEvent.f_157797_, above, GameEvent.Context.m_223722_(state));
    }

    /**
     * Right-clicking the top face with flint and steel ignites the block above.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level worldIn, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);

        // Both the item check and Direction.UP must pass. Any other item or face falls through to
        // super.m_6227_.
        if (stack.m_150930_(Items.f_42409_) && hit.m_82434_() == Direction.UP) {
            BlockPos above = pos.m_7494_();
            if (canPlaceDullfireInto(worldIn, above)) {
                // The world change, sound, event and item damage happen only when f_46443_ is
                // false. The other side only returns the result.
                if (!worldIn.f_46443_) {
                    worldIn.m_7731_(above, buildDullfireStateFor(worldIn, above), 11);
                    worldIn.m_5594_(null, above, SoundEvents.f_11942_, SoundSource.BLOCKS,
                        1.0F, worldIn.m_213780_().m_188501_() * 0.4F + 0.8F);
                    worldIn.m_142346_(player, GameEvent.f_157797_, above);
                    stack.m_41622_(1, player, p -> p.m_21190_(hand));
                }
                // m_19078_ receives f_46443_, so both sides return a result for this use even
                // though only one side changes the world.
                return InteractionResult.m_19078_(worldIn.f_46443_);
            }
        }

        // This is also reached when the item and face match but the space above is blocked.
        return super.m_6227_(state, worldIn, pos, player, hand, hit);
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 15;
    }

    /* ---------------- Helpers (placement) ---------------- */

    private static boolean isDullgelFluid(Fluid fluid) {
        // A null id or any namespace other than thedulling rejects the fluid. Within thedulling,
        // any path containing "dullgel", such as "flowing_dullgel", passes.
        var id = BuiltInRegistries.f_257020_.m_7981_(fluid);
        return id != null
            && "thedulling".equals(id.m_135827_())
            && id.m_135815_().contains("dullgel");
    }

    private static boolean canPlaceDullfireInto(Level level, BlockPos pos) {
        // Air is accepted at once, without looking at any fluid.
        if (level.m_46859_(pos)) return true; // air

        // A position that is not air must hold a LiquidBlock. A fluid held by any other kind of
        // block is refused.
        if (!(level.m_8055_(pos).m_60734_() instanceof LiquidBlock)) return false;

        FluidState fs = level.m_6425_(pos);
        // An empty fluid state is refused even when it sits inside a LiquidBlock.
        if (fs.m_76178_()) return false;

        // The tag f_13131_ is tested first, and the dullgel lookup runs only if the tag does not
        // match. A fluid that matches either one is accepted.
        return fs.m_205070_(FluidTags.f_13131_) || isDullgelFluid(fs.m_76152_());
    }

    private static BlockState buildDullfireStateFor(Level level, BlockPos pos) {
        BlockState fire = ThedullingModBlocks.DULLFIRE.get().m_49966_();
        FluidState fs = level.m_6425_(pos);

        // An empty fluid, which is the air case, returns the default DULLFIRE state unchanged.
        if (fs.m_76178_()) return fire;

        // This order matters: a fluid in tag f_13131_ gets DULLGELLOGGED false even if its id also
        // contains "dullgel".
        if (fs.m_205070_(FluidTags.f_13131_)) {
            return fire.m_61124_(BlockStateProperties.f_61362_, true)
                       .m_61124_(DullfireBlock.DULLGELLOGGED, false);
        } else if (isDullgelFluid(fs.m_76152_())) {
            return fire.m_61124_(BlockStateProperties.f_61362_, true)
                       .m_61124_(DullfireBlock.DULLGELLOGGED, true);
        }

        // Both callers run canPlaceDullfireInto on the same position first, so this fallback
        // returns the plain default state only if the fluid there changed between the two calls.
        return fire;
    }
}
