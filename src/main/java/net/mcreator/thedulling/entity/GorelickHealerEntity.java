/*
 * Gorelick variant whose one extra goal, added at priority 0, throws splash potions to heal hurt
 * Gorelick-kind entities and trusted players. The goal picks a patient in findBestHealTarget and
 * walks to within HEAL_R. It then throws regeneration, followed by repeated instant healing, each
 * aimed at a point that findSafeAimPoint has checked keeps enemies out of the splash area. When no
 * such point exists and findAssistEnemyNear finds a threat, it hands over to combat by setting the
 * mob's target and remembering defendTarget, which keeps m_8036_ from restarting healing until
 * that target dies or is replaced. While f_20916_ is above zero, healing is dropped and the
 * attacker from m_21188_ becomes the target.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.thedulling.GorelickTrust;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PlayMessages;

public class GorelickHealerEntity extends GorelickEntity {

public GorelickHealerEntity(PlayMessages.SpawnEntity packet, Level world) {

this(ThedullingModEntities.GORELICK_HEALER.get(), world);

}

public GorelickHealerEntity(EntityType<? extends GorelickHealerEntity> type, Level world) {

super(type, world);

this.m_6593_(Component.m_237113_("Gorelick Healer"));

this.m_20340_(true);

}

@Override
protected void addProfessionGoals() {

// Priority 0 puts this goal ahead of any goal added to the same selector with a larger number.
this.f_21345_.m_25352_(0, new HealAlliesWithPotionsGoal(this));

}

public static void init() {

}

public static AttributeSupplier.Builder createAttributes() {

return GorelickEntity.createAttributes();

}

/* -------------------------------------------------
Tags
------------------------------------------------- */

private static final TagKey<EntityType<?>> GORELICK_KIND_TAG =
TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "gorelick"));

/**
 * Types with this tag count as enemies in isEnemyForSplashAvoid, unless they also carry the
 * Gorelick tag or are players.
 */
private static final TagKey<EntityType<?>> DULL_TAG =
TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

/* -------------------------------------------------
Trust thresholds
------------------------------------------------- */

private static final int PLAYER_TRUST_HEAL = 300; // heal if >= 300
/**
 * Only decides between a player and a Gorelick patient: a healable player at 900 or above beats
 * any Gorelick, while below 900 any Gorelick patient wins.
 */
private static final int PLAYER_TRUST_PRIORITY = 900; // players prioritized if >= 900
/**
 * SEARCH_R is the horizontal half-size of the patient scan box (vertical 6.0); HEAL_R is the throw
 * distance, squared to 64 before it is compared with m_20280_ in m_8037_.
 */
private static final double SEARCH_R = 16.0;
private static final double HEAL_R = 8.0;

/* =================================================
THE GOAL
================================================= */

private static class HealAlliesWithPotionsGoal extends Goal {

private final GorelickHealerEntity mob;

@Nullable
private LivingEntity healTarget;

/**
 * Threat handed to combat; it outlives m_8041_ so m_8036_ can hold off healing while the mob still
 * targets it, and so m_8041_ leaves navigation heading toward it.
 */
@Nullable
private LivingEntity defendTarget;

/**
 * regenThrown switches the next potion from regeneration to instant healing; throwCooldown drops
 * by one per m_8037_ call, but only once the patient is in range.
 */
private boolean regenThrown;
private int throwCooldown;

HealAlliesWithPotionsGoal(GorelickHealerEntity mob) {

this.mob = mob;

this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));

}

@Override
public boolean m_8036_() {

if (mob.f_20916_ > 0)
return false;

// While defending a patient, healing waits until that threat is gone or no longer targeted.
if (defendTarget != null && defendTarget.m_6084_() && mob.m_5448_() == defendTarget)
return false;

// Clearing here means a dead or no-longer-targeted defendTarget never blocks a later start.
defendTarget = null;

healTarget = findBestHealTarget();

return healTarget != null;

}

