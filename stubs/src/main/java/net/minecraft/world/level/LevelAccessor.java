// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader, EntityGetter {
	boolean m_7731_(BlockPos pos, BlockState state, int flags);

	default boolean setBlock(BlockPos pos, BlockState state, int flags) {
		return m_7731_(pos, state, flags);
	}

	boolean m_7471_(BlockPos pos, boolean isMoving);

	default boolean removeBlock(BlockPos pos, boolean isMoving) {
		return m_7471_(pos, isMoving);
	}

	boolean m_7740_(BlockPos pos, boolean drop, Entity breaker, int recursionLeft);

	default boolean m_46961_(BlockPos pos, boolean drop) {
		return m_7740_(pos, drop, null, 512);
	}

	default boolean destroyBlock(BlockPos pos, boolean drop) {
		return m_46961_(pos, drop);
	}

	default boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
		return m_7740_(pos, drop, breaker, 512);
	}

	default boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
		return m_46953_(pos, drop, breaker);
	}

	boolean m_7967_(Entity entity);

	default boolean addFreshEntity(Entity entity) {
		return m_7967_(entity);
	}

	void m_186460_(BlockPos pos, Block block, int delay);

	default void scheduleTick(BlockPos pos, Block block, int delay) {
		m_186460_(pos, block, delay);
	}

	void m_186469_(BlockPos pos, Fluid fluid, int delay);

	default void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
		m_186469_(pos, fluid, delay);
	}

	RandomSource m_213780_();

	default RandomSource getRandom() {
		return m_213780_();
	}

	default MinecraftServer m_7654_() {
		return null;
	}

	default MinecraftServer getServer() {
		return m_7654_();
	}

	/**
	 * Always NORMAL here; Minecraft's level reports the difficulty stored in its level data.
	 */
	default Difficulty m_46791_() {
		return Difficulty.NORMAL;
	}

	default Difficulty getDifficulty() {
		return m_46791_();
	}

	DifficultyInstance m_6436_(BlockPos pos);

	default DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
		return m_6436_(pos);
	}

	default void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	default void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		m_5594_(player, pos, sound, source, volume, pitch);
	}

	default void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
	}

	default void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
		m_7106_(particle, x, y, z, dx, dy, dz);
	}

	default void m_5898_(Player player, int type, BlockPos pos, int data) {
	}

	default void levelEvent(Player player, int type, BlockPos pos, int data) {
		m_5898_(player, type, pos, data);
	}

	default void m_46796_(int type, BlockPos pos, int data) {
		m_5898_(null, type, pos, data);
	}

	default void levelEvent(int type, BlockPos pos, int data) {
		m_46796_(type, pos, data);
	}

	/**
	 * Empty here, as are the sound, particle and level-event defaults above. A Minecraft level
	 * implements them to play, show or broadcast the effect and to notify game event listeners.
	 */
	default void m_220407_(GameEvent event, BlockPos pos, GameEvent.Context context) {
	}

	default void m_142346_(Entity entity, GameEvent event, BlockPos pos) {
		m_220407_(event, pos, new GameEvent.Context(entity, null));
	}

	default void gameEvent(Entity entity, GameEvent event, BlockPos pos) {
		m_142346_(entity, event, pos);
	}
}
