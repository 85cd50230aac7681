/*
 * Sword with a custom tier that triggers JusticeSlashManager on each server-side swing. While held
 * in either hand, it adds Forge block and entity reach modifiers on top of the sword's own
 * attributes. A translated tooltip line follows the superclass tooltip.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.system.JusticeSlashManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public  class JusticeItem extends SwordItem {
	public JusticeItem() {
		// Anonymous tier with an empty ingredient from Ingredient.m_151265_(). The 3 and -2.5f
		// after it are SwordItem's own constructor values.
		super(new Tier() {
			public int m_6609_() {
				return 0;
			}

			public float m_6624_() {
				return 0f;
			}

			public float m_6631_() {
				return 16f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 15;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_151265_();
			}
		}, 3, -2.5f, new Item.Properties().m_41486_());
	}

	// Extra reach attribute "modifiers" (added to vanilla base player reach).
	private static final double BONUS_BLOCK_REACH = 4.5D;
	private static final double BONUS_ENTITY_REACH = 3.0D;

    /**
     * Main hand and off hand get distinct fixed ids, so the modifiers produced for the two slots
     * never share an id.
     */
    private static final UUID UUID_BLOCK_MAIN = UUID.fromString("8b3d3f7e-2ef1-4b4d-9c3b-4f6c6c1f4a11");
    private static final UUID UUID_ENTITY_MAIN = UUID.fromString("f4d8f0aa-4b9a-4a1f-90e4-8b6f6c6c1f4a");
    private static final UUID UUID_BLOCK_OFF = UUID.fromString("5a9e3a13-5b1c-4b1b-8b76-1f2c6c6c1f4a");
    private static final UUID UUID_ENTITY_OFF = UUID.fromString("2b2f61a7-6bb8-4a02-8e9f-3a4c6c6c1f4a");

	// Server-only: try to start the slash wave when the entity swings.
	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
		// Both checks must pass: the f_46443_ flag must be false and the level must be a
		// ServerLevel, whose binding tryStartWave needs. A wave is attempted on every swing, and
		// super's result is still returned, so the usual swing handling is unchanged.
		if (!entity.m_9236_().f_46443_ && entity.m_9236_() instanceof ServerLevel sl) {
			JusticeSlashManager.tryStartWave(sl, entity);
		}
		return super.onEntitySwing(stack, entity);
	}

	/**
	 * Armor slots get the sword's modifiers as they are. Either hand gets them plus +4.5 block
	 * reach and +3.0 entity reach, both as ADDITION, so the reach also applies from the off hand.
	 */
	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		Multimap<Attribute, AttributeModifier> base = super.m_7167_(slot);
		if (slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND) {
			return base;
		}

		ImmutableMultimap.Builder<Attribute, AttributeModifier> b = ImmutableMultimap.builder();
		b.putAll(base);

		UUID blockId = slot == EquipmentSlot.MAINHAND ? UUID_BLOCK_MAIN : UUID_BLOCK_OFF;
		UUID entityId = slot == EquipmentSlot.MAINHAND ? UUID_ENTITY_MAIN : UUID_ENTITY_OFF;

		b.put(net.minecraftforge.common.ForgeMod.BLOCK_REACH.get(),
				new AttributeModifier(blockId, "Justice block reach", BONUS_BLOCK_REACH, AttributeModifier.Operation.ADDITION));
		b.put(net.minecraftforge.common.ForgeMod.ENTITY_REACH.get(),
				new AttributeModifier(entityId, "Justice entity reach", BONUS_ENTITY_REACH, AttributeModifier.Operation.ADDITION));

		return b.build();
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		// The description line is added after whatever lines the superclass writes.
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.justice.description_0"));
	}
}
