package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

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
		net.mcreator.thedulling.init.ThedullingModBlocks.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModFluidTypes.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModFluids.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModItems.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModEnchantments.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModMobEffects.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModPotions.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModEntities.REGISTRY.register(bus);
		net.mcreator.thedulling.ThedullingModBlockEntities.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModMenus.REGISTRY.register(bus);
		net.mcreator.thedulling.ThedullingmodMenus1.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModFeatures.REGISTRY.register(bus);
		net.mcreator.thedulling.ThedullingTreeDecoratorTypes.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModAttributes.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModSounds.REGISTRY.register(bus);
		net.mcreator.thedulling.init.ThedullingModParticleTypes.REGISTRY.register(bus);
		net.mcreator.thedulling.ThedullingModRecipes.REGISTRY.register(bus);
	}

	private static final String PROTOCOL_VERSION = "1";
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

	private static final Map<Runnable, Integer> workQueue = new ConcurrentHashMap<>();

	/**
	 * Runs the action on the server thread once the given number of server ticks have passed.
	 */
	public static void queueServerWork(int tick, Runnable action) {
		workQueue.put(action, tick);
	}

	@SubscribeEvent
	public void tick(TickEvent.ServerTickEvent event) {
		if (event.phase == TickEvent.Phase.END) {
			List<Runnable> actions = new ArrayList<>();
			workQueue.replaceAll((action, ticks) -> ticks - 1);
			workQueue.forEach((action, ticks) -> {
				if (ticks <= 0)
					actions.add(action);
			});
			actions.forEach(workQueue::remove);
			actions.forEach(Runnable::run);
		}
	}
}
