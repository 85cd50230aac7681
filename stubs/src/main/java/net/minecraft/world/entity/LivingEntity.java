// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;

/**
 * A reduced living entity that keeps health, absorption, effects, equipment, item use, shield
 * blocking, damage, death drops, a simplified move and save data, and posts Forge events along the
 * way. Damage runs hurt, then m_6475_, then actuallyHurt, which takes off armor, then Resistance,
 * then absorption. baseTick and tick drive effect expiry, equipment change detection, item use and
 * aiStep.
 */
public abstract class LivingEntity extends Entity {
	/**
	 * Fire immunity in hurt and the armor bypass in m_21161_ are decided by these fixed message
	 * ids. The game uses the is_fire and bypasses_armor damage type tags instead, so damage types
	 * a data pack adds to those tags are not covered here.
	 */
	private static final java.util.Set<String> FIRE_IDS = java.util.Set.of("inFire", "onFire", "lava", "hotFloor", "fireball", "unattributedFireball");
	private static final java.util.Set<String> NO_ARMOR_IDS = java.util.Set.of("onFire", "inWall", "cramming", "drown", "starve", "fall", "flyIntoWall", "outOfWorld", "genericKill", "magic", "indirectMagic", "wither", "dragonBreath", "freeze", "sonic_boom", "outsideBorder", "stalagmite", "fallingStalactite", "generic");
	private final AttributeMap attributes;
	private float health;
	private float absorption;
	private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
	private LivingEntity lastHurtByMob;
	private int lastHurtByMobTimestamp;
	protected Player f_20888_;
	protected int f_20889_;
	private boolean xpDropped;
	private LivingEntity lastHurtMob;
	private int lastHurtMobTimestamp;
	private float lastHurt;
	public boolean f_20890_;
	public boolean f_20899_;
	private ItemStack useItem = ItemStack.f_41583_;
	private InteractionHand usedHand = InteractionHand.MAIN_HAND;
	protected int useItemRemaining;
	private int arrowCount;
	private boolean fallFlying;
	private float speed;
	private int autoSpinAttackTicks;

