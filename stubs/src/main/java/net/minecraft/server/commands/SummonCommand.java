// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): the host's vanilla /summon command.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/** /summon ENTITY [POS]: makes the entity at the position (the source's by default), finalizes a mob's spawn, adds it. */
public class SummonCommand {
	/** An entity type id, as "thedulling:runner" or "zombie". */
	private static final ArgumentType<ResourceLocation> ENTITY_TYPE = reader -> {
		// Reads up to the next space and only checks that the type exists; vanilla reads just id
		// characters and also rejects types that cannot be summoned, such as players.
		int start = reader.getCursor();
		while (reader.canRead() && reader.peek() != ' ')
			reader.skip();
		String id = reader.getString().substring(start, reader.getCursor());
		if (id.isEmpty() || EntityType.m_20632_(id).isEmpty()) {
			reader.setCursor(start);
			throw new CommandSyntaxException("Can't find element '" + id + "' in registry 'minecraft:entity_type'");
		}
		return new ResourceLocation(id);
	};

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// Vanilla also accepts an NBT argument after the position.
		dispatcher.register(Commands.m_82127_("summon").requires(source -> source.m_6761_(2))
				.then(Commands.m_82129_("entity", ENTITY_TYPE)
						.executes(c -> spawnEntity(c.getSource(), c.getArgument("entity", ResourceLocation.class), c.getSource().m_81371_()))
						.then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
								.executes(c -> spawnEntity(c.getSource(), c.getArgument("entity", ResourceLocation.class), Vec3Argument.m_120844_(c, "pos"))))));
	}

	private static int spawnEntity(CommandSourceStack source, ResourceLocation type, Vec3 pos) throws CommandSyntaxException {
		BlockPos block = BlockPos.m_274446_(pos);
		// Level.isInSpawnableBounds: inside the world border's limits and the spawnable height.
		if (Math.abs(block.m_123341_()) >= 30000000 || Math.abs(block.m_123343_()) >= 30000000 || block.m_123342_() < -20000000 || block.m_123342_() >= 20000000)
			throw new CommandSyntaxException("Invalid position for summon");
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("id", type.toString());
		ServerLevel level = source.m_81372_();
		Entity entity = EntityType.m_20645_(tag, level, e -> {
			e.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, e.m_146908_(), e.m_146909_());
			return e;
		});
		if (entity == null)
			throw new CommandSyntaxException("Unable to summon entity");
		if (entity instanceof Mob mob)
			ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(entity.m_20183_()), MobSpawnType.COMMAND, null, null);
		if (!level.m_7967_(entity))
			throw new CommandSyntaxException("Unable to summon entity due to duplicate UUIDs");
		// Vanilla sends the translatable commands.summon.success message here, not literal text.
		source.m_288197_(() -> Component.m_237113_("Summoned new " + entity.m_5446_().getString()), true);
		return 1;
	}
}
