/*
 * Runs a server-side shredder that either grinds the block directly above it or catches a living
 * entity over it, pulls it to a lock point, spins it and damages it. serverTick routes each
 * instance: a running entity job comes first, then a block job, then a scan for a new entity, and
 * only then a new block job. Square groups of idle adjacent shredders, up to 8 by 8, combine to
 * take wider entities. The member at the group's lowest x/z corner becomes controller and drives
 * the job, while the other members only watch the target's active tag. Entity jobs mark the target
 * through persistent-data tags, are saved with the block entity, and can end with overloaded
 * members blown up once their recorded damage reaches a limit.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.thedulling.block.ShredderBlock;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class ShredderBlockEntity extends BlockEntity {
	/**
	 * Key of the damage type that shredderDamageSource resolves from the level's registry access
	 * for every hit.
	 */
	public static final ResourceKey<DamageType> SHREDDER_DAMAGE = ResourceKey.m_135785_(
			Registries.f_268580_, new ResourceLocation("thedulling", "shredderdamage")
	);
	/**
	 * Persistent-data flag set on a target while a job holds it. It stops other shredders from
	 * picking the same entity and keeps passive group members alive.
	 */
	public static final String TAG_SHREDDER_ACTIVE = "TheDullingShredderActive";
	/**
	 * Written as 2 on the target at start and again on every damage tick. It is removed on release
	 * and is public for code outside this class to read.
	 */
	public static final String TAG_SHREDDER_LOOT_MULTIPLIER = "TheDullingShredderLootMultiplier";
	private static final int BLOCK_SHRED_DURATION_TICKS = 80;
	private static final int ENTITY_DAMAGE_INTERVAL_TICKS = 2;
	private static final float ENTITY_DAMAGE_PER_HIT = 2.0F;
	private static final float ENTITY_SPIN_DEGREES_PER_TICK = 36.0F;
	private static final int ENTITY_PULL_IN_TICKS = 6;
	private static final double ENTITY_LOCK_Y_OFFSET = 0.1D;
	/**
	 * Largest group edge length. An entity whose width rounds up past 8 is never taken.
	 */
	private static final int MAX_COLLECTIVE_SHREDDER_SIZE = 8;
	private static final String TAG_SHREDDER_CONTROLLER = "TheDullingShredderController";
	private static final ResourceLocation SHREDDING_SOUND = new ResourceLocation("thedulling", "shredding");
	private static final ResourceLocation BLOOD_PARTICLE_ID = new ResourceLocation("thedulling", "blood");
	private static final ResourceLocation BONE_PARTICLE_ID = new ResourceLocation("thedulling", "bone_particle");
	private static final ResourceLocation RUBBLE_PARTICLE_ID = new ResourceLocation("thedulling", "rubble");
	private static final TagKey<EntityType<?>> BOSS_ENTITY_TAG = TagKey.m_203882_(
			Registries.f_256939_, new ResourceLocation("thedulling", "boss")
	);
	private static final TagKey<EntityType<?>> BONY_ENTITY_TAG = TagKey.m_203882_(
			Registries.f_256939_, new ResourceLocation("thedulling", "bony")
	);
	private static final TagKey<EntityType<?>> STONY_ENTITY_TAG = TagKey.m_203882_(
			Registries.f_256939_, new ResourceLocation("thedulling", "stony")
	);
	/**
	 * Maps a block id to a loot table rolled in place of the block's normal drops. When an entry
	 * exists, the block is also destroyed without its own drops at the end.
	 */
	private static final Map<ResourceLocation, ResourceLocation> SPECIAL_BLOCK_LOOT = new HashMap();
	/**
	 * Filled only through registerSpecialEntityLoot and read only through getSpecialEntityLoot.
	 */
	private static final Map<ResourceLocation, ResourceLocation> SPECIAL_ENTITY_LOOT = new HashMap();

	static {
		// Three blocks get shredder-only tables at class load; further entries may be added
		// through the public register methods.
		registerSpecialBlockLoot(new ResourceLocation("thedulling", "olivine_ore"), new ResourceLocation("thedulling", "gameplay/shredder_olivine"));
		registerSpecialBlockLoot(new ResourceLocation("thedulling", "carmine_ore"), new ResourceLocation("thedulling", "gameplay/carmine_shredder"));
		registerSpecialBlockLoot(new ResourceLocation("thedulling", "fossiliferite"), new ResourceLocation("thedulling", "gameplay/fossiliferite_shredder"));
	}



	/**
	 * Position and state of the block being shredded. A non-null position means a block job is
	 * running.
	 */
	private BlockPos blockTargetPos;
	private BlockState blockTargetState;
	/**
	 * Progress toward 80, advanced by the block's shred speed each tick, so it is a float.
	 */
	private float blockTicks;
	/**
	 * Ascending progress thresholds at which loot is rolled. nextBlockRollIndex points at the
	 * first one not yet reached.
	 */
	private int[] blockRollTicks = new int[0];
	private int nextBlockRollIndex;
	/**
	 * Set at job start: true means the block's normal drops are re-rolled at every threshold, and
	 * false means they are not.
	 */
	private boolean blockUsesProgressiveNormalLoot;
	/**
	 * True only for a plain self-drop with no special table, so the block item is dropped once
	 * when the block is destroyed.
	 */
	private boolean blockDropsAtEnd;
	/**
	 * Non-null means this shredder belongs to an entity job. Every member of a group stores the
	 * same UUID, which is how getCurrentGroupMembers finds them.
	 */
	private UUID entityTargetUuid;
	private float entityDamageDone;
	/**
	 * Only meaningful on the controller. Together with storedEntityFlags it holds the entity's
	 * values from before shredding, so releaseEntity can restore them.
	 */
	private boolean entityWasNoGravity;
	private boolean entityWasNoAi;
	private boolean storedEntityFlags;
	private float entitySpinYaw;
	/**
	 * Counts the pull ticks, up to 6. After that the entity is snapped to the lock center.
	 */
	private int entityPullTicks;
	private boolean entityHasBeenFullyLocked;
	/**
	 * Lowest-corner position and edge length of the group. Any member can rebuild the group
	 * footprint and lock center from these two values.
	 */
	private BlockPos entityGroupOrigin;
	private int entityGroupSize = 1;
	private boolean entityGroupController;
	/**
	 * Ticks left before the shredding sound may play again.
	 */
	private int soundCooldown;

	public ShredderBlockEntity(BlockPos pos, BlockState state) {
		super((BlockEntityType)ThedullingModBlockEntities.SHREDDER.get(), pos, state);
	}

	/**
	 * Pairs the chosen entity with the group that can take it, as returned by findEntityToShred.
	 */
	private record EntityShredTarget(LivingEntity entity, ShredderBlockEntity.ShredderGroup group) {
	}

	/**
	 * Limits are the smallest member limit times size. For example, four shredders with width 1.0
	 * and health 50 in a 2 by 2 group allow width 2.0 and health 100.
	 */
	private record ShredderGroup(BlockPos origin, int size, List<ShredderBlockEntity> members, double maxWidthLimit, double maxHealthLimit) {
		/**
		 * Members are added in dx/dz order starting at offset 0,0, so index 0 is the shredder at
		 * origin. For a single group it is the scanner itself.
		 */
		ShredderBlockEntity controller() {
			return (ShredderBlockEntity)this.members.get(0);
		}

		/**
		 * Horizontal middle of the size by size footprint, 0.1 above the shredder's base. It
		 * matches getCurrentEntityLockCenter.
		 */
		Vec3 center() {
			return new Vec3(
					(double)this.origin.m_123341_() + (double)this.size * 0.5,
					(double)this.origin.m_123342_() + 0.1D,
					(double)this.origin.m_123343_() + (double)this.size * 0.5
			);
		}
	}

	/**
	 * Used when selecting a new target. It differs from canContinueShreddingEntity only in also
	 * rejecting an entity that already carries the active tag, so one entity is never claimed
	 * twice.
	 */
	private boolean canConsiderEntityForShredding(LivingEntity entity) {
		if (!entity.m_6084_()) return false;
		if (entity.m_6095_().m_204039_(BOSS_ENTITY_TAG)) return false;
		if (entity.m_5833_()) return false;

		if (entity instanceof Player player) {
			if (player.m_150110_().f_35934_) return false;
		}

		if (entity.getPersistentData().m_128471_(TAG_SHREDDER_ACTIVE)) return false;

		return true;
	}

	/**
	 * Used on running jobs, where the target already carries the active tag, so that tag must not
	 * disqualify it.
	 */
	private boolean canContinueShreddingEntity(LivingEntity entity) {
		if (!entity.m_6084_()) return false;
		if (entity.m_6095_().m_204039_(BOSS_ENTITY_TAG)) return false;
		if (entity.m_5833_()) return false;

		if (entity instanceof Player player) {
			if (player.m_150110_().f_35934_) return false;
		}

		return true;
	}

	/**
	 * Stores the entry under the block's registry id, the same key tryStartBlockShredding and
	 * rollBlockShredLoot look up.
	 */
	public static void registerSpecialBlockLoot(Block block, ResourceLocation lootTable) {
		SPECIAL_BLOCK_LOOT.put(BuiltInRegistries.f_256975_.m_7981_(block), lootTable);
	}

	public static void registerSpecialBlockLoot(ResourceLocation blockId, ResourceLocation lootTable) {
		SPECIAL_BLOCK_LOOT.put(blockId, lootTable);
	}

	public static void registerSpecialEntityLoot(EntityType<?> entityType, ResourceLocation lootTable) {
		SPECIAL_ENTITY_LOOT.put(BuiltInRegistries.f_256780_.m_7981_(entityType), lootTable);
	}

	/**
	 * Returns null when no table was registered for this entity type.
	 */
	@Nullable
	public static ResourceLocation getSpecialEntityLoot(EntityType<?> entityType) {
		return (ResourceLocation)SPECIAL_ENTITY_LOOT.get(BuiltInRegistries.f_256780_.m_7981_(entityType));
	}

	/**
	 * Only the server side acts, and only while the state's block is a ShredderBlock. Each call
	 * does exactly one of the four branches, so a shredder cannot run a block job and an entity
	 * job at once.
	 */
	public static void serverTick(Level level, BlockPos pos, BlockState state, ShredderBlockEntity be) {
		if (!(level instanceof ServerLevel serverLevel)) return;
		if (!(state.m_60734_() instanceof ShredderBlock shredderBlock)) return;

		if (be.entityTargetUuid != null) {
			// Only the controller runs the damage and movement logic. Other members just drop
			// their state when the entity is gone or released.
			if (be.entityGroupController) {
				be.tickEntityShredding(serverLevel, pos, shredderBlock);
			} else {
				be.tickPassiveEntityGroupMember(serverLevel);
			}
			return;
		}

		if (be.blockTargetPos != null) {
			be.tickBlockShredding(serverLevel, pos, shredderBlock);
			return;
		}

		EntityShredTarget entityTarget = be.findEntityToShred(serverLevel, pos, shredderBlock);

		if (entityTarget != null) {
			// The job is started on the group's controller, which may be another shredder than the
			// one that found the entity.
			entityTarget.group().controller().startEntityShredding(entityTarget.entity(), entityTarget.group());
			return;
		}

		be.tryStartBlockShredding(serverLevel, pos, shredderBlock);
	}

	/**
	 * Rejects air, blocks with negative hardness and blocks harder than this shredder allows. Any
	 * other block above starts a job, even one with no drops.
	 */
	private void tryStartBlockShredding(ServerLevel level, BlockPos shredderPos, ShredderBlock shredderBlock) {
		BlockPos targetPos = shredderPos.m_7494_();
		BlockState targetState = level.m_8055_(targetPos);

		if (targetState.m_60795_()) return;

		float hardness = targetState.m_60800_(level, targetPos);

		if (hardness < 0.0F) return;

		if (hardness > shredderBlock.maxBlockHardness) return;

		// Drops are computed once here only to pick the loot mode; the real items are rolled later
		// at each threshold.
		List<ItemStack> testDrops = getBlockDrops(level, targetPos, targetState);
		boolean selfDrop = isSimpleSelfDrop(targetState, testDrops);
		ResourceLocation specialLoot = (ResourceLocation)SPECIAL_BLOCK_LOOT.get(
				BuiltInRegistries.f_256975_.m_7981_(targetState.m_60734_())
		);

		this.blockTargetPos = targetPos;
		this.blockTargetState = targetState;
		this.blockTicks = 0.0F;
		this.nextBlockRollIndex = 0;

		// Rolls 3 to 6 times. With 3 the thresholds are 20, 40 and 60. With 6 they are 11, 22, 34,
		// 45, 57 and 68 after integer division.
		int rolls = 3 + level.f_46441_.m_188503_(4);
		this.blockRollTicks = new int[rolls];

		// Spread the loot rolls evenly across the shred duration
		for (int i = 0; i < rolls; i++) {
			this.blockRollTicks[i] = (i + 1) * 80 / (rolls + 1);
		}

		boolean hasSpecialLoot = specialLoot != null;
		// Three modes: a special table gives special rolls only; a single self-drop gives one drop
		// at the end; other non-empty drops are rolled at each threshold. Empty drops with no
		// special table give nothing.
		this.blockUsesProgressiveNormalLoot = !hasSpecialLoot && !selfDrop && !testDrops.isEmpty();
		this.blockDropsAtEnd = !hasSpecialLoot && selfDrop;
		this.m_6596_();
	}

	/**
	 * The job is abandoned as soon as the block above differs in any way from the captured state,
	 * including a changed property. Block progress is not saved, so after a reload the shredder
	 * starts a fresh job on whatever block is there.
	 */
	private void tickBlockShredding(ServerLevel level, BlockPos shredderPos, ShredderBlock shredderBlock) {
		if (this.blockTargetPos == null || this.blockTargetState == null) {
			this.clearBlockShred();
			return;
		}

		BlockState current = level.m_8055_(this.blockTargetPos);

		if (!current.equals(this.blockTargetState)) {
			this.clearBlockShred();
			return;
		}

		this.tickSound(level, shredderPos);
		this.spawnBlockFountainParticles(level, shredderPos, this.blockTargetState, 8);
		// The 0.05 floor keeps progress moving. A speed of 1.0 finishes in 80 ticks, 0.5 in 160,
		// and any speed at or below 0.05 takes 1600.
		this.blockTicks += Math.max(0.05F, shredderBlock.blockShredSpeed);

		// A loop rather than an if, because a fast speed can pass several thresholds in one tick.
		// At speed 40, the first tick reaches 40 and rolls both 20 and 40.
		while (this.nextBlockRollIndex < this.blockRollTicks.length && this.blockTicks >= (float)this.blockRollTicks[this.nextBlockRollIndex]) {
			this.rollBlockShredLoot(level, shredderPos);
			this.nextBlockRollIndex++;
		}

		if (this.blockTicks >= 80.0F) {
			// Self-drops are produced by destroying the block with drops enabled, and only when
			// the same game rule checked in rollBlockShredLoot allows it.
			boolean doDrops = this.blockDropsAtEnd && level.m_46469_().m_46207_(GameRules.f_46136_);
			level.m_46796_(2001, this.blockTargetPos, Block.m_49956_(this.blockTargetState));
			level.m_46961_(this.blockTargetPos, doDrops);
			awardSmallXp(
					level,
					new Vec3((double)shredderPos.m_123341_() + 0.5D, (double)shredderPos.m_123342_() + 1.1D, (double)shredderPos.m_123343_() + 0.5D),
					1,
					2
			);
			this.clearBlockShred();
		}
	}

	/**
	 * Items spawn just above the shredder's top face, not at the target block, and none spawn when
	 * the game rule is off.
	 */
	private void rollBlockShredLoot(ServerLevel level, BlockPos shredderPos) {
		if (this.blockTargetPos == null || this.blockTargetState == null) return;

		if (!level.m_46469_().m_46207_(GameRules.f_46136_)) return;

		Vec3 origin = new Vec3(
				(double)shredderPos.m_123341_() + 0.5D,
				(double)shredderPos.m_123342_() + 1.15D,
				(double)shredderPos.m_123343_() + 0.5D
		);

		if (this.blockUsesProgressiveNormalLoot) {
			// Drops are recomputed on each roll, so a randomised loot table can give different
			// items at each threshold.
			for (ItemStack stack : getBlockDrops(level, this.blockTargetPos, this.blockTargetState)) {
				tossItem(level, origin, stack);
			}
		}

		ResourceLocation specialLoot = (ResourceLocation)SPECIAL_BLOCK_LOOT.get(
				BuiltInRegistries.f_256975_.m_7981_(this.blockTargetState.m_60734_())
		);

		if (specialLoot != null) {
			for (ItemStack stack : rollSpecialBlockLoot(level, specialLoot, this.blockTargetPos, this.blockTargetState)) {
				tossItem(level, origin, stack);
			}
		}
	}

	/**
	 * Builds loot parameters from the target's center, its state, a fresh stack of a fixed item as
	 * the tool and its block entity when one exists, then lets the state compute its drops.
	 */
	private List<ItemStack> getBlockDrops(ServerLevel level, BlockPos targetPos, BlockState state) {
		ItemStack virtualTool = new ItemStack(Items.f_42390_);
		LootParams.Builder builder = new LootParams.Builder(level)
										 .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(targetPos))
										 .m_287286_(LootContextParams.f_81461_, state)
										 .m_287286_(LootContextParams.f_81463_, virtualTool);

		BlockEntity targetBlockEntity = level.m_7702_(targetPos);

		if (targetBlockEntity != null) {
			builder.m_287289_(LootContextParams.f_81462_, targetBlockEntity);
		}

		return state.m_287290_(builder);
	}

	/**
	 * Same parameters as getBlockDrops, but it builds them against the block parameter set and
	 * rolls the named table from the server's loot data.
	 */
	private List<ItemStack> rollSpecialBlockLoot(ServerLevel level, ResourceLocation tableId, BlockPos targetPos, BlockState state) {
		ItemStack virtualTool = new ItemStack(Items.f_42390_);
		LootParams.Builder builder = new LootParams.Builder(level)
										 .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(targetPos))
										 .m_287286_(LootContextParams.f_81461_, state)
										 .m_287286_(LootContextParams.f_81463_, virtualTool);

		BlockEntity targetBlockEntity = level.m_7702_(targetPos);

		if (targetBlockEntity != null) {
			builder.m_287289_(LootContextParams.f_81462_, targetBlockEntity);
		}

		LootParams params = builder.m_287235_(LootContextParamSets.f_81421_);
		LootTable table = level.m_7654_().m_278653_().m_278676_(tableId);
		return table.m_287195_(params);
	}

	/**
	 * True only for exactly one stack holding one item that matches a fresh stack of the block
	 * itself. For example, one stone item from stone counts, but two items or a different item do
	 * not.
	 */
	private boolean isSimpleSelfDrop(BlockState state, List<ItemStack> drops) {
		if (drops.size() != 1) return false;

		ItemStack drop = drops.get(0);
		ItemStack self = new ItemStack(state.m_60734_());
		return drop.m_41613_() == 1 && ItemStack.m_150942_(drop, self);
	}

	@Nullable
	private ShredderBlockEntity.EntityShredTarget findEntityToShred(ServerLevel level, BlockPos pos, ShredderBlock shredderBlock) {
		// Looks one block wide from 0.85 to 2.75 above the shredder's base, so it only sees
		// entities standing over this shredder.
		AABB box = new AABB(
				(double)pos.m_123341_(),
				(double)pos.m_123342_() + 0.85D,
				(double)pos.m_123343_(),
				(double)pos.m_123341_() + 1.0D,
				(double)pos.m_123342_() + 2.75D,
				(double)pos.m_123343_() + 1.0D
		);

		List<LivingEntity> entities = level.m_6443_(
				LivingEntity.class,
				box,
				this::canConsiderEntityForShredding
		);

		if (entities.isEmpty()) return null;

		// Candidates are tried nearest first, by squared distance to the point 1.0 above the
		// shredder's center. The first one any group can take wins.
		entities.sort(Comparator.comparingDouble(candidate -> candidate.m_20275_(
						(double)pos.m_123341_() + 0.5D,
						(double)pos.m_123342_() + 1.0D,
						(double)pos.m_123343_() + 0.5D
				))
		);

		for (LivingEntity entity : entities) {
			ShredderBlockEntity.ShredderGroup group = findBestGroupForEntity(level, pos, entity);

			if (group != null) return new ShredderBlockEntity.EntityShredTarget(entity, group);
		}

		return null;
	}

	/**
	 * canGroupContinueShreddingEntity below applies the same width and health caps, but without
	 * the active-tag rejection.
	 */
	private boolean canGroupShredEntity(LivingEntity entity, ShredderBlockEntity.ShredderGroup group) {
		if (!canConsiderEntityForShredding(entity)) return false;
		if ((double)entity.m_20205_() > group.maxWidthLimit()) return false;
		if ((double)entity.m_21233_() > group.maxHealthLimit()) return false;
		return true;
	}

	private boolean canGroupContinueShreddingEntity(LivingEntity entity, ShredderBlockEntity.ShredderGroup group) {
		if (!canContinueShreddingEntity(entity)) return false;
		if ((double)entity.m_20205_() > group.maxWidthLimit()) return false;
		if ((double)entity.m_21233_() > group.maxHealthLimit()) return false;
		return true;
	}

	/**
	 * A one-block group of this shredder, using its own limits. It is refused if this shredder is
	 * busy or the entity breaks the limits or lies outside the footprint.
	 */
	@Nullable
	private ShredderBlockEntity.ShredderGroup buildSingleShredderGroup(ServerLevel level, BlockPos pos, LivingEntity entity) {
		BlockState state = level.m_8055_(pos);

		if (!(state.m_60734_() instanceof ShredderBlock shredderBlock)) return null;
		if (this.entityTargetUuid != null || this.blockTargetPos != null) return null;

		List<ShredderBlockEntity> members = new ArrayList<>();
		members.add(this);

		ShredderBlockEntity.ShredderGroup group = new ShredderBlockEntity.ShredderGroup(
				pos,
				1,
				members,
				shredderBlock.maxEntityWidth,
				shredderBlock.maxEntityMaxHealth
		);

		if (!canGroupShredEntity(entity, group)) return null;
		if (!entityIntersectsGroupFootprint(entity, group)) return null;

		return group;
	}

	@Nullable
	private ShredderBlockEntity.ShredderGroup findBestGroupForEntity(ServerLevel level, BlockPos scannerPos, LivingEntity entity) {
		// Group edge is the entity width rounded up, at least 1. Width 0.6 needs 1, width 1.4
		// needs 2, and width 8.5 needs 9 and is refused.
		int neededSize = Math.max(1, Mth.m_14165_(entity.m_20205_()));

		if (neededSize > MAX_COLLECTIVE_SHREDDER_SIZE) return null;

		if (neededSize <= 1) {
			ShredderBlockEntity.ShredderGroup single = buildSingleShredderGroup(level, scannerPos, entity);

			if (single != null) return single;
		}

		ShredderBlockEntity.ShredderGroup best = null;
		double bestDist = Double.MAX_VALUE;

		// Tries every origin that keeps the scanner inside an n by n square, which is n squared
		// candidates. The valid group whose center is nearest the entity's position is kept.
		for (int dx = 0; dx < neededSize; dx++) {
			for (int dz = 0; dz < neededSize; dz++) {
				BlockPos origin = scannerPos.m_7918_(-dx, 0, -dz);
				ShredderBlockEntity.ShredderGroup group = tryBuildShredderGroup(level, origin, neededSize);

				if (group == null) continue;
				if (!canGroupShredEntity(entity, group)) continue;
				if (!entityIntersectsGroupFootprint(entity, group)) continue;

				double dist = group.center().m_82557_(entity.m_20182_());

				if (dist < bestDist) {
					bestDist = dist;
					best = group;
				}
			}
		}

		// A last single-shredder try for entities at most one block wide.
		if (best == null && entity.m_20205_() <= 1.0F) {
			return buildSingleShredderGroup(level, scannerPos, entity);
		}

		return best;
	}

	@Nullable
	private ShredderBlockEntity.ShredderGroup tryBuildShredderGroup(ServerLevel level, BlockPos origin, int size) {
		if (size < 1 || size > MAX_COLLECTIVE_SHREDDER_SIZE) return null;

		List<ShredderBlockEntity> members = new ArrayList<>();
		double maxWidthBase = Double.MAX_VALUE;
		double maxHealthBase = Double.MAX_VALUE;

		for (int dx = 0; dx < size; dx++) {
			for (int dz = 0; dz < size; dz++) {
				BlockPos checkPos = origin.m_7918_(dx, 0, dz);
				BlockState checkState = level.m_8055_(checkPos);

				if (!(checkState.m_60734_() instanceof ShredderBlock shredderBlock)) return null;

				BlockEntity checkBlockEntity = level.m_7702_(checkPos);

				if (!(checkBlockEntity instanceof ShredderBlockEntity member)) return null;

				if (member.entityTargetUuid != null || member.blockTargetPos != null) return null;

				maxWidthBase = Math.min(maxWidthBase, shredderBlock.maxEntityWidth);
				maxHealthBase = Math.min(maxHealthBase, shredderBlock.maxEntityMaxHealth);
				members.add(member);
			}
		}

		if (members.isEmpty()) return null;

		double maxWidthLimit = maxWidthBase * (double)size;
		double maxHealthLimit = maxHealthBase * (double)size;

		return new ShredderBlockEntity.ShredderGroup(origin, size, members, maxWidthLimit, maxHealthLimit);
	}

	/**
	 * Uses the same height band as findEntityToShred, stretched over the whole square.
	 */
	private boolean entityIntersectsGroupFootprint(LivingEntity entity, ShredderBlockEntity.ShredderGroup group) {
		AABB groupBox = new AABB(
				(double)group.origin().m_123341_(),
				(double)group.origin().m_123342_() + 0.85D,
				(double)group.origin().m_123343_(),
				(double)group.origin().m_123341_() + (double)group.size(),
				(double)group.origin().m_123342_() + 2.75D,
				(double)group.origin().m_123343_() + (double)group.size()
		);

		return entity.m_20191_().m_82381_(groupBox);
	}

	/**
	 * Claims the entity with tags, then stamps the same job state on every member. The entity's
	 * spin starts from its current yaw.
	 */
	private void startEntityShredding(LivingEntity entity, ShredderBlockEntity.ShredderGroup group) {
		entity.getPersistentData().m_128379_(TAG_SHREDDER_ACTIVE, true);
		entity.getPersistentData().m_128379_(TAG_SHREDDER_CONTROLLER, true);
		entity.getPersistentData().m_128405_(TAG_SHREDDER_LOOT_MULTIPLIER, 2);

		for (ShredderBlockEntity member : group.members()) {
			member.entityTargetUuid = entity.m_20148_();
			member.entityDamageDone = 0.0F;

			member.entitySpinYaw = entity.m_146908_();
			member.entityPullTicks = 0;
			member.entityHasBeenFullyLocked = false;
			member.entityGroupOrigin = group.origin();
			member.entityGroupSize = group.size();
			// Only the member at the origin becomes controller; that matches controller() in
			// ShredderGroup.
			member.entityGroupController = member.m_58899_().equals(group.origin());
			member.soundCooldown = 0;

			member.storedEntityFlags = false;
			member.entityWasNoGravity = false;
			member.entityWasNoAi = false;
			member.m_6596_();
		}

		ShredderBlockEntity controller = group.controller();
		// The original gravity and AI values are captured before any pull tick changes them, and
		// only on the controller, since only the controller later calls releaseEntity during the
		// job.
		controller.entityWasNoGravity = entity.m_20068_();
		controller.entityWasNoAi = entity instanceof Mob mob && mob.m_21525_();
		controller.storedEntityFlags = true;
		controller.m_6596_();
	}

	/**
	 * A non-controller member ends its part when the entity cannot be found, or fails the first
	 * check, or no longer has the active tag. It never releases the entity itself.
	 */
	private void tickPassiveEntityGroupMember(ServerLevel level) {
		if (this.entityTargetUuid == null) {
			this.clearEntityShred();
			return;
		}

		Entity entity = level.m_8791_(this.entityTargetUuid);

		if (!(entity instanceof LivingEntity living) || !living.m_6084_()) {
			this.clearEntityShred();
			return;
		}

		if (!living.getPersistentData().m_128471_(TAG_SHREDDER_ACTIVE)) {
			this.clearEntityShred();
		}
	}

	/**
	 * Exit order matters: an entity that cannot be found only clears the group, while any other
	 * stop releases the entity first so its flags and tags are restored.
	 */
	private void tickEntityShredding(ServerLevel level, BlockPos shredderPos, ShredderBlock shredderBlock) {
		Entity entity = level.m_8791_(this.entityTargetUuid);

		if (!(entity instanceof LivingEntity living)) {
			this.clearEntityGroup(level);
			return;
		}

		if (!living.m_6084_()) {
			this.releaseEntity(living);
			this.clearEntityGroup(level);
			return;
		}

		// The group is rebuilt from live blocks each tick, so breaking or swapping a member can
		// tighten the limits and end the job.
		if (!this.canGroupContinueShreddingEntity(living, this.getCurrentGroup(level))) {
			this.releaseEntity(living);
			this.clearEntityGroup(level);
			return;
		}

		if (this.entityHasBeenFullyLocked && !this.isEntityStillInsideLockedShredder(living, shredderPos)) {
			this.releaseEntity(living);
			this.clearEntityGroup(level);
			return;
		}

		boolean fullyLocked = this.pullOrLockEntityIntoShredder(living, shredderPos);

		this.tickSound(level, shredderPos);
		// Particles spawn around the lock center, of a kind chosen by the entity's tags.
		this.spawnEntityShredParticlesAt(level, living, this.getCurrentEntityLockCenter(shredderPos), 6);

		// Damage waits until the pull finishes and the entity has been snapped to the center.
		if (!fullyLocked) return;

		this.entityHasBeenFullyLocked = true;

		// Hits land only on even game times, 2.0 damage each. That is about 20 damage per 20
		// ticks.
		if (level.m_46467_() % 2L != 0L) return;

		// The tags are rewritten on every hit, so a target whose tags were removed elsewhere keeps
		// being marked while held.
		living.getPersistentData().m_128379_(TAG_SHREDDER_ACTIVE, true);
		living.getPersistentData().m_128405_(TAG_SHREDDER_LOOT_MULTIPLIER, 2);

		boolean hurt = living.m_6469_(shredderDamageSource(level), 2.0F);

		if (hurt) {
			// Damage is counted toward overload only when the hurt call reports success.
			this.addDamageToGroupMembers(level, 2.0F);
		}

		// A kill gives 2 to 4 experience slightly above the body, then ends the job.
		if (!living.m_6084_()) {
			awardSmallXp(
					level,
					living.m_20182_().m_82520_(0.0D, 0.4D, 0.0D),
					2,
					4
			);

			this.releaseEntity(living);
			this.clearEntityGroup(level);
			return;
		}

		if (this.entityHasBeenFullyLocked && !this.isEntityStillInsideLockedShredder(living, shredderPos)) {
			this.releaseEntity(living);
			this.clearEntityGroup(level);
			return;
		}

		// Checked after each hit. With a limit of 20, a member overloads after 10 counted hits.
		List<BlockPos> overloaded = this.getOverloadedGroupMemberPositions(level);

		if (!overloaded.isEmpty()) {
			this.overloadGroupMembers(level, overloaded, living);
		}
	}

	/**
	 * Rebuilds the group from the saved origin and size, so it works after a reload. If no member
	 * position holds a ShredderBlock, the base limits fall back to width 1.0 and health 100.
	 */
	private ShredderBlockEntity.ShredderGroup getCurrentGroup(ServerLevel level) {
		BlockPos origin = this.entityGroupOrigin != null ? this.entityGroupOrigin : this.f_58858_;
		int size = Math.max(1, this.entityGroupSize);
		List<ShredderBlockEntity> members = this.getCurrentGroupMembers(level);

		double maxWidthBase = Double.MAX_VALUE;
		double maxHealthBase = Double.MAX_VALUE;

		for (ShredderBlockEntity member : members) {
			BlockState state = level.m_8055_(member.m_58899_());

			if (state.m_60734_() instanceof ShredderBlock shredderBlock) {
				maxWidthBase = Math.min(maxWidthBase, shredderBlock.maxEntityWidth);
				maxHealthBase = Math.min(maxHealthBase, shredderBlock.maxEntityMaxHealth);
			}
		}

		if (maxWidthBase == Double.MAX_VALUE) maxWidthBase = 1.0D;
		if (maxHealthBase == Double.MAX_VALUE) maxHealthBase = 100.0D;

		return new ShredderBlockEntity.ShredderGroup(origin, size, members, maxWidthBase * (double)size, maxHealthBase * (double)size);
	}

	/**
	 * Allowed horizontal radius is the larger of 0.85 and half the size plus 0.35, so 0.85 for
	 * size 1, 1.35 for size 2 and 2.35 for size 4. The vertical band runs from 0.75 below to 1.35
	 * above the lock center.
	 */
	private boolean isEntityStillInsideLockedShredder(LivingEntity entity, BlockPos shredderPos) {
		Vec3 center = this.getCurrentEntityLockCenter(shredderPos);
		double dx = entity.m_20185_() - center.f_82479_;
		double dy = entity.m_20186_() - center.f_82480_;
		double dz = entity.m_20189_() - center.f_82481_;
		double horizontalSqr = dx * dx + dz * dz;
		double allowedHorizontal = Math.max(0.85D, (double)this.entityGroupSize * 0.5D + 0.35D);

		if (horizontalSqr > allowedHorizontal * allowedHorizontal) return false;

		return dy >= -0.75D && dy <= 1.35D;
	}

	private static DamageSource shredderDamageSource(ServerLevel level) {
		return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(SHREDDER_DAMAGE));
	}

	/**
	 * Over at most 6 ticks, each tick moves the entity 42 percent of the way to the center. After
	 * that, or once within 0.05, it is frozen there. A target 1 block away is about 0.038 away
	 * after six pulls.
	 */
	private boolean pullOrLockEntityIntoShredder(LivingEntity entity, BlockPos shredderPos) {
		Vec3 center = this.getCurrentEntityLockCenter(shredderPos);
		double targetX = center.f_82479_;
		double targetY = center.f_82480_;
		double targetZ = center.f_82481_;

		this.spinEntity(entity);

		double dx = targetX - entity.m_20185_();
		double dy = targetY - entity.m_20186_();
		double dz = targetZ - entity.m_20189_();
		double distSqr = dx * dx + dy * dy + dz * dz;

		if (this.entityPullTicks < 6 && distSqr > 0.0025D) {
			this.entityPullTicks++;

			// During the pull the captured gravity and AI values are reapplied, so the entity
			// moves under its own physics while being dragged.
			entity.m_20242_(this.entityWasNoGravity);

			if (entity instanceof Mob mob) {
				mob.m_21557_(this.entityWasNoAi);
			}

			double pullStrength = 0.42D;
			double newX = Mth.m_14139_(pullStrength, entity.m_20185_(), targetX);
			double newY = Mth.m_14139_(pullStrength, entity.m_20186_(), targetY);
			double newZ = Mth.m_14139_(pullStrength, entity.m_20189_(), targetZ);

			// The vertical speed is capped at -0.08 or lower, which keeps the entity moving down
			// even when the center is above it.
			entity.m_20334_(dx * 0.18D, Math.min(-0.08D, dy * 0.18D), dz * 0.18D);
			entity.m_6034_(newX, newY, newZ);
			entity.f_19789_ = 0.0F;
			entity.f_19812_ = true;

			return false;
		}

		// Pinning pullTicks at 6 keeps every later tick on the locking path, even if the entity
		// drifts beyond the 0.05 threshold.
		this.entityPullTicks = ENTITY_PULL_IN_TICKS;
		entity.m_20242_(true);
		entity.m_20256_(Vec3.f_82478_);
		entity.f_19789_ = 0.0F;

		if (entity instanceof Mob mob) {
			mob.m_21557_(true);
		}

		entity.m_6034_(targetX, targetY, targetZ);
		entity.f_19812_ = true;

		return true;
	}

	/**
	 * The fallback position is used only when no group origin is set.
	 */
	private Vec3 getCurrentEntityLockCenter(BlockPos fallbackPos) {
		BlockPos origin = this.entityGroupOrigin != null ? this.entityGroupOrigin : fallbackPos;
		int size = Math.max(1, this.entityGroupSize);

		return new Vec3(
				(double)origin.m_123341_() + (double)size * 0.5D,
				(double)origin.m_123342_() + 0.1D,
				(double)origin.m_123343_() + (double)size * 0.5D
		);
	}

	/**
	 * Scans the saved square and keeps only shredders that hold the same target UUID. When none
	 * match, the list holds just this shredder, so callers never get an empty list.
	 */
	private List<ShredderBlockEntity> getCurrentGroupMembers(ServerLevel level) {
		List<ShredderBlockEntity> members = new ArrayList<>();

		BlockPos origin = this.entityGroupOrigin != null ? this.entityGroupOrigin : this.f_58858_;
		int size = Math.max(1, this.entityGroupSize);

		for (int dx = 0; dx < size; dx++) {
			for (int dz = 0; dz < size; dz++) {
				BlockEntity blockEntity = level.m_7702_(origin.m_7918_(dx, 0, dz));

				if (blockEntity instanceof ShredderBlockEntity member) {
					if (Objects.equals(member.entityTargetUuid, this.entityTargetUuid)) {
						members.add(member);
					}
				}
			}
		}

		if (members.isEmpty()) {
			members.add(this);
		}

		return members;
	}

	/**
	 * Every member carries its own damage total, and each is checked against its own block's
	 * limit.
	 */
	private void addDamageToGroupMembers(ServerLevel level, float amount) {
		for (ShredderBlockEntity member : this.getCurrentGroupMembers(level)) {
			member.entityDamageDone += amount;
			member.m_6596_();
		}
	}

	private List<BlockPos> getOverloadedGroupMemberPositions(ServerLevel level) {
		List<BlockPos> overloaded = new ArrayList<>();

		for (ShredderBlockEntity member : this.getCurrentGroupMembers(level)) {
			BlockState state = level.m_8055_(member.m_58899_());

			if (state.m_60734_() instanceof ShredderBlock shredderBlock && member.entityDamageDone >= shredderBlock.entityDamageLimit) {
				overloaded.add(member.m_58899_());
			}
		}

		return overloaded;
	}

	/**
	 * Releases and clears the group before removing blocks, because clearEntityGroup finds members
	 * through block entities at their positions. Each overloaded position is then removed and
	 * blown up with power 3.0 at its center.
	 */
	private void overloadGroupMembers(ServerLevel level, List<BlockPos> overloadedPositions, @Nullable LivingEntity entity) {
		if (entity instanceof ServerPlayer player) {
			awardOverloadAdvancement(player);
		}

		this.releaseEntity(entity);
		this.clearEntityGroup(level);

		for (BlockPos pos : overloadedPositions) {
			level.m_7471_(pos, false);
			level.m_254849_(
					null,
					(double)pos.m_123341_() + 0.5D,
					(double)pos.m_123342_() + 0.5D,
					(double)pos.m_123343_() + 0.5D,
					3.0F,
					Level.ExplosionInteraction.BLOCK
			);
		}
	}

	private void clearEntityGroup(ServerLevel level) {
		for (ShredderBlockEntity member : this.getCurrentGroupMembers(level)) {
			member.clearEntityShred();
		}
	}

	/**
	 * Copies the current rotation values into their companion fields first, then turns the entity
	 * 36 degrees per call, which is a full turn every 10 ticks.
	 */
	private void spinEntity(LivingEntity entity) {
		float oldYaw = entity.m_146908_();
		entity.f_19859_ = oldYaw;
		entity.f_20884_ = entity.f_20883_;
		entity.f_20886_ = entity.f_20885_;

		this.entitySpinYaw = Mth.m_14177_(this.entitySpinYaw + 36.0F);
		entity.m_146922_(this.entitySpinYaw);
		entity.f_20883_ = this.entitySpinYaw;
		entity.f_20885_ = this.entitySpinYaw;
	}

	private void overload(ServerLevel level, BlockPos shredderPos, @Nullable LivingEntity entity) {
		if (entity instanceof ServerPlayer player) {
			awardOverloadAdvancement(player);
		}

		this.releaseEntity(entity);
		this.clearEntityShred();
		this.clearBlockShred();
		level.m_7471_(shredderPos, false);
		level.m_254849_(
				null,
				(double)shredderPos.m_123341_() + 0.5D,
				(double)shredderPos.m_123342_() + 0.5D,
				(double)shredderPos.m_123343_() + 0.5D,
				3.0F,
				Level.ExplosionInteraction.BLOCK
		);
	}

	/**
	 * Gravity and AI are restored only by the shredder that captured them; the tags are always
	 * removed.
	 */
	private void releaseEntity(@Nullable LivingEntity entity) {
		if (entity == null) return;

		if (this.storedEntityFlags) {
			entity.m_20242_(this.entityWasNoGravity);

			if (entity instanceof Mob mob) {
				mob.m_21557_(this.entityWasNoAi);
			}
		}

		entity.getPersistentData().m_128473_(TAG_SHREDDER_ACTIVE);
		entity.getPersistentData().m_128473_(TAG_SHREDDER_CONTROLLER);
		entity.getPersistentData().m_128473_(TAG_SHREDDER_LOOT_MULTIPLIER);
	}

	/**
	 * After a play the cooldown is 20, so the sound repeats once every 21 calls, with pitch drawn
	 * from 0.75 to 1.25.
	 */
	private void tickSound(ServerLevel level, BlockPos pos) {
		if (this.soundCooldown > 0) {
			this.soundCooldown--;
			return;
		}

		SoundEvent sound = (SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(SHREDDING_SOUND);

		if (sound != null) {
			float pitch = 0.75F + level.f_46441_.m_188501_() * 0.5F;
			level.m_5594_(null, pos, sound, SoundSource.BLOCKS, 1.0F, pitch);
		}

		this.soundCooldown = 20;
	}

	/**
	 * Each particle is sent with a count of 0 and the random vector in the offset slots, so it
	 * moves along that vector.
	 */
	private void spawnBlockFountainParticles(ServerLevel level, BlockPos pos, BlockState state, int count) {
		BlockParticleOption option = new BlockParticleOption(ParticleTypes.f_123794_, state);
		RandomSource random = level.f_46441_;
		double x = (double)pos.m_123341_() + 0.5D;
		double y = (double)pos.m_123342_() + 1.05D;
		double z = (double)pos.m_123343_() + 0.5D;

		for (int i = 0; i < count; i++) {
			Vec3 velocity = randomFountainVelocity(random);
			level.m_8767_(
					option,
					x,
					y,
					z,
					0,
					velocity.f_82479_,
					velocity.f_82480_,
					velocity.f_82481_,
					1.0D
			);
		}
	}

	private void spawnBloodParticles(ServerLevel level, BlockPos pos, int count) {
		ParticleType<?> particleType = (ParticleType)ForgeRegistries.PARTICLE_TYPES.getValue(BLOOD_PARTICLE_ID);

		if (!(particleType instanceof SimpleParticleType blood)) return;

		RandomSource random = level.f_46441_;
		double x = (double)pos.m_123341_() + 0.5D;
		double y = (double)pos.m_123342_() + 1.05D;
		double z = (double)pos.m_123343_() + 0.5D;

		for (int i = 0; i < count; i++) {
			Vec3 velocity = randomFountainVelocity(random);
			level.m_8767_(
					blood,
					x,
					y,
					z,
					0,
					velocity.f_82479_,
					velocity.f_82480_,
					velocity.f_82481_,
					1.0D
			);
		}
	}

	private void spawnEntityShredParticlesAt(ServerLevel level, LivingEntity entity, Vec3 pos, int count) {
		SimpleParticleType particle = this.getEntityShredParticle(entity);

		if (particle == null) return;

		RandomSource random = level.f_46441_;

		for (int i = 0; i < count; i++) {
			Vec3 velocity = randomFountainVelocity(random);
			level.m_8767_(
					particle,
					pos.f_82479_,
					pos.f_82480_ + 0.95D,
					pos.f_82481_,
					0,
					velocity.f_82479_,
					velocity.f_82480_,
					velocity.f_82481_,
					1.0D
			);
		}
	}

	/**
	 * Bony takes precedence over stony, and blood is the default. Null comes back when the chosen
	 * id is not registered as a simple particle type.
	 */
	@Nullable
	private SimpleParticleType getEntityShredParticle(LivingEntity entity) {
		ResourceLocation particleId = BLOOD_PARTICLE_ID;

		if (entity.m_6095_().m_204039_(BONY_ENTITY_TAG)) {
			particleId = BONE_PARTICLE_ID;
		} else if (entity.m_6095_().m_204039_(STONY_ENTITY_TAG)) {
			particleId = RUBBLE_PARTICLE_ID;
		}

		ParticleType<?> particleType = (ParticleType)ForgeRegistries.PARTICLE_TYPES.getValue(particleId);

		if (particleType instanceof SimpleParticleType simpleParticleType) return simpleParticleType;

		return null;
	}

	/**
	 * Uniform random direction with horizontal speed 0.07 to 0.23 and upward speed 0.18 to 0.40.
	 */
	private static Vec3 randomFountainVelocity(RandomSource random) {
		double angle = random.m_188500_() * Math.PI * 2.0D;
		double horizontal = 0.07D + random.m_188500_() * 0.16D;
		double vx = Math.cos(angle) * horizontal;
		double vz = Math.sin(angle) * horizontal;
		double vy = 0.18D + random.m_188500_() * 0.22D;

		return new Vec3(vx, vy, vz);
	}

	/**
	 * Empty or null stacks are skipped. Items get the fountain velocity scaled by 1.35, giving
	 * horizontal speed 0.0945 to 0.3105 and upward speed 0.243 to 0.54.
	 */
	public static void tossItem(ServerLevel level, Vec3 origin, ItemStack stack) {
		if (stack == null || stack.m_41619_()) return;

		ItemEntity item = new ItemEntity(
				level,
				origin.f_82479_,
				origin.f_82480_,
				origin.f_82481_,
				stack.m_41777_()
		);

		item.m_32060_();
		randomizeItemMotion(item, level.f_46441_);
		level.m_7967_(item);
	}

	public static void randomizeItemMotion(ItemEntity item, RandomSource random) {
		Vec3 velocity = randomFountainVelocity(random).m_82490_(1.35D);
		item.m_20256_(velocity);
	}

	/**
	 * Draws uniformly from min to max inclusive; 1 and 2 gives 1 or 2. A max below min is raised
	 * to min, and nothing spawns when the amount is not positive.
	 */
	private static void awardSmallXp(ServerLevel level, Vec3 pos, int min, int max) {
		if (max < min) max = min;

		int amount = min + level.f_46441_.m_188503_(max - min + 1);

		if (amount > 0) ExperienceOrb.m_147082_(level, pos, amount);
	}

	/**
	 * Grants the named criterion only when the advancement is found on the server.
	 */
	private static void awardOverloadAdvancement(ServerPlayer player) {
		Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("thedulling", "shredder_overload"));

		if (advancement != null) player.m_8960_().m_135988_(advancement, "overload");
	}

	/**
	 * Returns every block-job field to idle, so the next serverTick can scan for new work.
	 */
	private void clearBlockShred() {
		this.blockTargetPos = null;
		this.blockTargetState = null;
		this.blockTicks = 0.0F;
		this.blockRollTicks = new int[0];
		this.nextBlockRollIndex = 0;
		this.blockUsesProgressiveNormalLoot = false;
		this.blockDropsAtEnd = false;
		this.m_6596_();
	}

	/**
	 * Leaves the captured gravity and AI values in place, but storedEntityFlags false keeps
	 * releaseEntity from using them.
	 */
	private void clearEntityShred() {
		this.entityTargetUuid = null;
		this.entityDamageDone = 0.0F;
		this.storedEntityFlags = false;
		this.entitySpinYaw = 0.0F;
		this.entityPullTicks = 0;
		this.entityHasBeenFullyLocked = false;
		this.entityGroupOrigin = null;
		this.entityGroupSize = 1;
		this.entityGroupController = false;
		this.m_6596_();
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);

		// An entity job is saved with the level, as the tags and frozen flags it put on the entity
		// are, so the job goes on after a reload and ends by releasing the entity.
		if (this.entityTargetUuid == null) return;

		tag.m_128362_("EntityTarget", this.entityTargetUuid);
		tag.m_128350_("EntityDamageDone", this.entityDamageDone);
		tag.m_128379_("EntityWasNoGravity", this.entityWasNoGravity);
		tag.m_128379_("EntityWasNoAi", this.entityWasNoAi);
		tag.m_128379_("StoredEntityFlags", this.storedEntityFlags);
		tag.m_128350_("EntitySpinYaw", this.entitySpinYaw);
		tag.m_128405_("EntityPullTicks", this.entityPullTicks);
		tag.m_128379_("EntityFullyLocked", this.entityHasBeenFullyLocked);
		tag.m_128365_("EntityGroupOrigin", NbtUtils.m_129224_(this.entityGroupOrigin));
		tag.m_128405_("EntityGroupSize", this.entityGroupSize);
		tag.m_128379_("EntityGroupController", this.entityGroupController);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);

		// Saves from before the job was saved have none, and load as an idle shredder.
		if (!tag.m_128403_("EntityTarget")) return;

		// The fields are read in the same layout they are written in.
		this.entityTargetUuid = tag.m_128342_("EntityTarget");
		this.entityDamageDone = tag.m_128457_("EntityDamageDone");
		this.entityWasNoGravity = tag.m_128471_("EntityWasNoGravity");
		this.entityWasNoAi = tag.m_128471_("EntityWasNoAi");
		this.storedEntityFlags = tag.m_128471_("StoredEntityFlags");
		this.entitySpinYaw = tag.m_128457_("EntitySpinYaw");
		this.entityPullTicks = tag.m_128451_("EntityPullTicks");
		this.entityHasBeenFullyLocked = tag.m_128471_("EntityFullyLocked");
		this.entityGroupOrigin = NbtUtils.m_129239_(tag.m_128469_("EntityGroupOrigin"));
		this.entityGroupSize = tag.m_128451_("EntityGroupSize");
		this.entityGroupController = tag.m_128471_("EntityGroupController");
	}

	@Override
	public void m_7651_() {
		// On the server, a shredder that still holds a target restores it before teardown, so the
		// target does not stay frozen and tagged.
		if (this.f_58857_ instanceof ServerLevel serverLevel && this.entityTargetUuid != null) {
			Entity entity = serverLevel.m_8791_(this.entityTargetUuid);

			if (entity instanceof LivingEntity living) this.releaseEntity(living);
		}

		super.m_7651_();
	}
}
