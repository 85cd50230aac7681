/*
 * On server-side block breaks, a main-hand tool carrying Glorious Fortune at any level may add
 * bonus experience to the event. Levels above 1 add nothing more.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GloriousFortuneEvents {

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		if (event.getPlayer() == null)
			return;

		if (event.getPlayer().m_9236_().m_5776_())
			return;

		ItemStack tool = event.getPlayer().m_21205_();
		if (tool.m_41619_())
			return;

		int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.GLORIOUS_FORTUNE.get(), tool);
		if (lvl <= 0)
			return;

		// The bonus applies only when the m_188501_ draw is below 0.50f, and the amount is 1 plus
		// m_188503_(2). It is added to whatever experience the event already holds, so other
		// handlers' changes are kept.
		if (event.getPlayer().m_217043_().m_188501_() < 0.50f) {
			int bonus = 1 + event.getPlayer().m_217043_().m_188503_(2);
			event.setExpToDrop(event.getExpToDrop() + bonus);
		}
	}
}
