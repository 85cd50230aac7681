/*
 * Defines a rod that, on use, summons a friendly shattered construct owned by the caster. The use
 * handler first rejects the cast while on cooldown, then looks for a free spot around the player,
 * and charges mana only after a spot is found, so a blocked cast costs nothing. The mana cost
 * comes from the player's mana cost attribute, which this item raises by 10 while held in the main
 * hand. A successful cast spawns and finalizes the construct, plays effects, sets a 600-tick
 * cooldown and takes one point of durability.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.FriendlyShatteredConstructEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class RodOfConjuringItem extends Item {
	/**
	 * Fixed identifier of the rod's mana cost modifier, so every call to the modifier method
	 * yields the same modifier rather than a new one.
	 */
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("3dc996cf-99be-4d50-a623-b8d5d6a7819d");

	public RodOfConjuringItem() {
		super(new Item.Properties().m_41503_(225).m_41486_().m_41497_(Rarity.EPIC));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		// Adds one translated description line after whatever the base item supplies.
		list.add(Component.m_237115_("item.thedulling.rod_of_conjuring.description_0"));
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		// Keeps the base item's modifiers for every slot and adds the mana cost bonus only for the
		// main hand; for example, an attribute total of 0 becomes 10 while the rod is held there.
		builder.putAll(super.getAttributeModifiers(slot, stack));
		if (slot == EquipmentSlot.MAINHAND) {
			builder.put(ThedullingModAttributes.MANA_COST.get(), new AttributeModifier(MANA_COST_MODIFIER_UUID, "Rod of Conjuring mana cost", (double) 10, AttributeModifier.Operation.ADDITION));
		}
		return builder.build();
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack itemstack = player.m_21120_(hand);
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(itemstack);
		// Any player that is not a ServerPlayer, which includes the client side, gets success
		// without a cast; summoning, mana and cooldown are handled on the server.
		if (!(player instanceof ServerPlayer serverPlayer))
			return InteractionResultHolder.m_19092_(itemstack, true);
		// Runs before mana is spent, so when every candidate spot is blocked the cast fails at no
		// cost.
		BlockPos spawnPos = findSummonPosition((ServerLevel) world, serverPlayer);
		if (spawnPos == null)
			return InteractionResultHolder.m_19100_(itemstack);
		double manaAttribute = player.m_21133_(ThedullingModAttributes.MANA_COST.get());
		// The rod's own modifier only applies from the main hand, so an off-hand cast adds it here
		// unless a rod in the main hand already supplies it.
		if (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this))
			manaAttribute += (double) 10;
		// Negative totals clamp to 0 and fractions round up: a total of 10.2 costs 11 mana, and -3
		// costs 0.
		int manaCost = Mth.m_14165_(Math.max(0.0D, manaAttribute));
		// A failed spend leaves the cooldown and durability untouched.
		if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
			return InteractionResultHolder.m_19100_(itemstack);
		FriendlyShatteredConstructEntity construct = new FriendlyShatteredConstructEntity(ThedullingModEntities.FRIENDLY_SHATTERED_CONSTRUCT.get(), world);
		construct.m_7678_((double) spawnPos.m_123341_() + 0.5D, (double) spawnPos.m_123342_(), (double) spawnPos.m_123343_() + 0.5D, player.m_146908_(), 0.0F);
		// The construct is placed at the block's centre facing the player's yaw, then finalized as
		// a summoned mob and given its owner before it is added to the world.
		construct.m_6518_((ServerLevel) world, world.m_6436_(spawnPos), MobSpawnType.MOB_SUMMONED, null, null);
		construct.setOwner(serverPlayer);
		world.m_7967_(construct);
		((ServerLevel) world).m_8767_(ParticleTypes.f_175821_, construct.m_20185_(), construct.m_20227_(0.6D), construct.m_20189_(), 24, 0.45D, 0.45D, 0.45D, 0.04D);
		world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0F, 1.5F);
		// Sets a 600-tick cooldown (30 seconds at 20 ticks per second) and then takes one
		// durability point; the callback fires the break event for the hand used.
		player.m_36335_().m_41524_(this, 600);
		itemstack.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
		return InteractionResultHolder.m_19096_(itemstack);
	}

	// Searches the blocks around the player (same level first, then one up, then one down) for room to spawn the construct
	private BlockPos findSummonPosition(ServerLevel level, Player player) {
		// A throwaway construct used only for its size in the collision checks; it is never added
		// to the level.
		FriendlyShatteredConstructEntity preview = new FriendlyShatteredConstructEntity(ThedullingModEntities.FRIENDLY_SHATTERED_CONSTRUCT.get(), level);
		int baseX = Mth.m_14107_(player.m_20185_());
		// The height comes from the bottom of the player's bounding box, floored to a block.
		int baseY = Mth.m_14107_(player.m_20191_().f_82289_);
		int baseZ = Mth.m_14107_(player.m_20189_());
		// Nine columns: the four sides, the four corners, and the player's own column last. With
		// three heights this gives 27 candidates, and the first that passes wins; for example, if
		// every same-level spot is blocked but the east side one block up is clear, the result is
		// (baseX+1, baseY+1, baseZ).
		int[][] offsets = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}, {0, 0}};
		int[] yOffsets = {0, 1, -1};
		for (int dy : yOffsets) {
			for (int[] offset : offsets) {
				BlockPos pos = new BlockPos(baseX + offset[0], baseY + dy, baseZ + offset[1]);
				if (canSummonAt(level, preview, pos))
					return pos;
			}
		}
		// Null tells the caller that no spot was found.
		return null;
	}

	private boolean canSummonAt(ServerLevel level, FriendlyShatteredConstructEntity entity, BlockPos pos) {
		BlockPos below = pos.m_7495_();
		BlockState belowState = level.m_8055_(below);
		// The block below must pass the block state check or hold a fluid from either of the two
		// tags.
		boolean validSupport = belowState.m_60838_(level, below) || belowState.m_60819_().m_205070_(FluidTags.f_13131_) || belowState.m_60819_().m_205070_(FluidTags.f_13132_);
		if (!validSupport)
			return false;
		// The construct's size for its current pose, as a box centred on the block's x and z and
		// resting at its y, must not collide with anything.
		return level.m_45756_(entity, entity.m_6972_(entity.m_20089_()).m_20384_((double) pos.m_123341_() + 0.5D, (double) pos.m_123342_(), (double) pos.m_123343_() + 0.5D));
	}

	@Override
	public boolean m_6832_(ItemStack itemstack, ItemStack repairStack) {
		// Verglasteel ingots repair the rod; any other material falls back to the base item's
		// rule.
		return repairStack.m_150930_(ThedullingModItems.VERGLASTEEL_INGOT.get()) ? true : super.m_6832_(itemstack, repairStack);
	}
}
