/*
 * Arrow projectile built on AbstractArrow, with three constructors: one from Forge's spawn packet
 * that uses the registered THORIUM_ARROW_PROJECTILE type, one from a type alone, and one that also
 * takes a shooter. It sends Forge's spawning packet to clients. It builds its pickup stack by
 * looking up the thedulling:thorium_arrow item id in the Forge item registry.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The thorium arrow in flight: shot from bows (with the shooter as owner), dispensers and the
 * Radiant Golem; a picked-up arrow gives back the thorium arrow item.
 */
public class ThoriumArrowProjectileEntity extends AbstractArrow {
	/**
	 * The id is resolved each time m_7941_ runs, not once when the class loads.
	 */
	private static final ResourceLocation THORIUM_ARROW_ITEM = new ResourceLocation("thedulling", "thorium_arrow");

	/**
	 * The packet's contents are not read. Only the world it arrives in is used.
	 */
	public ThoriumArrowProjectileEntity(PlayMessages.SpawnEntity packet, Level world) {
		super(ThedullingModEntities.THORIUM_ARROW_PROJECTILE.get(), world);
	}

	public ThoriumArrowProjectileEntity(EntityType<? extends ThoriumArrowProjectileEntity> type, Level world) {
		super(type, world);
	}

	public ThoriumArrowProjectileEntity(EntityType<? extends ThoriumArrowProjectileEntity> type, LivingEntity shooter, Level world) {
		super(type, shooter, world);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected ItemStack m_7941_() {
		Item item = ForgeRegistries.ITEMS.getValue(THORIUM_ARROW_ITEM);
		// A null lookup result becomes the empty stack, so this never returns null. Otherwise it
		// returns a one-item stack.
		return item == null ? ItemStack.f_41583_ : new ItemStack(item);
	}
}
