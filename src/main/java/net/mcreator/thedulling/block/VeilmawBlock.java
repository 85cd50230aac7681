/*
 * A cave flower block that works as a trap. An entity reaching it through either of two callbacks
 * runs tryTriggerTrap on a ServerLevel, which skips non-living entities and those isDullAlly
 * accepts. For the rest it calls m_46961_ on the flower's position and spawns a SHAMBLING for a
 * player or a VEIL for any other living entity at the block's centre. m_7898_ accepts a position
 * only when the block below passes m_6266_, which matches it against a fixed list of the mod's
 * blocks.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.PlantType;

public class VeilmawBlock extends FlowerBlock {

    /**
     * The superclass gets an effect supplier, the duration 100 and a property chain with XZ offset
     * and PushReaction.DESTROY; m_53522_ repeats the same 100, so change both together.
     */
    public VeilmawBlock() {
        super(
                () -> MobEffects.f_19596_,
                100,
                BlockBehaviour.Properties.m_284310_()
                        .m_284180_(MapColor.f_283762_)
                        .m_60918_(SoundType.f_56713_)
                        .m_60913_(1.0f, 1.0f)
                        .m_60955_()
                        .m_60988_()
                        .m_222979_(BlockBehaviour.OffsetType.XZ)
                        .m_278166_(PushReaction.DESTROY)
        );
    }

    @Override
    public int m_53522_() {
        return 100;
    }

    /**
     * Tests groundState with m_60713_ against each listed ThedullingModBlocks entry, joined by
     * short-circuit ||, so the first match ends the checks and any unlisted block gives false;
     * worldIn and pos are never read, and a new ground block needs its own clause here.
     */
    @Override
    public boolean m_6266_(net.minecraft.world.level.block.state.BlockState groundState, net.minecraft.world.level.BlockGetter worldIn,
            net.minecraft.core.BlockPos pos) {
        return groundState.m_60713_(ThedullingModBlocks.DULLSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.DULLROCK.get())
                || groundState.m_60713_(ThedullingModBlocks.PACKED_DULLSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.WEATHERED_DULLSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.MARKED_DULLSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.DULLNODE.get())
                || groundState.m_60713_(ThedullingModBlocks.PORESTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.DULLSTONE_BRICKS.get())
                || groundState.m_60713_(ThedullingModBlocks.DULLSTONE_BRICK_STAIRS.get())
                || groundState.m_60713_(ThedullingModBlocks.DULLSTONE_BRICK_SLAB.get())
                || groundState.m_60713_(ThedullingModBlocks.DULLSTONE_BRICK_WALL.get())
                || groundState.m_60713_(ThedullingModBlocks.CRACKED_DULLSTONE_BRICKS.get())
                || groundState.m_60713_(ThedullingModBlocks.CHISELED_DULLSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.DULLSTONE_PILLAR.get())
                || groundState.m_60713_(ThedullingModBlocks.WATCHFUL_DULLSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.WATCHFUL_DULLSTONE_BRICKS.get())
                || groundState.m_60713_(ThedullingModBlocks.BLOOMSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.SWARDSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.DARKSLATE.get())
                || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_BRICKS.get())
                || groundState.m_60713_(ThedullingModBlocks.POLISHED_DARKSLATE.get())
                || groundState.m_60713_(ThedullingModBlocks.CHISELED_DARKSLATE.get())
                || groundState.m_60713_(ThedullingModBlocks.WATCHFUL_DARKSLATE.get())
                || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_BRICK_SLAB.get())
                || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_BRICK_STAIRS.get())
                || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_BRICK_WALL.get())
                || groundState.m_60713_(ThedullingModBlocks.WEEPERS_LANTERN.get())
                || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_PILLAR.get())
                || groundState.m_60713_(ThedullingModBlocks.POLISHED_BLOOMSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.BLOOMSTONE_BRICKS.get())
                || groundState.m_60713_(ThedullingModBlocks.BLOOMSTONE_PILLAR.get())
                || groundState.m_60713_(ThedullingModBlocks.CHISELED_BLOOMSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.BLOOMSTONE_BRICK_STAIRS.get())
                || groundState.m_60713_(ThedullingModBlocks.BLOOMSTONE_BRICK_SLAB.get())
                || groundState.m_60713_(ThedullingModBlocks.BLOOMSTONE_BRICK_WALL.get())
                || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_TILES.get())
                || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_TILE_STAIRS.get())
                || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_TILE_SLAB.get())
                || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_TILE_FENCE.get())
                || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_TILE_FENCE_GATE.get())
                || groundState.m_60713_(ThedullingModBlocks.EMBERSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.CARMINE_ORE.get())
                || groundState.m_60713_(ThedullingModBlocks.ENDULLSTONE.get())
                || groundState.m_60713_(ThedullingModBlocks.ENDULLSTONE_BRICKS.get())
                || groundState.m_60713_(ThedullingModBlocks.WATCHFUL_ENDULLSTONE_BRICKS.get())
                || groundState.m_60713_(ThedullingModBlocks.DULLSLAG.get())
                || groundState.m_60713_(ThedullingModBlocks.DULLSOIL.get())
                || groundState.m_60713_(ThedullingModBlocks.THEOLITH.get())
                || groundState.m_60713_(ThedullingModBlocks.SMOOTH_THEOLITH.get())
                || groundState.m_60713_(ThedullingModBlocks.RITUAL_CORE.get())
                || groundState.m_60713_(ThedullingModBlocks.RESTORING_SACRIFICE.get())
                || groundState.m_60713_(ThedullingModBlocks.REPAIRING_SACRIFICE.get())
                || groundState.m_60713_(ThedullingModBlocks.REVEALING_SACRIFICE.get())
                || groundState.m_60713_(ThedullingModBlocks.CONFORMING_SACRIFICE.get())
                || groundState.m_60713_(ThedullingModBlocks.MARINE_SACRIFICE.get())
                || groundState.m_60713_(ThedullingModBlocks.FREEZING_SACRIFICE.get())
                || groundState.m_60713_(ThedullingModBlocks.EXPERIENCE_SACRIFICE.get())
                || groundState.m_60713_(ThedullingModBlocks.WARP_SACRIFICE.get())
                || groundState.m_60713_(ThedullingModBlocks.WARRIOR_SACRIFICE.get())
                || groundState.m_60713_(ThedullingModBlocks.LUST_SACRIFICE.get());
    }

    /**
     * Reads the state one step from pos via m_7495_ and hands it, with that position, to m_6266_,
     * so this check and m_6266_ share a single ground list.
     */
    @Override
    public boolean m_7898_(net.minecraft.world.level.block.state.BlockState blockstate, net.minecraft.world.level.LevelReader worldIn,
            net.minecraft.core.BlockPos pos) {
        net.minecraft.core.BlockPos blockpos = pos.m_7495_();
        net.minecraft.world.level.block.state.BlockState groundState = worldIn.m_8055_(blockpos);
        return this.m_6266_(groundState, worldIn, blockpos);
    }

    @Override
    public PlantType getPlantType(BlockGetter world, BlockPos pos) {
        return PlantType.CAVE;
    }

    /**
     * Runs the superclass behaviour first, then the trap check; m_7892_ below does the same, so an
     * entity arriving through either callback can set off the trap.
     */
    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        super.m_141947_(level, pos, state, entity);
        tryTriggerTrap(level, pos, state, entity);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.m_7892_(state, level, pos, entity);
        tryTriggerTrap(level, pos, state, entity);
    }

    /**
     * Does nothing unless level is a ServerLevel with f_46443_ unset, the entity is a LivingEntity
     * and isDullAlly rejects it; items and other non-living entities leave the flower untouched.
     */
    private void tryTriggerTrap(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (level.f_46443_)
            return;

        if (level instanceof ServerLevel sl) {
            if (!(entity instanceof LivingEntity le))
                return;

            if (isDullAlly(le))
                return;

            level.m_46961_(pos, false);

            // The spawn type depends only on the entity that entered: players get a SHAMBLING,
            // every other living entity a VEIL.
            Entity spawn = (entity instanceof Player)
                    ? ThedullingModEntities.SHAMBLING.get().m_20615_(sl)
                    : ThedullingModEntities.VEIL.get().m_20615_(sl);

            // A null from m_20615_ means nothing spawns, though m_46961_ has already been called
            // on pos by then.
            if (spawn != null) {
                // Centres the spawn on the block in x and z at the block's own y, so a flower at
                // (10, 64, -3) places it at (10.5, 64, -2.5); the fourth argument is a random
                // float from m_188501_ times 360, the fifth is 0.
                spawn.m_7678_(
                        pos.m_123341_() + 0.5,
                        pos.m_123342_(),
                        pos.m_123343_() + 0.5,
                        level.m_213780_().m_188501_() * 360f,
                        0f
                );
                // Positioning must happen before m_7967_ adds the entity, or it enters the level
                // at its default position instead of at the flower.
                sl.m_7967_(spawn);
            }
        }
    }

    /**
     * True marks an entity the trap ignores: a Mob that VeilMindControl.isVeiled reports, or any
     * living entity whose DULL attribute is above zero. A null entity, a null attribute map, an
     * unregistered DULL or an entity without the attribute all give false and so trigger the trap.
     */
    private boolean isDullAlly(LivingEntity e) {
        if (e == null) return false;

        if (e instanceof Mob m && VeilMindControl.isVeiled(m))
            return true;

        // Each null check precedes the call that uses its result, and m_22171_ must return true
        // before m_21051_ is consulted; a DULL value of 0.0 returns false, 0.5 returns true.
        if (e.m_21204_() != null
                && ThedullingModAttributes.DULL != null
                && ThedullingModAttributes.DULL.get() != null
                && e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
            return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D;
        }

        return false;
    }
}
