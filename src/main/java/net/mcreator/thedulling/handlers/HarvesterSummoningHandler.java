/*
 * Turns a chest holding nothing but one SUMMONER_CORE into a Harvester when its menu is closed on
 * the server. The close handler counts stacks in the menu's chest slots, finds the chest block
 * behind the menu and re-checks that block's own inventory. It then empties and removes the chest
 * (both halves if double), pushes the player aside and spawns the entity.
 */
package net.mcreator.thedulling.handlers;

import net.mcreator.thedulling.entity.HarvesterEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HarvesterSummoningHandler {

    @SubscribeEvent
    public static void onContainerClosed(PlayerContainerEvent.Close event) {
        Player player = event.getEntity();
        // Any open chest-style menu is examined; the chest behind it is located further below.
        if (player == null) return;

        Level level = player.level();
        if (level.isClientSide) return;

        AbstractContainerMenu menu = event.getContainer();
        if (!(menu instanceof ChestMenu chestMenu)) return;

        int rows = chestMenu.getRowCount();
        // Chest menus list the container's slots first, 9 per row, followed by the player's
        // inventory, so only the first rows*9 slots are checked. For example, a double chest has 6
        // rows, which are slots 0 to 53.
        int chestSlotCount = rows * 9;

        int nonEmpty = 0;
        int coreSlot = -1;

        for (int i = 0; i < chestSlotCount; i++) {
            ItemStack stack = chestMenu.getSlot(i).getItem();
            if (!stack.isEmpty()) {
                nonEmpty++;
                // Stops at a second stack. A single stack of anything else leaves coreSlot at -1,
                // and the check below then ends the handler.
                if (nonEmpty > 1) return;

                if (stack.is(ThedullingModItems.SUMMONER_CORE.get())) {
                    coreSlot = i;
                }
            }
        }

        if (nonEmpty != 1 || coreSlot < 0) return;

        // Locates the chest backing the closed menu; for a double chest, the half holding the core.
        BlockPos chestPos = findClosedChest(player, chestMenu.getContainer(), 5);
        if (chestPos == null) return;

        // Confirms the core on the block entity itself. For a double chest this is the half found
        // above; the menu count already showed the other half empty.
        if (!isChestExactlyOneCore(level, chestPos)) return;

        // Emptying first leaves the chest nothing to spill when it becomes air, so the core is
        // used up.
        clearChestInventory(level, chestPos);
        removeChestOrDouble(level, chestPos);

        nudgePlayerFromCenter(player, chestPos);

        spawnHarvester(level, chestPos);
    }

    /**
     * A single chest is its own block entity. For a double chest, this scans the cube within
     * radius of the player (11x11x11 = 1331 positions at radius 5) for a non-empty half belonging
     * to the compound, which is the half holding the core. Any other container type yields null,
     * so nothing is summoned.
     */
    private static BlockPos findClosedChest(Player player, Container container, int radius) {
        if (container instanceof ChestBlockEntity single) return single.getBlockPos();
        if (!(container instanceof CompoundContainer compound)) return null;
        Level level = player.level();
        for (BlockPos pos : BlockPos.betweenClosed(
                player.blockPosition().offset(-radius, -radius, -radius),
                player.blockPosition().offset(radius, radius, radius))) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof ChestBlockEntity chest && compound.contains(chest) && !chest.isEmpty()) {
                return pos.immutable();
            }
        }
        return null;
    }

    private static boolean isChestExactlyOneCore(Level level, BlockPos chestPos) {
        BlockEntity be = level.getBlockEntity(chestPos);
        if (!(be instanceof ChestBlockEntity chest)) return false;

        int nonEmpty = 0;
        boolean hasCore = false;

        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack stack = chest.getItem(i);
            if (!stack.isEmpty()) {
                nonEmpty++;
                if (nonEmpty > 1) return false;
                // At most one stack gets this far, so hasCore describes that single stack.
                hasCore = stack.is(ThedullingModItems.SUMMONER_CORE.get());
            }
        }

        return nonEmpty == 1 && hasCore;
    }

    private static void clearChestInventory(Level level, BlockPos chestPos) {
        BlockEntity be = level.getBlockEntity(chestPos);
        if (be instanceof ChestBlockEntity chest) {
            for (int i = 0; i < chest.getContainerSize(); i++) {
                chest.setItem(i, ItemStack.EMPTY);
            }
            chest.setChanged();
        }

        BlockPos other = otherHalfIfDouble(level, chestPos);
        if (other != null) {
            BlockEntity be2 = level.getBlockEntity(other);
            if (be2 instanceof ChestBlockEntity chest2) {
                for (int i = 0; i < chest2.getContainerSize(); i++) {
                    chest2.setItem(i, ItemStack.EMPTY);
                }
                chest2.setChanged();
            }
        }
    }

    private static void removeChestOrDouble(Level level, BlockPos chestPos) {
        // The partner is looked up while this half still reports a double-chest type, before
        // either half becomes air.
        BlockPos other = otherHalfIfDouble(level, chestPos);

        // Update neighbors and clients, without dropping the chest
        level.setBlock(chestPos, Blocks.AIR.defaultBlockState(), 35);
        if (other != null) {
            level.setBlock(other, Blocks.AIR.defaultBlockState(), 35);
        }
    }

    private static BlockPos otherHalfIfDouble(Level level, BlockPos chestPos) {
        BlockState state = level.getBlockState(chestPos);
        if (!(state.getBlock() instanceof ChestBlock chestBlock)) return null;

        ChestType type = state.getValue(ChestBlock.TYPE);
        if (type == ChestType.SINGLE) return null;

        Direction facing = state.getValue(ChestBlock.FACING);
        Direction offsetDir = ChestBlock.getConnectedDirection(state);
        // The partner counts only if it is the same chest block as this half.
        if (offsetDir == null) return null;

        BlockPos otherPos = chestPos.relative(offsetDir);
        BlockState otherState = level.getBlockState(otherPos);
        if (otherState.getBlock() == chestBlock) {
            return otherPos;
        }

        return null;
    }

    /**
     * Moves the player horizontally away from the chest center to 2.4 blocks out, clear of the 1.5
     * half-width spawn box. For example, a player 1 block east of the center lands 2.4 blocks east
     * of it. A player almost exactly at the center is pushed toward +X, and the new height is at
     * least 0.1 above the chest's base.
     */
    private static void nudgePlayerFromCenter(Player player, BlockPos chestPos) {
        double cx = chestPos.getX() + 0.5;
        double cy = chestPos.getY() + 0.5;
        double cz = chestPos.getZ() + 0.5;

        double dx = player.getX() - cx;
        double dz = player.getZ() - cz;

        double len = Math.sqrt(dx * dx + dz * dz);
        double pushRadius = 2.2;

        if (len < 0.001) {
            dx = 1.0;
            dz = 0.0;
            len = 1.0;
        }

        double nx = dx / len;
        double nz = dz / len;

        double tx = cx + nx * (pushRadius + 0.2);
        double tz = cz + nz * (pushRadius + 0.2);

        double ty = Math.max(player.getY(), chestPos.getY() + 0.1);

        player.teleportTo(tx, ty, tz);
    }

    /**
     * Tries the chest's base height and up to six blocks above it for a collision-free 3x3x3 box,
     * spawning at the first one found. If all seven heights are blocked, the entity still spawns
     * at the base height, unmarked as persistent.
     */
    private static void spawnHarvester(Level level, BlockPos chestPos) {
        EntityType<?> type = ThedullingModEntities.HARVESTER.get();
        if (type == null) return;

        double x = chestPos.getX() + 0.5;
        double y = chestPos.getY();
        double z = chestPos.getZ() + 0.5;

        // Look upwards for the first spot with enough room
        for (int up = 0; up <= 6; up++) {
            double ty = y + up;
            AABB box = new AABB(x - 1.5, ty, z - 1.5, x + 1.5, ty + 3.0, z + 1.5);
            if (level.noCollision(box)) {
                net.minecraft.world.entity.Entity entity = type.create(level);
                if (entity instanceof HarvesterEntity harvester) {
                    harvester.moveTo(x, ty, z, 0, 0);
                    harvester.setPersistenceRequired();
                    level.addFreshEntity(harvester);
                } else if (entity != null) {
                    entity.moveTo(x, ty, z, 0, 0);
                    level.addFreshEntity(entity);
                }
                return;
            }
        }

        net.minecraft.world.entity.Entity fallback = type.create(level);
        if (fallback != null) {
            fallback.moveTo(x, y, z, 0, 0);
            level.addFreshEntity(fallback);
        }
    }
}
