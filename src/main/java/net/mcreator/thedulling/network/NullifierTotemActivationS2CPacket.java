/*
 * Tells the client to play the nullifier totem's activation effect. The packet carries no data, so
 * encode writes nothing and decode builds an empty instance. handle queues the work on the main
 * thread and runs ClientHandler only on the client distribution.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class NullifierTotemActivationS2CPacket {
	public static void encode(NullifierTotemActivationS2CPacket msg, FriendlyByteBuf buf) {
	}

	public static NullifierTotemActivationS2CPacket decode(FriendlyByteBuf buf) {
		return new NullifierTotemActivationS2CPacket();
	}

	public static void handle(NullifierTotemActivationS2CPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
		NetworkEvent.Context ctx = ctxSup.get();
		ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientHandler::handle));
		ctx.setPacketHandled(true);
	}

	/**
	 * Client-only calls are kept in this nested class, which handle reaches only through
	 * DistExecutor on Dist.CLIENT.
	 */
	private static class ClientHandler {
		private static void handle() {
			Minecraft mc = Minecraft.m_91087_();
			// Returns early when either mc.f_91074_ or mc.f_91073_ is null, because the particle
			// call below passes mc.f_91074_ as its source.
			if (mc.f_91074_ == null || mc.f_91073_ == null)
				return;

			mc.f_91063_.m_109113_(new ItemStack(ThedullingModItems.NULLIFIER_TOTEM.get()));
			mc.f_91061_.m_107332_(mc.f_91074_, ParticleTypes.f_123767_, 30);
		}
	}
}
