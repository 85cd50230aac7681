/*
 * When a player right-clicks a block while holding the item Items.f_42447_, this handler picks a
 * target position for the fluid Fluids.f_76193_. If that position's biome is in the
 * thedulling:cool_off tag, it cancels the normal interaction and places the fluid itself. It tries
 * the clicked block first and then the neighbour on the clicked face. Only the server changes the
 * world; it then schedules a fluid tick, plays a sound, swaps the held item for Items.f_42446_ and
 * awards a use stat.
 */
package net.mcreator.thedulling.event;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ManaSpringsWaterPlacementEvent {
	private static final TagKey<Biome> COOL_OFF = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("thedulling", "cool_off"));

	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		Level level = event.getLevel();
		Player player = event.getEntity();
		InteractionHand hand = event.getHand();
		ItemStack stack = player.m_21120_(hand);
		if (stack.m_41720_() != Items.f_42447_)
			return;
		BlockPos clickedPos = event.getPos();
		Direction face = event.getFace();
		if (face == null)
			return;
		BlockPos placePos = clickedPos;
		BlockState state = level.m_8055_(placePos);
		Block block = state.m_60734_();
		// A position qualifies if it is air, or is replaceable by the fluid, or holds a
		// LiquidBlockContainer that accepts it.
		boolean canPlaceHere = state.m_60795_() || state.m_60722_(Fluids.f_76193_) || block instanceof LiquidBlockContainer lq && lq.m_6044_(level, placePos, state, Fluids.f_76193_);
		if (!canPlaceHere) {
			placePos = clickedPos.m_121945_(face);
			state = level.m_8055_(placePos);
			block = state.m_60734_();
			canPlaceHere = state.m_60795_() || state.m_60722_(Fluids.f_76193_) || block instanceof LiquidBlockContainer lq && lq.m_6044_(level, placePos, state, Fluids.f_76193_);
			if (!canPlaceHere)
				return;
		}
		// The biome is read at the chosen placement position, not at the clicked block, so
		// clicking a block whose neighbour is in the tag still succeeds.
		if (!level.m_204166_(placePos).m_203656_(COOL_OFF))
			return;
		// Cancelling on both sides keeps the item's own use from running on either side. m_19078_
		// gives a side-dependent success result.
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
		// Past this point the world is changed, so the client stops here and leaves the change to
		// the server.
		if (level.f_46443_)
			return;
		boolean placed;
		if (block instanceof LiquidBlockContainer lq) {
			if (!lq.m_6044_(level, placePos, state, Fluids.f_76193_))
				return;
			lq.m_7361_(level, placePos, state, Fluids.f_76193_.m_76145_());
			placed = true;
		} else {
			// A non-air state that the fluid can replace and for which m_278721_ is false is
			// destroyed with drops before the fluid is set.
			if (!state.m_60795_() && state.m_60722_(Fluids.f_76193_) && !state.m_278721_())
				level.m_46961_(placePos, true);
			// Flags 11 are 1 | 2 | 8. The old state's fluid passing m_76170_ also counts as placed
			// when setBlock reports no change.
			placed = level.m_7731_(placePos, Fluids.f_76193_.m_76145_().m_76188_(), 11) || state.m_60819_().m_76170_();
			if (!placed)
				return;
		}
		// Without this scheduled tick the new fluid would not start updating until a neighbour
		// changed.
		level.m_186469_(placePos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
		level.m_5594_(null, placePos, SoundEvents.f_11778_, SoundSource.BLOCKS, 1.0F, 1.0F);
		// When the ability flag f_35937_ is set, the held stack is left untouched.
		if (!player.m_150110_().f_35937_)
			player.m_21008_(hand, ItemUtils.m_41813_(stack, player, new ItemStack(Items.f_42446_)));
		player.m_36246_(Stats.f_12982_.m_12902_(Items.f_42447_));
	}
}
