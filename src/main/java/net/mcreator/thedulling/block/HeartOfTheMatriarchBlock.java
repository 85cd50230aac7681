/*
 * Defines an unbreakable, fully light-blocking block that starts a dialogue when used. On the
 * server, a main-hand use by a ServerPlayer is passed to
 * MatriarchDialogueManager.tryStartDialogue, and every use from that point returns CONSUME.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.MatriarchDialogueManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class HeartOfTheMatriarchBlock extends Block {
	public HeartOfTheMatriarchBlock() {
		// A hardness of -1 makes the block unbreakable, and the very large resistance lets it
		// survive explosions.
		super(BlockBehaviour.Properties.m_284310_()
				.m_60918_(SoundType.f_56736_)
				.m_60913_(-1.0F, 3600000F));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Blocks all 15 levels of light.
		return 15;
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
			InteractionHand hand, BlockHitResult hit) {

		// Use fires once for each hand, so dropping the off-hand call stops the dialogue from
		// starting twice per click.
		if (hand != InteractionHand.MAIN_HAND)
			return InteractionResult.PASS;
		// The client reports SUCCESS without running any logic, which leaves the dialogue to the
		// server.
		if (level.m_5776_())
			return InteractionResult.SUCCESS;

		// A Player that is not a ServerPlayer gets CONSUME but no dialogue.
		if (player instanceof ServerPlayer sp) {
			MatriarchDialogueManager.tryStartDialogue(sp);
		}

		return InteractionResult.CONSUME; // prevents other actions
	}

}
