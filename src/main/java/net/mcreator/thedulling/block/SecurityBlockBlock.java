/*
 * Defines a block that polls for a target on a repeating scheduled tick on the server. When
 * ActiveSecurityBlockEntity.findNearestValidTarget returns one, the block removes itself and
 * spawns an ACTIVE_SECURITY_BLOCK entity at its center, carrying the same FRIENDLY value and that
 * target. FRIENDLY starts false and becomes true only when a Player places the block. The first
 * tick is scheduled when the block first appears, and each tick schedules the next one before it
 * searches.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.entity.ActiveSecurityBlockEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.Vec3;

public class SecurityBlockBlock extends Block {
    public static final BooleanProperty FRIENDLY = BooleanProperty.m_61465_("friendly");

    public SecurityBlockBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_56742_)
                .m_60978_(9f)
                .m_60999_());

        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FRIENDLY, false));
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 15;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FRIENDLY, false);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FRIENDLY);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);

        // The oldState check skips state changes of this same block, such as the FRIENDLY switch
        // made after a player places it, so those do not schedule another first tick.
        if (!level.f_46443_ && !oldState.m_60713_(this)) {
            // Gives a delay of 1 to 5 ticks, spreading out neighbouring blocks. floorMod keeps the
            // delay positive for negative hashes: a hash of -7 gives 3, so a delay of 4.
            int initialDelay = 1 + Math.floorMod(pos.hashCode(), 5);
            level.m_186460_(pos, this, initialDelay);
        }
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);

        // Only Player placers make the block friendly. Any other placer leaves the false value set
        // by placement.
        if (!level.f_46443_ && placer instanceof Player) {
            BlockState friendlyState = state.m_61124_(FRIENDLY, true);
            level.m_7731_(pos, friendlyState, 3);
            level.m_186460_(pos, this, 1);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A pending tick can fire after the block has been replaced. Returning here without
        // rescheduling ends the polling loop.
        if (level.m_8055_(pos).m_60734_() != this) {
            return;
        }

        // Rescheduling happens before the search, so polling every 5 ticks continues whether or
        // not a target is found.
        level.m_186460_(pos, this, 5);

        boolean friendly = state.m_61143_(FRIENDLY);
        LivingEntity target = ActiveSecurityBlockEntity.findNearestValidTarget(
                level,
                Vec3.m_82512_(pos),
                friendly,
                4.0
        );

        if (target == null) {
            return;
        }

        ActiveSecurityBlockEntity active = ThedullingModEntities.ACTIVE_SECURITY_BLOCK.get().m_20615_(level);

        // If the entity cannot be created, the block stays and keeps polling, because the next
        // tick is already scheduled.
        if (active == null) {
            return;
        }

        active.setFriendly(friendly);
        active.setSecurityTarget(target);
        active.m_7678_(
                pos.m_123341_() + 0.5D,
                pos.m_123342_() + 0.5D,
                pos.m_123343_() + 0.5D,
                0f,
                0f
        );

        // The block is removed before the entity is added. The tick already pending then finds a
        // different block and stops.
        level.m_7471_(pos, false);
        level.m_7967_(active);
    }
}
