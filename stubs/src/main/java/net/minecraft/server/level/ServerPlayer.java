// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.LinkedHashSet;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import java.nio.charset.StandardCharsets;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;

/** A player on the server: its connection, game mode, advancements, respawn point and received messages. */
public class ServerPlayer extends Player {
	public final MinecraftServer f_8924_;
	public final MinecraftServer server;
	public ServerGamePacketListenerImpl f_8906_;
	public ServerGamePacketListenerImpl connection;
	public final ServerPlayerGameMode f_8941_;
	public final ServerPlayerGameMode gameMode;
	private final PlayerAdvancements advancements = new PlayerAdvancements();
	private final Set<ResourceLocation> knownRecipes = new LinkedHashSet<>();
	private ResourceKey<Level> respawnDimension = Level.f_46428_;
	private BlockPos respawnPosition;
	private float respawnAngle;
	private boolean respawnForced;
	private final String name;
	private int containerCounter;
	/** The permission level of the player's command source (4: the host's player is an operator). */
	public int permissionLevel = 4;

	public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
		super(level, level.m_220360_(), 0.0F, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
		this.name = name;
		this.f_8924_ = server;
		this.server = server;
		this.f_8906_ = new ServerGamePacketListenerImpl(this);
		this.connection = f_8906_;
		this.f_8941_ = new ServerPlayerGameMode(this);
		this.gameMode = f_8941_;
	}

	/** The name the host gave the player. */
	public String getPlayerName() {
		return name;
	}

	/** Whether the player is on the way to another dimension: the stand-in moves a player there at once. */
	public boolean m_8958_() {
		return false;
	}

	public ServerLevel m_284548_() {
		return (ServerLevel) m_9236_();
	}

	public ServerLevel serverLevel() {
		return m_284548_();
	}

	/** Sets the player's level; a player is in one level only, so it leaves the entities of the old one. */
	public void m_284127_(ServerLevel level) {
		Level old = m_9236_();
		if (old != level && old instanceof ServerLevel oldLevel)
			oldLevel.removeEntity(this);
		m_284535_(level);
	}

	/** Moves the player to the position in the level, taking it out of its old level if that differs. */
	public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
		ServerLevel old = m_284548_();
		if (old != level) {
			old.removeEntity(this);
			level.addPlayer(this);
		}
		m_7678_(x, y, z, yRot, xRot);
	}

	public CommandSourceStack m_20203_() {
		return new CommandSourceStack(f_8924_, m_284548_(), m_20182_(), new Vec2(m_146909_(), m_146908_()), permissionLevel, name, this);
	}

	public CommandSourceStack createCommandSourceStack() {
		return m_20203_();
	}

	// ---- menus, sounds, abilities (nothing is sent to a client) ----
	/** Opens the provider's menu as the player's container menu; empty when the provider makes none. */
	public OptionalInt m_5893_(MenuProvider provider) {
		if (provider == null)
			return OptionalInt.empty();
		containerCounter = containerCounter % 100 + 1;
		AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
		if (menu == null)
			return OptionalInt.empty();
		f_36096_ = containerMenu = menu;
		return OptionalInt.of(containerCounter);
	}

	public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public void m_7662_(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {
	}

	public void sendMerchantOffers(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {
		m_7662_(containerId, offers, level, xp, showProgress, canRestock);
	}

	public void m_6885_() {
	}

	// ---- game mode ----
	@Override
	public boolean m_5833_() {
		return f_8941_.m_9290_() == GameType.SPECTATOR;
	}

	@Override
	public boolean m_7500_() {
		return f_8941_.m_9290_() == GameType.CREATIVE;
	}

	// ---- advancements, recipes, respawn ----
	public PlayerAdvancements m_8960_() {
		return advancements;
	}

	public int m_7902_(ResourceLocation[] recipes) {
		int added = 0;
		for (ResourceLocation id : recipes)
			if (knownRecipes.add(id))
				added++;
		return added;
	}

	public Set<ResourceLocation> getKnownRecipes() {
		return knownRecipes;
	}

	public ResourceKey<Level> m_8963_() {
		return respawnDimension;
	}

	public BlockPos m_8961_() {
		return respawnPosition;
	}

	public float m_8962_() {
		return respawnAngle;
	}

	public boolean m_8964_() {
		return respawnForced;
	}

	public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
		this.respawnDimension = pos == null ? Level.f_46428_ : dimension;
		this.respawnPosition = pos;
		this.respawnAngle = angle;
		this.respawnForced = forced;
	}

	/** The player closes the open menu: the menu's removed, PlayerContainerEvent.Close, back to the inventory menu. */
	public void m_6915_() {
		m_9230_();
	}

	public void m_9230_() {
		f_36096_.m_6877_(this);
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerContainerEvent.Close(this, f_36096_));
		f_36096_ = containerMenu = f_36095_;
	}
}
