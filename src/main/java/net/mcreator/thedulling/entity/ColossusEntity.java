/*
 * A GeckoLib-animated boss monster keeps its attack, special-attack, texture and
 * hostile-invisibility state in synced entity data, so client animation and fading can follow what
 * the server decides. On the server each tick runs the special controller, then the teleport
 * logic, then recomputes the invisibility flag and refreshes the boss bar. On the client each tick
 * only advances the fade alpha. The invisibility flag is true while a live target exists and
 * neither a melee attack nor a special is running. The start, stop, begin and end methods refresh
 * that flag at once, and the idle stroll and look goals are held in fields so specials can remove
 * and re-add them.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.ColossusDelayedMeleeGoal;
import net.mcreator.thedulling.ColossusSpecialController;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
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

public class ColossusEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(ColossusEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(ColossusEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(ColossusEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Type 0 means no special is running; isSpecialActive needs a nonzero type and a remaining
	 * count above zero together.
	 */
	public static final EntityDataAccessor<Integer> SPECIAL_ATTACK_TYPE = SynchedEntityData.m_135353_(ColossusEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Integer> SPECIAL_ATTACK_REMAIN = SynchedEntityData.m_135353_(ColossusEntity.class, EntityDataSerializers.f_135028_);
public static final EntityDataAccessor<Boolean> COLOSSUS_ATTACKING =
        SynchedEntityData.m_135353_(ColossusEntity.class, EntityDataSerializers.f_135035_);
/**
 * Shared attack counter; startColossusAttack and stopColossusAttack both reset it to 0, and
 * setColossusAttackTick lets other code advance it.
 */
public static final EntityDataAccessor<Integer> COLOSSUS_ATTACK_TICK =
        SynchedEntityData.m_135353_(ColossusEntity.class, EntityDataSerializers.f_135028_);
/**
 * Written only by the server and read on the client by tickFadeClient, which turns it into a
 * gradual alpha change rather than an instant vanish.
 */
public static final EntityDataAccessor<Boolean> HOSTILE_INVIS = SynchedEntityData.m_135353_(ColossusEntity.class, EntityDataSerializers.f_135035_);
/**
 * These match the locals declared in m_8099_ (35 and 23), but the melee goal is built from those
 * locals, so changing only these constants does not change the goal.
 */
public static final int ATTACK_ANIM_TICKS = 35;
public static final int HIT_TICK = 23;
    
/**
 * Current alpha (fadeAlpha) and previous tick's alpha (fadeAlphaO), kept client side so
 * getFadeAlpha can interpolate between ticks.
 */
private float fadeAlpha = 1.0F; // 0..1
private float fadeAlphaO = 1.0F; // 0..1

	/**
	 * Red progress bar titled with the entity's display name; tick updates its progress and name,
	 * and the two player hooks below add and remove viewers.
	 */
	private final ServerBossEvent bossEvent = new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
	// Teleport tuning
private static final int IDLE_TP_MIN_DELAY = 20 * 6;   // 6s
private static final int IDLE_TP_MAX_DELAY = 20 * 14;  // 14s
private static final float IDLE_TP_CHANCE = 0.55f;

private static final int COMBAT_TP_COOLDOWN = 20 * 3;     // 3s
/**
 * Compared against squared distance, so this is 576, which avoids a square root each tick.
 */
private static final double COMBAT_TP_TRIGGER_DIST_SQ = 24.0 * 24.0; // если дальше 24 блоков - тп ближе
/**
 * The stuck counter grows in steps of 10, so four consecutive non-closing samples reach this
 * 40-tick limit.
 */
private static final int COMBAT_STUCK_TICKS = 20 * 2;     // если почти не сближается 2с

// Internal timers
private int idleTeleportCooldownTicks = IDLE_TP_MIN_DELAY;
private int combatTeleportCooldownTicks = 0;
/**
 * A value of -1 means there is no earlier distance sample yet, so the next sample only sets a
 * baseline and cannot count as stuck.
 */
private double lastTargetDistSq = -1.0;
private int targetStuckTicks = 0;

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	public String animationprocedure = "empty";

	private boolean wasColossusAttacking = false;

private RandomStrollGoal colossusStrollGoal;
private RandomLookAroundGoal colossusLookGoal;
/**
 * Guards disableIdleGoals and enableIdleGoals so repeated calls neither remove nor add the same
 * goals twice.
 */
private boolean idleGoalsDisabled = false;

	private final ColossusSpecialController specials = new ColossusSpecialController(this);
	
	/**
	 * Network spawn constructor; it ignores the packet and delegates to the main constructor with
	 * the registered type.
	 */
	public ColossusEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.COLOSSUS.get(), world);
	}

	public ColossusEntity(EntityType<ColossusEntity> type, Level world) {
		super(type, world);
		f_21364_ = 0;
		m_21557_(false);
this.m_274367_(3.6F);
		m_21530_();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Seeds each synced key declared above with its starting value; the texture starts as
		// obliterator1 and every attack, special and invisibility value starts cleared.
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
this.f_19804_.m_135372_(TEXTURE, "obliterator1");
this.f_19804_.m_135372_(COLOSSUS_ATTACKING, false);
this.f_19804_.m_135372_(COLOSSUS_ATTACK_TICK, 0);
this.f_19804_.m_135372_(SPECIAL_ATTACK_TYPE, 0);
this.f_19804_.m_135372_(SPECIAL_ATTACK_REMAIN, 0);
this.f_19804_.m_135372_(HOSTILE_INVIS, false);
	}
