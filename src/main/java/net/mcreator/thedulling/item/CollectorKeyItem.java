package net.mcreator.thedulling.item;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * The Collector Key links the player's inventory to a container, so newly gathered items (mining or mob loot) are sent there automatically.
 *
 * Usage:
 *  - Shift + Right-click a container to LINK this key to that container (by block pos + dimension).
 *  - Right-click without shift (air or block) to UNLINK this key.
 *  - Only ONE container can be linked at a time for a given player.
 *
 * Items gained after linking are moved from the player inventory into the linked container every 5 ticks.
 */
public class CollectorKeyItem extends Item {
	/**
	 * Key stack tags and player persistent tags share string values for dim, x, y, z and session;
	 * they live in different compounds so they do not clash.
	 */
	private static final String TAG_LINKED = "thedulling_collector_linked";
	private static final String TAG_OWNER = "thedulling_collector_owner";
	private static final String TAG_DIM = "thedulling_collector_dim";
	private static final String TAG_X = "thedulling_collector_x";
	private static final String TAG_Y = "thedulling_collector_y";
	private static final String TAG_Z = "thedulling_collector_z";
	private static final String TAG_SESSION = "thedulling_collector_session";
	private static final String P_ACTIVE = "thedulling_collector_active";
	private static final String P_DIM = "thedulling_collector_dim";
	private static final String P_X = "thedulling_collector_x";
	private static final String P_Y = "thedulling_collector_y";
	private static final String P_Z = "thedulling_collector_z";
	private static final String P_SESSION = "thedulling_collector_session";
	/**
	 * Written onto every inventory stack present at link time; a stack matches only while its
	 * value equals the current session.
	 */
	private static final String TAG_EXEMPT_SESSION = "thedulling_collector_exempt";

	/**
	 * Particle cadence: every 20 ticks (1 sec), spawn a small burst of particles
	 * above the linked container while the key is in the player's INV.
	 */
	private static final int PARTICLE_INTERVAL_TICKS = 20;

	// Item transfer cadence.
	private static final int MOVE_INTERVAL_TICKS = 5;

