package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class ForbiddenFleshArmorItem extends ArmorItem {
    /**
     * Modifiers on one attribute are told apart by UUID, so pieces sharing one would collide
     * rather than stack; that is why each slot has a separate UUID for each of the three
     * attributes.
     */
    private static final UUID HELMET_HEALTH_UUID = UUID.fromString("51a5f4f8-2cc4-4f42-a1c5-3f4d0f5e9a11");
    private static final UUID CHEST_HEALTH_UUID = UUID.fromString("a9c7b4d2-6c2b-4fb2-9e7c-0a3bf0f4d622");
    private static final UUID LEGS_HEALTH_UUID = UUID.fromString("c3b8e3b1-5f6f-4f28-9c13-8f4a3c9b7e33");
    private static final UUID BOOTS_HEALTH_UUID = UUID.fromString("f7d2c4a1-3b8f-4fd3-9a2e-1c5e0d2a9b44");

    private static final UUID HELMET_WARMTH_UUID = UUID.fromString("8c2f8e1a-0f7a-4c2b-b1d3-111111111111");
    private static final UUID CHEST_WARMTH_UUID = UUID.fromString("8c2f8e1a-0f7a-4c2b-b1d3-222222222222");
    private static final UUID LEGS_WARMTH_UUID = UUID.fromString("8c2f8e1a-0f7a-4c2b-b1d3-333333333333");
    private static final UUID BOOTS_WARMTH_UUID = UUID.fromString("8c2f8e1a-0f7a-4c2b-b1d3-444444444444");

    private static final UUID HELMET_DAMAGE_UUID = UUID.fromString("cf53d9f5-5b4f-42bb-9881-6b0111111111");
    private static final UUID CHEST_DAMAGE_UUID = UUID.fromString("cf53d9f5-5b4f-42bb-9881-6b0222222222");
    private static final UUID LEGS_DAMAGE_UUID = UUID.fromString("cf53d9f5-5b4f-42bb-9881-6b0333333333");
    private static final UUID BOOTS_DAMAGE_UUID = UUID.fromString("cf53d9f5-5b4f-42bb-9881-6b0444444444");

    /**
     * Per-piece amounts; each is added once per worn piece, so the totals scale with the number of
     * pieces worn.
     */
    private static final double HEALTH_PENALTY_PER_PIECE = -2.0;
    private static final double WARMTH_BONUS_PER_PIECE = 0.25;
    private static final double MELEE_DAMAGE_BONUS_PER_PIECE = 0.20;

    public ForbiddenFleshArmorItem(ArmorItem.Type type, Item.Properties properties) {
        super(new ArmorMaterial() {
            public int m_266425_(ArmorItem.Type type) {
                // The slot's index picks from the table and the entry is scaled by 36: index 0
                // gives 13 × 36 = 468, and index 2 gives 16 × 36 = 576.
                return (new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()]) * 36;
            }

            public int m_7366_(ArmorItem.Type type) {
                // Uses the same index lookup without scaling, giving 4, 5, 5 or 4.
                return (new int[]{4, 5, 5, 4}[type.m_266308_().m_20749_()]);
            }

            public int m_6646_() {
                return 20;
            }

            public SoundEvent m_7344_() {
                // The sound is fetched by name from the Forge sound registry on each call.
                return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.armor.equip_leather"));
            }

            public Ingredient m_6230_() {
                // Ingredient made from a single STARSTRICKEN_FLESH item stack.
                return Ingredient.m_43927_(new ItemStack[]{new ItemStack((ItemLike)ThedullingModItems.STARSTRICKEN_FLESH.get())});
            }

            public String m_6082_() {
                // Material name returned to the game.
                return "forbidden_flesh_armor";
            }

            public float m_6651_() {
                return 0.5F;
            }

            public float m_6649_() {
                return 0.0F;
            }
        }, type, properties.m_41487_(1));
    }

    @SuppressWarnings("deprecation")
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> base = super.m_7167_(slot);
        // The extra modifiers apply only when queried for this piece's own slot; any other slot
        // gets the base set.
        if (slot != this.m_266204_().m_266308_()) {
            return base;
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.putAll(base);

        UUID healthUuid;
        UUID warmthUuid;
        UUID damageUuid;
        // The default branch assigns all three UUIDs so the compiler sees them definitely
        // assigned; without it the switch over the enum would not compile when the variables are
        // read below.
        switch (this.m_266204_()) {
            case HELMET -> {
                healthUuid = HELMET_HEALTH_UUID;
                warmthUuid = HELMET_WARMTH_UUID;
                damageUuid = HELMET_DAMAGE_UUID;
            }
            case CHESTPLATE -> {
                healthUuid = CHEST_HEALTH_UUID;
                warmthUuid = CHEST_WARMTH_UUID;
                damageUuid = CHEST_DAMAGE_UUID;
            }
            case LEGGINGS -> {
                healthUuid = LEGS_HEALTH_UUID;
                warmthUuid = LEGS_WARMTH_UUID;
                damageUuid = LEGS_DAMAGE_UUID;
            }
            case BOOTS -> {
                healthUuid = BOOTS_HEALTH_UUID;
                warmthUuid = BOOTS_WARMTH_UUID;
                damageUuid = BOOTS_DAMAGE_UUID;
            }
            default -> {
                healthUuid = HELMET_HEALTH_UUID;
                warmthUuid = HELMET_WARMTH_UUID;
                damageUuid = HELMET_DAMAGE_UUID;
            }
        }

        builder.put(
                Attributes.f_22276_,
                new AttributeModifier(healthUuid, "Forbidden flesh health penalty", HEALTH_PENALTY_PER_PIECE, AttributeModifier.Operation.ADDITION)
        );

        builder.put(
                ThedullingModAttributes.WARMTH.get(),
                new AttributeModifier(warmthUuid, "Forbidden flesh warmth bonus", WARMTH_BONUS_PER_PIECE, AttributeModifier.Operation.ADDITION)
        );

        builder.put(
                Attributes.f_22281_,
                new AttributeModifier(damageUuid, "Forbidden flesh melee damage bonus", MELEE_DAMAGE_BONUS_PER_PIECE, AttributeModifier.Operation.MULTIPLY_BASE)
        );

        return builder.build();
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // super is not called, so the parent adds no tooltip lines here.
        tooltip.add(Component.m_237113_("RAGE.").m_130944_(new ChatFormatting[]{ChatFormatting.RED, ChatFormatting.BOLD}));
    }

    public static class Helmet extends ForbiddenFleshArmorItem {
        public Helmet() {
            super(Type.HELMET, new Item.Properties());
        }

        /**
         * The helmet, chestplate and boots all use layer 1; only the leggings at 577 use layer 2.
         */
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/forbiddenfleshfinal_layer_1.png";
        }
    }

    public static class Chestplate extends ForbiddenFleshArmorItem {
        public Chestplate() {
            super(Type.CHESTPLATE, new Item.Properties());
        }

        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/forbiddenfleshfinal_layer_1.png";
        }
    }

    public static class Leggings extends ForbiddenFleshArmorItem {
        public Leggings() {
            super(Type.LEGGINGS, new Item.Properties());
        }

        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            // Second texture layer, used by the leggings alone.
            return "thedulling:textures/models/armor/forbiddenfleshfinal_layer_2.png";
        }
    }

    public static class Boots extends ForbiddenFleshArmorItem {
        public Boots() {
            super(Type.BOOTS, new Item.Properties());
        }

        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/forbiddenfleshfinal_layer_1.png";
        }
    }
}
