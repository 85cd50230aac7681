/*
 * Implements an axe that hurts its wielder on each server-side hit, scaled by how charged the
 * swing was. onLeftClickEntity records the attack strength in pendingCharge before the superclass
 * handles the click. m_7579_ then removes and uses that reading when the hit lands, and reads the
 * strength directly when none was stored. Players whose f_35937_ flag is set take no self-damage.
 */
package net.mcreator.thedulling.item;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class TenderizerItem extends AxeItem {
   // Server-side attack charge read before the swing resets it, consumed by the following hit.
   private final Map<Player, Float> pendingCharge = new WeakHashMap<>();

   public TenderizerItem() {
      super(new Tier() {
         public int m_6609_() {
            return 1900;
         }

         public float m_6624_() {
            return 4.0F;
         }

         public float m_6631_() {
            return 16.0F;
         }

         public int m_6604_() {
            return 2;
         }

         public int m_6601_() {
            return 2;
         }

         public Ingredient m_6282_() {
            return Ingredient.m_43927_(new ItemStack[]{new ItemStack((ItemLike)ThedullingModItems.STARSTRICKEN_FLESH.get())});
         }
      }, 2.0F, -3.0F, new Item.Properties());
   }

   public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
      boolean result = super.m_7579_(stack, target, attacker);
      if (!attacker.m_9236_().f_46443_ && attacker instanceof Player) {
         Player player = (Player)attacker;
         if (!player.m_150110_().f_35937_) {
            // Self-damage scales with the attack strength of the swing
            Float charge = pendingCharge.remove(player);
            float strength = charge != null ? charge : player.m_36403_(0.5F);
            // For example, strength 1.0 gives scale 1.0 and 9.0 damage, 0.5 gives 0.2 + 0.25 × 0.8
            // = 0.4 and 3.6 damage, and 0 still deals 1.8, so weak swings cost the wielder much
            // less.
            float scale = 0.2F + strength * strength * 0.8F;
            float baseSelfDamage = 9.0F;
            float selfDamage = baseSelfDamage * scale;
            // The source is built from the attacker itself, and the damage is applied after super
            // has handled the hit on the target.
            attacker.m_6469_(attacker.m_269291_().m_269333_(attacker), selfDamage);
         }
      }

      return result;
   }

   public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
      if (!player.m_9236_().f_46443_) {
         // Stored only on the server; the map holds players weakly, and the next click overwrites
         // any entry a hit did not consume.
         pendingCharge.put(player, player.m_36403_(0.5F));
      }
      return super.onLeftClickEntity(stack, player, entity);
   }

   public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
      super.m_7373_(itemstack, level, list, flag);
      list.add(Component.m_237115_("item.thedulling.tenderizer.description_0"));
   }
}
