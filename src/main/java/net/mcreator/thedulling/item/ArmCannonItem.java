/*
 * Implements a held, animated weapon item whose firing, heat and durability state is stored in the
 * stack's tag under the ArmCannon keys. The item object also keeps an animationprocedure string,
 * which the animation predicate reads together with the tag's spinning flag. m_7203_ starts use
 * and marks the stack spinning. m_5929_ then gates each shot on overheat ticks, shot cooldown and
 * a durability floor, fires a PlasmaSphereEntity, counts shots, may add a LargeFireball, and
 * triggers an overheat once consecutive shots reach a threshold, while m_6883_ counts the timers
 * down, emits smoke and bleeds off consecutive shots when not spinning. Most tuning values come
 * from protected getters, several of them scaled by the mod's enchantment levels, so a subclass
 * can change them.
 */
package net.mcreator.thedulling.item;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.mcreator.thedulling.entity.PlasmaSphereEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.item.renderer.ArmCannonItemRenderer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * animationprocedure belongs to the item object rather than to a stack, so every stack handled by
 * this object shares it; the tag keys below hold per-stack state instead.
 */
public class ArmCannonItem extends Item implements GeoItem {
	/**
	 * The animation predicate switches between these two looping animations.
	 */
	private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
	private static final RawAnimation SPIN_ANIM = RawAnimation.begin().thenLoop("spin");
	/**
	 * The int keys are written through setters that clamp to at least 0 (the last overheat
	 * duration to at least 1), and the glow float is clamped to 0..1.
	 */
	private static final String TAG_SPINNING = "ArmCannonSpinning";
	private static final String TAG_SHOT_COOLDOWN = "ArmCannonShotCooldown";
	private static final String TAG_OVERHEAT_TICKS = "ArmCannonOverheatTicks";
	private static final String TAG_CONSECUTIVE_SHOTS = "ArmCannonConsecutiveShots";
	private static final String TAG_LAST_OVERHEAT_DURATION = "ArmCannonLastOverheatDuration";
	private static final String TAG_HEAT_GLOW = "ArmCannonHeatGlow";
	/**
	 * These ids are looked up in the Forge enchantment registry on each use; an id with no
	 * registry entry reads as level 0, so its effect stays off.
	 */
	private static final ResourceLocation COOLING_ENCHANT_ID = new ResourceLocation("thedulling", "cooling");
	private static final ResourceLocation BLAZING_ENCHANT_ID = new ResourceLocation("thedulling", "blazing");
	private static final ResourceLocation MARKSMAN_ENCHANT_ID = new ResourceLocation("thedulling", "marksman");
	private static final ResourceLocation OVERCLOCK_ENCHANT_ID = new ResourceLocation("thedulling", "overclock");
	private static final ResourceLocation CURSED_BARREL_ENCHANT_ID = new ResourceLocation("thedulling", "cursed_barrel");
	/**
	 * This running count is not cleared by triggerOverheat, so the blasting check keeps counting
	 * across overheats.
	 */
	private static final String TAG_TOTAL_SHOTS_FIRED = "ArmCannonTotalShotsFired";
	private static final ResourceLocation BLASTING_ENCHANT_ID = new ResourceLocation("thedulling", "blasting");
	/**
	 * Counts m_6883_ calls since the last decay step of the consecutive-shot count; it is held at
	 * 0 while overheated and once that count reaches 0.
	 */
	private static final String TAG_HEAT_DECAY_PROGRESS = "ArmCannonHeatDecayProgress";
	private static final ResourceLocation EVERLASTING_ENCHANT_ID = new ResourceLocation("thedulling", "everlasting");
	private static final ResourceLocation CONVALESCENCE_ENCHANT_ID = new ResourceLocation("thedulling", "convalescence");
	/**
	 * Returned by getAnimatableInstanceCache for GeckoLib.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Holds "idle" or "spin"; written by m_7203_, m_5929_, m_6883_ and stopFiring.
	 */
	public String animationprocedure = "idle";

	public ArmCannonItem() {
		super(new Item.Properties().m_41503_(1400).m_41486_().m_41497_(Rarity.UNCOMMON));
	}

