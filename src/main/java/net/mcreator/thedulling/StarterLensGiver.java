/*
 * Gives each player one lens of learning on their first login. A boolean in the player's
 * persistent data records that it was given. The clone handler copies that flag onto the
 * replacement player object, so the item is not given again when the player entity is recreated.
 */
package net.mcreator.thedulling;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling")
public class StarterLensGiver {
    private static final String TAG_GOT_LENS = "thedulling_got_lens_of_learning";

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp))
            return;
        CompoundTag data = sp.getPersistentData();
        if (data.m_128471_(TAG_GOT_LENS))
            return;
        Item lens = ForgeRegistries.ITEMS.getValue(new ResourceLocation("thedulling", "lens_of_learning"));
        // If the item is missing or equals Items.f_41852_, the method returns before setting the
        // flag, so later logins try again.
        if (lens == null || lens == Items.f_41852_)
            return;
        ItemStack stack = new ItemStack(lens);
        boolean added = sp.m_150109_().m_36054_(stack);
        // When the inventory add reports false, the same stack goes to m_36176_ instead.
        if (!added)
            sp.m_36176_(stack, false);
        // The flag is set after either delivery path, so the lens is handed out once per player.
        data.m_128379_(TAG_GOT_LENS, true);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        CompoundTag oldData = event.getOriginal().getPersistentData();
        // The flag is copied as a boolean, so a missing value on the old player carries over as
        // false.
        event.getEntity().getPersistentData().m_128379_(TAG_GOT_LENS, oldData.m_128471_(TAG_GOT_LENS));
    }
}
