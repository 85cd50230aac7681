package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Hoe that tills a 3x3 patch per use and, when breaking a grown crop on farmland, harvests it and
 * replants from one seed taken from the player's inventory.
 */
public class PlangentHoeItem extends HoeItem {

	public PlangentHoeItem() {
		super(new Tier() {
			@Override
			public int m_6609_() {
				return 3900;
			}

			@Override
			public float m_6624_() {
				return 13f;
			}

			@Override
			public float m_6631_() {
				return 0f;
			}

			@Override
			public int m_6604_() {
				return 4;
			}

			@Override
			public int m_6601_() {
				return 24;
			}

			@Override
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.PLANGENT_SHARD.get()));
			}
		}, 0, -1f, new Item.Properties());
	}

	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		Level level = ctx.m_43725_();
		BlockPos clicked = ctx.m_8083_();
		Player player = ctx.m_43723_();
		if (player == null)
			return InteractionResult.PASS;

		// Only till when clicking the top face
		if (ctx.m_43719_() != Direction.UP)
			return InteractionResult.PASS;

		// Counts blocks actually changed, so a use that tills nothing returns PASS and plays no
		// sound.
		int tilled = 0;

		// Try tilling 3x3 plane around the clicked block (same y)
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				BlockPos pos = clicked.m_7918_(dx, 0, dz);

				// Each tilled block costs one point of durability
				if (tillOne(level, pos)) {
					tilled++;
					if (!player.m_7500_()) {
						// Durability is charged per tilled block, so one full 3x3 use costs 9
						// points; creative players pay nothing.
						ctx.m_43722_().m_41622_(1, player, p -> p.m_21190_(ctx.m_43724_()));
					}
				}
			}
		}

		if (tilled > 0) {
			level.m_5594_(player, clicked, SoundEvents.f_11955_, SoundSource.PLAYERS, 1f, 1f);
			// Client and server both run the loop, but only the server writes blocks; tillOne
			// still returns true on the client so both sides agree on success.
			return InteractionResult.m_19078_(level.f_46443_);
		}
		return InteractionResult.PASS;
	}

	/** Tills a single block if it is a valid surface with room above it. */
	private boolean tillOne(Level level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		// The block above must be clear or replaceable, otherwise tilling would bury farmland
		// under a solid block.
		BlockPos abovePos = pos.m_7494_();
		BlockState above = level.m_8055_(abovePos);

		// Needs air, a snow layer or a plant above
		boolean spaceAbove = level.m_46859_(abovePos) || above.m_60734_() instanceof SnowLayerBlock || above.m_60734_() instanceof BushBlock;

		if (!spaceAbove)
			return false;

		// This block becomes dirt rather than farmland
		if (state.m_60713_(Blocks.f_50546_)) {
			if (!level.f_46443_)
				level.m_7731_(pos, Blocks.f_50493_.m_49966_(), 11);
			return true;
		}

		// Valid surfaces to till into farmland
		boolean isTillable = state.m_60713_(Blocks.f_50440_)
				|| state.m_60713_(Blocks.f_50493_)
				|| state.m_60713_(Blocks.f_152481_)
				|| state.m_60713_(Blocks.f_152549_)
				|| state.m_204336_(BlockTags.f_144274_);

		if (!isTillable)
			return false;
		if (!level.f_46443_) {
			// Placed already at moisture 7, the wettest value, so new farmland starts hydrated.
			BlockState farmland = Blocks.f_50093_.m_49966_().m_61124_(FarmBlock.f_53243_, 7);
			level.m_7731_(pos, farmland, 11);
		}
		return true;
	}

	@Override
	public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
		Level level = player.m_9236_();
		if (level.f_46443_)
			return false;

		BlockState state = level.m_8055_(pos);
		Block block = state.m_60734_();

		// Crops are only handled when sitting on farmland
		if (!(block instanceof NetherWartBlock) && !level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50093_))
			return false;

		// === Case 1: Vanilla crop (wheat, carrots, potatoes, etc.)
		if (block instanceof CropBlock crop) {
			// Must be fully grown
			if (!crop.m_52307_(state))
				return false;

			// Seed item needed to replant this crop
			ItemStack seedStack = crop.m_7397_(level, pos, state);
			if (seedStack.m_41619_())
				return false;

			// Harvest is refused without a spare seed, so the crop is never broken without being
			// replanted.
			if (!consumeOneSeed(player, seedStack.m_41720_()))
				return false;

			// Drops are spawned at the crop position with the player and hoe as context; the block
			// itself is not removed here but overwritten below.
			Block.m_49881_(state, level, pos, null, player, stack);

			// Reset growth to age 0 (keep the same crop type)
			BlockState replanted = crop.m_52289_(0);
			level.m_7731_(pos, replanted, 11);

			stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
			level.m_5594_(null, pos, SoundEvents.f_11839_, SoundSource.PLAYERS, 0.8f, 1.0f);
			// Returning true cancels the normal break, so the replanted crop stays in place.
			return true;
		}

		// === Case 2: Nether Wart
		if (block instanceof NetherWartBlock) {
			IntegerProperty AGE = NetherWartBlock.f_54967_;
			// Fixed at 3 rather than read from the block, so a different max age would be missed.
			int max = 3; // vanilla max
			int age = state.m_61143_(AGE);

			if (age < max)
				return false;

			if (!consumeOneSeed(player, Items.f_42588_))
				return false;

			Block.m_49881_(state, level, pos, null, player, stack);

			// Replant at age 0
			level.m_7731_(pos, Blocks.f_50200_.m_49966_().m_61124_(AGE, 0), 11);

			stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
			level.m_5594_(null, pos, SoundEvents.f_11839_, SoundSource.PLAYERS, 0.8f, 1.0f);
			return true;
		}

		// Returns false so the ordinary break proceeds for anything not handled above.
		return false; // not a block we want to interfere with
	}

	/** Takes one of the given seed item from the player's inventory. */
	private boolean consumeOneSeed(Player player, Item seedItem) {
		Inventory inv = player.m_150109_();
		for (int i = 0; i < inv.m_6643_(); i++) {
			ItemStack slot = inv.m_8020_(i);
			if (!slot.m_41619_() && slot.m_41720_() == seedItem) {
				slot.m_41774_(1);
				return true;
			}
		}
		return false;
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.plangent_hoe.description_0"));
	}
}
