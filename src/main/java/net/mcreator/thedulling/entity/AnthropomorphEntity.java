/*
 * Runs a hostile mob as a task-driven worker: inventory, mining, building, crafting, smelting and
 * storage queries all go to one lazily created equipment system, and work goals are registered
 * ahead of combat and idle goals. On the server, staggered pulses send heartbeats to AnthroMind,
 * refresh a callsign nametag and run a navigation watchdog. The watchdog feeds stalls into a
 * reposition counter, which fails and clears some task types after six requests on the same
 * objective. Per-task state records which task owns the current work-access target and when an
 * executor last checked in. Held items reach clients through synced data, and three GeckoLib
 * controllers drive walk or idle, attack swings and one-shot procedure animations.
 */
package net.mcreator.thedulling.entity;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.AnthroMind;
import net.mcreator.thedulling.AnthroMindData;
import net.mcreator.thedulling.AnthroProgressionManager;
import net.mcreator.thedulling.AnthroResourceIndex;
import net.mcreator.thedulling.AnthroTaskType;
import net.mcreator.thedulling.AnthromotherColonyData;
import net.mcreator.thedulling.AnthropomorphBaseWorkGoal;
import net.mcreator.thedulling.AnthropomorphBuildPathGoal;
import net.mcreator.thedulling.AnthropomorphEconomyGoal;
import net.mcreator.thedulling.AnthropomorphEquipmentSystem;
import net.mcreator.thedulling.AnthropomorphFieldCraftGoal;
import net.mcreator.thedulling.AnthropomorphGatherResourceGoal;
import net.mcreator.thedulling.AnthropomorphMinePathGoal;
import net.mcreator.thedulling.AnthropomorphPerformance;
import net.mcreator.thedulling.AnthropomorphRepositionGoal;
import net.mcreator.thedulling.AnthropomorphScoutGoal;
import net.mcreator.thedulling.EnragementAttributeHelper;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class AnthropomorphEntity extends Monster implements GeoEntity {
    /**
     * Keys for the saved callsign and the owning mother's UUID; the texture is saved under a
     * literal key in the save method.
     */
    private static final String NBT_ANTHRO_CALLSIGN = "AnthroCallsign";
    private static final String NBT_ANTHROMOTHER_UUID = "AnthromotherUUID";
    /**
     * Watchdog thresholds, counted in the +5 steps the watchdog adds per call: 25 is five calls in
     * a row without moving, 80 is sixteen calls without getting closer to the path target.
     */
    private static final int NAVIGATION_STALL_TICKS = 25;
    private static final int NAVIGATION_NO_PROGRESS_TICKS = 80;
    /**
     * A reposition request on the same objective within 400 ticks of the previous one counts as a
     * repeat; at six repeats a releasable task is failed and dropped.
     */
    private static final int MAX_REPOSITION_ATTEMPTS = 6;
    private static final int REPOSITION_ATTEMPT_WINDOW = 400;
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(AnthropomorphEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(AnthropomorphEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(AnthropomorphEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Server-side held stacks mirrored to clients; on the client the hand getters return these
	 * instead of the local equipment slots.
	 */
	private static final EntityDataAccessor<ItemStack> SYNCED_MAINHAND =
			SynchedEntityData.m_135353_(AnthropomorphEntity.class, EntityDataSerializers.f_135033_);
	private static final EntityDataAccessor<ItemStack> SYNCED_OFFHAND =
			SynchedEntityData.m_135353_(AnthropomorphEntity.class, EntityDataSerializers.f_135033_);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Stays null until anthropomorphEquipment() first runs, so every caller, goal registration
     * included, gets the same instance.
     */
    private AnthropomorphEquipmentSystem anthropomorphEquipment;
    /**
     * Watchdog baseline: where the mob stood when progress was last seen, how long it has been
     * still or not closing in, and the best squared distance to the current path target.
     */
    private Vec3 lastAnthroNavigationPosition = Vec3.f_82478_;
    private int anthroNavigationStalledTicks;
    private int anthroNavigationNoProgressTicks;
    private boolean anthroRepositionRequested;
    private BlockPos lastAnthroNavigationTarget;
    private double bestAnthroNavigationDistanceSqr = Double.MAX_VALUE;
    /**
     * Reposition history; a tick of Integer.MIN_VALUE is only ever paired with a null objective,
     * so the equality check fails before the tick window matters.
     */
    private BlockPos lastAnthroRepositionObjective;
    private int anthroRepositionAttempts;
    private int lastAnthroRepositionTick = Integer.MIN_VALUE;
    /**
     * Task that last reported itself executing and the tick of that report; the sentinel tick is
     * only paired with a null id, so hasRecentAnthroTaskExecutor rejects it on the id check.
     */
    private UUID anthroExecutingTaskId;
    private int anthroTaskExecutorPulseTick = Integer.MIN_VALUE;
    /**
     * Work-access target owned by one task id, and whether reaching it may mine through blocks
     * (true) or is travel only (false).
     */
    private UUID anthroWorkAccessTaskId;
    private BlockPos anthroWorkAccessTarget;
    private boolean anthroWorkAccessForcesMining;
    /**
     * Callsign is generated once and saved; the last nametag and the cached label avoid renaming
     * the entity or recomputing the label on every refresh.
     */
    private String anthroCallsign = "";
    private String lastAnthroNametag = "";
    private UUID lastAnthroNametagTaskId;
    private String cachedAnthroTaskLabel = "";
    private UUID anthromotherUuid;
	/**
	 * Attack-animation state: swinging is latched for five game ticks from lastSwing.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;

    /**
     * Creates the equipment system on first use and returns the same instance from then on.
     */
    private AnthropomorphEquipmentSystem anthropomorphEquipment() {
        if (anthropomorphEquipment == null) {
            anthropomorphEquipment = new AnthropomorphEquipmentSystem(this);
        }

        return anthropomorphEquipment;
    }
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none is pending,
	 * and the controller writes "empty" back when the animation ends.
	 */
	public String animationprocedure = "empty";
    /**
     * Used when a client builds the entity from the spawn packet sent by the spawning-packet
     * override further down.
     */
    public AnthropomorphEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.ANTHROPOMORPH.get(), world);
    }

    /**
     * Sets the experience reward, keeps AI on, step height 0.6 and persistence; together with the
     * far-away override, the mob never despawns.
     */
    public AnthropomorphEntity(EntityType<AnthropomorphEntity> type, Level world) {
        super(type, world);
        this.f_21364_ = 20;
        this.m_21557_(false);
        m_274367_(0.6F);
        this.m_21553_(true);
    }

    @Override
    protected void m_8097_() {
        // Registers defaults for every synced value; the held stacks start empty, so the client
        // hand getters never see an unset value.
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "dullhumanoideye");
        this.f_19804_.m_135372_(SYNCED_MAINHAND, ItemStack.f_41583_);
        this.f_19804_.m_135372_(SYNCED_OFFHAND, ItemStack.f_41583_);
    }

    /**
     * Texture is synced data, so a server-side change reaches clients without extra packets.
     */
    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    /**
     * Ignored on the client, so only the server's copy is authoritative.
     */
    public void setAnthromotherUUID(UUID motherUuid) {
        if (!m_9236_().f_46443_) {
            this.anthromotherUuid = motherUuid;
        }
    }

    public Optional<UUID> getAnthromotherUUID() {
        return Optional.ofNullable(this.anthromotherUuid);
    }

    /**
     * True only while the mother is recorded as active in the colony data; always false on the
     * client or without a mother UUID.
     */
    public boolean isAnthromotherProtected() {
        if (this.anthromotherUuid == null) {
            return false;
        }

        if (m_9236_() instanceof ServerLevel serverLevel) {
            return AnthromotherColonyData.isMotherActive(serverLevel, this.anthromotherUuid);
        }

        return false;
    }

	@Override
	public ItemStack m_21205_() {
		// Client reads the synced copy because the server's equipment slots are not otherwise
		// visible there.
		if (m_9236_().f_46443_) {
			return this.f_19804_.m_135370_(SYNCED_MAINHAND);
		}

		return super.m_21205_();
	}

	@Override
	public ItemStack m_21206_() {
		if (m_9236_().f_46443_) {
			return this.f_19804_.m_135370_(SYNCED_OFFHAND);
		}

		return super.m_21206_();
	}

    /**
     * Server only; each hand is written only when it differs from the current synced stack.
     */
    public void syncHeldItemsToClient(ItemStack mainhand, ItemStack offhand) {
        if (m_9236_().f_46443_) {
            return;
        }

        setSyncedStack(SYNCED_MAINHAND, mainhand);
        setSyncedStack(SYNCED_OFFHAND, offhand);
    }

    /**
     * The Anthro* methods from here on forward to the equipment system, so goals and managers work
     * through this entity's API and share its single inventory.
     */
    public List<ItemStack> getAnthroInventorySnapshot() {
        return anthropomorphEquipment().createInventorySnapshot();
    }

    public int getAnthroWealthScore(ServerLevel level) {
        return anthropomorphEquipment().getWealthScore(level);
    }

    public ItemStack insertIntoAnthroInventory(ItemStack stack) {
        return anthropomorphEquipment().insertExternalStack(stack);
    }

    public ItemStack equipBestAnthroMiningTool(BlockState state) {
        return anthropomorphEquipment().equipBestMiningTool(state);
    }

    public float getAnthroMiningProgressPerTick(BlockState state, BlockPos pos) {
        return anthropomorphEquipment().getMiningProgressPerTick(state, pos);
    }

    public void onAnthroMiningToolUsed() {
        anthropomorphEquipment().onMiningToolUsed();
    }

    public void finishAnthroMiningMode() {
        anthropomorphEquipment().finishMiningMode();
    }

    public int countAnthroBuildingBlocks(ServerLevel level, BlockPos context) {
        return anthropomorphEquipment().countBuildingBlocks(level, context);
    }

    public ItemStack equipBestAnthroBuildingBlock(ServerLevel level, BlockPos context) {
        return anthropomorphEquipment().equipBestBuildingBlock(level, context);
    }

    public ItemStack equipToughestAnthroBuildingBlock(ServerLevel level, BlockPos context) {
        return anthropomorphEquipment().equipToughestBuildingBlock(level, context);
    }

    public boolean consumeAnthroBuildingBlock(ServerLevel level, BlockPos context) {
        return anthropomorphEquipment().consumeEquippedBuildingBlock(level, context);
    }

    public void finishAnthroBuildingMode() {
        anthropomorphEquipment().finishBuildingMode();
    }

    public void beginAnthroEconomyMode() {
        anthropomorphEquipment().beginEconomyMode();
    }

    public void finishAnthroEconomyMode() {
        anthropomorphEquipment().finishEconomyMode();
    }

    public boolean shouldDepositAnthroInventory() {
        return anthropomorphEquipment().shouldDepositInventory();
    }

    public boolean shouldWithdrawFromAnthroStorage() {
        return anthropomorphEquipment().shouldWithdrawFromStorage();
    }

    public ItemStack extractAnthroDepositableStack() {
        return anthropomorphEquipment().extractDepositableStack();
    }

    public ItemStack peekAnthroDepositableStack() {
        return anthropomorphEquipment().peekDepositableStack();
    }

    public boolean wantsAnthroStorageStack(ItemStack stack) {
        return anthropomorphEquipment().wantsStorageStack(stack);
    }

    public boolean wantsAnthroProgressionStorageStack(ItemStack stack) {
        return anthropomorphEquipment().wantsProgressionStorageStack(stack);
    }

    public boolean wantsAnthroLootStack(ItemStack stack) {
        return anthropomorphEquipment().wantsLootStack(stack);
    }

    public boolean prepareForAnthroLootStack(ItemStack stack) {
        return anthropomorphEquipment().prepareForLootStack(stack);
    }

    public boolean needsAnthroMiningToolReserve() {
        return anthropomorphEquipment().needsMiningToolReserve();
    }

    public boolean canAnthroCraftUseful(ServerLevel level) {
        return anthropomorphEquipment().canCraftUseful(level);
    }

    public boolean canAnthroCraftProgressionStep(ServerLevel level, boolean craftingTableAvailable) {
        return anthropomorphEquipment().canCraftProgressionStep(level, craftingTableAvailable);
    }

    public boolean craftAnthroProgressionStep(ServerLevel level, boolean craftingTableAvailable) {
        return anthropomorphEquipment().craftProgressionStep(level, craftingTableAvailable);
    }

    public boolean canAnthroCraftTowardProgressionTarget(
            ServerLevel level,
            Item target,
            boolean craftingTableAvailable
    ) {
        return anthropomorphEquipment().canCraftTowardProgressionTarget(level, target, craftingTableAvailable);
    }

    public boolean craftAnthroTowardProgressionTarget(
            ServerLevel level,
            Item target,
            boolean craftingTableAvailable
    ) {
        return anthropomorphEquipment().craftTowardProgressionTarget(level, target, craftingTableAvailable);
    }

    public List<Set<Item>> getAnthroProgressionMissingIngredientGroups(ServerLevel level, Item target) {
        return anthropomorphEquipment().progressionMissingIngredientGroups(level, target);
    }

    public boolean anthroProgressionTargetRequiresTable(ServerLevel level, Item target) {
        return anthropomorphEquipment().progressionTargetRequiresTable(level, target);
    }

    public boolean canCraftSpecificAnthroItem(ServerLevel level, Item target) {
        return anthropomorphEquipment().canCraftSpecific(level, target);
    }

    public int getBestAnthroToolQuality() {
        return anthropomorphEquipment().getBestToolQuality();
    }

    public int getBestAnthroHarvestTier() {
        return anthropomorphEquipment().getBestHarvestTier();
    }

    public int getBestAnthroProgressionPickaxeQuality() {
        return anthropomorphEquipment().getBestProgressionPickaxeQuality();
    }

    public double getBestAnthroWeaponScore() {
        return anthropomorphEquipment().getBestWeaponScore();
    }

    public boolean canAnthroHarvestBlock(BlockState state) {
        return anthropomorphEquipment().canHarvest(state);
    }

    public double estimateAnthroMiningTicks(BlockState state, BlockPos pos) {
        return anthropomorphEquipment().estimateBestMiningTicks(state, pos);
    }

    public double estimateAnthroMiningTicksWith(Item tool, BlockState state, BlockPos pos) {
        return anthropomorphEquipment().estimateMiningTicksWith(tool, state, pos);
    }

    /**
     * Server only. Resolves the objective in priority order: the task's work-access target, then
     * the task target for non-base tasks, then the navigation target, then a living attack target.
     */
    public void requestAnthroReposition() {
        if (m_9236_().f_46443_) {
            return;
        }

        Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this);
        BlockPos objective = task
                .map(anthroTask -> getAnthroWorkAccessTarget(anthroTask.taskId()))
                .orElse(null);
        // Base establish and expand tasks are skipped here, so their own target is never used as a
        // reposition objective.
        if (objective == null) {
            objective = task
                    .filter(anthroTask -> anthroTask.type() != AnthroTaskType.ESTABLISH_BASE
                            && anthroTask.type() != AnthroTaskType.EXPAND_BASE)
                    .map(anthroTask -> anthroTask.target())
                    .orElse(null);
        }
        if (objective == null) {
            objective = m_21573_().m_26567_();
        }
        if (objective == null && m_5448_() != null && m_5448_().m_6084_()) {
            objective = m_5448_().m_20183_();
        }

        // The window is measured from the previous request, not the first. Example: requests on P
        // at ticks 100, 300 and 650 give attempts 1, 2, 3; a request at 1100 (450 later) restarts
        // at 1.
        if (objective != null) {
            boolean sameFailure = objective.equals(lastAnthroRepositionObjective)
                    && f_19797_ - lastAnthroRepositionTick <= REPOSITION_ATTEMPT_WINDOW;
            anthroRepositionAttempts = sameFailure ? anthroRepositionAttempts + 1 : 1;
            lastAnthroRepositionObjective = objective.m_7949_();
            lastAnthroRepositionTick = f_19797_;
        } else {
            resetAnthroRepositionAttempts();
        }

        // At six attempts with a releasable task type, the failure is reported, the task and
        // navigation are cleared and no reposition is flagged. Other task types keep the count
        // capped at six and are flagged every time.
        if (anthroRepositionAttempts >= MAX_REPOSITION_ATTEMPTS
                && task.isPresent()
                && releasesAfterRepeatedReposition(task.get().type())) {
            AnthroProgressionManager.reportTaskFailure(this, task.get());
            AnthroMind.clearTask(this);
            m_21573_().m_26573_();
            anthroRepositionRequested = false;
            resetAnthroRepositionAttempts();
            return;
        }
        anthroRepositionAttempts = Math.min(MAX_REPOSITION_ATTEMPTS, anthroRepositionAttempts);
        anthroRepositionRequested = true;
    }

    /**
     * Task types that are given up after repeated repositions instead of being retried without
     * limit.
     */
    private static boolean releasesAfterRepeatedReposition(AnthroTaskType type) {
        return type == AnthroTaskType.GATHER_RESOURCE
                || type == AnthroTaskType.GATHER_FOOD
                || type == AnthroTaskType.LOOT_CONTAINER
                || type == AnthroTaskType.SCOUT_RESOURCE
                || type == AnthroTaskType.MINE_PATH
                || type == AnthroTaskType.BUILD_BRIDGE
                || type == AnthroTaskType.BUILD_TOWER;
    }

    /**
     * Returns true at most once per request and clears the flag, so each request is handled once.
     */
    public boolean consumeAnthroRepositionRequest() {
        if (!anthroRepositionRequested) {
            return false;
        }
        anthroRepositionRequested = false;
        return true;
    }

    private void resetAnthroRepositionAttempts() {
        lastAnthroRepositionObjective = null;
        anthroRepositionAttempts = 0;
        lastAnthroRepositionTick = Integer.MIN_VALUE;
    }

    /**
     * Progress wipes the repeat history, so only consecutive failures without progress count
     * toward the six-attempt limit.
     */
    public void noteAnthroTaskProgress() {
        if (!m_9236_().f_46443_) {
            resetAnthroRepositionAttempts();
        }
    }

    /**
     * Server only. Stops navigation and drops executor, work-access and reposition state so
     * nothing from the previous task carries over.
     */
    public void beginAnthroTaskAssignment() {
        if (m_9236_().f_46443_) {
            return;
        }
        m_21573_().m_26573_();
        anthroExecutingTaskId = null;
        anthroTaskExecutorPulseTick = Integer.MIN_VALUE;
        anthroWorkAccessTaskId = null;
        anthroWorkAccessTarget = null;
        anthroWorkAccessForcesMining = false;
        resetAnthroRepositionAttempts();
    }

    /**
     * Work access allows mining toward the target; the travel variant below stores the same target
     * without forcing mining.
     */
    public void requestAnthroWorkAccess(UUID taskId, BlockPos target) {
        requestAnthroWorkAccess(taskId, target, true);
    }

    public void requestAnthroTravelAccess(UUID taskId, BlockPos target) {
        requestAnthroWorkAccess(taskId, target, false);
    }

    /**
     * Ignored on the client or with a null id or target; an immutable copy is stored so later
     * changes to the caller's position object do not move it.
     */
    private void requestAnthroWorkAccess(UUID taskId, BlockPos target, boolean forceMining) {
        if (m_9236_().f_46443_ || taskId == null || target == null) {
            return;
        }
        anthroWorkAccessTaskId = taskId;
        anthroWorkAccessTarget = target.m_7949_();
        anthroWorkAccessForcesMining = forceMining;
    }

    /**
     * Returns the target only for the task that requested it; any other or null id gets null, so a
     * stale task cannot use a newer task's target.
     */
    public BlockPos getAnthroWorkAccessTarget(UUID taskId) {
        if (taskId == null || !taskId.equals(anthroWorkAccessTaskId)) {
            return null;
        }
        return anthroWorkAccessTarget;
    }

    /**
     * Same priority order as requestAnthroReposition, read-only; the result is an immutable copy,
     * or null when nothing applies.
     */
    public BlockPos getAnthroCurrentMovementObjective() {
        Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this);
        BlockPos objective = task
                .map(anthroTask -> getAnthroWorkAccessTarget(anthroTask.taskId()))
                .orElse(null);
        if (objective == null) {
            objective = task
                    .filter(anthroTask -> anthroTask.type() != AnthroTaskType.ESTABLISH_BASE
                            && anthroTask.type() != AnthroTaskType.EXPAND_BASE)
                    .map(AnthroMindData.TaskRecord::target)
                    .orElse(null);
        }
        if (objective == null) {
            objective = m_21573_().m_26567_();
        }
        if (objective == null && m_5448_() != null && m_5448_().m_6084_()) {
            objective = m_5448_().m_20183_();
        }
        return objective == null ? null : objective.m_7949_();
    }

    public boolean isAnthroWorkAccessTarget(UUID taskId, BlockPos target) {
        BlockPos current = getAnthroWorkAccessTarget(taskId);
        return current != null && current.equals(target);
    }

    public boolean isAnthroWorkAccessMiningForced(UUID taskId, BlockPos target) {
        return anthroWorkAccessForcesMining && isAnthroWorkAccessTarget(taskId, target);
    }

    /**
     * True only when the task owns an access target that was requested as travel, not mining.
     */
    public boolean hasAnthroTravelAccess(UUID taskId) {
        return getAnthroWorkAccessTarget(taskId) != null && !anthroWorkAccessForcesMining;
    }

    /**
     * A null id clears the access regardless of owner; otherwise only the owning task can clear
     * it.
     */
    public void clearAnthroWorkAccessTarget(UUID taskId) {
        if (taskId == null || taskId.equals(anthroWorkAccessTaskId)) {
            anthroWorkAccessTaskId = null;
            anthroWorkAccessTarget = null;
            anthroWorkAccessForcesMining = false;
        }
    }

    /**
     * Server only. Each call records the current tick as a fresh pulse for the given task.
     */
    public void markAnthroTaskExecuting(UUID taskId) {
        if (m_9236_().f_46443_ || taskId == null) {
            return;
        }
        anthroExecutingTaskId = taskId;
        anthroTaskExecutorPulseTick = f_19797_;
    }

    /**
     * Example: pulse at tick 100 with maximumAgeTicks 20 stays true through tick 120. A maximum of
     * zero or less is treated as 1.
     */
    public boolean hasRecentAnthroTaskExecutor(UUID taskId, int maximumAgeTicks) {
        return taskId != null
                && taskId.equals(anthroExecutingTaskId)
                && f_19797_ - anthroTaskExecutorPulseTick <= Math.max(1, maximumAgeTicks);
    }

    /**
     * Clears the executor only if this task owns it, and always passes the id on to clear that
     * task's work access too.
     */
    public void clearAnthroTaskExecution(UUID taskId) {
        if (taskId == null || taskId.equals(anthroExecutingTaskId)) {
            anthroExecutingTaskId = null;
            anthroTaskExecutorPulseTick = Integer.MIN_VALUE;
        }
        clearAnthroWorkAccessTarget(taskId);
    }

    /**
     * Server only. A living attack target overrides the task label with the attack name and clears
     * the cache, so a later task label is rebuilt.
     */
    public void refreshAnthroTaskNametag() {
        if (m_9236_().f_46443_) {
            return;
        }

        ensureAnthroCallsign();
        String taskLabel;
        if (m_5448_() != null && m_5448_().m_6084_()) {
            lastAnthroNametagTaskId = null;
            cachedAnthroTaskLabel = "";
            taskLabel = AnthroTaskType.ATTACK.displayName();
        } else {
            Optional<AnthroMindData.TaskRecord> taskOptional = AnthroMind.getCurrentTask(this);
            if (taskOptional.isEmpty()) {
                lastAnthroNametagTaskId = null;
                cachedAnthroTaskLabel = "";
                taskLabel = AnthroTaskType.IDLE.displayName();
            } else {
                AnthroMindData.TaskRecord task = taskOptional.get();
                // The label is rebuilt only when the task id changes, because gather labels query
                // the resource index.
                if (!task.taskId().equals(lastAnthroNametagTaskId)) {
                    lastAnthroNametagTaskId = task.taskId();
                    cachedAnthroTaskLabel = createAnthroTaskLabel(task);
                }
                taskLabel = cachedAnthroTaskLabel;
            }
        }

        String nametag = anthroCallsign + ": " + taskLabel;
        // The entity is renamed only when the text changes; the name is then set to always show.
        if (!nametag.equals(lastAnthroNametag)) {
            lastAnthroNametag = nametag;
            m_6593_(Component.m_237113_(nametag));
            m_20340_(true);
        }
    }

    /**
     * Gives a resource-specific label only for gather tasks whose target is in the mob's current
     * dimension and in a loaded area; every other case uses the task type's display name.
     */
    private String createAnthroTaskLabel(AnthroMindData.TaskRecord task) {
        if (task.type() != AnthroTaskType.GATHER_RESOURCE && task.type() != AnthroTaskType.GATHER_FOOD
                || task.target() == null
                || !(m_9236_() instanceof ServerLevel level)
                || !task.dimension().equals(level.m_46472_().m_135782_())
                || !level.m_46749_(task.target())) {
            return task.type().displayName();
        }

        ItemStack predicted = AnthroResourceIndex.predictResource(level, task.target()).predictedDrop();
        // An empty predicted drop shows "Replanning" instead of a resource name.
        if (predicted.m_41619_()) {
            return "Replanning";
        }
        String resourceName = predicted.m_41786_().getString();
        return "Gathering " + resourceName;
    }

    /**
     * Generated once, then kept through saves. Example: a random letter index of 2 and a number of
     * 7 give "C-007"; numbers run 0 to 999 and are padded to three digits.
     */
    private void ensureAnthroCallsign() {
        if (!anthroCallsign.isEmpty()) {
            return;
        }
        char letter = (char) ('A' + m_217043_().m_188503_(26));
        int number = m_217043_().m_188503_(1000);
        anthroCallsign = String.format(Locale.ROOT, "%c-%03d", letter, number);
    }

    public boolean craftBestUsefulAnthroItem(ServerLevel level) {
        return anthropomorphEquipment().craftBestUseful(level);
    }

    public boolean craftSpecificAnthroItem(ServerLevel level, Item item) {
        return anthropomorphEquipment().craftSpecific(level, item);
    }

    public boolean containsAnthroItem(Item item) {
        return anthropomorphEquipment().containsItem(item);
    }

    public ItemStack takeOneAnthroItem(Item item) {
        return anthropomorphEquipment().takeOneItem(item);
    }

    public boolean canAnthroSmeltUseful(ServerLevel level) {
        return anthropomorphEquipment().canSmeltUseful(level);
    }

    public boolean canUseAnthroFurnace(ServerLevel level, AbstractFurnaceBlockEntity furnace) {
        return anthropomorphEquipment().canUseFurnace(level, furnace);
    }

    public boolean canUseAnthroFurnaceForProgression(ServerLevel level, AbstractFurnaceBlockEntity furnace) {
        return anthropomorphEquipment().canUseFurnaceForProgression(level, furnace);
    }

    public boolean canAnthroSmithUseful(ServerLevel level) {
        return anthropomorphEquipment().canSmithUseful(level);
    }

    public boolean smithBestUsefulAnthroItem(ServerLevel level) {
        return anthropomorphEquipment().smithBestUseful(level);
    }

    public boolean loadAnthroFurnace(ServerLevel level, AbstractFurnaceBlockEntity furnace) {
        return anthropomorphEquipment().loadFurnace(level, furnace);
    }

    public boolean hasAnthroFurnaceOutput(AbstractFurnaceBlockEntity furnace) {
        return anthropomorphEquipment().hasFurnaceOutput(furnace);
    }

	/**
	 * Null counts as an empty stack. A copy is written only when count, item or tags differ, so
	 * later changes to the caller's stack do not alter the synced value.
	 */
	private void setSyncedStack(EntityDataAccessor<ItemStack> accessor, ItemStack stack) {
		ItemStack normalized = stack == null ? ItemStack.f_41583_ : stack;
		ItemStack current = this.f_19804_.m_135370_(accessor);
		if (!sameStack(current, normalized)) {
			this.f_19804_.m_135381_(accessor, normalized.m_41777_());
		}
	}

	/**
	 * Two empty stacks match, and one empty stack never matches a non-empty one. Otherwise count,
	 * item and tags must all agree, so 3 iron vs 4 iron differs.
	 */
	private static boolean sameStack(ItemStack a, ItemStack b) {
		if (a.m_41619_() || b.m_41619_()) {
			return a.m_41619_() && b.m_41619_();
		}

		return a.m_41613_() == b.m_41613_() && ItemStack.m_150942_(a, b);
	}

	@Override
	public void m_7350_(EntityDataAccessor<?> accessor) {
		super.m_7350_(accessor);

		// Only the client copies synced stacks into its equipment slots, so code that reads slots
		// directly on the client sees the server's items.
		if (!m_9236_().f_46443_) {
			return;
		}

		if (SYNCED_MAINHAND.equals(accessor)) {
			super.m_8061_(EquipmentSlot.MAINHAND, this.f_19804_.m_135370_(SYNCED_MAINHAND).m_41777_());
		} else if (SYNCED_OFFHAND.equals(accessor)) {
			super.m_8061_(EquipmentSlot.OFFHAND, this.f_19804_.m_135370_(SYNCED_OFFHAND).m_41777_());
		}
	}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawning packet so clients build the entity through the packet constructor.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Never removed for being far from players.
     */
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

	@Override
	protected void m_8099_() {
		// Lower priority numbers win conflicts: eating and repositioning first, task work goals
		// next, then melee, item pickup, strolling and looking around.
		super.m_8099_();
        AnthropomorphEquipmentSystem equipment = anthropomorphEquipment();
        this.f_21345_.m_25352_(0, equipment.createEatFoodGoal());
        this.f_21345_.m_25352_(0, new AnthropomorphRepositionGoal(this));
        this.f_21345_.m_25352_(1, new AnthropomorphMinePathGoal(this, 1));
        this.f_21345_.m_25352_(1, new AnthropomorphBuildPathGoal(this, 1));
        this.f_21345_.m_25352_(1, new AnthropomorphGatherResourceGoal(this, 1));
        this.f_21345_.m_25352_(1, new AnthropomorphFieldCraftGoal(this, 1));
        this.f_21345_.m_25352_(1, new AnthropomorphScoutGoal(this, 1));
        this.f_21345_.m_25352_(1, new AnthropomorphBaseWorkGoal(this));
        this.f_21345_.m_25352_(1, new AnthropomorphEconomyGoal(this));
        // Anonymous melee goal that returns a fixed squared reach of 2.0 in place of the default
        // size-based reach.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false) {
            protected double m_6639_(LivingEntity entity) {
                return 2.0;
            }
        });
        this.f_21345_.m_25352_(3, equipment.createDesiredItemPickupGoal(1.15, 12));
		this.f_21345_.m_25352_(4, new RandomStrollGoal(this, 1));
		this.f_21346_.m_25352_(4, new HurtByTargetGoal(this));
		// Picks living targets only when the current task is a combat or scout task (or there is
		// no task). It skips its own entity type, blocked namespaces and veiled mobs.
		this.f_21346_.m_25352_(5, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, (entity) -> {
			if (entity == null) {
				return false;
            }
            if (AnthroMind.getCurrentTask(this)
                    .filter(task -> !task.type().isCombatTask()
                            && task.type() != AnthroTaskType.SCOUT_RESOURCE)
                    .isPresent()) {
                return false;
            }
            if (entity.m_6095_() == m_6095_()) {
                return false;
            }
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) {
				return false;
			}
			if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob)) {
				return false;
			}
            // Entities with the DULL attribute are targeted only when its value is zero or less;
            // entities without it are always valid.
            if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			} else {
				return true;
			}
		}));
		this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
	}

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /**
     * Each sound is looked up in the Forge registry by id on every call.
     */
    public SoundEvent m_7515_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullmoan"));
    }

    @Override
    public void m_7355_(BlockPos pos, BlockState blockIn) {
        this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15F, 1.0F);
    }

    public SoundEvent m_7975_(DamageSource source) {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
    }

    public SoundEvent m_5592_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
    }

    /**
     * Both the pickup check and the pickup itself go to the equipment system, which owns the
     * inventory.
     */
    public boolean m_7243_(ItemStack stack) {
        return anthropomorphEquipment().wantsToPickUp(stack);
    }

    protected void m_7581_(ItemEntity itemEntity) {
        anthropomorphEquipment().pickUpItem(itemEntity);
    }


	@Override
	public boolean m_7327_(Entity entity) {
		boolean hit = super.m_7327_(entity);

        // Offhand effects apply only after a landed hit on a living entity.
        if (hit && entity instanceof LivingEntity livingEntity) {
            anthropomorphEquipment().applyOffhandHitEffects(livingEntity);
        }

        return hit;
	}


    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // While the mother is active, every damage source is ignored; two further damage types and
        // the "inWall" message id are also refused before normal handling.
        if (isAnthromotherProtected()) {
            return false;
        }

        if (source.m_276093_(DamageTypes.f_268671_)) {
            return false;
        }
        if (source.m_276093_(DamageTypes.f_268722_)) {
            return false;
        }
        if ("inWall".equals(source.m_19385_())) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Invulnerability also follows mother protection, so checks made before hurting see the
        // same result.
        return isAnthromotherProtected() || super.m_6673_(source);
    }

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
        // The callsign is created before saving, so it stays the same after a reload.
        ensureAnthroCallsign();
        compound.m_128359_(NBT_ANTHRO_CALLSIGN, anthroCallsign);
        if (anthromotherUuid != null) {
            compound.m_128362_(NBT_ANTHROMOTHER_UUID, anthromotherUuid);
        }
        anthropomorphEquipment().save(compound);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
        if (compound.m_128441_(NBT_ANTHRO_CALLSIGN)) {
            anthroCallsign = compound.m_128461_(NBT_ANTHRO_CALLSIGN);
        }
        // Clears the mother UUID when the tag lacks one, so a reload never keeps a stale mother.
        anthromotherUuid = compound.m_128403_(NBT_ANTHROMOTHER_UUID)
                ? compound.m_128342_(NBT_ANTHROMOTHER_UUID)
                : null;
        // Clearing the nametag cache makes the next refresh rebuild the label and rename the
        // entity.
        lastAnthroNametag = "";
        lastAnthroNametagTaskId = null;
        cachedAnthroTaskLabel = "";
        anthropomorphEquipment().load(compound);
    }


    @Override
    public void m_8107_() {
        super.m_8107_();
        // Equipment ticks on every tick on both sides; the task pulses below run only on the
        // server.
        anthropomorphEquipment().tick();
        // Staggered by entity id. Example: interval 20 and id 45 give floorMod 5, so the heartbeat
        // runs at ticks 5, 25, 45 and so on. floorMod keeps the phase non-negative for any id.
        if (!m_9236_().f_46443_
                && f_19797_
                % AnthropomorphPerformance.scaledInterval(this, 20)
                == Math.floorMod(
                        m_19879_(),
                        AnthropomorphPerformance.scaledInterval(this, 20))) {
            AnthroMind.heartbeat(this);
        }
        if (!m_9236_().f_46443_
                && f_19797_
                % AnthropomorphPerformance.scaledInterval(this, 5)
                == Math.floorMod(
                        m_19879_(),
                        AnthropomorphPerformance.scaledInterval(this, 5))) {
            refreshAnthroTaskNametag();
            tickAnthroNavigationWatchdog();
        }
    }

    // Runs on the 5-tick pulse, so stall counters advance by 5 per call.
    private void tickAnthroNavigationWatchdog() {
        // No active path: reset the baseline so the next path starts fresh.
        if (m_21573_().m_26571_()) {
            anthroNavigationStalledTicks = 0;
            anthroNavigationNoProgressTicks = 0;
            lastAnthroNavigationPosition = m_20182_();
            lastAnthroNavigationTarget = null;
            bestAnthroNavigationDistanceSqr = Double.MAX_VALUE;
            return;
        }

        // When navigation reports it is stuck, the path is dropped and a reposition requested at
        // once, without waiting for the counters.
        if (m_21573_().m_26577_()) {
            anthroNavigationStalledTicks = 0;
            anthroNavigationNoProgressTicks = 0;
            lastAnthroNavigationPosition = m_20182_();
            m_21573_().m_26573_();
            requestAnthroReposition();
            return;
        }

        // A new path target resets the counters and sets the best distance to the current one, so
        // earlier progress is not compared against a different goal.
        BlockPos target = m_21573_().m_26567_();
        double targetDistance = target == null ? Double.MAX_VALUE : m_20183_().m_123331_(target);
        if (target != null && !target.equals(lastAnthroNavigationTarget)) {
            lastAnthroNavigationTarget = target.m_7949_();
            bestAnthroNavigationDistanceSqr = targetDistance;
            anthroNavigationStalledTicks = 0;
            anthroNavigationNoProgressTicks = 0;
            lastAnthroNavigationPosition = m_20182_();
            return;
        }

        double movedSqr = m_20182_().m_82557_(lastAnthroNavigationPosition);
        // Getting closer must beat the best squared distance by more than 0.25. Example: best 100,
        // now 99.9 is not closer; now 99.5 is.
        boolean approached = targetDistance + 0.25 < bestAnthroNavigationDistanceSqr;
        if (approached) {
            anthroNavigationStalledTicks = 0;
            anthroNavigationNoProgressTicks = 0;
            lastAnthroNavigationPosition = m_20182_();
            bestAnthroNavigationDistanceSqr = targetDistance;
        } else if (movedSqr >= 0.04) {
            anthroNavigationStalledTicks = 0;
            anthroNavigationNoProgressTicks += 5;
            lastAnthroNavigationPosition = m_20182_();
        } else {
            anthroNavigationStalledTicks += 5;
            anthroNavigationNoProgressTicks += 5;
        }

        // Either limit stops the path and requests a reposition, which also feeds the
        // repeated-attempt counter.
        if (anthroNavigationStalledTicks >= NAVIGATION_STALL_TICKS
                || anthroNavigationNoProgressTicks >= NAVIGATION_NO_PROGRESS_TICKS) {
            anthroNavigationStalledTicks = 0;
            anthroNavigationNoProgressTicks = 0;
            lastAnthroNavigationPosition = m_20182_();
            m_21573_().m_26573_();
            requestAnthroReposition();
        }
    }

	@Override
	public void m_6075_() {
		super.m_6075_();
        // The enragement helper's melee boost is applied on every base tick.
        EnragementAttributeHelper.applyFodderMeleeBoost(this);
		this.m_6210_();
	}

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // A scale of 1.0 keeps the default size for every pose.
        return super.m_6972_(pose).m_20388_(1.0f);
    }

	/**
	 * Spawns on the ground only outside Peaceful, and only where both the monster and generic mob
	 * spawn rules pass.
	 */
	public static void init() {
		SpawnPlacements.m_21754_(ThedullingModEntities.ANTHROPOMORPH.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random)));
	}

    /**
     * Base attribute values registered for this entity type.
     */
    public static AttributeSupplier.Builder createAttributes() {
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.25);
        builder = builder.m_22268_(Attributes.f_22276_, 40);
        builder = builder.m_22268_(Attributes.f_22284_, 10);
        builder = builder.m_22268_(Attributes.f_22281_, 4);
        builder = builder.m_22268_(Attributes.f_22277_, 16);
        builder = builder.m_22268_(Attributes.f_22278_, 0.1);
        builder = builder.m_22268_(Attributes.f_22282_, 0.5);
        return builder;
    }

	/**
	 * Walk plays while moving or when limb swing is outside ±0.15, otherwise idle; the controller
	 * stops while a procedure animation is pending.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if ((event.isMoving() || !(event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F))) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * An attack-animation value above zero starts a swing that is latched for five game ticks; the
	 * attack clip restarts only once the controller has stopped, so one swing is not replayed
	 * twice.
	 */
	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float realtimeMoveSpeed = (float) Math.sqrt(d1 * d1 + d0 * d0);
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 5L <= m_9236_().m_46467_()) {
			this.swinging = false;
		}
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}
	String prevAnim = "empty";
	/**
	 * Plays the named procedure when it changes or when the controller has stopped, resetting
	 * first on a change. When the clip finishes, animationprocedure goes back to "empty".
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (animationprocedure.equals("empty")) {
			// prevAnim is reset, so the next named animation counts as a change and forces a
			// reset.
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		// The body is removed after 20 death ticks.
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * Empty override, so this mob adds nothing of its own at this point.
	 */
	protected void m_5907_() {
	}

	@Override
	protected void m_7472_(DamageSource source, int looting, boolean recentlyHitByPlayer) {
		// The normal loot drops first, then everything held by the equipment system.
		super.m_7472_(source, looting, recentlyHitByPlayer);
        anthropomorphEquipment().dropContents();
    }

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	/**
	 * Synced string, separate from animationprocedure, which the procedure controller reads.
	 */
	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Movement and procedure blend over 4 ticks; attacks switch at once with 0.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

}
