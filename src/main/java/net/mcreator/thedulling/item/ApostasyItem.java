/*
 * Implements a held-use item that, once a 40-tick use completes on the server, spends one
 * durability and records a purification job in the player's persistent data, centred on the
 * player. A static player-tick handler resumes that job on the server each tick. It walks outward
 * one cubic shell at a time and rewrites up to BLOCKS_PER_TICK in-sphere positions per tick, so
 * the work is spread over many ticks. Each position goes through purifiedState, which maps this
 * mod's dull fluid and blocks to vanilla blocks or air and keeps any block-state properties the
 * two share. shellPointCount and fillShellOffset must agree on the same index layout, because
 * together they fix the shell order.
 */
package net.mcreator.thedulling.item;

import java.util.List;
import java.util.Objects;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Subscribing on the Forge event bus is what delivers player ticks to the static onPlayerTick;
 * without it a started job would never progress.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public class ApostasyItem extends Item {

    // --- Tuning ---
    private static final int USE_TICKS = 40;       // 2 seconds to use
    private static final int COOLDOWN_TICKS = 20;    // 1 second cooldown after use
    private static final int RADIUS = 64;            // blocks
    /**
     * The budget counts only positions inside the sphere, and cube corners outside it are scanned
     * without limit. At radius 64 the sphere holds roughly 1.1 million positions, so a full job
     * takes about 1,220 ticks, around a minute.
     */
    private static final int BLOCKS_PER_TICK = 900;  // blocks inside the sphere processed per tick

    // NBT keys in player persistent data
    private static final String K_ACTIVE = "apostasy_active";
    /**
     * Job state is keyed per player, so each player runs at most one job and a new use overwrites
     * it. K_SHELL is the current shell radius and K_SHELL_IDX is the next index within that shell.
     */
    private static final String K_SHELL = "apostasy_shell";
    private static final String K_SHELL_IDX = "apostasy_shell_idx";
    /**
     * The centre is saved as block coordinates when the job starts, so the player moving afterward
     * does not shift the sphere.
     */
    private static final String K_CX = "apostasy_cx";
    private static final String K_CY = "apostasy_cy";
    private static final String K_CZ = "apostasy_cz";
    private static final String K_DIM = "apostasy_dim";

    public ApostasyItem() {
        // Five durability at one per completed use gives five purifications before the item
        // becomes Heresy.
        super(new Item.Properties().m_41503_(5).m_41486_().m_41497_(Rarity.EPIC));
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_TICKS; // 2 seconds
    }

    // Start use (hold) on the item
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The check runs on both sides so the client never starts the hold. The chat message is
        // sent only from the server, so it appears once.
        if (!isAllowedDimension(level)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("This dimension is too far gone...").m_130940_(ChatFormatting.RED), false);
            }
            return InteractionResultHolder.m_19098_(stack);
        }
        // While the cooldown set on completion is running, a new hold cannot begin.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // This only begins the hold. The effect happens in m_5922_ after USE_TICKS of continuous
        // holding, and releasing early never reaches it.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    // When use completes: use up one durability and start the tick-spread radius purification
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        // All job state is server-side, so the client returns the stack untouched.
        if (level.f_46443_)
            return stack;
        if (user instanceof Player player) {

            // Checked again because the player may have changed dimension during the hold.
            if (!isAllowedDimension(level)) {
                player.m_5661_(Component.m_237113_("This dimension is too far gone...").m_130940_(ChatFormatting.RED),
                        false);
                return stack;
            }

            // put on cooldown
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);

            // sfx
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 0.5F);

            // use one durability; on break the hand gets Heresy
            stack.m_41622_(1, player, p -> {
                // p.m_7655_ is the hand currently in use, so the Heresy replacement lands in
                // whichever hand held the item.
                InteractionHand h = p.m_7655_();
                p.m_21190_(h);
                p.m_21008_(h, new ItemStack((ItemLike) ThedullingModItems.HERESY.get()));
            });

            // If that was the last, hand already swapped to Heresy inside m_41622_
            if (stack.m_41619_()) {
                // The job still starts on the final use, and Heresy is returned so the result
                // matches the hand swap done in the callback.
                startJob(player, (ServerLevel) level);
                return new ItemStack((ItemLike) ThedullingModItems.HERESY.get());
            }

            // Start job
            startJob(player, (ServerLevel) level);
            return stack;
        }
        return stack;
    }

    /** Disallow in thedulling:* and the End. All other dims allowed. */
    private static boolean isAllowedDimension(Level level) {
        // Every dimension in the thedulling namespace is rejected by namespace alone; the second
        // test excludes the one dimension named by Level.f_46430_.
        ResourceLocation dimId = level.m_46472_().m_135782_();
        if ("thedulling".equals(dimId.m_135827_())) {
            return false;
        }
        return !Level.f_46430_.m_135782_().equals(dimId);
    }

    private static void startJob(Player player, ServerLevel level) {
        CompoundTag tag = player.getPersistentData();
        // Shell and index reset to 0, so a use during an active job restarts it from the new
        // centre instead of queuing a second one.
        tag.m_128379_(K_ACTIVE, true);
        tag.m_128405_(K_SHELL, 0);
        tag.m_128405_(K_SHELL_IDX, 0);
        tag.m_128405_(K_CX, player.m_20183_().m_123341_());
        tag.m_128405_(K_CY, player.m_20183_().m_123342_());
        tag.m_128405_(K_CZ, player.m_20183_().m_123343_());
        // The full id string is stored so onPlayerTick can compare it directly against the current
        // level's id.
        tag.m_128359_(K_DIM, level.m_46472_().m_135782_().toString());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Runs once per player tick, in the END phase and on server levels only, because block
        // changes must happen on the server.
        if (e.phase != TickEvent.Phase.END)
            return;
        if (!(e.player.m_9236_() instanceof ServerLevel level))
            return;

        Player player = e.player;
        CompoundTag tag = player.getPersistentData();
        if (!tag.m_128471_(K_ACTIVE))
            return;

        // Only process in the starting dimension
        String dim = tag.m_128461_(K_DIM);
        // Leaving the starting dimension cancels the job outright rather than pausing it; coming
        // back does not resume it.
        if (!Objects.equals(dim, level.m_46472_().m_135782_().toString())) {
            tag.m_128379_(K_ACTIVE, false);
            return;
        }

        final int cx = tag.m_128451_(K_CX);
        final int cy = tag.m_128451_(K_CY);
        final int cz = tag.m_128451_(K_CZ);

        int shell = tag.m_128451_(K_SHELL);
        int shellIdx = tag.m_128451_(K_SHELL_IDX);

        int processedInSphere = 0;
        // One buffer is reused by fillShellOffset for every position instead of allocating per
        // block.
        int[] off = new int[3];

        // Looked up once per tick. If no fluid is registered under this id it is null, and
        // purifiedState skips its fluid step.
        Fluid dullgelFluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation("thedulling", "dullgel"));

        // The outer loop walks shells 0..RADIUS and the inner loop resumes at the saved shellIdx.
        // A budget cut mid-shell therefore continues from the same position on the next tick.
        while (shell <= RADIUS && processedInSphere < BLOCKS_PER_TICK) {
            int shellCount = shellPointCount(shell);
            while (shellIdx < shellCount && processedInSphere < BLOCKS_PER_TICK) {
                fillShellOffset(shell, shellIdx, off);
                // The index advances before any check, so positions skipped by continue are never
                // revisited.
                shellIdx++;

                int dx = off[0], dy = off[1], dz = off[2];
                int dist2 = dx * dx + dy * dy + dz * dz;
                // Shells are cube surfaces whose corners reach about 64·√3 ≈ 111 blocks out; this
                // test trims them to the sphere. Example: offset (64,64,0) has dist2 8192 > 4096
                // and is skipped.
                if (dist2 > RADIUS * RADIUS)
                    continue;

                // Counted before the level and change checks, so positions that end up unchanged
                // still use budget.
                processedInSphere++;

                BlockPos p = new BlockPos(cx + dx, cy + dy, cz + dz);
                // Positions failing this level check are skipped and are not retried later in the
                // job.
                if (!level.m_46749_(p))
                    continue;

                BlockState old = level.m_8055_(p);
                BlockState purified = purifiedState(old, dullgelFluid);
                // null marks a block this item does not purify, and an equal state would only
                // cause a needless update.
                if (purified == null || old.equals(purified))
                    continue;

                // Flag 3 both updates neighbours and sends the change to clients.
                level.m_7731_(p, purified, 3);

                // Only notify the overworld index
                if (level.m_46472_().equals(Level.f_46428_)) {
                    // In any other allowed dimension the block still changes, but this world data
                    // is not told.
                    DullingWorldData.get(level).onBlockChanged(level, p, old, purified);
                }
            }

            // finished this shell?
            if (shellIdx >= shellCount) {
                // The shell advances only when its last index was used. If the budget ran out
                // first, shell and index stay put so the next tick resumes there.
                shell++;
                shellIdx = 0;
            }
        }

        // Persist progress
        tag.m_128405_(K_SHELL, shell);
        // Saved at the end of every tick, so the next tick picks up exactly where this one
        // stopped.
        tag.m_128405_(K_SHELL_IDX, shellIdx);

        // Done?
        if (shell > RADIUS) {
            // Once shell passes RADIUS the job ends, and later ticks return early at the K_ACTIVE
            // check.
            tag.m_128379_(K_ACTIVE, false);
        }
    }

    // ----------------- Iteration helpers (exact shell surface order) -----------------
    // Order: faces in order: xNeg, xPos, yNeg, yPos, zNeg, zPos

    private static int shellPointCount(int shell) {
        // Shell 0 is the centre block alone. For shell s > 0 the count equals side³ − inner³, the
        // surface of a (2s+1)-cube. Example: s = 1 gives side 3 and inner 1, so 18 + 6 + 2 = 26 =
        // 27 − 1.
        if (shell <= 0)
            return 1;
        int side = shell * 2 + 1; // edge length
        int inner = side - 2; // reduced for edges/corners
        // X faces: 2*side^2 ; Y faces: 2*inner*side ; Z faces: 2*inner^2
        return 2 * side * side + 2 * inner * side + 2 * inner * inner;
    }

    /**
     * Maps an index in 0..shellPointCount(shell)−1 to a point on that shell and writes x, y, z
     * into out. The X faces take the full side×side grid, the Y faces drop x = ±shell, and the Z
     * faces drop both x and y edges, so each surface point appears once. Example for shell 1: idx
     * 0 → (−1,−1,−1), 9 → (1,−1,−1), 18 → (0,−1,−1), 24 → (0,0,−1), 25 → (0,0,1).
     */
    private static void fillShellOffset(int shell, int idx, int[] out) {
        if (shell <= 0) {
            out[0] = 0;
            out[1] = 0;
            out[2] = 0;
            return;
        }
        int side = shell * 2 + 1;
        int inner = side - 2;

        // Face: X = -shell
        int faceSizeX = side * side;
        if (idx < faceSizeX) {
            int u = idx / side, v = idx % side;
            out[0] = -shell;
            out[1] = u - shell;
            out[2] = v - shell;
            return;
        }
        // Each face subtracts its size from idx, so later branches work with an index local to
        // their own face.
        idx -= faceSizeX;

        // Face: X = +shell
        if (idx < faceSizeX) {
            int u = idx / side, v = idx % side;
            out[0] = shell;
            out[1] = u - shell;
            out[2] = v - shell;
            return;
        }
        idx -= faceSizeX;

        // Face: Y = -shell (exclude X = ±shell)
        int faceSizeY = inner * side;
        if (idx < faceSizeY) {
            // Here u runs 0..inner−1, so u − (shell − 1) spans −(shell−1)..shell−1, leaving x =
            // ±shell to the X faces.
            int u = idx / side, v = idx % side;
            out[1] = -shell;
            out[0] = u - (shell - 1);
            out[2] = v - shell;
            return;
        }
        idx -= faceSizeY;

        // Face: Y = +shell (exclude X = ±shell)
        if (idx < faceSizeY) {
            int u = idx / side, v = idx % side;
            out[1] = shell;
            out[0] = u - (shell - 1);
            out[2] = v - shell;
            return;
        }
        idx -= faceSizeY;

        // Face: Z = -shell (exclude X,Y = ±shell)
        int faceSizeZ = inner * inner;
        if (idx < faceSizeZ) {
            // Both axes use inner as the row width, so only the interior square of the face is
            // covered.
            int u = idx / inner, v = idx % inner;
            out[2] = -shell;
            out[0] = u - (shell - 1);
            out[1] = v - (shell - 1);
            return;
        }
        idx -= faceSizeZ;

        // Face: Z = +shell (exclude X,Y = ±shell)
        int u = idx / inner, v = idx % inner;
        // Any idx left over at this point is treated as the +Z face, so callers must keep idx
        // below shellPointCount(shell).
        out[2] = shell;
        out[0] = u - (shell - 1);
        out[1] = v - (shell - 1);
    }

    // ----------------- Core purification logic -----------------

    private static BlockState purifiedState(BlockState oldState, Fluid dullgelFluid) {
        // Liquid Dulling: Dullgel source -> water source; flowing Dullgel -> air
        // Dulling blocks -> vanilla counterparts

        // 1) Fluids
        if (dullgelFluid != null && oldState.m_60819_().m_76152_() == dullgelFluid) {
            // This step comes before the registry lookup, so it applies to any block whose fluid
            // state is dullgel, whatever block holds it; no properties are copied here.
            return oldState.m_60819_().m_76170_() ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_();
        }

        // 2) Block mapping by registry ID
        Block b = oldState.m_60734_();
        // Only blocks in the thedulling namespace are mapped; null tells the caller to leave the
        // block as it is.
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(b);
        if (id == null || !"thedulling".equals(id.m_135827_()))
            return null;

        String path = id.m_135815_();
        // Matching uses the path alone. Several ids share a target, for example corner_dullstone
        // and dullstone_pillar both give Blocks.f_50069_, and every non-air target goes through
        // as() to keep shared properties.
        switch (path) {
            // Stones / terrain
            case "dullstone":
                return as(oldState, Blocks.f_50069_);
            case "dullrock":
                return as(oldState, Blocks.f_50652_);
            case "dullsoil":
                return as(oldState, Blocks.f_50493_);

            // Stone Bricks family
            case "dullstone_bricks":
                return as(oldState, Blocks.f_50222_);
            case "dullstone_brick_stairs":
                return as(oldState, Blocks.f_50194_);
            case "dullstone_brick_slab":
                return as(oldState, Blocks.f_50411_);
            case "dullstone_brick_wall":
                return as(oldState, Blocks.f_50609_);

            case "watchful_dullstone_bricks":
                return as(oldState, Blocks.f_50223_);
            case "watchful_dullstone_brick_stairs":
                return as(oldState, Blocks.f_50631_);
            case "watchful_dullstone_brick_slab":
                return as(oldState, Blocks.f_50645_);
            case "watchful_dullstone_brick_wall":
                return as(oldState, Blocks.f_50607_);

            case "cracked_dullstone_bricks":
                return as(oldState, Blocks.f_50224_);
            case "chiseled_dullstone":
                return as(oldState, Blocks.f_50225_);

            // Polished & corner variants
            case "polished_dullstone":
                return as(oldState, Blocks.f_50470_);
            case "corner_dullstone":
                return as(oldState, Blocks.f_50069_);
            case "watchful_corner_dullstone":
                return as(oldState, Blocks.f_50223_);

            // Pillars / Watchful
            case "dullstone_pillar":
                return as(oldState, Blocks.f_50069_);
            case "watchful_dullstone_pillar":
                return as(oldState, Blocks.f_50223_);
            case "watchful_dullstone":
                return as(oldState, Blocks.f_50223_);

            // Darkslate
            case "darkslate":
                return as(oldState, Blocks.f_152550_);
            case "darkslate_bricks":
                return as(oldState, Blocks.f_152589_);
            case "darkslate_brick_stairs":
                return as(oldState, Blocks.f_152590_);
            case "darkslate_brick_slab":
                return as(oldState, Blocks.f_152591_);
            case "darkslate_brick_wall":
                return as(oldState, Blocks.f_152592_);

            case "darkslate_tiles":
                return as(oldState, Blocks.f_152559_);
            case "darkslate_tile_stairs":
                return as(oldState, Blocks.f_152560_);
            case "darkslate_tile_slab":
                return as(oldState, Blocks.f_152561_);
            case "darkslate_tile_wall":
                return as(oldState, Blocks.f_152562_);

            // Fences -> air
            case "darkslate_tile_fence":
            case "darkslate_tile_fence_gate":
                // Returned as plain default air, so no properties carry over.
                return Blocks.f_50016_.m_49966_();

            case "polished_darkslate":
                return as(oldState, Blocks.f_152555_);
            case "darkslate_pillar":
                return as(oldState, Blocks.f_152550_);
            case "watchful_darkslate":
                return as(oldState, Blocks.f_152589_);
            case "chiseled_darkslate":
                return as(oldState, Blocks.f_152593_);

            // Marine / lantern
            case "marinestone":
                return as(oldState, Blocks.f_50377_);
            case "marine_lantern":
                return as(oldState, Blocks.f_50386_);
            case "marinestone_bricks":
                return as(oldState, Blocks.f_50378_);
            case "oozing_marinestone":
                return as(oldState, Blocks.f_50379_);
            case "weepers_lantern":
                return as(oldState, Blocks.f_50261_);

            // Dullslag & Theolith
            case "dullslag":
                return as(oldState, Blocks.f_50450_);
            case "theolith":
            case "smooth_theolith":
                return as(oldState, Blocks.f_152537_);

            // Foraminite
            case "foraminite":
                return as(oldState, Blocks.f_152496_);

            // Plants / dull growth -> nothing / air
            case "dullsprout":
            case "dullsprig":
            case "dullzome":
            case "dullgrowth":
            case "dullfire":
                return Blocks.f_50016_.m_49966_();

            // Anything not listed → leave unchanged
            default:
                return null;
        }
    }

    /**
     * Starts from the target's default state, so any property the old block lacks keeps its
     * default value.
     */
    private static BlockState as(BlockState oldState, Block target) {
        // copy shared properties when available
        BlockState ns = target.m_49966_();
        return copySharedProperties(oldState, ns);
    }

    private static BlockState copySharedProperties(BlockState from, BlockState to) {
        // A value is copied for each target property that the old state also has, so a shared
        // property such as a facing keeps its value.
        for (Property<?> prop : to.m_61147_()) {
            if (from.m_61138_(prop)) {
                // unchecked cast for generic copy
                to = (BlockState) to.m_61124_((Property) prop, from.m_61143_((Property) prop));
            }
        }
        return to;
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true for every stack, so the item always renders with the enchantment glint.
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(stack, level, list, flag);
        // This 64 is literal text, not RADIUS, so the two must be changed together.
        list.add(Component.m_237113_("Hold RMB to purify the Dulling within 64 blocks.").m_130940_(ChatFormatting.GRAY));
        list.add(Component.m_237113_("Will not purify Dull Nodes.").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
