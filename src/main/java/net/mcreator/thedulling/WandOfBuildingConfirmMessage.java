/*
 * Network message carrying the hand, axis and corner of a wand confirm. The buffer constructor
 * reads the fields back in the same order that buffer writes them, and handler passes them to
 * WandOfBuildingServer.confirm.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

public class WandOfBuildingConfirmMessage {
	private final InteractionHand hand;
	private final Direction.Axis axis;
	private final BlockPos corner;

	public WandOfBuildingConfirmMessage(InteractionHand hand, Direction.Axis axis, BlockPos corner) {
		this.hand = hand;
		this.axis = axis;
		this.corner = corner;
	}

	/**
	 * Field order must match buffer below: hand, then axis, then corner.
	 */
	public WandOfBuildingConfirmMessage(FriendlyByteBuf buffer) {
		this.hand = buffer.m_130066_(InteractionHand.class);
		this.axis = buffer.m_130066_(Direction.Axis.class);
		this.corner = buffer.m_130135_();
	}

	public static void buffer(WandOfBuildingConfirmMessage message, FriendlyByteBuf buffer) {
		buffer.m_130068_(message.hand);
		buffer.m_130068_(message.axis);
		buffer.m_130064_(message.corner);
	}

	/**
	 * The confirm runs as queued work on the main thread, and only when the packet has a sending
	 * player. The packet is marked handled either way.
	 */
	public static void handler(WandOfBuildingConfirmMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			if (context.getSender() != null)
				WandOfBuildingServer.confirm(context.getSender(), message.hand, message.axis, message.corner);
		});
		context.setPacketHandled(true);
	}
}
