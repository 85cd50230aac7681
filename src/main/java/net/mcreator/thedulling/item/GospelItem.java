package net.mcreator.thedulling.item;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * A bow with a slower draw that remembers the last arrow it fired so a sneaking right click can
 * explode it.
 */
public class GospelItem extends BowItem {

	// --- Draw time needed for full power ---
	private static final float FULL_DRAW_TICKS = 24f;

	// --- PlayerData keys for Shift+RMB detonation ---
	private static final String PD_LAST_ARROW = "GospelLastArrowUUID";
	/**
	 * Only the last fired arrow is tracked in the player's persistent data. Firing again
	 * overwrites it.
	 */
	private static final String PD_LAST_ARROW_AMMO = "GospelLastArrowAmmo";
	/**
	 * A squared speed of 0.01 means 0.1 blocks per tick. A stuck arrow moves slower than this, so
	 * it cannot be detonated but stays tracked.
	 */
	private static final double DETONATE_MIN_SPEED_SQR = 0.01D;

	private static boolean tryDetonateLastArrow(Level level, Player player) {
		if (!(level instanceof ServerLevel serverLevel)) return false;
		CompoundTag pd = player.getPersistentData();
		if (!pd.m_128403_(PD_LAST_ARROW)) return false;
		UUID id = pd.m_128342_(PD_LAST_ARROW);
		// The arrow is looked up only in the player's current level. If it cannot be found there,
		// its tracking is dropped.
		Entity e = serverLevel.m_8791_(id);
		if (!(e instanceof AbstractArrow arrow)) {
			// Arrow no longer exists (despawned/picked up/removed)
			pd.m_128473_(PD_LAST_ARROW);
			pd.m_128473_(PD_LAST_ARROW_AMMO);
			return false;
		}
		if (!arrow.m_6084_() || arrow.m_213877_()) {
			// Arrow is dead/removed
			pd.m_128473_(PD_LAST_ARROW);
			pd.m_128473_(PD_LAST_ARROW_AMMO);
			return false;
		}
		// Only allow if it's actually moving (still “in flight”)
		if (arrow.m_20184_().m_82556_() <= DETONATE_MIN_SPEED_SQR) return false;
		// Snapshot position BEFORE discarding arrow
		double x = arrow.m_20185_();
		double y = arrow.m_20186_();
		double z = arrow.m_20189_();
		// Snapshot ammo BEFORE discard! (used to make lingering aura if tipped)
		ItemStack ammoStack = ItemStack.f_41583_;
		if (pd.m_128441_(PD_LAST_ARROW_AMMO)) {
			try {
				// An unreadable saved tag falls back to an empty stack, which means an explosion
				// without an aura.
				ammoStack = ItemStack.m_41712_(pd.m_128469_(PD_LAST_ARROW_AMMO));
			} catch (Exception ignored) {
				ammoStack = ItemStack.f_41583_;
			}
		}
		// Real “pop”
		arrow.m_146870_();
		// Clear tracking immediately (prevents double-detonate)
		pd.m_128473_(PD_LAST_ARROW);
		pd.m_128473_(PD_LAST_ARROW_AMMO);
		// Explosion of strength 2, using TNT interaction
		level.m_254849_(player, x, y, z, 2f, Level.ExplosionInteraction.TNT);
		// If it was a tipped arrow, leave lingering aura (low duration + expire fast)
		if (ammoStack.m_150930_(Items.f_42738_)) {
			spawnLingeringAuraFromTippedArrow(serverLevel, player, x, y, z, ammoStack);
		}
		return true;
	}

	private static void spawnLingeringAuraFromTippedArrow(ServerLevel level, Player owner, double x, double y, double z, ItemStack tippedArrowStack) {
		Potion potion = PotionUtils.m_43579_(tippedArrowStack);
		List<MobEffectInstance> effects = PotionUtils.m_43547_(tippedArrowStack);
		boolean hasPotion = potion != null && potion != Potions.f_43598_;
		boolean hasEffects = effects != null && !effects.isEmpty();
		// With neither a potion nor effects, no cloud is spawned.
		if (!hasPotion && !hasEffects) return;
		AreaEffectCloud cloud = new AreaEffectCloud(level, x, y, z);
		cloud.m_19718_(owner);
		// Make it small + short-lived: "leave traces"
		cloud.m_19712_(3.0f); // smaller radius
		cloud.m_19740_(0); // no delay
		cloud.m_19732_(0f); // radius doesn't shrink on use
		if (hasPotion) {
			cloud.m_19722_(potion);
		}
		// If the arrow had effects, copy them but make durations much shorter.
		int maxDur = 40;
		if (hasEffects) {
			for (MobEffectInstance eff : effects) {
				// For example, a 900-tick effect becomes 112 ticks. Effects shorter than 8 ticks
				// are dropped.
				int d = eff.m_19557_() / 8; // 1/8 duration
				if (d <= 0) continue;
				cloud.m_19716_(new MobEffectInstance(eff.m_19544_(), d, eff.m_19564_(), eff.m_19571_(), eff.m_19572_()));
				maxDur = Math.max(maxDur, d);
			}
		}
		cloud.m_19734_(maxDur); // absolute max duration
		// Shrink the radius to zero over the duration.
		cloud.m_19738_(-cloud.m_19743_() / maxDur);
		level.m_7967_(cloud);
	}

