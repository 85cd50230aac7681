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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** A player on the server: its connection, game mode, advancements, respawn point and received messages. */
public class ServerPlayer extends Player {
	public final MinecraftServer f_8924_;
	public final MinecraftServer server;
	public ServerGamePacketListenerImpl f_8906_;
	public ServerGamePacketListenerImpl connection;
	public final ServerPlayerGameMode f_8941_;
	public final ServerPlayerGameMode gameMode;
	private PlayerAdvancements advancements = new PlayerAdvancements();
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

	/** The player's tick: its game mode (a break left waiting) first, then a menu no longer valid closes. */
	@Override
	public void tick() {
		f_8941_.m_7712_();
		if (!m_9236_().f_46443_ && !f_36096_.m_6875_(this))
			m_6915_();
		super.tick();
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

	/**
	 * Moves the player to the position in the level. Into another level: EntityTravelToDimensionEvent (cancelling
	 * keeps the player where it is), the player leaves the old level and joins the new, PlayerChangedDimensionEvent.
	 */
	public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
		ServerLevel old = m_284548_();
		if (old == level) {
			m_7678_(x, y, z, yRot, xRot);
			return;
		}
		if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, level.m_46472_())))
			return;
		old.removeEntity(this);
		m_7678_(x, y, z, yRot, xRot);
		level.addPlayer(this);
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, old.m_46472_(), level.m_46472_()));
	}

	/**
	 * Through a portal: EntityTravelToDimensionEvent, the teleporter places the player (by default it leaves the old
	 * level and joins the destination at the same coordinates), then PlayerChangedDimensionEvent.
	 */
	@Override
	public Entity changeDimension(ServerLevel dest, net.minecraftforge.common.util.ITeleporter teleporter) {
		if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, dest.m_46472_())))
			return null;
		ServerLevel old = m_284548_();
		Entity placed = teleporter.placeEntity(this, old, dest, m_146908_(), spawnPortal -> {
			m_284127_(dest);
			dest.m_8817_(this);
			return this;
		});
		if (placed != this)
			throw new IllegalArgumentException("Teleporter " + teleporter + " did not return the player it was given");
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, old.m_46472_(), dest.m_46472_()));
		return this;
	}

	@Override
	public Entity m_5489_(ServerLevel dest) {
		return changeDimension(dest, new net.minecraftforge.common.util.ITeleporter() {
		});
	}

	/** The host's death of a player: the living death, then the death message to every player. */
	@Override
	public void die(DamageSource source) {
		boolean wasDead = f_20890_;
		super.die(source);
		if (wasDead || !f_20890_)
			return;
		Entity killer = source.m_7639_();
		// A plain message here; the game sends the combat tracker's translated message, and only
		// while showDeathMessages is on.
		Component message = Component.m_237113_(killer != null && killer != this ? getPlayerName() + " was slain by " + killer.m_7755_().getString() : getPlayerName() + " died");
		for (ServerPlayer p : f_8924_.getPlayerList().getPlayers())
			p.m_213846_(message);
	}

	/**
	 * Takes over what a respawned (or returning) player keeps from its old self: everything after leaving the End,
	 * else the inventory and experience only with keepInventory; always the ender chest, game mode, advancements,
	 * recipes and the persisted part of the Forge data; then PlayerEvent.Clone.
	 */
	public void m_9015_(ServerPlayer that, boolean keepEverything) {
		f_8941_.changeGameModeForPlayer(that.f_8941_.m_9290_());
		if (keepEverything || m_9236_().m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46133_) || that.m_5833_()) {
			m_150109_().m_36006_(that.m_150109_());
			f_36079_ = that.f_36079_;
			f_36080_ = that.f_36080_;
			f_36078_ = that.f_36078_;
		}
		if (keepEverything) {
			m_21153_(that.m_21223_());
			net.minecraft.nbt.CompoundTag food = new net.minecraft.nbt.CompoundTag();
			that.m_36324_().m_38719_(food);
			m_36324_().m_38715_(food);
		}
		for (int i = 0; i < that.m_36327_().m_6643_(); i++)
			m_36327_().m_6836_(i, that.m_36327_().m_8020_(i));
		advancements = that.advancements;
		knownRecipes.addAll(that.knownRecipes);
		permissionLevel = that.permissionLevel;
		net.minecraft.nbt.CompoundTag old = that.getPersistentData();
		if (old.m_128441_(PERSISTED_NBT_TAG))
			getPersistentData().m_128365_(PERSISTED_NBT_TAG, old.m_128423_(PERSISTED_NBT_TAG));
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that, !keepEverything));
	}

	public void restoreFrom(ServerPlayer that, boolean keepEverything) {
		m_9015_(that, keepEverything);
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
		// The game first closes a menu that is already open; here the new menu replaces it without
		// that menu's removed call.
		containerCounter = containerCounter % 100 + 1;
		AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
		if (menu == null)
			return OptionalInt.empty();
		// Unlike the game, no PlayerContainerEvent.Open is posted and nothing is sent.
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

	/** Sets the respawn point unless a PlayerSetSpawnEvent subscriber cancels it. */
	public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
		if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerSetSpawnEvent(this, pos == null ? Level.f_46428_ : dimension, pos, forced)))
			return;
		// sendMessage is ignored; the game sends the player a set-spawn message when the point
		// changes.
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
