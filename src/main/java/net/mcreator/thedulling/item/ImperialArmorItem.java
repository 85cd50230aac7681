/*
 * Armor set whose four pieces each build their own copy of one material and add +1 to the mod's
 * MANA attribute, but only in their own slot. Static helpers count the worn pieces and the
 * Items.f_42616_ stacks in the inventory. The chestplate's armor tick calls tryImperialManaRegen.
 * For a server player in the full set whose mana is below max, that method spends four of those
 * items for one mana. It then stores the next allowed game time in the player's persistent data,
 * which is the only state kept between ticks.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class ImperialArmorItem extends ArmorItem {
    /**
     * Persistent-data key of a long holding the game time before which no further item-for-mana
     * trade is made; it is written only after a successful trade.
     */
    private static final String IMPERIAL_EMERALD_MANA_NEXT_TAG = "thedulling_imperial_mana_next";
    /**
     * One modifier id per slot index, chosen by slot.m_20749_() in m_7167_, so each piece's mana
     * bonus keeps a fixed id distinct from the other three.
     */
    private static final java.util.UUID[] MANA_BONUS_UUIDS = new java.util.UUID[]{
            java.util.UUID.fromString("06fdc555-f667-4b04-b940-7951f6127f10"), // boots
            java.util.UUID.fromString("e07c5288-a4e2-4e04-a7d0-fd2f9a27ad50"), // leggings
            java.util.UUID.fromString("d9c49e73-7981-4f4c-95f9-94b5b8f726f8"), // chest
            java.util.UUID.fromString("2d6f52f0-f3ce-47aa-b2ae-8a5ea704c7f8") // helmet
    };
    /**
     * Stored so m_7167_ can tell this piece's own slot from the other slots it is queried for.
     */
    private final ArmorItem.Type imperialType;

    public ImperialArmorItem(ArmorItem.Type type, Item.Properties properties) {
        // Each piece gets its own anonymous material whose per-type values come from four-entry
        // tables indexed by type.m_266308_().m_20749_(), so that index must stay within 0 to 3.
        super(new ArmorMaterial(){
            @Override
            public int m_266425_(ArmorItem.Type type) {
                // Table entry times 14, e.g. index 2 gives 16 * 14 = 224 and index 3 gives 11 * 14
                // = 154.
                return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 14;
            }

            @Override
            public int m_7366_(ArmorItem.Type type) {
                // Taken straight from the table with no multiplier, e.g. index 1 gives 5.
                return new int[]{2, 5, 6, 2}[type.m_266308_().m_20749_()];
            }

            public int m_6646_() {
                return 25;
            }

            @Override
            public SoundEvent m_7344_() {
                // Resolved from the Forge sound registry by id on every call and cast to
                // SoundEvent.
                return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.armor.equip_gold"));
            }

            @Override
            public Ingredient m_6230_() {
                // Ingredient matching a single stack of Blocks.f_50074_.
                return Ingredient.m_43927_(new ItemStack(Blocks.f_50074_));
            }

            @Override
            public String m_6082_() {
                return "imperial_armor";
            }

            @Override
            public float m_6651_() {
                return 0;
            }

            @Override
            public float m_6649_() {
                return 0;
            }
        }, type, properties);
        this.imperialType = type;
    }

    /**
     * Starts from a copy of the superclass modifiers and adds a +1.0 ADDITION modifier to MANA
     * only when the queried slot is this piece's own. For example, a helmet queried for the chest
     * slot returns just the superclass entries, now as an immutable multimap.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        final ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.putAll(super.m_7167_(slot));
        // This guard also means MANA_BONUS_UUIDS is indexed only with the piece's own slot.
        if (slot == this.imperialType.m_266308_()) {
            builder.put(ThedullingModAttributes.MANA.get(),
                    new AttributeModifier(MANA_BONUS_UUIDS[slot.m_20749_()], "Imperial armor mana bonus", 1.0,
                            AttributeModifier.Operation.ADDITION));
        }
        return builder.build();
    }

    /**
     * Checks the four armor slots once each, so the result is 0 to 4. Any ImperialArmorItem
     * subclass counts, whichever slot it sits in.
     */
    public static int getImperialPieces(Player player) {
        int pieces = 0;
        if (player.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof ImperialArmorItem)
            pieces++;
        if (player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof ImperialArmorItem)
            pieces++;
        if (player.m_6844_(EquipmentSlot.LEGS).m_41720_() instanceof ImperialArmorItem)
            pieces++;
        if (player.m_6844_(EquipmentSlot.FEET).m_41720_() instanceof ImperialArmorItem)
            pieces++;
        return pieces;
    }

    /**
     * True only when all four checked slots hold an Imperial piece.
     */
    public static boolean isWearingFullSet(Player player) {
        return getImperialPieces(player) == 4;
    }

    /**
     * Sums the stack sizes of every inventory index from 0 to m_6643_() - 1 that holds
     * Items.f_42616_, giving 0 when there are none.
     */
    private static int countEmeralds(Player player) {
        int total = 0;
        net.minecraft.world.entity.player.Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(net.minecraft.world.item.Items.f_42616_)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /**
     * Returns false without touching anything when the total is short. Otherwise it drains
     * matching stacks in index order: removing 4 from stacks of 3 and 10 takes 3 and then 1,
     * leaving 9.
     */
    private static boolean removeEmeralds(Player player, int amount) {
        if (countEmeralds(player) < amount)
            return false;

        net.minecraft.world.entity.player.Inventory inv = player.m_150109_();
        int remaining = amount;
        for (int i = 0; i < inv.m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(net.minecraft.world.item.Items.f_42616_)) {
                int taken = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(taken);
                // A stack shrunk to empty is replaced in its index by ItemStack.f_41583_.
                if (stack.m_41619_()) {
                    inv.m_6836_(i, net.minecraft.world.item.ItemStack.f_41583_);
                }
                remaining -= taken;
                // Stops at the first stack that covers the remainder, so later stacks stay
                // untouched.
                if (remaining <= 0) {
                    inv.m_6596_();
                    return true;
                }
            }
        }
        inv.m_6596_();
        return false;
    }

    /**
     * The guards run from cheapest to costliest, so the inventory is scanned only for a full-set
     * server player who lacks mana, and the cooldown is read last.
     */
    private static void tryImperialManaRegen(Level level, Player player) {
        if (level.m_5776_())
            return;
        if (!(player instanceof ServerPlayer sp)) {
            return;
        }
        if (!isWearingFullSet(player)) {
            return;
        }
        int currentMana = net.mcreator.thedulling.ManaPlayerData.getCurrentMana(player);
        int maxMana = net.mcreator.thedulling.ManaPlayerData.getMaxMana(player);
        // A maxMana of 0 or less means there is nothing to fill; 7 of 10 passes and 10 of 10
        // returns.
        if (maxMana <= 0 || currentMana >= maxMana) {
            return;
        }
        // Four is both the threshold here and the cost passed to removeEmeralds below.
        if (countEmeralds(player) < 4) {
            return;
        }
        long now = level.m_46467_();
        long nextReady = player.getPersistentData().m_128454_(IMPERIAL_EMERALD_MANA_NEXT_TAG);
        // The trade waits until the game time reaches the stored value.
        if (now < nextReady)
            return;
        if (removeEmeralds(player, 4)) {
            net.mcreator.thedulling.ManaPlayerData.giveMana(player, 1);
            // The cooldown is set only after a successful trade: now + 25 +
            // level.f_46441_.m_188503_(21). For example, now 1000 and a roll of 7 give 1032, so
            // the next trade can happen at 1032 or later.
            player.getPersistentData().m_128356_(IMPERIAL_EMERALD_MANA_NEXT_TAG, now + 25 + level.f_46441_.m_188503_(21));
        }
    }

    /**
     * Head piece: adds its tooltip line, uses imperial_layer_1.png and returns true from
     * makesPiglinsNeutral, with no tick hook.
     */
    public static class Helmet extends ImperialArmorItem {
        public Helmet() {
            super(ArmorItem.Type.HELMET, new Item.Properties());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, level, list, flag);
            list.add(Component.m_237115_("item.thedulling.imperial_armor_helmet.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/imperial_layer_1.png";
        }

        @Override
        public boolean makesPiglinsNeutral(ItemStack itemstack, LivingEntity entity) {
            return true;
        }
    }

    public static class Chestplate extends ImperialArmorItem {
        public Chestplate() {
            super(ArmorItem.Type.CHESTPLATE, new Item.Properties());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, level, list, flag);
            list.add(Component.m_237115_("item.thedulling.imperial_armor_chestplate.description_0"));
        }

        /**
         * Only the chestplate hooks the armor tick, so for a full set the regen check runs once
         * per tick rather than once per piece. A set missing the chestplate never reaches it,
         * which isWearingFullSet would refuse anyway.
         */
        @Override
        public void onArmorTick(ItemStack itemstack, Level world, Player entity) {
            super.onArmorTick(itemstack, world, entity);
            tryImperialManaRegen(world, entity);
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/imperial_layer_1.png";
        }

        @Override
        public boolean makesPiglinsNeutral(ItemStack itemstack, LivingEntity entity) {
            return true;
        }
    }

    /**
     * The only Imperial piece drawn from imperial_layer_2.png; the other three use layer_1.
     */
    public static class Leggings extends ImperialArmorItem {
        public Leggings() {
            super(ArmorItem.Type.LEGGINGS, new Item.Properties());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, level, list, flag);
            list.add(Component.m_237115_("item.thedulling.imperial_armor_leggings.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/imperial_layer_2.png";
        }

        @Override
        public boolean makesPiglinsNeutral(ItemStack itemstack, LivingEntity entity) {
            return true;
        }
    }

    /**
     * Foot piece, with the same tooltip, texture layer_1 and piglin behaviour pattern as the
     * helmet.
     */
    public static class Boots extends ImperialArmorItem {
        public Boots() {
            super(ArmorItem.Type.BOOTS, new Item.Properties());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, level, list, flag);
            list.add(Component.m_237115_("item.thedulling.imperial_armor_boots.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/imperial_layer_1.png";
        }

        @Override
        public boolean makesPiglinsNeutral(ItemStack itemstack, LivingEntity entity) {
            return true;
        }
    }
}
