/*
 * Defines a melee item whose block breaks and hits both call m_41622_ on the stack, with a hit
 * passing 2 where a block break passes 1. Hits on entities whose type is in the minecraft:dull tag
 * also go through applyBreakerEffects, which adds two timed effects on the side where the level's
 * f_46443_ flag is false. Main-hand attribute modifiers add 14, -2.8 and a knockback bonus of 1.0
 * on top of the base item's. Enchanting is limited to Enchantments.f_44986_ at the table and to
 * books carrying only unbreaking or mending.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BreakerMaceItem extends Item {

    /**
     * Entity-type tag checked on every hit; only targets whose type is in minecraft:dull receive
     * the effects.
     */
    private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(
            Registries.f_256939_,
            new ResourceLocation("minecraft", "dull")
    );
    /**
     * Fixed UUID for the knockback modifier, so every map built by m_7167_ carries a modifier with
     * the same identity.
     */
    private static final UUID BREAKER_MACE_KNOCKBACK_UUID = UUID.fromString("7a6ecf38-5d6d-4d9e-a2df-8d0b0d7dc2b1");

    public BreakerMaceItem() {
        super(new Item.Properties().m_41503_(1199));
    }

    /**
     * Returns 1.0F for every block state, so no block is treated differently by this item.
     */
    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    /**
     * Passes 1 to m_41622_ for every block broken, with a callback that runs m_21166_ for the main
     * hand, and returns true for every block.
     */
    @Override
    public boolean m_6813_(ItemStack itemstack, Level world, BlockState blockstate, BlockPos pos, LivingEntity entity) {
        itemstack.m_41622_(1, entity, _entity -> _entity.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    /**
     * The effects are applied before the stack is charged, and the hit passes 2 to m_41622_,
     * double the block-break value.
     */
    @Override
    public boolean m_7579_(ItemStack itemstack, LivingEntity target, LivingEntity source) {
        applyBreakerEffects(target);
        itemstack.m_41622_(2, source, _entity -> _entity.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    @Override
    public int m_6473_() {
        return 2;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    /**
     * Only Enchantments.f_44986_ is accepted at the table; super is not consulted, so nothing the
     * base item would allow gets through.
     */
    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return enchantment == Enchantments.f_44986_;
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return bookHasOnlyAllowedEnchantments(book);
    }

    /**
     * A book passes only if it has at least one enchantment and every entry's id is
     * minecraft:unbreaking or minecraft:mending. An empty list gives false, and a book holding
     * unbreaking plus sharpness fails on the sharpness entry and also gives false.
     */
    private static boolean bookHasOnlyAllowedEnchantments(ItemStack book) {
        ListTag enchantments = EnchantedBookItem.m_41163_(book);

        if (enchantments.size() <= 0) {
            return false;
        }

        for (int i = 0; i < enchantments.size(); i++) {
            CompoundTag t = enchantments.m_128728_(i);
            String id = t.m_128461_("id");
            if (!"minecraft:unbreaking".equals(id) && !"minecraft:mending".equals(id)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Static, so it needs only the target and no stack. It returns early when the target level's
     * f_46443_ flag is set, so effects are added only where that flag is false.
     */
    public static void applyBreakerEffects(LivingEntity target) {
        if (target.m_9236_().f_46443_) {
            return;
        }

        if (target.m_6095_().m_204039_(DULL_TAG)) {
            // Durations are in ticks: 200 ticks at amplifier 0, then 100 ticks at amplifier 2,
            // both not ambient and with visible particles.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 0, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, true));
        }
    }

    /**
     * Only the main hand gets the extra modifiers, and they are appended to super's entries before
     * build because the resulting ImmutableMultimap cannot be changed afterwards. Any other slot
     * gets super's map unchanged.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.putAll(super.m_7167_(slot));
            builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Tool modifier", 14, AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Tool modifier", -2.8, AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22282_, new AttributeModifier(BREAKER_MACE_KNOCKBACK_UUID, "Breaker mace knockback", 1.0, AttributeModifier.Operation.ADDITION));
            return builder.build();
        }
        return super.m_7167_(slot);
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        list.add(Component.m_237115_("item.thedulling.breaker_mace.description_0"));
    }
}
