/*
 * Syncs a statue flag and four rotation angles (yaw, pitch, head yaw, body yaw) for one entity id
 * from server to client. On the client, handle always records the values in StatueClientState.
 * When statue is false and the id resolves to a LivingEntity, it also removes that entity's
 * StatueAnimFreezeCache entry and calls m_20242_(false) on it.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.StatueAnimFreezeCache;
import net.mcreator.thedulling.client.StatueClientState;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class StatueSyncS2CPacket {
	public final int entityId;
	public final boolean statue;
	public final float yaw, pitch, headYaw, bodyYaw;

	public StatueSyncS2CPacket(int id, boolean statue, float yaw, float pitch, float headYaw, float bodyYaw) {
		this.entityId = id;
		this.statue = statue;
		this.yaw = yaw;
		this.pitch = pitch;
		this.headYaw = headYaw;
		this.bodyYaw = bodyYaw;
	}

	public static void encode(StatueSyncS2CPacket msg, FriendlyByteBuf buf) {
		buf.writeInt(msg.entityId);
		buf.writeBoolean(msg.statue);
		buf.writeFloat(msg.yaw);
		buf.writeFloat(msg.pitch);
		buf.writeFloat(msg.headYaw);
		buf.writeFloat(msg.bodyYaw);
	}

	public static StatueSyncS2CPacket decode(FriendlyByteBuf buf) {
		return new StatueSyncS2CPacket(buf.readInt(), buf.readBoolean(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat());
	}

	public static void handle(StatueSyncS2CPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
		NetworkEvent.Context ctx = ctxSup.get();
		ctx.enqueueWork(() -> {
			DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
				// The state is stored before the f_91073_ check, so it is recorded even when the
				// world is null or the entity is not loaded.
				StatueClientState.set(msg.entityId, msg.statue, msg.yaw, msg.pitch, msg.headYaw, msg.bodyYaw);

				Minecraft mc = Minecraft.m_91087_();
				if (mc.f_91073_ != null) {
					Entity ent = mc.f_91073_.m_6815_(msg.entityId);
					// A true statue flag only updates StatueClientState; nothing else is done here
					// for an entity that becomes a statue.
					if (ent instanceof LivingEntity le && msg.statue == false) {
						// Clear the client-side animation freeze snapshot.
						StatueAnimFreezeCache.remove(msg.entityId);
						// Restore gravity on the unfrozen entity
						le.m_20242_(false);
					}
				}
			});
		});
		ctx.setPacketHandled(true);
	}
}
