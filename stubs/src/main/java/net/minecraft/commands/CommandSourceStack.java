// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** Who runs a command: server, level, position, rotation, permission level and the entity (if any). */
public class CommandSourceStack {
	private final MinecraftServer server;
	private final ServerLevel level;
	private final Vec3 position;
	private final Vec2 rotation;
	private final int permissionLevel;
	private final String textName;
	private final Entity entity;

	public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Vec2 rotation, int permissionLevel, String textName, Entity entity) {
		this.server = server;
		this.level = level;
		this.position = position;
		this.rotation = rotation;
		this.permissionLevel = permissionLevel;
		this.textName = textName;
		this.entity = entity;
	}

	public boolean m_6761_(int level) {
		return permissionLevel >= level;
	}

	public boolean hasPermission(int level) {
		return m_6761_(level);
	}

	public int getPermissionLevel() {
		return permissionLevel;
	}

	public ServerLevel m_81372_() {
		return level;
	}

	public ServerLevel getLevel() {
		return m_81372_();
	}

	public MinecraftServer m_81377_() {
		return server;
	}

	public MinecraftServer getServer() {
		return m_81377_();
	}

	public Vec3 m_81371_() {
		return position;
	}

	public Vec3 getPosition() {
		return m_81371_();
	}

	public Vec2 getRotation() {
		return rotation;
	}

	public String getTextName() {
		return textName;
	}

	public Entity m_81373_() {
		return entity;
	}

	public Entity getEntity() {
		return m_81373_();
	}

	public Entity getEntityOrException() throws CommandSyntaxException {
		if (entity == null)
			throw new CommandSyntaxException("An entity is required to run this command here");
		return entity;
	}

	public ServerPlayer m_81375_() throws CommandSyntaxException {
		if (entity instanceof ServerPlayer player)
			return player;
		throw new CommandSyntaxException("A player is required to run this command here");
	}

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		return m_81375_();
	}

	public ServerPlayer getPlayer() {
		return entity instanceof ServerPlayer player ? player : null;
	}

	/** Success feedback goes to the source's player (broadcast is not modelled). */
	public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
		// Only a player entity receives it here; Minecraft sends it to the command source itself,
		// such as the server console.
		if (entity instanceof ServerPlayer player)
			player.m_213846_(message.get());
	}

	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		m_288197_(message, broadcastToAdmins);
	}

	public void m_81352_(Component message) {
		// Sent unstyled and only to a player; Minecraft colours failures red and also reaches
		// non-player sources.
		if (entity instanceof ServerPlayer player)
			player.m_213846_(message);
	}

	public void sendFailure(Component message) {
		m_81352_(message);
	}
}
