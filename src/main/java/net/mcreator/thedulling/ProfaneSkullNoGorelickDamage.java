/*
 * Stops a player wearing the Profane Skull from harming any entity whose type is in the gorelick
 * entity-type tag. Two server-side handlers share the same helmet and tag checks. The first
 * cancels the player's melee attack before it lands. The second cancels any attack on such an
 * entity whose logical attacker is that player, which also catches damage dealt through
 * projectiles or other indirect sources.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.item.ProfaneSkullItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ProfaneSkullNoGorelickDamage {

    /**
     * The tag is looked up by id and its members come from data tag files, so an empty or unbound
     * tag leaves every entity unprotected.
     */
    private static final TagKey<EntityType<?>> GORELICK_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "gorelick"));

    private static boolean isWearingProfaneSkull(Player player) {
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        return head.m_41720_() instanceof ProfaneSkullItem;
    }

    private static boolean isGorelick(LivingEntity target) {
        return target.m_6095_().m_204039_(GORELICK_TAG);
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        // Non-living targets are ignored, because the tag check only takes a LivingEntity.
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        // Server-side is enough for canceling the attack
        if (player.m_9236_().m_5776_()) return;

        if (isWearingProfaneSkull(player) && isGorelick(target)) {
            event.setCanceled(true); // prevents melee attack entirely
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;

        DamageSource source = event.getSource();
        Entity attacker = source.m_7639_();

        // The logical attacker decides here, so a skull wearer's arrows are blocked as well as
        // direct hits.
        if (!(attacker instanceof Player player)) return;

        if (isWearingProfaneSkull(player) && isGorelick(target)) {
            event.setCanceled(true); // cancels the incoming damage
        }
    }
}
