/*
 * Runs a mob that keeps a 27-slot container as both its equipment and its backpack, picks up items
 * into it and re-selects its best weapons and armor from it, and gates gifts, flesh apples,
 * inventory access and riding on each player's score in GorelickTrust. The container's change hook
 * copies slots 0..5 onto the equipment slots, so every swap made here goes through the container
 * and ends with a call to its change hook. Player hits lower trust and either start a timed
 * provocation or, for players at 750 trust or more, a short forgiveness window. The per-tick
 * update in m_8107_ counts down cooldowns, handles riders, binds the mob to a nearby settlement,
 * drops targets that trust no longer allows, re-selects gear every 20 ticks and plays idle and
 * greeting animations. Two nested event subscribers raise trust for helping against a Gorelick's
 * target and set it to -250 for killing one near others, and three GeckoLib controllers read
 * animationprocedure and the swing state.
 */
package net.mcreator.thedulling.entity;

import com.google.common.collect.Multimap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.thedulling.GorelickEatFoodGoal;
import net.mcreator.thedulling.GorelickMenu;
import net.mcreator.thedulling.GorelickTrust;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.event.DullingAdvancementEvents;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.procedures.GreetanimProcedure;
import net.mcreator.thedulling.procedures.SearchanimProcedure;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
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

public class GorelickEntity extends Monster implements GeoEntity {
	/**
	 * Keys for values held in the entity's synced data; m_8097_ registers a default for each of
	 * them, and any key added here needs the same registration there.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(GorelickEntity.class,
			EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(GorelickEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(GorelickEntity.class,
			EntityDataSerializers.f_135030_);
	/**
	 * GeckoLib animation state for this instance, returned as is by getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Set by attackingPredicate when a swing starts and cleared 5 ticks of level time after
	 * lastSwing, which keeps the attack animation from restarting on every frame of one swing.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the "procedure" controller; "empty" means none is playing,
	 * and both movementPredicate and isIdleStill treat any other value as busy.
	 */
	public String animationprocedure = "empty";
	/**
	 * Structure whose start tickSettlementBinding looks up at the mob's position to find its home.
	 */
	private static final ResourceKey<Structure> GORELICK_SETTLEMENT = ResourceKey.m_135785_(Registries.f_256944_,
			new ResourceLocation("thedulling", "gorelick_settlement"));
	/**
	 * Key of a compound tag that always holds the Set flag; X, Y, Z and R are written only when a
	 * home has been found.
	 */
	private static final String NBT_SETTLEMENT_HOME = "GorelickSettlementHome";
	private static final String NBT_HOME_SET = "Set";
	private static final String NBT_HOME_X = "X";
	private static final String NBT_HOME_Y = "Y";
	private static final String NBT_HOME_Z = "Z";
	private static final String NBT_HOME_R = "R";
	/**
	 * A home counts only when hasSettlementHome is true; a radius set through setSettlementHome is
	 * never below 8.
	 */
	private boolean hasSettlementHome = false;
	private BlockPos settlementHome = BlockPos.f_121853_;
	private int settlementHomeRadius = 0;
	/**
	 * Game time before which tickSettlementBinding does nothing; it moves 200 ticks ahead after a
	 * success and 40 after a failed lookup.
	 */
	private long nextSettlementScanTick = 0L;

	// Inventory layout (27 slots: 0..1 main/off, 2..5 armor, 6..26 backpack)
	private static final int SLOT_MAINHAND = 0;
	private static final int SLOT_OFFHAND = 1;
	private static final int SLOT_HEAD = 2;
	private static final int SLOT_CHEST = 3;
	private static final int SLOT_LEGS = 4;
	private static final int SLOT_FEET = 5;
	/**
	 * Both bounds are inclusive, so the backpack holds 21 slots and every backpack loop runs while
	 * i <= LAST_BACKPACK_SLOT.
	 */
	private static final int FIRST_BACKPACK_SLOT = 6;
	private static final int LAST_BACKPACK_SLOT = 26;

	/**
	 * Day index of the last accepted gift; -1 can never equal a day computed from a non-negative
	 * time, so the first gift is always accepted.
	 */
	private static final String NBT_GIFT_DAY = "GorelickGiftDay";
	private static final ResourceLocation GIFT_ITEM_ID = new ResourceLocation("thedulling", "gorelick_gift");
	private long lastGiftDay = -1L;
	/**
	 * Minimum trust a player needs before this mob eats a flesh apple from their hand.
	 */
	private static final int TRUST_FLESH_APPLE = 650;
	private static final String NBT_FLESHAPPLE_DAY = "GorelickFleshAppleDay";
	private static final ResourceLocation FLESH_APPLE_ITEM_ID = new ResourceLocation("thedulling", "flesh_apple");
	private long lastFleshAppleDay = -1L;
	/**
	 * Countdown started at 40 by an accepted flesh apple; tickFleshAppleTumorPop spawns a tumor
	 * entity on the tick it reaches zero, and the value is saved so a reload does not lose it.
	 */
	private int pendingTumorTicks = 0;
	/**
	 * A fixed id lets syncOffhandBonusDamageModifier remove its previous modifier by UUID before
	 * adding the new one, so at most one offhand bonus is present.
	 */
	private static final UUID OFFHAND_DAMAGE_UUID = UUID.fromString("3e4d0b8e-2c8f-4d47-9a1a-0a6a74af0e31");

	// Riding tuning
	private static final int TRUST_TO_RIDE = 600;
	/**
	 * A leap sets vertical motion to 0.65 and then blocks further leaps for 20 server ticks.
	 */
	private static final int LEAP_COOLDOWN_TICKS = 20;
	private static final double LEAP_VELOCITY = 0.65;
	/**
	 * Both cooldowns are counted down once per server tick in m_8107_; mountedAttackCooldownTicks
	 * is reset to 10 after each mounted hit.
	 */
	private int leapCooldownTicks = 0;
	private int mountedAttackCooldownTicks = 0;

