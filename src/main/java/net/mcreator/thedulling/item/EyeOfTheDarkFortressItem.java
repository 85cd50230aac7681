/*
 * A single-stack, rare item that, used in the air, finds the nearest dark fortress within 100
 * chunks and launches an eye of ender toward it. Block use returns PASS so the right-click falls
 * through to the in-air handler. The server does all the work: it resolves the structure key, asks
 * the chunk generator for the closest match, and spawns and aims the eye. It then plays the throw
 * sound, counts the use, sets a short cooldown and consumes one item.
 */
package net.mcreator.thedulling.item;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;

public class EyeOfTheDarkFortressItem extends Item {
	/**
	 * Resolved against the structure registry on every use; if no such structure is registered,
	 * only that use fails.
	 */
	private static final ResourceKey<Structure> DARK_FORTRESS = ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("thedulling", "dark_fortress"));
	/**
	 * 100 chunks span about 1,600 blocks in each direction from the player.
	 */
	private static final int SEARCH_RADIUS_CHUNKS = 100;

	public EyeOfTheDarkFortressItem() {
		super(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.RARE));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.eye_of_the_dark_fortress.description_0"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		// No block interaction needed; everything is handled in use().
		return InteractionResult.PASS;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		if (level.f_46443_) {
			// Client side only reports success; the server does the work.
			return InteractionResultHolder.m_19090_(stack);
		}

		if (level instanceof ServerLevel serverLevel) {
			// Look up structure holder
			Optional<Holder.Reference<Structure>> structureHolderOpt = serverLevel.m_9598_().m_175515_(Registries.f_256944_).m_203636_(DARK_FORTRESS);
			// An unregistered structure gives an action-bar message and a failed result, with no
			// cooldown and no item spent.
			if (structureHolderOpt.isEmpty()) {
				if (player instanceof ServerPlayer sp)
					sp.m_5661_(Component.m_237113_("Dark Fortress structure not registered."), true);
				return InteractionResultHolder.m_19100_(stack);
			}

			// Search nearby chunks for the structure
			Pair<BlockPos, Holder<Structure>> found = serverLevel.m_7726_().m_8481_().m_223037_(serverLevel, HolderSet.m_205809_(new Holder[]{structureHolderOpt.get()}),
					player.m_20183_(), SEARCH_RADIUS_CHUNKS, false);

			// The search may return null or a pair without a position; either way the player is
			// told and keeps the item.
			if (found == null || found.getFirst() == null) {
				if (player instanceof ServerPlayer sp) {
					sp.m_5661_(Component.m_237113_("Dark Fortress not found."), true);
				}
				return InteractionResultHolder.m_19100_(stack);
			}

			BlockPos targetPos = found.getFirst();

			// Spawn EyeOfEnder at player's eye height.
			EyeOfEnder eye = new EyeOfEnder(serverLevel, player.m_20185_(), player.m_20227_(0.5), player.m_20189_());
			// Copying before the shrink below matters: with one item in hand, the stack would be
			// empty by then and the flying eye would show nothing.
			ItemStack thrown = stack.m_41777_();
			thrown.m_41764_(1); // show one eye visually
			eye.m_36972_(thrown);
			// Points the eye at the located fortress position.
			eye.m_36967_(targetPos);
			serverLevel.m_7967_(eye);

			// Play EyeOfEnder throw sound at player location.
			serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11898_, SoundSource.NEUTRAL, 1.0f, 1.0f);

			// Track usage.
			player.m_36246_(Stats.f_12982_.m_12902_(this));

			// Short cooldown
			player.m_36335_().m_41524_(this, 20);

			// The item is spent unless the player's abilities flag is set, while the 20-tick
			// cooldown applies in every successful case.
			if (!player.m_150110_().f_35937_) {
				stack.m_41774_(1);
			}

			return InteractionResultHolder.m_19096_(stack);
		}

		// Reached only by a server-side level that is not a ServerLevel.
		return InteractionResultHolder.m_19098_(stack);
	}
}