	/**
	 * Forge consults this when the held stack changes; the tag is rewritten on nearly every call
	 * here, so returning false keeps the held item from replaying its equip motion each time.
	 */
	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		return false;
	}

	/**
	 * Supplies an ArmCannonItemRenderer as the custom renderer; one renderer is created per
	 * extensions object passed to the consumer.
	 */
	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		super.initializeClient(consumer);
		consumer.accept(new IClientItemExtensions() {
			private final BlockEntityWithoutLevelRenderer renderer = new ArmCannonItemRenderer();

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return renderer;
			}
		});
	}

	/**
	 * Chooses spin when either the rendered stack's tag has the spinning flag or the shared field
	 * says "spin", otherwise idle; a null stack, or one failing the m_41782_ check, is judged by
	 * the field alone.
	 */
	private PlayState animationPredicate(AnimationState<ArmCannonItem> event) {
		ItemStack stack = event.getData(DataTickets.ITEMSTACK);
		boolean spinningFromStack = stack != null && stack.m_41782_() && stack.m_41783_().m_128471_(TAG_SPINNING);
		boolean spinningFromProcedure = "spin".equals(this.animationprocedure);

		event.getController().setAnimation((spinningFromStack || spinningFromProcedure) ? SPIN_ANIM : IDLE_ANIM);
		return PlayState.CONTINUE;
	}

	/**
	 * A transition length of 0 makes switches between idle and spin immediate.
	 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(this, "mainController", 0, this::animationPredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Override
	public int m_6473_() {
		return 5;
	}

	@Override
	public boolean m_8120_(ItemStack stack) {
		return true;
	}

	/**
	 * Table and book checks share isAllowedEnchantment, so both accept the same set.
	 */
	@Override
	public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
		return isAllowedEnchantment(stack, enchantment);
	}

	/**
	 * A book with no enchantments is rejected, and every enchantment on it must pass, so a single
	 * foreign enchantment rejects the whole book.
	 */
	@Override
	public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
		Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(book);
		if (enchants.isEmpty()) {
			return false;
		}
		for (Enchantment enchantment : enchants.keySet()) {
			if (!isAllowedEnchantment(stack, enchantment)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Allows the two listed vanilla constants (the first is the one getUnbreakingLevel reads) plus
	 * the mod's own set.
	 */
	private boolean isAllowedEnchantment(ItemStack stack, Enchantment enchantment) {
		return enchantment == Enchantments.f_44986_ || enchantment == Enchantments.f_44962_ || isArmCannonCustomEnchantment(stack, enchantment);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return 72000;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.NONE;
	}

	@Override
	public float m_8102_(ItemStack stack, BlockState state) {
		return 0;
	}

	/**
	 * Calls m_6672_ with the hand and marks the stack spinning; no shot is fired here, firing
	 * happens in m_5929_.
	 */
	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		player.m_6672_(hand);

		CompoundTag tag = stack.m_41784_();
		tag.m_128379_(TAG_SPINNING, true);
		this.animationprocedure = "spin";
		return InteractionResultHolder.m_19096_(stack);
	}

	/**
	 * Marks spinning on every call, then returns early, refreshing only the glow, when
	 * level.f_46443_ is set, while overheat ticks remain or while the shot cooldown is above 0.
	 */
	@Override
	public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
		super.m_5929_(level, living, stack, remainingUseDuration);

		CompoundTag tag = stack.m_41784_();
		tag.m_128379_(TAG_SPINNING, true);
		this.animationprocedure = "spin";

		if (level.f_46443_) {
			updateHeatGlowVisual(stack, living);
			return;
		}

		if (getOverheatTicks(stack) > 0) {
			updateHeatGlowVisual(stack, living);
			return;
		}

		if (getShotCooldown(stack) > 0) {
			updateHeatGlowVisual(stack, living);
			return;
		}

		// A stack at or below the durability floor gets a dry click and a fresh cooldown, so the
		// click repeats once per shot interval instead of on every call.
		if (!canFire(stack)) {
			setShotCooldown(stack, getShotIntervalTicks(stack, living));
			updateHeatGlowVisual(stack, living);
			playEmptyClick(level, living);
			return;
		}

		// Durability is charged after the sphere spawns, and the total is incremented before the
		// blasting check so the check sees this shot; with interval 10 the 10th, 20th, 30th shot
		// also launches a fireball.
		firePlasmaSphere(level, living, stack);
		tryDamageForShot(stack, living);
		int totalShotsFired = incrementTotalShotsFired(stack);
		if (shouldFireBlastingShot(stack, living, totalShotsFired)) {
			fireBlastingFireball(level, living, stack);
		}
		// With threshold 80, the 80th consecutive shot overheats; that path returns without
		// setting a cooldown because triggerOverheat zeroes it and the overheat ticks block firing
		// instead.
		int consecutive = getConsecutiveShots(stack) + 1;
		setConsecutiveShots(stack, consecutive);
		updateHeatGlowVisual(stack, living);

		if (consecutive >= getOverheatShotThreshold(stack, living)) {
			triggerOverheat(level, living, stack);
			return;
		}

		setShotCooldown(stack, getShotIntervalTicks(stack, living));
	}

	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
		super.m_5551_(stack, level, living, timeLeft);
		stopFiring(stack);
	}

	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		super.m_6883_(stack, level, entity, slot, selected);

		CompoundTag tag = stack.m_41784_();
		LivingEntity living = entity instanceof LivingEntity livingEntity ? livingEntity : null;
		boolean spinning = false;
		if (living != null) {
			spinning = living.m_6117_() && living.m_21211_() == stack;
			tag.m_128379_(TAG_SPINNING, spinning);

			this.animationprocedure = spinning ? "spin" : "idle";
		}

		// Timers run only when level.f_46443_ is false; each call takes one off the cooldown and,
		// while overheated, one off the overheat ticks, holding decay progress at 0 and puffing
		// smoke if either hand holds this stack.
		if (!level.f_46443_) {
			if (getShotCooldown(stack) > 0) {
				setShotCooldown(stack, getShotCooldown(stack) - 1);
			}

			if (getOverheatTicks(stack) > 0) {
				setOverheatTicks(stack, getOverheatTicks(stack) - 1);
				setHeatDecayProgress(stack, 0);

				if (living != null && isHeldBy(living, stack)) {
					spawnOverheatSmoke((ServerLevel) level, living, stack);
				}
			} else if (!spinning && living != null && getConsecutiveShots(stack) > 0) {
				int progress = getHeatDecayProgress(stack) + 1;
				int interval = getHeatDecayIntervalTicks(stack, living);
				if (progress >= interval) {
					setConsecutiveShots(stack, Math.max(0, getConsecutiveShots(stack) - getHeatDecayAmountPerStep(stack, living)));
					progress = 0;
				}
				setHeatDecayProgress(stack, progress);
				if (getConsecutiveShots(stack) <= 0) {
					setHeatDecayProgress(stack, 0);
				}
			} else if (getConsecutiveShots(stack) <= 0) {
				setHeatDecayProgress(stack, 0);
			}
		}

		// Without a living holder the glow is zeroed, except while an overheat is still counting
		// down.
		if (living != null) {
			updateHeatGlowVisual(stack, living);
		} else if (getOverheatTicks(stack) <= 0) {
			setHeatGlow(stack, 0F);
		}
	}

	/**
	 * Clears the spinning flag and field only; heat and timers are untouched.
	 */
	private void stopFiring(ItemStack stack) {
		CompoundTag tag = stack.m_41784_();
		tag.m_128379_(TAG_SPINNING, false);
		this.animationprocedure = "idle";
	}

	/**
	 * Compares by reference against m_21205_ and m_21206_, so an equal but different stack does
	 * not count.
	 */
	private boolean isHeldBy(LivingEntity living, ItemStack stack) {
		return living.m_21205_() == stack || living.m_21206_() == stack;
	}

	/**
	 * Strictly greater, so with a floor of 10 a stack whose m_41776_ minus m_41773_ is exactly 10
	 * cannot fire.
	 */
	private boolean canFire(ItemStack stack) {
		return getRemainingDurability(stack) > getMinimumRemainingDurabilityToFire(stack);
	}

	private int getRemainingDurability(ItemStack stack) {
		return stack.m_41776_() - stack.m_41773_();
	}

	/**
	 * Written as the cooldown after each shot or dry click; m_6883_ lowers it by one per call and
	 * m_5929_ fires only at 0.
	 */
	protected int getShotIntervalTicks(ItemStack stack, LivingEntity user) {
		return 2;
	}

	/**
	 * Consecutive shots that trigger overheat; it also scales the pre-overheat glow in
	 * updateHeatGlowVisual.
	 */
	protected int getOverheatShotThreshold(ItemStack stack, LivingEntity user) {
		return 80;
	}

	/**
	 * Adjusted in getModifiedOverheatDurationTicks; with cooling 2 and blazing 1 it becomes 120 -
	 * 24 + 8 = 104.
	 */
	protected int getBaseOverheatDurationTicks(ItemStack stack, LivingEntity user) {
		return 120;
	}

	protected int getPlayerIgniteSecondsOnOverheat(ItemStack stack, LivingEntity user) {
		return 4;
	}

	/**
	 * The tooltip repeats this 10 as literal text, so the two must change together.
	 */
	protected int getMinimumRemainingDurabilityToFire(ItemStack stack) {
		return 10;
	}

	/**
	 * The forward, side and vertical offsets place the muzzle relative to the eye position, and
	 * are shared by the sphere, the fireball and the overheat smoke.
	 */
	protected float getProjectileForwardOffset(ItemStack stack, LivingEntity user) {
		return 0.9F;
	}

	protected float getProjectileSideOffset(ItemStack stack, LivingEntity user) {
		return 0.42F;
	}

	protected float getProjectileVerticalOffset(ItemStack stack, LivingEntity user) {
		return -0.3F;
	}

	/**
	 * Moves the smoke back from the muzzle along the look direction.
	 */
	protected float getOverheatSmokeBackOffset(ItemStack stack, LivingEntity user) {
		return 0.1F;
	}

	protected float getOverheatSmokeSpread(ItemStack stack, LivingEntity user) {
		return 0.04F;
	}

	protected double getOverheatSmokeSpeed(ItemStack stack, LivingEntity user) {
		return 0.005D;
	}

	protected float getEmptyClickPitch(ItemStack stack, LivingEntity user) {
		return 1.5F;
	}

	protected float getLaserVolume(ItemStack stack, LivingEntity user) {
		return 0.9F;
	}

	protected float getLaserPitch(ItemStack stack, LivingEntity user) {
		return 1.0F;
	}

	protected float getExtinguishVolume(ItemStack stack, LivingEntity user) {
		return 1.0F;
	}

	protected float getExtinguishPitch(ItemStack stack, LivingEntity user) {
		return 1.0F;
	}

	protected int getUnbreakingLevel(ItemStack stack) {
		return EnchantmentHelper.m_44843_(Enchantments.f_44986_, stack);
	}

	/**
	 * An id missing from the registry yields level 0 rather than a lookup failure.
	 */
	private int getRegisteredEnchantmentLevel(ItemStack stack, ResourceLocation enchantmentId) {
		Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(enchantmentId);
		return enchantment != null ? EnchantmentHelper.m_44843_(enchantment, stack) : 0;
	}

	/**
	 * Matches by registry key: namespace "thedulling" plus one of eight paths; an enchantment with
	 * no key is rejected.
	 */
	protected boolean isArmCannonCustomEnchantment(ItemStack stack, Enchantment enchantment) {
		ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
		return id != null
				&& "thedulling".equals(id.m_135827_())
				&& ("cooling".equals(id.m_135815_())
						|| "blazing".equals(id.m_135815_())
						|| "marksman".equals(id.m_135815_())
						|| "overclock".equals(id.m_135815_())
						|| "cursed_barrel".equals(id.m_135815_())
						|| "everlasting".equals(id.m_135815_())
						|| "convalescence".equals(id.m_135815_())
						|| "blasting".equals(id.m_135815_()));
	}

	protected int getCoolingLevel(ItemStack stack) {
		return getRegisteredEnchantmentLevel(stack, COOLING_ENCHANT_ID);
	}

	protected int getBlastingLevel(ItemStack stack) {
		return getRegisteredEnchantmentLevel(stack, BLASTING_ENCHANT_ID);
	}

	protected int getBlazingLevel(ItemStack stack) {
		return getRegisteredEnchantmentLevel(stack, BLAZING_ENCHANT_ID);
	}

	protected int getMarksmanLevel(ItemStack stack) {
		return getRegisteredEnchantmentLevel(stack, MARKSMAN_ENCHANT_ID);
	}

	protected int getOverclockLevel(ItemStack stack) {
		return getRegisteredEnchantmentLevel(stack, OVERCLOCK_ENCHANT_ID);
	}

	protected int getCursedBarrelLevel(ItemStack stack) {
		return getRegisteredEnchantmentLevel(stack, CURSED_BARREL_ENCHANT_ID);
	}

	/**
	 * Cooling shortens and blazing lengthens the overheat, by 12 and 8 ticks per level.
	 */
	protected int getCoolingReductionTicks(ItemStack stack, LivingEntity user) {
		return getCoolingLevel(stack) * 12;
	}

	protected int getBlazingAddedOverheatTicks(ItemStack stack, LivingEntity user) {
		return getBlazingLevel(stack) * 8;
	}

	protected int getAdditionalOverheatDurationTicks(ItemStack stack, LivingEntity user) {
		return 0;
	}

	protected float getBaseProjectileVelocityMultiplier(ItemStack stack, LivingEntity user) {
		return 1.0F;
	}

	/**
	 * Base 1.0 plus 0.04 per marksman level, floored at 0.05; marksman 3 gives 1.12.
	 */
	protected float getProjectileVelocityMultiplier(ItemStack stack, LivingEntity user) {
		return Math.max(0.05F, getBaseProjectileVelocityMultiplier(stack, user) + getAdditionalProjectileVelocityMultiplier(stack, user));
	}

	protected float getBaseProjectileInaccuracy(ItemStack stack, LivingEntity user) {
		return 0.10F;
	}

	protected float getAdditionalProjectileVelocityMultiplier(ItemStack stack, LivingEntity user) {
		return 0.04F * getMarksmanLevel(stack);
	}

	protected float getMarksmanInaccuracyReduction(ItemStack stack, LivingEntity user) {
		return 0.05F * getMarksmanLevel(stack);
	}

	protected float getOverclockInaccuracyPenalty(ItemStack stack, LivingEntity user) {
		return 0.05F * getOverclockLevel(stack);
	}

	/**
	 * One extra per overclock level, handed to the sphere through configurePlasmaSphere.
	 */
	protected float getOverclockBonusMaxDamage(ItemStack stack, LivingEntity user) {
		return 1.0F * getOverclockLevel(stack);
	}

	protected float getAdditionalProjectileInaccuracy(ItemStack stack, LivingEntity user) {
		return getOverclockInaccuracyPenalty(stack, user) - getMarksmanInaccuracyReduction(stack, user);
	}

	/**
	 * Base 0.10 plus 0.05 per overclock level minus 0.05 per marksman level, floored at 0;
	 * marksman 2 alone gives 0 and a straight shot, and overclock 2 alone gives 0.20.
	 */
	protected float getProjectileInaccuracy(ItemStack stack, LivingEntity user) {
		return Math.max(0.0F, getBaseProjectileInaccuracy(stack, user) + getAdditionalProjectileInaccuracy(stack, user));
	}

	private int getTotalShotsFired(ItemStack stack) {
		return stack.m_41784_().m_128451_(TAG_TOTAL_SHOTS_FIRED);
	}

	private void setTotalShotsFired(ItemStack stack, int shots) {
		stack.m_41784_().m_128405_(TAG_TOTAL_SHOTS_FIRED, Math.max(0, shots));
	}

	/**
	 * Returns the new total so m_5929_ can test it for the blasting interval.
	 */
	private int incrementTotalShotsFired(ItemStack stack) {
		int shots = getTotalShotsFired(stack) + 1;
		setTotalShotsFired(stack, shots);
		return shots;
	}

	protected int getBlastingShotInterval(ItemStack stack, LivingEntity user) {
		return 10;
	}

	protected int getBlastingExplosionPower(ItemStack stack, LivingEntity user) {
		return 1;
	}

	/**
	 * Math.max(1, ...) keeps the modulo defined if a subclass returns an interval of 0 or less.
	 */
	private boolean shouldFireBlastingShot(ItemStack stack, LivingEntity user, int totalShotsFired) {
		return getBlastingLevel(stack) > 0 && totalShotsFired % Math.max(1, getBlastingShotInterval(stack, user)) == 0;
	}

	/**
	 * The velocity multiplier has already scaled shotDirection in firePlasmaSphere and is passed
	 * to the sphere here as well.
	 */
	protected void configurePlasmaSphere(PlasmaSphereEntity sphere, ItemStack stack, LivingEntity user) {
		boolean blazing = getBlazingLevel(stack) > 0;
		boolean cursed = getCursedBarrelLevel(stack) > 0;
		sphere.setArmCannonConfig(blazing, cursed, getOverclockBonusMaxDamage(stack, user), getProjectileVelocityMultiplier(stack, user));
	}

	/**
	 * A player whose m_150110_().f_35937_ is set never uses durability; with no level from
	 * getUnbreakingLevel every shot does, otherwise only when m_188503_(level + 1) returns 0.
	 */
	protected boolean shouldConsumeDurabilityThisShot(ItemStack stack, LivingEntity user) {
		if (user instanceof Player player && player.m_150110_().f_35937_) {
			return false;
		}
		int unbreaking = getUnbreakingLevel(stack);
		if (unbreaking <= 0) {
			return true;
		}
		return user.m_217043_().m_188503_(unbreaking + 1) == 0;
	}

	/**
	 * Writes one more than m_41773_, capped at m_41776_ minus the floor; with 1400 and 1389 the
	 * value is min(1390, 1390) = 1390, after which canFire is false.
	 */
	private void tryDamageForShot(ItemStack stack, LivingEntity user) {
		if (!shouldConsumeDurabilityThisShot(stack, user)) {
			return;
		}

		if (!canFire(stack)) {
			return;
		}

		// Damage is capped so the cannon locks at the minimum durability instead of breaking
		stack.m_41721_(Math.min(stack.m_41773_() + 1, stack.m_41776_() - getMinimumRemainingDurabilityToFire(stack)));
	}

	/**
	 * Zeroes consecutive shots, cooldown and decay progress, and stores the duration both as the
	 * remaining ticks and as the last duration, which is the glow's denominator while it counts
	 * down.
	 */
	private void triggerOverheat(Level level, LivingEntity user, ItemStack stack) {
		int duration = getModifiedOverheatDurationTicks(stack, user);
		setConsecutiveShots(stack, 0);
		setShotCooldown(stack, 0);
		setHeatDecayProgress(stack, 0);
		setLastOverheatDuration(stack, duration);
		setOverheatTicks(stack, duration);
		setHeatGlow(stack, 1F);
		level.m_5594_(null, user.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, getExtinguishVolume(stack, user), getExtinguishPitch(stack, user));
		user.m_20254_(getPlayerIgniteSecondsOnOverheat(stack, user));
	}

	/**
	 * The floor of 1 keeps heavy cooling from cancelling the overheat: cooling 10 gives 120 - 120
	 * = 0, raised to 1.
	 */
	protected int getModifiedOverheatDurationTicks(ItemStack stack, LivingEntity user) {
		int ticks = getBaseOverheatDurationTicks(stack, user);
		ticks -= getCoolingReductionTicks(stack, user);
		ticks += getBlazingAddedOverheatTicks(stack, user);
		ticks += getAdditionalOverheatDurationTicks(stack, user);
		return Math.max(1, ticks);
	}

	/**
	 * Volume is fixed at 0.8, and the pitch getter receives the m_21211_ stack rather than the
	 * stack that failed to fire.
	 */
	private void playEmptyClick(Level level, LivingEntity user) {
		level.m_5594_(null, user.m_20183_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.8F, getEmptyClickPitch(user.m_21211_(), user));
	}

	/**
	 * right is up crossed with forward; looking straight up or down makes that near zero, so the X
	 * axis is used instead. The side sign is -1 for the main hand and +1 when m_7655_ is the off
	 * hand.
	 */
	private void firePlasmaSphere(Level level, LivingEntity user, ItemStack stack) {
		Vec3 forward = user.m_20252_(1.0F).m_82541_();
		Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(forward);
		if (right.m_82556_() < 1.0E-6D) {
			right = new Vec3(1.0D, 0.0D, 0.0D);
		} else {
			right = right.m_82541_();
		}

		boolean offhand = user.m_7655_() == InteractionHand.OFF_HAND;
		double sideSign = offhand ? 1.0D : -1.0D;
		Vec3 eyePos = user.m_20299_(1.0F);
		Vec3 muzzle = eyePos
				.m_82549_(forward.m_82490_(getProjectileForwardOffset(stack, user)))
				.m_82549_(right.m_82490_(getProjectileSideOffset(stack, user) * sideSign))
				.m_82520_(0, getProjectileVerticalOffset(stack, user), 0);

		// The look direction gets random jitter and is normalized, then scaled by the velocity
		// multiplier.
		Vec3 shotDirection = applyProjectileInaccuracy(forward, getProjectileInaccuracy(stack, user), user).m_82490_(getProjectileVelocityMultiplier(stack, user));

		PlasmaSphereEntity sphere = new PlasmaSphereEntity(ThedullingModEntities.PLASMA_SPHERE.get(), level);
		sphere.m_5602_(user);
		sphere.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
		sphere.shoot(shotDirection);
		configurePlasmaSphere(sphere, stack, user);
		level.m_7967_(sphere);

		// The sound is looked up on every shot, and the shot stays silent if it is not registered.
		SoundEvent laser = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:laserpew"));
		if (laser != null) {
			level.m_6263_(null, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, laser, SoundSource.PLAYERS, getLaserVolume(stack, user), getLaserPitch(stack, user));
		}
	}

	/**
	 * Uses the same muzzle math as firePlasmaSphere, but the direction is jittered without
	 * velocity scaling and the fireball takes getBlastingExplosionPower.
	 */
	private void fireBlastingFireball(Level level, LivingEntity user, ItemStack stack) {
		Vec3 forward = user.m_20252_(1.0F).m_82541_();
		Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(forward);
		if (right.m_82556_() < 1.0E-6D) {
			right = new Vec3(1.0D, 0.0D, 0.0D);
		} else {
			right = right.m_82541_();
		}

		boolean offhand = user.m_7655_() == InteractionHand.OFF_HAND;
		double sideSign = offhand ? 1.0D : -1.0D;
		Vec3 eyePos = user.m_20299_(1.0F);
		Vec3 muzzle = eyePos
				.m_82549_(forward.m_82490_(getProjectileForwardOffset(stack, user)))
				.m_82549_(right.m_82490_(getProjectileSideOffset(stack, user) * sideSign))
				.m_82520_(0, getProjectileVerticalOffset(stack, user), 0);

		Vec3 shotDirection = applyProjectileInaccuracy(forward, getProjectileInaccuracy(stack, user), user);
		LargeFireball fireball = new LargeFireball(level, user, shotDirection.f_82479_, shotDirection.f_82480_, shotDirection.f_82481_, getBlastingExplosionPower(stack, user));
		fireball.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
		level.m_7967_(fireball);
	}

	/**
	 * Adds a random offset per axis, scaled by the inaccuracy, then normalizes; an inaccuracy of 0
	 * or less, or a perturbed vector of near-zero length, falls back to the plain normalized
	 * direction.
	 */
	private Vec3 applyProjectileInaccuracy(Vec3 direction, float inaccuracy, LivingEntity user) {
		if (inaccuracy <= 0.0F) {
			return direction.m_82541_();
		}

		Vec3 perturbed = direction.m_82520_(
				user.m_217043_().m_188583_() * inaccuracy,
				user.m_217043_().m_188583_() * inaccuracy,
				user.m_217043_().m_188583_() * inaccuracy
		);
		if (perturbed.m_82556_() < 1.0E-6D) {
			return direction.m_82541_();
		}
		return perturbed.m_82541_();
	}

	/**
	 * The hand side comes from which hand holds this stack rather than from m_7655_; if both hands
	 * hold it, the main-hand side is used.
	 */
	private void spawnOverheatSmoke(ServerLevel level, LivingEntity user, ItemStack stack) {
		Vec3 forward = user.m_20252_(1.0F).m_82541_();
		Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(forward);
		if (right.m_82556_() < 1.0E-6D) {
			right = new Vec3(1.0D, 0.0D, 0.0D);
		} else {
			right = right.m_82541_();
		}

		boolean offhand = user.m_21206_() == stack && user.m_21205_() != stack;
		double sideSign = offhand ? 1.0D : -1.0D;
		Vec3 eyePos = user.m_20299_(1.0F);
		Vec3 muzzle = eyePos
				.m_82549_(forward.m_82490_(getProjectileForwardOffset(stack, user)))
				.m_82549_(right.m_82490_(getProjectileSideOffset(stack, user) * sideSign))
				.m_82520_(0, getProjectileVerticalOffset(stack, user), 0);

		Vec3 smokePos = muzzle.m_82546_(forward.m_82490_(getOverheatSmokeBackOffset(stack, user)));
		// Emits one particle per call at the smoke position, with the same spread on each axis.
		level.m_8767_(
				ParticleTypes.f_123762_,
				smokePos.f_82479_,
				smokePos.f_82480_,
				smokePos.f_82481_,
				1,
				getOverheatSmokeSpread(stack, user),
				getOverheatSmokeSpread(stack, user),
				getOverheatSmokeSpread(stack, user),
				getOverheatSmokeSpeed(stack, user)
		);
	}

	private int getShotCooldown(ItemStack stack) {
		return stack.m_41784_().m_128451_(TAG_SHOT_COOLDOWN);
	}

	/**
	 * Like the other int setters, clamps at 0 so decrements cannot leave a negative timer.
	 */
	private void setShotCooldown(ItemStack stack, int ticks) {
		stack.m_41784_().m_128405_(TAG_SHOT_COOLDOWN, Math.max(0, ticks));
	}

	private int getOverheatTicks(ItemStack stack) {
		return stack.m_41784_().m_128451_(TAG_OVERHEAT_TICKS);
	}

	private void setOverheatTicks(ItemStack stack, int ticks) {
		stack.m_41784_().m_128405_(TAG_OVERHEAT_TICKS, Math.max(0, ticks));
	}

	private int getConsecutiveShots(ItemStack stack) {
		return stack.m_41784_().m_128451_(TAG_CONSECUTIVE_SHOTS);
	}

	private void setConsecutiveShots(ItemStack stack, int shots) {
		stack.m_41784_().m_128405_(TAG_CONSECUTIVE_SHOTS, Math.max(0, shots));
	}

	protected int getHeatDecayIntervalTicks(ItemStack stack, LivingEntity user) {
		return 3;
	}

	protected int getHeatDecayAmountPerStep(ItemStack stack, LivingEntity user) {
		return 1;
	}

	private int getHeatDecayProgress(ItemStack stack) {
		return stack.m_41784_().m_128451_(TAG_HEAT_DECAY_PROGRESS);
	}

	private void setHeatDecayProgress(ItemStack stack, int ticks) {
		stack.m_41784_().m_128405_(TAG_HEAT_DECAY_PROGRESS, Math.max(0, ticks));
	}

	/**
	 * Clamps again on read, so any stored value comes back within 0..1.
	 */
	public static float getHeatGlowIntensity(ItemStack stack) {
		return clamp01(stack.m_41784_().m_128457_(TAG_HEAT_GLOW));
	}

	protected float getPreOverheatGlowStartFraction(ItemStack stack, LivingEntity user) {
		return 0.65F;
	}

	/**
	 * During overheat the glow is remaining over last duration, for example 52/104 = 0.5.
	 * Otherwise glowStart = round(80 × 0.65) = 52, kept within 0..threshold-1; 52 or fewer
	 * consecutive shots give 0, and 66 gives (66 - 52) / (80 - 52) = 0.5.
	 */
	private void updateHeatGlowVisual(ItemStack stack, LivingEntity user) {
		if (user == null) {
			if (getOverheatTicks(stack) <= 0) {
				setHeatGlow(stack, 0F);
			}
			return;
		}

		int overheatTicks = getOverheatTicks(stack);
		if (overheatTicks > 0) {
			int maxDuration = Math.max(1, getLastOverheatDuration(stack));
			setHeatGlow(stack, clamp01((float) overheatTicks / maxDuration));
			return;
		}

		int threshold = Math.max(1, getOverheatShotThreshold(stack, user));
		int consecutive = getConsecutiveShots(stack);
		int glowStart = Math.max(0, Math.min(threshold - 1, Math.round(threshold * getPreOverheatGlowStartFraction(stack, user))));
		if (consecutive <= glowStart) {
			setHeatGlow(stack, 0F);
			return;
		}

		float alpha = (float) (consecutive - glowStart) / Math.max(1, threshold - glowStart);
		setHeatGlow(stack, clamp01(alpha));
	}

	private int getLastOverheatDuration(ItemStack stack) {
		return stack.m_41784_().m_128451_(TAG_LAST_OVERHEAT_DURATION);
	}

	/**
	 * The floor of 1 keeps the glow division in updateHeatGlowVisual away from 0.
	 */
	private void setLastOverheatDuration(ItemStack stack, int ticks) {
		stack.m_41784_().m_128405_(TAG_LAST_OVERHEAT_DURATION, Math.max(1, ticks));
	}

	private void setHeatGlow(ItemStack stack, float value) {
		stack.m_41784_().m_128350_(TAG_HEAT_GLOW, clamp01(value));
	}

	private static float clamp01(float value) {
		if (value < 0F) {
			return 0F;
		}
		if (value > 1F) {
			return 1F;
		}
		return value;
	}

	/**
	 * Appends three fixed lines after whatever the superclass adds.
	 */
	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		list.add(Component.m_237113_("Hold RMB to fire a continuous stream of plasma."));
		list.add(Component.m_237113_("Overheats after sustained fire."));
		list.add(Component.m_237113_("Locks at 10 remaining durability instead of breaking."));
	}
}
