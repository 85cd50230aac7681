/*
 * Defines an arrow item that yields ThoriumArrowProjectileEntity both when a LivingEntity shoots
 * it through m_6394_ and when a dispenser fires it. The constructor registers the dispenser
 * behaviour for this item, so dispensers rely on the item having been constructed. Dispensed
 * arrows are placed at the dispenser-supplied position with pickup set to ALLOWED.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.entity.ThoriumArrowProjectileEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.Position;
import net.minecraft.core.dispenser.AbstractProjectileDispenseBehavior;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

public class ThoriumArrowItem extends ArrowItem {
   public ThoriumArrowItem() {
      super((new Item.Properties()).m_41487_(64).m_41497_(Rarity.COMMON));
      DispenserBlock.m_52672_(this, new AbstractProjectileDispenseBehavior() {
         // Only the position is used; the dispensed stack does not change the arrow that is made.
         protected Projectile m_6895_(Level level, Position position, ItemStack stack) {
            ThoriumArrowProjectileEntity arrow = new ThoriumArrowProjectileEntity((EntityType)ThedullingModEntities.THORIUM_ARROW_PROJECTILE.get(), level);
            arrow.m_6034_(position.m_7096_(), position.m_7098_(), position.m_7094_());
            arrow.f_36705_ = AbstractArrow.Pickup.ALLOWED;
            return arrow;
         }
      });
   }

   /**
    * Passing the shooter ties the projectile to whoever fired it, unlike the dispenser path, which
    * only sets a position.
    */
   public AbstractArrow m_6394_(Level level, ItemStack stack, LivingEntity shooter) {
      return new ThoriumArrowProjectileEntity((EntityType)ThedullingModEntities.THORIUM_ARROW_PROJECTILE.get(), shooter, level);
   }

   public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
      super.m_7373_(itemstack, level, list, flag);
      list.add(Component.m_237115_("item.thedulling.thorium_arrow.description_0"));
   }
}
