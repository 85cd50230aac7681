/*
 * Lets an item remember an entity type and later become that entity. When m_7579_ runs with a
 * target entity and f_46443_ is false, the target type's registry id is saved as a string under
 * MorphEntityId on the stack. The tooltip reads the same key back. onEntityItemUpdate, on a
 * ServerLevel, spawns a new entity of the stored type where the dropped item lies and removes the
 * item.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class MorphingRodItem extends Item {

	/**
	 * NBT key shared by the writer in m_7579_ and both readers, so renaming it orphans ids already
	 * stored on existing stacks.
	 */
	private static final String TAG_MORPH_ENTITY_ID = "MorphEntityId";

	public MorphingRodItem() {
		super(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.morphing_rod.description_0"));
		CompoundTag tag = itemstack.m_41783_();
		// A stack with no tag, or with a tag lacking the key, shows None.
		if (tag != null && tag.m_128441_(TAG_MORPH_ENTITY_ID)) {
			list.add(Component.m_237113_("\u00A77Remembered: \u00A7f" + tag.m_128461_(TAG_MORPH_ENTITY_ID)));
		} else {
			list.add(Component.m_237113_("\u00A77Remembered: \u00A7fNone"));
		}
	}

	@Override
	public boolean m_7579_(ItemStack itemstack, LivingEntity entity, LivingEntity source) {
		if (!source.m_9236_().f_46443_) {
			ResourceLocation rl = EntityType.m_20613_(entity.m_6095_());
			// A null id skips the write and keeps any earlier id; otherwise every new hit
			// overwrites the stored id.
			if (rl != null) {
				CompoundTag tag = itemstack.m_41784_();
				tag.m_128359_(TAG_MORPH_ENTITY_ID, rl.toString());
			}
		}
		return super.m_7579_(itemstack, entity, source);
	}

	// Once the dropped item has been on the ground for at least 5 ticks, it turns into the remembered entity
	public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entityItem) {
		Level level = entityItem.m_9236_();
		if (level.f_46443_)
			return false;
		CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128441_(TAG_MORPH_ENTITY_ID))
			return false;
		// Morph when grounded; do not require any movement threshold
		if (entityItem.m_20096_() && entityItem.m_32059_() >= 5) {
			if (level instanceof ServerLevel serverLevel) {
				String idStr = tag.m_128461_(TAG_MORPH_ENTITY_ID);
				// An empty id or one with no registered type returns false, so the item stays an
				// ordinary drop and is rechecked on each update.
				if (idStr.isEmpty())
					return false;
				ResourceLocation rl = new ResourceLocation(idStr);
				EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
				if (type == null)
					return false;
				Entity newEntity = type.m_20615_(serverLevel);
				if (newEntity != null) {
					newEntity.m_7678_(entityItem.m_20185_(), entityItem.m_20186_(), entityItem.m_20189_(), entityItem.m_146908_(), entityItem.m_146909_());
					serverLevel.m_7967_(newEntity);
					entityItem.m_146870_();
				}
				// True is returned even when m_20615_ gives null, in which case nothing spawns and
				// the item is kept.
				return true;
			} 
		}
		return false;
	}
}
