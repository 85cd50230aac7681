// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

/** The player renderer of one skin model ("default" or "slim"). */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
		super(context, new PlayerModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("minecraft", slim ? "player_slim" : "player"), "main")), slim), 0.5F);
	}

	@Override
	public ResourceLocation m_5478_(AbstractClientPlayer entity) {
		return new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
	}
}