@Override
public boolean m_8045_() {

if (healTarget == null)
return false;

if (!healTarget.m_6084_())
return false;

if (!needsHealing(healTarget))
return false;

if (mob.f_20916_ > 0)
return false;

// Like HEAL_R in m_8037_, this is a squared radius: 400 lets the patient drift out to 20, a little
// past SEARCH_R, before the goal gives up.
if (mob.m_20280_(healTarget) > 400.0D)
return false;

return true;

}

@Override
public void m_8056_() {

// Each start begins a fresh sequence, with regeneration first and no wait before the first throw.
regenThrown = false;
throwCooldown = 0;

// never attack during healing
mob.m_6710_(null);
mob.m_21561_(false);

}

@Override
public void m_8041_() {

healTarget = null;
regenThrown = false;
throwCooldown = 0;

// Navigation is left alone after a defend hand-off, because m_8037_ has just pointed it at the
// threat.
if (defendTarget == null)
mob.m_21573_().m_26573_();

}

@Override
public void m_8037_() {

if (healTarget == null)
return;

// ------------------------------------------------------------
// Being attacked = interrupt healing -> switch to defense
// ------------------------------------------------------------
if (mob.f_20916_ > 0) {

LivingEntity attacker = mob.m_21188_();

if (attacker != null && attacker.m_6084_()) {

mob.m_6710_(attacker);
mob.m_21561_(true);

}

// Nulling healTarget makes m_8045_ fail on its next check, so the goal ends while combat takes
// over.
healTarget = null;

return;

}

// never pursue enemies while healing
mob.m_6710_(null);
mob.m_21561_(false);

mob.m_21563_().m_24960_(healTarget, 30F, 30F);

double d2 = mob.m_20280_(healTarget);
double healR2 = HEAL_R * HEAL_R;

// Move into throw range
if (d2 > healR2) {

mob.m_21573_().m_5624_(healTarget, 1.15D);

return;

}

// Reached range: stop to aim
mob.m_21573_().m_26573_();

// Cooldown between potions
if (throwCooldown > 0) {

throwCooldown--;

return;

}

// Without m_142582_ toward the patient there is no throw and the cooldown is unchanged; the mob
// stays stopped and retries on the next call.
if (!mob.m_142582_(healTarget))
return;

Potion potion;

if (!regenThrown) {

potion = Potions.f_43587_; // regeneration first

} else {

potion = Potions.f_43623_; // then instant healing

}

// A null aim means every candidate point had an enemy in its splash area.
Vec3 aim = findSafeAimPoint(healTarget);

if (aim == null) {

LivingEntity threat = findAssistEnemyNear(healTarget);

if (threat != null) {

// threat nearby: defend the patient
mob.m_6710_(threat);
mob.m_21561_(true);
mob.m_21573_().m_5624_(threat, 1.20D);

defendTarget = threat;
healTarget = null;

return;

}

// can't find a safe aim: wait/reposition
throwCooldown = 10;

return;

}

throwSplashPotion(potion, aim);

// Sequence: regeneration, a 12-call wait, then instant healing every 20 calls plus the random part
// from m_188503_(11), until needsHealing turns false.
if (!regenThrown) {

regenThrown = true;
throwCooldown = 12;

} else {

throwCooldown = 20 + mob.m_217043_().m_188503_(11);

}

}

/* -------------------------------------------------
Target selection
------------------------------------------------- */

