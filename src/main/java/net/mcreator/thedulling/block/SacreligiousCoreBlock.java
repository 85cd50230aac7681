/*
 * Defines a core block that switches a dimension's infection state through InfectionStateData.
 * Breaking it while infection is inactive turns infection on; in the overworld that also starts an
 * ApocalypseBeamManager beam and schedules a screen shake and a server-wide warning through
 * one-shot tick listeners. Player placement, or a change to the block directly above or below,
 * calls tryDeactivate, which clears an active infection only when Tenebrite sits on both sides. In
 * the heart_of_the_dulling dimension, tryDeactivate instead explodes and removes the core.
 */
package net.mcreator.thedulling.block;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.mcreator.thedulling.ApocalypseBeamManager;
import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.InfectionStateData;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class SacreligiousCoreBlock extends Block {

    /**
     * A shake of 200 ticks at 0.85 intensity starting 100 ticks after the break; m_5707_ passes
     * the same numbers as literals to its scheduled shake.
     */
    private static final int BREAK_SHAKE_TICKS = 200;
    private static final float BREAK_SHAKE_INTENSITY = 0.85f;
    private static final int BREAK_SHAKE_DELAY_TICKS = 100;

    // 20 seconds (400 ticks) after the core is broken
    private static final int BREAK_MESSAGE_DELAY_TICKS = BREAK_SHAKE_DELAY_TICKS + 300;

    private static final ResourceLocation HEART_DIM_ID =
            new ResourceLocation("thedulling", "heart_of_the_dulling");

    /**
     * Resolved through the Forge block registry on each isTenebrite call rather than held as a
     * Block reference.
     */
    private static final ResourceLocation TENEBRITE_ID =
            new ResourceLocation("thedulling", "tenebrite");

    /**
     * Hardness 20 and blast resistance 1200, light level 15 for every state, and drops only with
     * the correct tool.
     */
    public SacreligiousCoreBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_56727_)
                .m_60913_(20f, 1200f)
                .m_60953_(s -> 15)
                .m_60999_());
    }

    @Override
    public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
        super.m_5871_(itemstack, level, list, flag);
        list.add(Component.m_237115_("block.thedulling.sacreligious_core.description_0"));
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 15;
    }

    private static boolean isTenebrite(BlockState state) {
        // The null check keeps isTenebrite false when the registry yields no block for the id.
        Block tenebrite = ForgeRegistries.BLOCKS.getValue(TENEBRITE_ID);
        return tenebrite != null && state.m_60713_(tenebrite);
    }

    /**
     * TOTEM rules:
     * - Requires a block directly ABOVE the core
     * - Requires a block directly BELOW the core
     * - Both must be Tenebrite
     */
    private static boolean hasTotem(ServerLevel sl, BlockPos pos) {
        return isTenebrite(sl.m_8055_(pos.m_7494_()))
                && isTenebrite(sl.m_8055_(pos.m_7495_()));
    }

    private static boolean isHeartDimension(ServerLevel sl) {
        // Compares only the location id, so this matches any dimension named
        // heart_of_the_dulling.
        return sl.m_46472_().m_135782_().equals(HEART_DIM_ID);
    }

    private static boolean isOverworld(ServerLevel sl) {
        // Compares the whole dimension key, unlike isHeartDimension, which looks only at the
        // location.
        return sl.m_46472_().equals(Level.f_46428_);
    }

    private static void sendMessageToDimension(ServerLevel sl, Component msg) {
        // Scans every online player and keeps only those whose server level is this same instance,
        // so players in other dimensions get nothing.
        for (ServerPlayer p : sl.m_7654_().m_6846_().m_11314_()) {
            if (p.m_284548_() == sl)
                p.m_213846_(msg);
        }
    }

    /**
     * Registers a one-shot listener on the Forge bus that waits for the first END-phase server
     * tick whose tick count is at least runAt; a runAt already passed fires on the next END phase.
     */
    private static void runAtTick(MinecraftServer server, int runAt, Runnable action) {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class,
                new Consumer<TickEvent.ServerTickEvent>() {
                    @Override
                    public void accept(TickEvent.ServerTickEvent event) {
                        if (event.phase != TickEvent.Phase.END || server.m_129921_() < runAt)
                            return;
                        // Unregistering before the action runs means an action that throws leaves
                        // no listener behind to retry on later ticks.
                        MinecraftForge.EVENT_BUS.unregister(this);
                        action.run();
                    }
                });
    }

    /**
     * Checks run in a fixed order: heart dimension, infection-state support, totem, then current
     * infection. Only the last step changes anything, and only while infection is active;
     * otherwise the call returns silently. player is null for neighbour-triggered calls, which
     * suppresses the yellow hints.
     */
    private void tryDeactivate(ServerLevel sl, BlockPos pos, Player player) {

        // Heart dimension: immediate explosion logic
        if (isHeartDimension(sl)) {
            // A power-9 explosion centred on the block, with no source entity.
            sl.m_254849_(
                    null,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5,
                    9f,
                    Level.ExplosionInteraction.BLOCK
            );
            // Removed explicitly, since a blast resistance of 1200 means the explosion would not
            // break the core itself.
            sl.m_7471_(pos, false);
            return;
        }

        // Only dimensions using InfectionStateData may deactivate infection
        if (!InfectionStateData.usesInfectionState(sl)) {
            if (player != null) {
                player.m_213846_(
                        Component.m_237113_("The Core cannot bind to this dimension.")
                                .m_130940_(ChatFormatting.YELLOW)
                );
            }
            return;
        }

        if (!hasTotem(sl, pos)) {
            if (player != null) {
                player.m_213846_(
                        Component.m_237113_("The Core needs Tenebrite blocks above and below it to work.")
                                .m_130940_(ChatFormatting.YELLOW)
                );
            }
            return;
        }

        if (InfectionStateData.isInfectionActive(sl)) {

            // Cleared before any message or sound, so the announcements always follow a real state
            // change.
            InfectionStateData.setInfectionActive(sl, false);

            Component msg = isOverworld(sl)
                    ? Component.m_237113_("Your world is safe, for now...")
                    .m_130940_(ChatFormatting.GREEN)
                    : Component.m_237113_("This dimension is safe, for now...")
                    .m_130940_(ChatFormatting.GREEN);

            // An overworld cure is announced to every player on the server in any dimension; other
            // dimensions tell only their own players.
            if (isOverworld(sl)) {
                for (ServerPlayer p : sl.m_7654_().m_6846_().m_11314_()) {
                    p.m_213846_(msg);
                }
            } else {
                sendMessageToDimension(sl, msg);
            }

            // Played at the core's position with volume 2.0 and pitch 0.7, the same parameters the
            // re-exposure sound in m_5707_ uses.
            sl.m_5594_(
                    null,
                    pos,
                    net.minecraft.sounds.SoundEvents.f_11736_,
                    net.minecraft.sounds.SoundSource.BLOCKS,
                    2.0f,
                    0.7f
            );
        }
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);

        if (!(level instanceof ServerLevel sl))
            return;

        // Only placement by a player tries to bind; a null or non-player placer skips
        // tryDeactivate entirely.
        if (placer instanceof Player player)
            tryDeactivate(sl, pos, player);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        super.m_6861_(state, level, pos, neighborBlock, neighborPos, isMoving);

        if (!(level instanceof ServerLevel sl))
            return;

        // Reacts only to the two totem positions, so updates from horizontal neighbours never
        // trigger a deactivation or, in the heart dimension, an explosion.
        if (!neighborPos.equals(pos.m_7494_()) && !neighborPos.equals(pos.m_7495_()))
            return;

        // No player is passed, so failed checks here stay silent.
        tryDeactivate(sl, pos, null);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {

        if (level instanceof ServerLevel sl) {

            // Dimensions without infection state skip straight to the base break logic.
            if (InfectionStateData.usesInfectionState(sl)) {

                boolean wasActive = InfectionStateData.isInfectionActive(sl);

                // Breaking the core while infection is already active changes nothing beyond the
                // normal break.
                if (!wasActive) {

                    // Set first, so any further core broken in this dimension while infection
                    // lasts finds it active and does nothing.
                    InfectionStateData.setInfectionActive(sl, true);

                    if (isOverworld(sl)) {

                        // =========================
                        // Immediate start
                        // =========================
                        ApocalypseBeamManager.start(
                                sl,
                                new net.minecraft.world.phys.Vec3(
                                        pos.m_123341_() + 0.5,
                                        pos.m_123342_() + 0.5,
                                        pos.m_123343_() + 0.5
                                ),
                                new ApocalypseBeamManager.Settings()
                                        .introTicks(100)          // 5 seconds
                                        .beamTicks(300)           // 15 seconds

                                        .riseHeight(2.0)
                                        .maxSphereRadius(1.0f)

                                        .beamHeight(320)
                                        .beamBaseRadius(5.0f)
                                        .beamTopRadius(1.5f)

                                        .introDestroyRadius(3.0)
                        );

                        // Both delays count from the current server tick: with a tick count of
                        // 1000, the shake runs at 1100 and the message at 1400.
                        MinecraftServer server = sl.m_7654_();

                        // =========================
                        // Delayed shake (5 seconds)
                        // and message (20 seconds)
                        // =========================
                        if (player instanceof ServerPlayer sp) {

                            // Only the UUID is captured; the player is looked up again when the
                            // shake fires, and one who has logged off by then is skipped.
                            UUID shakePlayerId = sp.m_20148_();
                            int shakeRunAt = server.m_129921_() + 100;

                            runAtTick(
                                    server,
                                    shakeRunAt,
                                    () -> {
                                        ServerPlayer delayedSp = server.m_6846_().m_11259_(shakePlayerId);
                                        if (delayedSp != null) {
                                            DullingNetwork.CHANNEL.send(
                                                    PacketDistributor.PLAYER.with(() -> delayedSp),
                                                    new ScreenShakeS2CPacket(200, 0.85f)
                                            );
                                        }
                                    }
                            );
                        }

                        // Scheduled whether or not the breaker is a ServerPlayer, and sent to
                        // every player online when it fires, including those who joined after the
                        // break.
                        int messageRunAt = server.m_129921_() + 400;

                        runAtTick(
                                server,
                                messageRunAt,
                                () -> {
                                    Component msg =
                                            Component.m_237113_("Your only source of protection is gone. You have their attention now. Write your eulogy.")
                                                    .m_130940_(ChatFormatting.RED);

                                    for (ServerPlayer p : server.m_6846_().m_11314_()) {
                                        p.m_213846_(msg);
                                    }
                                }
                        );

                    } else {

                        // Outside the overworld there is no beam or delay: players in this
                        // dimension get the warning at once, with a sound at the core.
                        Component msg =
                                Component.m_237113_("This dimension is exposed again.")
                                        .m_130940_(ChatFormatting.RED);

                        sendMessageToDimension(sl, msg);
                        sl.m_5594_(
                                null,
                                pos,
                                net.minecraft.sounds.SoundEvents.f_11738_,
                                net.minecraft.sounds.SoundSource.BLOCKS,
                                2.0f,
                                0.7f
                        );
                    }
                }
            }
        }

        // The base break logic runs last, after the infection state has already been switched.
        super.m_5707_(level, pos, state, player);
    }
}
