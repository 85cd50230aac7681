/*
 * Describes one Ker attack visual effect as a type code, a duration, three vectors a, b and c, a
 * scale, an extra float and a seed. The static factories fix which slots each type uses and fill
 * unused vector slots with Vec3.f_82478_. encode and decode move every slot regardless of type.
 * The handler hands the whole packet to KerAttackVfxRenderer.addEffect on the client, and a(), b()
 * and c() rebuild the vectors.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.renderer.KerAttackVfxRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class KerAttackVfxS2CPacket {

    /**
     * Type codes travel as a raw int, and each factory stamps one of these values.
     */
    public static final int TYPE_LANCE = 1;
    public static final int TYPE_ORB = 2;
    public static final int TYPE_BEAM = 3;
    public static final int TYPE_TORUS = 4;
    public static final int TYPE_SWEEP = 5;
    public static final int TYPE_ATTACHED_ORB = 6;

    public final int type;
    public final int duration;
    /**
     * Slot a holds the primary point in every factory: the start, the center or the offset.
     */
    public final double ax, ay, az;
    public final double bx, by, bz;
    public final double cx, cy, cz;
    public final float scale;
    /**
     * The meaning depends on the type: the orb and attached orb factories put their mode here, and
     * the others pass 0.
     */
    public final float extra;
    public final long seed;

    public KerAttackVfxS2CPacket(int type, int duration, Vec3 a, Vec3 b, Vec3 c, float scale, float extra, long seed) {
        this.type = type;
        this.duration = duration;
        this.ax = a.f_82479_; this.ay = a.f_82480_; this.az = a.f_82481_;
        this.bx = b.f_82479_; this.by = b.f_82480_; this.bz = b.f_82481_;
        this.cx = c.f_82479_; this.cy = c.f_82480_; this.cz = c.f_82481_;
        this.scale = scale;
        this.extra = extra;
        this.seed = seed;
    }

    public static KerAttackVfxS2CPacket lance(Vec3 start, Vec3 end, int duration, float scale, long seed) {
        return new KerAttackVfxS2CPacket(TYPE_LANCE, duration, start, end, Vec3.f_82478_, scale, 0f, seed);
    }

    public static KerAttackVfxS2CPacket orb(Vec3 center, int duration, float scale, float mode, long seed) {
        return new KerAttackVfxS2CPacket(TYPE_ORB, duration, center, Vec3.f_82478_, Vec3.f_82478_, scale, mode, seed);
    }

    public static KerAttackVfxS2CPacket beam(Vec3 start, Vec3 end, int duration, float radius, long seed) {
        return new KerAttackVfxS2CPacket(TYPE_BEAM, duration, start, end, Vec3.f_82478_, radius, 0f, seed);
    }

    public static KerAttackVfxS2CPacket torus(Vec3 center, Vec3 axisEnd, int duration, float scale, long seed) {
        return new KerAttackVfxS2CPacket(TYPE_TORUS, duration, center, axisEnd, Vec3.f_82478_, scale, 0f, seed);
    }

    public static KerAttackVfxS2CPacket sweep(Vec3 center, Vec3 target, int duration, float scale, long seed) {
        return new KerAttackVfxS2CPacket(TYPE_SWEEP, duration, center, target, Vec3.f_82478_, scale, 0f, seed);
    }

    // Attached orb: a is the offset, b.x carries the attached entity id
    // (int stored in a double), extra carries the mode.
    public static KerAttackVfxS2CPacket attachedOrb(int entityId, Vec3 offset, int duration, float scale, float mode, long seed) {
        // Any int fits exactly in a double, so casting bx back to int recovers the id; for
        // example, 4215 becomes 4215.0 and then 4215 again.
        return new KerAttackVfxS2CPacket(TYPE_ATTACHED_ORB, duration, offset, new Vec3(entityId, 0, 0), Vec3.f_82478_, scale, mode, seed);
    }

    /**
     * The layout is fixed regardless of type: two ints, nine doubles, two floats and one long, 96
     * bytes in all. decode mirrors it field for field.
     */
    public static void encode(KerAttackVfxS2CPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.type);
        buf.writeInt(msg.duration);
        buf.writeDouble(msg.ax);
        buf.writeDouble(msg.ay);
        buf.writeDouble(msg.az);
        buf.writeDouble(msg.bx);
        buf.writeDouble(msg.by);
        buf.writeDouble(msg.bz);
        buf.writeDouble(msg.cx);
        buf.writeDouble(msg.cy);
        buf.writeDouble(msg.cz);
        buf.writeFloat(msg.scale);
        buf.writeFloat(msg.extra);
        buf.writeLong(msg.seed);
    }

    public static KerAttackVfxS2CPacket decode(FriendlyByteBuf buf) {
        int type = buf.readInt();
        int duration = buf.readInt();
        Vec3 a = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 b = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 c = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        float scale = buf.readFloat();
        float extra = buf.readFloat();
        long seed = buf.readLong();
        return new KerAttackVfxS2CPacket(type, duration, a, b, c, scale, extra, seed);
    }

    public static void handle(KerAttackVfxS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The call is queued to the main thread and runs only on the client dist, so the renderer
        // is reached only on a client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> KerAttackVfxRenderer.addEffect(msg)));
        context.setPacketHandled(true);
    }

    /**
     * These accessors build a new Vec3 from the flattened components on each call.
     */
    public Vec3 a() { return new Vec3(ax, ay, az); }
    public Vec3 b() { return new Vec3(bx, by, bz); }
    public Vec3 c() { return new Vec3(cx, cy, cz); }
}