	// Rider jump detection via reflection
	private static final Method RIDER_IS_JUMPING_METHOD;
	/**
	 * Either handle is null when its lookup in the static block failed; isRiderJumpingSafe falls
	 * back from the method to the field and finally to false.
	 */
	private static final Field RIDER_JUMPING_FIELD;
	/**
	 * Calls the reflected method first and returns its result only when it is a Boolean; otherwise
	 * it reads the field. Any exception, or both handles being null, gives false, so a failed
	 * lookup means the mount never leaps rather than throwing during travel.
	 */
	private static boolean isRiderJumpingSafe(LivingEntity rider) {
		try {
			if (RIDER_IS_JUMPING_METHOD != null) {
				Object r = RIDER_IS_JUMPING_METHOD.invoke(rider);
				if (r instanceof Boolean b)
					return b;
			}
		} catch (Throwable ignored) {
		}
		try {
			if (RIDER_JUMPING_FIELD == null)
				return false;
			return RIDER_JUMPING_FIELD.getBoolean(rider);
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Accepts food, any armor item, or any stack whose main-hand attack damage modifiers sum above
	 * zero; for example a stick with no such modifiers scores negative infinity and is refused
	 * unless it is food.
	 */
	public boolean isDesiredPickup(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return false;
		if (isFood(stack))
			return true;
		if (stack.m_41720_() instanceof ArmorItem)
			return true;
		return meleeWeaponScore(stack) > Double.NEGATIVE_INFINITY;
	}

	private static boolean isFood(ItemStack stack) {
		return stack != null && !stack.m_41619_() && stack.m_41720_().m_41472_();
	}

	/**
	 * While set through setEatingFood, the gear selectors and the offhand modifier sync return at
	 * once, so the equipment is left as it is during eating.
	 */
	private boolean eatingFood = false;

	public boolean isEatingFood() {
		return eatingFood;
	}

	public void setEatingFood(boolean eating) {
		this.eatingFood = eating;
	}

	/**
	 * Inserts the ItemStack into the Gorelick backpack,
	 * and drops any leftover if inventory is full. Runs on server only.
	 */
	public void giveBackpackOrDrop(ItemStack stack) {
		if (this.m_9236_().f_46443_)
			return;
		if (stack == null || stack.m_41619_())
			return;
		// insertIntoBackpack works on a copy, so the caller's stack keeps its count and only the
		// returned leftover copy reaches m_19983_.
		ItemStack rem = insertIntoBackpack(stack);
		if (!rem.m_41619_()) {
			this.m_19983_(rem);
		}
	}

	/**
	 * tickAmbientLife uses these two to schedule the search animation 100 to 160 ticks after the
	 * mob becomes idle; the set holds other Gorelicks that were within 6 blocks on the previous
	 * check, so a greeting is only tried when one newly enters range.
	 */
	private long nextSearchAnimTick = -1L;
	private boolean wasIdleForSearch = false;
	private final Set<UUID> gorelicksInGreetRange = new HashSet<>();

	// Trust thresholds
	private static final int TRUST_HOSTILE_BELOW = 0;
	/**
	 * A player whose trust was at least 750 before a hit is forgiven rather than provoking
	 * retaliation.
	 */
	private static final int TRUST_FORGIVE_HIT_AT = 750;
	private static final int PROVOKED_TICKS = 600; // 30 seconds
	/**
	 * Sneak-clicking opens the container only for players with at least 1000 trust.
	 */
	private static final int TRUST_INVENTORY_ACCESS = 1000;
	private static final String NBT_INV = "GorelickInv"; // 27 slots
	/**
	 * Slots 0..5 are the live equipment and 6..26 the backpack; writing slots directly without
	 * calling m_6596_ leaves the equipment out of step.
	 */
	private final SimpleContainer gorelickInventory = new SimpleContainer(27) {
		@Override
		public boolean m_6542_(Player player) {
			// The limit is compared with a squared distance, so players must be within 8 blocks of
			// a living mob.
			return GorelickEntity.this.m_6084_() && player.m_20280_(GorelickEntity.this) <= 64.0D;
		}

		@Override
		public void m_6596_() {
			// The base change handling runs first; the mirroring and the subclass hook run only
			// when the f_46443_ flag is false, matching the server-only checks elsewhere in this
			// class.
			super.m_6596_();
			if (!GorelickEntity.this.m_9236_().f_46443_) {
				// keep equipment slots in sync with the first few inventory slots
				GorelickEntity.this.syncEquipmentFromInventory();
				GorelickEntity.this.onInventoryChanged();
			}
		}
	};

	/**
	 * Only one player can be provoked at a time, and provoke overwrites the previous one; the
	 * timer is inclusive, so the player stays provoked on the tick equal to provokedUntilTick.
	 */
	@Nullable
	private UUID provokedPlayer;
	private long provokedUntilTick;
	/**
	 * Same single-player scheme as provocation, with a window set by markForgiven.
	 */
	@Nullable
	private UUID forgivenPlayer;
	private long forgivenUntilTick;

	// Tags
	private static final TagKey<EntityType<?>> GORELICK_KIND_TAG;
	/**
	 * Both are built in the static block; GORELICK_KIND_TAG picks the victims of the witness
	 * penalty and DULL_TAG marks mobs that are attacked without provocation.
	 */
	private static final TagKey<EntityType<?>> DULL_TAG;

	// --- Small helpers ---
	public SimpleContainer gorelickInv() {
		return this.gorelickInventory;
	}

	/**
	 * Copies the six container stacks into the matching equipment slots; the container's change
	 * hook and m_7378_ both call it, and any new path that edits slots 0..5 needs it too.
	 */
	private void syncEquipmentFromInventory() {
		// Keep the vanilla equipment slots consistent with inventory indices
		// 0 mainhand, 1 offhand, 2..5 armor
		m_8061_(EquipmentSlot.MAINHAND, this.gorelickInventory.m_8020_(SLOT_MAINHAND));
		m_8061_(EquipmentSlot.OFFHAND, this.gorelickInventory.m_8020_(SLOT_OFFHAND));
		m_8061_(EquipmentSlot.HEAD, this.gorelickInventory.m_8020_(SLOT_HEAD));
		m_8061_(EquipmentSlot.CHEST, this.gorelickInventory.m_8020_(SLOT_CHEST));
		m_8061_(EquipmentSlot.LEGS, this.gorelickInventory.m_8020_(SLOT_LEGS));
		m_8061_(EquipmentSlot.FEET, this.gorelickInventory.m_8020_(SLOT_FEET));
	}

	/**
	 * A null center is ignored; the radius is raised to at least 8, so a stored radius of 5
	 * becomes 8, and the restriction is applied through m_21446_ at once.
	 */
	private void setSettlementHome(BlockPos center, int radius) {
		if (center == null) return;
		this.hasSettlementHome = true;
		this.settlementHome = center;
		this.settlementHomeRadius = Math.max(8, radius);
		this.m_21446_(this.settlementHome, this.settlementHomeRadius);
	}

	/**
	 * Scans only on the server while the mob has no rider, no target and is not aggressive. With a
	 * home known it re-applies the restriction when m_21536_, m_21534_ or m_21535_ differ from the
	 * stored values and waits 200 ticks; without one it looks up the structure start at the mob's
	 * position and retries after 40 ticks when none is found.
	 */
	private void tickSettlementBinding() {
		if (!(this.m_9236_() instanceof ServerLevel sl)) return;
		// Don't interfere while mounted or actively in combat
		if (this.m_20160_()) return;
		if (this.m_5448_() != null || this.m_5912_()) return;
		long now = sl.m_46467_();
		if (now < this.nextSettlementScanTick) return;
		if (this.hasSettlementHome) {
			// Refresh restriction around the last known home (cheap)
			if (!this.m_21536_() || !this.m_21534_().equals(this.settlementHome) || this.m_21535_() != this.settlementHomeRadius) {
				this.m_21446_(this.settlementHome, this.settlementHomeRadius);
			}
			this.nextSettlementScanTick = now + 200L;
			return;
		}
		StructureStart start = sl.m_215010_().m_220488_(this.m_20183_(), GORELICK_SETTLEMENT);
		if (start != null && start.m_73603_()) {
			BoundingBox bb = start.m_73601_();
			BlockPos center = bb.m_162394_();
			// Half the larger of the two spans plus 8, with integer division; a 41 by 24 box gives
			// 41 / 2 + 8 = 28.
			int radius = Math.max(bb.m_71056_(), bb.m_71058_()) / 2 + 8;
			setSettlementHome(center, radius);
			this.nextSettlementScanTick = now + 200L;
		} else {
			this.nextSettlementScanTick = now + 40L;
		}
	}

	/**
	 * Resolves the item from the Forge registry on each call, so an unregistered id makes every
	 * stack fail the check instead of throwing.
	 */
	private static boolean isGiftItem(ItemStack stack) {
		if (stack == null || stack.m_41619_()) return false;
		Item gift = ForgeRegistries.ITEMS.getValue(GIFT_ITEM_ID);
		return gift != null && stack.m_150930_(gift);
	}

	/**
	 * The day index is time divided by 24000, and the cooldown is stored on this Gorelick, not per
	 * player, so a second gift from anyone on the same day is refused without consuming anything.
	 * An accepted gift uses up one item unless the player's f_35937_ ability is set, adds 50 trust
	 * and awards the advancement to server players.
	 */
	private void tryAcceptGift(Player player, ItemStack held) {
		long day = this.m_9236_().m_46468_() / 24000L;
		if (day == this.lastGiftDay) {
			player.m_5661_(Component.m_237113_("Excess generosity is frowned upon in Gorelick culture, try again tomorrow.")
					.m_130940_(ChatFormatting.RED), true);
			return;
		}
		this.lastGiftDay = day;
		if (!player.m_150110_().f_35937_) {
			held.m_41774_(1);
		}
		GorelickTrust.addTrust(player, 50);
		if (player instanceof ServerPlayer sp) {
			DullingAdvancementEvents.award(sp, new ResourceLocation("thedulling", "fleshkin"), "unlocked");
		}
	}

	/**
	 * True only for the stored player and only until game time passes provokedUntilTick.
	 */
	private boolean isProvokedAt(Player p) {
		return provokedPlayer != null
				&& provokedPlayer.equals(p.m_20148_())
				&& this.m_9236_().m_46467_() <= provokedUntilTick;
	}

	private void clearProvocation() {
		provokedPlayer = null;
		provokedUntilTick = 0;
	}

	/**
	 * Replaces any earlier provocation and lasts 600 ticks from the current game time.
	 */
	private void provoke(Player p) {
		provokedPlayer = p.m_20148_();
		provokedUntilTick = this.m_9236_().m_46467_() + PROVOKED_TICKS;
	}

	/**
	 * True for the forgiven player only up to and including forgivenUntilTick, which markForgiven
	 * puts 40 ticks ahead.
	 */
	private boolean wasForgivenRecently(Player p) {
		return forgivenPlayer != null
				&& forgivenPlayer.equals(p.m_20148_())
				&& this.m_9236_().m_46467_() <= forgivenUntilTick;
	}

	private void markForgiven(Player p) {
		forgivenPlayer = p.m_20148_();
		forgivenUntilTick = this.m_9236_().m_46467_() + 40; // 2 seconds of protection from immediate retaliation
	}

	/**
	 * Null or dead entities never count; an entity type in DULL_TAG always counts; other mobs
	 * count only while VeilMindControl reports them veiled, and living entities that are not mobs
	 * never count.
	 */
	private static boolean isInnatelyHostile(LivingEntity e) {
		if (e == null || !e.m_6084_())
			return false;
		if (e.m_6095_().m_204039_(DULL_TAG))
			return true;
		if (e instanceof Mob m)
			return VeilMindControl.isVeiled(m);
		return false;
	}

	/**
	 * Client spawn path; it ignores the packet contents and builds the entity from the registered
	 * type.
	 */
	public GorelickEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.GORELICK.get(), world);
	}

