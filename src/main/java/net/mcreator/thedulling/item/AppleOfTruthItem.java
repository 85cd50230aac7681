/*
 * Defines an edible single-stack item; when a player finishes eating it on the server, they are
 * sent to the thedulling:yvxzlight dimension at the same x and z, height 100, with their facing
 * kept.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class AppleOfTruthItem extends Item {
    /**
     * The key is built once, and the actual level is looked up from the server each time the apple
     * is eaten.
     */
    private static final ResourceKey<Level> YVXZLIGHT_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("thedulling", "yvxzlight")
    );

    public AppleOfTruthItem() {
        // The food has nutrition 10 and a saturation modifier of 1.0.
        super(
            new Item.Properties()
                .m_41487_(1)
                .m_41486_()
                .m_41497_(Rarity.EPIC)
                .m_41489_(
                    new FoodProperties.Builder()
                        .m_38760_(10)
                        .m_38758_(1.0f)
                        .m_38765_()
                        .m_38767_()
                )
        );
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public boolean m_5812_(ItemStack itemstack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> lines, TooltipFlag flag) {
        super.m_7373_(stack, world, lines, flag);
        lines.add(Component.m_237115_("item.thedulling.apple_of_truth.description_0"));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level world, LivingEntity entity) {
        // super handles normal eating first, and its result is what this method returns.
        ItemStack result = super.m_5922_(stack, world, entity);
        if (!world.f_46443_ && entity instanceof ServerPlayer serverPlayer) {
            ServerLevel target = serverPlayer.f_8924_.m_129880_(YVXZLIGHT_DIM);
            // If this dimension is not available on the server, the apple is still eaten but no
            // teleport happens.
            if (target != null) {
                double x = serverPlayer.m_20185_();
                double z = serverPlayer.m_20189_();
                float yaw = serverPlayer.m_146908_();
                float pitch = serverPlayer.m_146909_();

                // Only x and z carry over; y is fixed at 100 whatever lies at that height in the
                // target.
                serverPlayer.m_8999_(target, x, 100.0, z, yaw, pitch);
            }
        }
        return result;
    }
}
