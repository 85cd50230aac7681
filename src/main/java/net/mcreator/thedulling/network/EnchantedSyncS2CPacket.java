/*
 * Syncs a per-entity enchanted flag from server to client by entity id. On the client, the flag is
 * stored in EnchantedClientState, and if a living entity with that id is found, m_6210_ is called
 * on it.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.EnchantedClientState;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class EnchantedSyncS2CPacket {
	public final int entityId;
	public final boolean enchanted;

	public EnchantedSyncS2CPacket(int entityId, boolean enchanted) {
		this.entityId = entityId;
		this.enchanted = enchanted;
	}

	public static void encode(EnchantedSyncS2CPacket msg, FriendlyByteBuf buf) {
		buf.writeInt(msg.entityId);
		buf.writeBoolean(msg.enchanted);
	}

	public static EnchantedSyncS2CPacket decode(FriendlyByteBuf buf) {
		return new EnchantedSyncS2CPacket(buf.readInt(), buf.readBoolean());
	}

	public static void handle(EnchantedSyncS2CPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
		NetworkEvent.Context ctx = ctxSup.get();
		// The state is set before the entity lookup, so the flag is recorded even when no entity
		// with that id is found on the client.
		ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
			EnchantedClientState.setEnchanted(msg.entityId, msg.enchanted);
			Minecraft mc = Minecraft.m_91087_();
			// When the client has no level, only the lookup is skipped and the stored flag
			// remains.
			if (mc.f_91073_ != null) {
				Entity ent = mc.f_91073_.m_6815_(msg.entityId);
				if (ent instanceof LivingEntity le) {
					le.m_6210_();
				}
			}
		}));
		ctx.setPacketHandled(true);
	}
}
