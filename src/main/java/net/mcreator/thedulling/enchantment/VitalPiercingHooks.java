/*
 * Marks arrows with a persistent-data flag when a VITAL_PIERCING stack is involved, and gives
 * living targets hit by flagged arrows the mod's bleeding effect, on the server only. The flag is
 * set by onAbstractArrowTick, which checks the owner's hands early in the arrow's life, or by
 * markArrow, which checks a weapon stack the caller passes. The hit handler and isVitalPiercing
 * read that same flag.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.registries.ForgeRegistries;

public final class VitalPiercingHooks {
    private static final String TAG_VITAL_PIERCING = "thedulling_vital_piercing";

    private VitalPiercingHooks() {
    }

    public static void onAbstractArrowTick(AbstractArrow arrow) {
        if (arrow.m_9236_().m_5776_()) {
            return;
        }
        if (!arrow.m_6084_()) {
            return;
        }
        // Only inspect freshly fired arrows
        if (arrow.f_19797_ > 1) {
            return;
        }
        if (!arrow.m_36795_()) {
            return;
        }
        Entity owner = arrow.m_19749_();
        if (!(owner instanceof LivingEntity livingOwner)) {
            return;
        }
        // Either hand counts, so an enchanted item in the off hand marks the arrow whatever item
        // fired it.
        if (!isHoldingVitalPiercingWeapon(livingOwner)) {
            return;
        }

        arrow.getPersistentData().m_128379_(TAG_VITAL_PIERCING, true);
        // Raises the value to at least 5: 2 becomes 5 while 7 is left as 7.
        if (arrow.m_36796_() < 5) {
            arrow.m_36767_((byte) 5);
        }
    }

    public static void onAbstractArrowHitEntity(AbstractArrow arrow, EntityHitResult hitResult) {
        if (arrow.m_9236_().m_5776_()) {
            return;
        }
        if (!isVitalPiercing(arrow)) {
            return;
        }

        if (hitResult == null) {
            return;
        }

        Entity hitEntity = hitResult.m_82443_();
        if (!(hitEntity instanceof LivingEntity livingTarget)) {
            return;
        }

        // Looked up by registry name on every hit; if nothing is registered under it, the hit gets
        // no effect.
        MobEffect bleeding = (MobEffect) ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling", "bleeding"));
        if (bleeding == null) {
            return;
        }
        // Lasts 200 ticks, ten seconds at 20 ticks per second, at amplifier 0.
        livingTarget.m_7292_(new MobEffectInstance(bleeding, 200, 0, false, false, true));
    }

    public static boolean isVitalPiercing(AbstractArrow arrow) {
        return arrow != null && arrow.getPersistentData().m_128471_(TAG_VITAL_PIERCING);
    }

    private static boolean isHoldingVitalPiercingWeapon(LivingEntity entity) {
        return hasVitalPiercing(entity.m_21205_()) || hasVitalPiercing(entity.m_21206_());
    }

    private static boolean hasVitalPiercing(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        // getOrDefault turns an absent enchantment into 0, so any level of at least 1 counts.
        return EnchantmentHelper.m_44831_(stack).getOrDefault(ThedullingModEnchantments.VITAL_PIERCING.get(), 0) > 0;
    }

    public static void markArrow(AbstractArrow arrow, ItemStack weaponStack) {
        if (arrow == null) {
            return;
        }
        if (weaponStack == null || weaponStack.m_41619_()) {
            return;
        }
        if (!hasVitalPiercing(weaponStack)) {
            return;
        }
        // Unlike the tick path, this only sets the flag and leaves the m_36796_ value unchanged.
        arrow.getPersistentData().m_128379_(TAG_VITAL_PIERCING, true);
    }
}
