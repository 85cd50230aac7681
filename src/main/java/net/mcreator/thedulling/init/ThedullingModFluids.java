/*
 * Registers the dullgel source and flowing fluids and, on the client only, gives both the same
 * block render layer during client setup. The render step reads the registered fluids, so it
 * depends on registration having finished first.
 */
package net.mcreator.thedulling.init;

import net.mcreator.thedulling.fluid.DullgelFluid;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ThedullingModFluids {
	public static final DeferredRegister<Fluid> REGISTRY = DeferredRegister.create(ForgeRegistries.FLUIDS, "thedulling");
	/**
	 * The source and flowing forms are two distinct fluids with their own ids, dullgel and
	 * flowing_dullgel, and each needs its own entry.
	 */
	public static final RegistryObject<FlowingFluid> DULLGEL = REGISTRY.register("dullgel", () -> new DullgelFluid.Source());
	public static final RegistryObject<FlowingFluid> FLOWING_DULLGEL = REGISTRY.register("flowing_dullgel", () -> new DullgelFluid.Flowing());

	/**
	 * Limited to the physical client, so the renderer classes used below are never touched on a
	 * dedicated server.
	 */
	@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class FluidsClientSideHandler {
		@SubscribeEvent
		public static void clientSetup(FMLClientSetupEvent event) {
			// Both forms get the same render type, so flowing dullgel draws the same way as its
			// source. get() works here because client setup runs after registration.
			ItemBlockRenderTypes.setRenderLayer(DULLGEL.get(), RenderType.m_110466_());
			ItemBlockRenderTypes.setRenderLayer(FLOWING_DULLGEL.get(), RenderType.m_110466_());
		}
	}
}
