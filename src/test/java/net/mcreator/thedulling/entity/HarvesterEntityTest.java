package net.mcreator.thedulling.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;

/** The Harvester cutting ripe crops around it on the flat ground and storing their drops nearby. */
class HarvesterEntityTest {
	private static final Item CROP = Blocks.f_50092_.m_5456_();

	/** A Harvester on the flat ground at the origin; the player stands well away. */
	private static Host startWithHarvester() {
		Host host = Host.start();
		host.player.m_6021_(200.5, -60, 200.5);
		HarvesterEntity harvester = ThedullingModEntities.HARVESTER.get().m_20615_(host.overworld);
		harvester.m_7678_(0.5, -60, 0.5, 0, 0);
		host.overworld.m_7967_(harvester);
		return host;
	}

	/** Ripe wheat on farmland, x blocks east of the Harvester (even x: a column of its grid). */
	private static BlockPos ripeWheat(Host host, int x) {
		BlockPos pos = new BlockPos(x, -60, 0);
		host.overworld.m_7731_(pos.m_7495_(), Blocks.f_50093_.m_49966_(), 3);
		host.overworld.m_7731_(pos, ((CropBlock) Blocks.f_50092_).m_52289_(7), 3);
		return pos;
	}

	private static int age(Host host, BlockPos pos) {
		return ((CropBlock) Blocks.f_50092_).m_52305_(host.overworld.m_8055_(pos));
	}

	private static Container chest(Host host, BlockPos pos) {
		host.overworld.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
		return (Container) host.overworld.m_7702_(pos);
	}

	@Test
	void onceTheChestIsFullTheRestOfTheRipeCropsStandUncut() {
		Host host = startWithHarvester();
		// A chest of stone with room for one more crop.
		Container chest = chest(host, new BlockPos(0, -60, 4));
		for (int i = 0; i < chest.m_6643_(); i++)
			chest.m_6836_(i, new ItemStack(Blocks.f_50069_.m_5456_(), 64));
		chest.m_6836_(0, new ItemStack(CROP, 63));
		BlockPos first = ripeWheat(host, 2), second = ripeWheat(host, 4), third = ripeWheat(host, 6);
		host.tick(1);
		assertEquals(64, chest.m_8020_(0).m_41613_());
		assertEquals(0, age(host, first));
		assertEquals(0, age(host, second));
		assertEquals(7, age(host, third));
	}

	@Test
	void dropsThatNoStorageTakesLieOnTheGround() {
		Host host = startWithHarvester();
		BlockPos wheat = ripeWheat(host, 2);
		host.tick(1);
		assertEquals(0, age(host, wheat));
		int onGround = 0;
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof ItemEntity item && item.m_32055_().m_150930_(CROP))
				onGround += item.m_32055_().m_41613_();
		assertEquals(1, onGround);
	}

	@Test
	void cropsGoIntoNoFurnaceSlotThatRefusesThem() {
		Host host = startWithHarvester();
		// A furnace whose input slot is taken; its fuel and result slots refuse wheat.
		BlockPos furnacePos = new BlockPos(0, -60, 4);
		host.overworld.m_7731_(furnacePos, Blocks.f_50094_.m_49966_(), 3);
		Container furnace = (Container) host.overworld.m_7702_(furnacePos);
		furnace.m_6836_(0, new ItemStack(Blocks.f_50652_.m_5456_(), 8));
		ripeWheat(host, 2);
		host.tick(1);
		assertTrue(furnace.m_8020_(1).m_41619_());
		assertTrue(furnace.m_8020_(2).m_41619_());
	}

	@Test
	void theProbeOfAPausedHarvesterPutsNothingIntoTheChest() {
		Host host = startWithHarvester();
		// Nothing takes the first drops, so the Harvester pauses; then a chest is set down beside it.
		ripeWheat(host, 2);
		host.tick(1);
		Container chest = chest(host, new BlockPos(0, -60, 4));
		host.tick(11);
		assertTrue(chest.m_7983_());
	}
}
