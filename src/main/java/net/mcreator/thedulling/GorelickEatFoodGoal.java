/*
 * Lets a Gorelick eat food from its own inventory, on the server only, while it has no rider, no
 * target, m_5912_ is false and m_21223_ stays more than 0.01 below m_21233_. On start, if slot 0
 * holds no food, the first food in backpack slots 6 to 26 is swapped into slot 0 and the old slot
 * 0 item is parked in its place. Each tick plays sounds and particles. When eatTicks reaches
 * eatDuration, the food's nutrition is passed to m_5634_, one item is consumed and slot 0 is
 * refilled from the backpack. m_8041_ swaps the parked item back and resets the counters.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;

import net.mcreator.thedulling.entity.GorelickEntity;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

public class GorelickEatFoodGoal extends Goal {

    private final GorelickEntity mob;

    private static final int SLOT_MAINHAND = 0;
    private static final int FIRST_BACKPACK_SLOT = 6;
    private static final int LAST_BACKPACK_SLOT = 26;

    private int eatTicks = 0;
    /**
     * 32 is the fallback restored on every reset; the working value is recomputed from m_41779_ of
     * the slot 0 stack.
     */
    private int eatDuration = 32;

    private int parkedMainhandSlot = -1; // where we put the old mainhand item
    private boolean swapped = false;

    public GorelickEatFoodGoal(GorelickEntity mob) {
        this.mob = mob;
        // Claim movement and look control while eating
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().f_46443_) return false;
        if (mob.m_20160_()) return false;
        if (mob.m_5448_() != null || mob.m_5912_()) return false;
        // The 0.01 margin treats values within a hundredth of m_21233_ as full, so float rounding
        // cannot keep the goal running.
        if (mob.m_21223_() >= mob.m_21233_() - 0.01f) return false;

        SimpleContainer inv = mob.gorelickInv();

        // Must have food in mainhand OR in backpack
        if (isFood(inv.m_8020_(SLOT_MAINHAND))) return true;
        // Passing -1 excludes no slot from the search.
        return findFoodSlotInBackpack(inv, -1) >= 0;
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26573_();
        mob.setEatingFood(true);

        eatTicks = 0;
        parkedMainhandSlot = -1;
        swapped = false;

        SimpleContainer inv = mob.gorelickInv();
        ItemStack main = inv.m_8020_(SLOT_MAINHAND);

        if (!isFood(main)) {
            int foodSlot = findFoodSlotInBackpack(inv, -1);
            if (foodSlot >= 0) {
                ItemStack food = inv.m_8020_(foodSlot);

                // swap food into mainhand, move old mainhand item to that backpack slot
                inv.m_6836_(foodSlot, main);
                inv.m_6836_(SLOT_MAINHAND, food);

                parkedMainhandSlot = foodSlot;
                swapped = true;
                inv.m_6596_();
            }
        }

        ItemStack nowFood = inv.m_8020_(SLOT_MAINHAND);
        // Clamped to at least one tick. If no food was found, slot 0 is not food and m_8045_ ends
        // the goal.
        eatDuration = Math.max(1, nowFood.m_41779_());
    }

    @Override
    public boolean m_8045_() {
        if (mob.m_9236_().f_46443_) return false;
        if (mob.m_20160_()) return false;
        if (mob.m_5448_() != null || mob.m_5912_()) return false;
        if (mob.m_21223_() >= mob.m_21233_() - 0.01f) return false;

        // Keep going only while mainhand is food
        return isFood(mob.gorelickInv().m_8020_(SLOT_MAINHAND));
    }

    @Override
    public void m_8037_() {
        // interrupt if combat starts / gets a rider
        if (mob.m_5448_() != null || mob.m_5912_() || mob.m_20160_()) {
            // Calling m_8041_ directly restores any swapped item and clears the counters at once,
            // without waiting for m_8045_.
            m_8041_();
            return;
        }

        mob.m_21573_().m_26573_();

        SimpleContainer inv = mob.gorelickInv();
        ItemStack food = inv.m_8020_(SLOT_MAINHAND);
        if (!isFood(food)) {
            m_8041_();
            return;
        }

        // sound each few ticks
        if ((eatTicks % 6) == 0) {
            mob.m_9236_().m_5594_(
                    null,
                    mob.m_20183_(),
                    SoundEvents.f_11912_,
                    SoundSource.NEUTRAL,
                    0.9f,
                    1.0f
            );
        }

        // particle
        if (mob.m_9236_() instanceof ServerLevel sl) {
            if ((eatTicks % 4) == 0) {
                sl.m_8767_(
                        new ItemParticleOption(ParticleTypes.f_123752_, food.m_41777_()),
                        mob.m_20185_(),
                        mob.m_20186_() + mob.m_20206_() * 0.75,
                        mob.m_20189_(),
                        6,
                        0.2, 0.15, 0.2,
                        0.02
                );
            }
        }

        eatTicks++;

        // With eatDuration 32, the bite completes on the tick where the increment brings eatTicks
        // to 32.
        if (eatTicks < eatDuration) return;

        // ---- EAT ONCE ----
        FoodProperties props = food.getFoodProperties(mob);
        int nutrition = (props != null) ? props.m_38744_() : 0;
        if (nutrition > 0) mob.m_5634_(nutrition);

        // Consume: preserve bowl/bottle/etc.
        ItemStack single = food.m_41777_();
        // A one-item copy goes to m_5922_, so its return value gives any leftover item without
        // touching the real stack, which is shrunk by one separately.
        single.m_41764_(1);

        ItemStack remainder = single.m_41720_().m_5922_(single, mob.m_9236_(), mob);

        food.m_41774_(1);

        if (remainder != null && !remainder.m_41619_()) {
            // The leftover goes through giveBackpackOrDrop rather than into slot 0, so slot 0
            // keeps holding the remaining food.
            mob.giveBackpackOrDrop(remainder);
        }

        mob.m_9236_().m_5594_(
                null,
                mob.m_20183_(),
                SoundEvents.f_12321_,
                SoundSource.NEUTRAL,
                0.6f,
                1.0f
        );

        inv.m_6596_();

        eatTicks = 0;
        eatDuration = 32;

        // Stops as soon as the mob counts as full, instead of waiting for m_8045_.
        if (mob.m_21223_() >= mob.m_21233_() - 0.01f) {
            m_8041_();
            return;
        }

        // If mainhand now empty, grab more food from backpack automatically
        if (food.m_41619_()) {
            // The spent stack in slot 0 is replaced with the shared empty stack before the search.
            inv.m_6836_(SLOT_MAINHAND, ItemStack.f_41583_);

            // parkedMainhandSlot is excluded so the parked item is never pulled back in; with no
            // swap it is -1 and excludes nothing.
            int next = findFoodSlotInBackpack(inv, parkedMainhandSlot);
            if (next >= 0) {
                ItemStack nextFood = inv.m_8020_(next);

                // move it into mainhand
                inv.m_6836_(next, ItemStack.f_41583_);
                inv.m_6836_(SLOT_MAINHAND, nextFood);

                inv.m_6596_();
                eatDuration = Math.max(1, nextFood.m_41779_());
            } else {
                m_8041_();
            }
        } else {
            // Food is still left in slot 0, so the next bite uses that stack's m_41779_.
            eatDuration = Math.max(1, food.m_41779_());
        }
    }

    @Override
    public void m_8041_() {
        if (!mob.m_9236_().f_46443_) {
            SimpleContainer inv = mob.gorelickInv();

            // If we swapped an item out of mainhand to eat, put it back
            if (swapped && parkedMainhandSlot >= FIRST_BACKPACK_SLOT && parkedMainhandSlot <= LAST_BACKPACK_SLOT) {
                ItemStack mainNow = inv.m_8020_(SLOT_MAINHAND);
                ItemStack parked = inv.m_8020_(parkedMainhandSlot);

                inv.m_6836_(SLOT_MAINHAND, parked);
                inv.m_6836_(parkedMainhandSlot, mainNow);
                inv.m_6596_();
            }
        }

        eatTicks = 0;
        eatDuration = 32;
        parkedMainhandSlot = -1;
        swapped = false;

        mob.setEatingFood(false);
    }

    private static boolean isFood(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_().m_41472_();
    }

    private static int findFoodSlotInBackpack(SimpleContainer inv, int excludeSlot) {
        // Returns the lowest matching slot, so food nearer slot 6 is eaten first.
        for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT; i++) {
            if (i == excludeSlot) continue;
            ItemStack s = inv.m_8020_(i);
            if (isFood(s)) return i;
        }
        return -1;
    }
}
