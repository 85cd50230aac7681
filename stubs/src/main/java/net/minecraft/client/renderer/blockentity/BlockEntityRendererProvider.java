// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
	BlockEntityRenderer<T> m_173570_(Context context);

	class Context {
		private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
		private final BlockRenderDispatcher blockRenderDispatcher;
		private final ItemRenderer itemRenderer;
		private final EntityRenderDispatcher entityRenderer;
		private final EntityModelSet modelSet;
		private final Font font;

		public Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher, BlockRenderDispatcher blockRenderDispatcher, ItemRenderer itemRenderer, EntityRenderDispatcher entityRenderer, EntityModelSet modelSet, Font font) {
			this.blockEntityRenderDispatcher = blockEntityRenderDispatcher;
			this.blockRenderDispatcher = blockRenderDispatcher;
			this.itemRenderer = itemRenderer;
			this.entityRenderer = entityRenderer;
			this.modelSet = modelSet;
			this.font = font;
		}

		/**
		 * A convenience constructor with no counterpart in Minecraft: it fills every part from the
		 * client singleton, so Minecraft.getInstance() must already return a usable client.
		 */
		public Context() {
			this(Minecraft.getInstance().m_167982_(), Minecraft.getInstance().m_91289_(), Minecraft.getInstance().m_91291_(), Minecraft.getInstance().m_91290_(), Minecraft.getInstance().m_167973_(), Minecraft.getInstance().f_91062_);
		}

		public BlockEntityRenderDispatcher m_173581_() {
			return blockEntityRenderDispatcher;
		}

		public BlockRenderDispatcher m_173584_() {
			return blockRenderDispatcher;
		}

		public EntityRenderDispatcher m_234447_() {
			return entityRenderer;
		}

		public ItemRenderer m_234448_() {
			return itemRenderer;
		}

		public EntityModelSet m_173585_() {
			return modelSet;
		}

		public ModelPart m_173582_(ModelLayerLocation layer) {
			return modelSet.m_171103_(layer);
		}

		public Font m_173586_() {
			return font;
		}
	}
}
