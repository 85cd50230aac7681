/*
 * Gives an entity wearing the Savant helmet a chance to ignore a hit, by injecting at the head of
 * LivingEntity.hurt. A chain of early returns drops every case that can never dodge. A random roll
 * then decides. A successful dodge stores a cooldown tick, plays particles and a sound, and forces
 * hurt to return false. The only state is one long in the entity's persistent data, holding the
 * tick until which dodging is blocked.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.item.SavantArmorItem;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class SavantHelmetDodgeMixin {

    /**
     * Bound of the random roll below; only a result of 0 dodges, so a larger value lowers the
     * odds.
     */
    private static final int DODGE_CHANCE = 4; // 1/4 = 25%
    /**
     * Added to the current tick on a dodge; a dodge at tick 1000 stores 1005, so hits at 1001 to
     * 1004 cannot dodge and a hit at 1005 can.
     */
    private static final int COOLDOWN_TICKS = 5;

    /**
     * Key in each entity's own persistent data, so the cooldown is per entity and not shared.
     */
    private static final String NBT_DODGE_UNTIL_TICK =
            "thedulling_savant_dodge_until";

    @Inject(
            method = "hurt",
            at = @At("HEAD"),
            cancellable = true
    )
    private void thedulling$savantHelmetDodge(
            DamageSource source,
            float amount,
            CallbackInfoReturnable<Boolean> cir
    ) {
        LivingEntity self = (LivingEntity) (Object) this;

        if (self.m_9236_().m_5776_()) return;
        // Zero or negative damage is left to vanilla.
        if (amount <= 0.0F) return;

        ItemStack head = self.m_6844_(EquipmentSlot.HEAD);
        // Only the helmet's item class is checked; other armour slots play no part.
        if (!(head.m_41720_() instanceof SavantArmorItem.Helmet)) return;

        if (self instanceof Player p) {
            // A player for whom m_7500_ or m_5833_ is true never dodges.
            if (p.m_7500_() || p.m_5833_()) return;
        }

        // While f_19802_ is above 0 the hit goes to vanilla, so no dodge is rolled during that
        // window.
        if (self.f_19802_ > 0) return;

        // 1) Only dodge if there is an actual ATTACKER (not just source entity)
        var attacker = source.m_7639_();
        // A null or non-living attacker also ends the hook, since instanceof is false for null.
        if (!(attacker instanceof LivingEntity)) return;

        // 2) Must be a direct melee-type hit (prevents arrows/fireballs/indirect)
        Entity direct = source.m_7640_();
        // A null direct entity is let through; only a direct entity different from the attacker
        // stops the dodge.
        if (direct != null && direct != attacker) return; // indirect (arrows, fireballs, etc.)

        // 3) Must be *attached* to THIS entity in some way
        //    - player-vs-player is naturally this entity
        //    - mobs must be attacking THIS entity specifically
        if (attacker instanceof Mob mob) {
            LivingEntity tgt = mob.m_5448_();
            // A mob with a null target still counts as attacking this entity.
            if (tgt != null && tgt != self) return; // not targeting us
        }

        long now = self.m_9236_().m_46467_();
        long until = self.getPersistentData().m_128454_(NBT_DODGE_UNTIL_TICK);
        // Both values are on the m_46467_ tick scale, so the comparison is a plain tick count.
        if (now < until) return;

        if (self.m_217043_().m_188503_(DODGE_CHANCE) != 0) return;

        // The cooldown is written only after a successful roll, so failed rolls never start it.
        self.getPersistentData().m_128356_(NBT_DODGE_UNTIL_TICK, now + COOLDOWN_TICKS);

        if (self.m_9236_() instanceof ServerLevel sl) {
            // The particle is looked up by id on every dodge; if nothing is registered under it,
            // only the sound plays.
            var eye = (SimpleParticleType) ForgeRegistries.PARTICLE_TYPES.getValue(
                    new ResourceLocation("thedulling", "eye")
            );
            if (eye != null) {
                // Ten particles near eye height less 0.1, spread 0.25 on each axis, speed 0.01.
                sl.m_8767_(
                        eye,
                        self.m_20185_(),
                        self.m_20188_() - 0.1D,
                        self.m_20189_(),
                        10,
                        0.25D, 0.25D, 0.25D,
                        0.01D
                );
            }
            sl.m_6263_(
                    null,
                    self.m_20185_(), self.m_20186_(), self.m_20189_(),
                    SoundEvents.f_11880_,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.5F
            );
        }

        // A return value on this cancellable HEAD injection skips the whole body of hurt for this
        // hit.
        cir.setReturnValue(false);
    }
}
