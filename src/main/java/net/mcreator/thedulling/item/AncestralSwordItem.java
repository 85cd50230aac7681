/*
 * A sword whose main-hand attribute map keeps the normal sword modifiers and adds reach modifiers
 * that multiply block and entity reach by 1.4. On each hit made in a server level, it queues a
 * root spike under the target through RootSpikeScheduler. Its tooltip adds one translated
 * description line.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import net.mcreator.thedulling.event.RootSpikeScheduler;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

public class AncestralSwordItem extends SwordItem {

    /**
     * Constant UUIDs so each reach modifier keeps the same identity every time the map is
     * returned.
     */
    private static final java.util.UUID BLOCK_REACH_UUID  =
            java.util.UUID.fromString("c1b91a6d-8b9e-4d6c-9e8b-6f2dc3d6c101");
    private static final java.util.UUID ENTITY_REACH_UUID =
            java.util.UUID.fromString("d2c02b7e-9cad-4f7d-a9fc-7a3ed4e7d202");

    /**
     * Built lazily on the first main-hand query and reused afterwards; other slots never touch it.
     */
    private Multimap<Attribute, AttributeModifier> ancestralSwordModifiers;

    public AncestralSwordItem() {
        // Repair ingredient is the catalyst item.
        super(new Tier() {
            public int m_6609_() { return 3041; }
            public float m_6624_() { return 4.0F; }
            public float m_6631_() { return 2.0F; }
            public int m_6604_() { return 4; }
            public int m_6601_() { return 15; }
            public net.minecraft.world.item.crafting.Ingredient m_6282_() {
                return net.minecraft.world.item.crafting.Ingredient.m_43927_(
                        new ItemStack(ThedullingModItems.CATALYST.get()));
            }
        }, 7, -3.1f, new Item.Properties());
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }
        if (this.ancestralSwordModifiers == null) {
            // Build modifiers: vanilla (attack), then +40% block/entity reach
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            // The parent's main-hand modifiers are copied first so the sword's attack stats stay
            // in the map.
            builder.putAll(super.m_7167_(EquipmentSlot.MAINHAND));
            // MULTIPLY_TOTAL with 0.40 scales the final value by 1.4, e.g. a block reach of 4.5
            // becomes 6.3.
            builder.put(ForgeMod.BLOCK_REACH.get(),
                    new AttributeModifier(BLOCK_REACH_UUID, "Ancestral sword block reach", 0.40,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
            builder.put(ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(ENTITY_REACH_UUID, "Ancestral sword entity reach", 0.40,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
            // Built as an ImmutableMultimap, so callers receive a map they cannot modify.
            this.ancestralSwordModifiers = builder.build();
        }
        return this.ancestralSwordModifiers;
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.ancestral_sword.description_0"));
    }

    @Override
    public boolean m_7579_(ItemStack itemstack, net.minecraft.world.entity.LivingEntity target, net.minecraft.world.entity.LivingEntity attacker) {
        // Parent hit handling runs first, and its result is returned unchanged after the spike is
        // queued.
        boolean result = super.m_7579_(itemstack, target, attacker);

        // Only a server level queues a spike, so nothing extra happens on the client.
        if (attacker.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            // Keeps the target's exact x and z but takes the floored y of a point 0.2 lower, e.g.
            // 64.0 gives 63.8 and block y 63.
            BlockPos groundPos = BlockPos.m_274561_(target.m_20185_(), target.m_20191_().f_82289_ - 0.2, target.m_20189_());
            RootSpikeScheduler.queue(
                    serverLevel,
                    target.m_20185_(), groundPos.m_123342_(), target.m_20189_(),
                    attacker,
                    10
            );
        }
        return result;
    }
}
