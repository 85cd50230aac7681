/*
 * Holds a defeated boss's name, item drops and experience, and releases them all when the block is
 * opened. setBossLoot copies the non-empty stacks, clamps the XP to zero or more, then syncs the
 * block so clients see the new name. openLoot drops a copy of every stored stack and the XP at the
 * block centre, then plays a wave effect and a sound and removes the block. The name, loot and XP
 * persist in NBT, and a missing or unreadable name falls back to a default.
 */
package net.mcreator.thedulling.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.VfxWaveManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class LootBlockBlockEntity extends BlockEntity {
	private Component bossName = Component.m_237113_("Unknown Boss");
	private final List<ItemStack> storedLoot = new ArrayList<>();
	private int storedXp = 0;

	public LootBlockBlockEntity(BlockPos pos, BlockState state) {
		super(ThedullingModBlockEntities.LOOT_BLOCK.get(), pos, state);
	}

	/**
	 * Builds a new component each call: a copy of the boss name followed by the suffix, e.g.
	 * "Unknown Boss's Loot Block".
	 */
	public Component getLootBlockDisplayName() {
		return Component.m_237119_().m_7220_(bossName.m_6881_()).m_7220_(Component.m_237113_("'s Loot Block"));
	}

	public void setBossLoot(Component bossName, List<ItemStack> loot, int xp) {
		// A null name becomes the default. Stacks are copied, so later changes to the caller's
		// list or stacks do not affect the stored loot.
		this.bossName = bossName == null ? Component.m_237113_("Unknown Boss") : bossName.m_6881_();
		this.storedLoot.clear();

		for (ItemStack stack : loot) {
			if (!stack.m_41619_())
				this.storedLoot.add(stack.m_41777_());
		}

		// Negative XP is stored as 0, so openLoot spawns no orbs.
		this.storedXp = Math.max(0, xp);
		this.sync();
	}

	public void openLoot(ServerLevel level, BlockPos pos) {
		Vec3 center = Vec3.m_82512_(pos);

		// Copies are dropped, so the stored list is left untouched right up until the block is
		// removed.
		for (ItemStack stack : this.storedLoot) {
			if (!stack.m_41619_())
				Containers.m_18992_(level, center.f_82479_, center.f_82480_, center.f_82481_, stack.m_41777_());
		}

		if (this.storedXp > 0) {
			ExperienceOrb.m_147082_(level, center, this.storedXp);
		}

		VfxWaveManager.startAirWave(level, center, 2.5D, 12);
		level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, 1.0F, 1.6F);
		level.m_7471_(pos, false);
	}

	/**
	 * Marks the entity changed, then sends a block update with flag 2 so clients receive the data
	 * built by the update tag below.
	 */
	private void sync() {
		this.m_6596_();

		if (this.f_58857_ != null) {
			this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 2);
		}
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128359_("BossName", Component.Serializer.m_130703_(this.bossName));

		ListTag lootList = new ListTag();
		for (ItemStack stack : this.storedLoot) {
			if (!stack.m_41619_())
				lootList.add(stack.m_41739_(new CompoundTag()));
		}

		tag.m_128365_("StoredLoot", lootList);
		tag.m_128405_("StoredXp", this.storedXp);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);

		// Tag type 8 is string. A malformed name falls back to the default instead of failing the
		// whole load.
		if (tag.m_128425_("BossName", 8)) {
			try {
				Component parsed = Component.Serializer.m_130701_(tag.m_128461_("BossName"));
				this.bossName = parsed != null ? parsed : Component.m_237113_("Unknown Boss");
			} catch (Exception ignored) {
				this.bossName = Component.m_237113_("Unknown Boss");
			}
		} else {
			this.bossName = Component.m_237113_("Unknown Boss");
		}

		this.storedLoot.clear();

		// Type 9 is a list of type 10 compounds. Stacks that load as empty are dropped.
		if (tag.m_128425_("StoredLoot", 9)) {
			ListTag lootList = tag.m_128437_("StoredLoot", 10);
			for (int i = 0; i < lootList.size(); i++) {
				ItemStack stack = ItemStack.m_41712_(lootList.m_128728_(i));
				if (!stack.m_41619_())
					this.storedLoot.add(stack);
			}
		}

		this.storedXp = Math.max(0, tag.m_128451_("StoredXp"));
	}

	@Override
	public CompoundTag m_5995_() {
		// Clients get the same fields that saving writes, including the loot list and XP.
		return this.m_187482_();
	}

	@Override
	public Packet<ClientGamePacketListener> m_58483_() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}
}
