/*
 * Defines a main-hand axe-type weapon that charges like a bow and, once held for at least 30
 * ticks, starts a beam through LanceOfErebusBeamManager. Right-clicking in the air or on a block
 * both go through tryStartCharging. On the server that method refuses while a beam is active, and
 * otherwise plays a wind-up sound and an orb effect before item use starts. On release, m_5551_
 * measures how long the use lasted, pays the mana cost read from the MANA_COST attribute, starts
 * the beam, refunds the mana if starting fails, and sets a short cooldown only after a successful
 * start. The mana cost itself comes from an attribute modifier that this item adds while held in
 * the main hand.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.KerAttackUtil;
import net.mcreator.thedulling.LanceOfErebusBeamManager;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.network.KerAttackVfxS2CPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class LanceOfErebusItem extends AxeItem {
    /**
     * Minimum ticks the use must last before releasing has any effect; the orb telegraph also runs
     * for this many ticks, so the visual ends when the charge is ready.
     */
    private static final int CHARGE_TICKS = 30;
    /**
     * 20 * 60 * 60 = 72000 ticks, one hour at 20 ticks per second, so holding never runs out on
     * its own; release timing is measured against this value.
     */
    private static final int USE_DURATION = 20 * 60 * 60;

    /**
     * A fixed UUID identifies the mana cost modifier the same way on every call that rebuilds the
     * main-hand modifiers.
     */
    private static final UUID LANCE_MANA_COST_UUID = UUID.fromString("6b36d4a7-1d37-4f46-9d3b-1a7f0a0c4e91");
    private static final double LANCE_MANA_COST = 10.0;

    /**
     * The 1.0F and -3.0F are AxeItem's attack damage and attack speed arguments, applied on top of
     * the tier values.
     */
    public LanceOfErebusItem() {
        super(new Tier() {
            @Override public int m_6609_() { return 0; }
            @Override public float m_6624_() { return 1.0F; }

            //Attack Damage
            @Override public float m_6631_() { return 12.0F; }
            @Override public int m_6604_() { return 4; }
            @Override public int m_6601_() { return 10; }
            @Override public Ingredient m_6282_() { return Ingredient.m_151265_(); }
        }, 1.0F, -3.0F, new Item.Properties().m_41486_());
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        var builder = ImmutableMultimap.<Attribute, AttributeModifier>builder();
        builder.putAll(super.getAttributeModifiers(slot, stack));

        // Only applies in the main hand. If the player's other MANA_COST sources total 0, the
        // attribute reads 10 while holding the lance, and getCurrentManaCost turns that into a
        // cost of 10.
        if (slot == EquipmentSlot.MAINHAND) {
            builder.put(ThedullingModAttributes.MANA_COST.get(),
                    new AttributeModifier(LANCE_MANA_COST_UUID, "Lance of Erebus mana cost", LANCE_MANA_COST, AttributeModifier.Operation.ADDITION));
        }

        return builder.build();
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }

    /**
     * The held stack is returned either way; only the kind of result tells the game whether
     * charging started.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!tryStartCharging(level, player, hand, stack))
            return InteractionResultHolder.m_19100_(stack);

        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Block use takes the same charging path and does not call the inherited axe behaviour, so
     * clicking a block charges the lance too; use with no player passes.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) return InteractionResult.PASS;

        if (!tryStartCharging(context.m_43725_(), player, context.m_43724_(), context.m_43722_()))
            return InteractionResult.FAIL;

        return InteractionResult.CONSUME;
    }

    /**
     * Returns whether item use was started. Off-hand use and cooldown block it on both sides,
     * while the beam-active check, sound and orb only run on the server.
     */
    private boolean tryStartCharging(Level level, Player player, InteractionHand hand, ItemStack stack) {
        if (hand != InteractionHand.MAIN_HAND)
            return false;

        if (player.m_36335_().m_41519_(this))
            return false;

        // Only play sound + telegraph on server.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            if (LanceOfErebusBeamManager.isActive(sp))
                return false;

            getCurrentManaCost(sp);

            // Charge sound + looping orb telegraph.
            playChargeTelegraph(sp);
        }

        // Starting use in this hand is what makes the game later call m_5551_ with the remaining
        // time when the button is released.
        player.m_6672_(hand);
        return true;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof ServerPlayer sp))
            return;

        // timeLeft counts down from USE_DURATION. For example, timeLeft 71975 gives 72000 - 71975
        // = 25 used ticks, which is below CHARGE_TICKS, so nothing fires.
        int usedTicks = m_8105_(stack) - timeLeft;
        if (usedTicks < CHARGE_TICKS)
            return;

        // Skip while on cooldown
        if (sp.m_36335_().m_41519_(this))
            return;

        if (LanceOfErebusBeamManager.isActive(sp))
            return;

        // Pay the mana cost
        int manaCost = getCurrentManaCost(sp);
        // Mana is spent before the beam starts, so a player who can't pay never gets a beam; a
        // cost of 0 skips spending entirely.
        if (manaCost > 0) {
            if (!ManaPlayerData.spendMana(sp, manaCost))
                return;
        }

        if (!LanceOfErebusBeamManager.start(sp)) {
            // refund mana if the beam failed to start
            if (manaCost > 0)
                ManaPlayerData.giveMana(sp, manaCost);
            return;
        }

        // Because the cooldown is set only after a successful start, a failed release leaves the
        // lance usable again at once.
        sp.m_36335_().m_41524_(this, 10);
    }

    /**
     * Reads the player's MANA_COST attribute, clamps negatives to 0 and rounds to a whole number;
     * modifiers totalling -3 therefore give a cost of 0.
     */
    private static int getCurrentManaCost(Player player) {
        double attr = player.m_21133_(ThedullingModAttributes.MANA_COST.get());
        return Mth.m_14165_(Math.max(0.0, attr));
    }

    private static void playChargeTelegraph(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel))
            return;

        // Raised by half the player's height above their feet; the orb below uses the same offset,
        // relative to the player.
        Vec3 center = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.5, 0.0);

        // Play charge wind-up
        SoundEvent absorb = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:absorbing"));
        // If the sound id isn't registered, the lookup gives null and only the sound is skipped;
        // the orb still shows.
        if (absorb != null) {
            // Volume 2.0, with the pitch randomised between 0.9 and 1.1.
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, absorb,
                    player.m_5720_(), 2.0f, 0.9f + serverLevel.f_46441_.m_188501_() * 0.2f);
        }

        // Looping orb for the same duration as charge
        KerAttackUtil.sendVfx(KerAttackVfxS2CPacket.attachedOrb(
                player.m_19879_(),
                new Vec3(0.0, player.m_20206_() * 0.5, 0.0),
                CHARGE_TICKS,
                2.35f,
                1.0f,
                serverLevel.f_46441_.m_188505_()
        ));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.lance_of_erebus.description_0"));
    }
}
