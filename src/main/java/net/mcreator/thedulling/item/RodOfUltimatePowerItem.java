/*
 * Turns one rod into five spells. The current spell is stored as an int id under MODE_TAG in the
 * stack's tag. Using the rod in the main hand on the server moves to the next mode.
 * handlePrimaryStart reads the held stack and casts whichever mode is current. The mode also sets
 * a main-hand MANA_COST attribute modifier, so spendCurrentMana charges a different amount per
 * mode just by reading that attribute. Cooldowns are kept in the player's persistent data as an
 * end tick for each mode, and Radiance strikes wait in the static PENDING_RADIANCE map until
 * onServerTick fires them.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.AngelicBeamManager;
import net.mcreator.thedulling.ChaosBeamManager;
import net.mcreator.thedulling.ConvictionChainsManager;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.BloodVortexEntity;
import net.mcreator.thedulling.entity.FriendlyShatteredConstructEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling")
public class RodOfUltimatePowerItem extends Item {

    /**
     * Fixed, so every call to getAttributeModifiers builds a modifier with the same identity
     * whatever the mode.
     */
    private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("0a3eb517-c5bd-427f-b8f2-9f2ec1a77d7f");
    /**
     * An id that no mode matches, including a missing entry, comes back from getMode as CONJURING
     * through byId's fallback.
     */
    private static final String MODE_TAG = "UltimatePowerMode";

    /**
     * Joined with SpellMode.name(), for example UltimatePowerCooldown_TORMENT, which gives one
     * persistent-data key per mode.
     */
    private static final String COOLDOWN_PREFIX = "UltimatePowerCooldown_";

    // Ticks before a radiance mark triggers, and the duration handed to the beam.
    private static final int RADIANCE_DELAY_TICKS = 60;
    private static final int RADIANCE_HOLD_TICKS = 60;

    /**
     * Keyed by player UUID, so casting Radiance again before the first mark fires replaces the
     * pending mark instead of queueing a second one. Both castRadiance and onServerTick use this
     * static map.
     */
    private static final Map<UUID, PendingRadianceMark> PENDING_RADIANCE = new HashMap<>();

    public RodOfUltimatePowerItem() {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41486_()
                .m_41497_(Rarity.EPIC));
    }

    /**
     * Each constant carries its stored id, the mana-cost amount added while it is held, its
     * cooldown in ticks (0 means no cooldown) and a label. next() walks the ordinals, while byId
     * matches on id.
     */
    public enum SpellMode {
        /**
         * 20 * 30 = 600 ticks of cooldown after a successful summon.
         */
        CONJURING(0, 5.0D, 20 * 30, "Conjuring"),
        CONVICTION(1, 3.0D, 60, "Conviction"),
        /**
         * A cooldown of 0 makes isOnSpellCooldown and setSpellCooldown skip this mode; CHAOS also
         * adds no mana cost.
         */
        RADIANCE(2, 5.0D, 0, "Radiance"),
        TORMENT(3, 5.0D, 80, "Torment"),
        CHAOS(4, 0.0D, 0, "Chaos");

        private final int id;
        private final double manaAddition;
        private final int cooldownTicks;
        private final String displayName;

        SpellMode(int id, double manaAddition, int cooldownTicks, String displayName) {
            this.id = id;
            this.manaAddition = manaAddition;
            this.cooldownTicks = cooldownTicks;
            this.displayName = displayName;
        }

        public int getId() {
            return id;
        }

        public double getManaAddition() {
            return manaAddition;
        }

        public int getCooldownTicks() {
            return cooldownTicks;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Wraps from the last constant back to the first: CHAOS has ordinal 4, and (4 + 1) % 5 = 0
         * gives CONJURING.
         */
        public SpellMode next() {
            int next = (this.ordinal() + 1) % values().length;
            return values()[next];
        }

        /**
         * Linear scan. Any id with no match, such as a negative one, falls back to CONJURING.
         */
        public static SpellMode byId(int id) {
            for (SpellMode mode : values()) {
                if (mode.id == id) {
                    return mode;
                }
            }
            return CONJURING;
        }
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);

        SpellMode mode = getMode(itemstack);

        list.add(Component.m_237115_("item.thedulling.rod_of_ultimate_power.description_0"));
        // Read from the stack each time the tooltip is built, so it follows every mode change.
        list.add(Component.m_237113_("Current Spell: " + mode.getDisplayName()));
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // The reequip animation is left out when only the tag changes on the same item in the same
        // slot, as happens on a mode switch.
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.putAll(super.getAttributeModifiers(slot, stack));

        // Only the main hand gets the modifier, which matches handlePrimaryStart reading the
        // main-hand stack; the amount follows the mode, for example 3.0 while CONVICTION is
        // selected.
        if (slot == EquipmentSlot.MAINHAND) {
            SpellMode mode = getMode(stack);

            builder.put(
                    ThedullingModAttributes.MANA_COST.get(),
                    new AttributeModifier(
                            MANA_COST_MODIFIER_UUID,
                            "Rod of Ultimate Power mana cost",
                            mode.getManaAddition(),
                            AttributeModifier.Operation.ADDITION
                    )
            );
        }

        return builder.build();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Any other hand returns without touching the mode.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }

        ItemStack stack = player.m_21120_(hand);

        // The client returns early, so the mode is only advanced and written on the server.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }

        SpellMode oldMode = getMode(stack);
        SpellMode newMode = oldMode.next();
        setMode(stack, newMode);

        if (player instanceof ServerPlayer serverPlayer) {
            // Leaving CHAOS stops any beam it started, so the beam does not keep running under a
            // different mode.
            if (oldMode == SpellMode.CHAOS && newMode != SpellMode.CHAOS) {
                ChaosBeamManager.stopExternal(serverPlayer);
            }

            serverPlayer.m_5661_(Component.m_237113_("Spell: " + newMode.getDisplayName()), true);
        }

        return InteractionResultHolder.m_19096_(stack);
    }

    public static SpellMode getMode(ItemStack stack) {
        return SpellMode.byId(stack.m_41784_().m_128451_(MODE_TAG));
    }

    public static void setMode(ItemStack stack, SpellMode mode) {
        stack.m_41784_().m_128405_(MODE_TAG, mode.getId());
    }

    /**
     * Entry point for starting the primary action. Nothing happens unless the main-hand stack is
     * this rod. Each cast method does its own cooldown and mana checks, and CHAOS hands off to
     * ChaosBeamManager.
     */
    public static void handlePrimaryStart(ServerPlayer player) {
        ItemStack stack = player.m_21205_();

        if (!stack.m_150930_(ThedullingModItems.ROD_OF_ULTIMATE_POWER.get())) {
            return;
        }

        SpellMode mode = getMode(stack);

        switch (mode) {
            case CONJURING -> castConjuring(player);
            case CONVICTION -> castConviction(player);
            case RADIANCE -> castRadiance(player);
            case TORMENT -> castTorment(player);
            case CHAOS -> ChaosBeamManager.startExternal(player, true);
        }

        // Runs after every mode's cast, even one that returned early on cooldown or mana.
        player.m_21011_(InteractionHand.MAIN_HAND, true);
    }

    /**
     * Stops the chaos beam whatever the player is holding and whatever the mode is.
     */
    public static void handlePrimaryStop(ServerPlayer player) {
        ChaosBeamManager.stopExternal(player);
    }

    /**
     * Modes with no cooldown skip the lookup. The stored value is the tick at which the cooldown
     * ends, and the spell stays blocked while the level's counter is below it.
     */
    private static boolean isOnSpellCooldown(ServerPlayer player, SpellMode mode) {
        if (mode.getCooldownTicks() <= 0) {
            return false;
        }

        long until = player.getPersistentData().m_128454_(COOLDOWN_PREFIX + mode.name());
        return player.m_284548_().m_46467_() < until;
    }

    /**
     * Stores the current tick plus the cooldown: TORMENT cast at 1000 stores 1080.
     */
    private static void setSpellCooldown(ServerPlayer player, SpellMode mode) {
        if (mode.getCooldownTicks() > 0) {
            player.getPersistentData().m_128356_(
                    COOLDOWN_PREFIX + mode.name(),
                    player.m_284548_().m_46467_() + mode.getCooldownTicks()
            );
        }
    }

    private static void showCooldownMessage(ServerPlayer player, SpellMode mode) {
        player.m_5661_(Component.m_237113_(mode.getDisplayName() + " is recharging."), true);
    }

    /**
     * Reads the player's total MANA_COST attribute, so the held rod's per-mode amount and any
     * other modifiers all count. Negative totals clamp to 0 before Mth.m_14165_ turns the value
     * into an int, and ManaPlayerData.spendMana decides success.
     */
    private static boolean spendCurrentMana(ServerPlayer player) {
        int manaCost = Mth.m_14165_(Math.max(0.0D, player.m_21133_(ThedullingModAttributes.MANA_COST.get())));
        return ManaPlayerData.spendMana(player, manaCost);
    }

    /**
     * The checks run in this order: cooldown, then a free spot, then mana. A cast with nowhere to
     * summon therefore costs no mana and starts no cooldown.
     */
    private static void castConjuring(ServerPlayer player) {
        if (isOnSpellCooldown(player, SpellMode.CONJURING)) {
            showCooldownMessage(player, SpellMode.CONJURING);
            return;
        }

        ServerLevel level = player.m_284548_();
        BlockPos spawnPos = findSummonPosition(level, player);

        // None of the 27 candidate blocks passed, so the cast ends silently.
        if (spawnPos == null) {
            return;
        }

        if (!spendCurrentMana(player)) {
            return;
        }

        FriendlyShatteredConstructEntity construct = new FriendlyShatteredConstructEntity(
                ThedullingModEntities.FRIENDLY_SHATTERED_CONSTRUCT.get(),
                level
        );

        // Centred in the block with +0.5 on x and z, and turned to the player's m_146908_.
        construct.m_7678_(
                spawnPos.m_123341_() + 0.5D,
                spawnPos.m_123342_(),
                spawnPos.m_123343_() + 0.5D,
                player.m_146908_(),
                0.0F
        );

        construct.m_6518_(
                level,
                level.m_6436_(spawnPos),
                MobSpawnType.MOB_SUMMONED,
                null,
                null
        );
        // The owner is set before the entity is added to the level.
        construct.setOwner(player);

        level.m_7967_(construct);

        level.m_8767_(
                ParticleTypes.f_175821_,
                construct.m_20185_(),
                construct.m_20227_(0.6D),
                construct.m_20189_(),
                24,
                0.45D,
                0.45D,
                0.45D,
                0.04D
        );
        level.m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_11862_,
                SoundSource.PLAYERS,
                1.0F,
                1.5F
        );

        // Set only once the construct has actually been added.
        setSpellCooldown(player, SpellMode.CONJURING);
    }

    private static void castConviction(ServerPlayer player) {
        if (isOnSpellCooldown(player, SpellMode.CONVICTION)) {
            showCooldownMessage(player, SpellMode.CONVICTION);
            return;
        }

        // With no targets in the preview, the cast stops before any mana is spent.
        if (ConvictionChainsManager.previewTargetCount(player) <= 0) {
            return;
        }

        if (!spendCurrentMana(player)) {
            return;
        }

        int applied = ConvictionChainsManager.cast(player);

        // If cast applies to no one, the mana already spent stays spent but no cooldown starts.
        if (applied > 0) {
            setSpellCooldown(player, SpellMode.CONVICTION);
        }
    }

    /**
     * Radiance has no cooldown check. Each cast spends mana and replaces any pending mark of the
     * caster.
     */
    private static void castRadiance(ServerPlayer player) {
        if (!spendCurrentMana(player)) {
            return;
        }

        ServerLevel level = player.m_284548_();

        // Records the bottom of the player's bounding box at cast time, so the strike lands there
        // even if the player moves away.
        Vec3 markedPos = new Vec3(
                player.m_20185_(),
                player.m_20191_().f_82289_,
                player.m_20189_()
        );

        // Trigger tick = now + 60: a cast at tick 500 fires at the end of the first server tick on
        // which that level reaches 560.
        PENDING_RADIANCE.put(
                player.m_20148_(),
                new PendingRadianceMark(
                        player.m_20148_(),
                        level.m_46472_(),
                        markedPos,
                        level.m_46467_() + RADIANCE_DELAY_TICKS
                )
        );

        spawnRadianceMarkParticles(level, player);
    }

    private static void castTorment(ServerPlayer player) {
        if (isOnSpellCooldown(player, SpellMode.TORMENT)) {
            showCooldownMessage(player, SpellMode.TORMENT);
            return;
        }

        if (!spendCurrentMana(player)) {
            return;
        }

        ServerLevel level = player.m_284548_();

        BloodVortexEntity vortex = new BloodVortexEntity(
                ThedullingModEntities.BLOOD_VORTEX.get(),
                level
        );

        vortex.setOwnerPlayer(player);

        // Spawn just in front of the player, slightly below eye level.
        double spawnDistance = 0.9D;
        // Starts 0.18 below the m_20188_ height and 0.9 along the look vector; the vector is
        // normalised so the distance is in blocks.
        double spawnY = player.m_20188_() - 0.18D;

        Vec3 look = player.m_20154_().m_82541_();

        vortex.m_7678_(
                player.m_20185_() + look.f_82479_ * spawnDistance,
                spawnY + look.f_82480_ * spawnDistance,
                player.m_20189_() + look.f_82481_ * spawnDistance,
                player.m_146908_(),
                player.m_146909_()
        );

        // Launch along the player's line of sight.
        vortex.m_20256_(look.m_82490_(0.38D));

        level.m_7967_(vortex);

        // Looked up by registry name on each cast; if it is not registered, no sound plays and the
        // cast still goes ahead.
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "tormentcast"));
        if (sound != null) {
            float pitch = 0.95F + level.f_46441_.m_188501_() * 0.1F;
            level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    sound,
                    SoundSource.PLAYERS,
                    1.0F,
                    pitch
            );
        }

        setSpellCooldown(player, SpellMode.TORMENT);
    }

    /**
     * 18 points spaced 2π/18 (20°) apart on a ring of radius 1.35, 0.1 above the feet, with one
     * particle per point and no spread.
     */
    private static void spawnRadianceMarkParticles(ServerLevel level, Player player) {
        double centerX = player.m_20185_();
        double centerY = player.m_20191_().f_82289_ + 0.1D;
        double centerZ = player.m_20189_();

        // Warning ring around the player's feet.
        double radius = 1.35D;
        int points = 18;

        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0D * i / points;
            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;

            level.m_8767_(
                    ParticleTypes.f_123810_,
                    x,
                    centerY,
                    z,
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D
            );
        }
    }

    /**
     * The preview entity is built only to measure the construct's size for collision checks and is
     * never added to the level. The search tries the feet level first, then one block up, then one
     * down. At each height it tries the four side neighbours, then the diagonals, and the player's
     * own column last, and it returns the first block that passes, or null after all 27.
     */
    private static BlockPos findSummonPosition(ServerLevel level, Player player) {
        FriendlyShatteredConstructEntity preview = new FriendlyShatteredConstructEntity(
                ThedullingModEntities.FRIENDLY_SHATTERED_CONSTRUCT.get(),
                level
        );

        // Floored block coordinates of the player's feet.
        int baseX = Mth.m_14107_(player.m_20185_());
        int baseY = Mth.m_14107_(player.m_20191_().f_82289_);
        int baseZ = Mth.m_14107_(player.m_20189_());

        int[][] offsets = new int[][]{
                {1, 0},
                {-1, 0},
                {0, 1},
                {0, -1},
                {1, 1},
                {1, -1},
                {-1, 1},
                {-1, -1},
                {0, 0}
        };

        int[] yOffsets = new int[]{0, 1, -1};

        for (int dy : yOffsets) {
            for (int[] offset : offsets) {
                BlockPos pos = new BlockPos(baseX + offset[0], baseY + dy, baseZ + offset[1]);

                if (canSummonAt(level, preview, pos)) {
                    return pos;
                }
            }
        }

        return null;
    }

    /**
     * The block below must either pass m_60838_ or hold a fluid in one of the two fluid tags, so
     * summoning over those fluids is allowed. Then the entity's dimensions, placed at the block
     * centre, must pass level.m_45756_.
     */
    private static boolean canSummonAt(ServerLevel level, FriendlyShatteredConstructEntity entity, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState belowState = level.m_8055_(below);

        boolean validSupport = belowState.m_60838_(level, below)
                || belowState.m_60819_().m_205070_(FluidTags.f_13131_)
                || belowState.m_60819_().m_205070_(FluidTags.f_13132_);

        if (!validSupport) {
            return false;
        }

        return level.m_45756_(
                entity,
                entity.m_6972_(entity.m_20089_()).m_20384_(
                        pos.m_123341_() + 0.5D,
                        pos.m_123342_(),
                        pos.m_123343_() + 0.5D
                )
        );
    }

    /**
     * Does nothing outside the END phase or while no marks are queued. Each mark is checked
     * against the counter of its own dimension's level.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || PENDING_RADIANCE.isEmpty()) {
            return;
        }

        // Removing through the iterator lets entries be dropped while the map is being walked.
        Iterator<Map.Entry<UUID, PendingRadianceMark>> iterator = PENDING_RADIANCE.entrySet().iterator();
        while (iterator.hasNext()) {
            PendingRadianceMark mark = iterator.next().getValue();
            ServerLevel level = event.getServer().m_129880_(mark.dimension);

            // A mark whose dimension level can't be found is thrown away and never fires.
            if (level == null) {
                iterator.remove();
                continue;
            }

            if (level.m_46467_() >= mark.triggerGameTime) {
                // Fires at the stored position. The caster is not looked up here, so the strike
                // goes off even if the caster has left or died.
                AngelicBeamManager.trigger(level, mark.position, RADIANCE_HOLD_TICKS);
                iterator.remove();
            }
        }
    }

    /**
     * Immutable record of one queued strike: who cast it, in which dimension, where, and the tick
     * on which it fires.
     */
    private static final class PendingRadianceMark {
        private final UUID playerId;
        private final ResourceKey<Level> dimension;
        private final Vec3 position;
        private final long triggerGameTime;

        private PendingRadianceMark(UUID playerId, ResourceKey<Level> dimension, Vec3 position, long triggerGameTime) {
            this.playerId = playerId;
            this.dimension = dimension;
            this.position = position;
            this.triggerGameTime = triggerGameTime;
        }
    }
}
