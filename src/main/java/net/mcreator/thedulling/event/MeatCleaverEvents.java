/*
 * Quadruples the loot of animals killed by an entity holding the mod's meat cleaver in either
 * hand. For every original drop it adds three copies at the same position with the same velocity.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MeatCleaverEvents {
	@SubscribeEvent
	public static void onLivingDrops(LivingDropsEvent event) {
		if (!(event.getEntity() instanceof Animal)) {
			return;
		}
		// m_7639_ is the entity credited with the damage, so any non-living killer or a killer
		// missing from the source ends the handler.
		Entity sourceEntity = event.getSource().m_7639_();
		if (!(sourceEntity instanceof LivingEntity attacker)) {
			return;
		}
		ItemStack main = attacker.m_21205_();
		ItemStack off = attacker.m_21206_();
		if (!isMeatCleaver(main) && !isMeatCleaver(off)) {
			return;
		}
		Level level = event.getEntity().m_9236_();
		// This iterates a snapshot, so the copies added below are not copied again and the live
		// list is not changed while it is looped over. Two original drops become 2 + 6 = 8 item
		// entities.
		List<ItemEntity> originals = new ArrayList<>(event.getDrops());
		for (ItemEntity original : originals) {
			for (int i = 0; i < 3; i++) {
				// Each copy gets its own stack copy, so the drops never share one ItemStack
				// instance.
				ItemEntity extra = new ItemEntity(level, original.m_20185_(), original.m_20186_(), original.m_20189_(), original.m_32055_().m_41777_());
				extra.m_20256_(original.m_20184_());
				event.getDrops().add(extra);
			}
		}
	}

	/**
	 * The empty check comes first, so an empty hand never matches.
	 */
	private static boolean isMeatCleaver(ItemStack stack) {
		return !stack.m_41619_() && stack.m_41720_() == ThedullingModItems.MEAT_CLEAVER.get();
	}
}