private LivingEntity findBestHealTarget() {

Level level = mob.m_9236_();

if (level.f_46443_)
return null;

AABB box = mob.m_20191_().m_82377_(SEARCH_R, 6.0, SEARCH_R);

// 1) Best candidate: other Gorelick-kind
LivingEntity bestGorelick = null;

// 2.0 sits above the highest fraction (1.0), so the first candidate always replaces it.
double bestGorelickHpPct = 2.0;

double bestGorelickDist = Double.MAX_VALUE;

List<LivingEntity> nearLiving = level.m_6443_(
LivingEntity.class,
box,
e -> e != null
&& e.m_6084_()
&& e != mob
&& e.m_6095_().m_204039_(GORELICK_KIND_TAG)
&& needsHealing(e)
);

for (LivingEntity e : nearLiving) {

double pct = healthPct(e);

double dist = mob.m_20280_(e);

// Lowest health fraction wins first, then nearest: a patient at 10/20 (0.5) beats one at 15/20
// (0.75) whatever their distances.
if (pct < bestGorelickHpPct
|| (pct == bestGorelickHpPct && dist < bestGorelickDist)) {

bestGorelickHpPct = pct;
bestGorelickDist = dist;
bestGorelick = e;

}

}

// 2) Best candidate: trusted player
Player bestPlayer = null;

// -1 is below every trust that passes the PLAYER_TRUST_HEAL filter, so the first qualifying player
// is always taken.
int bestTrust = -1;

double bestPlayerHpPct = 2.0;

double bestPlayerDist = Double.MAX_VALUE;

List<Player> nearPlayers = level.m_6443_(
Player.class,
box,
p -> p != null
&& p.m_6084_()
&& needsHealing(p)
);

for (Player p : nearPlayers) {

int trust = GorelickTrust.getTrust(p);

if (trust < PLAYER_TRUST_HEAL)
continue;

double pct = healthPct(p);

double dist = mob.m_20280_(p);

// Players rank by trust, then lowest health fraction, then distance, so a 950-trust player who is
// barely hurt beats a 400-trust player near death.
if (trust > bestTrust
|| (trust == bestTrust && pct < bestPlayerHpPct)
|| (trust == bestTrust && pct == bestPlayerHpPct && dist < bestPlayerDist)) {

bestTrust = trust;
bestPlayerHpPct = pct;
bestPlayerDist = dist;
bestPlayer = p;

}

}

// Prefer player if trust is very high, else prefer kind
if (bestPlayer != null && bestTrust >= PLAYER_TRUST_PRIORITY)
return bestPlayer;

// Example: a best player at 500 trust loses to any Gorelick patient, but with no Gorelick patient
// that player is still returned.
if (bestGorelick != null)
return bestGorelick;

return bestPlayer;

}

private boolean needsHealing(LivingEntity e) {

// The 0.01 margin stops tiny leftovers, such as 19.995 of 20, from counting as hurt.
return e.m_21223_() < e.m_21233_() - 0.01F;

}

private double healthPct(LivingEntity e) {

return (double) e.m_21223_() / (double) e.m_21233_();

}

/* -------------------------------------------------
Assist (defend patient)
------------------------------------------------- */

@Nullable
private LivingEntity findAssistEnemyNear(LivingEntity protectedTarget) {

// The box is centred on the patient, not the healer, and reaches 10 horizontally and 4 vertically.
double r = 10.0;

AABB box = protectedTarget.m_20191_().m_82377_(r, 4.0, r);

List<LivingEntity> enemies = mob.m_9236_().m_6443_(
LivingEntity.class,
box,
e -> e != null
&& e.m_6084_()
&& e != mob
&& e != protectedTarget
&& isEnemyForSplashAvoid(e)
);

LivingEntity best = null;

double bestScore = Double.MAX_VALUE;

for (LivingEntity e : enemies) {

// prefer enemies closer to patient, not too far
double score = protectedTarget.m_20280_(e);

// prefer targeting the patient
if (e instanceof Mob m) {

// The 10000 bonus outweighs the distance terms of any entity in this box, so a mob whose m_5448_
// is the patient beats every mob that is not.
if (m.m_5448_() == protectedTarget)
score -= 10000.0;

}

// slight preference for closer to healer
score += mob.m_20280_(e) * 0.05;

if (score < bestScore) {

bestScore = score;
best = e;

}

}

return best;

}

/* -------------------------------------------------
Splash-safe aim: must not hit enemies
------------------------------------------------- */

@Nullable
private Vec3 findSafeAimPoint(LivingEntity target) {

// Aim at chest-ish
Vec3 t = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);

