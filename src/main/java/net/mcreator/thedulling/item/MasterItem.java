/*
 * Defines a four-piece armor set that shares one inline material, whose per-piece numbers come
 * from small tables indexed by slot. Each piece adds a flat mana bonus under its own fixed UUID,
 * but only for its own slot. On every server-side armor tick, the player is checked for all four
 * set pieces, and a single mana-cost reduction is added or removed to match. The nested Helmet,
 * Chestplate, Leggings and Boots classes fix the piece type and each supply a tooltip line and a
 * texture path.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class MasterItem extends ArmorItem {

    // Full set mana cost bonus UUID
    private static final UUID FULL_SET_MANA_COST_UUID = UUID.fromString("94e471f9-2ff0-4f02-9c50-5c9c5ff7a105");

    public MasterItem(ArmorItem.Type type, Item.Properties properties) {
        // The material is a new anonymous instance for each piece constructed, but every instance
        // returns identical values.
        super(new ArmorMaterial() {
            @Override
            public int m_266425_(ArmorItem.Type slot) {
                // Indexes the table by the slot's index and then scales by 56, so index 2 yields
                // 16 * 56 = 896. The four armor types must map to indices 0 to 3.
                return new int[]{13, 15, 16, 11}[slot.m_266308_().m_20749_()] * 56;
            }

            @Override
            public int m_7366_(ArmorItem.Type slot) {
                // Uses the same indexing without scaling, so index 1 gives 6.
                return new int[]{3, 6, 8, 3}[slot.m_266308_().m_20749_()];
            }

            @Override
            public int m_6646_() {
                return 24;
            }

            @Override
            public SoundEvent m_7344_() {
                // Looks the sound up by name in the registry on each call.
                return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.armor.equip_diamond"));
            }

            @Override
            public Ingredient m_6230_() {
                // Matches only the stain fragment item.
                return Ingredient.m_43927_(new ItemStack(ThedullingModItems.STAIN_FRAGMENT.get()));
            }

            @Override
            public String m_6082_() {
                return "master";
            }

            @Override
            public float m_6651_() {
                return 2.0f;
            }

            @Override
            public float m_6649_() {
                return 0.0f;
            }
        }, type, properties);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> base = super.m_7167_(slot);

        // This can be queried for any slot, but only the piece's own slot gets the bonus. A helmet
        // asked about the chest slot returns the base map unchanged.
        if (slot != this.f_265916_.m_266308_()) {
            return base;
        }

        // Copies the base entries into a fresh immutable map instead of changing the map that
        // super returned.
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.putAll(base);

        // Adds +4.0 per worn piece. Because each piece has a distinct UUID, the four pieces
        // together give +16.
        builder.put(ThedullingModAttributes.MANA.get(), new AttributeModifier(
                getManaUuidForType(this.f_265916_),
                "Master armor mana bonus",
                4.0,
                AttributeModifier.Operation.ADDITION
        ));

        return builder.build();
    }

    private static UUID getManaUuidForType(ArmorItem.Type type) {
        // Any type other than the first three, including BOOTS, falls through to the boots UUID.
        if (type == ArmorItem.Type.HELMET) return HELMET_MANA_UUID;
        if (type == ArmorItem.Type.CHESTPLATE) return CHESTPLATE_MANA_UUID;
        if (type == ArmorItem.Type.LEGGINGS) return LEGGINGS_MANA_UUID;
        return BOOTS_MANA_UUID;
    }

    private static boolean isWearingFullSet(Player player) {
        // Compares by item identity against the registered pieces. Any other armor, or an empty
        // slot, breaks the set.
        return player.m_6844_(EquipmentSlot.HEAD).m_41720_() == ThedullingModItems.MASTER_HELMET.get()
                && player.m_6844_(EquipmentSlot.CHEST).m_41720_() == ThedullingModItems.MASTER_CHESTPLATE.get()
                && player.m_6844_(EquipmentSlot.LEGS).m_41720_() == ThedullingModItems.MASTER_LEGGINGS.get()
                && player.m_6844_(EquipmentSlot.FEET).m_41720_() == ThedullingModItems.MASTER_BOOTS.get();
    }

    private static void updateFullSetBonus(Player player) {
        if (player == null) return;
        // Players without a MANA_COST attribute instance are skipped, so no reduction is ever
        // added to them.
        if (player.m_21051_(ThedullingModAttributes.MANA_COST.get()) == null) return;

        boolean fullSet = isWearingFullSet(player);
        // Checking for the modifier first keeps the update idempotent. It runs on every tick of
        // each worn piece, up to four times a tick, yet the -1.0 is added at most once.
        boolean hasModifier = player.m_21051_(ThedullingModAttributes.MANA_COST.get())
                .m_22111_(FULL_SET_MANA_COST_UUID) != null;

        if (fullSet && !hasModifier) {
            player.m_21051_(ThedullingModAttributes.MANA_COST.get()).m_22118_(
                    new AttributeModifier(FULL_SET_MANA_COST_UUID, "Master full set mana cost reduction", -1.0, AttributeModifier.Operation.ADDITION)
            );
        } else if (!fullSet && hasModifier) {
            // Removal is by UUID, so whichever worn piece ticks first after the set breaks removes
            // the reduction.
            player.m_21051_(ThedullingModAttributes.MANA_COST.get()).m_22120_(FULL_SET_MANA_COST_UUID);
        }
    }

    @Override
    public void onArmorTick(ItemStack stack, Level level, Player player) {
        super.onArmorTick(stack, level, player);
        // Skips the client, so attribute changes are made on the server only.
        if (!level.m_5776_()) updateFullSetBonus(player);
    }

    // ====================== Individual Pieces ======================

    public static class Helmet extends MasterItem {
        /**
         * The armor type passed here decides both the slot that gets the attribute bonus and which
         * mana UUID is used.
         */
        public Helmet() {
            super(ArmorItem.Type.HELMET, new Item.Properties().m_41486_());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, world, list, flag);
            list.add(Component.m_237115_("item.thedulling.master_helmet.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/masterarmor_layer_1.png";
        }
    }

    public static class Chestplate extends MasterItem {
        public Chestplate() {
            super(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41486_());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, world, list, flag);
            list.add(Component.m_237115_("item.thedulling.master_chestplate.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/masterarmor_layer_1.png";
        }
    }

    public static class Leggings extends MasterItem {
        public Leggings() {
            super(ArmorItem.Type.LEGGINGS, new Item.Properties().m_41486_());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, world, list, flag);
            list.add(Component.m_237115_("item.thedulling.master_leggings.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            // Leggings use the second texture layer, while the other three pieces share the first.
            return "thedulling:textures/models/armor/masterarmor_layer_2.png";
        }
    }

    public static class Boots extends MasterItem {
        public Boots() {
            super(ArmorItem.Type.BOOTS, new Item.Properties().m_41486_());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, world, list, flag);
            list.add(Component.m_237115_("item.thedulling.master_boots.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/masterarmor_layer_1.png";
        }
    }

    /**
     * One UUID per piece, each distinct, so the four mana bonuses stay separate modifiers on the
     * same attribute.
     */
    private static final UUID HELMET_MANA_UUID = UUID.fromString("3c2a7e91-4a5e-4e30-9e68-85bbf157a101");
    private static final UUID CHESTPLATE_MANA_UUID = UUID.fromString("aa2eb3d8-f23f-4f05-a6f0-d4c585f3a102");
    private static final UUID LEGGINGS_MANA_UUID = UUID.fromString("0f7f29ea-cfb7-47b4-8dc0-0df0c6f8a103");
    private static final UUID BOOTS_MANA_UUID = UUID.fromString("62f12b7d-8725-4d29-b637-d54f8f99a104");
}
