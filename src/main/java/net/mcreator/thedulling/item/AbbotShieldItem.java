package net.mcreator.thedulling.item;

import java.util.function.Consumer;

import net.mcreator.thedulling.client.renderer.AbbotShieldBEWLR;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShieldItem;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Shield whose block knockback and cooldown handling live in AbbotShieldEvents; the item itself
 * blocks like a shield, drawn by AbbotShieldBEWLR.
 */
public class AbbotShieldItem extends ShieldItem {
	public AbbotShieldItem() {
		super(new Item.Properties().m_41503_(672));
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		// super runs first. Then this extension returns the shared AbbotShieldBEWLR.INSTANCE, so
		// every stack draws with one renderer.
		super.initializeClient(consumer);
		consumer.accept(new IClientItemExtensions() {
			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return AbbotShieldBEWLR.INSTANCE;
			}
		});
	}
}
