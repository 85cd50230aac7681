/*
 * Keeps one entity's telegraph glyph in step on the client. update carries the glyph's position
 * plus its age and duration counters, and remove carries only the entity id. The private
 * constructor forces callers to use these two factories. handle defers to HolyVassalGlyphRenderer
 * on the client thread, which gets the remove flag to choose between the two.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;


import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Places or moves (update) or removes (remove) the telegraph glyph of one entity on the client.
 */
public class HolyVassalGlyphS2CPacket {
	public final int entityId;
	public final boolean remove;
	public final double x;
	public final double y;
	public final double z;
	public final int age;
	public final int duration;

	private HolyVassalGlyphS2CPacket(int entityId, boolean remove, double x, double y, double z, int age, int duration) {
		this.entityId = entityId;
		this.remove = remove;
		this.x = x;
		this.y = y;
		this.z = z;
		this.age = age;
		this.duration = duration;
	}

	public static HolyVassalGlyphS2CPacket update(int entityId, double x, double y, double z, int age, int duration) {
		return new HolyVassalGlyphS2CPacket(entityId, false, x, y, z, age, duration);
	}

	public static HolyVassalGlyphS2CPacket remove(int entityId) {
		// The position and counters are zero fillers for a removal.
		return new HolyVassalGlyphS2CPacket(entityId, true, 0, 0, 0, 0, 0);
	}

	/**
	 * Each packet is a fixed 37 bytes (an int, a boolean, three doubles and two ints), even for
	 * removals; decode reads the fields in the same order.
	 */
	public static void encode(HolyVassalGlyphS2CPacket msg, FriendlyByteBuf buf) {
		buf.writeInt(msg.entityId);
		buf.writeBoolean(msg.remove);
		buf.writeDouble(msg.x);
		buf.writeDouble(msg.y);
		buf.writeDouble(msg.z);
		buf.writeInt(msg.age);
		buf.writeInt(msg.duration);
	}

	public static HolyVassalGlyphS2CPacket decode(FriendlyByteBuf buf) {
		return new HolyVassalGlyphS2CPacket(buf.readInt(), buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt(), buf.readInt());
	}

	public static void handle(HolyVassalGlyphS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HolyVassalGlyphRenderer.handlePacket(msg)));
		context.setPacketHandled(true);
	}
}
