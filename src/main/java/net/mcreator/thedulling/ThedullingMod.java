/*
 * Forge builds one instance. The constructor registers it on the game event bus so its server-tick
 * handler runs, and hands each deferred register to the mod event bus. The static channel is
 * filled by addNetworkMessage with ids from a shared counter. The work queue is filled by
 * queueServerWork and drained by the tick handler at the end of each server tick.
 */
package net.mcreator.thedulling;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModFeatures;
import net.mcreator.thedulling.init.ThedullingModFluidTypes;
import net.mcreator.thedulling.init.ThedullingModFluids;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMenus;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.mcreator.thedulling.init.ThedullingModPotions;
import net.mcreator.thedulling.init.ThedullingModSounds;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The class the host constructs. It puts the mod's registries on the mod bus and holds the main
 * network channel and the queue of delayed server work.
 */
@Mod("thedulling")
public class ThedullingMod {
	public static final Logger LOGGER = LogManager.getLogger(ThedullingMod.class);
	public static final String MODID = "thedulling";

	public ThedullingMod() {
		MinecraftForge.EVENT_BUS.register(this);
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		// A DeferredRegister must be handed to the mod bus here, during construction, or its
		// entries never register.
		ThedullingModBlocks.REGISTRY.register(bus);
		ThedullingModFluidTypes.REGISTRY.register(bus);
		ThedullingModFluids.REGISTRY.register(bus);
		ThedullingModItems.REGISTRY.register(bus);
		ThedullingModEnchantments.REGISTRY.register(bus);
		ThedullingModMobEffects.REGISTRY.register(bus);
		ThedullingModPotions.REGISTRY.register(bus);
		ThedullingModEntities.REGISTRY.register(bus);
		ThedullingModBlockEntities.REGISTRY.register(bus);
		ThedullingModMenus.REGISTRY.register(bus);
		ThedullingModFeatures.REGISTRY.register(bus);
		ThedullingTreeDecoratorTypes.REGISTRY.register(bus);
		ThedullingModAttributes.REGISTRY.register(bus);
		ThedullingModSounds.REGISTRY.register(bus);
		ThedullingModParticleTypes.REGISTRY.register(bus);
		ThedullingModRecipes.REGISTRY.register(bus);
		ModBiomeSources.init(bus);
	}

	private static final String PROTOCOL_VERSION = "1";
	/**
	 * Both side checks accept only "1", so a peer with another protocol string is refused.
	 */
	public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, MODID), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
	private static int messageID = 0;

	/**
	 * Message ids follow the order of these calls, so both sides must add the same messages in the
	 * same order.
	 */
	public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
		PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
		messageID++;
	}

	/**
	 * A concurrent queue lets work be added while the tick handler walks it. Each entry pairs an
	 * action with its ticks left.
	 */
	private static final Collection<AbstractMap.SimpleEntry<Runnable, Integer>> workQueue = new ConcurrentLinkedQueue<>();

	/**
	 * Runs the action on the server thread once the given number of server ticks have passed.
	 */
	public static void queueServerWork(int tick, Runnable action) {
		// Delays of 0 and 1 both run at the end of the next server tick, since the count drops
		// before it is checked.
		workQueue.add(new AbstractMap.SimpleEntry<>(action, tick));
	}

	@SubscribeEvent
	public void tick(TickEvent.ServerTickEvent event) {
		// Only the END phase counts, so each server tick lowers every delay once.
		if (event.phase == TickEvent.Phase.END) {
			List<AbstractMap.SimpleEntry<Runnable, Integer>> actions = new ArrayList<>();
			// The first pass only decrements and collects, so no action runs while the queue is
			// being walked.
			workQueue.forEach(work -> {
				work.setValue(work.getValue() - 1);
				if (work.getValue() <= 0)
					actions.add(work);
			});
			// Due entries leave the queue before any runs, so work an action queues waits for
			// later ticks.
			workQueue.removeAll(actions);
			actions.forEach(work -> work.getKey().run());
		}
	}
}
