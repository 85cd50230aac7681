/*
 * Lets a player, while holding use with this item, pick a living entity near their line of sight
 * and keep it floating in front of their eyes by teleporting it every use tick, charging mana at
 * intervals until use ends or the hold becomes invalid. Each tick, the server resolves the held
 * entity from a UUID stored on the stack, grabs a new one when none is live, checks it still
 * qualifies, repositions it, and spends mana. The stack's tag is the shared state: held UUID, last
 * charge tick, saved noAI flag and hold distance. Scrolling on the client changes the distance
 * locally and sends it to the server, which clamps and stores it.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.ThedullingMod;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

// NOTE: entities with a boss bar cannot be grabbed; a held one that becomes invalid is released.

@Mod.EventBusSubscriber
public class WandofAbductionItem extends Item {
	/**
	 * Tag keys on the stack. releaseHeld removes the UUID, noAI flag and last-drain tick together,
	 * while the hold distance stays between grabs.
	 */
	private static final String HELD_UUID_KEY = "thedulling_wand_hold_uuid";
	private static final String LAST_DRAIN_TICK_KEY = "thedulling_wand_last_drain";
	private static final String HOLD_DIST_KEY = "thedulling_wand_hold_dist";
	private static final String HELD_WAS_NOAI = "thedulling_wand_held_was_noai";

	private static final int DRAIN_INTERVAL_TICKS = 30;
	/**
	 * Length of the search ray, and also the divisor in projectParam, so a parameter of 0..1 spans
	 * the whole ray.
	 */
	private static final double GRAB_RANGE = 16.0;
	/**
	 * A stored distance outside MIN..MAX is clamped on every read and write.
	 */
	private static final double HOLD_DIST_DEFAULT = 3.5;
	private static final double HOLD_DIST_MIN = 1.5;
	private static final double HOLD_DIST_MAX = 12.0;
	private static final double HOLD_HEIGHT = 0.5;

	/**
	 * Used both to widen the search box and as the largest allowed distance between an entity and
	 * its closest point on the ray.
	 */
	private static final double RAY_FUZZ = 2.0;
	// Balance: only small mobs (approx. 3x3x3 volume or less) outside creative mode.
	private static final double MAX_AABB_VOLUME = 27.0;
	/**
	 * Distance a clamped position is pulled back from a block hit, so the point sits in front of
	 * the surface rather than on it.
	 */
	private static final double LOS_PAD = 0.10;

	// Mana is spent every 20 ticks while a mob is being held.
	private static final int MANA_DRAIN_INTERVAL_TICKS = 20;

	// Stable per-item modifier id so we don't stack duplicates.
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("b9a3c3d6-4f44-4b3e-8f53-8c3ad8a9d1b2");
	/**
	 * Adding 1.0 raises the player's total MANA_COST attribute, which getCurrentManaDrain rounds
	 * up into the amount charged per drain.
	 */
	private static final AttributeModifier MANA_COST_MODIFIER = new AttributeModifier(MANA_COST_MODIFIER_UUID, "Wand mana cost", 1.0, AttributeModifier.Operation.ADDITION);

	// Speed cancel while holding with the wand (applied on the client only)
	private static final UUID SPEED_MOD_UUID = UUID.fromString("4e1b2e7f-5d77-44b7-9b93-1c8a7f6b9a21");
	/**
	 * MULTIPLY_TOTAL scales the attribute's final value by one plus the amount, so 4.0 makes it
	 * five times larger.
	 */
	private static final AttributeModifier SPEED_MOD = new AttributeModifier(SPEED_MOD_UUID, "Wand use speed cancel", 4.0, AttributeModifier.Operation.MULTIPLY_TOTAL);

	public WandofAbductionItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41503_(384));
	}

	@OnlyIn(Dist.CLIENT)
	public boolean m_5812_(ItemStack stack) {
		return true;
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.wand_of_abduction.description_0"));
		// getHoldDist writes the default into the tag if the key is missing, so showing the
		// tooltip can add that key to the stack.
		list.add(Component.m_237113_(String.format("Hold distance: %.1f m (scroll to adjust)", getHoldDist(stack))));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		// Only starts continuous use. All grabbing and holding happens in the per-tick method
		// below.
		ItemStack stack = player.m_21120_(hand);
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// 72000 ticks is one hour at 20 ticks per second, so use lasts until the player lets go.
		return 72000;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.NONE;
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		// Copies the base modifiers and adds the mana cost only for the main hand, so a wand used
		// from the off hand adds no cost of its own.
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(super.getAttributeModifiers(slot, stack));
		if (slot == EquipmentSlot.MAINHAND) {
			builder.put(ThedullingModAttributes.MANA_COST.get(), MANA_COST_MODIFIER);
		}
		return builder.build();
	}

	@Override
	public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
		// Runs every tick while in use. The client branch only keeps the speed modifier present.
		// The server resolves or grabs a target, validates it, moves it, and charges mana on an
		// interval.
		if (level.f_46443_) {
			// Client: keep speed cancel in sync for local player while using
			if (user instanceof Player p) {
				applySpeedCancelClient(p);
			}
			return;
		}
		// Users that are not server players get no effect.
		if (!(user instanceof ServerPlayer player))
			return;
		ServerLevel server = player.m_284548_();
		// When the stack's damage reaches its maximum, use ends before any grab.
		if (stack.m_41773_() >= stack.m_41776_()) {
			player.m_21253_();
			return;
		}
		// Resolved from the stored UUID on every tick, so the hold survives the entity moving
		// between levels.
		LivingEntity held = getHeldEntity(server, stack);
		if (held == null || !held.m_6084_()) {
			// A missing or dead held entity triggers a fresh search in the same tick.
			held = findEntityToGrab(server, player);
			if (held != null) {
				setHeldEntity(stack, held);
				held.m_20242_(true);
				held.f_19789_ = 0;
				// noAI: remember original and pin immobile
				if (held instanceof Mob m) {
					// Saves the mob's prior flag so release can restore it instead of forcing it
					// off.
					stack.m_41784_().m_128379_(HELD_WAS_NOAI, m.m_21525_());
					m.m_21557_(true);
				} else {
					stack.m_41784_().m_128379_(HELD_WAS_NOAI, false);
				}
				// Moves the new target at once and starts the drain clock, so the first charge
				// comes MANA_DRAIN_INTERVAL_TICKS later.
				doFollowTeleport(server, player, stack, held);
				stack.m_41784_().m_128356_(LAST_DRAIN_TICK_KEY, server.m_46467_());
			}
		}
		if (held != null && held.m_6084_()) {
			// A held player who switches to creative or spectator is let go.
			if (held instanceof Player hp && (hp.m_7500_() || hp.m_5833_())) {
				releaseHeld(server, stack);
				return;
			}
			if (!isValidTarget(held))
				// forbids bosses & configured titans
				{
					releaseHeld(server, stack);
					return;
				}
			// Leaves the hold when the entity changed level, is riding or ridden, is too far away,
			// or sits in an unloaded position.
			if (shouldForceRelease(player, held)) {
				releaseHeld(server, stack);
				return;
			}
			// A 10-tick effect with no particles or icon, renewed each tick, so it runs out about
			// half a second after the hold ends.
			held.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 10, 0, false, false, false));
			doFollowTeleport(server, player, stack, held);
			long now = server.m_46467_();
			long last = stack.m_41784_().m_128454_(LAST_DRAIN_TICK_KEY);
			// Example: grabbed at tick 100, so last is 100. At tick 120, 120 - 100 = 20, so mana
			// is charged and last becomes 120. A zero cost skips spending. A failed spend releases
			// the target and stops use.
			if (now - last >= MANA_DRAIN_INTERVAL_TICKS) {
				int manaCost = getCurrentManaDrain(player);
				if (manaCost > 0 && !ManaPlayerData.spendMana(player, manaCost)) {
					releaseHeld(server, stack);
					player.m_21253_();
					return;
				}
				stack.m_41784_().m_128356_(LAST_DRAIN_TICK_KEY, now);
			}
		}
	}

	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
		// Stopping use on the server always clears the hold, whether or not anything was grabbed.
		if (level.f_46443_) {
			// Client: remove speed cancel when released
			if (user instanceof Player p) {
				removeSpeedCancelClient(p);
			}
			return;
		}
		releaseHeld((ServerLevel) level, stack);
	}

	/**
	 * Collects candidates in a box around the look ray widened by RAY_FUZZ, filters them, then
	 * returns the one nearest the ray, or null when none remain.
	 */
	private LivingEntity findEntityToGrab(ServerLevel server, Player player) {
		Vec3 eye = player.m_146892_();
		Vec3 dir = player.m_20154_().m_82541_();
		Vec3 end = eye.m_82549_(dir.m_82490_(GRAB_RANGE));
		AABB box = new AABB(eye, end).m_82400_(RAY_FUZZ);
		List<LivingEntity> candidates = server.m_6443_(LivingEntity.class, box, e -> {
			if (!e.m_6084_())
				return false;
			if (e == player)
				return false;
			if (e.m_20159_() || e.m_20160_())
				return false;
			if (e instanceof ArmorStand)
				return false;
			if (e instanceof Player p && (p.m_7500_() || p.m_5833_()))
				return false;
			if (!isValidTarget(e))
				return false; // balance + bosses
			if (!player.m_7500_()) {
				AABB bb = e.m_20191_();
				// Example: a 0.6 × 1.8 × 0.6 box has volume 0.648 and passes, a 3 × 3 × 3 box (27)
				// still passes, and anything larger is refused. Creative holders skip this check.
				double vol = Math.max(0, bb.m_82362_()) * Math.max(0, bb.m_82376_()) * Math.max(0, bb.m_82385_());
				if (vol > MAX_AABB_VOLUME)
					return false;
			}
			// Example: an entity 8 blocks ahead gives t = 8/16 = 0.5, so its closest ray point is
			// 8 blocks out. An entity behind the eye clamps to t = 0 and is measured against the
			// eye itself.
			double t = clamp0to1(projectParam(eye, dir, e.m_20182_()));
			Vec3 closest = eye.m_82549_(dir.m_82490_(t * GRAB_RANGE));
			if (e.m_20182_().m_82554_(closest) > RAY_FUZZ)
				return false;
			// Sight is tested to the entity's mid-height, not its feet.
			Vec3 target = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
			return hasLineOfSight(server, eye, target);
		});
		if (candidates.isEmpty())
			return null;
		LivingEntity best = null;
		double bestScore = Double.MAX_VALUE;
		for (LivingEntity e : candidates) {
			double t = clamp0to1(projectParam(eye, dir, e.m_20182_()));
			Vec3 closest = eye.m_82549_(dir.m_82490_(t * GRAB_RANGE));
			// The smallest score wins. Because the comparison is strict, a tie keeps the earlier
			// candidate.
			double score = e.m_20182_().m_82557_(closest);
			if (score < bestScore) {
				bestScore = score;
				best = e;
			}
		}
		return best;
	}

	/**
	 * Refuses entities with a boss bar, and any registry path on the list whatever its namespace.
	 */
	private boolean isValidTarget(LivingEntity e) {
		// Forbid any entity with a BossBar (vanilla/custom; reflection-safe across mappings).
		if (hasBossBarReflect(e))
			return false;
		// Forbid specific configured titans.
		ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
		if (key != null) {
			String path = key.m_135815_();
			if (path.equals("stain") || path.equals("protector") || path.equals("dulltower") || path.equals("warpmind"))
				return false;
		}
		return true;
	}

	// Reflection: detects any non-null field assignable to ServerBossEvent declared on the entity's own class.
	// Also blocks Ender Dragon / Wither by class name as a fallback.
	private boolean hasBossBarReflect(Entity e) {
		// Only fields declared on the entity's own runtime class are scanned, not inherited ones.
		// Any reflection failure falls through to the name check.
		try {
			Class<?> serverBoss = Class.forName("net.minecraft.server.level.ServerBossEvent");
			for (Field f : e.getClass().getDeclaredFields()) {
				if (serverBoss.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					Object val = f.get(e);
					if (val != null)
						return true;
				}
			}
		} catch (Throwable ignored) {
		}
		try {
			String n = e.getClass().getName().toLowerCase();
			if (n.contains("enderdragon") || n.contains("witherboss"))
				return true;
		} catch (Throwable ignored) {
		}
		return false;
	}

	/**
	 * The 400.0 is compared against a squared distance, so the limit is 20 blocks.
	 */
	private boolean shouldForceRelease(Player holder, Entity held) {
		if (held.m_9236_() != holder.m_9236_())
			return true;
		if (!held.m_6084_())
			return true;
		if (held.m_20159_() || held.m_20160_())
			return true;
		if (held.m_20280_(holder) > 400.0)
			return true;
		BlockPos pos = BlockPos.m_274561_(held.m_20185_(), held.m_20186_(), held.m_20189_());
		return !holder.m_9236_().m_46805_(pos);
	}

	/**
	 * Clips against block collision shapes and ignores fluids. Only a MISS counts as clear sight.
	 */
	private static boolean hasLineOfSight(ServerLevel level, Vec3 from, Vec3 to) {
		ClipContext ctx = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null);
		BlockHitResult hit = level.m_45547_(ctx);
		return hit == null || hit.m_6662_() == HitResult.Type.MISS;
	}

	/**
	 * Example: from (0,0,0) toward (5,0,0) with a wall hit at x = 3, the result is (2.9,0,0). With
	 * no hit, the intended point is returned unchanged.
	 */
	private static Vec3 losClamp(ServerLevel level, Vec3 from, Vec3 intended) {
		ClipContext ctx = new ClipContext(from, intended, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null);
		BlockHitResult hit = level.m_45547_(ctx);
		if (hit != null && hit.m_6662_() != HitResult.Type.MISS) {
			Vec3 hp = hit.m_82450_();
			Vec3 dir = intended.m_82546_(from).m_82541_();
			return hp.m_82520_(-dir.f_82479_ * LOS_PAD, -dir.f_82480_ * LOS_PAD, -dir.f_82481_ * LOS_PAD);
		}
		return intended;
	}

	/**
	 * Negative totals count as zero, and fractions round up, so 1.2 charges 2.
	 */
	private static int getCurrentManaDrain(Player player) {
		double totalCost = Math.max(0d, player.m_21133_(ThedullingModAttributes.MANA_COST.get()));
		return Mth.m_14165_(totalCost);
	}

	/**
	 * The target point is the eye plus look × distance, raised by HOLD_HEIGHT. It is clamped along
	 * the eye ray, then along the ray from the mob's centre, and the mob is placed so its centre
	 * lands on that point. Example: eye at y 65.62 with distance 3.5 gives a point at y 66.12, and
	 * a 1.8-tall mob gets its feet at y 65.22.
	 */
	private void doFollowTeleport(ServerLevel server, Player player, ItemStack stack, LivingEntity held) {
		double holdDist = getHoldDist(stack);
		Vec3 eye = player.m_146892_();
		Vec3 look = player.m_20154_().m_82541_();
		Vec3 intended = eye.m_82549_(look.m_82490_(holdDist)).m_82520_(0, HOLD_HEIGHT, 0);
		// Clamp camera->hold position by wall LOS
		Vec3 holdPos = losClamp(server, eye, intended);
		// Additional clamp: hold position toward mob center
		Vec3 mobCenter = held.m_20182_().m_82520_(0, held.m_20206_() * 0.5, 0);
		ClipContext ctx = new ClipContext(mobCenter, holdPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null);
		BlockHitResult hit = server.m_45547_(ctx);
		// The second clamp applies only on a block hit, so a path from the mob that is already
		// clear leaves the position as it was.
		if (hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
			Vec3 hp = hit.m_82450_();
			Vec3 dir = holdPos.m_82546_(mobCenter).m_82541_();
			holdPos = hp.m_82520_(-dir.f_82479_ * LOS_PAD, -dir.f_82480_ * LOS_PAD, -dir.f_82481_ * LOS_PAD);
		}
		double targetY = holdPos.f_82480_ - held.m_20206_() * 0.5;
		held.m_6021_(holdPos.f_82479_, targetY, holdPos.f_82481_);
		// Motion is zeroed and the flags set again on every call, so the entity does not drift or
		// fall between ticks.
		held.m_20256_(Vec3.f_82478_);
		held.f_19812_ = true;
		held.f_19864_ = true;
		held.m_20242_(true);
		held.m_6853_(false);
		held.f_19789_ = 0.0F;
		// atan2 of the look's -x and z, converted to degrees. Looking along +z gives yaw 0, so the
		// mob faces the way the player looks.
		float yaw = (float) (Mth.m_14136_(-look.f_82479_, look.f_82481_) * (180.0 / Math.PI));
		held.m_146922_(yaw);
		held.m_5618_(yaw);
		held.m_5616_(yaw);
	}

	private void setHeldEntity(ItemStack stack, LivingEntity target) {
		stack.m_41784_().m_128362_(HELD_UUID_KEY, target.m_20148_());
	}

	/**
	 * Returns null when no UUID is stored, when no level holds that entity, or when it is not
	 * living. The current level is searched before the others.
	 */
	private LivingEntity getHeldEntity(ServerLevel server, ItemStack stack) {
		if (!stack.m_41782_() || !stack.m_41783_().m_128403_(HELD_UUID_KEY))
			return null;
		UUID id = stack.m_41783_().m_128342_(HELD_UUID_KEY);
		Entity e = server.m_8791_(id);
		if (e == null) {
			for (ServerLevel other : server.m_7654_().m_129785_()) {
				e = other.m_8791_(id);
				if (e != null)
					break;
			}
		}
		return e instanceof LivingEntity le ? le : null;
	}

	/**
	 * Restores gravity and the saved noAI flag, swallowing any error, then removes the hold keys
	 * even if the entity was not found. The hold distance is kept.
	 */
	private void releaseHeld(ServerLevel server, ItemStack stack) {
		LivingEntity held = getHeldEntity(server, stack);
		if (held != null) {
			try {
				held.m_20242_(false);
				held.m_20256_(Vec3.f_82478_);
				// Restore the noAI state saved when the mob was grabbed
				if (held instanceof Mob m) {
					boolean was = stack.m_41784_().m_128471_(HELD_WAS_NOAI);
					m.m_21557_(was);
				}
			} catch (Throwable ignored) {
			}
		}
		if (stack.m_41782_()) {
			stack.m_41783_().m_128473_(HELD_UUID_KEY);
			stack.m_41783_().m_128473_(HELD_WAS_NOAI);
			stack.m_41783_().m_128473_(LAST_DRAIN_TICK_KEY);
		}
	}

	// ---- Client-only speed cancel helpers ----
	@OnlyIn(Dist.CLIENT)
	private static void applySpeedCancelClient(Player p) {
		// Added only when absent, so repeated per-tick calls do not add it twice.
		AttributeInstance inst = p.m_21051_(Attributes.f_22279_);
		if (inst != null && !inst.m_22109_(SPEED_MOD)) {
			// Not persistent; just ensure present while using
			inst.m_22118_(SPEED_MOD);
		}
	}

	@OnlyIn(Dist.CLIENT)
	private static void removeSpeedCancelClient(Player p) {
		AttributeInstance inst = p.m_21051_(Attributes.f_22279_);
		if (inst != null && inst.m_22109_(SPEED_MOD)) {
			inst.m_22130_(SPEED_MOD);
		}
	}

	// ===== Hold distance NBT helpers =====
	private static double getHoldDist(ItemStack stack) {
		// Has a side effect: a missing key is written as the default. A stored 20 would read back
		// as 12.
		CompoundTag tag = stack.m_41784_();
		if (!tag.m_128441_(HOLD_DIST_KEY)) {
			tag.m_128347_(HOLD_DIST_KEY, HOLD_DIST_DEFAULT);
			return HOLD_DIST_DEFAULT;
		}
		return Mth.m_14008_(tag.m_128459_(HOLD_DIST_KEY), HOLD_DIST_MIN, HOLD_DIST_MAX);
	}

	private static void setHoldDist(ItemStack stack, double v) {
		// Clamps on write too, so a value of 50 sent by the client is stored as 12.
		stack.m_41784_().m_128347_(HOLD_DIST_KEY, Mth.m_14008_(v, HOLD_DIST_MIN, HOLD_DIST_MAX));
	}

	private static double clamp0to1(double v) {
		return v < 0 ? 0 : (v > 1 ? 1 : v);
	}

	private static double projectParam(Vec3 eye, Vec3 dirNorm, Vec3 epos) {
		// Dot product of the offset with the unit direction, divided by the range. An entity 4
		// blocks along the ray gives 0.25.
		Vec3 rel = epos.m_82546_(eye);
		return rel.m_82526_(dirNorm) / GRAB_RANGE;
	}

	// ===== Client -> Server packet to adjust hold distance while using =====
	public static void registerNetwork() {
		// Wires encode, decode and handle into the mod's channel for the packet below.
		ThedullingMod.addNetworkMessage(AdjustHoldDistC2SPacket.class, AdjustHoldDistC2SPacket::encode, AdjustHoldDistC2SPacket::decode, AdjustHoldDistC2SPacket::handle);
	}

	public static class AdjustHoldDistC2SPacket {
		/**
		 * Selects which hand's stack to update. The value is clamped on arrival.
		 */
		private final boolean mainHand;
		private final double value;

		public AdjustHoldDistC2SPacket(boolean mainHand, double value) {
			this.mainHand = mainHand;
			this.value = value;
		}

		public static void encode(AdjustHoldDistC2SPacket msg, FriendlyByteBuf buf) {
			buf.writeBoolean(msg.mainHand);
			buf.writeDouble(msg.value);
		}

		public static AdjustHoldDistC2SPacket decode(FriendlyByteBuf buf) {
			return new AdjustHoldDistC2SPacket(buf.readBoolean(), buf.readDouble());
		}

		public static void handle(AdjustHoldDistC2SPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
			NetworkEvent.Context ctx = ctxSup.get();
			// Runs on the server thread. It ignores a missing sender, or a named hand that no
			// longer holds a wand.
			ctx.enqueueWork(() -> {
				ServerPlayer sp = ctx.getSender();
				if (sp == null)
					return;
				ItemStack stack = msg.mainHand ? sp.m_21205_() : sp.m_21206_();
				if (!(stack.m_41720_() instanceof WandofAbductionItem))
					return;
				setHoldDist(stack, msg.value);
			});
			// Marked handled at once, while the work itself runs later in the queued task.
			ctx.setPacketHandled(true);
		}
	}

	@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static class ClientHooks {
		@SubscribeEvent
		public static void onScroll(InputEvent.MouseScrollingEvent e) {
			// Acts only while the local player is using a wand. Scrolling up adds a step and down
			// subtracts it: 0.2 when m_6144_ is true, otherwise 0.5. Example: 3.5 scrolled up
			// becomes 4.0.
			Minecraft mc = Minecraft.m_91087_();
			if (mc == null || mc.f_91074_ == null)
				return;
			Player p = mc.f_91074_;
			ItemStack main = p.m_21205_();
			ItemStack off = p.m_21206_();
			ItemStack using;
			boolean mainHand;
			// Identity comparison picks the hand whose exact stack is in use, so a wand sitting in
			// the other hand is ignored.
			if (main.m_41720_() instanceof WandofAbductionItem && p.m_6117_() && p.m_21211_() == main) {
				using = main;
				mainHand = true;
			} else if (off.m_41720_() instanceof WandofAbductionItem && p.m_6117_() && p.m_21211_() == off) {
				using = off;
				mainHand = false;
			} else {
				return;
			}
			double delta = e.getScrollDelta();
			if (delta == 0)
				return;
			double cur = getHoldDist(using);
			double step = p.m_6144_() ? 0.2 : 0.5;
			double next = Mth.m_14008_(cur + (delta > 0 ? step : -step), HOLD_DIST_MIN, HOLD_DIST_MAX);
			// Written locally first so the client's value updates before the server applies its
			// own clamped copy.
			setHoldDist(using, next);
			try {
				ThedullingMod.PACKET_HANDLER.sendToServer(new AdjustHoldDistC2SPacket(mainHand, next));
			} catch (Throwable ignored) {
			}
			// Cancelling the event stops the scroll from also being handled the usual way.
			e.setCanceled(true);
		}
	}
}
