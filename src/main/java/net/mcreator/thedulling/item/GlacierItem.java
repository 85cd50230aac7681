/*
 * Defines an axe-type weapon with two right-click spells, each gated by an absolute game-tick
 * cooldown stored in the stack's tag and by mana charged through ManaPlayerData. Sneaking casts a
 * row of ten ground-snapped positions ahead of the player, which go to IceSpikeScheduler with
 * growing delays. A normal cast fires three FrostshotEntity shots in a fan. In the main hand it
 * doubles reach and adds mana cost, and that attribute total is what each cast charges. Melee
 * charge recorded in onLeftClickEntity is consumed by the hit override to apply slowness.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.FrostshotEntity;
import net.mcreator.thedulling.event.IceSpikeScheduler;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

public class GlacierItem extends AxeItem {
	// Fixed UUIDs for the attribute modifiers
	private static final UUID BLOCK_REACH_UUID = UUID.fromString("b6a2a1b2-3f6a-4c55-8d8b-1d3b3bcb3d01");
	private static final UUID ENTITY_REACH_UUID = UUID.fromString("5b31db9f-5fe0-4fa5-9ed8-6c9d1b3e0b02");
	private static final UUID MANA_COST_UUID = UUID.fromString("0b9c0f7b-77e4-4d65-9979-2d7f0d77e461");
	/**
	 * These keys hold the game time from which each spell may be cast again. A missing key reads
	 * as 0, so a fresh stack can cast at once.
	 */
	private static final String NBT_NEXT_FROST_TICK = "GlacierNextFrostTick";
	private static final String NBT_NEXT_SPIKE_TICK = "GlacierNextSpikeTick";
	// Cooldowns
	private static final int FROSTSHOT_COOLDOWN_TICKS = 5;
	/**
	 * At 20 ticks per second this is 4 seconds between spike rows.
	 */
	private static final int ICE_SPIKE_COOLDOWN_TICKS = 80;
	// Frostshot spread
	private static final float FROST_FAN_YAW_DEG = 10.0F;
	// Ice spike row settings
	private static final int ICE_SPIKE_COUNT = 10;
	/**
	 * Spike i waits i * 2 ticks, so the tenth spike (i = 9) starts 18 ticks after the first.
	 */
	private static final int ICE_SPIKE_DELAY_STEP = 2;
	/**
	 * Blocks above a support, within this height, must all pass isIceSpikeColumnClear.
	 */
	private static final int ICE_SPIKE_CLEAR_HEIGHT = 4;
	/**
	 * Up to this many blocks above and below the previous spike's height are tried, giving at most
	 * 9 heights per spike.
	 */
	private static final int ICE_SPIKE_SLOPE_SEARCH = 4;
	// Slowness on full charge (vanilla hit)
	private static final int SLOW_DURATION_TICKS = 100;
	private static final int SLOW_AMPLIFIER = 2;
	/**
	 * Charge must reach at least 0.98 rather than exactly 1, so a nearly full swing still counts.
	 */
	private static final float FULL_CHARGE_THRESHOLD = 0.98F;
	// Attack charge recorded when a swing starts, before vanilla resets it
	private final Map<Player, Float> pendingCharge = new WeakHashMap<>();

	/**
	 * Passes the custom tier, an attack damage bonus of 1 and an attack speed modifier of -3.1 to
	 * AxeItem. The tier's ingredient is the sacred bronze ingot.
	 */
	public GlacierItem() {
		super(new Tier() {
			@Override
			public int m_6609_() {
				return 7002;
			}

			@Override
			public float m_6624_() {
				return 13f;
			}

			@Override
			public float m_6631_() {
				return 13f;
			}

			@Override
			public int m_6604_() {
				return 4;
			}

			@Override
			public int m_6601_() {
				return 15;
			}

			@Override
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack((ItemLike) ThedullingModItems.SACRED_BRONZE_INGOT.get()));
			}
		}, 1f, -3.1f, new Item.Properties().m_41486_());
	}

	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		// Only the main hand gets the extra modifiers; every other slot returns the inherited map
		// unchanged.
		Multimap<Attribute, AttributeModifier> base = super.m_7167_(slot);
		if (slot != EquipmentSlot.MAINHAND) {
			return base;
		}
		// The base entries are copied first so the tier and axe modifiers survive. MULTIPLY_TOTAL
		// with 1.0 doubles the final value, e.g. a reach of 5 becomes 10.
		ImmutableMultimap.Builder<Attribute, AttributeModifier> b = ImmutableMultimap.builder();
		b.putAll(base);
		// +100% block reach
		b.put(ForgeMod.BLOCK_REACH.get(), new AttributeModifier(BLOCK_REACH_UUID, "Glacier block reach", 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
		// +100% entity reach
		b.put(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(ENTITY_REACH_UUID, "Glacier entity reach", 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
		// +4 mana cost
		b.put(ThedullingModAttributes.MANA_COST.get(), new AttributeModifier(MANA_COST_UUID, "Glacier mana cost", 4.0, AttributeModifier.Operation.ADDITION));
		// The mana cost modifier adds 4, so a player whose base cost is 0 pays 4 per cast.
		return b.build();
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.glacier.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (hand != InteractionHand.MAIN_HAND) {
			return InteractionResultHolder.m_19098_(stack);
		}
		// The client does no work here. Only the server checks cooldowns, spends mana and spawns
		// anything.
		if (level.f_46443_) {
			return InteractionResultHolder.m_19090_(stack);
		}
		if (player instanceof ServerPlayer sp) {
			ServerLevel sl = sp.m_284548_();
			CompoundTag tag = stack.m_41784_();
			long now = sl.m_46467_();
			// Sneaking picks the spike row; otherwise the frost fan is cast.
			if (player.m_6144_()) {
				long nextSpikeTick = tag.m_128454_(NBT_NEXT_SPIKE_TICK);
				if (now < nextSpikeTick) {
					// Still on cooldown.
					return InteractionResultHolder.m_19100_(stack);
				}
				// The row is validated before mana is spent, so bad terrain costs nothing and
				// starts no cooldown.
				List<IceSpikePlacement> row = buildIceSpikeRow(sl, player);
				if (row == null || row.size() != ICE_SPIKE_COUNT) {
					// Invalid space or unsupported terrain: bail.
					return InteractionResultHolder.m_19100_(stack);
				}
				int manaCost = getCurrentManaCost(player);
				// A cost of 0 skips spendMana, so casts are free without the mana attribute.
				if (manaCost > 0 && !ManaPlayerData.spendMana(sp, manaCost)) {
					// Not enough mana: bail.
					return InteractionResultHolder.m_19100_(stack);
				}
				queueIceSpikeRow(sl, player, row);
				// The cooldown is written only after a successful queue, e.g. a cast at tick 1000
				// locks spikes until tick 1080.
				tag.m_128356_(NBT_NEXT_SPIKE_TICK, now + ICE_SPIKE_COOLDOWN_TICKS);
				player.m_21011_(hand, true);
				return InteractionResultHolder.m_19090_(stack);
			} else {
				// Frost spell
				long nextFrostTick = tag.m_128454_(NBT_NEXT_FROST_TICK);
				if (now < nextFrostTick) {
					return InteractionResultHolder.m_19100_(stack);
				}
				int manaCost = getCurrentManaCost(player);
				if (manaCost > 0 && !ManaPlayerData.spendMana(sp, manaCost)) {
					// Not enough mana: no projectiles, no sound.
					return InteractionResultHolder.m_19100_(stack);
				}
				fireFrostshotFan(sl, player);
				sl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1f, 1.7f);
				// A cast at tick 1000 allows the next frost cast from tick 1005.
				tag.m_128356_(NBT_NEXT_FROST_TICK, now + FROSTSHOT_COOLDOWN_TICKS);
				player.m_21011_(hand, true);
				return InteractionResultHolder.m_19090_(stack);
			}
		}
		return InteractionResultHolder.m_19098_(stack);
	}

	/**
	 * Returns 0 when the player has no mana cost attribute. Otherwise negative totals are clamped
	 * to 0 before conversion to an int.
	 */
	private int getCurrentManaCost(Player player) {
		if (!player.m_21204_().m_22171_(ThedullingModAttributes.MANA_COST.get())) {
			return 0;
		}
		return Mth.m_14165_(Math.max(0.0, player.m_21133_(ThedullingModAttributes.MANA_COST.get())));
	}

	/**
	 * The yaw, head and body rotations are all offset together, three times at -10, 0 and +10
	 * degrees. The originals are restored afterwards so the player's facing is unchanged after the
	 * cast.
	 */
	private void fireFrostshotFan(ServerLevel level, Player player) {
		// Temporarily turn the player for each shot, call the static shoot(...), then restore.
		float[] yawOffsets = {-FROST_FAN_YAW_DEG, 0.0F, FROST_FAN_YAW_DEG};
		float oldYRot = player.m_146908_();
		float oldYHeadRot = player.m_6080_();
		float oldBodyRot = player.f_20883_;
		for (float yawOff : yawOffsets) {
			player.m_146922_(oldYRot + yawOff);
			player.m_5616_(oldYHeadRot + yawOff);
			player.f_20883_ = oldBodyRot + yawOff;
			FrostshotEntity.shoot(level, player, level.m_213780_(), 1.0F);
		}
		// Restore
		player.m_146922_(oldYRot);
		player.m_5616_(oldYHeadRot);
		player.f_20883_ = oldBodyRot;
	}

	/**
	 * Placement order sets the delay, so spikes rise outward from the player: 0, 2, ..., 18 ticks.
	 */
	private void queueIceSpikeRow(ServerLevel level, Player owner, List<IceSpikePlacement> placements) {
		for (int i = 0; i < placements.size(); i++) {
			IceSpikePlacement p = placements.get(i);
			// Use the calculated supportY as groundY; each spike is delayed a bit more than the previous one.
			IceSpikeScheduler.queue(level, p.x, p.groundY, p.z, owner, i * ICE_SPIKE_DELAY_STEP);
		}
	}

	// --- BEGIN: Glacier ice-spike row snapping (handles stairs/slopes) ---
	private static class IceSpikePlacement {
		final double x, z;
		final int groundY;

		/**
		 * x and z are the exact fractional points on the look line. groundY is the chosen support
		 * block's y.
		 */
		IceSpikePlacement(double x, int groundY, double z) {
			this.x = x;
			this.groundY = groundY;
			this.z = z;
		}
	}

	/**
	 * Builds a row of N ice spike placement points at unit spacing in front of the player,
	 * following the local top surface including gradual slopes and stairs.
	 * Returns null if it can't find a valid surface.
	 */
	private List<IceSpikePlacement> buildIceSpikeRow(Level level, Player player) {
		Vec3 look = player.m_20154_();
		Vec3 horiz = new Vec3(look.f_82479_, 0, look.f_82481_);
		// Looking almost straight up or down leaves no horizontal direction, so the cast aborts at
		// no cost.
		if (horiz.m_82556_() < 1.0E-6) {
			return null;
		}
		horiz = horiz.m_82541_();
		// The first spike sits 1.25 blocks ahead and the rest 1 block apart, so the last is at
		// 10.25.
		double startDistance = 1.25;
		double spacing = 1.0;
		// Takes the block just under the feet, e.g. feet at y = 64.0 gives floor(63.8) = 63.
		int guessSupportY = Mth.m_14107_(player.m_20191_().f_82289_ - 0.2);
		int lastSupportY = guessSupportY;
		List<IceSpikePlacement> out = new ArrayList<>(ICE_SPIKE_COUNT);
		for (int i = 0; i < ICE_SPIKE_COUNT; i++) {
			double dist = startDistance + spacing * i;
			double desiredX = player.m_20185_() + horiz.f_82479_ * dist;
			double desiredZ = player.m_20189_() + horiz.f_82481_ * dist;
			// Each search starts from the previous spike's height, so the row can follow stairs or
			// slopes up to 4 blocks per step.
			Integer supportY = findValidIceSpikeSupport(level, desiredX, desiredZ, lastSupportY);
			if (supportY == null) {
				// One unsupported point rejects the whole row.
				return null;
			}
			out.add(new IceSpikePlacement(desiredX, supportY, desiredZ));
			lastSupportY = supportY;
		}
		return out;
	}

	/**
	 * Find the best "support block" to place the spike on, by searching near guessY.
	 */
	private Integer findValidIceSpikeSupport(Level level, double x, double z, int guessY) {
		int minY = level.m_141937_();
		// Tried heights are clamped into the level's vertical bounds.
		int maxY = level.m_151558_() - 1;
		for (int off = 0; off <= ICE_SPIKE_SLOPE_SEARCH; off++) {
			// With guessY 63 the order is 63, 64, 62, 65, 61 and so on up to 67 and 59, so nearer
			// heights and upward steps win ties.
			int[] tries = (off == 0) ? new int[] {guessY} : new int[] {guessY + off, guessY - off};
			for (int y : tries) {
				y = Mth.m_14045_(y, minY, maxY);
				BlockPos support = BlockPos.m_274561_(x, y, z);
				// Failing this level check on any tried position ends the search with no result
				// instead of trying other heights.
				if (!level.m_46805_(support)) {
					return null;
				}
				// The first height whose block is a valid support and has a clear column above is
				// returned.
				if (isValidIceSpikeSupport(level, support) && isIceSpikeColumnClear(level, support)) {
					return support.m_123342_();
				}
			}
		}
		return null;
	}

	private boolean isValidIceSpikeSupport(Level level, BlockPos support) {
		BlockState state = level.m_8055_(support);
		// A support must pass all three state checks, the last one tested on its upward face.
		return !state.m_60795_() && state.m_60838_(level, support) && state.m_60783_(level, support, Direction.UP);
	}

	private boolean isIceSpikeColumnClear(Level level, BlockPos support) {
		// Each of the four blocks above must pass the level check and fail the shape test that
		// supports need.
		for (int i = 1; i <= ICE_SPIKE_CLEAR_HEIGHT; i++) {
			BlockPos pos = support.m_6630_(i);
			if (!level.m_46805_(pos)) {
				return false;
			}
			BlockState state = level.m_8055_(pos);
			if (state.m_60838_(level, pos)) {
				return false;
			}
		}
		return true;
	}
	// --- END: Glacier ice-spike row snapping ---

	@Override
	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
		if (!player.m_9236_().f_46443_) {
			// Recorded on the server only, matching the hit override, which also reads it only on
			// the server.
			pendingCharge.put(player, player.m_36403_(0.5F));
		}
		return super.onLeftClickEntity(stack, player, entity);
	}

	// Full-charge melee hits apply slowness.
	@Override
	public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		// Slowness is tried only when the inherited hit handling reports success.
		boolean ok = super.m_7579_(stack, target, attacker);
		if (ok && !attacker.m_9236_().f_46443_ && attacker instanceof Player p) {
			// Removing the entry means one recorded swing can slow at most one hit.
			Float charge = pendingCharge.remove(p);
			if (charge != null && charge >= FULL_CHARGE_THRESHOLD) {
				target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_DURATION_TICKS, SLOW_AMPLIFIER));
			}
		}
		return ok;
	}
}