	public GospelItem() {
		super(new Item.Properties().m_41503_(474).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// Release subtracts the remaining time from this value to get the ticks drawn.
		return 72000;
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		Component line = Component.m_237119_().m_7220_(Component.m_237113_("Shift+RMB to ").m_130940_(ChatFormatting.WHITE)).m_7220_(Component.m_237113_("explode").m_130940_(ChatFormatting.GOLD)).m_7220_(Component.m_237113_(" arrows.").m_130940_(ChatFormatting.WHITE));
		list.add(line);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// --- Shift + Right Click detonates your last fired arrow ---
		if (player.m_6144_()) {
			if (!level.f_46443_) {
				if (tryDetonateLastArrow(level, player)) {
					return InteractionResultHolder.m_19090_(stack);
				}
			}
			// If nothing to detonate, don't start drawing.
			return InteractionResultHolder.m_19098_(stack);
		}
		// --- Normal bow behavior (vanilla-ish) ---
		boolean hasAmmo = !player.m_6298_(stack).m_41619_();
		if (!player.m_150110_().f_35937_ && !hasAmmo) {
			return InteractionResultHolder.m_19100_(stack);
		}
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public void m_5551_(ItemStack bowStack, Level level, LivingEntity living, int timeLeft) {
		if (!(living instanceof Player player))
			return;
		// --- vanilla gating rules ---
		boolean creative = player.m_150110_().f_35937_;
		int infinityLevel = EnchantmentHelper.m_44843_(Enchantments.f_44952_, bowStack);
		boolean infinity = creative || infinityLevel > 0;
		ItemStack ammoStack = player.m_6298_(bowStack);
		boolean hadAmmoFromInv = !ammoStack.m_41619_();
		if (!hadAmmoFromInv && !infinity) {
			return; // cancel: no ammo, no infinity/creative
		}
		// With no ammo, creative or Infinity fires a plain arrow.
		if (!hadAmmoFromInv) {
			// creative/infinity can still fire: ensure we have a valid ammoStack object
			ammoStack = new ItemStack(Items.f_42412_);
		}
		// Infinity only covers plain arrows; creative covers everything
		boolean infiniteAmmo = creative || (infinity && ammoStack.m_150930_(Items.f_42412_));
		// --- draw progress: full power after FULL_DRAW_TICKS ---
		int chargeTicks = this.m_8105_(bowStack) - timeLeft;
		// A release under 4 ticks gives less than 0.1 power (3 ticks gives 0.089), so it is
		// cancelled before any durability or ammo is used.
		float power = getPowerForTimeSlow(chargeTicks);
		// Allow any shot that isn't tiny.
		if (power < 0.1F) {
			return; // cancel
		}
		// --- server-only spawn ---
		if (!level.f_46443_) {
			ArrowItem arrowItem = ammoStack.m_41720_() instanceof ArrowItem ai ? ai : (ArrowItem) Items.f_42412_;
			AbstractArrow arrow = arrowItem.m_6394_(level, ammoStack, player);
			// Arrow speed
			arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
			// Full-draw crit (vanilla only when power >= 1)
			if (power >= 1.0F) {
				arrow.m_36762_(true);
			}
			// Enchants on bow still apply
			int powerEnchant = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bowStack);
			if (powerEnchant > 0) {
				// Power V adds 3.0 damage.
				arrow.m_36781_(arrow.m_36789_() + powerEnchant * 0.5 + 0.5);
			}
			int punchEnchant = EnchantmentHelper.m_44843_(Enchantments.f_44989_, bowStack);
			if (punchEnchant > 0) {
				arrow.m_36735_(punchEnchant);
			}
			if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, bowStack) > 0) {
				arrow.m_20254_(100);
			}
			// durability
			bowStack.m_41622_(1, player, p -> {
				p.m_21190_(player.m_7655_());
			});
			// pickup rules
			if (infiniteAmmo) {
				arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
			}
			// --- save the ammo stack and arrow UUID to PlayerData for detonation ---
			CompoundTag ammoTag = new CompoundTag();
			// The ammo is saved before it is shrunk below, since shrinking can empty the stack.
			ammoStack.m_255036_(1).m_41739_(ammoTag); // save a single-count copy
			player.getPersistentData().m_128365_(PD_LAST_ARROW_AMMO, ammoTag);
			level.m_7967_(arrow);
			// The UUID is recorded only after the arrow has been added to the level.
			player.getPersistentData().m_128362_(PD_LAST_ARROW, arrow.m_20148_());
		}
		// sound
		level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F,
				1.0F / (level.m_213780_().m_188501_() * 0.4F + 1.2F) + power * 0.5F);
		// stats
		player.m_36246_(Stats.f_12982_.m_12902_(this));
		player.m_146850_(GameEvent.f_157778_);
		// --- consume ammo ONLY after successful fire + only if we actually used inventory ammo ---
		if (!infiniteAmmo && hadAmmoFromInv) {
			ammoStack.m_41774_(1);
			if (ammoStack.m_41619_()) {
				player.m_150109_().m_36057_(ammoStack);
			}
		}
	}

	// --- vanilla power curve, stretched over FULL_DRAW_TICKS ---
	private static float getPowerForTimeSlow(int chargeTicks) {
		float f = (float) chargeTicks / FULL_DRAW_TICKS;
		// At 12 ticks: f = 0.5, giving (0.25 + 1.0) / 3 = 0.417. At 24 ticks it reaches 1.0.
		f = (f * f + f * 2.0F) / 3.0F;
		return Math.min(f, 1.0F);
	}
}
