// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemFishedEvent;

/**
 * A fishing bobber: it flies until it reaches water, then bobs at the surface and counts its timers down as the host's
 * does (a fish is lured after 100-600 ticks, less 100 a lure level, then hooked after 20-80 more, and nibbles for
 * 20-40 ticks, the bobber plunging as it bites). Retrieving it during the nibble rolls the fishing loot table.
 */
public class FishingHook extends Projectile {
	private enum FishHookState {
		FLYING, BOBBING
	}

	private final int luck;
	private final int lureSpeed;
	/**
	 * Minecraft sets this when the flying hook strikes an entity and reels that entity in on
	 * retrieve; this stub never sets it.
	 */
	private Entity hookedIn;
	private FishHookState currentState = FishHookState.FLYING;
	private int life;
	private int outOfWaterTime;
	/** Ticks the fish still nibbles (the bite is on while positive). */
	private int f_37089_;
	/** Ticks until a fish is lured. */
	private int f_37090_;
	/** Ticks until the lured fish is hooked. */
	private int f_37091_;

	public FishingHook(EntityType<? extends FishingHook> type, Level level) {
		super(type, level);
		this.luck = 0;
		this.lureSpeed = 0;
	}

	public FishingHook(Player player, Level level, int luck, int lureSpeed) {
		super(EntityType.FISHING_BOBBER, level);
		this.luck = Math.max(0, luck);
		this.lureSpeed = Math.max(0, lureSpeed);
		m_5602_(player);
		m_7678_(player.m_20185_(), player.m_20188_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
		// Minecraft launches from an offset beside the player at a randomised speed; this stub
		// throws straight along the look vector at 0.6.
		m_20256_(player.m_20154_().m_82490_(0.6));
		player.f_36083_ = this;
	}

	public Player m_37168_() {
		return m_19749_() instanceof Player p ? p : null;
	}

	/** The hook is removed: its owner no longer fishes with it. */
	@Override
	public void m_142687_(Entity.RemovalReason reason) {
		Player player = m_37168_();
		if (player != null && player.f_36083_ == this)
			player.f_36083_ = null;
		super.m_142687_(reason);
	}

	/** Whether the owner no longer fishes with this hook (no rod in hand, dead, gone or over 32 blocks away); then it is discarded. */
	private boolean shouldStopFishing(Player player) {
		boolean rod = player.m_21205_().m_41720_() instanceof FishingRodItem || player.m_21206_().m_41720_() instanceof FishingRodItem;
		if (!player.m_213877_() && player.m_6084_() && rod && m_20280_(player) <= 1024.0)
			return false;
		m_146870_();
		return true;
	}

	/**
	 * Reels the hook in: during a nibble the fishing loot table is rolled, ItemFishedEvent is posted with the drops,
	 * and unless it is cancelled each drop flies to the player with an experience orb. Returns the rod damage.
	 */
	public int m_37156_(ItemStack rod) {
		Player player = m_37168_();
		if (m_9236_().f_46443_ || player == null || shouldStopFishing(player))
			return 0;
		int damage = 0;
		ItemFishedEvent event = null;
		if (hookedIn != null) {
			damage = hookedIn instanceof ItemEntity ? 3 : 5;
		} else if (f_37089_ > 0) {
			ServerLevel level = (ServerLevel) m_9236_();
			// Minecraft adds the player's own luck and records a caught-fish statistic; this stub
			// uses only the luck given at creation.
			LootParams params = new LootParams.Builder(level).m_287286_(LootContextParams.f_81460_, m_20182_()).m_287286_(LootContextParams.f_81463_, rod)
					.m_287286_(LootContextParams.f_81455_, this).m_287239_(luck).m_287235_(LootContextParamSets.f_81414_);
			List<ItemStack> drops = level.m_7654_().m_278653_().m_278676_(BuiltInLootTables.f_78720_).m_287195_(params);
			event = new ItemFishedEvent(drops, m_20096_() ? 2 : 1, this);
			MinecraftForge.EVENT_BUS.post(event);
			if (event.isCanceled()) {
				m_146870_();
				return event.getRodDamage();
			}
			for (ItemStack stack : drops) {
				ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
				double dx = player.m_20185_() - m_20185_();
				double dy = player.m_20186_() - m_20186_();
				double dz = player.m_20189_() - m_20189_();
				item.m_20334_(dx * 0.1, dy * 0.1 + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08, dz * 0.1);
				level.m_7967_(item);
				level.m_7967_(new ExperienceOrb(level, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_() + 0.5, f_19796_.m_188503_(6) + 1));
			}
			damage = 1;
		}
		if (m_20096_())
			damage = 2;
		m_146870_();
		return event == null ? damage : event.getRodDamage();
	}

	/** The hook's tick: flying until it reaches water, then bobbing there while the fish timers run (on the server). */
	@Override
	public void m_8119_() {
		super.m_8119_();
		Player player = m_37168_();
		if (player == null) {
			m_146870_();
			return;
		}
		if (!m_9236_().f_46443_ && shouldStopFishing(player))
			return;
		if (m_20096_()) {
			if (++life >= 1200) {
				m_146870_();
				return;
			}
		} else {
			life = 0;
		}
		BlockPos pos = m_20183_();
		FluidState fluid = m_9236_().m_6425_(pos);
		float height = fluid.m_205070_(net.minecraft.tags.FluidTags.f_13131_) ? fluid.m_76152_().m_6098_(fluid, m_9236_(), pos) : 0.0F;
		boolean inWater = height > 0.0F;
		if (currentState == FishHookState.FLYING) {
			if (inWater) {
				m_20256_(m_20184_().m_82542_(0.3, 0.2, 0.3));
				currentState = FishHookState.BOBBING;
				return;
			}
		} else {
			Vec3 v = m_20184_();
			double d = m_20186_() + v.f_82480_ - pos.m_123342_() - height;
			if (Math.abs(d) < 0.01)
				d += Math.signum(d) * 0.1;
			m_20334_(v.f_82479_ * 0.9, v.f_82480_ - d * f_19796_.m_188501_() * 0.2, v.f_82481_ * 0.9);
			if (inWater) {
				outOfWaterTime = Math.max(0, outOfWaterTime - 1);
				if (f_37089_ > 0)
					m_20256_(m_20184_().m_82520_(0.0, -0.1 * f_19796_.m_188501_() * f_19796_.m_188501_(), 0.0));
				if (!m_9236_().f_46443_)
					catchingFish(pos);
			} else {
				outOfWaterTime = Math.min(10, outOfWaterTime + 1);
			}
		}
		if (!inWater)
			m_20256_(m_20184_().m_82520_(0.0, -0.03, 0.0));
		m_6478_(MoverType.SELF, m_20184_());
		m_20256_(m_20184_().m_82490_(0.92));
	}

	/** The fish timers: in rain a tick counts twice, under a roof it sometimes doesn't count. */
	private void catchingFish(BlockPos pos) {
		int step = 1;
		BlockPos above = pos.m_7494_();
		if (f_19796_.m_188501_() < 0.25F && m_9236_().m_46758_(above))
			step++;
		if (f_19796_.m_188501_() < 0.5F && !m_9236_().m_45527_(above))
			step--;
		if (f_37089_ > 0) {
			f_37089_--;
			if (f_37089_ <= 0) {
				f_37090_ = 0;
				f_37091_ = 0;
			}
		} else if (f_37091_ > 0) {
			f_37091_ -= step;
			if (f_37091_ <= 0) {
				// The fish bites: the bobber plunges.
				m_20256_(m_20184_().m_82520_(0.0, -0.4F * Mth.m_216283_(f_19796_, 0.6F, 1.0F), 0.0));
				f_37089_ = Mth.m_216271_(f_19796_, 20, 40);
			}
		} else if (f_37090_ > 0) {
			f_37090_ -= step;
			if (f_37090_ <= 0)
				f_37091_ = Mth.m_216271_(f_19796_, 20, 80);
		} else {
			f_37090_ = Mth.m_216271_(f_19796_, 100, 600);
			f_37090_ -= lureSpeed * 20 * 5;
		}
	}
}
