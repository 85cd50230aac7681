/*
 * Implements a sword that, after a player kills with it, applies a temporary multiplier to the
 * wielder's Attributes.f_22283_. m_7579_ writes an 80-tick counter into the stack tag when the
 * victim reports m_21224_ and no counter is running. m_6883_ counts the counter down on every
 * server inventory tick and adds or removes the modifier by a fixed UUID. The modifier is kept
 * only while the counter is positive and the sword is in the selected slot. onEquipmentChange,
 * registered through the event bus annotation, removes the modifier when the main hand changes
 * from this sword to something else, which inventory ticks cannot do once the sword is gone.
 */
package net.mcreator.thedulling.item;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public class BloodletterItem extends SwordItem {

    private static final String NBT_BUFF_TICKS = "BloodletterKillBuffTicks";
    private static final int BUFF_DURATION_TICKS = 80;

    /**
     * One fixed UUID lets m_6883_ and onEquipmentChange find and remove the same modifier they
     * added.
     */
    private static final UUID BLOODLETTER_ATTACK_SPEED_UUID =
            UUID.fromString("b9f2f6c3-2a9a-4b3d-9f0d-0b1c2a3d4e5f");

    public BloodletterItem() {
        // Anonymous Tier with fixed values and a STARSTRICKEN_FLESH ingredient; the constructor
        // then passes 3 and -2.4f to SwordItem.
        super(new Tier() {
            public int m_6609_() {
                return 2007;
            }

            public float m_6624_() {
                return 4f;
            }

            public float m_6631_() {
                return 3f;
            }

            public int m_6604_() {
                return 0;
            }

            public int m_6601_() {
                return 9;
            }

            public Ingredient m_6282_() {
                return Ingredient.m_43927_(new ItemStack(ThedullingModItems.STARSTRICKEN_FLESH.get()));
            }
        }, 3, -2.4f, new Item.Properties());
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);

        if (level.f_46443_) return;
        if (!(entity instanceof LivingEntity living)) return;

        CompoundTag tag = stack.m_41784_();
        // The countdown runs whether or not the sword is selected, so the buff can expire while
        // the sword sits unselected in the inventory.
        int ticks = tag.m_128451_(NBT_BUFF_TICKS);

        if (ticks > 0) {
            ticks--;
            tag.m_128405_(NBT_BUFF_TICKS, ticks);
        }

        AttributeInstance atkSpeed = living.m_21051_(Attributes.f_22283_);
        if (atkSpeed == null) return;

        AttributeModifier existing = atkSpeed.m_22111_(BLOODLETTER_ATTACK_SPEED_UUID);

        // The frenzy modifier only applies while the buff is active and the sword is held
        if (ticks > 0 && selected) {
            if (existing == null) {
                // MULTIPLY_TOTAL with 1.0 multiplies the final attribute value by 2; for example,
                // 1.6 becomes 3.2. It is only added when absent, so the same UUID is never added
                // twice.
                atkSpeed.m_22118_(new AttributeModifier(
                        BLOODLETTER_ATTACK_SPEED_UUID,
                        "Bloodletter kill frenzy",
                        1.0D,
                        AttributeModifier.Operation.MULTIPLY_TOTAL
                ));
            }
        } else {
            if (existing != null) {
                atkSpeed.m_22130_(existing);
            }
        }
    }

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Inventory ticks stop once the sword leaves the inventory, dropped or put in a container,
        // so the frenzy modifier is cleared as it leaves the main hand.
        if (event.getSlot() != EquipmentSlot.MAINHAND || !(event.getFrom().m_41720_() instanceof BloodletterItem) || event.getTo().m_41720_() instanceof BloodletterItem)
            return;
        AttributeInstance atkSpeed = event.getEntity().m_21051_(Attributes.f_22283_);
        if (atkSpeed != null) {
            AttributeModifier existing = atkSpeed.m_22111_(BLOODLETTER_ATTACK_SPEED_UUID);
            if (existing != null) {
                atkSpeed.m_22130_(existing);
            }
        }
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity victim, LivingEntity attacker) {
        boolean base = super.m_7579_(stack, victim, attacker);

        Level level = attacker.m_9236_();
        if (level.f_46443_) return base;

        if (attacker instanceof Player player) {
            if (victim.m_21224_()) {
                CompoundTag tag = stack.m_41784_();
                int ticks = tag.m_128451_(NBT_BUFF_TICKS);
                // A kill during an active buff does not reset the counter; only once it reaches 0
                // can a new kill start another 80 ticks.
                if (ticks <= 0) {
                    tag.m_128405_(NBT_BUFF_TICKS, BUFF_DURATION_TICKS);
                }
            }
        }

        return base;
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.bloodletter.description_0"));
    }
}
