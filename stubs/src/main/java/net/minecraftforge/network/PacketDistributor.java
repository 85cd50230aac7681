// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Chooses the players (clients) a server message goes to. */
public class PacketDistributor<T> {
	/**
	 * A null player gives an empty list here, so nothing is sent, whereas Forge's PLAYER target
	 * reads the player's connection and fails on null.
	 */
	public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> p == null ? List.of() : List.of(p));
	public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> players());
	public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near);
	public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(dim -> {
		List<ServerPlayer> out = new ArrayList<>();
		for (ServerPlayer p : players()) {
			if (p.m_9236_().m_46472_().equals(dim))
				out.add(p);
		}
		return out;
	});
	public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(e -> tracking(e, false));
	public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> tracking(e, true));

	/** Entities are tracked by players in the same level within this distance (blocks). */
	public static double trackingRange = 128.0D;

	private final Function<T, List<ServerPlayer>> resolver;

	private PacketDistributor(Function<T, List<ServerPlayer>> resolver) {
		this.resolver = resolver;
	}

	public PacketTarget with(Supplier<T> input) {
		return new PacketTarget(() -> resolver.apply(input.get()));
	}

	public PacketTarget noArg() {
		return new PacketTarget(() -> resolver.apply(null));
	}

	private static List<ServerPlayer> players() {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		return server == null ? List.of() : new ArrayList<>(server.m_6846_().m_11314_());
	}

	private static List<ServerPlayer> near(TargetPoint tp) {
		List<ServerPlayer> out = new ArrayList<>();
		for (ServerPlayer p : players()) {
			if (p == tp.excluded || !p.m_9236_().m_46472_().equals(tp.dim))
				continue;
			double dx = tp.x - p.m_20185_();
			double dy = tp.y - p.m_20186_();
			double dz = tp.z - p.m_20189_();
			if (dx * dx + dy * dy + dz * dz < tp.r2 * tp.r2)
				out.add(p);
		}
		return out;
	}

	private static List<ServerPlayer> tracking(Entity e, boolean self) {
		List<ServerPlayer> out = new ArrayList<>();
		if (e == null)
			return out;
		for (ServerPlayer p : players()) {
			if (p == e) {
				if (self)
					out.add(p);
				continue;
			}
			// Tracking is imitated with a shared level and one fixed range, whereas Forge asks the
			// server's chunk map which players track the entity, so each entity type's own
			// tracking range applies there.
			if (p.m_9236_() == e.m_9236_() && p.m_20280_(e) <= trackingRange * trackingRange)
				out.add(p);
		}
		return out;
	}

	public static final class PacketTarget {
		private final Supplier<List<ServerPlayer>> players;

		PacketTarget(Supplier<List<ServerPlayer>> players) {
			this.players = players;
		}

		/** The players whose clients receive the message. */
		public List<ServerPlayer> getPlayers() {
			return players.get();
		}
	}

	public static final class TargetPoint {
		private final ServerPlayer excluded;
		private final double x;
		private final double y;
		private final double z;
		private final double r2;
		private final ResourceKey<Level> dim;

		public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
			this.excluded = excluded;
			this.x = x;
			this.y = y;
			this.z = z;
			this.r2 = r2;
			this.dim = dim;
		}

		public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
			this(null, x, y, z, r2, dim);
		}

		public static Supplier<TargetPoint> p(double x, double y, double z, double r2, ResourceKey<Level> dim) {
			TargetPoint tp = new TargetPoint(x, y, z, r2, dim);
			return () -> tp;
		}
	}
}
