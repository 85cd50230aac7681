package net.mcreator.thedulling.events;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DullplateKnockbackReflection {

    // Tune this if you want stronger/weaker effect
    private static final float KB_PER_PIECE = 0.2f;
    /**
     * The check uses "<=", so at 0.0 any positive damage reflects and zero-damage hits do not.
     */
    private static final float MIN_DAMAGE = 0.0f;   // only reflect when damage is above this

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;

        // Must deal damage
        if (event.getAmount() <= MIN_DAMAGE) return;

        // The direct entity is what touched the victim; the other one is the source owner, which
        // differs for projectiles.
        Entity direct = event.getSource().m_7640_();
        Entity attackerEntity = event.getSource().m_7639_(); // used for "direct attack, not projectile" rule

        LivingEntity attacker;
        if (direct instanceof LivingEntity le) {
            attacker = le;
        } else {
            return;
        }

        // Only apply if attacker is the actual source (not thrown weapons / projectiles)
        if (attackerEntity != attacker) return;

        // Not self-damage
        if (attacker == victim) return;

        int pieces = countDullplatePieces(victim);
        if (pieces <= 0) return;

        // The strength grows linearly with worn pieces, e.g. 4 pieces x 0.2 = 0.8, and 1 piece
        // gives 0.2.
        float strength = KB_PER_PIECE * pieces;

        // Direction from attacker to victim; knockback pushes the attacker away from the victim
        double dx = victim.m_20185_() - attacker.m_20185_();
        double dz = victim.m_20189_() - attacker.m_20189_();

        // A near-zero horizontal offset would leave the knockback direction undefined, so a random
        // vector in [-0.5, 0.5) per axis replaces it.
        if (dx * dx + dz * dz < 1.0E-4D) {
            // basically standing on top of each other, pick a random direction
            dx = (victim.m_217043_().m_188500_() - 0.5D);
            dz = (victim.m_217043_().m_188500_() - 0.5D);
        }

        // The vector points from attacker to victim, so the attacker is pushed away from the
        // victim.
        attacker.m_147240_(strength, dx, dz);

        // Make sure the new velocity is sent to the player's client
        if (attacker instanceof Player) {
            // Server-side velocity changes on players reach their client only when this flag is
            // set.
            attacker.f_19864_ = true;
        }
    }

    /**
     * Counts 0 to 4, one per armor slot holding any Dullplate item, whatever the slot.
     */
    private static int countDullplatePieces(LivingEntity entity) {
        int n = 0;
        if (isDullplate(entity.m_6844_(EquipmentSlot.HEAD))) n++;
        if (isDullplate(entity.m_6844_(EquipmentSlot.CHEST))) n++;
        if (isDullplate(entity.m_6844_(EquipmentSlot.LEGS))) n++;
        if (isDullplate(entity.m_6844_(EquipmentSlot.FEET))) n++;
        return n;
    }

    private static boolean isDullplate(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_41720_() == ThedullingModItems.DULLPLATE_ARMOR_HELMET.get()
                || stack.m_41720_() == ThedullingModItems.DULLPLATE_ARMOR_CHESTPLATE.get()
                || stack.m_41720_() == ThedullingModItems.DULLPLATE_ARMOR_LEGGINGS.get()
                || stack.m_41720_() == ThedullingModItems.DULLPLATE_ARMOR_BOOTS.get();
    }
}