	public GorelickEntity(EntityType<? extends GorelickEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 0;
		m_21557_(false);
		m_274367_(2.6f);
		this.m_21530_();
		this.m_21553_(true);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "gorelickfinal");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return (String) this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		// Lower numbers win when goals conflict: eating at 1 outranks the melee goal at 2, item
		// pickup at 3, the move back into the restriction at 4 and strolling at 5. The target
		// goals get 6 for players, 7 for innately hostile mobs and 8 for retaliation.
		super.m_8099_();
		// Eating takes priority over fighting and wandering
		this.f_21345_.m_25352_(1, new GorelickEatFoodGoal(this));
		// Speed 1.5. The reach is this mob's m_20205_ squared plus the target's m_20205_, compared
		// with a squared distance; with values 2.0 and 0.6 that is 4.6, about 2.14 blocks.
		this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.5, false) {
			@Override
			protected double m_6639_(LivingEntity entity) {
				return this.f_25540_.m_20205_() * this.f_25540_.m_20205_() + entity.m_20205_();
			}
		});
		// Walk over and pick up desired items (food, armor, weapons)
		this.f_21345_.m_25352_(3, new GorelickDesiredItemPickupGoal(this, 1.15, 12.0));
		this.f_21345_.m_25352_(4, new MoveTowardsRestrictionGoal(this, 1.0));
		this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 1.0));
		this.f_21346_.m_25352_(6, new TrustAwarePlayerTargetGoal(this));
		// Players are excluded here because TrustAwarePlayerTargetGoal chooses them by trust;
		// other living entities are picked only when isInnatelyHostile holds, with 10 as the
		// goal's interval and true as its visibility flag.
		this.f_21346_.m_25352_(7, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
				e -> e != null && !(e instanceof Player) && isInnatelyHostile(e)));
		// Only retaliate against innately hostile mobs or players below the forgive threshold
		HurtByTargetGoal retaliate = new HurtByTargetGoal(this) {
			@Override
			public boolean m_8036_() {
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker == null || !attacker.m_6084_())
					return false;
				if (attacker instanceof Player p) {
					if (wasForgivenRecently(p))
						return false; // short grace period after forgiveness
					return GorelickTrust.getTrust(p) < TRUST_FORGIVE_HIT_AT && super.m_8036_();
				}
				return isInnatelyHostile(attacker) && super.m_8036_();
			}

			@Override
			public boolean m_8045_() {
				LivingEntity t = this.f_26135_.m_5448_();
				if (t instanceof Player p) {
					// If the player regained trust during combat, stop pursuing
					if (GorelickTrust.getTrust(p) >= TRUST_FORGIVE_HIT_AT)
						return false;
				}
				return super.m_8045_();
			}

			@Override
			public void m_8041_() {
				super.m_8041_();
				GorelickEntity.this.clearProvocation();
				GorelickEntity.this.m_6710_(null);
				GorelickEntity.this.m_21561_(false);
				GorelickEntity.this.m_21573_().m_26573_();
			}
		};
		retaliate.m_26044_();
		this.f_21346_.m_25352_(8, retaliate);
		this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(10, new FloatGoal(this));
		// Subclass hook, run after all base goals are added, so profession goals are registered
		// last.
		addProfessionGoals();
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	// Keep vanilla equipment and internal backpack in sync and choose the
	// best melee weapon
	private void maybeEquipBestMeleeWeapon() {
		if (this.m_9236_().f_46443_)
			return;
		if (isEatingFood())
			return;
		ItemStack current = gorelickInventory.m_8020_(SLOT_MAINHAND);
		double currentScore = meleeWeaponScore(current);
		int bestSlot = -1;
		double bestScore = currentScore;
		// consider offhand swap first (cheap)
		ItemStack off = gorelickInventory.m_8020_(SLOT_OFFHAND);
		double sc = meleeWeaponScore(off);
		if (sc > bestScore) {
			bestScore = sc;
			bestSlot = SLOT_OFFHAND;
		}
		// scan backpack for better weapon
		for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT; i++) {
			ItemStack s = gorelickInventory.m_8020_(i);
			double sc2 = meleeWeaponScore(s);
			if (sc2 > bestScore) {
				bestScore = sc2;
				bestSlot = i;
			}
		}
		if (bestSlot >= 0) {
			ItemStack best = gorelickInventory.m_8020_(bestSlot);
			// swap into main hand and old main hand into the same slot
			gorelickInventory.m_6836_(bestSlot, current);
			gorelickInventory.m_6836_(SLOT_MAINHAND, best);
			// The change hook mirrors the two swapped slots onto the equipment and runs
			// onInventoryChanged.
			gorelickInventory.m_6596_();
		}
	}

	/**
	 * Hand slots map to -1, which maybeEquipBestArmorFor treats as having nothing to do.
	 */
	private static int invSlotForEquipment(EquipmentSlot slot) {
		return switch (slot) {
		case HEAD -> SLOT_HEAD;
		case CHEST -> SLOT_CHEST;
		case LEGS -> SLOT_LEGS;
		case FEET -> SLOT_FEET;
		default -> -1;
		};
	}

	/**
	 * Armor points weigh most at 1000 each, then knockback resistance at 800 and toughness at 100,
	 * then enchantment levels. Armor 6 with toughness 2 and protection level 4 scores 6000 + 200 +
	 * 160 = 6360. Non-armor, empty stacks or armor for another slot score negative infinity, so an
	 * empty slot loses to any fitting piece.
	 */
	private double armorScore(ItemStack stack, EquipmentSlot slot) {
		if (stack == null || stack.m_41619_())
			return Double.NEGATIVE_INFINITY;
		if (!(stack.m_41720_() instanceof ArmorItem ai))
			return Double.NEGATIVE_INFINITY;
		if (ai.m_40402_() != slot)
			return Double.NEGATIVE_INFINITY;
		Multimap<Attribute, AttributeModifier> mods = stack.m_41638_(slot);
		double armor = 0;
		double tough = 0;
		double kbRes = 0;
		for (AttributeModifier m : mods.get(Attributes.f_22284_))
			armor += m.m_22218_();
		for (AttributeModifier m : mods.get(Attributes.f_22285_))
			tough += m.m_22218_();
		for (AttributeModifier m : mods.get(Attributes.f_22278_))
			kbRes += m.m_22218_();
		int prot = EnchantmentHelper.m_44843_(Enchantments.f_44965_, stack);
		int blast = EnchantmentHelper.m_44843_(Enchantments.f_44968_, stack);
		int fire = EnchantmentHelper.m_44843_(Enchantments.f_44966_, stack);
		int proj = EnchantmentHelper.m_44843_(Enchantments.f_44969_, stack);
		int unb = EnchantmentHelper.m_44843_(Enchantments.f_44986_, stack);
		int mend = EnchantmentHelper.m_44843_(Enchantments.f_44962_, stack);
		return armor * 1000.0 + tough * 100.0 + kbRes * 800.0
				+ prot * 40.0 + blast * 20.0 + fire * 20.0 + proj * 20.0
				+ unb * 5.0 + mend * 10.0;
	}

	/**
	 * Scans only the backpack for a strictly better piece for the one slot and swaps it in; it
	 * returns true only when a swap happened.
	 */
	private boolean maybeEquipBestArmorFor(EquipmentSlot slot) {
		int equipInvSlot = invSlotForEquipment(slot);
		if (equipInvSlot < 0)
			return false;
		ItemStack current = gorelickInventory.m_8020_(equipInvSlot);
		double currentScore = armorScore(current, slot);
		int bestSlot = -1;
		double bestScore = currentScore;
		for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT; i++) {
			ItemStack s = gorelickInventory.m_8020_(i);
			double sc = armorScore(s, slot);
			if (sc > bestScore) {
				bestScore = sc;
				bestSlot = i;
			}
		}
		if (bestSlot >= 0) {
			ItemStack best = gorelickInventory.m_8020_(bestSlot);
			gorelickInventory.m_6836_(bestSlot, current);
			gorelickInventory.m_6836_(equipInvSlot, best);
			gorelickInventory.m_6596_();
			return true;
		}
		return false;
	}

	private void maybeEquipBestArmorAll() {
		if (this.m_9236_().f_46443_)
			return;
		if (isEatingFood())
			return;
		maybeEquipBestArmorFor(EquipmentSlot.HEAD);
		maybeEquipBestArmorFor(EquipmentSlot.CHEST);
		maybeEquipBestArmorFor(EquipmentSlot.LEGS);
		maybeEquipBestArmorFor(EquipmentSlot.FEET);
	}

	/**
	 * Damage modifiers are multiplied by 1000 and speed modifiers added as is, so damage decides
	 * unless two weapons are within a point of it; damage 6 with speed -2.4 gives 5997.6. A sum of
	 * zero or less gives negative infinity, which isDesiredPickup and the offhand checks use to
	 * mean "not a weapon".
	 */
	protected double meleeWeaponScore(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return Double.NEGATIVE_INFINITY;
		Multimap<Attribute, AttributeModifier> mods = stack.m_41638_(EquipmentSlot.MAINHAND);
		double dmg = 0;
		double spd = 0;
		for (AttributeModifier m : mods.get(Attributes.f_22281_))
			dmg += m.m_22218_();
		for (AttributeModifier m : mods.get(Attributes.f_22283_))
			spd += m.m_22218_();
		return dmg <= 0 ? Double.NEGATIVE_INFINITY : dmg * 1000.0 + spd;
	}

	/**
	 * Sets trust to an absolute value by adding the difference: a player at 300 set to -250 gets
	 * -550 added.
	 */
	private static void forceTrust(Player p, int value) {
		int cur = GorelickTrust.getTrust(p);
		GorelickTrust.addTrust(p, value - cur);
	}

	/**
	 * Sums only the damage modifiers and floors the result at 0, so a weapon's attack speed does
	 * not change the offhand bonus.
	 */
	private double meleeWeaponDamageBonus(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return 0.0;
		Multimap<Attribute, AttributeModifier> mods = stack.m_41638_(EquipmentSlot.MAINHAND);
		double dmg = 0;
		for (AttributeModifier m : mods.get(Attributes.f_22281_))
			dmg += m.m_22218_();
		return Math.max(0.0, dmg);
	}

	/**
	 * Removes the old bonus by its fixed UUID and then adds one equal to the offhand weapon's
	 * damage when that is positive, so the bonus always follows the offhand stack currently held.
	 */
	private void syncOffhandBonusDamageModifier() {
		if (m_9236_().f_46443_)
			return;
		if (isEatingFood())
			return;
		AttributeInstance inst = this.m_21051_(Attributes.f_22281_);
		if (inst == null)
			return;
		inst.m_22120_(OFFHAND_DAMAGE_UUID);
		ItemStack off = m_21206_();
		double bonus = meleeWeaponDamageBonus(off);
		if (bonus > 0.0) {
			inst.m_22118_(new AttributeModifier(OFFHAND_DAMAGE_UUID, "Gorelick offhand weapon bonus", bonus,
					AttributeModifier.Operation.ADDITION));
		}
	}

	/**
	 * Applies the offhand weapon's own post-hit hook, sets the target on fire for 4 times the
	 * f_44981_ enchantment level through m_20254_, and pushes it with 0.5 per f_44980_ level along
	 * this mob's facing; the yaw is converted to radians and its sine and negated cosine give the
	 * direction, so level 2 pushes with strength 1.0.
	 */
	private void applyOffhandHitEffects(LivingEntity target) {
		ItemStack off = m_21206_();
		if (off == null || off.m_41619_())
			return;
		if (meleeWeaponScore(off) == Double.NEGATIVE_INFINITY)
			return;
		off.m_41720_().m_7579_(off, target, this);
		int fire = EnchantmentHelper.m_44843_(Enchantments.f_44981_, off);
		if (fire > 0)
			target.m_20254_(fire * 4);
		int kb = EnchantmentHelper.m_44843_(Enchantments.f_44980_, off);
		if (kb > 0) {
			float yawRad = this.m_146908_() * ((float) Math.PI / 180F);
			target.m_147240_(kb * 0.5, (double) Mth.m_14031_(yawRad), (double) (-Mth.m_14089_(yawRad)));
		}
	}

	@Override
	public boolean m_7327_(Entity entity) {
		// Offhand effects run only after the base attack reports a hit on a living entity.
		boolean hit = super.m_7327_(entity);
		if (hit && entity instanceof LivingEntity le) {
			applyOffhandHitEffects(le);
		}
		return hit;
	}

	/**
	 * Only fills the offhand when the main hand already holds a weapon, and it searches only the
	 * backpack. Because the main-hand selection runs first, the best weapon goes to the main hand
	 * and the next best to the offhand.
	 */
	private boolean maybeEquipBestOffhandWeapon() {
		if (this.m_9236_().f_46443_)
			return false;
		if (isEatingFood())
			return false;
		ItemStack main = gorelickInventory.m_8020_(SLOT_MAINHAND);
		if (meleeWeaponScore(main) == Double.NEGATIVE_INFINITY)
			return false;
		ItemStack currentOff = gorelickInventory.m_8020_(SLOT_OFFHAND);
		double currentScore = meleeWeaponScore(currentOff);
		int bestSlot = -1;
		double bestScore = currentScore;
		for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT; i++) {
			ItemStack s = gorelickInventory.m_8020_(i);
			double sc = meleeWeaponScore(s);
			if (sc > bestScore) {
				bestScore = sc;
				bestSlot = i;
			}
		}
		if (bestSlot >= 0) {
			ItemStack best = gorelickInventory.m_8020_(bestSlot);
			gorelickInventory.m_6836_(bestSlot, currentOff);
			gorelickInventory.m_6836_(SLOT_OFFHAND, best);
			gorelickInventory.m_6596_();
			return true;
		}
		return false;
	}

	// Accessor for subclasses to interact with the backpack
	protected final SimpleContainer getGorelickInventory() {
		return gorelickInventory;
	}

	// Hooks for jobs
	protected void addProfessionGoals() {
	}

	protected void onInventoryChanged() {
	}

	@Override
	public boolean m_7243_(ItemStack stack) {
		return canInsertIntoBackpack(stack);
	}

	@Override
	protected void m_7581_(ItemEntity itemEntity) {
		// Server-side only
		if (this.m_9236_().f_46443_)
			return;
		if (itemEntity == null || !itemEntity.m_6084_())
			return;
		ItemStack stack = itemEntity.m_32055_();
		if (stack.m_41619_())
			return;
		ItemStack remaining = insertIntoBackpack(stack);
		int taken = stack.m_41613_() - remaining.m_41613_();
		if (taken <= 0)
			return;
		// Record pickup (plays pickup animation on client)
		this.m_7938_(itemEntity, taken);
		if (remaining.m_41619_()) {
			itemEntity.m_146870_();
		} else {
			itemEntity.m_32045_(remaining);
		}
		// Equip best gear if we're not in the middle of eating
		if (!isEatingFood()) {
			maybeEquipBestMeleeWeapon();
			maybeEquipBestOffhandWeapon();
			maybeEquipBestArmorAll();
			syncOffhandBonusDamageModifier();
		}
	}

	/**
	 * Rejects null or dead item entities and otherwise follows the same path as a normal pickup.
	 */
	public void forcePickupItem(ItemEntity itemEntity) {
		if (itemEntity == null || !itemEntity.m_6084_())
			return;
		// Route through the same logic as vanilla pickup
		m_7581_(itemEntity);
	}

	/**
	 * A stackable item fits when some backpack stack matches it by m_150942_ and is below its max
	 * size; any item fits into an empty backpack slot.
	 */
	private boolean canInsertIntoBackpack(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return false;
		// Can merge into an existing stack?
		if (stack.m_41753_()) {
			for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT; i++) {
				ItemStack existing = gorelickInventory.m_8020_(i);
				if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack)
						&& existing.m_41613_() < existing.m_41741_()) {
					return true;
				}
			}
		}
		// Or there is an empty slot
		for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT; i++) {
			if (gorelickInventory.m_8020_(i).m_41619_())
				return true;
		}
		return false;
	}

	/**
	 * Works on a copy in two passes: first it tops up matching stacks, then it fills empty slots
	 * with up to one max stack each. For 50 items with a matching slot holding 40 of 64, 24 are
	 * moved and the other 26 go to the first empty slot. The change hook runs once at the end even
	 * when nothing moved, and the returned copy is empty when everything fit.
	 */
	private ItemStack insertIntoBackpack(ItemStack incoming) {
		if (incoming == null || incoming.m_41619_())
			return ItemStack.f_41583_;
		ItemStack remaining = incoming.m_41777_();
		// First, fill existing stacks
		if (remaining.m_41753_()) {
			for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT && !remaining.m_41619_(); i++) {
				ItemStack existing = gorelickInventory.m_8020_(i);
				if (existing.m_41619_())
					continue;
				if (ItemStack.m_150942_(existing, remaining)) {
					int space = existing.m_41741_() - existing.m_41613_();
					if (space > 0) {
						int move = Math.min(space, remaining.m_41613_());
						existing.m_41769_(move);
						remaining.m_41774_(move);
					}
				}
			}
		}
		// Then, place into empty slots
		for (int i = FIRST_BACKPACK_SLOT; i <= LAST_BACKPACK_SLOT && !remaining.m_41619_(); i++) {
			if (gorelickInventory.m_8020_(i).m_41619_()) {
				int move = Math.min(remaining.m_41613_(), remaining.m_41741_());
				// Each pass splits toPlace off remaining, which shrinks it until the loop
				// condition stops on an empty stack.
				ItemStack toPlace = remaining.m_41620_(move);
				gorelickInventory.m_6836_(i, toPlace);
			}
		}
		gorelickInventory.m_6596_();
		return remaining;
	}

	// Main-hand interactions: gifts (flesh apple, gorelick gift), backpack UI,
	// and mounting.
	@Override
	protected InteractionResult m_6071_(Player player, InteractionHand hand) {
		// Gift acceptance (flesh apple / gorelick gift) from the main hand
		if (hand == InteractionHand.MAIN_HAND) {
			// Main-hand flesh apples are checked before gifts; both take up the click on each side
			// even when the mob refuses, so a refused item is never used for anything else.
			ItemStack held = player.m_21120_(hand);
			if (isFleshAppleItem(held)) {
				if (!this.m_9236_().f_46443_) {
					tryAcceptFleshApple(player, held);
				}
				return InteractionResult.m_19078_(this.m_9236_().f_46443_);
			}
			if (isGiftItem(held)) {
				if (!this.m_9236_().f_46443_) {
					tryAcceptGift(player, held);
				}
				return InteractionResult.m_19078_(this.m_9236_().f_46443_);
			}
		}

		// Sneaking opens the inventory (requires high trust)
		if (hand == InteractionHand.MAIN_HAND && player.m_6144_()) {
			// The menu is built over this live container, and the entity's m_19879_ is written
			// into the open-screen buffer; players below 1000 trust only get the refusal message.
			if (!this.m_9236_().f_46443_) {
				int trust = GorelickTrust.getTrust(player);
				if (trust >= TRUST_INVENTORY_ACCESS) {
					if (player instanceof ServerPlayer sp) {
						MenuProvider provider = new SimpleMenuProvider((id, inv,
								p) -> new GorelickMenu(id, inv, this.gorelickInventory),
								Component.m_237113_("Gorelick"));
						NetworkHooks.openScreen(sp, provider, buf -> buf.m_130130_(this.m_19879_()));
					}
				} else {
					player.m_5661_(
							Component.m_237113_(
									"The Gorelicks do not trust you enough to freely share their belongings.")
									.m_130940_(ChatFormatting.RED),
							true);
				}
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		// Mount when not sneaking
		if (hand == InteractionHand.MAIN_HAND && !player.m_6144_()) {
			// Plain main-hand clicks mount the player at 600 trust or more; m_7310_ allows a
			// single player passenger, and m_8107_ dismounts the rider later if their trust drops
			// below 600.
			if (!this.m_9236_().f_46443_) {
				int trust = GorelickTrust.getTrust(player);
				if (trust >= TRUST_TO_RIDE) {
					player.m_7998_(this, true);
				} else {
					player.m_5661_(
							Component.m_237113_("The Gorelick refuses to carry you.")
									.m_130940_(ChatFormatting.RED),
							true);
				}
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		// Offhand clicks, and anything not handled above, fall through to the base behavior.
		return super.m_6071_(player, hand);
	}

	private static boolean isFleshAppleItem(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return false;
		Item apple = ForgeRegistries.ITEMS.getValue(FLESH_APPLE_ITEM_ID);
		return apple != null && stack.m_150930_(apple);
	}

	/**
	 * Checks trust before the daily limit, so a player below 650 gets the refusal without using up
	 * the day. The daily limit is kept per Gorelick, as with gifts. An accepted apple uses up one
	 * item unless f_35937_ is set, plays a sound and particles at three quarters of the mob's
	 * height and starts the 40-tick tumor countdown; trust itself is left unchanged.
	 */
	private void tryAcceptFleshApple(Player player, ItemStack held) {
		int trust = GorelickTrust.getTrust(player);
		if (trust < TRUST_FLESH_APPLE) {
			player.m_5661_(
					Component.m_237113_("The Gorelick refuses to eat from your hand.").m_130940_(ChatFormatting.RED),
					true);
			return;
		}
		long day = this.m_9236_().m_46468_() / 24000L;
		if (day == this.lastFleshAppleDay) {
			player.m_5661_(Component.m_237113_("It won't accept another flesh apple today.")
					.m_130940_(ChatFormatting.RED), true);
			return;
		}
		this.lastFleshAppleDay = day;
		if (!player.m_150110_().f_35937_) {
			held.m_41774_(1);
		}
		if (this.m_9236_() instanceof ServerLevel sl) {
			sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12644_, SoundSource.NEUTRAL, 1.0F, 1.5F);
			sl.m_8767_(ParticleTypes.f_123748_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.75d, this.m_20189_(),
					10, 0.35, 0.35, 0.35, 0.02);
		}
		pendingTumorTicks = 40;
	}

	/**
	 * The countdown drops by one per server tick, so a value of 40 spawns the tumor on the 40th
	 * tick. It launches from 0.65 of the mob's height in a random horizontal direction at 0.22 to
	 * 0.40 speed with 0.18 to 0.38 upward motion; when m_20615_ returns null nothing spawns and
	 * the counter stays at zero.
	 */
	private void tickFleshAppleTumorPop() {
		if (this.m_9236_().f_46443_)
			return;
		if (pendingTumorTicks <= 0)
			return;
		pendingTumorTicks--;
		if (pendingTumorTicks > 0)
			return;
		if (this.m_9236_() instanceof ServerLevel sl) {
			Entity tumor = ThedullingModEntities.GORELICK_TUMOR.get().m_20615_(sl);
			if (tumor == null)
				return;
			double sx = this.m_20185_();
			double sy = this.m_20186_() + this.m_20206_() * 0.65d;
			double sz = this.m_20189_();
			tumor.m_7678_(sx, sy, sz, this.m_146908_(), 0.0F);
			double angle = this.f_19796_.m_188500_() * (Math.PI * 2d);
			double horiz = 0.22 + this.f_19796_.m_188500_() * 0.18;
			double vx = Math.cos(angle) * horiz;
			double vz = Math.sin(angle) * horiz;
			double vy = 0.18 + this.f_19796_.m_188500_() * 0.20;
			tumor.m_20256_(new Vec3(vx, vy, vz));
			tumor.f_19812_ = true;
			sl.m_7967_(tumor);
		}
	}

	@Override
	protected boolean m_7310_(Entity passenger) {
		return passenger instanceof Player && this.m_20197_().isEmpty();
	}

	@Nullable
	@Override
	public LivingEntity m_6688_() {
		Entity e = this.m_146895_();
		return e instanceof LivingEntity le ? le : null;
	}

	/**
	 * Rider control applies only when the controlling passenger is a player.
	 */
	protected boolean canBeControlledByRider() {
		return this.m_6688_() instanceof Player;
	}

	@Override
	public double m_6048_() {
		return 2.9;
	}

	@Override
	public void m_7023_(Vec3 travelVector) {
		if (this.m_20160_() && this.canBeControlledByRider()) {
			LivingEntity rider = this.m_6688_();
			if (rider == null) {
				super.m_7023_(travelVector);
				return;
			}
			this.m_146922_(rider.m_146908_());
			this.f_19859_ = this.m_146908_();
			this.m_146926_(rider.m_146909_() * 0.5F);
			this.m_19915_(this.m_146908_(), this.m_146909_());
			this.f_20883_ = this.m_146908_();
			this.f_20885_ = this.m_146908_();
			if (!this.m_9236_().f_46443_) {
				if (this.m_20096_() && this.leapCooldownTicks <= 0 && isRiderJumpingSafe(rider)) {
					Vec3 dm = this.m_20184_();
					this.m_20334_(dm.f_82479_, LEAP_VELOCITY, dm.f_82481_);
					this.f_19812_ = true;
					this.leapCooldownTicks = LEAP_COOLDOWN_TICKS;
				}
			}
			float strafe = rider.f_20900_ * 0.75F;
			float forward = rider.f_20902_;
			if (forward < 0.0F)
				forward *= 0.25F;
			this.m_7910_((float) this.m_21133_(Attributes.f_22279_));
			super.m_7023_(new Vec3(strafe, travelVector.f_82480_, forward));
			return;
		}
		super.m_7023_(travelVector);
	}

	/**
	 * Attacks at most once per 10 ticks. It searches a box 4.5 wide and 2 tall around the mob for
	 * living mobs targeting the rider or this mob, picks the nearest and hits it when its squared
	 * distance is within reach. Reach is this mob's m_20205_ squared plus the target's plus 4, so
	 * 2.0 and 0.6 give 8.6, about 2.93 blocks. The hit goes through m_7327_, so offhand effects
	 * apply.
	 */
	private void tickMountedCombat(Player rider) {
		if (this.mountedAttackCooldownTicks > 0)
			return;
		double scanR = 4.5;
		AABB box = this.m_20191_().m_82377_(scanR, 2.0, scanR);
		List<Mob> attackers = this.m_9236_().m_6443_(Mob.class, box, m -> m != null && m.m_6084_()
				&& m != this
				&& (m.m_5448_() == rider || m.m_5448_() == this));
		if (attackers.isEmpty())
			return;
		Mob best = null;
		double bestD = Double.MAX_VALUE;
		for (Mob m : attackers) {
			double d = this.m_20280_(m);
			if (d < bestD) {
				bestD = d;
				best = m;
			}
		}
		if (best == null)
			return;
		double reach = this.m_20205_() * this.m_20205_() + best.m_20205_() + 4.0;
		if (this.m_20280_(best) <= reach) {
			this.m_6674_(InteractionHand.MAIN_HAND);
			this.m_7327_(best);
			this.mountedAttackCooldownTicks = 10;
		}
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		boolean result = super.m_6469_(source, amount);
		if (!this.m_9236_().f_46443_ && result) {
			Entity attacker = source.m_7639_();
			if (attacker instanceof Player p) {
				int before = GorelickTrust.getTrust(p);
				GorelickTrust.addTrust(p, -50);
				if (!p.m_5833_() && !p.m_150110_().f_35937_) {
					if (before >= TRUST_FORGIVE_HIT_AT) {
						// Forgive: short grace period, stop targeting but do not aggro just from the
						// hit
						markForgiven(p);
						if (this.m_5448_() == p) {
							this.m_6710_(null);
							this.m_21561_(false);
							this.m_21573_().m_26573_();
						}
					} else {
						// Provoke: target the attacker for a limited time
						provoke(p);
						this.m_6710_(p);
						this.m_21561_(true);
					}
				}
			}
		}
		return result;
	}

	@Override
	public SoundEvent m_7515_() {
		// Resolved from the Forge registry by id on each call.
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS
				.getValue(new ResourceLocation("thedulling:gorelickgrumble"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		// The id has no namespace, so the sound resolves in the minecraft namespace; it plays at
		// volume 0.15 and pitch 1.
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.ravager.step")),
				0.15f, 1);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:gorelickhurt"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:gorelickdeath"));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", getTexture());
		NonNullList<ItemStack> items = NonNullList.m_122780_(this.gorelickInventory.m_6643_(), ItemStack.f_41583_);
		for (int i = 0; i < items.size(); i++) {
			items.set(i, this.gorelickInventory.m_8020_(i));
		}
		CompoundTag invTag = new CompoundTag();
		ContainerHelper.m_18973_(invTag, items);
		compound.m_128365_(NBT_INV, invTag);
		compound.m_128356_(NBT_GIFT_DAY, lastGiftDay);
		CompoundTag homeTag = new CompoundTag();
		homeTag.m_128379_(NBT_HOME_SET, this.hasSettlementHome);
		if (this.hasSettlementHome) {
			homeTag.m_128405_(NBT_HOME_X, this.settlementHome.m_123341_());
			homeTag.m_128405_(NBT_HOME_Y, this.settlementHome.m_123342_());
			homeTag.m_128405_(NBT_HOME_Z, this.settlementHome.m_123343_());
			homeTag.m_128405_(NBT_HOME_R, this.settlementHomeRadius);
		}
		compound.m_128365_(NBT_SETTLEMENT_HOME, homeTag);
		compound.m_128356_(NBT_FLESHAPPLE_DAY, lastFleshAppleDay);
		compound.m_128405_("GorelickPendingTumor", pendingTumorTicks);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			setTexture(compound.m_128461_("Texture"));
		// Restore inventory
		if (compound.m_128425_(NBT_INV, 10)) {
			CompoundTag invTag = compound.m_128469_(NBT_INV);
			NonNullList<ItemStack> items = NonNullList.m_122780_(this.gorelickInventory.m_6643_(), ItemStack.f_41583_);
			ContainerHelper.m_18980_(invTag, items);
			for (int i = 0; i < items.size(); i++) {
				this.gorelickInventory.m_6836_(i, items.get(i));
			}
		}
		this.syncEquipmentFromInventory();
		this.onInventoryChanged();
		this.syncOffhandBonusDamageModifier();
		// Restore daily gift cooldown
		this.lastGiftDay = compound.m_128441_(NBT_GIFT_DAY) ? compound.m_128454_(NBT_GIFT_DAY) : -1L;
		if (compound.m_128425_(NBT_SETTLEMENT_HOME, 10)) {
			CompoundTag homeTag = compound.m_128469_(NBT_SETTLEMENT_HOME);
			if (homeTag.m_128471_(NBT_HOME_SET)) {
				BlockPos center = new BlockPos(homeTag.m_128451_(NBT_HOME_X), homeTag.m_128451_(NBT_HOME_Y),
						homeTag.m_128451_(NBT_HOME_Z));
				int radius = homeTag.m_128451_(NBT_HOME_R);
				// Passing through setSettlementHome floors the saved radius at 8 and re-applies
				// the restriction at once.
				this.setSettlementHome(center, radius);
			}
		}
		this.lastFleshAppleDay = compound.m_128441_(NBT_FLESHAPPLE_DAY) ? compound.m_128454_(NBT_FLESHAPPLE_DAY) : -1L;
		this.pendingTumorTicks = compound.m_128441_("GorelickPendingTumor") ? compound.m_128451_("GorelickPendingTumor")
				: 0;
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public void m_8107_() {
		// All the work after the base tick is server-only.
		super.m_8107_();
		if (this.m_9236_().f_46443_)
			return;
		if (this.leapCooldownTicks > 0)
			this.leapCooldownTicks--;
		if (this.mountedAttackCooldownTicks > 0)
			this.mountedAttackCooldownTicks--;
		this.tickFleshAppleTumorPop();
		// A rider whose trust has fallen below 600 is dismounted and the rest of this tick is
		// skipped. Otherwise the path and target are cleared every tick so the goals do not steer
		// against the rider.
		if (this.m_20160_() && this.m_6688_() instanceof Player rider) {
			if (GorelickTrust.getTrust(rider) < TRUST_TO_RIDE) {
				rider.m_8127_();
				return;
			}
			this.m_21573_().m_26573_();
			this.m_6710_(null);
			this.m_21561_(false);
			this.tickMountedCombat(rider);
		}
		this.tickSettlementBinding();
		LivingEntity t = this.m_5448_();
		// A provoked player below 750 trust ends the tick here, skipping gear selection and
		// ambient animations. Provocation is cleared once trust reaches 750, and any targeted
		// player at 0 trust or more is dropped as a target.
		if (t instanceof Player p) {
			int trust = GorelickTrust.getTrust(p);
			if (isProvokedAt(p)) {
				if (trust < TRUST_FORGIVE_HIT_AT)
					return; // provoked - don't auto-stop
				else
					clearProvocation(); // trust recovered above forgive threshold
				this.m_6710_(null);
				this.m_21561_(false);
				this.m_21573_().m_26573_();
			}
			if (trust >= TRUST_HOSTILE_BELOW) {
				this.m_6710_(null);
				this.m_21561_(false);
				this.m_21573_().m_26573_();
			}
		}
		// Runs every 20 ticks of the entity's own counter; the offhand bonus sync comes last so it
		// sees the stack left by the offhand swap.
		if (!isEatingFood() && this.f_19797_ % 20 == 0) {
			maybeEquipBestMeleeWeapon();
			maybeEquipBestOffhandWeapon();
			maybeEquipBestArmorAll();
			syncOffhandBonusDamageModifier();
		}
		this.tickAmbientLife();
	}

	/**
	 * Idle means no target, not aggressive, a finished path, m_165925_ of motion below 0.0006 and
	 * no procedure animation playing.
	 */
	private boolean isIdleStill() {
		return this.m_5448_() == null
				&& !this.m_5912_()
				&& this.m_21573_().m_26571_()
				&& this.m_20184_().m_165925_() < 0.0006
				&& this.animationprocedure.equals("empty");
	}

	/**
	 * Schedules the search animation 100 to 160 ticks after the mob becomes idle, since
	 * m_188503_(61) gives 0 to 60, repeats it at the same interval while idle, and forgets the
	 * schedule when the mob moves or fights.
	 */
	private void tickAmbientLife() {
		if (this.m_9236_().f_46443_)
			return;
		long now = this.m_9236_().m_46467_();
		boolean idleNow = this.isIdleStill();
		if (idleNow) {
			if (!this.wasIdleForSearch) {
				this.nextSearchAnimTick = now + 100L + this.f_19796_.m_188503_(61);
				this.wasIdleForSearch = true;
			} else {
				// The initial -1 keeps an unset time from firing.
				if (this.nextSearchAnimTick > 0L && now >= this.nextSearchAnimTick) {
					SearchanimProcedure.execute(this);
					this.nextSearchAnimTick = now + 100L + this.f_19796_.m_188503_(61);
				}
			}
		} else {
			this.wasIdleForSearch = false;
		}
		// Greetings are considered only outside combat; in combat the set is cleared, so every
		// nearby Gorelick counts as new afterwards.
		if (this.m_5448_() == null && !this.m_5912_()) {
			Set<UUID> currentlyInRange = new HashSet<>();
			double r = 6.0;
			double r2 = r * r;
			List<GorelickEntity> near = this.m_9236_().m_6443_(GorelickEntity.class,
					this.m_20191_().m_82377_(r, 2.0, r), g -> g != this && g.m_6084_());
			for (GorelickEntity g : near) {
				// The box is 2 tall but the check here is a true 6-block radius.
				if (this.m_20280_(g) > r2)
					continue;
				UUID id = g.m_20148_();
				currentlyInRange.add(id);
				boolean thisIsMoving = this.m_20184_().m_165925_() > 0.001 || !this.m_21573_().m_26571_();
				// Only a Gorelick that has just entered range counts, only while this one is
				// moving, and with a 20% chance each time.
				if (thisIsMoving && !this.gorelicksInGreetRange.contains(id) && this.f_19796_.m_188501_() < 0.2F) {
					GreetanimProcedure.execute(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(),
							this);
				}
			}
			// Together these two lines make the set equal to the Gorelicks in range now.
			this.gorelicksInGreetRange.retainAll(currentlyInRange);
			this.gorelicksInGreetRange.addAll(currentlyInRange);
		} else {
			this.gorelicksInGreetRange.clear();
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// A scale of 1 leaves the base dimensions as they are.
		return super.m_6972_(pose).m_20388_(1f);
	}

	public static void init() {
	}

	/**
	 * Base values. f_22281_ starts at 4.0 and receives the offhand bonus modifier, and f_22279_ at
	 * 0.25 is the speed m_7023_ uses while ridden.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 70);
		builder = builder.m_22268_(Attributes.f_22284_, 7);
		builder = builder.m_22268_(Attributes.f_22281_, 4.0);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 0.5);
		builder = builder.m_22268_(Attributes.f_22282_, 0.2);
		return builder;
	}

	static {
		// Initialize reflection handles once
		Method m = null;
		// Each lookup has its own try, so one failing leaves the other usable, and a failed lookup
		// leaves its handle null.
		Field f = null;
		try {
			m = LivingEntity.class.getMethod("isJumping");
		} catch (Throwable ignored) {
		}
		try {
			f = LivingEntity.class.getDeclaredField("jumping");
			// If this throws, f already holds the field; later reads then fail inside
			// isRiderJumpingSafe's catch and give false.
			f.setAccessible(true);
		} catch (Throwable ignored) {
		}
		RIDER_IS_JUMPING_METHOD = m;
		RIDER_JUMPING_FIELD = f;
		// Tag ids are used exactly as written here.
		GORELICK_KIND_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "gorelick"));
		DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));
	}

	// Rewards players who hurt or kill entities targeted by nearby Gorelicks
	@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static class GorelickAssistTrust {
		/**
		 * True when any living Gorelick in a box 16 wide and 6 tall around the victim has that
		 * victim as its target; no exact distance or sight check is made.
		 */
		private static boolean anyGorelickTargeting(Level level, LivingEntity victim) {
			double r = 16.0;
			return !level.m_6443_(GorelickEntity.class, victim.m_20191_().m_82377_(r, 6.0, r),
					g -> g != null && g.m_6084_() && g.m_5448_() == victim).isEmpty();
		}

		@SubscribeEvent
		public static void onHurt(LivingHurtEvent event) {
			if (event.isCanceled())
				return;
			if (event.getAmount() <= 0f)
				return;
			LivingEntity victim = event.getEntity();
			if (victim == null)
				return;
			Level level = victim.m_9236_();
			if (level.f_46443_)
				return;
			Entity src = event.getSource().m_7639_();
			if (!(src instanceof Player player))
				return;
			if (anyGorelickTargeting(level, victim)) {
				GorelickTrust.addTrust(player, 10);
			}
		}

		@SubscribeEvent
		public static void onDeath(LivingDeathEvent event) {
			LivingEntity dead = event.getEntity();
			if (dead == null)
				return;
			Level level = dead.m_9236_();
			if (level.f_46443_)
				return;
			Entity killer = event.getSource().m_7639_();
			if (!(killer instanceof Player player))
				return;
			if (anyGorelickTargeting(level, dead)) {
				GorelickTrust.addTrust(player, 15);
			}
		}
	}

	/**
	 * Starts targeting only live players without m_5833_ whose trust is below 0. While a chase
	 * goes on, a provoked player stays the target regardless of trust; otherwise reaching 0 trust
	 * clears the target and path.
	 */
	private static class TrustAwarePlayerTargetGoal extends NearestAttackableTargetGoal<Player> {
		private final GorelickEntity mob;

		public TrustAwarePlayerTargetGoal(GorelickEntity mob) {
			super(mob, Player.class, 10, true, false,
					e -> e instanceof Player p && p.m_6084_() && !p.m_5833_() && GorelickTrust.getTrust(p) < 0);
			this.mob = mob;
		}

		@Override
		public boolean m_8045_() {
			LivingEntity t = mob.m_5448_();
			if (t instanceof Player p) {
				if (mob.isProvokedAt(p)) {
					return true; // stay provoked while timer runs
				}
				if (GorelickTrust.getTrust(p) >= 0) {
					mob.m_6710_(null);
					mob.m_21561_(false);
					mob.m_21573_().m_26573_();
					return false;
				}
			}
			return super.m_8045_();
		}
	}

	/**
	 * Yields to the procedure controller by stopping whenever a procedure animation is set.
	 * Otherwise it plays walk when the mob moves or its limb swing is outside plus or minus 0.15
	 * while not aggressive, run when aggressive and moving, and idle in every other case,
	 * including an aggressive mob standing still.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if ((event.isMoving() || !(event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f))
					&& !this.m_5912_()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			if (this.m_5912_() && event.isMoving()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("run"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);
		// A swing progress above zero starts a 5-tick window in level time; while the window is
		// open and the controller has stopped, the attack animation is reset and played once.
		if (this.m_21324_(event.getPartialTick()) > 0 && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 5L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		if (this.swinging
				&& event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Last procedure name seen by procedurePredicate, compared with animationprocedure to spot a
	 * new request.
	 */
	String prevAnim = "empty";

	/**
	 * Plays the requested animation when the controller has stopped or the request changed,
	 * resetting first only when the name differs from prevAnim. If the controller is still stopped
	 * after the animation is set, the request is cleared back to "empty"; with no request it stops
	 * and resets prevAnim.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!this.animationprocedure.equals("empty")
				&& event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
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
	protected void m_5907_() {
	}

	@Override
	protected void m_7472_(DamageSource source, int looting, boolean recentlyHitByPlayer) {
		super.m_7472_(source, looting, recentlyHitByPlayer);
		if (!this.m_9236_().f_46443_) {
			Containers.m_19002_(this.m_9236_(), this.m_20183_(), this.gorelickInventory);
		}
	}

	@Override
	protected void m_6153_() {
		this.f_20919_++;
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
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 4, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	// Killing a Gorelick in view of other Gorelicks drops the killer's trust to -250
	@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static class GorelickWitnessKillPenalty {
		@SubscribeEvent
		public static void onLivingDeath(LivingDeathEvent event) {
			LivingEntity dead = event.getEntity();
			if (dead == null)
				return;
			if (dead.m_9236_().f_46443_)
				return;
			if (!dead.m_6095_().m_204039_(GORELICK_KIND_TAG))
				return;

			Entity killer = event.getSource().m_7639_();
			if (!(killer instanceof Player player))
				return;

			// Witnesses are living GorelickEntity instances in a box 16 wide and 4 tall around the
			// victim; no sight check is made.
			List<GorelickEntity> witnesses = dead.m_9236_().m_6443_(
					GorelickEntity.class,
					dead.m_20191_().m_82377_(16.0D, 4.0D, 16.0D),
					g -> g != null && g.m_6084_());

			if (!witnesses.isEmpty()) {
				// Sets trust rather than subtracting: a player at 900 drops to -250, and a player
				// at -400 is raised to -250.
				GorelickEntity.forceTrust(player, -250);
			}
		}
	}
}
