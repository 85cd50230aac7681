/*
 * Passive magnet: each inventory tick on the server, an entity holding this exact stack in its off
 * hand pulls nearby live item entities toward its mid-height. The pull step covers several things.
 * It adds a little lift for items where m_20077_ is true. It pushes items out of one specific
 * block type. Then it blends each item's velocity toward the holder and caps the speed. Particles
 * and a pickup sound are throttled by the level's m_46467_ counter. The item has no durability or
 * mana cost, and m_5812_ always returns true.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

public class RodOfHoardingItem extends Item {

	public RodOfHoardingItem() {
		super(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC));
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public boolean m_5812_(ItemStack itemstack) {
		return true;
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_hoarding.description_0"));
	}

	// While held in the offhand, pulls nearby dropped items toward the holder.
	@Override
	public void m_6883_(ItemStack itemstack, Level level, Entity entity, int slot, boolean selected) {
		super.m_6883_(itemstack, level, entity, slot, selected);

		if (level.m_5776_())
			return;

		if (!(entity instanceof LivingEntity living))
			return;
		// m_6883_ runs for any inventory slot, so this comparison against the off-hand stack
		// limits the effect to the off hand.
		if (!ItemStack.m_150942_(living.m_21206_(), itemstack))
			return;

		double R = 7.0D;
		// The box reaches 7 blocks out on X and Z but only 1.5 below and 2.5 above the entity's
		// position. This gives a 14 by 4 by 14 volume.
		AABB box = new AABB(entity.m_20185_() - R, entity.m_20186_() - 1.5, entity.m_20189_() - R,
				entity.m_20185_() + R, entity.m_20186_() + 2.5, entity.m_20189_() + R);

		List<ItemEntity> items = level.m_6443_(ItemEntity.class, box, Entity::m_6084_);
		if (items.isEmpty())
			return;

		// Items are drawn to half the entity's height above its position, not to its feet.
		Vec3 attractCenter = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D);

		for (ItemEntity it : items) {
			it.m_32064_();
			if (it.m_6060_())
				it.m_20095_();
			if (it.m_20077_())
				it.m_20256_(it.m_20184_().m_82520_(0.0D, 0.08D, 0.0D));

			// Nudge items out of a damaging block they landed in.
			BlockPos ipos = it.m_20183_();
			if (level.m_8055_(ipos).m_60713_(Blocks.f_50128_)) {
				// The push direction runs from the block centre out to the item, is normalised,
				// and is scaled to 0.15.
				Vec3 away = it.m_20182_().m_82546_(Vec3.m_82512_(ipos)).m_82541_();
				// An item sitting exactly at the centre normalises to a zero vector, so it gets a
				// fixed +X push of 0.15 instead.
				if (away.m_82556_() > 1.0E-4D) {
					it.m_20256_(it.m_20184_().m_82549_(away.m_82490_(0.15D)));
				} else {
					it.m_20256_(it.m_20184_().m_82520_(0.15D, 0.0D, 0.0D));
				}
			}

			Vec3 toHolder = attractCenter.m_82546_(it.m_20182_());
			double dist = toHolder.m_82553_();
			// Items within 0.1 of the centre skip the pull, which avoids normalising a near-zero
			// vector.
			if (dist < 0.1D)
				continue;

			Vec3 pull = toHolder.m_82541_().m_82490_(0.20D);
			// Each tick keeps 80% of the current velocity and adds a 0.2 pull. Starting from rest,
			// the speed goes 0.2, 0.36, 0.488 and so on. It would settle near 1.0, but the cap
			// below holds it at 0.6.
			Vec3 damped = it.m_20184_().m_82490_(0.8D).m_82549_(pull);
			double max = 0.6D;
			// Comparing squared lengths against 0.36 avoids a square root.
			if (damped.m_82556_() > max * max)
				damped = damped.m_82541_().m_82490_(max);

			it.m_20256_(damped);

			// Particles appear only on ticks where m_46467_ is a multiple of 8. This cast is
			// reached only after the m_5776_ return above.
			if (level.m_46467_() % 8L == 0L) {
				((ServerLevel) level).m_8767_(ParticleTypes.f_123762_, it.m_20185_(), it.m_20186_() + 0.05D, it.m_20189_(), 1, 0.02D, 0.01D, 0.02D, 0.0D);
			}

			// The sound plays only when the item is within 0.75 and m_46467_ is a multiple of 10.
			// The registry lookup is null-checked before use.
			if (dist < 0.75D && level.m_46467_() % 10L == 0L) {
				SoundEvent s = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:entity.item.pickup"));
				if (s != null)
					level.m_5594_(null, it.m_20183_(), s, SoundSource.PLAYERS, 0.2F, 1.1F);
			}
		}
	}
}
