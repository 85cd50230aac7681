/*
 * Tests for several items, each run in a fresh Host. Each test sets up the world, runs item use,
 * attacks or ticks, then checks the player's persistent data, the stack's tag, positions,
 * dimensions and inventory. The leap test relies on its order of steps: use the item, tick once,
 * then tick until the leap flag clears. Dimension checks look up the target ServerLevel first, so
 * assertSame compares against that exact instance.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

class ThedullingItemsTest {
	@Test
	void treacheryUseLeapsAndTheLandingEndsTheLeap() {
		Host host = Host.start();
		Item treachery = ThedullingModItems.TREACHERY.get();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(treachery));
		// A stone strip along the leap, which carries the player forward along its look.
		for (int z = -2; z <= 16; z++)
			host.overworld.m_7731_(new BlockPos(0, 64, z), Blocks.f_50069_.m_49966_(), 3);
		host.player.m_6034_(0.5D, 65.0D, 0.5D);
		host.player.m_6853_(true);
		host.player.m_21153_(20.0F);
		// The time is read before the use, so the check at 85 shows the leap start is stamped with
		// the current game time, with no tick in between.
		long start = host.overworld.m_46467_();

		assertTrue(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_());
		CompoundTag nbt = host.player.getPersistentData();
		// Three keys make up the leap state: the active flag, the start tick and a left-ground
		// flag that stays false until a tick has passed.
		assertTrue(nbt.m_128471_("thedulling_treachery_leap_active"));
		assertEquals(start, nbt.m_128454_("thedulling_treachery_leap_start_tick"));
		assertFalse(nbt.m_128471_("thedulling_treachery_leap_left_ground"));
		assertTrue(host.player.m_20184_().f_82480_ > 0.0D);
		// The cooldown refuses a second leap.
		assertFalse(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_());

		// One tick is enough for the player to rise, so the left-ground flag turns true while the
		// leap stays active.
		host.tick(1);
		assertTrue(nbt.m_128471_("thedulling_treachery_leap_left_ground"));
		assertTrue(nbt.m_128471_("thedulling_treachery_leap_active"));
		// Back on the stone, about eight blocks on, the leap ends with a blast that hurts a bystander
		// there but spares the holder: only the fall of about six blocks hurts (3).
		ServerPlayer bystander = new ServerPlayer(host.server, host.overworld, "Bystander");
		host.server.addPlayer(bystander);
		bystander.m_6034_(0.5D, 65.0D, 10.5D);
		// The loop stops after 60 ticks, so a leap that never ends makes the assertion below fail
		// instead of hanging the test.
		for (int i = 0; i < 60 && nbt.m_128471_("thedulling_treachery_leap_active"); i++)
			host.tick(1);
		assertFalse(nbt.m_128471_("thedulling_treachery_leap_active"));
		assertFalse(nbt.m_128471_("thedulling_treachery_leap_left_ground"));
		assertTrue(bystander.m_21223_() < 20.0F);
		// From the 20 set before the leap, the fall's 3 leaves exactly 17, so any blast damage to
		// the holder would show up here.
		assertEquals(17.0F, host.player.m_21223_(), 1.0E-4);
	}

	@Test
	void appleOfTruthTakesTheEaterToYvxzlight() {
		Host host = Host.start();
		Item apple = ThedullingModItems.APPLE_OF_TRUTH.get();
		host.player.m_6034_(12.5D, -60.0D, -3.5D);
		host.tick(5);
		// This is the thedulling:yvxzlight level, fetched from the server so it can be compared by
		// identity after the teleport.
		ServerLevel light = host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "yvxzlight")));
		// The player eats it to the end.
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(apple));
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND);
		// The loop is capped at 100 ticks, so eating that never finishes still ends, and the
		// assertions then show whether the move happened.
		for (int i = 0; i < 100 && host.player.m_6117_(); i++)
			host.tick(1);
		assertSame(light, host.player.m_9236_());
		// X and z carry over exactly to within 1e-6. Only y changes, which is why it gets the
		// looser 0.5 tolerance.
		assertEquals(12.5D, host.player.m_20185_(), 1.0E-6);
		// At y 100, from where it has started to fall by the end of the tick.
		assertEquals(100.0D, host.player.m_20186_(), 0.5);
		assertEquals(-3.5D, host.player.m_20189_(), 1.0E-6);
	}

	@Test
	void morphingRodRemembersOnlyTheLastEntityItHit() {
		Host host = Host.start();
		Item rod = ThedullingModItems.MORPHING_ROD.get();
		ItemStack stack = new ItemStack(rod);
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		ServerPlayer other = new ServerPlayer(host.server, host.overworld, "Other");
		host.server.addPlayer(other);
		Villager villager = new Villager(EntityType.f_20492_, host.overworld);
		villager.m_6034_(1.5D, -60.0D, 0.5D);
		host.overworld.m_7967_(villager);
		// The player hits the villager, then the other player.
		host.attack(villager);
		// The rod writes the hit entity's type id as a string under MorphEntityId in its own stack
		// tag. The second hit overwrites it, so only one id is ever kept.
		assertEquals("minecraft:villager", stack.m_41783_().m_128461_("MorphEntityId"));
		host.attack(other);
		assertEquals("minecraft:player", stack.m_41783_().m_128461_("MorphEntityId"));
	}


	@Test
	void blackIceShardHeldWithTheHeadInPowderSnowLeadsToTheLostInterfold() {
		Host host = Host.start();
		Item shard = ThedullingModItems.BLACK_ICE_SHARD.get();
		ItemStack stack = new ItemStack(shard);
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		host.player.m_6034_(4.5D, 70.0D, 4.5D);
		// The block goes at the player's eye position at x and z 4.5, which puts the head inside
		// it.
		host.overworld.m_7731_(BlockPos.m_274561_(4.5D, host.player.m_20188_(), 4.5D), Blocks.f_152499_.m_49966_(), 3);

		ServerLevel interfold = host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "lost_interfold")));
		host.tick(1);
		assertSame(interfold, host.player.m_9236_());
		// At y 200, from where it has started to fall by the end of the tick.
		assertEquals(200.0D, host.player.m_20186_(), 0.5);
		// The held stack ends up empty, so the shard is used up by the trip.
		assertTrue(host.player.m_21205_().m_41619_());
		assertTrue(host.player.m_21023_(MobEffects.f_19591_));
	}

	@Test
	void rodOfHoardingInTheOffhandPullsNearbyDropsAndKeepsThemAlive() {
		Host host = Host.start();
		Item rod = ThedullingModItems.ROD_OF_HOARDING.get();
		ItemStack stack = new ItemStack(rod);
		host.player.m_6034_(0.5D, 64.0D, 0.5D);
		// Both drops start at rest, 5 and 20 blocks along x, so any motion must come from the rod.
		ItemEntity near = new ItemEntity(host.overworld, 5.5D, 64.5D, 0.5D, new ItemStack(Items.f_42383_), 0.0D, 0.0D, 0.0D);
		ItemEntity far = new ItemEntity(host.overworld, 20.5D, 64.5D, 0.5D, new ItemStack(Items.f_42383_), 0.0D, 0.0D, 0.0D);
		host.overworld.m_7967_(near);
		host.overworld.m_7967_(far);

		// Carried anywhere but the offhand, the rod does nothing.
		host.player.m_150109_().m_6836_(3, stack);
		host.tick(1);
		assertEquals(0.0D, near.m_20184_().f_82479_, 1.0E-9);

		// The slot is emptied first, so the same stack is not held in two places at once.
		host.player.m_150109_().m_6836_(3, ItemStack.f_41583_);
		host.player.m_21008_(InteractionHand.OFF_HAND, stack);
		host.tick(1);
		// Negative x velocity means near, at x 5.5, is being pulled toward the player at x 0.5.
		assertTrue(near.m_20184_().f_82479_ < 0.0D);
		// Its age set to -6000 (it never despawns), one tick of ageing on.
		assertEquals(-5999, near.m_32059_());
		// Far, 20 blocks out, does not move, so the pull reaches past 5 blocks but not as far as
		// 20.
		assertEquals(0.0D, far.m_20184_().f_82479_, 1.0E-9);
	}

	@Test
	void gospelShootsAFullyDrawnArrowAndSneakUseDetonatesIt() {
		Host host = Host.start();
		Item gospel = ThedullingModItems.GOSPEL.get();
		ItemStack bow = new ItemStack(gospel);
		host.player.m_21008_(InteractionHand.MAIN_HAND, bow);
		// Creative: the bow fires a plain arrow without ammo.
		host.player.m_150110_().f_35937_ = true;
		host.player.m_6034_(0.5D, 80.0D, 0.5D);

		// A draw of 2 ticks is too weak to shoot.
		host.player.f_8941_.m_6261_(host.player, host.overworld, bow, InteractionHand.MAIN_HAND);
		host.tick(2);
		host.player.m_5810_();
		// After the weak draw no arrow UUID is stored, so there is nothing to detonate.
		assertFalse(host.player.getPersistentData().m_128441_("GospelLastArrowUUID"));

		host.player.f_8941_.m_6261_(host.player, host.overworld, bow, InteractionHand.MAIN_HAND);
		// A 24-tick draw counts as full; the arrow's UUID is stored under GospelLastArrowUUID in
		// the player's persistent data.
		host.tick(24);
		host.player.m_5810_();
		CompoundTag pd = host.player.getPersistentData();
		assertTrue(pd.m_128403_("GospelLastArrowUUID"));
		// The stored UUID is looked up in the overworld to get the live arrow entity, so its
		// removal can be checked.
		Entity arrow = host.overworld.m_8791_(pd.m_128342_("GospelLastArrowUUID"));
		assertTrue(arrow instanceof AbstractArrow);

		host.player.m_20260_(true);
		assertTrue(host.player.f_8941_.m_6261_(host.player, host.overworld, bow, InteractionHand.MAIN_HAND).m_19077_());
		// The sneak use removes the arrow and clears the key, so each arrow can be detonated only
		// once.
		assertTrue(arrow.m_213877_());
		assertFalse(pd.m_128441_("GospelLastArrowUUID"));
		// Nothing left to detonate: the bow neither fires nor starts drawing.
		assertFalse(host.player.f_8941_.m_6261_(host.player, host.overworld, bow, InteractionHand.MAIN_HAND).m_19077_());
	}
}
