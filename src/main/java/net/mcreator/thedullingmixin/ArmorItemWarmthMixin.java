/*
 * Rebuilds ArmorItem's default attribute modifiers after vanilla returns them, adding one WARMTH
 * ADDITION modifier when the shadowed m_40401_ is leather or netherite. warmthUuidForSlot gives
 * each slot its own fixed id, so pieces worn in different slots do not share a modifier id.
 */
package net.mcreator.thedullingmixin;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives warmth from armor based on material:
 * Leather = 0.5, Netherite = 0.25, others = 0.
 * Values are added to the armor’s default attributes per EquipmentSlot.
 */
@Mixin(ArmorItem.class)
public abstract class ArmorItemWarmthMixin {

	@Shadow
	public abstract ArmorMaterial m_40401_();

	/**
	 * HEAD, CHEST, LEGS and FEET each get their own constant UUID, and every other slot falls
	 * through to the shared default one.
	 */
	private static UUID warmthUuidForSlot(EquipmentSlot slot) {
		return switch (slot) {
		case HEAD -> UUID.fromString("a1f8b2c4-1d2e-4f10-8a1b-111111111111");
		case CHEST -> UUID.fromString("a1f8b2c4-1d2e-4f10-8a1b-222222222222");
		case LEGS -> UUID.fromString("a1f8b2c4-1d2e-4f10-8a1b-333333333333");
		case FEET -> UUID.fromString("a1f8b2c4-1d2e-4f10-8a1b-444444444444");
		default -> UUID.fromString("a1f8b2c4-1d2e-4f10-8a1b-555555555555");
		};
	}

	@Inject(method = "getDefaultAttributeModifiers", at = @At("RETURN"), cancellable = true)
	private void thedulling$addWarmth(EquipmentSlot slot, CallbackInfoReturnable<Multimap<Attribute, AttributeModifier>> cir) {
		Multimap<Attribute, AttributeModifier> original = cir.getReturnValue();
		// For armor, a slot the piece does not occupy normally yields an empty map, so no warmth
		// is granted there either.
		if (original == null || original.isEmpty()) return;

		ArmorMaterial mat = m_40401_();

		// Coarse mapping by vanilla material
		double bonus = 0.0D;
		if (mat == ArmorMaterials.LEATHER) {
			bonus = 0.50D;
		} else if (mat == ArmorMaterials.NETHERITE) {
			bonus = 0.25D;
		}

		// Any other material leaves the vanilla map as returned.
		if (bonus <= 0.0D) return; // no modifier

		// A fresh ImmutableMultimap copies every original entry and then adds the warmth entry.
		// For example, leather boots in FEET keep their armor entries and gain WARMTH +0.5 under
		// the FEET id.
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(original);
		builder.put(
				ThedullingModAttributes.WARMTH.get(),
				new AttributeModifier(
						warmthUuidForSlot(slot),
						"thedulling:warmth_from_armor",
						bonus,
						AttributeModifier.Operation.ADDITION
				)
		);
		// Swapping the return value is what needs cancellable = true on this injection.
		cir.setReturnValue(builder.build());
	}
}
