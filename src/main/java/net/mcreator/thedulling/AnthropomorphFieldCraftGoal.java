/*
 * Runs a mob's FIELD_CRAFT task: it crafts progression steps from its inventory, using a nearby
 * table block when a step needs one. The start check picks a progression target and looks for a
 * reachable table among remembered sites and, if allowed, a block scan. It caches the table, a
 * standing spot and the first path in fields that the tick logic uses. Each work tick, the tick
 * logic crafts without a table where it can, or places a table from inventory. Otherwise it walks
 * to the stand and crafts there. The task ends after at most 8 steps, a stall or a timeout.
 * Failure rejects the table for 1200 ticks.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AnthropomorphFieldCraftGoal extends Goal {
   /**
    * Squared distances: 1.5625 is 1.25 blocks (stand reached) and 12.25 is 3.5 blocks (table reach
    * from block centres).
    */
   private static final double STAND_REACHED_SQR = 1.5625D;
   private static final double TABLE_USE_REACH_SQR = 12.25D;
   private static final int MIN_USE_TICKS = 20;
   private static final int MAX_CRAFT_STEPS = 8;
   private static final int START_CHECK_INTERVAL = 10;
   private static final int STALL_RECOVERY_TICKS = 25;
   private static final int MAX_APPROACH_TICKS = 160;
   private static final int REPATH_INTERVAL = 40;
   private static final int FAILED_TABLE_MEMORY_TICKS = 1200;
   private final AnthropomorphEntity mob;
   private final double speed;
   private UUID taskId;
   private BlockPos tablePos;
   private BlockPos standPos;
   private Path initialApproachPath;
   private Item progressionTarget;
   private int useTicks;
   private int craftCooldown;
   private int craftSteps;
   private int approachTicks;
   private int nextStartCheckTick;
   private int approachStalledTicks;
   private Vec3 lastApproachPosition = Vec3.f_82478_;
   private BlockPos failedTablePos;
   private int failedTableUntilTick;

   public AnthropomorphFieldCraftGoal(AnthropomorphEntity mob, double speed) {
      this.mob = mob;
      this.speed = speed;
      // Staggers the first start check by entity id, e.g. id 37 waits 7 ticks, so mobs spawned
      // together don't all search at once.
      this.nextStartCheckTick = mob.f_19797_ + Math.floorMod(mob.m_19879_(), 10);
      this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
   }

   public boolean m_183429_() {
      return true;
   }

   /**
    * Starts only on the server, with no m_5448_ target, after the staggered check tick, with the
    * game rule on, and when the current task is FIELD_CRAFT.
    */
   public boolean m_8036_() {
      if (this.mob.m_9236_() instanceof ServerLevel level && this.mob.m_5448_() == null && this.mob.f_19797_ >= this.nextStartCheckTick && level.m_46469_().m_46207_(GameRules.f_46132_)) {
         Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
         if (!task.isEmpty() && task.get().type() == AnthroTaskType.FIELD_CRAFT) {
            // Reschedules the next check at 10 ticks times the load scale plus a random
            // m_188503_(5) offset, so failed searches aren't repeated every tick.
            this.nextStartCheckTick = this.mob.f_19797_ + AnthropomorphPerformance.scaledInterval(this.mob, 10) + this.mob.m_217043_().m_188503_(5);
            this.taskId = task.get().taskId();
            this.progressionTarget = AnthroProgressionManager.craftTargetFor(this.mob).orElse(null);
            this.mob.markAnthroTaskExecuting(this.taskId);
            // A table is worth placing only when the target needs one and the mob already holds or
            // can craft the table item.
            boolean targetNeedsTable = this.progressionTarget != null && this.mob.anthroProgressionTargetRequiresTable(level, this.progressionTarget);
            boolean canEstablishTable = targetNeedsTable && (this.mob.containsAnthroItem(Blocks.f_50091_.m_5456_()) || this.mob.canCraftSpecificAnthroItem(level, Blocks.f_50091_.m_5456_()));
            // Only scan the surroundings for a table when one cannot be placed or is needed to make progress at all.
            AnthropomorphFieldCraftGoal.TableApproach approach = targetNeedsTable ? this.findReachableTable(level, !canEstablishTable) : (this.canCraftProgressionStep(level, false) ? null : this.findReachableTable(level, true));
            this.tablePos = approach == null ? null : approach.tablePos();
            this.standPos = approach == null ? null : approach.standPos();
            this.initialApproachPath = approach == null ? null : approach.path();
            this.useTicks = 0;
            this.craftCooldown = 0;
            this.craftSteps = 0;
            this.approachTicks = 0;
            this.approachStalledTicks = 0;
            this.lastApproachPosition = this.mob.m_20182_();
            if (this.standPos != null) {
               // Publishes the chosen stand as the task target with a 400-tick lease.
               AnthroMind.updateTaskTarget(this.mob, this.standPos, 400L);
            }

            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Stops as soon as the mind's current task is no longer the same FIELD_CRAFT task id, or the
    * mob gains a target.
    */
   public boolean m_8045_() {
      if (this.mob.m_9236_() instanceof ServerLevel && this.taskId != null && this.mob.m_5448_() == null) {
         Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
         return task.isPresent() && this.taskId.equals(task.get().taskId()) && task.get().type() == AnthroTaskType.FIELD_CRAFT;
      } else {
         return false;
      }
   }

   public void m_8056_() {
      this.mob.beginAnthroEconomyMode();
      if (this.standPos != null) {
         this.moveToStand();
      }
   }

   /**
    * Resets per-run state; the rejected-table memory is kept, so a later run still skips a failed
    * table until it expires.
    */
   public void m_8041_() {
      this.mob.m_21573_().m_26573_();
      this.mob.finishAnthroEconomyMode();
      this.taskId = null;
      this.tablePos = null;
      this.standPos = null;
      this.initialApproachPath = null;
      this.progressionTarget = null;
      this.useTicks = 0;
      this.craftSteps = 0;
      this.approachTicks = 0;
      this.approachStalledTicks = 0;
      this.lastApproachPosition = Vec3.f_82478_;
   }

   public void m_8037_() {
      if (this.mob.m_9236_() instanceof ServerLevel level) {
         // Marked every tick, even skipped work ticks; the task lease is renewed about once per
         // 100 ticks.
         this.mob.markAnthroTaskExecuting(this.taskId);
         if (AnthropomorphPerformance.shouldRunPeriodicWork(this.mob, 100)) {
            AnthroMind.renewTask(this.mob, 400L);
         }

         if (!AnthropomorphPerformance.shouldRunWorkTick(this.mob)) {
            return;
         }
         // The cooldown and approach counters advance only on work ticks, so an 8-step cooldown at
         // load scale 2 lasts about 16 game ticks.
         if (this.craftCooldown > 0) {
            this.craftCooldown--;
            return;
         }
         // After 8 crafting steps, including a table placement, the task ends as a success.
         if (this.craftSteps >= 8) {
            AnthroMind.clearTask(this.mob);
            return;
         }
         // Runs when no table was found or the cached one has been broken.
         if (this.tablePos == null || !level.m_8055_(this.tablePos).m_60713_(Blocks.f_50091_)) {
            boolean targetNeedsTable = this.progressionTarget != null && this.mob.anthroProgressionTargetRequiresTable(level, this.progressionTarget);
            boolean canSupplyTable = this.mob.containsAnthroItem(Blocks.f_50091_.m_5456_()) || this.mob.canCraftSpecificAnthroItem(level, Blocks.f_50091_.m_5456_());
            // Crafts without a table unless the target needs a table that the mob can supply; then
            // it places one instead.
            if ((!targetNeedsTable || !canSupplyTable) && this.canCraftProgressionStep(level, false)) {
               if (this.craftProgressionStep(level, false)) {
                  this.craftSteps++;
                  this.craftCooldown = 8;
                  AnthroProgressionManager.reportTaskProgress(this.mob);
                  this.playCraftFeedback(level, this.mob.m_20183_());
               } else {
                  this.failCurrentTask();
               }

               return;
            }

            // Ends when even a table would not help, or a needed table cannot be supplied; with zero
            // steps it counts as failure.
            if (!targetNeedsTable && !this.canCraftProgressionStep(level, true) || targetNeedsTable && !canSupplyTable) {
               if (this.craftSteps > 0) {
                  AnthroMind.clearTask(this.mob);
               } else {
                  this.failCurrentTask();
               }
               return;
            }
            // The table item must already be in inventory or be crafted now; placing it later
            // takes one from inventory.
            if (!this.mob.containsAnthroItem(Blocks.f_50091_.m_5456_()) && !this.mob.craftSpecificAnthroItem(level, Blocks.f_50091_.m_5456_())) {
               this.failCurrentTask();
               return;
            }

            // No usable table nearby: place one next to the mob and work from the current position.
            BlockPos placement = this.findTablePlacement(level);
            if (placement == null || !this.placeTable(level, placement)) {
               this.failCurrentTask();
               return;
            }

            // Placing the table counts as a step, and the mob works from where it stands, since
            // the placement is within two blocks.
            this.tablePos = placement;
            this.standPos = this.mob.m_20183_().m_7949_();
            this.initialApproachPath = null;
            this.craftSteps++;
            AnthroProgressionManager.reportTaskProgress(this.mob);
            AnthroMind.updateTaskTarget(this.mob, this.standPos, 400L);
         }

         // Rechecked every work tick, because the stand may have become blocked or the table
         // changed; a new approach resets the stall and timeout counters.
         if (this.standPos == null || !this.canUseTableFrom(level, this.standPos, this.tablePos) || !this.safeStandGeometry(level, this.standPos)) {
            AnthropomorphFieldCraftGoal.TableApproach replacement = this.findApproachToTable(level, this.tablePos);
            if (replacement == null) {
               this.failCurrentTask();
               return;
            }

            this.standPos = replacement.standPos();
            this.initialApproachPath = replacement.path();
            this.approachTicks = 0;
            this.approachStalledTicks = 0;
            this.lastApproachPosition = this.mob.m_20182_();
            AnthroMind.updateTaskTarget(this.mob, this.standPos, 400L);
            this.moveToStand();
         }

         // Beyond 1.25 blocks from the stand the mob is still approaching.
         if (this.mob.m_20182_().m_82557_(Vec3.m_82539_(this.standPos)) > 1.5625D) {
            this.approachTicks++;
            // Moving less than 0.1 blocks since the last recorded position counts as a stalled
            // work tick.
            if (this.mob.m_20182_().m_82557_(this.lastApproachPosition) < 0.01D) {
               this.approachStalledTicks++;
            } else {
               this.approachStalledTicks = 0;
               this.lastApproachPosition = this.mob.m_20182_();
            }

            // 25 stalled work ticks stop navigation and ask for a reposition; the counter resets,
            // so this can repeat until the timeout.
            if (this.approachStalledTicks >= 25) {
               this.approachStalledTicks = 0;
               this.mob.m_21573_().m_26573_();
               this.mob.requestAnthroReposition();
            } else if (this.approachTicks > 160) {
               this.failCurrentTask();
            } else if (this.approachTicks % 40 == 1 && this.mob.m_21573_().m_26571_()) {
               this.moveToStand();
            }
         } else {
            // At the stand the mob stops and looks at the table's block centre.
            this.mob.m_21573_().m_26573_();
            this.approachStalledTicks = 0;
            this.mob.m_21563_().m_24946_(this.tablePos.m_123341_() + 0.5D, this.tablePos.m_123342_() + 0.5D, this.tablePos.m_123343_() + 0.5D);
            // useTicks keeps counting across successful crafts, so once 20 ticks have passed at
            // the stand, the first tick with nothing craftable ends the task.
            this.useTicks++;
            if (this.craftSteps < 8 && this.canCraftProgressionStep(level, true)) {
               if (this.craftProgressionStep(level, true)) {
                  this.craftSteps++;
                  this.craftCooldown = 8;
                  AnthroProgressionManager.reportTaskProgress(this.mob);
                  this.playCraftFeedback(level, this.tablePos);
               } else if (this.useTicks >= 20) {
                  // Ending with zero steps is a failure; otherwise the task clears as completed.
                  if (this.craftSteps == 0) {
                     this.failCurrentTask();
                  } else {
                     AnthroMind.clearTask(this.mob);
                  }
               }

            } else {
               if (this.useTicks >= 20) {
                  if (this.craftSteps == 0) {
                     this.failCurrentTask();
                  } else {
                     AnthroMind.clearTask(this.mob);
                  }
               }
            }
         }
      }
   }

   /**
    * With no progression target, any progression step is accepted; otherwise only steps toward the
    * target.
    */
   private boolean canCraftProgressionStep(ServerLevel level, boolean craftingTableAvailable) {
      return this.progressionTarget == null ? this.mob.canAnthroCraftProgressionStep(level, craftingTableAvailable) : this.mob.canAnthroCraftTowardProgressionTarget(level, this.progressionTarget, craftingTableAvailable);
   }

   private boolean craftProgressionStep(ServerLevel level, boolean craftingTableAvailable) {
      return this.progressionTarget == null ? this.mob.craftAnthroProgressionStep(level, craftingTableAvailable) : this.mob.craftAnthroTowardProgressionTarget(level, this.progressionTarget, craftingTableAvailable);
   }

   private void playCraftFeedback(ServerLevel level, BlockPos soundPos) {
      this.mob.m_21011_(InteractionHand.MAIN_HAND, true);
      level.m_5594_(null, soundPos, SoundEvents.f_12019_, SoundSource.BLOCKS, 0.25F, 1.1F);
   }

   /**
    * Remembered station sites are tried first, filtered to the search box, loaded chunks, not
    * rejected and still a table block. The full block scan runs only when scanNearbyBlocks is
    * true. seenTables stores packed positions so no table is pathed to twice.
    */
   private AnthropomorphFieldCraftGoal.TableApproach findReachableTable(ServerLevel level, boolean scanNearbyBlocks) {
      BlockPos origin = this.mob.m_20183_();
      List<BlockPos> knownCandidates = new ArrayList<>();
      Set<Long> seenTables = new HashSet<>();

      for (AnthroMindData.MemorySite site : AnthroMindData.get(level).getSites(level.m_46472_().m_135782_(), AnthroMindData.SiteKind.FUNCTIONAL_STATION)) {
         BlockPos pos = site.pos();
         if (this.withinTableSearch(origin, pos)
            && level.m_46749_(pos)
            && !this.isTemporarilyRejectedTable(pos)
            && level.m_8055_(pos).m_60713_(Blocks.f_50091_)
            && seenTables.add(pos.m_121878_())) {
            knownCandidates.add(pos.m_7949_());
         }
      }

      AnthropomorphFieldCraftGoal.TableApproach remembered = this.firstReachableTable(level, origin, knownCandidates);
      if (remembered != null) {
         return remembered;
      } else if (!scanNearbyBlocks) {
         return null;
      } else {
         List<BlockPos> scannedCandidates = new ArrayList<>();

         // Covers 25 by 9 by 25 positions, 5625 block reads, around the mob.
         for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-12, -4, -12), origin.m_7918_(12, 4, 12))) {
            if (!this.isTemporarilyRejectedTable(pos) && level.m_8055_(pos).m_60713_(Blocks.f_50091_) && seenTables.add(pos.m_121878_())) {
               scannedCandidates.add(pos.m_7949_());
            }
         }

         return this.firstReachableTable(level, origin, scannedCandidates);
      }
   }

   /**
    * Sorts candidates nearest first by squared distance and returns the first one with a usable
    * stand. That table is then remembered again, which refreshes its site.
    */
   private AnthropomorphFieldCraftGoal.TableApproach firstReachableTable(ServerLevel level, BlockPos origin, List<BlockPos> candidates) {
      candidates.sort(Comparator.comparingDouble(origin::m_123331_));

      for (BlockPos candidate : candidates) {
         AnthropomorphFieldCraftGoal.TableApproach approach = this.findApproachToTable(level, candidate);
         if (approach != null) {
            this.rememberTable(level, approach.tablePos());
            return approach;
         }
      }

      return null;
   }

   /**
    * Stand candidates are the mob's own block, if usable, and the 12 spots beside the table's four
    * horizontal faces, one block lower, level or higher. They are tried nearest first.
    */
   private AnthropomorphFieldCraftGoal.TableApproach findApproachToTable(ServerLevel level, BlockPos candidateTable) {
      if (candidateTable != null && !this.isTemporarilyRejectedTable(candidateTable) && level.m_46749_(candidateTable) && level.m_8055_(candidateTable).m_60713_(Blocks.f_50091_)) {
         BlockPos origin = this.mob.m_20183_();
         List<BlockPos> stands = new ArrayList<>();
         Set<Long> seen = new HashSet<>();
         if (this.canUseTableFrom(level, origin, candidateTable) && this.safeStandGeometry(level, origin)) {
            stands.add(origin.m_7949_());
            seen.add(origin.m_121878_());
         }

         for (Direction direction : Direction.Plane.HORIZONTAL) {
            for (int vertical = -1; vertical <= 1; vertical++) {
               BlockPos stand = candidateTable.m_121945_(direction).m_7918_(0, vertical, 0);
               if (seen.add(stand.m_121878_()) && this.canUseTableFrom(level, stand, candidateTable) && this.safeStandGeometry(level, stand)) {
                  stands.add(stand.m_7949_());
               }
            }
         }

         stands.sort(Comparator.comparingDouble(origin::m_123331_));

         for (BlockPos stand : stands) {
            // A stand already within 1.25 blocks needs no path, so the approach carries a null
            // path.
            if (this.mob.m_20182_().m_82557_(Vec3.m_82539_(stand)) <= 1.5625D) {
               return new AnthropomorphFieldCraftGoal.TableApproach(candidateTable.m_7949_(), stand, null);
            }

            // A path is accepted only if m_77403_ is true for it; otherwise the next stand is
            // tried.
            Path path = this.mob.m_21573_().m_7864_(stand, 0);
            if (path != null && path.m_77403_()) {
               return new AnthropomorphFieldCraftGoal.TableApproach(candidateTable.m_7949_(), stand, path);
            }
         }

         return null;
      } else {
         return null;
      }
   }

   /**
    * Compares block centres, e.g. a stand 3 blocks out and 1 up gives 9 + 1 = 10 ≤ 12.25, allowed;
    * 3 out and 2 sideways gives 13, refused.
    */
   private boolean canUseTableFrom(ServerLevel level, BlockPos stand, BlockPos table) {
      return stand == null || table == null ? false : level.m_46749_(stand) && level.m_46749_(table) && Vec3.m_82512_(stand).m_82557_(Vec3.m_82512_(table)) <= 12.25D;
   }

   /**
    * Needs a fluid-free block with a floor whose top face passes m_60783_. The body column must
    * also be fluid-free with empty collision shapes, e.g. height 1.95 checks 2 blocks and 2.4
    * checks 3.
    */
   private boolean safeStandGeometry(ServerLevel level, BlockPos pos) {
      BlockPos floorPos = pos.m_7495_();
      if (!level.m_46749_(pos) || !level.m_46749_(floorPos) || !level.m_6425_(pos).m_76178_() || !level.m_8055_(floorPos).m_60783_(level, floorPos, Direction.UP)) {
         return false;
      } else {
         int bodyHeight = Math.max(2, (int)Math.ceil(this.mob.m_20206_()));

         for (int y = 0; y < bodyHeight; y++) {
            BlockPos bodyPos = pos.m_6630_(y);
            if (!level.m_46749_(bodyPos) || !level.m_6425_(bodyPos).m_76178_() || !level.m_8055_(bodyPos).m_60812_(level, bodyPos).m_83281_()) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Same ±12 horizontal and ±4 vertical bounds as the block scan, so remembered sites and scanned
    * blocks share one search area.
    */
   private boolean withinTableSearch(BlockPos origin, BlockPos pos) {
      return Math.abs(origin.m_123341_() - pos.m_123341_()) <= 12 && Math.abs(origin.m_123342_() - pos.m_123342_()) <= 4 && Math.abs(origin.m_123343_() - pos.m_123343_()) <= 12;
   }

   /**
    * Records the table both as a functional station site in this dimension and with the
    * progression manager.
    */
   private void rememberTable(ServerLevel level, BlockPos pos) {
      AnthroMindData.get(level)
         .rememberSite(
            level.m_46472_().m_135782_(), pos, AnthroMindData.SiteKind.FUNCTIONAL_STATION, level.m_46467_(), 10, false, false
         );
      AnthroProgressionManager.rememberCraftingTable(level, pos);
   }

   /**
    * Tries each horizontal direction at distance 1 then 2. A spot needs an air or m_247087_ block
    * with no fluid, a floor with a sturdy top face, and no m_6084_ entity other than the mob in
    * its box.
    */
   private BlockPos findTablePlacement(ServerLevel level) {
      BlockPos origin = this.mob.m_20183_();

      for (Direction direction : Direction.Plane.HORIZONTAL) {
         for (int distance = 1; distance <= 2; distance++) {
            BlockPos pos = origin.m_5484_(direction, distance);
            BlockState state = level.m_8055_(pos);
            BlockPos below = pos.m_7495_();
            if ((state.m_60795_() || state.m_247087_())
               && level.m_6425_(pos).m_76178_()
               && level.m_8055_(below).m_60783_(level, below, Direction.UP)
               && level.m_6249_(this.mob, new AABB(pos), entity -> entity.m_6084_()).isEmpty()) {
               return pos.m_7949_();
            }
         }
      }

      return null;
   }

   /**
    * The item is taken before placement, so a refused placement must return it. Success also
    * records the table as an owned station.
    */
   private boolean placeTable(ServerLevel level, BlockPos pos) {
      ItemStack table = this.mob.takeOneAnthroItem(Blocks.f_50091_.m_5456_());
      if (table.m_41619_()) {
         return false;
      } else if (DullingCityProtection.canMobModify(level, pos, this.mob) && level.m_7731_(pos, Blocks.f_50091_.m_49966_(), 3)) {
         this.rememberTable(level, pos);
         level.m_5594_(null, pos, Blocks.f_50091_.m_49966_().getSoundType(level, pos, this.mob).m_56777_(), SoundSource.BLOCKS, 0.8F, 0.9F);
         this.mob.m_21011_(InteractionHand.MAIN_HAND, true);
         AnthroBaseManager.rememberOwnedStation(level, pos);
         return true;
      } else {
         // Placement refused: give the table item back.
         this.mob.insertIntoAnthroInventory(table);
         return false;
      }
   }

   /**
    * The cached path from the search is used once and then dropped; later calls pathfind again and
    * do nothing if the stand is unreachable.
    */
   private void moveToStand() {
      if (this.standPos == null) {
         return;
      }
      if (this.initialApproachPath != null) {
         Path path = this.initialApproachPath;
         this.initialApproachPath = null;
         this.mob.m_21573_().m_26536_(path, this.speed);
         return;
      }

      Path path = this.mob.m_21573_().m_7864_(this.standPos, 0);
      if (path != null && path.m_77403_()) {
         this.mob.m_21573_().m_26536_(path, this.speed);
      }
   }

   /**
    * Rejects the current table for 1200 ticks so the next search skips it. Failure is reported
    * only if the mind's task is still the one this run began; the task is then cleared regardless.
    */
   private void failCurrentTask() {
      if (this.tablePos != null) {
         this.failedTablePos = this.tablePos.m_7949_();
         this.failedTableUntilTick = this.mob.f_19797_ + FAILED_TABLE_MEMORY_TICKS;
      }
      Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
      if (task.isPresent() && this.taskId != null && this.taskId.equals(task.get().taskId())) {
         AnthroProgressionManager.reportTaskFailure(this.mob, task.get());
      }
      this.mob.m_21573_().m_26573_();
      AnthroMind.clearTask(this.mob);
   }

   /**
    * Holds one rejected table at a time; once expired, the memory is cleared as a side effect and
    * nothing is rejected.
    */
   private boolean isTemporarilyRejectedTable(BlockPos pos) {
      if (this.failedTablePos == null || this.mob.f_19797_ >= this.failedTableUntilTick) {
         this.failedTablePos = null;
         this.failedTableUntilTick = 0;
         return false;
      }
      return this.failedTablePos.equals(pos);
   }

   private record TableApproach(BlockPos tablePos, BlockPos standPos, Path path) {
   }
}
