/*
 * Stores the item drops and experience of boss-tagged mobs in a loot block instead of dropping
 * them. The drops handler copies the stacks into a pending entry keyed by the boss UUID and
 * cancels the drops; the experience handler adds XP only to an entry that already holds items. A
 * few ticks after the last update, the server tick handler places the loot block near where the
 * boss died, gives it the name, items and XP, and marks the UUID as handled so later events for
 * that boss are left alone. The pending map and handled set are static and shared by all levels.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.block.entity.LootBlockBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BossLootBlockEvents {

    /**
     * Only entity types in this tag are considered; shouldUseLootBlock adds a loot table check.
     */
    private static final TagKey<EntityType<?>> BOSS_TAG =
            TagKey.create(Registries.ENTITY_TYPE, new ResourceLocation("thedulling", "boss"));

    private static final Map<UUID, PendingBossLoot> PENDING = new HashMap<>();
    /**
     * UUIDs already settled, whether or not a block was placed; this code only ever adds to it.
     */
    private static final HashSet<UUID> HANDLED_BOSSES = new HashSet<>();

    // Ticks to wait after death before placing the loot block.
    private static final long PENDING_DELAY_TICKS = 4L;

    /**
     * Lowest priority with receiveCanceled lets this run after other handlers have changed the
     * drop list, even if one of them canceled the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.level() instanceof ServerLevel level)) return;

        if (!shouldUseLootBlock(entity)) return;
        if (HANDLED_BOSSES.contains(entity.getUUID())) return;

        List<ItemStack> capturedLoot = new ArrayList<>();
        for (ItemEntity itemEntity : event.getDrops()) {
            if (itemEntity == null) continue;
            ItemStack stack = itemEntity.getItem();
            if (stack.isEmpty()) continue;
            // Copies keep the stored loot apart from the item entities, which are not spawned once
            // the event is canceled.
            capturedLoot.add(stack.copy());
        }

        // Don't place loot block if there's nothing to store.
        if (capturedLoot.isEmpty()) {
            return;
        }

        PendingBossLoot pending = getOrCreatePending(entity, level);
        pending.bossName = entity.getName().copy();
        pending.origin = entity.blockPosition();
        // Taking the max keeps any later deadline already set; placement happens no sooner than 4
        // ticks after this event.
        pending.expireGameTime = Math.max(pending.expireGameTime, level.getGameTime() + PENDING_DELAY_TICKS);
        // Replacing rather than appending means a second drops event before placement keeps only
        // the latest stacks.
        pending.loot.clear();
        pending.loot.addAll(capturedLoot);
        pending.hasRealItemLoot = true;

        // Prevent default item drops for full capture.
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.level() instanceof ServerLevel level)) return;

        if (!shouldUseLootBlock(entity)) return;
        if (HANDLED_BOSSES.contains(entity.getUUID())) return;

        PendingBossLoot pending = PENDING.get(entity.getUUID());
        // Without captured items the XP is left to drop normally.
        if (pending == null || !pending.hasRealItemLoot) {
            // Don't create a loot block just for XP.
            return;
        }

        pending.bossName = entity.getName().copy();
        pending.origin = entity.blockPosition();
        pending.storedXp = Math.max(0, event.getDroppedExperience());
        pending.expireGameTime = Math.max(pending.expireGameTime, level.getGameTime() + PENDING_DELAY_TICKS);

        // Prevent XP orb spawning; we store it instead.
        event.setDroppedExperience(0);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Iterator<Map.Entry<UUID, PendingBossLoot>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingBossLoot> entry = it.next();
            UUID bossId = entry.getKey();
            PendingBossLoot pending = entry.getValue();

            // An entry whose level is gone or detached from a server is dropped without a block
            // and marked handled.
            if (pending.level == null || pending.level.getServer() == null) {
                HANDLED_BOSSES.add(bossId);
                it.remove();
                continue;
            }

            // With a deadline of event time + 4, the block is placed at the end of the fourth tick
            // after the last update.
            if (pending.level.getGameTime() < pending.expireGameTime) {
                continue;
            }

            // The entry is removed and marked handled even if no block could be placed.
            placeLootBlockOnce(pending);
            HANDLED_BOSSES.add(bossId);
            it.remove();
        }
    }

    private static boolean shouldUseLootBlock(LivingEntity entity) {
        if (!entity.getType().is(BOSS_TAG)) return false;
        ResourceLocation lootTable = entity.getLootTable();
        // Bosses with no loot table, or the built-in empty one, keep their normal drops.
        return lootTable != null && !BuiltInLootTables.EMPTY.equals(lootTable);
    }

    private static PendingBossLoot getOrCreatePending(LivingEntity entity, ServerLevel level) {
        // Creates the entry only on first capture; the level stays fixed, while origin and name
        // are refreshed by the handlers later.
        return PENDING.computeIfAbsent(entity.getUUID(), id -> {
            PendingBossLoot pending = new PendingBossLoot();
            pending.level = level;
            pending.origin = entity.blockPosition();
            pending.bossName = entity.getName().copy();
            pending.expireGameTime = level.getGameTime() + PENDING_DELAY_TICKS;
            return pending;
        });
    }

    private static void placeLootBlockOnce(PendingBossLoot pending) {
        if (pending.level == null || pending.origin == null) return;

        // Do not place a new block if the boss did not yield real item loot.
        // XP-only outcomes should not use Loot Block capture.
        if (!pending.hasRealItemLoot || pending.loot.isEmpty()) {
            return;
        }

        ServerLevel level = pending.level;
        BlockPos pos = findPlacementPos(level, pending.origin);
        if (pos == null) return;

        // Flag 3 updates neighbours and sends the change to clients; a false result leaves the
        // spot unchanged.
        boolean placed = level.setBlock(pos, ((Block) ThedullingModBlocks.LOOT_BLOCK.get()).defaultBlockState(), 3);
        if (!placed) return;

        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof LootBlockBlockEntity lootBe) {
            lootBe.setBossLoot(pending.bossName, pending.loot, pending.storedXp);
        } else {
            // If the placed block has no loot block entity, it is removed again so no empty loot
            // block is left.
            level.removeBlock(pos, false);
        }
    }

    private static BlockPos findPlacementPos(ServerLevel level, BlockPos origin) {
        // Tries the death spot, one and two blocks above it, and one below before searching rings.
        BlockPos[] quickChecks = new BlockPos[]{
                origin,
                origin.above(),
                origin.above(2),
                origin.below()
        };

        for (BlockPos pos : quickChecks) {
            if (canPlaceNewLootBlockAt(level, pos)) {
                return pos.immutable();
            }
        }

        // Then checks only the edge of each square of radius 1 to 3, from the origin's height up
        // to two blocks higher, closest rings first; radius 2 checks the 16 edge cells of a 5 by 5
        // square in each layer.
        for (int radius = 1; radius <= 3; radius++) {
            for (int dy = 0; dy <= 2; dy++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        if (Math.abs(dx) != radius && Math.abs(dz) != radius) {
                            continue;
                        }

                        BlockPos pos = origin.offset(dx, dy, dz);
                        if (canPlaceNewLootBlockAt(level, pos)) {
                            return pos.immutable();
                        }
                    }
                }
            }
        }

        return null;
    }

    private static boolean canPlaceNewLootBlockAt(ServerLevel level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) return false;

        BlockState state = level.getBlockState(pos);

        // Never replace an existing Loot Block.
        if (state.is((Block) ThedullingModBlocks.LOOT_BLOCK.get())) {
            return false;
        }

        // Don't place on top of an existing block entity.
        if (level.getBlockEntity(pos) != null) {
            return false;
        }

        // Only replaceable states such as air or tall grass are used, so solid blocks are not
        // overwritten.
        return state.canBeReplaced();
    }

    /**
     * Mutable holder for one boss's capture; loot stays empty and hasRealItemLoot false until the
     * drops handler fills them.
     */
    private static class PendingBossLoot {
        private ServerLevel level;
        private BlockPos origin;
        private Component bossName = Component.literal("Unknown Boss");
        private final List<ItemStack> loot = new ArrayList<>();
        private int storedXp = 0;
        private long expireGameTime = 0L;
        private boolean hasRealItemLoot = false;
    }
}
