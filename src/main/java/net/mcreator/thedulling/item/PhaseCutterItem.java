/*
 * Marks each entity this sword hits for the attacking player, and on use blinks the player behind
 * every marked target in turn and strikes it. The use handler only stores a chain in the player's
 * persistent data: the target ids, an index, a blink count and the next due tick. The per-tick
 * inventory handler then consumes that chain, one target every BLINK_INTERVAL_TICKS, while the
 * sword is held. When the index runs past the last id, the chain tags are cleared and a cooldown
 * is set that grows with the blinks done. The equipment-change handler removes pending blink
 * invulnerability when the sword leaves a hand.
 */
package net.mcreator.thedulling.item;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.mcreator.thedulling.PhaseBlinkVfxManager;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the static onEquipmentChange handler with the event bus under this mod id.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public class PhaseCutterItem extends SwordItem {
	private static final int MARK_DURATION_TICKS = 200; // 10s mark window
	private static final double BLINK_MAX_RANGE = 12.0; // search radius for marked targets
	private static final double BLINK_BEHIND_DIST = 1.6; // distance behind target to stand
	private static final float BACKSLASH_DAMAGE = 8.0f; // ignores iframes
	private static final int BASE_COOLDOWN_TICKS = 40;
	/**
	 * Each successful blink after the first adds this to the cooldown, so 3 blinks give 40 + 2 *
	 * 10 = 60 ticks and 0 or 1 blinks give the base 40.
	 */
	private static final int EXTRA_COOLDOWN_PER_BLINK = 10;
	/**
	 * With 3 targets the blinks fire at ticks now, now+4 and now+8, and the chain closes at the
	 * check on or after now+12.
	 */
	private static final int BLINK_INTERVAL_TICKS = 4;
	private static final int BLINK_IFRAMES_TICKS = 6; // ~0.3s

	/**
	 * Mark tags live on the target; chain and invulnerability tags live on the player, so they
	 * persist with that entity's data.
	 */
	private static final String TAG_MARK_OWNER = "thedulling_phase_mark_owner";
	private static final String TAG_MARK_EXP = "thedulling_phase_mark_expires";
	private static final String TAG_CHAIN_ACTIVE = "thedulling_phase_chain_active";
	private static final String TAG_CHAIN_IDS = "thedulling_phase_chain_ids";
	private static final String TAG_CHAIN_INDEX = "thedulling_phase_chain_idx";
	private static final String TAG_CHAIN_NEXT_TICK = "thedulling_phase_chain_next";
	private static final String TAG_BLINKS_DONE = "thedulling_phase_blinks_done";
	private static final String TAG_IFRAMES_UNTIL = "thedulling_phase_iframes_until";

	/**
	 * The tier is built inline and its only repair Ingredient is a single ZEALOT_CORE stack.
	 */
	public PhaseCutterItem() {
		super(new Tier() {
			public int m_6609_() {
				return 8800;
			}

			public float m_6624_() {
				return 4f;
			}

			public float m_6631_() {
				return 5f;
			}

			public int m_6604_() {
				return 0;
			}

			public int m_6601_() {
				return 19;
			}

			@Override
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.ZEALOT_CORE.get()));
			}
		}, 3, -1f, new Item.Properties().m_41486_());
	}

	/**
	 * Runs with the stack, the struck target and the attacker, and only marks on the server side.
	 */
	@Override
	public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		// Apply mark to target
		if (!attacker.m_9236_().f_46443_) {
			long now = attacker.m_9236_().m_46467_();
			// A later hit overwrites both tags, so the last attacker owns the mark; a hit at tick
			// 1000 keeps it valid through tick 1200, since isMarkedBy compares with <=.
			target.getPersistentData().m_128362_(TAG_MARK_OWNER, attacker.m_20148_());
			target.getPersistentData().m_128356_(TAG_MARK_EXP, now + MARK_DURATION_TICKS);
			target.m_9236_().m_5594_(null, target.m_20183_(),// xyz of sound
					SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5f, 1.4f);
		}
		return super.m_7579_(stack, target, attacker);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// The client takes no action; the server decides whether a chain starts.
		if (level.f_46443_)
			return InteractionResultHolder.m_19098_(stack);
		// A running cooldown or an unfinished chain rejects the use, so a second chain can't
		// overwrite the stored ids mid-run.
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(stack);
		if (player.getPersistentData().m_128471_(TAG_CHAIN_ACTIVE))
			return InteractionResultHolder.m_19100_(stack);

		List<LivingEntity> targets = findMarkedTargets(level, player, BLINK_MAX_RANGE);
		if (targets.isEmpty())
			return InteractionResultHolder.m_19098_(stack);

		// Start chained blinks
		int[] ids = targets.stream().mapToInt(Entity::m_19879_).toArray();
		player.getPersistentData().m_128379_(TAG_CHAIN_ACTIVE, true);
		player.getPersistentData().m_128385_(TAG_CHAIN_IDS, ids);
		player.getPersistentData().m_128405_(TAG_CHAIN_INDEX, 0);
		player.getPersistentData().m_128405_(TAG_BLINKS_DONE, 0);
		long now = level.m_46467_();
		// The next due tick is set to now, so the first blink fires on the first inventory tick
		// that reaches the chain check.
		player.getPersistentData().m_128356_(TAG_CHAIN_NEXT_TICK, now);
		return InteractionResultHolder.m_19090_(stack);
	}

	/**
	 * Runs for this stack while it sits in a player's inventory; only the server advances the
	 * chain.
	 */
	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		if (level.f_46443_)
			return;
		if (!(entity instanceof Player player))
			return;
		long now = level.m_46467_();

		// Handle iframes expiry
		long iframesUntil = player.getPersistentData().m_128454_(TAG_IFRAMES_UNTIL);
		// Expiry is checked before the holding test, so invulnerability still ends while the sword
		// is in the inventory but not held.
		if (iframesUntil > 0 && now >= iframesUntil) {
			player.m_20331_(false);
			player.getPersistentData().m_128473_(TAG_IFRAMES_UNTIL);
		}
		// The main hand counts only when the slot is selected and holds this exact stack;
		// otherwise the chain pauses with its tags intact.
		boolean holdingThis = (selected && player.m_21205_() == stack) || player.m_21206_() == stack;
		if (!holdingThis)
			return;
		if (!player.getPersistentData().m_128471_(TAG_CHAIN_ACTIVE))
			return;

		long next = player.getPersistentData().m_128454_(TAG_CHAIN_NEXT_TICK);
		if (now < next)
			return;

		int[] ids = player.getPersistentData().m_128465_(TAG_CHAIN_IDS);
		int idx = player.getPersistentData().m_128451_(TAG_CHAIN_INDEX);
		if (idx >= ids.length) {
			// End chain and apply cooldown scaled by blinks
			int blinksDone = Math.max(0, player.getPersistentData().m_128451_(TAG_BLINKS_DONE));
			// Blinks start counting at zero, so skipped targets add nothing to the cooldown.
			int extra = Math.max(0, blinksDone - 1) * EXTRA_COOLDOWN_PER_BLINK;
			int totalCooldown = BASE_COOLDOWN_TICKS + extra;
			player.m_36335_().m_41524_(this, totalCooldown);
			player.m_20331_(false);
			player.getPersistentData().m_128473_(TAG_IFRAMES_UNTIL);
			player.getPersistentData().m_128473_(TAG_CHAIN_ACTIVE);
			player.getPersistentData().m_128473_(TAG_CHAIN_IDS);
			player.getPersistentData().m_128473_(TAG_CHAIN_INDEX);
			player.getPersistentData().m_128473_(TAG_CHAIN_NEXT_TICK);
			player.getPersistentData().m_128473_(TAG_BLINKS_DONE);
			return;
		}

		// Resolve current target
		Entity e = level.m_6815_(ids[idx]);
		// Every tick that reaches here advances the index, so a dead, unmarked or unreachable
		// target is skipped, not retried.
		boolean advanced = true;
		if (e instanceof LivingEntity target && target.m_6084_() && isMarkedBy(target, player, now)) {
			// Compute standing point behind target based on target look; try multiple vertical offsets
			Vec3 behind = target.m_20182_().m_82546_(target.m_20154_().m_82541_().m_82490_(BLINK_BEHIND_DIST));
			Vec3 safe = findSafeStandPos(level, behind);
			if (safe == null) {
				// fallback: closer behind
				Vec3 closer = target.m_20182_().m_82546_(target.m_20154_().m_82541_().m_82490_(BLINK_BEHIND_DIST * 0.6));
				safe = findSafeStandPos(level, closer);
			}
			if (safe != null) {
				// Blink and backslash
				player.m_20331_(true);
				// The next blink, 4 ticks later, pushes this expiry forward before the 6 ticks run
				// out, so invulnerability lasts through the whole chain.
				player.getPersistentData().m_128356_(TAG_IFRAMES_UNTIL, now + BLINK_IFRAMES_TICKS);
				performBlink(level, player, safe);
				doBackslash(level, player, target, stack);
				player.getPersistentData().m_128405_(TAG_BLINKS_DONE, player.getPersistentData().m_128451_(TAG_BLINKS_DONE) + 1);
			}
		}
		if (advanced) {
			player.getPersistentData().m_128405_(TAG_CHAIN_INDEX, idx + 1);
			player.getPersistentData().m_128356_(TAG_CHAIN_NEXT_TICK, now + BLINK_INTERVAL_TICKS);
		}
	}

	/**
	 * Fires for every equipment change but acts only when a PhaseCutterItem leaves the main hand
	 * or the offhand.
	 */
	@SubscribeEvent
	public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
		// Inventory ticks stop once the sword leaves the inventory, dropped or put in a container,
		// so pending blink invulnerability is dropped as the sword leaves the hand that blinked.
		if ((event.getSlot() != EquipmentSlot.MAINHAND && event.getSlot() != EquipmentSlot.OFFHAND) || !(event.getFrom().m_41720_() instanceof PhaseCutterItem))
			return;
		if (event.getEntity().getPersistentData().m_128454_(TAG_IFRAMES_UNTIL) > 0) {
			event.getEntity().m_20331_(false);
			event.getEntity().getPersistentData().m_128473_(TAG_IFRAMES_UNTIL);
		}
	}

	/**
	 * Scans a cube (not a sphere) grown by range around the owner's box, keeping living, marked
	 * entities other than the owner that pass the owner's m_142582_ check.
	 */
	private static List<LivingEntity> findMarkedTargets(Level level, Player owner, double range) {
		long now = level.m_46467_();
		AABB box = owner.m_20191_().m_82400_(range);
		List<LivingEntity> list = level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && e != owner && isMarkedBy(e, owner, now) && owner.m_142582_(e));
		if (list.isEmpty())
			return list;
		Vec3 eye = owner.m_146892_();
		Vec3 look = owner.m_20154_().m_82541_();
		// Sorts by squared distance from each target's eye to the nearest point on the owner's
		// forward look ray, with ties broken by distance to the owner; with the eye at the origin
		// looking +X, a target eye at (5,0,2) scores 4, and one behind at (-3,0,1) is clamped to
		// the eye point and scores 10.
		return list.stream().sorted(Comparator.comparingDouble((LivingEntity e) -> {
			Vec3 to = e.m_146892_().m_82546_(eye);
			double along = Math.max(0, to.m_82526_(look));
			Vec3 closest = eye.m_82549_(look.m_82490_(along));
			return e.m_146892_().m_82557_(closest);
		}).thenComparingDouble(owner::m_20270_)).collect(Collectors.toList());
	}

	/**
	 * A mark counts only when its owner UUID equals this player's and the current tick has not
	 * passed the stored expiry.
	 */
	private static boolean isMarkedBy(LivingEntity target, Player owner, long now) {
		if (!target.getPersistentData().m_128403_(TAG_MARK_OWNER))
			return false;
		UUID markOwner = target.getPersistentData().m_128342_(TAG_MARK_OWNER);
		long exp = target.getPersistentData().m_128454_(TAG_MARK_EXP);
		return owner.m_20148_().equals(markOwner) && now <= exp;
	}

	private static void performBlink(Level level, Player player, Vec3 to) {
		// Spawn VFX at origin
		Vec3 fromCenter = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.5, 0.0);
		if (level instanceof ServerLevel serverLevel) {
			PhaseBlinkVfxManager.spawn(serverLevel, fromCenter);
		}
		// Teleport
		player.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
		player.m_183634_();
		// Spawn VFX at destination
		Vec3 toCenter = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.5, 0.0);
		if (level instanceof ServerLevel serverLevel) {
			PhaseBlinkVfxManager.spawn(serverLevel, toCenter);
		}
		// Sound
		level.m_5594_(null, BlockPos.m_274446_(player.m_20182_()), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.0f);
	}

	private void doBackslash(Level level, Player player, LivingEntity target, ItemStack weapon) {
		// Face target
		Vec3 toTarget = target.m_20182_().m_82546_(player.m_20182_());
		// The yaw comes from atan2(dz, dx) in degrees minus 90; a target straight along +Z gives
		// 90 - 90 = 0.
		float yaw = (float) (Mth.m_14136_(toTarget.f_82481_, toTarget.f_82479_) * (180.0F / Math.PI)) - 90.0F;
		player.m_146922_(yaw);
		player.m_5616_(yaw);
		// Apply instant damage ignoring iframes: reset invulnerability time then damage
		DamageSource magic = level.m_269111_().m_269425_();
		target.f_19802_ = 0; // ignore invulnerability frames
		target.m_6469_(magic, BACKSLASH_DAMAGE);
		// SFX & durability
		level.m_5594_(null, BlockPos.m_274446_(target.m_20182_()), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.9f, 1.2f);
		player.m_36346_();
		player.m_21011_(InteractionHand.MAIN_HAND, true);
		// Durability and the break callback always use the main hand, even when the sword blinked
		// from the offhand.
		weapon.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
	}

	/**
	 * Offsets are tried in order 0, +0.5, +1, -0.5, -1; since y is floored, two offsets can hit
	 * the same block, such as 64.3 and 64.8.
	 */
	private static Vec3 findSafeStandPos(Level level, Vec3 suggested) {
		// Try vertical offsets to avoid clipping into floor/ceiling/walls.
		double[] yOffsets = new double[] { 0.0, 0.5, 1.0, -0.5, -1.0 };
		for (double yOff : yOffsets) {
			BlockPos feet = BlockPos.m_274561_(suggested.f_82479_, suggested.f_82480_ + yOff, suggested.f_82481_);
			if (isStandable(level, feet)) {
				// The returned point is centred in the block on x and z and sits on the block's
				// floor.
				return new Vec3(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
			}
		}
		return null;
	}

	private static boolean isStandable(Level level, BlockPos feetPos) {
		BlockPos headPos = feetPos.m_7494_();
		BlockState feet = level.m_8055_(feetPos);
		BlockState head = level.m_8055_(headPos);
		boolean spaceFeet = feet.m_60812_(level, feetPos).m_83281_();
		boolean spaceHead = head.m_60812_(level, headPos).m_83281_();
		// Both the feet and head blocks must have empty collision shapes, and the block below must
		// pass the m_280296_ check.
		boolean solidBelow = level.m_8055_(feetPos.m_7495_()).m_280296_();
		return spaceFeet && spaceHead && solidBelow;
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		// The description line is appended after the default tooltip lines.
		list.add(Component.m_237115_("item.thedulling.phase_cutter.description_0"));
	}
}