	public float f_20883_, f_20884_, f_20885_, f_20886_;
	public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
	public int f_20916_, f_20917_, f_20919_;
	public int hurtTime, hurtDuration, deathTime;
	public float f_20900_, f_20901_, f_20902_;
	public float xxa, yya, zza;
	public boolean f_20911_;
	public boolean swinging;
	public int f_20913_;
	public int swingTime;
	public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
	public float f_20921_, f_20920_;
	public final WalkAnimationState f_267362_ = new WalkAnimationState();
	public final WalkAnimationState walkAnimation = f_267362_;
	protected int f_20891_;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		AttributeSupplier supplier = type == null ? null : DefaultAttributes.m_22297_(type);
		if (supplier == null) {
			if (this instanceof Player) supplier = Player.m_36340_().m_22265_();
			else if (this instanceof Mob) supplier = Mob.m_21552_().m_22265_();
			else supplier = m_21183_().m_22265_();
		}
		this.attributes = new AttributeMap(supplier);
		this.health = m_21233_();
		for (EquipmentSlot slot : EquipmentSlot.values()) equipment.put(slot, ItemStack.f_41583_);
		for (EquipmentSlot slot : EquipmentSlot.values()) lastEquipment.put(slot, ItemStack.f_41583_);
		this.f_20885_ = this.yHeadRot = m_146908_();
	}

	public static AttributeSupplier.Builder m_21183_() {
		return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
	}
	// ---- attributes / health ----
	public AttributeMap m_21204_() {
		return attributes;
	}

	public AttributeMap getAttributes() {
		return m_21204_();
	}

	public AttributeInstance m_21051_(Attribute attribute) {
		return attributes.m_22146_(attribute);
	}

	public AttributeInstance getAttribute(Attribute attribute) {
		return m_21051_(attribute);
	}

	public double m_21133_(Attribute attribute) {
		return attributes.m_22181_(attribute);
	}

	public double getAttributeValue(Attribute attribute) {
		return m_21133_(attribute);
	}

	public float m_21223_() {
		return health;
	}

	public float getHealth() {
		return m_21223_();
	}

	public float m_21233_() {
		AttributeInstance inst = attributes.m_22146_(Attributes.f_22276_);
		return inst == null ? 20.0f : (float) inst.m_22135_();
	}

	public float getMaxHealth() {
		return m_21233_();
	}

	public void m_21153_(float health) {
		this.health = Math.max(0.0f, Math.min(health, m_21233_()));
	}

	public void m_5634_(float amount) {
		heal(amount);
	}

	public void heal(float amount) {
		net.minecraftforge.event.entity.living.LivingHealEvent event = new net.minecraftforge.event.entity.living.LivingHealEvent(this, amount);
		amount = MinecraftForge.EVENT_BUS.post(event) ? 0.0f : event.getAmount();
		if (amount <= 0.0f) return;
		float h = m_21223_();
		if (h > 0.0f) m_21153_(h + amount);
	}

	public boolean m_21224_() {
		return m_21223_() <= 0.0f;
	}

	@Override
	public boolean m_6084_() {
		return !m_213877_() && m_21223_() > 0.0f;
	}

	public float m_6103_() {
		return absorption;
	}

	public void m_7911_(float amount) {
		absorption = Math.max(0.0f, amount);
	}

	public int m_21230_() {
		AttributeInstance inst = m_21051_(Attributes.f_22284_);
		return inst == null ? 0 : (int) Math.floor(inst.m_22135_());
	}

	public int m_21234_() {
		return arrowCount;
	}

	public void m_21317_(int count) {
		arrowCount = count;
	}

	@Override
	public boolean m_6087_() {
		return !m_213877_();
	}

	@Override
	public boolean m_6094_() {
		return m_6084_() && !m_5833_() && !m_6147_();
	}

	public MobType m_6336_() {
		return getMobType();
	}

	public MobType getMobType() {
		return MobType.f_21640_;
	}

	public boolean m_6040_() {
		return false;
	}

	public boolean m_6162_() {
		return false;
	}

	public boolean m_6147_() {
		return false;
	}

	public boolean m_21255_() {
		return fallFlying;
	}

	protected void setFallFlyingFlag(boolean flying) {
		fallFlying = flying;
	}

	public void m_204079_(int ticks) {
		autoSpinAttackTicks = ticks;
	}

	public float m_6113_() {
		return speed;
	}

	public void m_7910_(float speed) {
		this.speed = speed;
	}
	// ---- rotation ----
	@Override
	public float m_6080_() {
		return f_20885_;
	}

	@Override
	public void m_5616_(float rot) {
		f_20885_ = yHeadRot = rot;
	}

	public void setYHeadRot(float rot) {
		m_5616_(rot);
	}

	@Override
	public void m_5618_(float rot) {
		f_20883_ = yBodyRot = rot;
	}

	/**
	 * partialTick is ignored here, and the result is swing ticks divided by six. The game
	 * interpolates between the previous and current attack animation by the partial tick.
	 */
	public float m_21324_(float partialTick) {
		return f_20913_ > 0 ? f_20913_ / 6.0f : 0.0f;
	}

	public float getAttackAnim(float partialTick) {
		return m_21324_(partialTick);
	}

	public void m_6674_(InteractionHand hand) {
		m_21011_(hand, false);
	}

	public void swing(InteractionHand hand) {
		m_6674_(hand);
	}

	/**
	 * The send flag is ignored here, while the game sends the swing to tracking players. The swing
	 * always lasts six ticks (see m_21203_), where the game changes that length with Haste and
	 * Mining Fatigue.
	 */
	public void m_21011_(InteractionHand hand, boolean send) {
		ItemStack stack = m_21120_(hand);
		if (!stack.m_41619_() && stack.onEntitySwing(this)) return;
		if (!f_20911_ || f_20913_ < 0) {
			f_20913_ = swingTime = -1;
			f_20911_ = swinging = true;
			f_20912_ = hand;
		}
	}

	public void swing(InteractionHand hand, boolean send) {
		m_21011_(hand, send);
	}

	// ---- effects ----
	public boolean m_7292_(MobEffectInstance effect) {
		return m_147207_(effect, null);
	}

	public boolean addEffect(MobEffectInstance effect) {
		return m_7292_(effect);
	}

	public boolean m_147207_(MobEffectInstance effect, Entity source) {
		if (!m_7301_(effect)) return false;
		MobEffectInstance old = activeEffects.get(effect.m_19544_());
		LivingEntityEvents.effectAdded(this, old, effect, source);
		if (old == null) {
			activeEffects.put(effect.m_19544_(), effect);
			effect.m_19544_().m_6385_(this, m_21204_(), effect.m_19564_());
			return true;
		}
		if (!old.m_19558_(effect)) return false;
		// As the host's onEffectUpdated on a reapply: the server takes the modifiers off and puts them back.
		if (!m_9236_().f_46443_) {
			old.m_19544_().m_6386_(this, m_21204_(), old.m_19564_());
			old.m_19544_().m_6385_(this, m_21204_(), old.m_19564_());
		}
		return true;
	}

	public boolean addEffect(MobEffectInstance effect, Entity source) {
		return m_147207_(effect, source);
	}

	public boolean m_7301_(MobEffectInstance effect) {
		return canBeAffected(effect);
	}

	/**
	 * Always true here. In the game, undead mobs refuse Regeneration and Poison.
	 */
	public boolean canBeAffected(MobEffectInstance effect) {
		return true;
	}

	public boolean m_21023_(MobEffect effect) {
		return activeEffects.containsKey(effect);
	}

	public boolean hasEffect(MobEffect effect) {
		return m_21023_(effect);
	}

	public MobEffectInstance m_21124_(MobEffect effect) {
		return activeEffects.get(effect);
	}

	public MobEffectInstance getEffect(MobEffect effect) {
		return m_21124_(effect);
	}

	public boolean m_21195_(MobEffect effect) {
		if (!LivingEntityEvents.effectRemove(this, effect)) return false;
		MobEffectInstance inst = activeEffects.remove(effect);
		if (inst != null) effect.m_6386_(this, m_21204_(), inst.m_19564_());
		return inst != null;
	}

	public boolean removeEffect(MobEffect effect) {
		return m_21195_(effect);
	}

	public boolean m_21219_() {
		if (activeEffects.isEmpty()) return false;
		for (MobEffect e : new ArrayList<>(activeEffects.keySet())) m_21195_(e);
		return true;
	}

	public Collection<MobEffectInstance> m_21220_() {
		return activeEffects.values();
	}

	public Collection<MobEffectInstance> getActiveEffects() {
		return m_21220_();
	}

	protected void m_21217_() {
		List<MobEffect> expired = new ArrayList<>();
		for (Map.Entry<MobEffect, MobEffectInstance> e : new ArrayList<>(activeEffects.entrySet())) {
			if (!e.getValue().m_19552_(this, () -> {
			})) expired.add(e.getKey());
		}
		for (MobEffect e : expired) {
			MobEffectInstance inst = activeEffects.remove(e);
			if (inst != null) {
				LivingEntityEvents.effectExpired(this, inst);
				e.m_6386_(this, m_21204_(), inst.m_19564_());
			}
		}
	}

	// ---- equipment ----
	public ItemStack m_6844_(EquipmentSlot slot) {
		ItemStack s = equipment.get(slot);
		return s == null ? ItemStack.f_41583_ : s;
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return m_6844_(slot);
	}

	public void m_8061_(EquipmentSlot slot, ItemStack stack) {
		equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		m_8061_(slot, stack);
	}

	public ItemStack m_21120_(InteractionHand hand) {
		return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	public void m_21008_(InteractionHand hand, ItemStack stack) {
		m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
	}

	public ItemStack m_21205_() {
		return m_6844_(EquipmentSlot.MAINHAND);
	}

	public ItemStack getMainHandItem() {
		return m_21205_();
	}

	public ItemStack m_21206_() {
		return m_6844_(EquipmentSlot.OFFHAND);
	}

	public ItemStack getOffhandItem() {
		return m_21206_();
	}

	public Iterable<ItemStack> m_6168_() {
		List<ItemStack> l = new ArrayList<>();
		for (EquipmentSlot s : new EquipmentSlot[] { EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD }) l.add(m_6844_(s));
		return l;
	}

	public Iterable<ItemStack> m_20158_() {
		List<ItemStack> l = new ArrayList<>();
		l.add(m_21205_());
		l.add(m_21206_());
		return l;
	}

	public HumanoidArm m_5737_() {
		return HumanoidArm.RIGHT;
	}

	public void m_21166_(EquipmentSlot slot) {
	}

	/** Each tick on the server: a changed slot posts LivingEquipmentChangeEvent and swaps the items' attribute modifiers. */
	private void detectEquipmentUpdates() {
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack last = lastEquipment.get(slot);
			ItemStack now = m_6844_(slot);
			if (ItemStack.m_41728_(now, last)) continue;
			MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, last, now));
			if (!last.m_41619_()) m_21204_().m_22161_(last.m_41638_(slot));
			if (!now.m_41619_()) m_21204_().m_22178_(now.m_41638_(slot));
			lastEquipment.put(slot, now.m_41777_());
		}
	}

	public void m_21190_(InteractionHand hand) {
	}

	// ---- using items ----
	public void m_6672_(InteractionHand hand) {
		ItemStack stack = m_21120_(hand);
		if (!stack.m_41619_() && !m_6117_()) {
			useItem = stack;
			usedHand = hand;
			useItemRemaining = stack.m_41779_();
		}
	}

	public void startUsingItem(InteractionHand hand) {
		m_6672_(hand);
	}

	public boolean m_6117_() {
		return !useItem.m_41619_();
	}

	public InteractionHand m_7655_() {
		return usedHand;
	}

	public ItemStack m_21211_() {
		return useItem;
	}

	public ItemStack getUseItem() {
		return m_21211_();
	}

	public int m_21212_() {
		return useItemRemaining;
	}

	public void m_5810_() {
		if (!useItem.m_41619_()) useItem.m_41674_(m_9236_(), this, useItemRemaining);
		m_21253_();
	}

	public void m_21253_() {
		useItem = ItemStack.f_41583_;
		useItemRemaining = 0;
	}

	public void stopUsingItem() {
		m_21253_();
	}

	/** Blocking: using an item that can block (a shield) for at least 5 ticks. */
	public boolean m_21254_() {
		if (!m_6117_()) return false;
		if (!useItem.canPerformAction(net.minecraftforge.common.ToolActions.SHIELD_BLOCK)) return false;
		return useItem.m_41779_() - useItemRemaining >= 5;
	}

	public boolean isBlocking() {
		return m_21254_();
	}

	/** A blocked source: not bypassing shields, while blocking, coming from in front of the entity. */
	public boolean m_21275_(DamageSource source) {
		if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_276146_) || !m_21254_()) return false;
		Entity direct = source.m_7640_();
		if (direct instanceof net.minecraft.world.entity.projectile.AbstractArrow arrow && arrow.m_36796_() > 0) return false;
		Vec3 from = source.m_7270_();
		if (from == null) return false;
		Vec3 view = m_20252_(1.0f);
		Vec3 to = from.m_82505_(m_20182_()).m_82541_();
		to = new Vec3(to.f_82479_, 0.0, to.f_82481_);
		return to.m_82526_(view) < 0.0;
	}

	public boolean isDamageSourceBlocked(DamageSource source) {
		return m_21275_(source);
	}

	protected void m_7909_(float amount) {
	}

	protected void hurtCurrentlyUsedShield(float amount) {
		m_7909_(amount);
	}

	protected void m_6728_(LivingEntity attacker) {
		attacker.m_147240_(0.5, m_20185_() - attacker.m_20185_(), m_20189_() - attacker.m_20189_());
	}

	protected void blockUsingShield(LivingEntity attacker) {
		m_6728_(attacker);
	}

	/**
	 * The particles flag is ignored, and -64 is a fixed floor. A spot passes when the block below
	 * is not air and the feet block is air. The game instead checks that the whole bounding box
	 * fits with no collision or liquid, and uses the level's minimum build height.
	 */
	public boolean m_20984_(double x, double y, double z, boolean particles) {
		if (m_9236_() == null) return false;
		BlockPos pos = BlockPos.m_274561_(x, y, z);
		while (pos.m_123342_() > -64 && m_9236_().m_8055_(pos.m_7495_()).m_60795_()) pos = pos.m_7495_();
		if (m_9236_().m_8055_(pos.m_7495_()).m_60795_() || !m_9236_().m_8055_(pos).m_60795_()) return false;
		m_6021_(x, pos.m_123342_(), z);
		if (this instanceof PathfinderMob mob) mob.m_21573_().m_26573_();
		return true;
	}

	protected void m_21203_() {
		if (f_20911_) {
			f_20913_++;
			swingTime = f_20913_;
			if (f_20913_ >= 6) {
				f_20913_ = swingTime = 0;
				f_20911_ = swinging = false;
			}
		} else {
			f_20913_ = swingTime = 0;
		}
	}

	// ---- combat ----
	public LivingEntity m_21188_() {
		return lastHurtByMob;
	}

	public int m_21213_() {
		return lastHurtByMobTimestamp;
	}

	public void m_6703_(LivingEntity mob) {
		lastHurtByMob = mob;
		lastHurtByMobTimestamp = f_19797_;
	}

	public void setLastHurtByMob(LivingEntity mob) {
		m_6703_(mob);
	}

	public void m_6598_(Player player) {
		f_20888_ = player;
		f_20889_ = 100;
	}

	public LivingEntity m_21214_() {
		return lastHurtMob;
	}

	public int m_21215_() {
		return lastHurtMobTimestamp;
	}

	public void m_21335_(Entity target) {
		if (target instanceof LivingEntity l) lastHurtMob = l;
		lastHurtMobTimestamp = f_19797_;
	}

	public LivingEntity m_21232_() {
		return f_20888_ != null ? f_20888_ : lastHurtByMob;
	}

	public LivingEntity m_5448_() {
		return null;
	}

	public boolean m_6779_(LivingEntity target) {
		return canAttack(target);
	}

	/**
	 * The game refuses players in Peaceful and otherwise asks the target's canBeSeenAsEnemy. This
	 * only rules out players for which m_5833_ or m_7500_ is true.
	 */
	public boolean canAttack(LivingEntity target) {
		return !(target instanceof Player p && (p.m_5833_() || p.m_7500_()));
	}

	/**
	 * Always false here. In the game, entities on the same scoreboard team are allied.
	 */
	public boolean m_7307_(Entity other) {
		return false;
	}

	public boolean isAlliedTo(Entity other) {
		return m_7307_(other);
	}

	public boolean m_142066_() {
		return !m_5833_() && m_6084_();
	}

	public boolean canBeSeenAsEnemy() {
		return m_142066_();
	}

	/** How visible the entity is to the looker (0.07 while invisible), after LivingVisibilityEvent. */
	public double getVisibilityPercent(Entity looking) {
		double visibility = m_20145_() ? 0.07 : 1.0;
		net.minecraftforge.event.entity.living.LivingEvent.LivingVisibilityEvent event = new net.minecraftforge.event.entity.living.LivingEvent.LivingVisibilityEvent(this, looking, visibility);
		MinecraftForge.EVENT_BUS.post(event);
		return Math.max(0.0, event.getVisibilityModifier());
	}

	public double m_20968_(Entity looking) {
		return getVisibilityPercent(looking);
	}

	/** A jump: upward motion (more with Jump Boost), a sprinting push forward, then LivingJumpEvent. */
	public void m_6135_() {
		double jump = 0.42 + (m_21023_(MobEffects.f_19603_) ? 0.1f * (m_21124_(MobEffects.f_19603_).m_19564_() + 1) : 0.0);
		Vec3 v = m_20184_();
		m_20334_(v.f_82479_, jump, v.f_82481_);
		if (m_20142_()) {
			double r = m_146908_() * Math.PI / 180.0;
			m_20256_(m_20184_().m_82520_(-Math.sin(r) * 0.2, 0.0, Math.cos(r) * 0.2));
		}
		f_19812_ = hasImpulse = true;
		MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEvent.LivingJumpEvent(this));
	}

	public void jumpFromGround() {
		m_6135_();
	}

	public void m_6862_(boolean jumping) {
		f_20899_ = jumping;
	}

	/**
	 * No ray trace is done. Any entity in the same level within 128 blocks counts as seen, while
	 * the game also needs the line between the eyes free of blocks.
	 */
	public boolean m_142582_(Entity other) {
		return other.m_9236_() == m_9236_() && m_20280_(other) < 128.0 * 128.0;
	}

	public boolean hasLineOfSight(Entity other) {
		return m_142582_(other);
	}

	public boolean m_7327_(Entity target) {
		return doHurtTarget(target);
	}

	public boolean doHurtTarget(Entity target) {
		m_21335_(target);
		return false;
	}

	public void m_147240_(double strength, double x, double z) {
		knockback(strength, x, z);
	}

	public void knockback(double strength, double x, double z) {
		net.minecraftforge.event.entity.living.LivingKnockBackEvent event = LivingEntityEvents.knockback(this, (float) strength, x, z);
		if (event == null) return;
		strength = event.getStrength();
		x = event.getRatioX();
		z = event.getRatioZ();
		AttributeInstance kr = m_21051_(Attributes.f_22278_);
		strength *= 1.0 - (kr == null ? 0.0 : kr.m_22135_());
		if (strength <= 0.0) return;
		f_19812_ = hasImpulse = true;
		double len = Math.sqrt(x * x + z * z);
		if (len < 1.0E-4) return;
		Vec3 v = m_20184_();
		double nx = x / len * strength, nz = z / len * strength;
		m_20334_(v.f_82479_ / 2.0 - nx, m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_, v.f_82481_ / 2.0 - nz);
	}

	public boolean m_6673_(DamageSource source) {
		return super.m_6673_(source);
	}

	/** Damage reaches a living entity through m_6469_; the damage itself follows in hurt(). */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return super.m_6469_(source, amount);
	}

	/** Below the world a living entity is hurt by falling out of it (4 a tick) rather than discarded. */
	@Override
	protected void m_6088_() {
		m_6469_(m_269291_().m_269341_(), 4.0F);
	}

	/** A living entity is killed by the generic-kill damage (so it dies rather than vanishes). */
	@Override
	public void m_6074_() {
		m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (m_6673_(source)) return false;
		if (m_9236_() != null && m_9236_().f_46443_) return false;
		if (m_21224_()) return false;
		if (!LivingEntityEvents.attack(this, source, amount)) return false;
		if (FIRE_IDS.contains(source.m_19385_()) && m_21023_(MobEffects.f_19607_)) return false;
		boolean blocked = false;
		if (amount > 0.0f && m_21275_(source)) {
			net.minecraftforge.event.entity.living.ShieldBlockEvent shield = new net.minecraftforge.event.entity.living.ShieldBlockEvent(this, source, amount);
			if (!MinecraftForge.EVENT_BUS.post(shield)) {
				if (shield.shieldTakesDamage()) m_7909_(amount);
				amount -= shield.getBlockedDamage();
				if (!source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268524_) && source.m_7640_() instanceof LivingEntity attacker) m_6728_(attacker);
				blocked = amount <= 0.0f;
			}
		}
		boolean full = true;
		if (f_19802_ > 10.0f) {
			if (amount <= lastHurt) return false;
			m_6475_(source, amount - lastHurt);
			lastHurt = amount;
			full = false;
		} else {
			lastHurt = amount;
			f_19802_ = 20;
			m_6475_(source, amount);
			f_20917_ = hurtDuration = 10;
			f_20916_ = hurtTime = f_20917_;
		}
		Entity attacker = source.m_7639_();
		if (attacker instanceof LivingEntity l && l != this) {
			m_6703_(l);
			if (l instanceof Player p) m_6598_(p);
			l.m_21335_(this);
		}
		if (full && attacker != null) {
			double dx = attacker.m_20185_() - m_20185_(), dz = attacker.m_20189_() - m_20189_();
			m_147240_(0.4, dx, dz);
		}
		if (m_21224_()) m_6667_(source);
		return !blocked;
	}

	protected void m_6475_(DamageSource source, float amount) {
		actuallyHurt(source, amount);
	}

	protected void actuallyHurt(DamageSource source, float amount) {
		if (m_6673_(source)) return;
		amount = LivingEntityEvents.hurt(this, source, amount);
		if (amount <= 0.0f) return;
		amount = m_21161_(source, amount);
		amount = m_6515_(source, amount);
		float afterAbsorb = Math.max(amount - m_6103_(), 0.0f);
		m_7911_(m_6103_() - (amount - afterAbsorb));
		afterAbsorb = LivingEntityEvents.damage(this, source, afterAbsorb);
		if (afterAbsorb != 0.0f) m_21153_(m_21223_() - afterAbsorb);
	}

	protected float m_21161_(DamageSource source, float amount) {
		if (!NO_ARMOR_IDS.contains(source.m_19385_())) {
			amount = CombatRules.m_19272_(amount, (float) m_21230_(), (float) armorToughness());
		}
		return amount;
	}

	private double armorToughness() {
		AttributeInstance t = m_21051_(Attributes.f_22285_);
		return t == null ? 0.0 : t.m_22135_();
	}

	/**
	 * Only Resistance reduces damage here, by 5 points per level: amplifier 1 turns 10 into 10 ×
	 * 15 / 25 = 6. The game then also applies protection enchantments, which this stub never does.
	 */
	protected float m_6515_(DamageSource source, float amount) {
		MobEffectInstance res = m_21124_(MobEffects.f_19606_);
		if (res != null && !"outOfWorld".equals(source.m_19385_()) && !"genericKill".equals(source.m_19385_())) {
			int k = (res.m_19564_() + 1) * 5;
			amount = Math.max(amount * (25 - k) / 25.0f, 0.0f);
		}
		return amount;
	}

	public void m_6667_(DamageSource source) {
		die(source);
	}

	public void die(DamageSource source) {
		if (m_213877_() || f_20890_) return;
		if (!LivingEntityEvents.death(this, source)) return;
		f_20890_ = true;
		Entity killer = source.m_7639_();
		LivingEntity credit = m_21232_();
		if (credit != null) credit.m_5993_(this, 0, source);
		if (killer != null && m_9236_() instanceof ServerLevel sl) killer.m_214076_(sl, this);
		if (m_9236_() != null && !m_9236_().f_46443_) {
			m_6668_(source);
		}
	}

	public void m_5993_(Entity killed, int score, DamageSource source) {
	}

	protected void m_6668_(DamageSource source) {
		int looting = source.m_7639_() instanceof LivingEntity killer ? net.minecraft.world.item.enchantment.EnchantmentHelper.m_44930_(killer) : 0;
		net.minecraftforge.event.entity.living.LootingLevelEvent lootingEvent = new net.minecraftforge.event.entity.living.LootingLevelEvent(this, source, looting);
		MinecraftForge.EVENT_BUS.post(lootingEvent);
		looting = lootingEvent.getLootingLevel();
		boolean byPlayer = f_20889_ > 0;
		java.util.List<net.minecraft.world.entity.item.ItemEntity> drops = new ArrayList<>();
		captureDrops(drops);
		// No loot table is rolled and the doMobLoot rule is not checked here. m_7472_ and m_5907_
		// are empty in this class, so only subclasses and the drops event add items.
		m_7472_(source, looting, byPlayer);
		m_5907_();
		m_21226_();
		captureDrops(null);
		if (LivingEntityEvents.drops(this, source, drops, looting, byPlayer)) for (net.minecraft.world.entity.item.ItemEntity e : drops) m_9236_().m_7967_(e);
	}

	protected void m_7472_(DamageSource source, int looting, boolean byPlayer) {
	}

	protected void m_5907_() {
	}

	protected void m_6153_() {
		tickDeath();
	}

	protected void tickDeath() {
		f_20919_++;
		deathTime = f_20919_;
		if (f_20919_ >= 20 && !m_213877_() && m_9236_() != null && !m_9236_().f_46443_) m_142687_(RemovalReason.KILLED);
	}

	protected void dropExperience() {
		m_21226_();
	}

	protected void m_21226_() {
		if (m_9236_() instanceof ServerLevel sl && !xpDropped && f_20889_ > 0) {
			xpDropped = true;
			int xp = LivingEntityEvents.experience(this, f_20888_, m_213860_());
			if (xp > 0) ExperienceOrb.m_147082_(sl, m_20182_(), xp);
		}
	}

	public int m_213860_() {
		return 0;
	}

	public int getExperienceReward() {
		return m_213860_();
	}

	public ResourceLocation getLootTable() {
		return m_6095_() == null ? null : m_6095_().m_20677_();
	}

	protected SoundEvent m_7975_(DamageSource source) {
		return getHurtSound(source);
	}

	protected SoundEvent getHurtSound(DamageSource source) {
		return null;
	}

	protected SoundEvent m_5592_() {
		return getDeathSound();
	}

	protected SoundEvent getDeathSound() {
		return null;
	}

	public boolean m_142535_(float distance, float multiplier, DamageSource source) {
		return causeFallDamage(distance, multiplier, source);
	}

	@Override
	public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
		float[] fall = LivingEntityEvents.fall(this, distance, multiplier);
		if (fall == null) return false;
		distance = fall[0];
		multiplier = fall[1];
		// Jump Boost does not lessen fall damage here as it does in the game. A 7-block fall with
		// multiplier 1 deals ceil(4) = 4.
		int dmg = (int) Math.ceil((distance - 3.0f) * multiplier);
		if (dmg > 0) {
			m_6469_(source, (float) dmg);
			return true;
		}
		return false;
	}

	// ---- ticking ----
	@Override
	public void tick() {
		if (!LivingEntityEvents.tick(this)) return;
		super.tick();
		if (m_9236_() != null && !m_9236_().f_46443_) detectEquipmentUpdates();
		if (m_6117_()) {
			// The item in use ticks (onUseTick) while time is left, then the countdown.
			if (useItemRemaining > 0) useItem.m_41731_(m_9236_(), this, useItemRemaining);
			if (m_6117_() && --useItemRemaining <= 0) {
				ItemStack done = useItem.m_41671_(m_9236_(), this);
				m_21008_(usedHand, done);
				m_21253_();
			}
		}
		m_8107_();
		if (autoSpinAttackTicks > 0) autoSpinAttackTicks--;
	}

	@Override
	public void baseTick() {
		f_20884_ = yBodyRotO = f_20883_;
		f_20886_ = yHeadRotO = f_20885_;
		super.baseTick();
		if (f_20916_ > 0) f_20916_--;
		hurtTime = f_20916_;
		if (m_6084_() || m_21224_()) {
			if (m_21224_()) m_6153_();
		}
		if (f_20889_ > 0) f_20889_--;
		else f_20888_ = null;
		if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
		if (!(m_9236_() != null && m_9236_().f_46443_)) m_21217_();
		if (m_6084_() && m_9236_() != null && !m_9236_().f_46443_ && !m_20183_().equals(lastPos)) {
			lastPos = m_20183_();
			onChangedBlock(lastPos);
		}
	}

	/** The block position the entity was last in; entering another one runs onChangedBlock. */
	private BlockPos lastPos;

	/** The entity entered another block: with Frost Walker on, the water around it freezes. */
	protected void onChangedBlock(BlockPos pos) {
		int level = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44836_(net.minecraft.world.item.enchantment.Enchantments.f_44974_, this);
		if (level > 0)
			net.minecraft.world.item.enchantment.FrostWalkerEnchantment.m_45018_(this, m_9236_(), pos, level);
	}

	public void m_8107_() {
		aiStep();
	}

	public void aiStep() {
		if (m_21224_()) {
			f_20900_ = f_20902_ = 0.0f;
		} else if (m_6142_()) {
			m_6140_();
		}
		// Jumps on every tick the flag is set and the entity is grounded. There is no ten-tick
		// cooldown between jumps as in the game.
		if (f_20899_ && !m_21224_()) {
			if (m_20069_() || m_20077_()) m_203347_(m_20069_() ? net.minecraft.tags.FluidTags.f_13131_ : net.minecraft.tags.FluidTags.f_13132_);
			else if (m_20096_()) m_6135_();
		}
		m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
		// Freezing: in powder snow the frozen ticks rise to the maximum, out of it they thaw by two.
		if (m_9236_() != null && !m_9236_().f_46443_ && !m_21224_())
			m_146917_(inPowderSnow && m_142079_() ? Math.min(m_146891_(), m_146888_() + 1) : Math.max(0, m_146888_() - 2));
		if (m_9236_() != null && !m_9236_().f_46443_) m_6138_();
	}

	protected boolean m_6142_() {
		return m_9236_() == null || !m_9236_().f_46443_;
	}

	public boolean m_21515_() {
		return m_6142_();
	}

	protected void m_6140_() {
	}

	protected void m_6138_() {
		if (m_9236_() == null) return;
		for (Entity e : m_9236_().m_6249_(this, m_20191_(), Entity::m_6094_)) m_7324_(e);
	}

	protected void m_7324_(Entity other) {
		other.m_7334_(this);
	}

	protected float m_6108_() {
		return 0.8f;
	}

	protected void m_203347_(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> fluid) {
		m_20256_(m_20184_().m_82520_(0.0, 0.04, 0.0));
	}

	public void m_7023_(Vec3 travel) {
		travel(travel);
	}

	public void travel(Vec3 travel) {
		if (f_19794_ || noPhysics) {
			m_6478_(MoverType.SELF, m_20184_());
			return;
		}
		Vec3 v = m_20184_();
		double gravity = m_20068_() ? 0.0 : 0.08;
		MobEffectInstance sf = m_21124_(MobEffects.f_19591_);
		if (sf != null && v.f_82480_ <= 0.0) gravity = Math.min(gravity, 0.01);
		// Ground friction is fixed at 0.546 (0.6 × 0.91), where the game uses the block underfoot,
		// so ice behaves like any block. Fluids and elytra flight get no handling of their own.
		double friction = m_20096_() ? 0.546 : 0.91;
		float spd = m_6113_();
		double ix = 0.0, iz = 0.0;
		double fwd = travel.f_82481_, strafe = travel.f_82479_;
		if ((fwd != 0.0 || strafe != 0.0) && spd > 0.0f) {
			double s = Math.sin(m_146908_() * Math.PI / 180.0), c = Math.cos(m_146908_() * Math.PI / 180.0);
			double mag = Math.sqrt(fwd * fwd + strafe * strafe);
			if (mag > 1.0) {
				fwd /= mag;
				strafe /= mag;
			}
			double k = m_20096_() ? spd * 0.21600002 / (0.546 * 0.546 * 0.546) * 0.546 : 0.02;
			ix = (strafe * c - fwd * s) * k;
			iz = (fwd * c + strafe * s) * k;
		}
		v = new Vec3(v.f_82479_ + ix, v.f_82480_, v.f_82481_ + iz);
		m_6478_(MoverType.SELF, v);
		Vec3 after = m_20184_();
		m_20334_(after.f_82479_ * friction, (after.f_82480_ - gravity) * 0.98, after.f_82481_ * friction);
	}

	@Override
	public void m_6478_(MoverType type, Vec3 movement) {
		if (f_19794_ || noPhysics || m_9236_() == null) {
			super.m_6478_(type, movement);
			return;
		}
		movement = m_20272_(movement);
		double nx = m_20185_() + movement.f_82479_, ny = m_20186_() + movement.f_82480_, nz = m_20189_() + movement.f_82481_;
		boolean ground = false;
		// Only the one block cell at the new feet position is tested, and only when moving down,
		// so the entity lands on top of it. Walls never stop horizontal movement, unlike the
		// game's bounding-box collision with step-up.
		BlockPos below = new BlockPos((int) Math.floor(nx), (int) Math.floor(ny), (int) Math.floor(nz));
		BlockState state = m_9236_().m_8055_(below);
		if (movement.f_82480_ <= 0.0) {
			if (!state.m_60795_() && !state.m_60742_(m_9236_(), below, net.minecraft.world.phys.shapes.CollisionContext.m_82750_(this)).m_83281_()) {
				ny = below.m_123342_() + 1.0;
				ground = true;
			}
		}
		double oldY = m_20186_();
		m_6034_(nx, ny, nz);
		f_19863_ = ground;
		if (ground) {
			Vec3 v = m_20184_();
			m_20334_(v.f_82479_, 0.0, v.f_82481_);
		}
		m_6853_(ground);
		m_7840_(ny - oldY, ground, state, below);
		// On the ground, the block under the feet acts on the entity (stepOn), as in the host's move.
		if (ground && !m_213877_()) state.m_60734_().m_141947_(m_9236_(), below, state, this);
		m_20101_();
	}

	// ---- save ----
	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		// Armor and hand items are saved here, while in the game Mob saves them, and attributes
		// are not saved at all.
		tag.m_128350_("Health", m_21223_());
		tag.m_128376_("HurtTime", (short) f_20916_);
		tag.m_128376_("DeathTime", (short) f_20919_);
		tag.m_128350_("AbsorptionAmount", m_6103_());
		if (!activeEffects.isEmpty()) {
			ListTag list = new ListTag();
			for (MobEffectInstance e : activeEffects.values()) list.add(e.m_19555_(new CompoundTag()));
			tag.m_128365_("ActiveEffects", list);
		}
		ListTag armor = new ListTag();
		for (ItemStack s : m_6168_()) armor.add(s.m_41739_(new CompoundTag()));
		tag.m_128365_("ArmorItems", armor);
		ListTag hands = new ListTag();
		for (ItemStack s : m_20158_()) hands.add(s.m_41739_(new CompoundTag()));
		tag.m_128365_("HandItems", hands);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		m_7911_(tag.m_128457_("AbsorptionAmount"));
		if (tag.m_128441_("ActiveEffects")) {
			ListTag list = tag.m_128437_("ActiveEffects", 10);
			for (int i = 0; i < list.size(); i++) {
				MobEffectInstance e = MobEffectInstance.m_19560_(list.m_128728_(i));
				if (e != null) activeEffects.put(e.m_19544_(), e);
			}
		}
		if (tag.m_128441_("Health")) this.health = tag.m_128457_("Health");
		f_20916_ = tag.m_128448_("HurtTime");
		f_20919_ = tag.m_128448_("DeathTime");
		EquipmentSlot[] armorSlots = { EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD };
		ListTag armor = tag.m_128437_("ArmorItems", 10);
		for (int i = 0; i < armor.size() && i < 4; i++) m_8061_(armorSlots[i], ItemStack.m_41712_(armor.m_128728_(i)));
		ListTag hands = tag.m_128437_("HandItems", 10);
		if (hands.size() > 0) m_8061_(EquipmentSlot.MAINHAND, ItemStack.m_41712_(hands.m_128728_(0)));
		if (hands.size() > 1) m_8061_(EquipmentSlot.OFFHAND, ItemStack.m_41712_(hands.m_128728_(1)));
	}

	// ---- misc ----
	public void m_7938_(Entity item, int count) {
	}

	public void m_19970_(LivingEntity attacker, Entity target) {
	}

	public boolean m_5830_() {
		return false;
	}
}
