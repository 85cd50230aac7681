/*
 * Registers /testbeam <seconds>, which creates a TestBeamEntity bound to the executing player and
 * gives it to that player's server level. Any failed precondition returns 0 without sending a
 * message.
 */
package net.mcreator.thedulling.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.mcreator.thedulling.entity.TestBeamEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class TestBeamCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Brigadier limits seconds to 1..300 before the executes lambda runs, so the value reaching
     * init is never outside that range.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("testbeam")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 300))
                                .executes(ctx -> {
                                    int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
                                    CommandSourceStack src = ctx.getSource();

                                    Entity ent = src.m_81373_();
                                    // The source's entity must be a Player. A source with no
                                    // entity, or with a non-player entity, gets result 0 and no
                                    // beam.
                                    if (!(ent instanceof Player player))
                                        return 0;

                                    Level level = player.m_9236_();
                                    // The entity constructor takes a ServerLevel, so a player
                                    // whose level is not a ServerLevel also ends with result 0.
                                    if (!(level instanceof ServerLevel sl))
                                        return 0;

                                    TestBeamEntity beam = new TestBeamEntity(ThedullingModEntities.TEST_BEAM.get(), sl);
                                    // init runs before the beam is handed to sl.m_7967_, so the
                                    // beam already holds the player, the seconds value and 64.0F
                                    // when the level receives it.
                                    beam.init(player, seconds, 64.0F);
                                    sl.m_7967_(beam);
                                    return 1;
                                })));
    }
}
