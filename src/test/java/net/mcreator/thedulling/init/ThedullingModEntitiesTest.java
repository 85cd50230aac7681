package net.mcreator.thedulling.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry checks for every entity type and for the mod's attributes.
 */
class ThedullingModEntitiesTest {
	private static Host host;

	/**
	 * One host serves the whole class, and each entity is removed again before the next one is
	 * made.
	 */
	@BeforeAll
	static void start() {
		host = Host.start();
	}

	/**
	 * Every registered type is made in the overworld from its registry entry, gets the attribute set
	 * its class declares (living ones), and runs 5 ticks of its own and its goals' logic next to the
	 * player.
	 */
	@Test
	void everyEntityTypeIsCreatedFromItsEntryWithItsAttributesAndTicks() {
		// Failures are collected rather than thrown, so one run names every broken type; the list
		// must end up empty.
		List<String> failures = new ArrayList<>();
		for (RegistryObject<EntityType<?>> entry : ThedullingModEntities.REGISTRY.getEntries()) {
			EntityType<?> type = entry.get();
			ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
			// The registry must key the type under the id its entry was registered with.
			assertEquals(entry.getId(), key);
			try {
				Entity entity = type.m_20615_(host.overworld);
				assertNotNull(entity, key.toString());
				assertEquals(type, entity.m_6095_());
				if (entity instanceof LivingEntity living) {
					assertTrue(DefaultAttributes.m_22301_(type), key + " has no attribute set");
					assertTrue(living.m_21204_().m_22171_(Attributes.f_22276_), key + " has no max health");
					// A living entity must start at its own max health.
					assertEquals(living.m_21233_(), living.m_21223_(), 0.0001, key + " starts hurt");
				}
				// Six blocks along x from the player, so it ticks next to it.
				entity.m_7678_(host.player.m_20185_() + 6, host.player.m_20186_(), host.player.m_20189_(), 0, 0);
				host.overworld.m_7967_(entity);
				host.tick(5);
				// Some remove themselves at once (a projectile shot at nothing) or never join (the legacy
				// armoured deepwraith, whose joining is cancelled and a deepwraith spawned instead).
				if (!entity.m_213877_() && host.overworld.m_6815_(entity.m_19879_()) == entity)
					assertEquals(5, entity.f_19797_, key + " did not tick");
				// Discarded, with one more tick to let that take effect, so the next type starts
				// without it.
				entity.m_146870_();
				host.tick(1);
			} catch (Throwable t) {
				failures.add(key + ": " + t);
			}
		}
		assertEquals(List.of(), failures);
	}

	/** The attributes other files read are on the entities they read them from. */
	@Test
	void attributesAreAddedWhereTheyAreRead() {
		// The player's base values: mana 10, mana cost 0, warmth 0, gravity scale 1.
		assertEquals(10.0, host.player.m_21133_(ThedullingModAttributes.MANA.get()));
		assertEquals(0.0, host.player.m_21133_(ThedullingModAttributes.MANA_COST.get()));
		assertEquals(0.0, host.player.m_21133_(ThedullingModAttributes.WARMTH.get()));
		assertEquals(1.0, host.player.m_21133_(ThedullingModAttributes.GRAVITY_SCALE.get()));
		assertNull(host.player.m_21051_(ThedullingModAttributes.DULL.get()), "players are never Dulling allies");

		LivingEntity dull = ThedullingModEntities.DULLCUBE.get().m_20615_(host.overworld);
		assertEquals(1.0, dull.m_21133_(ThedullingModAttributes.DULL.get()));
		LivingEntity summon = ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		assertFalse(summon.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()), "the player's summons are no Dulling");
		LivingEntity snatcher = ThedullingModEntities.SNATCHER.get().m_20615_(host.overworld);
		assertEquals(0.0, snatcher.m_21133_(ThedullingModAttributes.NUTRITION.get()));
	}
}
