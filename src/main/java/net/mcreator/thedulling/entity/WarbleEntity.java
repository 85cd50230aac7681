/*
 * A hostile GeckoLib mob that plays music-disc tracks, carries an inserted disc, buffs players and
 * owned pets near it, and follows the nearest player. The server picks tracks (random vanilla
 * discs or a disc a player inserts) and publishes the sound id and end time through synced entity
 * data; on the client, each update hands control to WarbleClientSoundManager, which reads those
 * values. The track state, override flag and disc are saved and restored, then re-pushed to
 * clients on load. Damage is refused for several damage types and for direct player hits unless
 * the player passes p.m_6047_(). Two animation controllers share the animationprocedure field so a
 * one-shot animation can take over from idle/walk.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.client.WarbleClientSoundManager;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WarbleEntity extends Monster implements GeoEntity {
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(WarbleEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(WarbleEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(WarbleEntity.class, EntityDataSerializers.f_135030_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private boolean swinging;
    private boolean lastloop;
    private long lastSwing;
    public String animationprocedure = "empty";

    /**
     * True only while the currently playing track came from the inserted disc; once that track
     * ends, the random playlist takes over but the disc stays inserted.
     */
    private boolean discOverrideActive = false;

    // =========================
    // Music sync (server -> client)
    // =========================
    private static final EntityDataAccessor<String> DATA_TRACK_SOUND =
            SynchedEntityData.m_135353_(WarbleEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Clients only ever see these two values; the empty string and 0L are the "nothing playing"
     * pair registered in m_8097_ and restored by stopTrackServer.
     */
    private static final EntityDataAccessor<Long> DATA_TRACK_END =
            SynchedEntityData.m_135353_(WarbleEntity.class, EntityDataSerializers.f_244073_);

    // Inserted disc
    private ItemStack insertedDisc = ItemStack.f_41583_;

    // Server-side state
    private boolean isTrackPlaying = false;
    /**
     * Measured on the level clock read through m_46467_(); the track counts as over once that
     * clock reaches this value.
     */
    private long trackEndGameTime = 0L;
    private String lastSoundId = "";
    /**
     * Set only by random picks, so an inserted disc never affects the no-repeat rule; it is not
     * saved, so the first random pick after loading may repeat the previous track.
     */
    private String lastShuffleSoundId = "";

    // =========================
    // AURA (buffs)
    // =========================
    private static final double AURA_RADIUS = 8.0D;
    private static final int EFFECT_TICKS = 40; // 2s

    // =========================
    // Particules (musicales, légères)
    // =========================
    private static final int NOTE_TICK_PERIOD = 30; // ~1.5s
    private int noteTick = 0;

    // ColorParticle (ParticleTypes.NOTE) attend une couleur [0..1]
    private static final double NOTE_COLOR_LIGHT_BLUE = 0.66D;

    /**
     * Client-side construction from the Forge spawn message: the packet contents are ignored and
     * the registered WARBLE type is used, pairing with the spawning packet built in m_5654_.
     */
    public WarbleEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.WARBLE.get(), world);
    }

    public WarbleEntity(EntityType<WarbleEntity> type, Level world) {
        super(type, world);
        f_21364_ = 0;
        m_21557_(false);
        m_274367_(1.6f);
        m_21530_();
    }

    /**
     * Registers every synced key with its default; a key must be defined here before the setters
     * and getters below can use it.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "microchoir1");

        this.f_19804_.m_135372_(DATA_TRACK_SOUND, "");
        this.f_19804_.m_135372_(DATA_TRACK_END, 0L);
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    // =========================
    // Client getters (sync disc)
    // =========================
    public String getClientTrackSoundId() {
        return this.f_19804_.m_135370_(DATA_TRACK_SOUND);
    }

    public long getClientTrackEnd() {
        return this.f_19804_.m_135370_(DATA_TRACK_END);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Suit le joueur le plus proche (qui profite ainsi de l'aura)
        this.f_21345_.m_25352_(0, new FollowNearestPlayerGoal(this, 1.1D, 3.0D, 32.0D));
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void m_7355_(BlockPos pos, BlockState blockIn) {
        this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.chicken.step")), 0.15f, 1);
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
    }

    @Override
    public SoundEvent m_5592_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
    }

    /**
     * Any refused case returns false before super is reached, so no damage or hurt handling
     * happens. A player hit only counts as direct when the player is both attacker and direct
     * entity, so a projectile fired by a player has a different direct entity and passes this
     * first check.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        Entity attacker = source.m_7639_();
        Entity direct = source.m_7640_();

        // Un coup direct de joueur ne blesse que si le joueur est accroupi
        if (attacker instanceof Player p && direct == attacker && !p.m_6047_()) {
            return false;
        }

        if (source.m_276093_(DamageTypes.f_268631_)) return false;
        if (source.m_276093_(DamageTypes.f_268671_)) return false;
        if (source.m_276093_(DamageTypes.f_268722_)) return false;
        if (source.m_276093_(DamageTypes.f_268565_)) return false;

        // Also refuses the source whose message id is "inWall", matched by string rather than by
        // damage type.
        if ("inWall".equals(source.m_19385_())) return false;

        return super.m_6469_(source, amount);
    }

    // =========================
    // SAVE / LOAD (disc + music state + texture)
    // =========================
    @Override
    public void m_7380_(CompoundTag compound) {
        // Only non-empty discs are written, so a missing InsertedDisc tag means no disc and loads
        // back as the empty stack.
        super.m_7380_(compound);

        compound.m_128359_("Texture", getTexture());

        compound.m_128379_("WarblePlaying", isTrackPlaying);
        compound.m_128356_("WarbleTrackEnd", trackEndGameTime);
        compound.m_128359_("WarbleSoundId", lastSoundId);

        compound.m_128379_("DiscOverrideActive", discOverrideActive);

        if (!insertedDisc.m_41619_()) {
            CompoundTag discTag = new CompoundTag();
            insertedDisc.m_41739_(discTag);
            compound.m_128365_("InsertedDisc", discTag);
        }
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);

        if (compound.m_128441_("Texture")) {
            setTexture(compound.m_128461_("Texture"));
        }

        this.isTrackPlaying = compound.m_128471_("WarblePlaying");
        this.trackEndGameTime = compound.m_128454_("WarbleTrackEnd");
        this.lastSoundId = compound.m_128461_("WarbleSoundId");

        this.discOverrideActive = compound.m_128471_("DiscOverrideActive");

        if (!compound.m_128441_("DiscOverrideActive") && !insertedDisc.m_41619_()) {
            this.discOverrideActive = false;
        }

        if (compound.m_128441_("InsertedDisc")) {
            this.insertedDisc = ItemStack.m_41712_(compound.m_128469_("InsertedDisc"));
        } else {
            this.insertedDisc = ItemStack.f_41583_;
        }

        // Ressync immédiate côté serveur
        if (!this.m_9236_().f_46443_) {
            // Example: saved end 1500 and current clock 1000 gives endOk true, so a playing track
            // with a non-empty id is re-published unchanged; at clock 1600 it would be stopped
            // instead.
            long now = this.m_9236_().m_46467_();
            boolean endOk = this.trackEndGameTime > now;
            boolean soundOk = (this.lastSoundId != null) && !this.lastSoundId.isEmpty();

            if (this.isTrackPlaying && endOk && soundOk) {
                // Piste encore valide : on resynchronise sans redémarrer
                this.f_19804_.m_135381_(DATA_TRACK_SOUND, this.lastSoundId);
                this.f_19804_.m_135381_(DATA_TRACK_END, this.trackEndGameTime);
            } else {
                stopTrackServer();
                // With a disc inserted, nothing starts here; the next server update sees the track
                // stopped and either clears the override and starts a random track or starts one
                // directly.
                if (this.insertedDisc.m_41619_()) startRandomDiscServer();
            }
        }
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        this.m_6210_();

        // The client branch returns early, so particles, music selection and the aura run only on
        // the server.
        if (this.m_9236_().f_46443_) {
            // Client: joue/stoppe le son selon l’EntityData (sync)
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WarbleClientSoundManager.tick(this));
            return;
        }

        // =========================
        // Particules musicales (LOW) : note bleu clair
        // =========================
        if (++noteTick % NOTE_TICK_PERIOD == 0 && this.m_9236_() instanceof ServerLevel s) {
            s.m_8767_(
                    ParticleTypes.f_123758_,
                    this.m_20185_(),
                    this.m_20186_() + 1.0D,
                    this.m_20189_(),
                    1,           // LOW: 1 particule
                    0.20D, 0.20D, 0.20D, // dispersion
                    NOTE_COLOR_LIGHT_BLUE // ColorParticle: couleur de la note
            );
        }

        // Server: logique disc + musique
        handleWarbleMusicServer();

        // Server: AURA
        applyWarbleAura();
    }

    @Override
    public EntityDimensions m_6972_(Pose p_33597_) {
        // Scaling by 1f leaves the parent's dimensions unchanged.
        return super.m_6972_(p_33597_).m_20388_(1f);
    }

    public static void init() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Attribute values are layered onto the builder returned by Mob.m_21552_(); each call
        // returns the builder so it is reassigned.
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.3);
        builder = builder.m_22268_(Attributes.f_22276_, 20);
        builder = builder.m_22268_(Attributes.f_22284_, 2);
        builder = builder.m_22268_(Attributes.f_22281_, 0);
        builder = builder.m_22268_(Attributes.f_22277_, 32);
        return builder;
    }

    // =========================
    // Right-click disc insert / eject
    // =========================
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);

        // The client holds no synced disc state, so these branches only answer SUCCESS for the
        // same inputs the server handles; the server alone changes the disc and track.
        if (this.m_9236_().f_46443_) {
            // Le client confirme l'insertion / l'éjection, le serveur fait le reste
            if (held.m_41720_() instanceof RecordItem) return InteractionResult.SUCCESS;
            if (held.m_41619_() && !insertedDisc.m_41619_()) return InteractionResult.SUCCESS;
            return super.m_6071_(player, hand);
        }

        // Insert
        if (held.m_41720_() instanceof RecordItem rec) {
            // An already inserted disc is swapped out first: copied, cleared, then given to the
            // player's inventory, or dropped through m_36176_ when m_36054_ reports it could not
            // be added.
            if (!insertedDisc.m_41619_()) {
                ItemStack eject = insertedDisc.m_41777_();
                insertedDisc = ItemStack.f_41583_;
                if (!player.m_150109_().m_36054_(eject)) player.m_36176_(eject, false);
            }

            // Only one item is stored even if the held stack is larger; the held stack loses one
            // item unless the player's f_35937_ ability flag is set.
            ItemStack single = held.m_41777_();
            single.m_41764_(1);
            insertedDisc = single;
            discOverrideActive = true;

            if (!player.m_150110_().f_35937_) held.m_41774_(1);

            startDiscFromRecordItemServer(rec);
            return InteractionResult.CONSUME;
        }

        // Eject by right-click empty
        if (held.m_41619_() && !insertedDisc.m_41619_()) {
            ItemStack eject = insertedDisc.m_41777_();
            insertedDisc = ItemStack.f_41583_;

            // Clearing the override before starting a random track hands playback back to the
            // playlist logic in handleWarbleMusicServer.
            discOverrideActive = false;

            if (!player.m_150109_().m_36054_(eject)) player.m_36176_(eject, false);

            startRandomDiscServer();
            return InteractionResult.CONSUME;
        }

        return super.m_6071_(player, hand);
    }

    // =========================
    // AI-ish music logic (server)
    // =========================
    private void handleWarbleMusicServer() {
        // Two modes: while an inserted disc's track is overriding, the playlist is held back until
        // that track stops or expires; otherwise a new random track starts whenever nothing is
        // playing or the clock has reached trackEndGameTime. Example: a disc track ending at 5000
        // switches to a random track on the first update where the clock reads 5000 or more.
        long now = this.m_9236_().m_46467_();

        if (!insertedDisc.m_41619_() && discOverrideActive) {
            if (!isTrackPlaying || now >= trackEndGameTime) {
                discOverrideActive = false;
                startRandomDiscServer();
            }
            return;
        }

        if (!isTrackPlaying || now >= trackEndGameTime) {
            startRandomDiscServer();
        }
    }

    private void startRandomDiscServer() {
        ResourceLocation[] vanilla = new ResourceLocation[]{
                new ResourceLocation("minecraft", "music_disc.cat"),
                new ResourceLocation("minecraft", "music_disc.blocks"),
                new ResourceLocation("minecraft", "music_disc.chirp"),
                new ResourceLocation("minecraft", "music_disc.far"),
                new ResourceLocation("minecraft", "music_disc.mall"),
                new ResourceLocation("minecraft", "music_disc.mellohi"),
                new ResourceLocation("minecraft", "music_disc.stal"),
                new ResourceLocation("minecraft", "music_disc.strad"),
                new ResourceLocation("minecraft", "music_disc.ward"),
                new ResourceLocation("minecraft", "music_disc.wait"),
                new ResourceLocation("minecraft", "music_disc.pigstep"),
                new ResourceLocation("minecraft", "music_disc.otherside"),
                new ResourceLocation("minecraft", "music_disc.relic")
        };
        // Entries pair by index with the sound ids above; the chosen entry is the number of clock
        // units added to the current time to get the track end.
        final int[] dur = new int[]{
                3700, 6900, 3700, 3480, 3940, 1920, 3000,
                3760, 5020, 4760, 2980, 3900, 4380
        };

        if (vanilla.length == 0) return;

        int idx;
        if (vanilla.length == 1) {
            idx = 0;
        } else {
            // Rerolls until the pick differs from the previous random pick, so the same vanilla
            // track never plays twice in a row; with 13 ids the loop ends quickly.
            do {
                idx = this.f_19796_.m_188503_(vanilla.length);
            } while (vanilla[idx].toString().equals(lastShuffleSoundId));
        }

        // Falls back to 4000 if the index has no duration entry. Example: idx 5 gives 1920, so at
        // clock 10000 the track ends at 11920.
        int ticks = (idx >= 0 && idx < dur.length) ? dur[idx] : 4000;
        String soundId = vanilla[idx].toString();

        this.trackEndGameTime = this.m_9236_().m_46467_() + ticks;
        this.isTrackPlaying = true;
        this.lastSoundId = soundId;

        this.lastShuffleSoundId = soundId;

        // Sync -> client joue le bon son
        this.f_19804_.m_135381_(DATA_TRACK_SOUND, soundId);
        this.f_19804_.m_135381_(DATA_TRACK_END, this.trackEndGameTime);
    }

    private void startDiscFromRecordItemServer(RecordItem rec) {
        SoundEvent se = rec.m_43051_();
        ResourceLocation key = ForgeRegistries.SOUND_EVENTS.getKey(se);
        // With no registry key the method returns before touching any state, so whatever track was
        // playing keeps running although the disc is now stored.
        if (key == null) return;

        int ticks;
        try {
            // Any failure while reading the record's length falls back to 4000.
            ticks = rec.m_43036_();
        } catch (Throwable t) {
            ticks = 4000;
        }

        long now = this.m_9236_().m_46467_();
        this.trackEndGameTime = now + ticks;
        this.isTrackPlaying = true;
        this.lastSoundId = key.toString();

        this.f_19804_.m_135381_(DATA_TRACK_SOUND, this.lastSoundId);
        this.f_19804_.m_135381_(DATA_TRACK_END, this.trackEndGameTime);
    }

    /**
     * Resets server state and pushes the "nothing playing" pair, so every client watching sees the
     * change through the synced data.
     */
    private void stopTrackServer() {
        this.isTrackPlaying = false;
        this.trackEndGameTime = 0L;
        this.lastSoundId = "";
        this.f_19804_.m_135381_(DATA_TRACK_SOUND, "");
        this.f_19804_.m_135381_(DATA_TRACK_END, 0L);
    }

    // =========================
    // AURA (server)
    // =========================
    private void applyWarbleAura() {
        // Only runs on a ServerLevel; the region is the entity's bounding box grown by
        // AURA_RADIUS, a box rather than a sphere, so targets near its corners are farther than
        // the radius.
        if (!(this.m_9236_() instanceof ServerLevel s)) return;

        final double r = AURA_RADIUS;
        AABB box = this.m_20191_().m_82400_(r);

        // Se buff soi-même
        applyWarbleBuffs(this);

        // Buff des joueurs et des entités "affiliées" (apprivoisées / 'ownable')
        List<LivingEntity> targets = s.m_6443_(
                LivingEntity.class,
                box,
                this::isPlayerOrOwned
        );

        for (LivingEntity t : targets) {
            applyWarbleBuffs(t);
        }
    }

    /**
     * Dead entities are excluded. The TamableAnimal test comes first so its stricter rule
     * (m_21824_ must also hold) wins for any type matching both; other ownable entities only need
     * a non-null m_21805_().
     */
    private boolean isPlayerOrOwned(LivingEntity e) {
        if (e == null || !e.m_6084_()) return false;
        if (e instanceof Player) return true;
        if (e instanceof TamableAnimal ta) return ta.m_21824_() && ta.m_21805_() != null;
        if (e instanceof OwnableEntity oe) return oe.m_21805_() != null;
        return false;
    }

    /**
     * The mob buffs itself separately in applyWarbleAura because it is not a player or an owned
     * entity and so is not returned by the area query.
     */
    private void applyWarbleBuffs(LivingEntity e) {
        // Refresh doux: réapplique si absent, faible, ou déjà "en fin de vie"
        applyOrRefresh(e, MobEffects.f_19596_, EFFECT_TICKS, 0);
        applyOrRefresh(e, MobEffects.f_19598_, EFFECT_TICKS, 1);
        applyOrRefresh(e, MobEffects.f_19618_, EFFECT_TICKS, 0);
    }

    /**
     * Reapplies when the effect is absent, weaker than the wanted amplifier, or has half the
     * duration or less left. Example: ticks 40 refreshes once 20 or fewer remain, so while in
     * range the remaining time stays between about 20 and 40. The instance is created non-ambient,
     * with particles and icon shown.
     */
    private void applyOrRefresh(LivingEntity e, MobEffect effect, int ticks, int amplifier) {
        MobEffectInstance cur = e.m_21124_(effect);
        boolean needs = (cur == null)
                || (cur.m_19564_() < amplifier)
                || (cur.m_19557_() <= ticks / 2);

        if (needs) {
            e.m_7292_(new MobEffectInstance(effect, ticks, amplifier, false, true, true));
        }
    }

    // =========================
    // Follow player goal
    // =========================
    private static class FollowNearestPlayerGoal extends Goal {
        private final WarbleEntity mob;
        private final double speed;
        private final double stopDist;
        private final double maxDist;

        private Player target;
        private int recalcCooldown = 0;
        private int retargetCooldown = 0;

        FollowNearestPlayerGoal(WarbleEntity mob, double speed, double stopDist, double maxDist) {
            this.mob = mob;
            this.speed = speed;
            this.stopDist = stopDist;
            this.maxDist = maxDist;
            // Claiming MOVE and LOOK keeps other goals that use those flags from running at the
            // same time as this one.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * Selection runs only on the server and stores the found player in target for the other
         * goal methods.
         */
        @Override
        public boolean m_8036_() {
            if (mob.m_9236_().f_46443_) return false;
            target = findPlayer();
            return target != null;
        }

        @Override
        public boolean m_8045_() {
            // Squared distances avoid a square root: maxDist 32 compares against 1024. A player
            // found in a corner of the search box may already be beyond 32 and then fails this
            // check.
            return target != null
                    && target.m_6084_()
                    && !target.m_5833_()
                    && target.m_20280_(mob) < (maxDist * maxDist);
        }

        @Override
        public void m_8041_() {
            // Clearing the target and stopping navigation keeps the mob from walking on toward a
            // lost player.
            target = null;
            mob.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            if (target == null) return;

            mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

            double distSq = mob.m_20280_(target);
            double stop = stopDist * stopDist;

            // Example with stopDist 3: beyond a squared distance of 9 the path is recomputed,
            // otherwise navigation stops. Since the counter is checked before decrementing, a
            // recompute happens on the first call and then every 11th call (0 triggers and resets
            // to 10, then 10 down to 1 skip).
            if (distSq > stop) {
                if (recalcCooldown-- <= 0) {
                    recalcCooldown = 10;
                    mob.m_21573_().m_5624_(target, speed);
                }
            } else {
                mob.m_21573_().m_26573_();
            }

            // Retarget léger (cheap)
            if (retargetCooldown-- <= 0) {
                // The same post-decrement pattern re-searches every 41 to 80 calls; a null result
                // keeps the current target.
                retargetCooldown = 40 + mob.f_19796_.m_188503_(40);
                Player newT = findPlayer();
                if (newT != null && newT != target) {
                    target = newT;
                }
            }
        }

        /**
         * Returns the nearest living candidate in a cube of half-width maxDist around the mob,
         * sorting by squared distance so the first element is closest; null off the server or when
         * none are found.
         */
        private Player findPlayer() {
            if (!(mob.m_9236_() instanceof ServerLevel s)) return null;

            AABB box = mob.m_20191_().m_82400_(maxDist);
            List<Player> candidates = s.m_6443_(Player.class, box, p -> p.m_6084_() && !p.m_5833_());
            if (candidates.isEmpty()) return null;

            candidates.sort((a, b) -> Double.compare(a.m_20280_(mob), b.m_20280_(mob)));
            return candidates.get(0);
        }
    }

    /**
     * Only drives idle/walk while no procedure animation is set; returning STOP otherwise lets the
     * procedure controller show its animation alone. Idle needs no movement and a limb swing
     * strictly between -0.15 and 0.15.
     */
    private PlayState movementPredicate(AnimationState event) {
        if (animationprocedure.equals("empty")) {
            if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f) {
                return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
            }
            return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
        }
        return PlayState.STOP;
    }

    String prevAnim = "empty";

    /**
     * Starts animationprocedure when it changes or when the controller has stopped with a name
     * still set, resetting the controller only for a new name. When the one-shot animation
     * finishes the controller reports STOPPED, the field returns to "empty" and the next call
     * records prevAnim and stops, handing back to movementPredicate.
     */
    private PlayState procedurePredicate(AnimationState event) {
        if (!((animationprocedure).equals("empty")) && event.getController().getAnimationState() == AnimationController.State.STOPPED
                || (!(animationprocedure.equals(prevAnim)) && !animationprocedure.equals("empty"))) {
            if (!animationprocedure.equals(prevAnim))
                event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                this.animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }
        } else if (animationprocedure.equals("empty")) {
            prevAnim = "empty";
            return PlayState.STOP;
        }
        prevAnim = this.animationprocedure;
        return PlayState.CONTINUE;
    }

    @Override
    protected void m_6153_() {
        // Stops the track on every server call during the death sequence, not only the first.
        if (!this.m_9236_().f_46443_) stopTrackServer();

        ++this.f_20919_;
        // The counter reaches exactly 20 only once, so the disc drop and removal happen a single
        // time.
        if (this.f_20919_ == 20) {
            // Lâche le disque inséré avant de disparaître
            dropInsertedDiscIfAny();

            this.m_142687_(Entity.RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    /**
     * Drops a copy and then clears the slot and override, so a later call or a save cannot produce
     * a second disc.
     */
    private void dropInsertedDiscIfAny() {
        if (this.m_9236_().f_46443_) return;

        if (insertedDisc != null && !insertedDisc.m_41619_()) {
            this.m_19983_(insertedDisc.m_41777_());
            insertedDisc = ItemStack.f_41583_;
            discOverrideActive = false;
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Both sides are handled before super runs: the server resets the synced track, and the
        // client tells the sound manager to stop directly rather than waiting for synced data.
        if (!this.m_9236_().f_46443_) stopTrackServer();
        else DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WarbleClientSoundManager.stop(this));

        super.m_142687_(reason);
    }

    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Both controllers run together with a transition length of 4; only one of them plays at a
        // time because each returns STOP while the other owns the animation.
        data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
