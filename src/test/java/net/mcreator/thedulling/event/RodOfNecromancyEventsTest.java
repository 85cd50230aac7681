package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.BonelingEntity;
import net.mcreator.thedulling.entity.ShadowSearcherEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * {@link RodOfNecromancyEvents}.
 */
class RodOfNecromancyEventsTest {
	private static BonelingEntity minionOf(Host host) {
		BonelingEntity boneling = ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		host.overworld.m_7967_(boneling);
		boneling.makeNecromancyMinion(host.player, 300);
		return boneling;
	}

	@Test
	void minionsGoForWhatTheOwnerHitsAndWhatHitsTheOwner() {
		Host host = Host.start();
		BonelingEntity boneling = minionOf(host);
		ServerPlayer enemy = new ServerPlayer(host.server, host.overworld, "Enemy");
		host.server.addPlayer(enemy);

		MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(enemy, host.overworld.m_269111_().m_269075_(host.player), 1.0F));
		assertSame(enemy, boneling.getTarget());

		ShadowSearcherEntity searcher = ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(host.overworld);
		host.overworld.m_7967_(searcher);
		MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(host.player, host.overworld.m_269111_().m_269333_(searcher), 1.0F));
		assertSame(searcher, boneling.getTarget());
	}

	@Test
	void aMinionsAttackOnItsOwnerIsCancelled() {
		Host host = Host.start();
		BonelingEntity boneling = minionOf(host);
		boneling.m_6710_(host.player);
		assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(host.player, host.overworld.m_269111_().m_269333_(boneling), 2.0F)));
		assertNull(boneling.getTarget());
	}

	@Test
	void minionsDropNoLootAndNoExperience() {
		Host host = Host.start();
		BonelingEntity boneling = minionOf(host);
		List<ItemEntity> drops = new ArrayList<>();
		drops.add(new ItemEntity(host.overworld, 0, 64, 0, new ItemStack(Items.f_42385_)));
		MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(boneling, host.overworld.m_269111_().m_269075_(host.player), drops, 0, true));
		assertTrue(drops.isEmpty());

		LivingExperienceDropEvent xp = new LivingExperienceDropEvent(boneling, host.player, 5);
		MinecraftForge.EVENT_BUS.post(xp);
		assertEquals(0, xp.getDroppedExperience());
	}
}
