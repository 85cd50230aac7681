/*
 * Gives players who wear four Verglasteel armour pieces two server-side perks, both gated by
 * hasFullVerglasteel. On each player tick the warmth attribute gains or loses one additive +1.0
 * modifier as the set is completed or broken, and the modifier is found again through its constant
 * UUID. When such a player is hurt by a living attacker that dealt the hit itself, that attacker
 * receives a timed mob effect.
 */
package net.mcreator.thedulling.world;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.item.VerglasteelArmorItem;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public class VerglasteelSetBonusHandler {

    /**
     * A fixed ID lets the modifier added on one tick be looked up and removed on a later one.
     */
    private static final UUID VERGLASTEEL_SET_WARMTH_UUID =
        UUID.fromString("7b8e7fd2-0b7a-4b67-9f9a-555555555555");

    private static final AttributeModifier VERGLASTEEL_SET_WARMTH =
        new AttributeModifier(VERGLASTEEL_SET_WARMTH_UUID,
            "Verglasteel set warmth bonus",
            1.0D, AttributeModifier.Operation.ADDITION);

    /**
     * Counts the player's armour slot stacks whose item is a VerglasteelArmorItem; the set counts
     * as full only with four matches.
     */
    private static boolean hasFullVerglasteel(Player p) {
        int count = 0;
        for (ItemStack stack : p.m_6168_()) {
            if (stack.m_41720_() instanceof VerglasteelArmorItem) {
                count++;
            }
        }
        return count >= 4;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both START and END phases, so acting on one phase keeps the check
        // to once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Skips the client copy of the player so only the server changes the attribute.
        if (event.player.m_9236_().f_46443_) return;

        Player p = event.player;
        AttributeInstance inst = p.m_21051_((Attribute) ThedullingModAttributes.WARMTH.get());
        // A player without the warmth attribute gets no bonus.
        if (inst == null) return;

        boolean full = hasFullVerglasteel(p);
        boolean hasMod = inst.m_22111_(VERGLASTEEL_SET_WARMTH_UUID) != null;

        // Only the two transitions change anything: a full set adds the modifier once and it stays
        // until a piece comes off.
        if (full && !hasMod) {
            inst.m_22118_(VERGLASTEEL_SET_WARMTH);
        } else if (!full && hasMod) {
            inst.m_22120_(VERGLASTEEL_SET_WARMTH_UUID);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Retaliation is applied on the server only.
        if (event.getEntity().m_9236_().f_46443_) return;
        
        if (!(event.getEntity() instanceof Player victim)) return;
        if (!hasFullVerglasteel(victim)) return;

        DamageSource src = event.getSource();
        // Damage with no causing entity, such as a fall, triggers nothing.
        if (src.m_7639_() == null) return;
        // Only direct melee hits: the attacker must also be the direct source
        if (src.m_7640_() != src.m_7639_()) return;

        if (src.m_7639_() instanceof LivingEntity attacker) {
            // The effect lasts 60 ticks (three seconds at 20 ticks per second) at amplifier 1,
            // which is level II, with particles and icon shown.
            attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, true, true));
        }
    }
}
