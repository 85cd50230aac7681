/*
 * Judge armor with one material built per piece in the constructor and the boots as its concrete
 * piece. A Forge event subscriber sees every LivingFallEvent. When the feet slot holds the
 * registered JUDGE_BOOTS item, it zeroes fall damage. For a server player whose fall exceeds 5.0,
 * it also plays a sound at the landing position and starts RodOfEarthWaveManager's wave there.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class JudgeItem extends ArmorItem {
    public JudgeItem(ArmorItem.Type type, Item.Properties properties) {
        super(new ArmorMaterial(){
            @Override
            public int m_266425_(ArmorItem.Type type) {
                // Table entry times 60, e.g. index 0 gives 13 * 60 = 780. The index comes from
                // type.m_266308_().m_20749_() and must be 0 to 3.
                return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 60;
            }

            @Override
            public int m_7366_(ArmorItem.Type type) {
                return new int[]{4, 5, 6, 2}[type.m_266308_().m_20749_()];
            }

            public int m_6646_() {
                return 12;
            }

            @Override
            public SoundEvent m_7344_() {
                return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.armor.equip_diamond"));
            }

            @Override
            public Ingredient m_6230_() {
                // Built from the mod's JUDGEMENT_CORE registry object on each call, so that item
                // must already be registered when this runs.
                return Ingredient.m_43927_(new ItemStack(ThedullingModItems.JUDGEMENT_CORE.get()));
            }

            @Override
            public String m_6082_() {
                return "judge";
            }

            @Override
            public float m_6651_() {
                return 3f;
            }

            @Override
            public float m_6649_() {
                return 0;
            }
        }, type, properties);
    }

    /**
     * Adds its tooltip line and draws from megadullplate_layer_1.png.
     */
    public static class Boots extends JudgeItem {
        public Boots() {
            super(ArmorItem.Type.BOOTS, new Item.Properties());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, level, list, flag);
            list.add(Component.m_237115_("item.thedulling.judge_boots.description_0"));
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/megadullplate_layer_1.png";
        }
    }

    @Mod.EventBusSubscriber(modid = "thedulling")
    public static class JudgeBootEvents {

        /**
         * Compares identity with the single registered JUDGE_BOOTS instance, so other JudgeItem
         * subclasses would not match. An empty feet slot fails the first test.
         */
        private static boolean wearingJudgementBoots(LivingEntity e) {
            var feet = e.m_6844_(net.minecraft.world.entity.EquipmentSlot.FEET);
            return !feet.m_41619_() && feet.m_41720_() == net.mcreator.thedulling.init.ThedullingModItems.JUDGE_BOOTS.get();
        }

        @SubscribeEvent
        public static void onLivingFall(LivingFallEvent event) {
            LivingEntity living = event.getEntity();
            if (!wearingJudgementBoots(living)) {
                return;
            }

            // Never take fall damage for the boots.
            event.setDamageMultiplier(0f);

            // The multiplier above is zeroed for any living entity in the boots, mobs included.
            // Only the sound and wave below are limited to server players in a ServerLevel.
            if (!(living instanceof ServerPlayer sp)) {
                return;
            }
            if (!(sp.m_9236_() instanceof ServerLevel sl)) {
                return;
            }
            // Strictly greater: a fall of exactly 5.0 gets no sound or wave, while 5.5 gets both.
            if (event.getDistance() > 5.0f) {
                // Trigger the same crack effect as Rod of Earth when you land.
                BlockPos origin = sp.m_20097_();
                sl.m_5594_(null, origin, net.minecraft.sounds.SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.PLAYERS, 1f, 1f);
                // The wave starts at sp.m_20097_(), the same position the sound used.
                net.mcreator.thedulling.world.RodOfEarthWaveManager.start(sl, sp, origin);
            }
        }

    }

}