	public CollectorKeyItem() {
		// Stack size 1 keeps the link data on one key per stack.
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));

		// Register the player tick hooks.
		MinecraftForge.EVENT_BUS.register(ForgeHooks.class);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (level.f_46443_)
			return InteractionResultHolder.m_19098_(stack);

		// Right-click in air with no highlighted block:
		// If this key is already linked for this player, treat it as "UNLINK".
		if (!player.m_6144_()) {
			// Unlink also fires for a key whose tag says linked but whose session is stale, so old
			// keys can be cleared.
			boolean wasLinked = isThisKeyActiveForPlayer(stack, player)
					|| (stack.m_41782_() && stack.m_41783_().m_128471_(TAG_LINKED));
			if (wasLinked) {
				unlink(level, player, stack, true);
				return InteractionResultHolder.m_19090_(stack);
			}
			return InteractionResultHolder.m_19098_(stack);
		}

		// Shift + right-click air → do nothing.
		return InteractionResultHolder.m_19098_(stack);
	}

	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		Level level = ctx.m_43725_();
		if (level.f_46443_)
			return InteractionResult.PASS;

		Player player = ctx.m_43723_();
		if (player == null)
			return InteractionResult.PASS;

		ItemStack key = ctx.m_43722_();

		// Right-click on a block (with or without shift):
		if (!player.m_6144_()) {
			// Non-shift right-click on any block is treated as an "unlink" request.
			boolean wasLinked = isThisKeyActiveForPlayer(key, player)
					|| (key.m_41782_() && key.m_41783_().m_128471_(TAG_LINKED));
			if (wasLinked) {
				unlink(level, player, key, true);
				return InteractionResult.SUCCESS;
			}
			return InteractionResult.PASS;
		}

		// shift is held, we’re trying to link this key to a container.
		BlockPos pos = ctx.m_8083_();
		BlockEntity be = level.m_7702_(pos);
		if (be == null)
			return InteractionResult.PASS;

		LazyOptional<IItemHandler> cap = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null);
		if (cap.isPresent()) {
			// Create/update link for this key only. Player-global link gives us a single
			// owner/session locked linked-container to the player.
			String ownerId = player.m_20148_().toString();
			String dimId = level.m_46472_().m_135782_().toString();
			// A fresh session makes every older exempt mark and every older key stop matching, so
			// relinking with one key deactivates any other key.
			UUID session = UUID.randomUUID(); // new session → we reset "exempt" flags on inventory baseline
			key.m_41784_().m_128379_(TAG_LINKED, true);
			key.m_41784_().m_128359_(TAG_OWNER, ownerId);
			key.m_41784_().m_128359_(TAG_DIM, dimId);
			key.m_41784_().m_128405_(TAG_X, pos.m_123341_());
			key.m_41784_().m_128405_(TAG_Y, pos.m_123342_());
			key.m_41784_().m_128405_(TAG_Z, pos.m_123343_());
			key.m_41784_().m_128359_(TAG_SESSION, session.toString());

			// Player-global Stuff.
			player.getPersistentData().m_128379_(P_ACTIVE, true);
			player.getPersistentData().m_128359_(P_DIM, dimId);
			player.getPersistentData().m_128405_(P_X, pos.m_123341_());
			player.getPersistentData().m_128405_(P_Y, pos.m_123342_());
			player.getPersistentData().m_128405_(P_Z, pos.m_123343_());
			player.getPersistentData().m_128359_(P_SESSION, session.toString());

			// Exempt (do not move) anything already in inventory as of linking
			markInventoryBaseline(player.m_150109_(), session.toString(), key);
			player.m_5661_(Component.m_237113_("Collector linked to container at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()).m_130940_(ChatFormatting.AQUA), true);
			return InteractionResult.SUCCESS;
		}
		return InteractionResult.PASS;
	}

	// Enchanted/glow
	@Override
	public boolean m_5812_(ItemStack stack) {
		return stack.m_41782_() && stack.m_41783_().m_128471_(TAG_LINKED);
	}

	// Inventory/server tick 
	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		if (level.f_46443_ || !(entity instanceof Player player))
			return;

		// Only the owner running *this* key session delivers effects.
		if (!isThisKeyActiveForPlayer(stack, player))
			return;
		long gameTime = level.m_46467_();

		// Particles (once per second)
        if (gameTime % PARTICLE_INTERVAL_TICKS == 0L) {
			GlobalPos gp = getLinkedGlobalPos(stack);
			if (gp != null) {
				ServerLevel targetLevel = getServerLevel((ServerLevel) level, gp.m_122640_());
				// Particles and transfers only touch loaded chunks, so a far container never
				// forces chunk loading.
				if (targetLevel != null && targetLevel.m_46749_(gp.m_122646_())) {
					// Small, pleasant burst above the container.
					RandomSource r = targetLevel.m_213780_();
					double x = gp.m_122646_().m_123341_() + 0.5 + (r.m_188500_() - 0.5) * 0.6;
					double y = gp.m_122646_().m_123342_() + 1.0 + r.m_188500_() * 0.6;
					double z = gp.m_122646_().m_123343_() + 0.5 + (r.m_188500_() - 0.5) * 0.6;
					targetLevel.m_8767_(ParticleTypes.f_123809_, x, y, z, 6, 0.2, 0.2, 0.2, 0.0);
				}
			}
		}

		// Item movement into the linked container
		if (gameTime % MOVE_INTERVAL_TICKS == 0L) {
			// Session for this link; items not exempted for this session are eligible.
			String session = player.getPersistentData().m_128461_(P_SESSION);
			GlobalPos gp = getLinkedGlobalPos(stack);
			// An empty session would match stacks without an exempt tag, since a missing tag reads
			// as an empty string, so it is excluded.
			if (gp != null && session != null && !session.isEmpty()) {
				ServerLevel targetLevel = getServerLevel((ServerLevel) level, gp.m_122640_());
				if (targetLevel != null && targetLevel.m_46749_(gp.m_122646_())) {
					BlockEntity be = targetLevel.m_7702_(gp.m_122646_());
					if (be != null) {
						be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).ifPresent(handler -> pushNewItemsToContainer(player.m_150109_(), handler, session, stack) // passing the key stack keeps it from being moved into the container
						);
					}
				}
			}
		}
	}

	/**
	 * Mark everything *already present* in this player's inventory as "exempt"
	 * for the current linking session. Anything added later will have a
	 * different (absent) session → eligible for auto-push.
	 */
	private static void markInventoryBaseline(Inventory inv, String session, ItemStack theKey) {
		for (int i = 0; i < inv.m_6643_(); i++) {
			ItemStack s = inv.m_8020_(i);
			if (s.m_41619_())
				continue;
			if (s == theKey)
				continue; // reference check; only this exact key stack is skipped
			s.m_41784_().m_128359_(TAG_EXEMPT_SESSION, session);
		}
	}

	/**
	 * Pushes eligible stacks from the player's inventory into the target item-handler
	 * container. Eligibility rule:
	 *  - Not empty
	 *  - Not the key itself
	 *  - Does NOT have TAG_EXEMPT_SESSION == session
	 * (i.e., anything that was present when linking is *not* auto-moved)
	 */
	private static void pushNewItemsToContainer(Inventory inv, IItemHandler target, String session, ItemStack keyStack) {
		// Stacks already full in the container stay in the inventory; partial inserts leave the
		// remainder in the same slot.
		for (int i = 0; i < inv.m_6643_(); i++) {
			ItemStack s = inv.m_8020_(i);
			if (s.m_41619_())
				continue;
			if (s == keyStack)
				continue;
			// If this stack is marked exempt for the CURRENT session, leave it alone.
			String exempt = s.m_41782_() ? s.m_41783_().m_128461_(TAG_EXEMPT_SESSION) : "";
			if (session.equals(exempt))
				continue;

			// Try to insert a copy; manually subtract from inventory after we know how much moved.
			ItemStack remainder = net.minecraftforge.items.ItemHandlerHelper.insertItem(target, s.m_41777_(), false);
			int moved = s.m_41613_() - remainder.m_41613_();
			if (moved > 0) {
				if (remainder.m_41619_()) {
					inv.m_6836_(i, ItemStack.f_41583_);
				} else {
					inv.m_6836_(i, remainder);
				}
			}
		}
	}

	private static boolean isThisKeyActiveForPlayer(ItemStack stack, Player player) {
		if (!stack.m_41782_())
			return false;
		if (!player.getPersistentData().m_128471_(P_ACTIVE))
			return false;
		String keyOwner = stack.m_41783_().m_128461_(TAG_OWNER);
		String keySession = stack.m_41783_().m_128461_(TAG_SESSION);
		String pSession = player.getPersistentData().m_128461_(P_SESSION);
		// Both the owner UUID and the session must match and be non-empty; a key passed to another
		// player stays inactive for them.
		return !keyOwner.isEmpty() && keyOwner.equals(player.m_20148_().toString()) && !keySession.isEmpty() && keySession.equals(pSession); 
	}

	// Unlink functions
	private static void unlink(Level level, Player player, ItemStack key, boolean notify) {
		// Player-global (this key) if active.
		if (isThisKeyActiveForPlayer(key, player))
			clearPlayerLink(player);
		clearKeyLink(key);
		if (notify)
			player.m_5661_(Component.m_237113_("Collector link disabled.").m_130940_(ChatFormatting.YELLOW), true);
	}

	private static void clearKeyLink(ItemStack key) {
		if (!key.m_41782_())
			return;
		key.m_41783_().m_128473_(TAG_LINKED);
		key.m_41783_().m_128473_(TAG_OWNER);
		key.m_41783_().m_128473_(TAG_DIM);
		key.m_41783_().m_128473_(TAG_X);
		key.m_41783_().m_128473_(TAG_Y);
		key.m_41783_().m_128473_(TAG_Z);
		key.m_41783_().m_128473_(TAG_SESSION);
	}

	private static void clearPlayerLink(Player player) {
		player.getPersistentData().m_128473_(P_ACTIVE);
		player.getPersistentData().m_128473_(P_DIM);
		player.getPersistentData().m_128473_(P_X);
		player.getPersistentData().m_128473_(P_Y);
		player.getPersistentData().m_128473_(P_Z);
		player.getPersistentData().m_128473_(P_SESSION);
		for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
			player.m_150109_().m_8020_(i).m_41749_(TAG_EXEMPT_SESSION);
		}
	}

	// Utility methods
	@Nullable
	private static GlobalPos getLinkedGlobalPos(ItemStack stack) {
		if (!stack.m_41782_() || !stack.m_41783_().m_128471_(TAG_LINKED))
			return null;
		String dimId = stack.m_41783_().m_128461_(TAG_DIM);
		int x = stack.m_41783_().m_128451_(TAG_X);
		int y = stack.m_41783_().m_128451_(TAG_Y);
		int z = stack.m_41783_().m_128451_(TAG_Z);
		if (dimId == null || dimId.isEmpty())
			return null;
		// Rebuilds the dimension key from the stored id; the position is the clicked block, not a
		// neighbour.
		ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dimId));
		return GlobalPos.m_122643_(key, new BlockPos(x, y, z));
	}

	@Nullable
	private static ServerLevel getServerLevel(ServerLevel contextLevel, ResourceKey<Level> dim) {
		MinecraftServer srv = ((ServerLevel) contextLevel).m_7654_();
		// Returns null when that dimension is not loaded on this server.
		return srv.m_129880_(dim);
	}

	/* --------------------------------- Tooltip --------------------------------- */

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
		boolean linked = stack.m_41782_() && stack.m_41783_().m_128471_(TAG_LINKED);
		lines.add(Component.m_237113_("Shift + Right-click a container to LINK.").m_130940_(ChatFormatting.GRAY));
		lines.add(Component.m_237113_("Right-click (air or block) to UNLINK.").m_130940_(ChatFormatting.DARK_GRAY));
		if (linked) {
			int x = stack.m_41783_().m_128451_(TAG_X);
			int y = stack.m_41783_().m_128451_(TAG_Y);
			int z = stack.m_41783_().m_128451_(TAG_Z);
			String dim = stack.m_41783_().m_128461_(TAG_DIM);
			lines.add(Component.m_237113_("Linked to: " + dim + " @ " + x + " " + y + " " + z).m_130940_(ChatFormatting.AQUA));
		} else {
			lines.add(Component.m_237113_("Not linked").m_130940_(ChatFormatting.DARK_GRAY));
		}
	}

	/* --------------------------------- Events --------------------------------- */

	@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static class ForgeHooks {
		/**
		 * Runs once per second on the server at tick END, when game time is a multiple of 20.
		 */
		private static final int CHECK_INTERVAL = 20; // every 1 second, check that a valid key is still in-inventory during a linked session.

		@SubscribeEvent
		public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
			if (e.phase != TickEvent.Phase.END)
				return;
			Player player = e.player;
			Level level = player.m_9236_();
			if (level.f_46443_)
				return; // server-only

			if ((level.m_46467_() % CHECK_INTERVAL) != 0L)
				return;

			// If we don't have an active player link, nothing to do.
			boolean active = player.getPersistentData().m_128471_(P_ACTIVE);
			if (!active)
				return;
			String session = player.getPersistentData().m_128461_(P_SESSION);
			// A player flagged active with no session is inconsistent, so the flag is cleared.
			if (session == null || session.isEmpty()) {
				clearPlayerLink(player);
				return;
			}

			// Scan the player inventory for ANY key with the same session.
			boolean hasKey = false;
			for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
				ItemStack s = player.m_150109_().m_8020_(i);
				// Any key carrying the session counts, even one whose own link tags differ.
				if (s.m_41720_() instanceof CollectorKeyItem && session.equals(s.m_41784_().m_128461_(TAG_SESSION))) {
					hasKey = true;
					break;
				}
			}
			if (!hasKey) {
				// If no matching key remains, disable the link immediately.
				player.m_5661_(Component.m_237113_("Collector link disabled (key not found).").m_130940_(ChatFormatting.RED), true);
				clearPlayerLink(player);
				return;
			}

			// Validate the linked container still exists, using the player's stored link.
			String dimId = player.getPersistentData().m_128461_(P_DIM);
			int x = player.getPersistentData().m_128451_(P_X);
			int y = player.getPersistentData().m_128451_(P_Y);
			int z = player.getPersistentData().m_128451_(P_Z);
			ServerLevel srvLevel = ((ServerLevel) level).m_7654_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dimId)));
			if (srvLevel == null || !srvLevel.m_46749_(new BlockPos(x, y, z)))
				return; // dimension or chunk not loaded -> check again next second
			BlockEntity be = srvLevel.m_7702_(new BlockPos(x, y, z));
			// A block without an item handler ends the link, but the key tags stay and only the
			// player side is cleared.
			if (be == null || !be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).isPresent()) {
				player.m_5661_(Component.m_237113_("Collector link disabled (container missing).").m_130940_(ChatFormatting.RED), true);
				clearPlayerLink(player);
			}
		}
	}
}