// candidate aim points with small offsets
Vec3[] candidates = new Vec3[] {
t,
t.m_82520_(1.2, 0, 0),
t.m_82520_(-1.2, 0, 0),
t.m_82520_(0, 0, 1.2),
t.m_82520_(0, 0, -1.2),
t.m_82520_(0.9, 0, 0.9),
t.m_82520_(0.9, 0, -0.9),
t.m_82520_(-0.9, 0, 0.9),
t.m_82520_(-0.9, 0, -0.9),
};

Vec3 best = null;

double bestDist = Double.MAX_VALUE;

// Every listed offset is within 1.6 of t (at most 0.9²+0.9²=1.62 against 2.56), so the range check
// below passes for all nine points.
for (Vec3 c : candidates) {

// Must keep patient inside splash
if (c.m_82557_(t) > (1.6 * 1.6))
continue;

if (!isSplashSafe(c, target))
continue;

// choose the most central safe option
double d = c.m_82557_(t);

// Centre t is tried first and wins whenever it is safe; otherwise the axis offsets (1.44) beat the
// diagonals (1.62).
if (d < bestDist) {

bestDist = d;
best = c;

}

}

return best;

}

private boolean isSplashSafe(Vec3 impact, LivingEntity intended) {

// Area around impact: small splash radius but a bit more for safety
double r = 3.75;

// The area spans 7.5 across and 4.0 high around the impact; only the patient is excluded, so an
// enemy standing next to the patient rules out the point.
AABB area = new AABB(
impact.f_82479_ - r, impact.f_82480_ - 2.0, impact.f_82481_ - r,
impact.f_82479_ + r, impact.f_82480_ + 2.0, impact.f_82481_ + r
);

List<LivingEntity> hit = mob.m_9236_().m_6443_(
LivingEntity.class,
area,
e -> e != null && e.m_6084_() && e != intended
);

for (LivingEntity e : hit) {

// If anything "enemy-like" is in the splash area, do NOT throw
if (isEnemyForSplashAvoid(e))
return false;

}

return true;

}

/**
 * Order matters: the Gorelick tag is checked before Player and DULL_TAG, so a Gorelick-tagged type
 * is never an enemy even if it is also tagged dull.
 */
private boolean isEnemyForSplashAvoid(LivingEntity e) {

// Gorelicks never count as enemies (do not risk hitting them)
if (e.m_6095_().m_204039_(GORELICK_KIND_TAG))
return false;

// Trusted players count as friends
if (e instanceof Player p)
return GorelickTrust.getTrust(p) < PLAYER_TRUST_HEAL;

// Dull entities are enemies
if (e.m_6095_().m_204039_(DULL_TAG))
return true;

// Veiled mobs are enemies
if (e instanceof Mob m) {

if (VeilMindControl.isVeiled(m))
return true;

}

// Any monster is enemy
return e instanceof Monster;

}

/* -------------------------------------------------
Throwing
------------------------------------------------- */

private void throwSplashPotion(Potion potion, Vec3 aim) {

// Returns without throwing unless the level is a ServerLevel.
if (!(mob.m_9236_() instanceof ServerLevel sl))
return;

ItemStack stack = PotionUtils.m_43549_(new ItemStack(Items.f_42736_), potion);

ThrownPotion proj = new ThrownPotion(sl, mob);

proj.m_37446_(stack);

// shoot from chest/eye area
double sx = mob.m_20185_();
double sy = mob.m_20188_() - 0.10;
double sz = mob.m_20189_();

proj.m_6034_(sx, sy, sz);

double dx = aim.f_82479_ - sx;
double dz = aim.f_82481_ - sz;
double dy = aim.f_82480_ - sy;

// The launch direction adds horiz*0.20 to dy, so farther aim points get a proportionally higher
// arc.
float horiz = Mth.m_14116_((float) (dx * dx + dz * dz));

// small arc so it lands nicely
proj.m_6686_(dx, dy + (horiz * 0.20F), dz, 0.75F, 0.25F);

sl.m_7967_(proj);

mob.m_6674_(InteractionHand.MAIN_HAND);

}

}

}
