/*
 * Defines a GeckoLib-animated monster that, on the server, harvests grown crops, nether wart,
 * sugar cane and cactus around itself and moves the drops into nearby storage. One call of m_6075_
 * in every eleven walks a saved scan cursor over a 33 by 33 grid of columns, at even offsets up to
 * 32 blocks from the entity, and tries five heights in each column. A run stops after 30 harvests
 * or at the grid's end, and the next run resumes from the saved cursor. Each harvest's drops are
 * merged into full stacks, lose 15 percent rounded down, and go into containers or item-handler
 * block entities within 16 blocks; any rest is dropped at the entity. When no item at all could be
 * stored, a saved flag pauses harvesting until a simulated one-item insert succeeds somewhere. Two
 * animation controllers share the animationprocedure string: one loops idle while it is "empty",
 * and the other plays the named animation once and then sets the string back to "empty".
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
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

public class HarvesterEntity extends Monster implements GeoEntity {
   /**
    * Three synced data keys, created in the static block at the end; m_8097_ gives them the
    * starting values false, "undefined" and "harvesterfinal".
    */
   public static final EntityDataAccessor<Boolean> SHOOT;
   public static final EntityDataAccessor<String> ANIMATION;
   public static final EntityDataAccessor<String> TEXTURE;
   private final AnimatableInstanceCache cache;
   /**
    * Name of the one-shot animation for the procedure controller; "empty" means none, which lets
    * the movement controller loop idle. It is a plain field, not one of the synced keys.
    */
   public String animationprocedure;
   private static final int HARVEST_RADIUS = 32;
   private static final int DEPOSIT_RADIUS = 16;
   private static final int SCAN_STEP = 2;
   private static final int BLOCKS_PER_TICK = 30;
   private static final int SCAN_INTERVAL = 10;
   private static final double TAX_FRACTION = 0.15;
   /**
    * Offsets of the current scan column from the entity's block on x and z. Both run from -32 to
    * 32 in steps of 2 and are saved in the tag, so a run resumes where the last one stopped.
    */
   private int scanCursorX;
   private int scanCursorZ;
   /**
    * Counts down the calls to skip between scan runs; see m_6075_.
    */
   private int tickCooldown;
   /**
    * Set when a harvest's drops found no storage to enter; it is saved with the entity, so the
    * pause holds across reloads.
    */
   private boolean storageBlocked;
   /**
    * Animation name the procedure controller saw last, compared with animationprocedure to spot a
    * newly requested animation.
    */
   private String prevAnim;

   /**
    * Builds the entity from a Forge spawn message, using the type registered under
    * ThedullingModEntities.HARVESTER; it pairs with the packet that m_5654_ sends.
    */
   public HarvesterEntity(PlayMessages.SpawnEntity packet, Level world) {
      this((EntityType)ThedullingModEntities.HARVESTER.get(), world);
   }

   public HarvesterEntity(EntityType<HarvesterEntity> type, Level world) {
      super(type, world);
      this.cache = GeckoLibUtil.createInstanceCache(this);
      this.animationprocedure = "empty";
      // Scanning starts at the grid corner (-32, -32) with no cooldown, so the first server update
      // already scans.
      this.scanCursorX = -32;
      this.scanCursorZ = -32;
      this.tickCooldown = 0;
      this.storageBlocked = false;
      this.prevAnim = "empty";
      this.f_21364_ = 0;
      this.m_21557_(false);
      this.m_274367_(0.0F);
      this.m_21530_();
   }

   /**
    * Registers the three synced keys with starting values; getTexture returns "harvesterfinal"
    * until setTexture or a loaded tag changes it.
    */
   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(SHOOT, false);
      this.f_19804_.m_135372_(ANIMATION, "undefined");
      this.f_19804_.m_135372_(TEXTURE, "harvesterfinal");
   }

   public void setTexture(String texture) {
      this.f_19804_.m_135381_(TEXTURE, texture);
   }

   public String getTexture() {
      return (String)this.f_19804_.m_135370_(TEXTURE);
   }

   public boolean m_7337_(Entity entity) {
      return true;
   }

   public boolean m_5829_() {
      return true;
   }

   public Packet<ClientGamePacketListener> m_5654_() {
      return NetworkHooks.getEntitySpawningPacket(this);
   }

   protected void m_8099_() {
      super.m_8099_();
      this.f_21345_.m_25352_(1, new RandomLookAroundGoal(this));
   }

   public MobType m_6336_() {
      return MobType.f_21640_;
   }

   public boolean m_6785_(double distanceToClosestPlayer) {
      return false;
   }

   public SoundEvent m_7515_() {
      // Each sound is looked up by id in the Forge sound registry on every call rather than being
      // held in a field.
      return (SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:savant"));
   }

   public SoundEvent m_7975_(DamageSource ds) {
      return (SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
   }

   public SoundEvent m_5592_() {
      return (SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
   }

   /**
    * Five damage types are refused outright with false; every other source goes to the inherited
    * handling.
    */
   public boolean m_6469_(DamageSource source, float amount) {
      if (source.m_276093_(DamageTypes.f_268671_)) {
         return false;
      } else if (source.m_276093_(DamageTypes.f_268585_)) {
         return false;
      } else if (source.m_276093_(DamageTypes.f_268722_)) {
         return false;
      } else if (source.m_276093_(DamageTypes.f_268493_)) {
         return false;
      } else {
         return source.m_276093_(DamageTypes.f_268641_) ? false : super.m_6469_(source, amount);
      }
   }

   /**
    * Besides the inherited data, stores the texture, both cursor offsets and the pause flag;
    * m_7378_ reads the same four keys.
    */
   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      tag.m_128359_("Texture", this.getTexture());
      tag.m_128405_("ScanX", this.scanCursorX);
      tag.m_128405_("ScanZ", this.scanCursorZ);
      tag.m_128379_("StorageBlocked", this.storageBlocked);
   }

   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      // The texture is replaced only when its key exists, so the synced value stays otherwise; the
      // cursor and the flag are read without such a check.
      if (tag.m_128441_("Texture")) {
         this.setTexture(tag.m_128461_("Texture"));
      }

      this.scanCursorX = tag.m_128451_("ScanX");
      this.scanCursorZ = tag.m_128451_("ScanZ");
      this.storageBlocked = tag.m_128471_("StorageBlocked");
   }

   /**
    * The inherited update and m_6210_ run on every call; the scan below runs only when the level's
    * f_46443_ flag is false and the level is a ServerLevel.
    */
   public void m_6075_() {
      super.m_6075_();
      this.m_6210_();
      if (this.m_9236_().f_46443_) {
         return;
      }

      Level level = this.m_9236_();
      if (level instanceof ServerLevel) {
         ServerLevel server = (ServerLevel)level;
         // Post-decrement: from 10, the next ten calls return as it counts down from 10 to 1. The
         // eleventh call sees 0, falls through with the counter at -1 and resets it to 10, so one
         // run happens in every eleven calls.
         if (this.tickCooldown-- > 0) {
            return;
         }

         this.tickCooldown = 10;
         // After a failed deposit, scanning stays paused until some nearby storage would take a
         // one-item probe. This stops crops from being cut while nothing can take their drops.
         if (this.storageBlocked) {
            if (!this.hasAnyAcceptingStorage(server)) {
               return;
            }

            this.storageBlocked = false;
         }

         // processed counts columns where a harvest happened, not columns visited, so a run can
         // cross many empty columns; only 30 harvests, a storage failure or the grid's end stop
         // it.
         int processed = 0;
         // The grid is centered on the entity's current block at each run, so the cursor is an
         // offset, not a fixed spot in the world.
         BlockPos center = this.m_20183_();

         // A harvest whose drops found no storage sets the pause flag, which ends the run at once.
         while(processed < 30 && !this.storageBlocked) {
            BlockPos p = new BlockPos(center.m_123341_() + this.scanCursorX, center.m_123342_(), center.m_123343_() + this.scanCursorZ);
            boolean did = false;

            // Five heights, from two below to two above the entity's Y, are tried from the bottom
            // up. The first harvest in the column, or a failed deposit, ends the search, so at most
            // one harvest happens per column per pass.
            for(int dy = -2; dy <= 2 && !did && !this.storageBlocked; ++dy) {
               BlockPos here = p.m_7918_(0, dy, 0);
               did = this.tryHarvestAt(server, here);
            }

            if (did) {
               ++processed;
            }

            this.advanceCursor();
            // advanceCursor already wraps x back to -32, so only z can pass 32 here. After the row
            // at z = 32 it becomes 34, the cursor returns to (-32, -32) and the run ends even
            // below 30 harvests. A full sweep is 33 x 33 = 1089 columns.
            if (Math.abs(this.scanCursorX) > 32 || Math.abs(this.scanCursorZ) > 32) {
               this.scanCursorX = -32;
               this.scanCursorZ = -32;
               break;
            }
         }

      }
   }

   /**
    * Steps x by 2 across a row; past 32, x wraps to -32 and z moves to the next row. Example: (32,
    * 4) becomes (-32, 6).
    */
   private void advanceCursor() {
      this.scanCursorX += 2;
      if (this.scanCursorX > 32) {
         this.scanCursorX = -32;
         this.scanCursorZ += 2;
      }

   }

   /**
    * Returns true only when a block was harvested and some of its drops went into storage. A
    * harvest whose drops all failed to store returns false, and handleDropsTaxAndDeposit has then
    * set the pause flag.
    */
   private boolean tryHarvestAt(ServerLevel s, BlockPos pos) {
      BlockState st = s.m_8055_(pos);
      Block block = st.m_60734_();
      int age;
      if (block instanceof CropBlock) {
         CropBlock crop = (CropBlock)block;
         age = crop.m_52305_(st);
         // A crop counts as grown once its age reaches the crop's m_7419_ value. Its drops are
         // rolled from the grown state before the block is set to the state the crop gives for 0,
         // which leaves the plant in place.
         if (age >= crop.m_7419_()) {
            List<ItemStack> drops = this.getDropsFor(s, pos, st);
            s.m_7731_(pos, crop.m_52289_(0), 3);
            return this.handleDropsTaxAndDeposit(s, drops);
         } else {
            return false;
         }
      } else {
         Block wartBlock = st.m_60734_();
         if (wartBlock instanceof NetherWartBlock) {
            age = (Integer)st.m_61143_(NetherWartBlock.f_54967_);
            // Nether wart counts as grown at age 3 or more; it is reset to age 0 in place, so the
            // plant is not removed.
            if (age >= 3) {
               List<ItemStack> drops = this.getDropsFor(s, pos, st);
               s.m_7731_(pos, (BlockState)st.m_61124_(NetherWartBlock.f_54967_, 0), 3);
               return this.handleDropsTaxAndDeposit(s, drops);
            } else {
               return false;
            }
         } else {
            Block caneBlock = st.m_60734_();
            if (caneBlock instanceof SugarCaneBlock) {
               // Sugar cane and cactus keep their lowest block, and the count removed above it
               // becomes one stack of the matching item. A cane three high gives 2 from whichever
               // of its blocks is hit; a lone base block gives 0 and no harvest.
               int cut = this.cutColumnAboveBase(s, pos, SugarCaneBlock.class);
               if (cut > 0) {
                  List<ItemStack> drops = new ArrayList();
                  drops.add(new ItemStack(Blocks.f_50130_.m_5456_(), cut));
                  return this.handleDropsTaxAndDeposit(s, drops);
               } else {
                  return false;
               }
            } else {
               Block cactusBlock = st.m_60734_();
               if (cactusBlock instanceof CactusBlock) {
                  int cut = this.cutColumnAboveBase(s, pos, CactusBlock.class);
                  if (cut > 0) {
                     List<ItemStack> drops = new ArrayList();
                     drops.add(new ItemStack(Blocks.f_50128_.m_5456_(), cut));
                     return this.handleDropsTaxAndDeposit(s, drops);
                  } else {
                     return false;
                  }
               } else {
                  return false;
               }
            }
         }
      }
   }

   /**
    * Rolls the block's loot with a context holding the given state, the block center as a vector,
    * an empty stack, the block entity at pos (which may be null), this entity, and the value 0.0F.
    */
   private List<ItemStack> getDropsFor(ServerLevel s, BlockPos pos, BlockState st) {
      BlockEntity be = s.m_7702_(pos);
      LootParams.Builder builder = (new LootParams.Builder(s)).m_287286_(LootContextParams.f_81461_, st).m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos)).m_287286_(LootContextParams.f_81463_, ItemStack.f_41583_).m_287289_(LootContextParams.f_81462_, be).m_287289_(LootContextParams.f_81455_, this).m_287239_(0.0F);
      return st.m_287290_(builder);
   }

   /**
    * Returns how many blocks of the given type were removed above the lowest block of the column
    * that holds pos, at most 65; it returns 0 when pos itself is not of that type.
    */
   private int cutColumnAboveBase(ServerLevel s, BlockPos pos, Class<?> type) {
      BlockState base = s.m_8055_(pos);
      Block b = base.m_60734_();
      if (!type.isInstance(b)) {
         return 0;
      } else {
         // walk down to the lowest block of the column; the base block itself is kept
         BlockPos at;
         for(at = pos; type.isInstance(s.m_8055_(at.m_7495_()).m_60734_()); at = at.m_7495_()) {
         }

         int cut = 0;

         for(BlockPos scan = at.m_7494_(); type.isInstance(s.m_8055_(scan).m_60734_()); ) {
            s.m_7471_(scan, false);
            ++cut;
            scan = scan.m_7494_();
            // The limit is checked after the count, so a run stops once 65 blocks are gone; a
            // taller column keeps the rest for a later pass.
            if (cut > 64) {
               break;
            }
         }

         return cut;
      }
   }

   /**
    * Returns false for null, empty or all-empty drops without touching the pause flag. It sets the
    * flag only when drops existed but no item at all entered storage.
    */
   private boolean handleDropsTaxAndDeposit(ServerLevel s, List<ItemStack> rawDrops) {
      if (rawDrops != null && !rawDrops.isEmpty()) {
         List<ItemStack> working = compressStacks(rawDrops);
         // Items are counted after merging, so the tax works on the total. Example: drops of 5 and
         // 2 of one item give 7, and floor(7 x 0.15) = 1 is taken; with 6 items, floor(0.9) = 0
         // and nothing is taken.
         int totalItems = working.stream().mapToInt(ItemStack::m_41613_).sum();
         if (totalItems <= 0) {
            return false;
         } else {
            int taxCount = (int)Math.floor((double)totalItems * 0.15);
            if (taxCount > 0) {
               // The taxed items are simply removed from the list; the only other effect is the
               // sound, and it does not use taxCount.
               this.consumeTaxWithSound(s, taxCount);
               this.removeCountFromStacks(working, taxCount);
            }

            boolean anyDeposited = this.depositIntoNearbyStorage(s, working);
            // Whatever no storage took is dropped at the entity instead of being lost.
            working.forEach(this::m_19983_);
            if (!anyDeposited) {
               this.storageBlocked = true;
               return false;
            } else {
               return true;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Plays one sound at the entity's position with volume 0.8 and a pitch of 0.9 plus 0.2 times a
    * random value from the level's source.
    */
   private void consumeTaxWithSound(ServerLevel s, int taxCount) {
      s.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11912_, SoundSource.BLOCKS, 0.8F, 0.9F + s.f_46441_.m_188501_() * 0.2F);
   }

   /**
    * Takes items from the front of the list first, shrinking stacks in place, and then drops the
    * emptied ones. Example: [5, 3] with 6 to remove becomes [0, 2] and then [2].
    */
   private void removeCountFromStacks(List<ItemStack> stacks, int toRemove) {
      int i = 0;

      int take;
      for(; i < stacks.size() && toRemove > 0; toRemove -= take) {
         ItemStack st = (ItemStack)stacks.get(i);
         take = Math.min(st.m_41613_(), toRemove);
         st.m_41774_(take);
         ++i;
      }

      stacks.removeIf(ItemStack::m_41619_);
   }

   /**
    * Tries each storage within 16 blocks with a simulated insert of one item of a fixed block. It
    * returns true as soon as one target would take it in full, and false when there are no targets
    * or none would.
    */
   private boolean hasAnyAcceptingStorage(ServerLevel s) {
      List<BlockEntity> targets = findNearbyStorage(s, this.m_20183_(), 16);
      if (targets.isEmpty()) {
         return false;
      } else {
         ItemStack probe = new ItemStack(Blocks.f_50493_.m_5456_(), 1);
         Iterator targetIterator = targets.iterator();

         ItemStack rem;
         do {
            if (!targetIterator.hasNext()) {
               return false;
            }

            BlockEntity be = (BlockEntity)targetIterator.next();
            // A fresh copy goes to each target because the Container path shrinks the passed stack
            // even when it only simulates.
            rem = this.tryInsertStorage(be, probe.m_41777_(), true);
         } while(!rem.m_41619_());

         return true;
      }
   }

   /**
    * Returns true if any item moved at all, even a partial amount. As soon as one stack is still
    * left over after every target, the later stacks are not tried. Each stack in the list is left
    * holding what did not fit.
    */
   private boolean depositIntoNearbyStorage(ServerLevel s, List<ItemStack> stacks) {
      List<BlockEntity> targets = findNearbyStorage(s, this.m_20183_(), 16);
      if (targets.isEmpty()) {
         return false;
      } else {
         boolean any = false;
         ListIterator<ItemStack> stackIterator = stacks.listIterator();

         while(true) {
            while(stackIterator.hasNext()) {
               ItemStack st = (ItemStack)stackIterator.next();
               if (!st.m_41619_()) {
                  Iterator targetIterator = targets.iterator();

                  while(targetIterator.hasNext()) {
                     BlockEntity be = (BlockEntity)targetIterator.next();
                     // A copy is kept because tryInsert shrinks st in place and may hand back that
                     // same object, so comparing rem with st itself could miss the change.
                     ItemStack before = st.m_41777_();
                     ItemStack rem = this.tryInsertStorage(be, st, false);
                     if (rem.m_41613_() != before.m_41613_()) {
                        any = true;
                     }

                     // The leftover moves on to the next target; once it is empty, the remaining
                     // targets are skipped.
                     st = rem;
                     if (rem.m_41619_()) {
                        break;
                     }
                  }

                  // Writes the leftover back into the caller's list, so the caller drops exactly
                  // what was not stored.
                  stackIterator.set(st);
                  if (!st.m_41619_()) {
                     return any;
                  }
               }
            }

            return any;
         }
      }
   }

   /**
    * Visits every block of a cube 2r + 1 wide around center, with y clipped by m_141937_ and by
    * m_151558_ minus one. For r = 16 that is up to 33 x 33 x 33 = 35,937 positions, and each
    * harvest runs its own search. Hits are kept in visiting order, which is the order in which
    * inserts try them.
    */
   private static List<BlockEntity> findNearbyStorage(ServerLevel s, BlockPos center, int r) {
      List<BlockEntity> out = new ArrayList();
      int minY = Math.max(s.m_141937_(), center.m_123342_() - r);
      int maxY = Math.min(s.m_151558_() - 1, center.m_123342_() + r);

      for(int x = center.m_123341_() - r; x <= center.m_123341_() + r; ++x) {
         for(int y = minY; y <= maxY; ++y) {
            for(int z = center.m_123343_() - r; z <= center.m_123343_() + r; ++z) {
               BlockPos p = new BlockPos(x, y, z);
               BlockEntity be = s.m_7702_(p);
               if (be != null) {
                  if (be instanceof Container) {
                     out.add(be);
                  } else {
                     LazyOptional<IItemHandler> opt = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null);
                     if (opt.isPresent()) {
                        out.add(be);
                     }
                  }
               }
            }
         }
      }

      return out;
   }

   /**
    * An empty stack returns the empty stack at once. Container comes first, so a block entity that
    * is both a Container and has a handler is always filled through tryInsert.
    */
   private ItemStack tryInsertStorage(BlockEntity be, ItemStack stack, boolean simulate) {
      if (stack.m_41619_()) {
         return ItemStack.f_41583_;
      } else if (be instanceof Container) {
         Container c = (Container)be;
         return this.tryInsert(c, stack, simulate);
      } else {
         LazyOptional<IItemHandler> opt = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null);
         // The handler insert is real unless simulated, and it returns the part that did not fit. A
         // missing handler returns the whole stack.
         return (ItemStack)opt.map((handler) -> {
            return ItemHandlerHelper.insertItemStacked(handler, stack, simulate);
         }).orElse(stack);
      }
   }

   /**
    * First tops up matching partial stacks, then fills empty slots up to the item's stack limit,
    * using only slots that the container lets take the item. The passed stack is shrunk in place,
    * and whatever is left is returned. A simulated insert leaves the container as it was.
    */
   private ItemStack tryInsert(Container container, ItemStack stack, boolean simulate) {
      if (stack.m_41619_()) {
         return ItemStack.f_41583_;
      } else {
         int i;
         for(i = 0; i < container.m_6643_(); ++i) {
            ItemStack slot = container.m_8020_(i);
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41613_() < slot.m_41741_() && container.m_7013_(i, stack)) {
               // Example: a slot holding 60 with a limit of 64 and an incoming 10 moves 4, leaving
               // 6 for later slots.
               int space = slot.m_41741_() - slot.m_41613_();
               int move = Math.min(space, stack.m_41613_());
               if (move > 0) {
                  if (!simulate) {
                     slot.m_41769_(move);
                     container.m_6596_();
                  }

                  stack.m_41774_(move);
                  if (stack.m_41619_()) {
                     return ItemStack.f_41583_;
                  }
               }
            }
         }

         for(i = 0; i < container.m_6643_(); ++i) {
            ItemStack slot = container.m_8020_(i);
            if (slot.m_41619_() && container.m_7013_(i, stack)) {
               // An empty slot gets at most one stack limit's worth, so 100 items with a limit of
               // 64 put 64 here and carry 36 on.
               int move = Math.min(stack.m_41613_(), stack.m_41741_());
               // A copy set to the moved count goes into the slot, so the slot never shares the
               // caller's stack.
               ItemStack put = stack.m_41777_();
               put.m_41764_(move);
               if (!simulate) {
                  container.m_6836_(i, put);
                  container.m_6596_();
               }

               stack.m_41774_(move);
               if (stack.m_41619_()) {
                  return ItemStack.f_41583_;
               }
            }
         }

         return stack;
      }
   }

   /**
    * The inherited size for the pose is passed through m_20388_ with a factor of 3.0.
    */
   public EntityDimensions m_6972_(Pose p) {
      return super.m_6972_(p).m_20388_(3.0F);
   }

   public static void init() {
   }

   /**
    * Starts from the Mob base builder and sets six attributes to 0, 100, 0, 0, 16 and 100.
    */
   public static AttributeSupplier.Builder createAttributes() {
      AttributeSupplier.Builder b = Mob.m_21552_();
      b = b.m_22268_(Attributes.f_22279_, 0.0);
      b = b.m_22268_(Attributes.f_22276_, 100.0);
      b = b.m_22268_(Attributes.f_22284_, 0.0);
      b = b.m_22268_(Attributes.f_22281_, 0.0);
      b = b.m_22268_(Attributes.f_22277_, 16.0);
      b = b.m_22268_(Attributes.f_22278_, 100.0);
      return b;
   }

   /**
    * Loops "idle" while no one-shot animation is requested and stops otherwise, so the two
    * controllers do not play at once.
    */
   private PlayState movementPredicate(AnimationState<?> event) {
      if (this.animationprocedure.equals("empty")) {
         return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
      } else {
         return PlayState.STOP;
      }
   }

   /**
    * Cases: with animationprocedure "empty", the controller stops and prevAnim becomes "empty". A
    * name different from prevAnim resets the controller and plays the animation once, and the same
    * name still running just continues. Once the controller reports STOPPED, the name is set back
    * to "empty", so the idle loop returns on the next pass.
    */
   private PlayState procedurePredicate(AnimationState<?> event) {
      if ((this.animationprocedure.equals("empty") || event.getController().getAnimationState() != AnimationController.State.STOPPED) && (this.animationprocedure.equals(this.prevAnim) || this.animationprocedure.equals("empty"))) {
         if (this.animationprocedure.equals("empty")) {
            this.prevAnim = "empty";
            return PlayState.STOP;
         }
      } else {
         if (!this.animationprocedure.equals(this.prevAnim)) {
            event.getController().forceAnimationReset();
         }

         event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
         if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            this.animationprocedure = "empty";
            event.getController().forceAnimationReset();
         }
      }

      // Recording the name here makes the next pass treat a still-running animation as already
      // started rather than reset it.
      this.prevAnim = this.animationprocedure;
      return PlayState.CONTINUE;
   }

   /**
    * The counter rises by one per call; at exactly 20 the entity is removed with the KILLED reason
    * and m_21226_ is called, so this phase lasts 20 calls.
    */
   protected void m_6153_() {
      ++this.f_20919_;
      if (this.f_20919_ == 20) {
         this.m_142687_(RemovalReason.KILLED);
         this.m_21226_();
      }

   }

   /**
    * Reads the synced ANIMATION value, which starts as "undefined"; setAnimation writes it.
    */
   public String getSyncedAnimation() {
      return (String)this.f_19804_.m_135370_(ANIMATION);
   }

   public void setAnimation(String animation) {
      this.f_19804_.m_135381_(ANIMATION, animation);
   }

   /**
    * Both controllers use a transition of 4; "movement" is driven by movementPredicate and
    * "procedure" by procedurePredicate.
    */
   public void registerControllers(AnimatableManager.ControllerRegistrar data) {
      data.add(new AnimationController[]{new AnimationController(this, "movement", 4, this::movementPredicate)});
      data.add(new AnimationController[]{new AnimationController(this, "procedure", 4, this::procedurePredicate)});
   }

   public AnimatableInstanceCache getAnimatableInstanceCache() {
      return this.cache;
   }

   /**
    * Merges matching stacks up to their stack limit, keeping the order of first appearance and
    * skipping empty inputs. Input stacks shrink in place as items move, and each leftover is added
    * as a copy. Example: 60 and 10 of an item with a limit of 64 give [64, 6].
    */
   private static List<ItemStack> compressStacks(List<ItemStack> in) {
      List<ItemStack> out = new ArrayList();
      Iterator inputIterator = in.iterator();

      while(true) {
         while(true) {
            ItemStack s;
            do {
               do {
                  if (!inputIterator.hasNext()) {
                     return out;
                  }

                  s = (ItemStack)inputIterator.next();
               } while(s.m_41619_());

               Iterator outIterator = out.iterator();

               while(outIterator.hasNext()) {
                  ItemStack o = (ItemStack)outIterator.next();
                  if (ItemStack.m_150942_(o, s) && o.m_41613_() < o.m_41741_()) {
                     int space = o.m_41741_() - o.m_41613_();
                     int move = Math.min(space, s.m_41613_());
                     if (move > 0) {
                        o.m_41769_(move);
                        s.m_41774_(move);
                        if (s.m_41619_()) {
                           break;
                        }
                     }
                  }
               }
            } while(s.m_41619_());

            if (!s.m_41619_()) {
               out.add(s.m_41777_());
            }
         }
      }
   }

   static {
      // Creates the three keys, one boolean and two strings, tied to this class; each key gets the
      // next id for this class in the order written.
      SHOOT = SynchedEntityData.m_135353_(HarvesterEntity.class, EntityDataSerializers.f_135035_);
      ANIMATION = SynchedEntityData.m_135353_(HarvesterEntity.class, EntityDataSerializers.f_135030_);
      TEXTURE = SynchedEntityData.m_135353_(HarvesterEntity.class, EntityDataSerializers.f_135030_);
   }
}
