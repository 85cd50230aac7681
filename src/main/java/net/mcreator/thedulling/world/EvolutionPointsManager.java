package net.mcreator.thedulling.world;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;

/**
 * Collects evolution points and unlocks a random locked evolution each time UNLOCK_THRESHOLD is
 * reached.
 */
public final class EvolutionPointsManager {

	/** Quantos pontos necessários para gerar 1 evolução. */
	public static final int UNLOCK_THRESHOLD = 15;

	private EvolutionPointsManager() {
	}

	/** Há evoluções disponíveis para desbloquear? */
	public static boolean hasRemainingEvolutions(MinecraftServer server) {
		return !net.mcreator.thedulling.world.DullingEvolutionManager.getLockedEvolutions(server).isEmpty();
	}

	/** Soma pontos; ao atingir o threshold, desbloqueia uma evolução aleatória. */
	public static void addPoints(MinecraftServer server, int amount) {
		if (amount <= 0)
			return;

		// Se não há nada para desbloquear, não acumula nem desbloqueia.
		List<String> locked = net.mcreator.thedulling.world.DullingEvolutionManager.getLockedEvolutions(server);
		// When everything is unlocked, points are neither added nor saved.
		if (locked.isEmpty())
			return;

		var data = net.mcreator.thedulling.world.DullingEvolutionsSavedData.get(server);
		data.evolutionPoints += amount;

		// Points reset to 0 on an unlock, so any overflow is lost. For example, 14 plus 5 gives
		// 19, one unlock, then 0.
		if (data.evolutionPoints >= UNLOCK_THRESHOLD) {
			RandomSource rand = server.m_129783_().m_213780_();
			// The pick is made only from locked IDs, so unlockEvolution will succeed.
			String pick = locked.get(rand.m_188503_(locked.size()));
			net.mcreator.thedulling.world.DullingEvolutionManager.unlockEvolution(server, pick);
			data.evolutionPoints = 0;
		}

		data.m_77762_();
	}

	/** Conveniência: adiciona 1 ponto. */
	public static void addPoint(MinecraftServer server) {
		addPoints(server, 1);
	}
}
