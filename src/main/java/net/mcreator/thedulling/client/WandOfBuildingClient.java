/*
 * Client-side handling for a building wand held armed in the main hand. It previews a box from an
 * origin stored on the stack to a corner, lets the attack key toggle a lock on that corner's axis,
 * and sends the use key to the server as a confirmation. All three event handlers rebuild the
 * preview through getPreview, which reads the shared static lock fields. The attack key writes
 * those fields; the use key, and any handler that finds the wand missing or disarmed, clears them.
 * The render handler draws the box each frame, and the use key sends the axis and corner of a
 * freshly computed preview.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.WandOfBuildingConfirmMessage;
import net.mcreator.thedulling.WandOfBuildingData;
import net.mcreator.thedulling.item.WandOfBuildingItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class WandOfBuildingClient {

    private WandOfBuildingClient() {}

    /**
     * Lock state shared by all handlers; lockedAxisValue is the corner's coordinate on lockedAxis,
     * captured when the attack key locks, and it is only read while locked is true.
     */
    private static boolean locked = false;
    private static Direction.Axis lockedAxis = Direction.Axis.X;
    private static int lockedAxisValue = 0;

    /**
     * Reach in blocks of the short ray in getNearbyFaceHit; past it the dynamic target falls back
     * to the player's own block.
     */
    private static final double FACE_ASSIST_RANGE = 8.0D;

    @SubscribeEvent
    public static void onUseKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Both handlers receive the same event type, so each one filters on its own key kind.
        if (!event.isUseItem()) return;

        Minecraft mc = Minecraft.getInstance();
        var player = mc.player;
        if (player == null) return;

        // Don't interfere with screens / inventory stuff
        if (mc.screen != null) return;

        ItemStack stack = player.getMainHandItem();
        // A missing or disarmed wand also clears the lock, so a lock never carries over into a
        // later arming.
        if (!(stack.getItem() instanceof WandOfBuildingItem)) {
            locked = false;
            return;
        }
        if (!WandOfBuildingData.isArmed(stack)) {
            locked = false;
            return;
        }

        // While armed, this key confirms the previewed area; crouching leaves it to normal use
        if (player.isCrouching()) return;

        // A null preview means the stack has no origin; the event is then left uncanceled and use
        // proceeds as normal.
        Preview preview = getPreview(player, stack);
        if (preview == null) return;

        // Only the hand, axis and corner go into the message; the origin is not sent.
        DullingNetwork.CHANNEL.sendToServer(new WandOfBuildingConfirmMessage(InteractionHand.MAIN_HAND, preview.axis, preview.corner));

        // Reset local lock so the next preview is dynamic again
        locked = false;

        // Cancel vanilla usage
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onAttackKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isAttack()) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        if (mc.screen != null) return;

        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof WandOfBuildingItem)) {
            locked = false;
            return;
        }

        if (!WandOfBuildingData.isArmed(stack)) {
            // Disarmed: let normal vanilla left click happen, and ensure lock is reset
            locked = false;
            return;
        }

        // Determine preview (purely client visual)
        Preview preview = getPreview(player, stack);
        if (preview == null) return;

        // LMB locks / unlocks the remembered pos & axis, and stops normal vanilla attack.
        if (!locked) {
            // The value is taken from the current corner, so locking freezes how far the box
            // reaches along that axis at the moment of the click.
            locked = true;
            lockedAxis = preview.axis;
            lockedAxisValue = getAxisValue(preview.corner, preview.axis);
        } else {
            locked = false;
        }

        // Canceled for both lock and unlock, so an armed wand with an origin never attacks;
        // without an origin, the return above leaves the attack untouched.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only this one stage draws, so the box is drawn once per frame rather than once per
        // stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof WandOfBuildingItem)) {
            locked = false;
            return;
        }
        if (!WandOfBuildingData.isArmed(stack)) {
            locked = false;
            return;
        }

        Preview preview = getPreview(player, stack);
        if (preview == null) return;

        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        // The box is shifted by the camera position because the pose stack at this stage is
        // relative to the camera.
        AABB box = makeBlockBox(preview.origin, preview.corner).move(-cam.x, -cam.y, -cam.z);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        VertexConsumer vc = buffer.getBuffer(RenderType.lines());

        // White box
        LevelRenderer.renderLineBox(poseStack, vc, box, 1.0F, 1.0F, 1.0F, 1.0F);

        // Flush right away
        buffer.endBatch(RenderType.lines());
    }

    /**
     * Returns null and clears the lock when the stack has no origin. Unlocked, the corner differs
     * from the origin on one axis only, so the box is a single line of blocks. Locked, the corner
     * takes the remembered value on lockedAxis and the player's block coordinates on the other two
     * axes, so the box can grow into a plane or a volume.
     */
    private static Preview getPreview(LocalPlayer player, ItemStack stack) {
        BlockPos origin = WandOfBuildingData.getOrigin(stack);
        if (origin == null) {
            locked = false;
            return null;
        }

        BlockHitResult hit = getNearbyFaceHit(player);
        BlockPos playerPos = player.blockPosition();
        BlockPos dynamicTarget = buildDynamicTarget(player, playerPos, hit);

        // Dynamic preview: the corner moves along a single axis from the origin
        if (!locked) {
            int dx = dynamicTarget.getX() - origin.getX();
            int dy = dynamicTarget.getY() - origin.getY();
            int dz = dynamicTarget.getZ() - origin.getZ();

            Direction.Axis fallbackAxis = hit != null ? hit.getDirection().getAxis() : axisFromLook(player);
            // Example: origin (0,64,0) and player at (0,68,1) give ay=4, ax=0, az=1, so
            // shouldPreferVertical picks Y and the corner becomes (0, target Y, 0).
            Direction.Axis axis = shouldPreferVertical(origin, playerPos) ? Direction.Axis.Y : chooseAxis(dx, dy, dz, fallbackAxis);

            BlockPos corner = switch (axis) {
                case X -> new BlockPos(dynamicTarget.getX(), origin.getY(), origin.getZ());
                case Y -> new BlockPos(origin.getX(), dynamicTarget.getY(), origin.getZ());
                case Z -> new BlockPos(origin.getX(), origin.getY(), dynamicTarget.getZ());
            };

            return new Preview(origin, corner, axis);
        }

        // Locked preview: the locked axis keeps its remembered value, the other axes follow the player's block position
        BlockPos corner = switch (lockedAxis) {
            case X -> new BlockPos(lockedAxisValue, playerPos.getY(), playerPos.getZ());
            case Y -> new BlockPos(playerPos.getX(), lockedAxisValue, playerPos.getZ());
            case Z -> new BlockPos(playerPos.getX(), playerPos.getY(), lockedAxisValue);
        };

        return new Preview(origin, corner, lockedAxis);
    }

    /**
     * Starts at the player's block and replaces only the coordinate on the hit face's axis with
     * that of the block just outside the face. Example: a player at (5,64,5) looking at the west
     * face of (10,64,5) gets the adjacent block (9,64,5), so the target is (9,64,5).
     */
    private static BlockPos buildDynamicTarget(LocalPlayer player, BlockPos playerPos, BlockHitResult hit) {
        int x = playerPos.getX();
        int y = playerPos.getY();
        int z = playerPos.getZ();

        if (hit != null && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos adjacent = hit.getBlockPos().relative(hit.getDirection());
            switch (hit.getDirection().getAxis()) {
                case X -> x = adjacent.getX();
                case Y -> y = adjacent.getY();
                case Z -> z = adjacent.getZ();
            }
        }

        return new BlockPos(x, y, z);
    }

    /**
     * Picks the axis with the largest absolute look component; ties go to X, then Y.
     */
    private static Direction.Axis axisFromLook(LocalPlayer player) {
        Vec3 look = player.getViewVector(1.0F);
        double ax = Math.abs(look.x);
        double ay = Math.abs(look.y);
        double az = Math.abs(look.z);
        if (ax >= ay && ax >= az) return Direction.Axis.X;
        if (ay >= ax && ay >= az) return Direction.Axis.Y;
        return Direction.Axis.Z;
    }

    /**
     * True when the player is at least two blocks above or below the origin and within one block
     * of it on X and Z, or at least three away vertically with a vertical gap larger than the two
     * horizontal gaps added together. Example: ax=1, az=1, ay=3 passes the first test; ax=2, az=0,
     * ay=3 passes the second because 3 > 2.
     */
    private static boolean shouldPreferVertical(BlockPos origin, BlockPos playerPos) {
        int ax = Math.abs(playerPos.getX() - origin.getX());
        int ay = Math.abs(playerPos.getY() - origin.getY());
        int az = Math.abs(playerPos.getZ() - origin.getZ());

        if (ay >= 2 && ax <= 1 && az <= 1) return true;
        return ay >= 3 && ay > (ax + az);
    }

    private static BlockHitResult getNearbyFaceHit(LocalPlayer player) {
        // Short-ray "face assist": the closest nearby block you're looking at.
        // Returns null if nothing within FACE_ASSIST_RANGE.
        ClientLevel level = player.clientLevel;
        if (level == null) return null;

        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        Vec3 end = eye.add(look.scale(FACE_ASSIST_RANGE));

        // OUTLINE stops the ray at block outline shapes, and NONE lets it pass through fluids.
        BlockHitResult hit = level.clip(new ClipContext(
                eye, end,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
        ));
        if (hit.getType() == HitResult.Type.BLOCK) return hit;
        return null;
    }

    /**
     * When all deltas are zero, the face axis or look axis is used. Y is favoured: once |dy| is at
     * least 2, it wins unless another axis exceeds it by more than one. For example, dx=4, dy=3,
     * dz=0 gives Y. Otherwise the largest delta wins, with ties going to X, then Y.
     */
    private static Direction.Axis chooseAxis(int dx, int dy, int dz, Direction.Axis fallback) {
        int ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax == 0 && ay == 0 && az == 0) return fallback;
        if (ay >= 2 && ay >= ax - 1 && ay >= az - 1) return Direction.Axis.Y;
        if (ax >= ay && ax >= az) return Direction.Axis.X;
        if (ay >= ax && ay >= az) return Direction.Axis.Y;
        return Direction.Axis.Z;
    }

    private static int getAxisValue(BlockPos pos, Direction.Axis axis) {
        return switch (axis) {
            case X -> pos.getX();
            case Y -> pos.getY();
            case Z -> pos.getZ();
        };
    }

    /**
     * Builds the box that covers both blocks, inclusive; the +1 on each max adds the far block's
     * own extent, so a == b gives a one-block cube.
     */
    private static AABB makeBlockBox(BlockPos a, BlockPos b) {
        double minX = Math.min(a.getX(), b.getX());
        double minY = Math.min(a.getY(), b.getY());
        double minZ = Math.min(a.getZ(), b.getZ());
        double maxX = Math.max(a.getX(), b.getX()) + 1.0;
        double maxY = Math.max(a.getY(), b.getY()) + 1.0;
        double maxZ = Math.max(a.getZ(), b.getZ()) + 1.0;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Immutable result of getPreview: the stack's origin, the computed corner, and the axis that
     * is sent to the server or locked.
     */
    private static final class Preview {
        private final BlockPos origin;
        private final BlockPos corner;
        private final Direction.Axis axis;

        private Preview(BlockPos origin, BlockPos corner, Direction.Axis axis) {
            this.origin = origin;
            this.corner = corner;
            this.axis = axis;
        }
    }
}
