package net.mcreator.thedulling.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.ThedullingmodMenus1;
import net.mcreator.thedulling.client.model.ModelStratager;
import net.mcreator.thedulling.init.ThedullingModMenus;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.registries.ForgeRegistries;

/** The client events, posted on the mod bus as the host does, register the mod's client parts. */
class ClientRegistrationTest {
	@Test
	void everyEntityTypeOfTheModGetsARendererAndTheModelLayersTheirDefinitions() {
		Host host = Host.start();
		EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
		host.modBus.post(renderers);
		List<EntityType<?>> types = ForgeRegistries.ENTITY_TYPES.getValues().stream()
				.filter(t -> "thedulling".equals(ForgeRegistries.ENTITY_TYPES.getKey(t).m_135827_())).collect(Collectors.toList());
		for (EntityType<?> type : types)
			assertNotNull(renderers.getEntityRenderers().get(type), ForgeRegistries.ENTITY_TYPES.getKey(type).toString());
		assertNotNull(renderers.getBlockEntityRenderers().get(ThedullingModBlockEntities.DISPLAY_CAGE.get()));
		assertNotNull(renderers.getBlockEntityRenderers().get(ThedullingModBlockEntities.LOOT_BLOCK.get()));

		EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
		host.modBus.post(layers);
		assertNotNull(layers.getLayerDefinitions().get(ModelStratager.LAYER_LOCATION).get());
	}

	@Test
	void theColdAndManaBarsAreDrawnInTheHudColumnsTheyStackOn() {
		Host host = Host.start();
		RegisterGuiOverlaysEvent event = new RegisterGuiOverlaysEvent();
		host.modBus.post(event);
		List<ResourceLocation> order = event.getOverlays().stream().map(NamedGuiOverlay::id).collect(Collectors.toList());
		assertEquals(order.indexOf(new ResourceLocation("minecraft", "armor_level")) + 1, order.indexOf(new ResourceLocation("thedulling", "cold_bar")));
		assertEquals(order.indexOf(new ResourceLocation("minecraft", "air_level")) + 1, order.indexOf(new ResourceLocation("thedulling", "mana_bar")));
	}

	@Test
	void eachParticleWithAProviderAndEachMenuWithAScreenIsBound() {
		Host host = Host.start();
		RegisterParticleProvidersEvent particles = new RegisterParticleProvidersEvent();
		host.modBus.post(particles);
		assertTrue(particles.getProviders().containsKey(ThedullingModParticleTypes.FROST_WAVE.get()));
		assertTrue(particles.getProviders().containsKey(ThedullingModParticleTypes.YVXZPARTICLE.get()));
		// The host's client set-up step has bound the screens.
		assertNotNull(MenuScreens.getConstructor(ThedullingModMenus.REACTOR_UI.get()));
		assertNotNull(MenuScreens.getConstructor(ThedullingmodMenus1.GORELICK_MENU.get()));
	}

	@Test
	void bothPlayerSkinsGetTheRobeOfEquilibriumCape() throws ReflectiveOperationException {
		Host host = Host.start();
		PlayerRenderer wide = new PlayerRenderer(new EntityRendererProvider.Context(), false);
		PlayerRenderer slim = new PlayerRenderer(new EntityRendererProvider.Context(), true);
		host.modBus.post(new EntityRenderersEvent.AddLayers(Map.of(), Map.of("default", wide, "slim", slim), Minecraft.getInstance().m_167973_()));
		Field layers = LivingEntityRenderer.class.getDeclaredField("f_115291_");
		layers.setAccessible(true);
		for (PlayerRenderer renderer : List.of(wide, slim)) {
			List<?> added = (List<?>) layers.get(renderer);
			assertEquals(1, added.size());
			assertTrue(added.get(0) instanceof RobeOfEquilibriumElytraLayer);
		}
	}
}
