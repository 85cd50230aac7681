package net.mcreator.thedulling.client;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Lets the rod pick "cast" properly.
 *
 * Priority:
 * 1) If this player's tracked hook exists => cast = 1
 * 2) Else if a hook owned by this player is nearby => cast = 1
 * 3) Else cast = 0
 *
 * Registered on the MOD bus and deferred with enqueueWork.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class AbyssalFishingRodItemProperties {

	/**
	 * Registration is deferred with enqueueWork because the item property registry is not safe to
	 * write from the parallel setup thread.
	 */
	@SubscribeEvent
	public static void onClientSetup(FMLClientSetupEvent event) {
		event.enqueueWork(() -> ItemProperties.register(ThedullingModItems.ABYSSAL_FISHING_ROD.get(),
				new ResourceLocation("cast"), (itemStack, clientWorld, entity, itemEntityId) -> {

					// Non-player usage (dispensers, item frames, etc.)
					if (!(entity instanceof Player player))
						return 0.0f;

					// If client level isn't ready yet (loading screen etc.)
					if (clientWorld == null)
						return 0.0f;

					// 1) Check the player's currently tracked hook
					if (player.f_36083_ != null && player.f_36083_.m_6084_()) {
						// The tracked hook alone can miss a cast hook, so a nearby search follows.
						return 1.0f;
					}

					// 2) If any FishingHook owned by this player is nearby, show cast=1.
					AABB searchBox = player.m_20191_().m_82400_(128.0D);

					// Scans a box grown by 128 blocks on each side for a live hook whose owner is
					// this player.
					boolean anyOwnedHookNearby = !clientWorld
							.m_6443_(
									FishingHook.class, searchBox, hook -> hook != null && hook.m_6084_()
											&& hook.m_37168_() == player)
							.isEmpty();

					return anyOwnedHookNearby ? 1.0f : 0.0f;
				}));
	}
}
