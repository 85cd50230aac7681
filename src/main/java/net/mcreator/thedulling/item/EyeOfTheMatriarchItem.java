/*
 * Right-clicking finds the nearest thedulling burgeoning_fortress structure and sends an
 * eye-of-ender entity flying toward it. The work runs only on a ServerLevel. The structure key is
 * resolved against the level's structure registry, and the chunk generator searches around the
 * player's block position. On success an eye is spawned, a sound plays, a stat is counted, a
 * 20-tick cooldown starts and one item is taken. A missing registry entry or an empty search ends
 * in a fail result plus an action-bar message, and the stack is left untouched.
 */
package net.mcreator.thedulling.item;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

public class EyeOfTheMatriarchItem extends Item {
    /**
     * This is only a key; it is resolved at 63 against the level's registry, which gives an empty
     * Optional when no structure is registered under this name.
     */
    private static final ResourceKey<Structure> BURGEONING_FORTRESS =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("thedulling", "burgeoning_fortress"));

    /**
     * Radius passed to the search in chunks; 100 chunks is 1600 blocks out from the player.
     */
    private static final int SEARCH_RADIUS_CHUNKS = 100;

    public EyeOfTheMatriarchItem() {
        // A max stack of one means the shrink at 111 empties the slot.
        super(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, world, tooltip, flag);
        tooltip.add(Component.m_237115_("item.thedulling.eye_of_the_matriarch.description_0"));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // Clicks on a block are passed through unhandled here.
        return InteractionResult.PASS;
    }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        final ItemStack stack = player.m_21120_(hand);

        // Early exit when f_46443_ is set, because the search and the spawn below run only on the
        // server level.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        Optional<net.minecraft.core.Holder.Reference<Structure>> structureHolderOpt =
                serverLevel.m_9598_().m_175515_(Registries.f_256944_).m_203636_(BURGEONING_FORTRESS);

        if (structureHolderOpt.isEmpty()) {
            if (player instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237113_("Burgeoning Fortress structure not registered."), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // Find nearest matching structure
        Pair<net.minecraft.core.BlockPos, net.minecraft.core.Holder<Structure>> found =
                serverLevel.m_7726_().m_8481_().m_223037_(
                        serverLevel,
                        HolderSet.m_205809_(structureHolderOpt.get()),
                        player.m_20183_(),
                        SEARCH_RADIUS_CHUNKS,
                        false
                );

        // Reached when nothing matching was found within the radius, or the pair holds no
        // position.
        if (found == null || found.getFirst() == null) {
            if (player instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237113_("Burgeoning Fortress not found."), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        net.minecraft.core.BlockPos targetPos = found.getFirst();

        // Throw eye of ender
        EyeOfEnder eye = new EyeOfEnder(serverLevel, player.m_20185_(), player.m_20227_(0.5), player.m_20189_());

        // IMPORTANT: eye of ender uses the item as its render/item source; give a 1-count copy
        ItemStack thrown = stack.m_41777_();
        // The copy would keep the player's full count; forcing it to one keeps the thrown eye
        // separate from the stack that is shrunk at 111.
        thrown.m_41764_(1);
        eye.m_36972_(thrown);

        eye.m_36967_(targetPos);
        serverLevel.m_7967_(eye);

        serverLevel.m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11898_, SoundSource.NEUTRAL, 1.0f, 1.0f);

        player.m_36246_(net.minecraft.stats.Stats.f_12982_.m_12902_(this));
        // 20 ticks is one second at the game's 20 ticks per second, which blocks repeat throws.
        player.m_36335_().m_41524_(this, 20);

        // The item is used up only when the player's f_35937_ ability flag is off.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        // Returns the same stack object, already shrunk when the flag was off.
        return InteractionResultHolder.m_19096_(stack);
    }
}
