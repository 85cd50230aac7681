/*
 * Defines a shovel that digs minecraft:dullblock blocks at double speed and gives 1.5x block reach
 * in the main hand. It also widens breaking for one block type. When a break starts where f_46443_
 * is false, m_6144_ is true and the target is Blocks.f_152499_, every neighbour on the same layer
 * that is also that block is broken through m_46953_. The method still returns false, so the
 * original block breaks normally.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;

public class CosmicGoldShovelItem extends ShovelItem {
	private static final UUID BLOCK_REACH_UUID = UUID.fromString("1f5b3d8a-2c1d-4b5a-9d2c-6d2c1a5b8f33");
	/**
	 * The same tag as the pickaxe; blocks in it are mined twice as fast in m_8102_.
	 */
	private static final TagKey<Block> DULLBLOCK_TAG = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "dullblock"));

	public CosmicGoldShovelItem() {
		super(new Tier() {
			@Override
			public int m_6609_() {
				return 4320;
			}

			@Override
			public float m_6624_() {
				return 16f;
			}

			@Override
			public float m_6631_() {
				return 6f;
			}

			@Override
			public int m_6604_() {
				return 4;
			}

			@Override
			public int m_6601_() {
				return 33;
			}

			@Override
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.COSMIC_GOLD_INGOT.get()));
			}
		}, 1f, -3f, new Item.Properties().m_41486_());
	}

	@Override
	public float m_8102_(ItemStack stack, BlockState state) {
		float base = super.m_8102_(stack, state);
		// Example: a base of 16 on a tagged block becomes 32, while other blocks keep the parent's
		// value.
		return state.m_204336_(DULLBLOCK_TAG) ? base * 2.0f : base;
	}

	@Override
	public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
		Level level = player.m_9236_();
		// Every path returns false, so Forge never cancels the break of the mined block itself;
		// this method only adds extra breaks around it.
		if (level.f_46443_)
			return false;
		BlockState state = level.m_8055_(pos);
		// Both conditions are required. Without m_6144_, or on any other block type, nothing extra
		// is broken.
		if (!player.m_6144_() || !state.m_60713_(Blocks.f_152499_))
			return false;

		// Also break matching blocks in the 3x3 ring around the mined block on the same layer
		int y = pos.m_123342_();
		// Example: mining at (10, 64, 10) checks x 9 to 11 and z 9 to 11 at y 64, skipping the
		// centre, so at most eight blocks. Matching blocks above, below or further out are not
		// reached.
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				if (dx == 0 && dz == 0)
					continue;
				BlockPos p = new BlockPos(pos.m_123341_() + dx, y, pos.m_123343_() + dz);
				BlockState s = level.m_8055_(p);
				// Each neighbour is checked on its own, so a mixed ring breaks only the matching
				// positions.
				if (!s.m_60713_(Blocks.f_152499_))
					continue;
				// The player is passed to each extra break, with true as the second argument.
				level.m_46953_(p, true, player);
			}
		}
		return false;
	}

	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		Multimap<Attribute, AttributeModifier> original = super.m_7167_(slot);
		if (slot != EquipmentSlot.MAINHAND)
			return original;

		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(original);
		builder.put(ForgeMod.BLOCK_REACH.get(), new AttributeModifier(BLOCK_REACH_UUID, "Cosmic Gold block reach", 0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));
		return builder.build();
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237113_("Imagine if a shovel had vein mining. If you crouch while digging, you wont have to imagine."));
		list.add(Component.m_237113_("Also has the abilities of the Shadow and Sacred Shovels."));
	}
}