public void setTexture(String texture) {
this.f_19804_.m_135381_(TEXTURE, texture);
}
public String getTexture() {
return this.f_19804_.m_135370_(TEXTURE);
}
public boolean isColossusAttacking() {
    return this.f_19804_.m_135370_(COLOSSUS_ATTACKING);
}
public int getColossusAttackTick() {
    return this.f_19804_.m_135370_(COLOSSUS_ATTACK_TICK);
}
/**
 * Refreshing invisibility here makes the colossus visible on the same call that starts the attack
 * instead of waiting for the next server tick.
 */
public void startColossusAttack() {
    this.f_19804_.m_135381_(COLOSSUS_ATTACKING, true);
    this.f_19804_.m_135381_(COLOSSUS_ATTACK_TICK, 0);
    updateHostileInvisServer();
}
public void stopColossusAttack() {
    this.f_19804_.m_135381_(COLOSSUS_ATTACKING, false);
    this.f_19804_.m_135381_(COLOSSUS_ATTACK_TICK, 0);
    updateHostileInvisServer();
}
public void setColossusAttackTick(int tick) {
    this.f_19804_.m_135381_(COLOSSUS_ATTACK_TICK, tick);
}

// ================= Special attacks =================
public int getSpecialType() {
    return this.f_19804_.m_135370_(SPECIAL_ATTACK_TYPE);
}
public int getSpecialRemain() {
    return this.f_19804_.m_135370_(SPECIAL_ATTACK_REMAIN);
}
public int getSpecialAttackType() { return getSpecialType(); }
public int getSpecialAttackRemain() { return getSpecialRemain(); }
public boolean isSpecialActive() { return getSpecialType() != 0 && getSpecialRemain() > 0; }
public void setSpecialRemain(int remain) {
    this.f_19804_.m_135381_(SPECIAL_ATTACK_REMAIN, remain);
}

/**
 * The duration is clamped to at least 1, so isSpecialActive is true straight away, for example
 * beginSpecial(2, 0) stores a remain of 1; a type of 0 still counts as inactive.
 */
public void beginSpecial(int type, int durationTicks) {
    this.f_19804_.m_135381_(SPECIAL_ATTACK_TYPE, type);
    this.f_19804_.m_135381_(SPECIAL_ATTACK_REMAIN, Math.max(1, durationTicks));
    updateHostileInvisServer();
}

