/*
 * Strikes the entity hit by a thrown trident with one lightning bolt when the trident's ItemStack
 * carries TEMPEST above level 0, on the server only. The caller passes the trident, the hit result
 * and the stack; a boolean in the trident's persistent data marks the strike as used.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.EntityHitResult;

public final class TempestHooks {
    private static final String TAG_TEMPEST_STRUCK = "thedulling_tempest_struck";
    private TempestHooks() {
    }

    public static void onTridentHitEntity(ThrownTrident thrownTrident, EntityHitResult hitResult, ItemStack tridentStack) {
        if (thrownTrident == null || hitResult == null || tridentStack == null || tridentStack.m_41619_()) {
            return;
        }
        if (thrownTrident.m_9236_().m_5776_()) {
            return;
        }
        // Besides rejecting other level types, this binds serverLevel, which both creates the bolt
        // and adds it to the world.
        if (!(thrownTrident.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Each thrown trident calls down lightning only once
        if (thrownTrident.getPersistentData().m_128471_(TAG_TEMPEST_STRUCK)) {
            return;
        }
        int lvl = EnchantmentHelper.m_44831_(tridentStack).getOrDefault(ThedullingModEnchantments.TEMPEST.get(), 0);
        // A stack without TEMPEST returns here before the flag is written, so the strike is not
        // used up.
        if (lvl <= 0) {
            return;
        }
        // Set before the hit entity and the bolt are checked, so a null entity or a null bolt
        // still uses up the one strike.
        thrownTrident.getPersistentData().m_128379_(TAG_TEMPEST_STRUCK, true);
        Entity hitEntity = hitResult.m_82443_();
        if (hitEntity == null) {
            return;
        }
        LightningBolt lightningBolt = EntityType.f_20465_.m_20615_(serverLevel);
        if (lightningBolt == null) {
            return;
        }
        lightningBolt.m_6027_(hitEntity.m_20185_(), hitEntity.m_20186_(), hitEntity.m_20189_());
        Entity owner = thrownTrident.m_19749_();
        if (owner instanceof ServerPlayer player) {
            lightningBolt.m_20879_(player);
        }
        serverLevel.m_7967_(lightningBolt);
    }
}
