/*
 * Times each call to Entity.move and prints one line to standard error when a call takes 100 ms or
 * more. The HEAD hook stores the start time, the movement vector and the AABB from m_20191_ in
 * per-entity fields. The RETURN hook reads those fields back, so it relies on the HEAD hook having
 * run for the same call. The printed line gives the entity type key, its ids, the mover type, its
 * position, the movement, and the box before and after, along with each box's m_82362_, m_82376_
 * and m_82385_ values.
 */
package net.mcreator.thedullingmixin;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityMoveProfilerMixin {

    private long thedulling$moveStartNanos;
    private Vec3 thedulling$moveVec;
    private AABB thedulling$boxBefore;

    @Inject(method = "move", at = @At("HEAD"))
    private void thedulling$moveStart(MoverType type, Vec3 movement, CallbackInfo ci) {
        this.thedulling$moveStartNanos = System.nanoTime();
        this.thedulling$moveVec = movement;
        this.thedulling$boxBefore = ((Entity) (Object) this).m_20191_();
    }

    @Inject(method = "move", at = @At("RETURN"))
    private void thedulling$moveEnd(MoverType type, Vec3 movement, CallbackInfo ci) {
        long elapsedNanos = System.nanoTime() - this.thedulling$moveStartNanos;
        // Integer division truncates: 99,999,999 ns gives 99 ms and is not reported, while
        // 100,000,000 ns gives 100 and is.
        long elapsedMs = elapsedNanos / 1_000_000L;
        if (elapsedMs < 100L) {
            return;
        }

        Entity e = (Entity) (Object) this;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());

        // These values are captured before the string is built, so the line reports the box from
        // the start of this call alongside the current one.
        AABB before = this.thedulling$boxBefore;
        AABB after = e.m_20191_();
        Vec3 vec = this.thedulling$moveVec;

        System.err.println("[TheDulling MoveProfiler] Slow Entity.move: " + elapsedMs
                + " ms type=" + id
                + " uuid=" + e.m_20148_()
                + " id=" + e.m_19879_()
                + " mover=" + type
                + " pos=(" + fmt(e.m_20185_()) + ", " + fmt(e.m_20186_()) + ", " + fmt(e.m_20189_()) + ")"
                + " movement=(" + fmt(vec.f_82479_) + ", " + fmt(vec.f_82480_) + ", " + fmt(vec.f_82481_) + ")"
                + " boxBefore=" + before
                + " boxAfter=" + after
                + " boxSizeBefore=(" + fmt(before.m_82362_()) + ", " + fmt(before.m_82376_()) + ", " + fmt(before.m_82385_()) + ")"
                + " boxSizeAfter=(" + fmt(after.m_82362_()) + ", " + fmt(after.m_82376_()) + ", " + fmt(after.m_82385_()) + ")");
    }

    private static String fmt(double d) {
        // Locale.ROOT keeps a dot as the decimal separator under any default locale; 1.23456
        // prints as 1.235.
        return String.format(Locale.ROOT, "%.3f", d);
    }
}
