package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

/**
 * The old armoured form of the deepwraith. The type stays registered so saved ones still load, but
 * ArmoredDeepwraithReplacementEvents swaps every one for a plain deepwraith as soon as it joins a
 * level or ticks, so it needs no behaviour of its own.
 */
public class ArmoredDeepwraithEntity extends Monster {
	public ArmoredDeepwraithEntity(PlayMessages.SpawnEntity packet, Level world) {
		// Built on the client from the spawn packet, as the same registered type.
		this(ThedullingModEntities.ARMORED_DEEPWRAITH.get(), world);
	}

	public ArmoredDeepwraithEntity(EntityType<ArmoredDeepwraithEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Takes DeepwraithEntity's attributes and sets f_22284_ to 8 over them, so the two differ
		// only in that value.
		return DeepwraithEntity.createAttributes().m_22268_(Attributes.f_22284_, 8);
	}
}
