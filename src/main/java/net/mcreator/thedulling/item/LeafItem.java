/*
 * Four armor pieces share one anonymous material, and each piece adds +1 to the MANA attribute
 * while worn in its own slot, so a full set gives +4. While the full set is worn, only the
 * helmet's tick, and only on the server, checks the block under the player. That tick keeps a
 * short MANA_REGENERATION effect topped up, which lapses soon after the player steps off. The
 * nested Helmet, Chestplate, Leggings and Boots classes only fix the armor type, the tooltip line
 * and the texture layer.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LeafItem extends ArmorItem {
    /**
     * One UUID per slot keeps the four mana modifiers distinct, so they stack rather than collide
     * when several pieces are worn.
     */
    private static final UUID LEAF_HELMET_MANA_UUID = UUID.fromString("e1f6d2f1-4f1e-4e6b-9f0c-2a6c4e1b1001");
    private static final UUID LEAF_CHEST_MANA_UUID = UUID.fromString("e1f6d2f1-4f1e-4e6b-9f0c-2a6c4e1b1002");
    private static final UUID LEAF_LEGS_MANA_UUID = UUID.fromString("e1f6d2f1-4f1e-4e6b-9f0c-2a6c4e1b1003");
    private static final UUID LEAF_BOOTS_MANA_UUID = UUID.fromString("e1f6d2f1-4f1e-4e6b-9f0c-2a6c4e1b1004");

    /**
     * The piece's own armor type. getAttributeModifiers compares its slot with the queried slot,
     * and onArmorTick uses it to single out the helmet.
     */
    private final ArmorItem.Type leafType;

    public LeafItem(ArmorItem.Type type, Item.Properties properties) {
        super(new ArmorMaterial() {
            // Indexed by the slot's index, which runs feet, legs, chest, head as 0 to 3: a
            // chestplate reads 16 * 10 = 160, boots 13 * 10 = 130, a helmet 11 * 10 = 110.
            @Override public int m_266425_(ArmorItem.Type slot) {
                return new int[]{ 13, 15, 16, 11 }[slot.m_266308_().m_20749_()] * 10;
            }

            // Uses the same slot indexing: boots 1, leggings 2, chestplate 3, helmet 1.
            @Override public int m_7366_(ArmorItem.Type slot) {
                return new int[]{ 1, 2, 3, 1 }[slot.m_266308_().m_20749_()];
            }

            @Override public int m_6646_() {
                return 9;
            }

            // Looked up from the sound registry by id each time it is requested.
            @Override public SoundEvent m_7344_() {
                return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.big_dripleaf.break"));
            }

            @Override public Ingredient m_6230_() {
                return Ingredient.m_43927_(new ItemStack((ItemLike) ThedullingModItems.HALLOWED_LEAF.get()));
            }

            @Override public String m_6082_() {
                return "leaf";
            }

            @Override public float m_6651_() {
                return 0.0F;
            }

            @Override public float m_6649_() {
                return 0.0F;
            }
        }, type, properties);
        this.leafType = type;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> superMap = super.getAttributeModifiers(slot, stack);
        // Any other slot gets the plain inherited map, so the mana bonus only counts when the
        // piece sits in its own slot.
        if (slot != this.leafType.m_266308_())
            return superMap;

        var builder = ImmutableMultimap.<Attribute, AttributeModifier>builder();
        builder.putAll(superMap);
        // Adds a flat +1 to MANA rather than a multiplier.
        builder.put(ThedullingModAttributes.MANA.get(),
                new AttributeModifier(getManaUuidForSlot(slot), "Leaf armor mana bonus", 1.0, AttributeModifier.Operation.ADDITION));

        return builder.build();
    }

    /**
     * getAttributeModifiers only calls this with the piece's armor slot, so the default branch is
     * not reached from there.
     */
    private static UUID getManaUuidForSlot(EquipmentSlot slot) {
        switch (slot) {
            case HEAD:
                return LEAF_HELMET_MANA_UUID;
            case CHEST:
                return LEAF_CHEST_MANA_UUID;
            case LEGS:
                return LEAF_LEGS_MANA_UUID;
            case FEET:
                return LEAF_BOOTS_MANA_UUID;
            default:
                return LEAF_HELMET_MANA_UUID;
        }
    }

    @Override
    public void onArmorTick(ItemStack stack, Level level, Player player) {
        super.onArmorTick(stack, level, player);
        // Server only; on the client just the inherited tick runs.
        if (level.f_46443_)
            return;

        // Only apply once (when the helmet ticks), requires full armor.
        if (leafType != ArmorItem.Type.HELMET)
            return;
        if (!isWearingFullLeafSet(player))
            return;

        // The position the player stands on. The bonus needs one specific vanilla block there, and
        // any other block ends the check.
        BlockPos onPos = player.m_20097_();
        if (!level.m_8055_(onPos).m_60713_(Blocks.f_50440_))
            return;

        MobEffectInstance current = player.m_21124_(ThedullingModMobEffects.MANA_REGENERATION.get());
        // Refreshing only when the effect is absent or has 20 ticks or fewer avoids re-applying it
        // every tick. An 80-tick effect at amplifier 0, not ambient and visible, counts down to 20
        // and is reset to 80, so it renews about every 60 ticks while standing there.
        if (current == null || current.m_19557_() <= 20) {
            // Short-lived so it wears off soon after you step off.
            player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.MANA_REGENERATION.get(), 80, 0, false, true));
        }
    }

    /**
     * Accepts any LeafItem subclass in each of the four armor slots; a single missing piece makes
     * it false.
     */
    private static boolean isWearingFullLeafSet(Player player) {
        return player.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof LeafItem
                && player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof LeafItem
                && player.m_6844_(EquipmentSlot.LEGS).m_41720_() instanceof LeafItem
                && player.m_6844_(EquipmentSlot.FEET).m_41720_() instanceof LeafItem;
    }

    /**
     * Uses texture layer 1, like the chestplate and boots; only the leggings use layer 2.
     */
    public static class Helmet extends LeafItem {
        public Helmet() {
            super(ArmorItem.Type.HELMET, new Item.Properties());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, level, list, flag);
            list.add(Component.m_237115_("item.thedulling.leaf_helmet.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String name) {
            return "thedulling:textures/models/armor/leafarmor_layer_1.png";
        }
    }

    public static class Chestplate extends LeafItem {
        public Chestplate() {
            super(ArmorItem.Type.CHESTPLATE, new Item.Properties());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, level, list, flag);
            list.add(Component.m_237115_("item.thedulling.leaf_chestplate.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String name) {
            return "thedulling:textures/models/armor/leafarmor_layer_1.png";
        }
    }

    public static class Leggings extends LeafItem {
        public Leggings() {
            super(ArmorItem.Type.LEGGINGS, new Item.Properties());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, level, list, flag);
            list.add(Component.m_237115_("item.thedulling.leaf_leggings.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String name) {
            return "thedulling:textures/models/armor/leafarmor_layer_2.png";
        }
    }

    public static class Boots extends LeafItem {
        public Boots() {
            super(ArmorItem.Type.BOOTS, new Item.Properties());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, level, list, flag);
            list.add(Component.m_237115_("item.thedulling.leaf_boots.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String name) {
            return "thedulling:textures/models/armor/leafarmor_layer_1.png";
        }
    }
}
