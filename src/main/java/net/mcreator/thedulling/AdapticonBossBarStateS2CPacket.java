/*
 * Carries one boss bar's phase and mode, or a removal flag, from server to client. The buffer
 * constructor must read fields in exactly the order toBytes writes them: id, phase, mode, then the
 * flag. handle defers the change to the client's work queue, where AdapticonBossBarClientData
 * either drops the id or stores its phase and mode.
 */
package net.mcreator.thedulling;

import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.client.AdapticonBossBarClientData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class AdapticonBossBarStateS2CPacket {
	private final UUID bossBarId;
	private final int phase;
	private final int mode;
	private final boolean remove;

	public AdapticonBossBarStateS2CPacket(UUID bossBarId, int phase, int mode, boolean remove) {
		this.bossBarId = bossBarId;
		this.phase = phase;
		this.mode = mode;
		this.remove = remove;
	}

	/**
	 * Decoding order must mirror toBytes; reordering either side misreads every following field.
	 */
	public AdapticonBossBarStateS2CPacket(FriendlyByteBuf buffer) {
		this.bossBarId = buffer.m_130259_();
		this.phase = buffer.m_130242_();
		this.mode = buffer.m_130242_();
		this.remove = buffer.readBoolean();
	}

	public void toBytes(FriendlyByteBuf buffer) {
		buffer.m_130077_(this.bossBarId);
		buffer.m_130130_(this.phase);
		buffer.m_130130_(this.mode);
		buffer.writeBoolean(this.remove);
	}

	public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			// A removal packet ignores phase and mode entirely, so senders may pass any values for
			// them.
			if (this.remove)
				AdapticonBossBarClientData.remove(this.bossBarId);
			else
				AdapticonBossBarClientData.put(this.bossBarId, this.phase, this.mode);
		});
		context.setPacketHandled(true);
		return true;
	}
}
