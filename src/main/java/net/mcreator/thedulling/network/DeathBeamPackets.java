/*
 * Holds the two messages that keep a client's death beams in step with the server. SyncMessage
 * copies a DeathBeamManager.BeamInstance and its level's dimension into flat fields through from,
 * and encode and decode then move those fields in one fixed order. RemoveMessage carries just the
 * beam's UUID. Both handlers queue onto the main thread and reach DeathBeamClient only on the
 * client.
 */
package net.mcreator.thedulling.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.client.DeathBeamClient;
import net.mcreator.thedulling.world.DeathBeamManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packets for the death beam: a full-state sync and a removal by id.
 */
public class DeathBeamPackets {

	// Server -> Client: full state sync for a beam
	public static class SyncMessage {
		/**
		 * The UUID that matches a Sync to a later Remove for the same beam.
		 */
		public final UUID id;
		public final ResourceLocation dimensionId;
		/**
		 * Positions and directions are split into plain doubles rather than Vec3, so each one maps
		 * to a single buffer write.
		 */
		public final double originX, originY, originZ;
		public final double dirX, dirY, dirZ;
		public final double axisX, axisY, axisZ;
		public final int durationTicks;
		public final int introTicks;
		public final int fadeTicks;
		/**
		 * Filled from the instance's ticksLived, not from a count kept here.
		 */
		public final int ageTicks;
		public final double beamThickness;
		public final double maxRange;
		public final int branches;

		public SyncMessage(UUID id, ResourceLocation dimensionId,
				double originX, double originY, double originZ,
				double dirX, double dirY, double dirZ,
				double axisX, double axisY, double axisZ,
				int durationTicks, int introTicks, int fadeTicks, int ageTicks,
				double beamThickness, double maxRange, int branches) {
			this.id = id;
			this.dimensionId = dimensionId;
			this.originX = originX;
			this.originY = originY;
			this.originZ = originZ;
			this.dirX = dirX;
			this.dirY = dirY;
			this.dirZ = dirZ;
			this.axisX = axisX;
			this.axisY = axisY;
			this.axisZ = axisZ;
			this.durationTicks = durationTicks;
			this.introTicks = introTicks;
			this.fadeTicks = fadeTicks;
			this.ageTicks = ageTicks;
			this.beamThickness = beamThickness;
			this.maxRange = maxRange;
			this.branches = branches;
		}

		/**
		 * Sends the beam's last origin, its current main direction and its age, so a client that
		 * joins mid-beam resumes the timeline from the current tick.
		 */
		public static SyncMessage from(ServerLevel level, DeathBeamManager.BeamInstance b) {
			// The dimension comes from the level argument, not from the instance, so the caller
			// must pass the level the beam lives in.
			return new SyncMessage(b.id, level.m_46472_().m_135782_(),
					b.lastOrigin.f_82479_, b.lastOrigin.f_82480_, b.lastOrigin.f_82481_,
					b.currentMainDirection.f_82479_, b.currentMainDirection.f_82480_, b.currentMainDirection.f_82481_,
					b.branchAxis.f_82479_, b.branchAxis.f_82480_, b.branchAxis.f_82481_,
					b.durationTicks, b.introTicks, b.fadeTicks, b.ticksLived,
					b.beamThickness, b.maxRange, b.branches);
		}

		/**
		 * Field order here must match decode exactly.
		 */
		public static void encode(SyncMessage msg, FriendlyByteBuf buf) {
			buf.m_130077_(msg.id);
			buf.m_130085_(msg.dimensionId);
			// Eleven doubles at 8 bytes and five ints at 4 bytes make 88 + 20 = 108 bytes after
			// the UUID and dimension.
			buf.writeDouble(msg.originX);
			buf.writeDouble(msg.originY);
			buf.writeDouble(msg.originZ);
			buf.writeDouble(msg.dirX);
			buf.writeDouble(msg.dirY);
			buf.writeDouble(msg.dirZ);
			buf.writeDouble(msg.axisX);
			buf.writeDouble(msg.axisY);
			buf.writeDouble(msg.axisZ);
			buf.writeInt(msg.durationTicks);
			buf.writeInt(msg.introTicks);
			buf.writeInt(msg.fadeTicks);
			buf.writeInt(msg.ageTicks);
			buf.writeDouble(msg.beamThickness);
			buf.writeDouble(msg.maxRange);
			buf.writeInt(msg.branches);
		}

		public static SyncMessage decode(FriendlyByteBuf buf) {
			// Java evaluates these arguments left to right, so the reads follow the write order
			// only because the constructor's parameters line up with encode's order; reordering
			// either side shifts every later field.
			return new SyncMessage(
					buf.m_130259_(),
					buf.m_130281_(),
					buf.readDouble(), buf.readDouble(), buf.readDouble(),
					buf.readDouble(), buf.readDouble(), buf.readDouble(),
					buf.readDouble(), buf.readDouble(), buf.readDouble(),
					buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
					buf.readDouble(), buf.readDouble(), buf.readInt());
		}

		public static void handle(SyncMessage msg, Supplier<NetworkEvent.Context> ctx) {
			NetworkEvent.Context context = ctx.get();
			// enqueueWork defers to the main thread, and unsafeRunWhenOn with Dist.CLIENT means a
			// dedicated server never loads DeathBeamClient.
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> DeathBeamClient.handleSync(msg)));
			// Marks the packet consumed right away, before the queued work has run.
			context.setPacketHandled(true);
		}
	}

	// Server -> Client: tell clients to remove a beam
	public static class RemoveMessage {
		/**
		 * The only field, so a remove costs just the UUID.
		 */
		public final UUID id;

		public RemoveMessage(UUID id) {
			this.id = id;
		}

		public static void encode(RemoveMessage msg, FriendlyByteBuf buf) {
			buf.m_130077_(msg.id);
		}

		public static RemoveMessage decode(FriendlyByteBuf buf) {
			return new RemoveMessage(buf.m_130259_());
		}

		public static void handle(RemoveMessage msg, Supplier<NetworkEvent.Context> ctx) {
			NetworkEvent.Context context = ctx.get();
			// Same threading as SyncMessage's handler, ending in DeathBeamClient.handleRemove.
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> DeathBeamClient.handleRemove(msg)));
			context.setPacketHandled(true);
		}
	}
}
