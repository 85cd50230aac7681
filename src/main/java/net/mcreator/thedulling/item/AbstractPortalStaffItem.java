/*
 * Lets a player place seamless portal blocks with this staff and link them in pairs, at most two
 * unless unlimitedPortals is set, keeping all bookkeeping in the stack's own NBT. Each placed
 * portal goes into an owned list, and the first of a pair is also stored as the pending portal.
 * The next placement in the same dimension links to it through SeamlessPortalData and clears
 * pending. Before each block use, stale owned entries are pruned and a lone unlinked portal is
 * made pending again. Sneak-use destroys all owned portals, clicking an owned portal destroys it
 * and can make its surviving partner pending, and a pending portal is removed once the staff is no
 * longer held.
 */
package net.mcreator.thedulling.item;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.SeamlessPortalData;
import net.mcreator.thedulling.SeamlessPortalManager;
import net.mcreator.thedulling.SeamlessPortalNetwork;
import net.mcreator.thedulling.block.SeamlessPortalBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class AbstractPortalStaffItem extends Item {
	private static final ResourceLocation PORTAL_ID = new ResourceLocation("thedulling", "seamless_portal");
	private static final String TAG_OWNED_PORTALS = "PortalStaffOwnedPortals";
	/**
	 * Owned portals are a list of compound entries under one key, while the pending portal is
	 * spread over four flat keys; the dimension key alone decides whether a pending portal exists.
	 */
	private static final String TAG_PENDING_DIM = "PortalStaffPendingDimension";
	private static final String TAG_PENDING_X = "PortalStaffPendingX";
	private static final String TAG_PENDING_Y = "PortalStaffPendingY";
	private static final String TAG_PENDING_Z = "PortalStaffPendingZ";
	/**
	 * When true, both two-portal limit checks are skipped, so the owned list can grow without
	 * bound while placements still alternate between a pending first portal and a linking second
	 * one.
	 */
	private final boolean unlimitedPortals;

	protected AbstractPortalStaffItem(Item.Properties properties, boolean unlimitedPortals) {
		super(properties);
		this.unlimitedPortals = unlimitedPortals;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();
		// The client side reports success without touching anything; every NBT and block change
		// happens on the server.
		if (level.m_5776_())
			return InteractionResult.SUCCESS;
		if (!(level instanceof ServerLevel serverLevel))
			return InteractionResult.PASS;
		if (!(context.m_43723_() instanceof ServerPlayer player))
			return InteractionResult.PASS;
		ItemStack stack = context.m_43722_();
		// Pruning runs before the repair so the repair only sees owned portals that still exist or
		// sit in unloaded chunks.
		pruneInvalidOwnedPortals(serverLevel.m_7654_(), stack);
		repairPendingFromSingleUnlinkedPortal(serverLevel, stack);

		// Shift-use destroys every portal this staff placed.
		if (player.m_6144_()) {
			int destroyed = destroyAllOwnedPortals(serverLevel.m_7654_(), stack);
			player.m_5661_(Component.m_237113_("Destroyed " + destroyed + " staff portal(s)."), true);
			return InteractionResult.CONSUME;
		}

		BlockPos clickedPos = context.m_8083_();
		BlockState clickedState = serverLevel.m_8055_(clickedPos);
		// Any click on a portal block is consumed here, owned or not, so a new portal is never
		// placed against an existing one.
		if (clickedState.m_60734_() instanceof SeamlessPortalBlock) {
			if (destroyOwnedPortalAt(serverLevel, stack, clickedPos)) {
				player.m_5661_(Component.m_237113_("Destroyed staff portal."), true);
				return InteractionResult.CONSUME;
			}
			player.m_5661_(Component.m_237113_("That portal was not made by this staff."), true);
			return InteractionResult.CONSUME;
		}

		List<StaffPortalRef> owned = readOwnedPortals(stack);
		// Two owned and nothing pending means the pair is complete and placement is refused; a
		// pending portal lets the second of a pair through.
		if (!unlimitedPortals && owned.size() >= 2 && !hasPendingPortal(stack)) {
			player.m_5661_(Component.m_237113_("This staff already has two linked portals."), true);
			return InteractionResult.CONSUME;
		}
		Direction facing = context.m_43719_();
		Direction rotation = player.m_6350_();
		// The portal's rotation follows the player's facing, with NORTH used whenever that facing
		// is not on a horizontal axis.
		if (!rotation.m_122434_().m_122479_())
			rotation = Direction.NORTH;
		// The portal goes into the block next to the clicked face, e.g. clicking the top face of
		// (0,64,0) targets (0,65,0).
		BlockPos placePos = clickedPos.m_121945_(facing);
		if (!canPlacePortalAt(serverLevel, placePos)) {
			player.m_5661_(Component.m_237113_("Cannot place portal there."), true);
			return InteractionResult.CONSUME;
		}
		StaffPortalRef pending = getPendingPortal(stack);
		if (pending != null) {
			ServerLevel pendingLevel = getLevel(serverLevel.m_7654_(), pending.dimension());
			// A pending portal in an unloaded chunk is assumed to still exist; it counts as gone
			// only if its dimension is missing or its loaded block is no longer a portal.
			if (pendingLevel == null || (pendingLevel.m_46749_(pending.pos()) && !isPortalBlock(pendingLevel, pending.pos()))) {
				clearPendingPortal(stack);
				player.m_5661_(Component.m_237113_("First portal no longer exists."), true);
				return InteractionResult.CONSUME;
			}
			// The earlier limit check lets a staff with a pending portal through; this one still
			// refuses when two portals are already owned.
			if (!unlimitedPortals && owned.size() >= 2) {
				player.m_5661_(Component.m_237113_("This staff already has two linked portals."), true);
				return InteractionResult.CONSUME;
			}
			// The dimension is checked before placing, so a rejected link leaves no stray portal
			// block behind.
			if (!pending.dimension().equals(serverLevel.m_46472_().m_135782_())) {
				player.m_5661_(Component.m_237113_("Both portals must be in the same dimension."), true);
				return InteractionResult.CONSUME;
			}
			if (!placePortal(serverLevel, placePos, facing, rotation)) {
				player.m_5661_(Component.m_237113_("Could not create portal."), true);
				return InteractionResult.CONSUME;
			}
			// The new portal is recorded and pending cleared before linking the old pending
			// position to the new one.
			addOwnedPortal(stack, new StaffPortalRef(serverLevel.m_46472_().m_135782_(), placePos));
			clearPendingPortal(stack);
			SeamlessPortalData data = SeamlessPortalData.get(serverLevel.m_7654_());
			data.link(serverLevel, pending.pos(), placePos);
			// This second sync runs after the link exists; the one inside placePortal ran before
			// it.
			SeamlessPortalNetwork.syncToAllInLevel(serverLevel);
			playPortalSound(serverLevel, placePos);
			player.m_5661_(Component.m_237113_("Portals linked."), true);
			return InteractionResult.CONSUME;
		}
		if (!placePortal(serverLevel, placePos, facing, rotation)) {
			player.m_5661_(Component.m_237113_("Could not create portal."), true);
			return InteractionResult.CONSUME;
		}
		StaffPortalRef newRef = new StaffPortalRef(serverLevel.m_46472_().m_135782_(), placePos);
		// A lone new portal is both owned and pending, so the next placement links to it.
		addOwnedPortal(stack, newRef);
		setPendingPortal(stack, newRef);
		playPortalSound(serverLevel, placePos);
		player.m_5661_(Component.m_237113_("First portal created."), true);
		return InteractionResult.CONSUME;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (level.m_5776_())
			return InteractionResultHolder.m_19090_(stack);
		if (!(level instanceof ServerLevel serverLevel))
			return InteractionResultHolder.m_19098_(stack);
		if (!(player instanceof ServerPlayer serverPlayer))
			return InteractionResultHolder.m_19098_(stack);
		// Use in the air only acts while sneaking; otherwise the stack passes through unchanged.
		if (serverPlayer.m_6144_()) {
			int destroyed = destroyAllOwnedPortals(serverLevel.m_7654_(), stack);
			serverPlayer.m_5661_(Component.m_237113_("Destroyed " + destroyed + " staff portal(s)."), true);
			return InteractionResultHolder.m_19096_(stack);
		}
		return InteractionResultHolder.m_19098_(stack);
	}

	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean selected) {
		super.m_6883_(stack, level, entity, slotId, selected);
		if (level.m_5776_())
			return;
		if (!(entity instanceof ServerPlayer player))
			return;
		// While the stack is selected or is the same object as player.m_21206_(), nothing happens;
		// otherwise its pending first portal is destroyed and pending cleared.
		if (selected || player.m_21206_() == stack)
			return;
		StaffPortalRef pending = getPendingPortal(stack);
		if (pending == null)
			return;
		ServerLevel pendingLevel = getLevel(player.f_8924_, pending.dimension());
		// The destroy only happens if the pending spot is still owned, yet pending is cleared even
		// when its level cannot be found.
		if (pendingLevel != null)
			destroyOwnedPortalAt(pendingLevel, stack, pending.pos());
		clearPendingPortal(stack);
	}

	private boolean placePortal(ServerLevel level, BlockPos pos, Direction facing, Direction rotation) {
		// The block is looked up by id; if the registry entry is not a SeamlessPortalBlock,
		// nothing is placed and the caller reports failure.
		Block block = BuiltInRegistries.f_256975_.m_7745_(PORTAL_ID);
		if (!(block instanceof SeamlessPortalBlock))
			return false;
		// Checked again here so every caller is held to loaded air blocks.
		if (!canPlacePortalAt(level, pos))
			return false;
		BlockState state = block.m_49966_().m_61124_(SeamlessPortalBlock.FACING, facing).m_61124_(SeamlessPortalBlock.ROTATION, rotation);
		level.m_7731_(pos, state, 3);
		SeamlessPortalNetwork.syncToAllInLevel(level);
		return true;
	}

	/**
	 * Portals can only be placed into loaded air blocks.
	 */
	private boolean canPlacePortalAt(ServerLevel level, BlockPos pos) {
		if (!level.m_46749_(pos))
			return false;
		return level.m_8055_(pos).m_60795_();
	}

	private boolean destroyOwnedPortalAt(ServerLevel level, ItemStack stack, BlockPos pos) {
		// The ref uses the given level's dimension, so ownership matches on dimension as well as
		// position.
		StaffPortalRef ref = new StaffPortalRef(level.m_46472_().m_135782_(), pos);
		if (!isOwnedPortal(stack, ref))
			return false;
		SeamlessPortalData data = SeamlessPortalData.get(level.m_7654_());
		// The partner is read before destroyPortal runs, so it is known for the pending hand-off
		// afterwards.
		var linked = data.getLinked(level, pos);
		SeamlessPortalManager.destroyPortal(level, pos, true);
		removeOwnedPortal(stack, ref);
		StaffPortalRef pending = getPendingPortal(stack);
		if (pending != null && sameRef(pending, ref))
			clearPendingPortal(stack);
		if (linked != null) {
			// If the other paired portal still exists, it becomes the new
			// pending first portal.
			StaffPortalRef linkedRef = new StaffPortalRef(linked.dimension(), linked.pos());
			// Only a partner that this staff owns, whose chunk is loaded and whose block is still
			// a portal is made pending.
			if (isOwnedPortal(stack, linkedRef)) {
				ServerLevel linkedLevel = getLevel(level.m_7654_(), linkedRef.dimension());
				if (linkedLevel != null && isPortalBlock(linkedLevel, linkedRef.pos()))
					setPendingPortal(stack, linkedRef);
			}
		}
		return true;
	}

	private int destroyAllOwnedPortals(MinecraftServer server, ItemStack stack) {
		// A copy is iterated since the tags are rewritten as portals are destroyed.
		List<StaffPortalRef> owned = new ArrayList<>(readOwnedPortals(stack));
		int destroyed = 0;
		for (StaffPortalRef ref : owned) {
			ServerLevel level = getLevel(server, ref.dimension());
			if (level == null)
				continue;
			// Only loaded portal blocks for which destroyPortal returns true add to the count.
			if (isPortalBlock(level, ref.pos()) && SeamlessPortalManager.destroyPortal(level, ref.pos(), true))
				destroyed++;
		}
		// Tags are cleared whatever the count, so portals in missing dimensions or unloaded chunks
		// leave the list without being destroyed.
		clearOwnedPortals(stack);
		clearPendingPortal(stack);
		return destroyed;
	}

	private static void playPortalSound(ServerLevel level, BlockPos pos) {
		// A sound missing from the registry means the placement is silent rather than failing.
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:portal"));
		if (sound == null)
			return;
		// Slightly randomized pitch.
		float pitch = 0.9F + level.f_46441_.m_188501_() * 0.2F;
		// The random float times 0.2 keeps pitch between 0.9 and 1.1; a draw of 0.5 gives 1.0.
		level.m_5594_(null, pos, sound, SoundSource.PLAYERS, 1.0F, pitch);
	}

	private static ServerLevel getLevel(MinecraftServer server, ResourceLocation dimension) {
		if (server == null || dimension == null)
			return null;
		// Callers treat a null result, from null arguments or a dimension the server does not
		// have, as the portal's level being gone.
		ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, dimension);
		return server.m_129880_(key);
	}

	private static boolean isPortalBlock(ServerLevel level, BlockPos pos) {
		// The portal must be in a loaded chunk; an unloaded one counts as absent here.
		return level != null && pos != null && level.m_46749_(pos) && level.m_8055_(pos).m_60734_() instanceof SeamlessPortalBlock;
	}

	private static void pruneInvalidOwnedPortals(MinecraftServer server, ItemStack stack) {
		List<StaffPortalRef> owned = readOwnedPortals(stack);
		List<StaffPortalRef> kept = new ArrayList<>();
		for (StaffPortalRef ref : owned) {
			ServerLevel level = getLevel(server, ref.dimension());
			// An entry is kept if its dimension resolves and its chunk is either unloaded or still
			// holds a portal block.
			if (level != null && (!level.m_46749_(ref.pos()) || isPortalBlock(level, ref.pos())))
				kept.add(ref);
		}
		writeOwnedPortals(stack, kept);
		StaffPortalRef pending = getPendingPortal(stack);
		if (pending != null) {
			ServerLevel level = getLevel(server, pending.dimension());
			// Pending is also dropped when it is not in the owned list, which keeps pending a
			// member of owned.
			if (level == null || (level.m_46749_(pending.pos()) && !isPortalBlock(level, pending.pos())) || !isOwnedPortal(stack, pending))
				clearPendingPortal(stack);
		}
	}

	private static void repairPendingFromSingleUnlinkedPortal(ServerLevel currentLevel, ItemStack stack) {
		if (hasPendingPortal(stack))
			return;
		List<StaffPortalRef> owned = readOwnedPortals(stack);
		// Exactly one owned portal, in the current dimension and with no link, becomes pending
		// again so the staff can place its partner.
		if (owned.size() != 1)
			return;
		StaffPortalRef ref = owned.get(0);
		if (!ref.dimension().equals(currentLevel.m_46472_().m_135782_()))
			return;
		SeamlessPortalData data = SeamlessPortalData.get(currentLevel.m_7654_());
		if (data.getLinked(currentLevel, ref.pos()) == null)
			setPendingPortal(stack, ref);
	}

	private static List<StaffPortalRef> readOwnedPortals(ItemStack stack) {
		List<StaffPortalRef> result = new ArrayList<>();
		CompoundTag tag = stack.m_41784_();
		// Type 10 asks for compound entries; entries of other types are not returned.
		ListTag list = tag.m_128437_(TAG_OWNED_PORTALS, 10);
		for (int i = 0; i < list.size(); i++) {
			StaffPortalRef ref = readRef(list.m_128728_(i));
			// Unparseable dimensions and duplicate entries are skipped, so the returned list holds
			// each portal once.
			if (ref != null && !containsRef(result, ref))
				result.add(ref);
		}
		return result;
	}

	private static void writeOwnedPortals(ItemStack stack, List<StaffPortalRef> refs) {
		CompoundTag tag = stack.m_41784_();
		ListTag list = new ListTag();
		for (StaffPortalRef ref : refs)
			list.add(writeRef(ref));
		// The whole list is replaced, so removals take effect here.
		tag.m_128365_(TAG_OWNED_PORTALS, list);
	}

	private static void addOwnedPortal(ItemStack stack, StaffPortalRef ref) {
		List<StaffPortalRef> owned = readOwnedPortals(stack);
		// An already recorded portal is not added a second time.
		if (!containsRef(owned, ref))
			owned.add(ref);
		writeOwnedPortals(stack, owned);
	}

	private static void removeOwnedPortal(ItemStack stack, StaffPortalRef ref) {
		List<StaffPortalRef> owned = readOwnedPortals(stack);
		owned.removeIf(existing -> sameRef(existing, ref));
		writeOwnedPortals(stack, owned);
	}

	private static void clearOwnedPortals(ItemStack stack) {
		stack.m_41784_().m_128473_(TAG_OWNED_PORTALS);
	}

	private static boolean isOwnedPortal(ItemStack stack, StaffPortalRef ref) {
		return containsRef(readOwnedPortals(stack), ref);
	}

	private static boolean containsRef(List<StaffPortalRef> refs, StaffPortalRef ref) {
		for (StaffPortalRef existing : refs)
			if (sameRef(existing, ref))
				return true;
		return false;
	}

	private static boolean sameRef(StaffPortalRef a, StaffPortalRef b) {
		// Refs match only when both are non-null and both dimension and position are equal.
		return a != null && b != null && a.dimension().equals(b.dimension()) && a.pos().equals(b.pos());
	}

	private static boolean hasPendingPortal(ItemStack stack) {
		return stack.m_41784_().m_128441_(TAG_PENDING_DIM);
	}

	private static StaffPortalRef getPendingPortal(ItemStack stack) {
		CompoundTag tag = stack.m_41784_();
		if (!tag.m_128441_(TAG_PENDING_DIM))
			return null;
		ResourceLocation dim = ResourceLocation.m_135820_(tag.m_128461_(TAG_PENDING_DIM));
		// A stored dimension that does not parse wipes all four pending keys instead of being
		// returned.
		if (dim == null) {
			clearPendingPortal(stack);
			return null;
		}
		// A missing coordinate key reads as 0.
		return new StaffPortalRef(dim, new BlockPos(tag.m_128451_(TAG_PENDING_X), tag.m_128451_(TAG_PENDING_Y), tag.m_128451_(TAG_PENDING_Z)));
	}

	private static void setPendingPortal(ItemStack stack, StaffPortalRef ref) {
		CompoundTag tag = stack.m_41784_();
		tag.m_128359_(TAG_PENDING_DIM, ref.dimension().toString());
		tag.m_128405_(TAG_PENDING_X, ref.pos().m_123341_());
		tag.m_128405_(TAG_PENDING_Y, ref.pos().m_123342_());
		tag.m_128405_(TAG_PENDING_Z, ref.pos().m_123343_());
	}

	private static void clearPendingPortal(ItemStack stack) {
		CompoundTag tag = stack.m_41784_();
		tag.m_128473_(TAG_PENDING_DIM);
		tag.m_128473_(TAG_PENDING_X);
		tag.m_128473_(TAG_PENDING_Y);
		tag.m_128473_(TAG_PENDING_Z);
	}

	private static CompoundTag writeRef(StaffPortalRef ref) {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("Dimension", ref.dimension().toString());
		tag.m_128405_("X", ref.pos().m_123341_());
		tag.m_128405_("Y", ref.pos().m_123342_());
		tag.m_128405_("Z", ref.pos().m_123343_());
		return tag;
	}

	private static StaffPortalRef readRef(CompoundTag tag) {
		ResourceLocation dim = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
		// Returning null makes readOwnedPortals drop the entry.
		if (dim == null)
			return null;
		return new StaffPortalRef(dim, new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z")));
	}

	private record StaffPortalRef(ResourceLocation dimension, BlockPos pos) {
		private StaffPortalRef {
			// Every ref stores pos after m_7949_; a null pos throws here.
			pos = pos.m_7949_();
		}
	}
}