/**
 * Clears both special values, restores the idle goals if they were disabled, and recomputes
 * invisibility so the colossus can fade out again while it still has a target.
 */
public void endSpecial(int typeJustEnded) {
    this.f_19804_.m_135381_(SPECIAL_ATTACK_TYPE, 0);
    this.f_19804_.m_135381_(SPECIAL_ATTACK_REMAIN, 0);

    enableIdleGoals();
    updateHostileInvisServer();
}

/**
 * The null checks cover calls made before m_8099_ has created the goals.
 */
public void disableIdleGoals() {
    if (idleGoalsDisabled) return;
    if (colossusStrollGoal != null) this.f_21345_.m_25363_(colossusStrollGoal);
    if (colossusLookGoal != null) this.f_21345_.m_25363_(colossusLookGoal);
    idleGoalsDisabled = true;
}

/**
 * Re-adds the goals at priorities 2 and 4, the same ones used at registration in m_8099_.
 */
public void enableIdleGoals() {
    if (!idleGoalsDisabled) return;
    if (colossusStrollGoal != null) this.f_21345_.m_25352_(2, colossusStrollGoal);
    if (colossusLookGoal != null) this.f_21345_.m_25352_(4, colossusLookGoal);
    idleGoalsDisabled = false;
}
/**
 * Stops the navigation, zeroes the first and third components of the current motion while keeping
 * the second, then sets the f_19812_ flag.
 */
public void hardStop() {
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        this.f_19812_ = true;
}

/**
 * The same yaw is written to several rotation fields so body and head agree. lookPos is optional,
 * and with null only the angles are set.
 */
public void forceLook(float yaw, float pitch, Vec3 lookPos) {
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.m_5616_(yaw);
        this.f_20885_ = yaw;
        this.m_146926_(pitch);
        if (lookPos != null) {
            this.m_21563_().m_24946_(lookPos.f_82479_, lookPos.f_82480_, lookPos.f_82481_);
        }
}
	
	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
	// Priorities: delayed melee 1, stroll 2, look 4 on one selector; hurt-by 3 and
	// nearest-attackable 5 on the target selector.
	super.m_8099_();

	final int ANIM_TICKS = 35;
	final int HIT_TICK = 23;
	final int COOLDOWN_TICKS = 35;

	this.f_21345_.m_25352_(1, new ColossusDelayedMeleeGoal(this, 1.0D, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS));
this.colossusStrollGoal = new RandomStrollGoal(this, 1.0D);
this.colossusLookGoal = new RandomLookAroundGoal(this);
this.f_21345_.m_25352_(2, this.colossusStrollGoal);
	// A candidate is skipped if it is null, of the colossus's own type, blocked by
	// NoTargetNamespaceData or a veiled mob. If it has the DULL attribute it is targetable only
	// when the value is at most 0, so 0 passes and 0.5 is skipped. Entities without the attribute
	// pass.
	this.f_21346_.m_25352_(5, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, (entity) -> {
			if (entity == null)
				return false;
			if (entity.m_6095_() == this.m_6095_())
				return false;
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
			return false;
			if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) return false;
			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			return true;
		}));
		this.f_21346_.m_25352_(3, new HurtByTargetGoal(this));
