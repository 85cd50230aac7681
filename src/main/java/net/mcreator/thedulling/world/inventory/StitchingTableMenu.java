/*
 * A container menu for a three-slot stitching table: flesh on the left, one weapon or tool in the
 * centre and blood bottles on the right, followed by the player's inventory. The table slots use
 * the item handler of the block entity at the position sent in the extra data, or a standalone
 * three-slot handler if none is offered. The two buttons go through actionFor, which picks an
 * UpgradeAction from the weapon's evolution state. m_6366_ then checks and takes flesh, blood or
 * experience levels, changes the weapon through WeaponEvolutionData, puts it back in its slot,
 * plays a sound and sends the changes. m_7648_ moves shift-clicked items by type.
 */
package net.mcreator.thedulling.world.inventory;

import java.util.List;

import net.mcreator.thedulling.WeaponEvolution;
import net.mcreator.thedulling.WeaponEvolutionData;
import net.mcreator.thedulling.WeaponEvolutionRegistry;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMenus;
import net.mcreator.thedulling.init.ThedullingModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class StitchingTableMenu extends AbstractContainerMenu {

	public static final int GUI_WIDTH = 176;
	public static final int PANEL_SIZE = 128;
	/**
	 * (176 - 128) / 2 = 24, which centres the panel horizontally.
	 */
	public static final int PANEL_LEFT = (GUI_WIDTH - PANEL_SIZE) / 2;
	public static final int INVENTORY_START_Y = 128;
	public static final int LEFT_SLOT_X = 48;
	public static final int CENTER_SLOT_X = 80;
	public static final int RIGHT_SLOT_X = 112;
	public static final int TABLE_SLOT_Y = 56;
	public static final int UPGRADE_BUTTON_X = 80;
	public static final int TOP_BUTTON_Y = 24;
	public static final int BOTTOM_BUTTON_Y = 88;
	public static final int BUTTON_SIZE = 16;

	public static final int INUNDATION_FLESH_COST = 8;
	public static final int INUNDATION_BLOOD_COST = 1;
	public static final int RESET_XP_COST = 25;
	public static final int REROLL_XP_COST = 50;

	private static final ResourceLocation BLOOD_BOTTLE = new ResourceLocation("thedulling", "blood_bottle");

	private final Level level;
	private final ContainerLevelAccess access;
	/**
	 * Standalone fallback, replaced in the constructor when the block entity offers an item
	 * handler capability.
	 */
	private IItemHandler internal = new ItemStackHandler(3);

	public StitchingTableMenu(int id, Inventory inventory, FriendlyByteBuf extraData) {
		super(ThedullingModMenus.STITCHING_TABLE.get(), id);
		this.level = inventory.f_35978_.m_9236_();
		BlockPos pos = extraData.m_130135_();
		this.access = ContainerLevelAccess.m_39289_(level, pos);

		BlockEntity blockEntity = level.m_7702_(pos);
		if (blockEntity != null) {
			// The swap has to happen before any slot is built, because each SlotItemHandler takes
			// hold of the current value of internal.
			blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> this.internal = handler);
		}

		// Table slots: 0 = flesh, 1 = weapon or tool, 2 = blood bottle
		this.m_38897_(new SlotItemHandler(internal, 0, LEFT_SLOT_X, TABLE_SLOT_Y) {
			@Override public boolean m_5857_(ItemStack stack) { return stack.m_150930_(ThedullingModItems.STARSTRICKEN_FLESH.get()); }
		});
		this.m_38897_(new SlotItemHandler(internal, 1, CENTER_SLOT_X, TABLE_SLOT_Y) {
			@Override public boolean m_5857_(ItemStack stack) { return isWeaponOrTool(stack); }
			// The weapon slot holds at most one item, so evolution data is never split across a
			// stack.
			@Override public int m_6641_() { return 1; }
		});
		this.m_38897_(new SlotItemHandler(internal, 2, RIGHT_SLOT_X, TABLE_SLOT_Y) {
			@Override public boolean m_5857_(ItemStack stack) { return stack.m_150930_(BuiltInRegistries.f_257033_.m_7745_(BLOOD_BOTTLE)); }
		});

		// Player slots go right after the three table slots. Rows 0 to 2 use inventory indices 9
		// to 35, so row 0 column 0 maps to index 9 at y 142, and they become menu slots 3 to 29.
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				this.m_38897_(new Slot(inventory, column + (row + 1) * 9, 8 + column * 18, INVENTORY_START_Y + 14 + row * 18));
			}
		}
		// The hotbar uses inventory indices 0 to 8 at y 200 and becomes menu slots 30 to 38.
		for (int column = 0; column < 9; column++) {
			this.m_38897_(new Slot(inventory, column, 8 + column * 18, INVENTORY_START_Y + 72));
		}
	}

	/**
	 * The checks run from cheapest to broadest: item class, then Forge tool actions, then any
	 * main-hand modifier for Attributes.f_22281_. An empty stack never qualifies.
	 */
	public static boolean isWeaponOrTool(ItemStack stack) {
		if (stack.m_41619_()) return false;
		if (stack.m_41720_() instanceof TieredItem
				|| stack.m_41720_() instanceof ProjectileWeaponItem
				|| stack.m_41720_() instanceof TridentItem
				|| stack.m_41720_() instanceof ShieldItem) return true;
		if (stack.canPerformAction(ToolActions.SWORD_DIG)
				|| stack.canPerformAction(ToolActions.AXE_DIG)
				|| stack.canPerformAction(ToolActions.PICKAXE_DIG)
				|| stack.canPerformAction(ToolActions.SHOVEL_DIG)
				|| stack.canPerformAction(ToolActions.HOE_DIG)
				|| stack.canPerformAction(ToolActions.SHIELD_BLOCK)) return true;
		return !stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_).isEmpty();
	}

	/**
	 * The menu stays open only while m_38889_ accepts the player for the stitching table block at
	 * the stored access position.
	 */
	@Override public boolean m_6875_(Player player) { return m_38889_(access, player, ThedullingModBlocks.STITCHING_TABLE.get()); }

	public ItemStack tableItem(int slot) { return internal.getStackInSlot(slot); }

	/**
	 * Button 0 inundates a plain weapon. At level 3 or above, button 0 resets and button 1 rerolls
	 * unless the tree is unique. Otherwise the weapon must be ready and the button must index an
	 * option, so one option enables only button 0.
	 */
	public UpgradeAction actionFor(int button) {
		ItemStack stack = tableItem(1);
		if (stack.m_41619_() || !isWeaponOrTool(stack)) return UpgradeAction.NONE;
		if (!WeaponEvolutionData.isInundated(stack)) {
			return button == 0 ? UpgradeAction.INUNDATE : UpgradeAction.NONE;
		}
		if (WeaponEvolutionData.level(stack) >= 3) {
			if (button == 0) return UpgradeAction.RESET;
			if (button == 1 && !WeaponEvolutionData.hasUniqueTree(stack)) return UpgradeAction.REROLL;
			return UpgradeAction.NONE;
		}
		if (!WeaponEvolutionData.ready(stack)) return UpgradeAction.NONE;
		List<String> options = WeaponEvolutionData.options(stack);
		return button >= 0 && button < options.size() ? UpgradeAction.EVOLUTION : UpgradeAction.NONE;
	}

	/**
	 * Reads the options again and returns null for any button that actionFor does not map to
	 * EVOLUTION.
	 */
	public WeaponEvolution evolutionFor(int button) {
		if (actionFor(button) != UpgradeAction.EVOLUTION) return null;
		List<String> options = WeaponEvolutionData.options(tableItem(1));
		return button < options.size() ? WeaponEvolutionRegistry.get(options.get(button)) : null;
	}

	public int fleshCount() { return tableItem(0).m_41613_(); }
	public int bloodCount() { return tableItem(2).m_41613_(); }

	@Override
	public boolean m_6366_(Player player, int id) {
		// Only the two upgrade buttons exist, and they are handled server-side
		if (id < 0 || id > 1 || player.m_9236_().m_5776_()) return false;
		ItemStack stack = tableItem(1);
		UpgradeAction action = actionFor(id);
		switch (action) {
			case INUNDATE -> {
				// Creative players skip both the material check and the cost.
				if (!player.m_150110_().f_35937_ && !hasMaterials(INUNDATION_FLESH_COST, INUNDATION_BLOOD_COST)) return false;
				if (!player.m_150110_().f_35937_) consumeMaterials(INUNDATION_FLESH_COST, INUNDATION_BLOOD_COST);
				WeaponEvolutionData.inundate(stack, player.m_217043_());
			}
			case EVOLUTION -> {
				WeaponEvolution evolution = evolutionFor(id);
				if (evolution == null || (!player.m_150110_().f_35937_ && !hasMaterials(evolution.fleshCost(), evolution.bloodCost()))) return false;
				// choose runs before materials are taken, so a rejected choice costs nothing.
				if (!WeaponEvolutionData.choose(stack, id)) return false;
				if (!player.m_150110_().f_35937_) consumeMaterials(evolution.fleshCost(), evolution.bloodCost());
			}
			case RESET -> {
				if (!takeExperience(player, RESET_XP_COST)) return false;
				WeaponEvolutionData.reset(stack, false, player.m_217043_());
			}
			case REROLL -> {
				// Checks the unique tree again here, even though actionFor already excludes it.
				if (WeaponEvolutionData.hasUniqueTree(stack) || !takeExperience(player, REROLL_XP_COST)) return false;
				WeaponEvolutionData.reset(stack, true, player.m_217043_());
			}
			default -> { return false; }
		}
		// The same stack object is set back into slot 1 and marked changed, so the handler sees
		// the new state.
		m_38853_(1).m_5852_(stack);
		m_38853_(1).m_6654_();
		stack.m_41754_(5);
		// Pitch is random between 0.9 and 1.1.
		this.access.m_39292_((lvl, pos) -> lvl.m_5594_(null, pos, ThedullingModSounds.BLOOD_ORB_IMPACT.get(), SoundSource.BLOCKS, 1.0f, 0.9f + lvl.f_46441_.m_188501_() * 0.2f));
		this.m_38946_();
		return true;
	}

	/**
	 * Both counts must be met. For inundation that means at least 8 flesh and 1 blood.
	 */
	private boolean hasMaterials(int flesh, int blood) { return fleshCount() >= flesh && bloodCount() >= blood; }

	private void consumeMaterials(int flesh, int blood) {
		// Called only after hasMaterials or for non-creative players, so the extraction takes the
		// full amounts.
		internal.extractItem(0, flesh, false);
		internal.extractItem(2, blood, false);
	}

	// Costs experience levels; creative players pay nothing
	private static boolean takeExperience(Player player, int cost) {
		if (player.m_150110_().f_35937_) return true;
		// Compares whole experience levels. With 30 levels, a reset (25) leaves 5, and a reroll
		// (50) fails with no change.
		if (player.f_36079_ < cost) return false;
		player.m_6756_(-cost);
		return true;
	}

	/**
	 * Table slots 0 to 2 send items to the player slots 3 to 38, trying from the end first. Player
	 * items go to their matching table slot by type, otherwise between the main inventory (3 to
	 * 29) and the hotbar (30 to 38).
	 */
	@Override
	public ItemStack m_7648_(Player player, int index) {
		ItemStack copy = ItemStack.f_41583_;
		Slot slot = this.f_38839_.get(index);
		if (!slot.m_6657_()) return copy;
		ItemStack stack = slot.m_7993_();
		copy = stack.m_41777_();
		if (index < 3) {
			if (!this.m_38903_(stack, 3, this.f_38839_.size(), true)) return ItemStack.f_41583_;
		} else {
			boolean moved = stack.m_150930_(ThedullingModItems.STARSTRICKEN_FLESH.get()) ? this.m_38903_(stack, 0, 1, false)
					: stack.m_150930_(BuiltInRegistries.f_257033_.m_7745_(BLOOD_BOTTLE)) ? this.m_38903_(stack, 2, 3, false)
					: isWeaponOrTool(stack) ? this.m_38903_(stack, 1, 2, false) : false;
			if (!moved) {
				if (index < 30) {
					if (!this.m_38903_(stack, 30, this.f_38839_.size(), false)) return ItemStack.f_41583_;
				} else if (!this.m_38903_(stack, 3, 30, false)) return ItemStack.f_41583_;
			}
		}
		if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
		// If nothing moved, returning empty ends the repeated shift-click transfer.
		if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
		slot.m_142406_(player, stack);
		return copy;
	}

	public enum UpgradeAction { NONE, INUNDATE, EVOLUTION, RESET, REROLL }
}
