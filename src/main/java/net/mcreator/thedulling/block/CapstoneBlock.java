/*
 * On use, moves a server player between the lost_interfold dimension and Level.f_46428_: from
 * lost_interfold the player goes to f_46428_, and from any other dimension to lost_interfold. The
 * player keeps x, z, yaw and pitch and arrives at height 200, clamped to stay two blocks inside
 * the target's vertical limits. A fresh slow-falling effect is then applied. Nothing moves if the
 * server has no level for the target key.
 */
package net.mcreator.thedulling.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CapstoneBlock extends Block {
	// Resource key for the "lost_interfold" dimension registered by this mod
	private static final ResourceKey<Level> LOST_INTERFOLD_DIM = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "lost_interfold"));
	/**
	 * 20 ticks per second times 20 seconds gives 400 ticks.
	 */
	private static final int SLOW_FALLING_TICKS = 20 * 20; // 20 seconds

	public CapstoneBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60978_(9f).m_60999_());
	}

	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
		super.m_5871_(itemstack, level, list, flag);
		list.add(Component.m_237115_("block.thedulling.capstone.description_0"));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (level.f_46443_) return InteractionResult.SUCCESS;

		if (player instanceof ServerPlayer sp) {
			ResourceKey<Level> currentKey = sp.m_9236_().m_46472_();
			// Any source other than lost_interfold maps to lost_interfold, so a second use from
			// inside it sends the player back to f_46428_.
			ResourceKey<Level> targetKey = (currentKey == LOST_INTERFOLD_DIM) ? Level.f_46428_ : LOST_INTERFOLD_DIM;

			ServerLevel targetLevel = sp.f_8924_.m_129880_(targetKey);
			// Ends with SUCCESS and no teleport when the target level is unavailable.
			if (targetLevel == null) return InteractionResult.SUCCESS;

			double targetX = sp.m_20185_();
			double targetZ = sp.m_20189_();
			// For example, bounds of 0 and 128 clamp to the range 2 to 126, turning 200 into 126,
			// while bounds of -64 and 320 leave 200 unchanged.
			int targetY = 200;

			// Ensure the Y value is within bounds
			targetY = Mth.m_14045_(targetY, targetLevel.m_141937_() + 2, targetLevel.m_151558_() - 2);

			// Teleport
			sp.m_8999_(targetLevel, targetX, targetY, targetZ, sp.m_146908_(), sp.m_146909_());

			// Apply Slow Falling briefly so the drop after arrival is not fatal
			sp.m_21195_(MobEffects.f_19591_); // remove slow falling if any
			// Amplifier 0 with flags false, false, true; because the old effect was removed first,
			// the player ends up with exactly this 400-tick instance.
			sp.m_7292_(new MobEffectInstance(MobEffects.f_19591_, SLOW_FALLING_TICKS, 0, false, false, true));

			return InteractionResult.CONSUME;
		}
		// A user on this side that is not a ServerPlayer gets SUCCESS without being moved.
		return InteractionResult.SUCCESS;
	}
}
