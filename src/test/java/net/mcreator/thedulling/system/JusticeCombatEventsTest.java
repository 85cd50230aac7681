package net.mcreator.thedulling.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

/**
 * {@link JusticeCombatEvents}.
 */
class JusticeCombatEventsTest {
	@Test
	void aJusticeSwingCondemnsOnlyTheEntityItStruck() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.JUSTICE.get()));
		ServerPlayer struck = new ServerPlayer(host.server, host.overworld, "Struck");
		host.server.addPlayer(struck);
		ServerPlayer swept = new ServerPlayer(host.server, host.overworld, "Swept");
		host.server.addPlayer(swept);

		MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(host.player, struck));
		MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(swept, host.overworld.m_269111_().m_269075_(host.player), 5.0F));
		assertNull(swept.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()));

		MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(struck, host.overworld.m_269111_().m_269075_(host.player), 5.0F));
		assertEquals(100, struck.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()).m_19557_());
	}
}