this.f_21345_.m_25352_(4, this.colossusLookGoal);
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double dist) {
		return false;
	}

	/* ================= Звуки ================= */

	@Override
	public SoundEvent m_7515_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:prosecutormoan")); // звук "голос"
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState state) {
		m_5496_(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:colossustep")), 1F, 1F);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit")); // звук удара
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble")); // звук смерти
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// полностью иммун к этим типам
		if (source.m_276093_(DamageTypes.f_268631_))
			return false;
		if (source.m_276093_(DamageTypes.f_268671_))
			return false;
		if (source.m_276093_(DamageTypes.f_268585_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if (source.m_276093_(DamageTypes.f_268450_))
			return false;
		if (source.m_276093_(DamageTypes.f_268565_))
			return false;

		// дополнительно: читаем имя источника строкой
		if ("inWall".equals(source.m_19385_()))
			return false;

		return super.m_6469_(source, amount);
	}

	@Override
	public boolean m_7327_(Entity target) {
		// The smack sound plays only when the hit lands and the target is a player.
		boolean hit = super.m_7327_(target);
		if (hit && target instanceof Player) {
			m_5496_(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:smack")), 1.0F, 1.0F);

		}
		return hit;

	}

	/* ================= Внешний вид/гист */

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	@Override
	public void m_6457_(ServerPlayer sp) {
		super.m_6457_(sp);
		this.bossEvent.m_6543_(sp);
	}

	@Override
	public void m_6452_(ServerPlayer sp) {
		super.m_6452_(sp);
		this.bossEvent.m_6539_(sp);
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_(); // пересчёт размеров
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		if (this.m_9236_().f_46443_) {
		tickFadeClient();
		return;
		}
specials.tickServer();
		tickTeleportServer();
		{
	// Same rule as updateHostileInvisServer, repeated each tick because target changes do not go
	// through the start, stop, begin or end methods; the synced value is written only when it
	// differs.
	boolean hostile = this.m_5448_() != null && this.m_5448_().m_6084_();
	boolean attackingNow = this.isColossusAttacking() || this.isSpecialActive();
	boolean shouldInvis = hostile && !attackingNow;

	if (shouldInvis != this.f_19804_.m_135370_(HOSTILE_INVIS))
	{
		this.f_19804_.m_135381_(HOSTILE_INVIS, shouldInvis);
	}
}
		// Progress is health over max health, for example 200 of 400 gives 0.5.
		this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
		this.bossEvent.m_6456_(this.m_5446_());
	}

private void updateHostileInvisServer() {
	if (this.m_9236_().f_46443_) return;

	boolean hostile = this.m_5448_() != null && this.m_5448_().m_6084_();
	boolean attackingNow = this.isColossusAttacking() || this.isSpecialActive();
	boolean shouldInvis = hostile && !attackingNow;

	if (shouldInvis != this.f_19804_.m_135370_(HOSTILE_INVIS)) {
		this.f_19804_.m_135381_(HOSTILE_INVIS, shouldInvis);
	}
}

/**
 * Server-only teleport logic. Both kinds of teleport are blocked during a melee attack or special,
 * and the stuck tracking is reset so time spent attacking never counts as failing to close in.
 */
private void tickTeleportServer() {
	if (this.m_9236_().f_46443_) return;

	// Во время атаки/спешл-анимации — телепорты запрещены
	if (this.isColossusAttacking() || this.isSpecialActive()) {
		// Сбрасываем "застревание" чтобы не накапливалось
		this.lastTargetDistSq = -1.0;
		this.targetStuckTicks = 0;
		return;
	}

	// --- 1) Idle телепорты по случайным точкам ---
	if (this.idleTeleportCooldownTicks > 0) this.idleTeleportCooldownTicks--;
	if (this.combatTeleportCooldownTicks > 0) this.combatTeleportCooldownTicks--;

	LivingEntity target = this.m_5448_();
	boolean hasTarget = target != null && target.m_6084_();

	if (!hasTarget) {
		// idle tp
		if (this.idleTeleportCooldownTicks <= 0) {
			// The cooldown is reset whether or not the chance roll succeeds, so a failed roll
			// still waits a full delay before the next one.
			this.idleTeleportCooldownTicks = IDLE_TP_MIN_DELAY
					+ this.f_19796_.m_188503_(Math.max(1, (IDLE_TP_MAX_DELAY - IDLE_TP_MIN_DELAY + 1)));
			if (this.f_19796_.m_188501_() < IDLE_TP_CHANCE) {
				// пробуем несколько раз найти безопасную точку рядом
				for (int i = 0; i < 8; i++) {
					// dx and dz fall in [-16, 16) and dy is an integer from -4 to 4; at most eight
					// points are tried and the loop stops at the first one that succeeds.
					double dx = (this.f_19796_.m_188500_() - 0.5D) * 32.0D; // ±16
					double dy = (this.f_19796_.m_188503_(9) - 4);
					double dz = (this.f_19796_.m_188500_() - 0.5D) * 32.0D;
					double x = this.m_20185_() + dx;
					double y = this.m_20186_() + dy;
					double z = this.m_20189_() + dz;
					if (trySilentTeleport(x, y, z)) {
						// после телепорта "обнуляем" pathfinding чтобы не тупил
						this.m_21573_().m_26573_();
						break;
					}
				}
			}
		}
		// в idle не считаем "застревание"
		this.lastTargetDistSq = -1.0;
		this.targetStuckTicks = 0;
		return;
	}

	// --- 2) Combat телепорты, если цель далеко или нет сближения ---
	double distSq = this.m_20280_(target);

	// обновляем отслеживание сближения раз в 10 тиков (чтобы не было джиттера)
	if (this.f_19797_ % 10 == 0) {
		if (this.lastTargetDistSq >= 0) {
			if (distSq > this.lastTargetDistSq - 1.0D) { // почти не сближается
				this.targetStuckTicks += 10;
			} else {
				this.targetStuckTicks = 0;
			}
		}
		this.lastTargetDistSq = distSq;
	}

	boolean tooFar = distSq >= COMBAT_TP_TRIGGER_DIST_SQ;
	boolean stuck = this.targetStuckTicks >= COMBAT_STUCK_TICKS;

	// A failed attempt sets a 20-tick cooldown, so the 112 position checks in
	// tryTeleportNearTarget are not repeated every tick.
	if ((tooFar || stuck) && this.combatTeleportCooldownTicks <= 0) {
		if (tryTeleportNearTarget(target)) {
			this.m_21573_().m_26573_();
			this.combatTeleportCooldownTicks = COMBAT_TP_COOLDOWN;
			this.lastTargetDistSq = -1.0;
			this.targetStuckTicks = 0;
		} else {
			// если не вышло телепортнуться — короткий кулдаун, чтобы не долбить каждый тик
			this.combatTeleportCooldownTicks = 20;
		}
	}
}

/**
 * Up to 16 random points on a ring 5 to 12 blocks around the target, each tried at seven heights
 * from 3 above the target's Y down to 3 below. Higher spots are tried first, and heights at or
 * below the value of m_141937_ plus one are skipped.
 */
private boolean tryTeleportNearTarget(LivingEntity target) {
	// Телепорт в кольцо рядом с целью
	for (int attempt = 0; attempt < 16; attempt++) {
		double radius = 5.0D + this.f_19796_.m_188500_() * 7.0D; // 5..12
		double angle = this.f_19796_.m_188500_() * (Math.PI * 2.0D);
		double x = target.m_20185_() + Math.cos(angle) * radius;
		double z = target.m_20189_() + Math.sin(angle) * radius;

		// точка по Y: чтобы не телепортить под землю — берём Y цели и ищем вверх/вниз немного
		double baseY = target.m_20186_();
		for (int yOff = 3; yOff >= -3; yOff--) {
			double y = baseY + yOff;
			if (y <= this.m_9236_().m_141937_() + 1) continue;
			if (trySilentTeleport(x, y, z)) return true;
		}
	}
	return false;
}

/**
 * A single call to m_20984_ with the requested point; the result tells the callers whether they
 * should stop searching.
 */
private boolean trySilentTeleport(double x, double y, double z) {
	// "Без хардкора": просто пробуем 1 раз найти безопасную позу (дефолт MC не спавнит в блоке)
	return this.m_20984_(x, y, z, true);
}

@Override
public EntityDimensions m_6972_(Pose pose) {
	// Scaling by 1.0 leaves the dimensions from the superclass unchanged.
	return super.m_6972_(pose).m_20388_(1.0F);
}
public boolean isHostileInvisible() {
	return this.f_19804_.m_135370_(HOSTILE_INVIS);
}

/**
 * Linear blend by partial tick, for example fadeAlphaO 0.5, fadeAlpha 0.45 and pt 0.5 give 0.475,
 * then clamped to 0..1.
 */
public float getFadeAlpha(float pt) {
	float a = this.fadeAlphaO + (this.fadeAlpha - this.fadeAlphaO) * pt;
	if (a < 0.0F) return 0.0F;
	if (a > 1.0F) return 1.0F;
	return a;
}

/**
 * Moves alpha 0.05 per tick toward 0 when invisible or 1 otherwise, so a full fade takes 20 ticks.
 * On the first ticks it snaps straight to the target so a fresh entity does not fade in.
 */
private void tickFadeClient() {
	boolean inv = this.isHostileInvisible();
	float target = inv ? 0.0F : 1.0F;

	// при спавне (tickCount маленький) ставим сразу без фейда
	if (this.f_19797_ <= 1) {
		this.fadeAlpha = target;
		this.fadeAlphaO = target;
		return;
	}

	this.fadeAlphaO = this.fadeAlpha;

	// скорость фейда (настрой): 0.05 = примерно 1 сек. при 20 TPS
	float step = 0.05F;

	if (this.fadeAlpha < target) {
		this.fadeAlpha = Math.min(target, this.fadeAlpha + step);
	} else if (this.fadeAlpha > target) {
		this.fadeAlpha = Math.max(target, this.fadeAlpha - step);
	}
}


	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.24);
		builder = builder.m_22268_(Attributes.f_22276_, 400);
		builder = builder.m_22268_(Attributes.f_22284_, 10);
		builder = builder.m_22268_(Attributes.f_22281_, 20);
		builder = builder.m_22268_(Attributes.f_22277_, 64);
		builder = builder.m_22268_(Attributes.f_22278_, 100);
		builder = builder.m_22268_(Attributes.f_22282_, 10);
		return builder;
	}

	/**
	 * Returns STOP while the slap controller owns the body. Only when animationprocedure is
	 * "empty" does it choose walk, if moving or the limb swing magnitude is at least 0.15, or idle
	 * otherwise; any other name leaves the body to the procedure controller.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.isColossusAttacking()) {
	return PlayState.STOP;
}
		if (this.animationprocedure.equals("empty")) {
			if ((event.isMoving() || !(event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f))) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * wasColossusAttacking detects the first call of each new attack and forces a reset then, so
	 * the slap restarts from its first frame every attack instead of continuing a finished one.
	 */
	private PlayState attackingPredicate(AnimationState event) {
	if (!this.isColossusAttacking()) {
	wasColossusAttacking = false;
	return PlayState.STOP;
}
	if (!wasColossusAttacking) {
	wasColossusAttacking = true;
	event.getController().forceAnimationReset();
	return event.setAndContinue(RawAnimation.begin().thenPlay("slap"));
	}
	return event.setAndContinue(RawAnimation.begin().thenPlay("slap"));
	}

	/**
	 * The last procedure name this controller handled, used to tell a newly requested animation
	 * apart from one that is already playing.
	 */
	String prevAnim = "empty";

	/**
	 * Starts the named animation when the name changed or the controller has stopped; the reset
	 * happens only on a new name. Once the controller reports STOPPED, the name returns to "empty"
	 * so the movement controller takes over again.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if ((!(this.animationprocedure.equals("empty")) && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!(this.animationprocedure.equals(prevAnim)) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);

			this.m_21226_();
		}
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Movement and procedure blend over 4 ticks, while attacking uses 0 so the slap starts
		// with no transition.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
