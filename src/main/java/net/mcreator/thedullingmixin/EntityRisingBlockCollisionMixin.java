package net.mcreator.thedullingmixin;

import java.util.List;

import net.mcreator.thedulling.RisingBlockCollisionHooks;
import net.mcreator.thedulling.RisingBlockEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Runs after vanilla collision for every entity, checking the movement it leaves against the entity
 * shapes with rising-block shapes added.
 */
@Mixin(Entity.class)
public abstract class EntityRisingBlockCollisionMixin {

    @Inject(method = "collide(Lnet/minecraft/world/phys/Vec3;)Lnet/minecraft/world/phys/Vec3;",
            at = @At("RETURN"),
            cancellable = true)
    private void thedulling$collideWithRisingBlocks(Vec3 movement, CallbackInfoReturnable<Vec3> cir) {
        Entity self = (Entity) (Object) this;
        Level level = self.m_9236_();
        if (level == null || movement == null)
            return;
        // Rising block entities themselves keep vanilla collision
        if (self instanceof RisingBlockEntity)
            return;
        // The current box is swept along the movement so shapes anywhere along the path are
        // gathered, not just at the start.
        AABB currentBox = self.m_20191_();
        AABB movementBox = currentBox.m_82369_(movement);
        List<VoxelShape> vanillaEntityShapes =
                level.m_183134_(self, movementBox);
        List<VoxelShape> mergedEntityShapes =
                RisingBlockCollisionHooks.appendRisingBlockCollisionShapes(level, self, movementBox, vanillaEntityShapes);
        // If nothing added, leave vanilla collide() alone
        if (mergedEntityShapes == vanillaEntityShapes)
            return;
        // Recomputes the movement vanilla collide left (its step-up and world border included)
        // against the merged shapes.
        Vec3 correctedMovement = Entity.m_198894_(self, cir.getReturnValue(), currentBox, level, mergedEntityShapes);
        cir.setReturnValue(correctedMovement);
    }
}
