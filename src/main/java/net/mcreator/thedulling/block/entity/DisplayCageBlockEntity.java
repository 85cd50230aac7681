/*
 * Keeps one ilk item in a display cage and, on the client, builds a posed, silent entity of the
 * mob stored in that item so it can be rendered inside the cage. Setting the item stores a
 * single-count copy, clears the cached preview, marks the block dirty and sends a block update.
 * The update tag is the full saved data, so clients receive the stored item and rebuild their
 * preview from it.
 */
package net.mcreator.thedulling.block.entity;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.item.IlkItem;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class DisplayCageBlockEntity extends BlockEntity {
	/**
	 * Never null; ItemStack.EMPTY stands for an empty cage.
	 */
	private ItemStack storedIlk = ItemStack.EMPTY;

	@Nullable
	private LivingEntity previewEntity;
	/**
	 * Entity id the cached preview was built for, compared to detect when the stored mob changes.
	 */
	private String previewEntityId = "";

	public DisplayCageBlockEntity(BlockPos pos, BlockState state) {
		super(ThedullingModBlockEntities.DISPLAY_CAGE.get(), pos, state);
	}

	public ItemStack getStoredIlk() {
		return this.storedIlk;
	}

	/**
	 * True only for a non-empty ilk item that actually carries a stored entity.
	 */
	public boolean hasStoredIlk() {
		return !this.storedIlk.isEmpty()
				&& this.storedIlk.getItem() instanceof IlkItem
				&& IlkItem.hasStoredEntity(this.storedIlk);
	}

	public void setStoredIlk(ItemStack stack) {
		if (stack == null || stack.isEmpty()) {
			this.storedIlk = ItemStack.EMPTY;
		} else {
			this.storedIlk = stack.copy();
			this.storedIlk.setCount(1);
		}

		this.clearPreviewCache();
		this.sync();
	}

	private void clearPreviewCache() {
		this.previewEntity = null;
		this.previewEntityId = "";
	}

	private void sync() {
		this.setChanged();

		if (this.level != null && !this.level.isClientSide) {
			BlockState state = this.getBlockState();
			this.level.sendBlockUpdated(this.worldPosition, state, state, 3);
		}
	}

	@Override
	protected void saveAdditional(CompoundTag tag) {
		super.saveAdditional(tag);

		if (!this.storedIlk.isEmpty()) {
			tag.put("StoredIlk", this.storedIlk.save(new CompoundTag()));
		}
	}

	@Override
	public void load(CompoundTag tag) {
		super.load(tag);

		if (tag.contains("StoredIlk")) {
			this.storedIlk = ItemStack.of(tag.getCompound("StoredIlk"));
		} else {
			this.storedIlk = ItemStack.EMPTY;
		}

		// Clearing here makes the client rebuild the preview when new data arrives through a block
		// update.
		this.clearPreviewCache();
	}

	@Override
	public CompoundTag getUpdateTag() {
		return this.saveWithoutMetadata();
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	// Client-only entity instance used to render the stored mob inside the cage
	@Nullable
	public LivingEntity getOrCreatePreviewEntity() {
		// Returns null on the server, so only the client creates preview entities.
		if (this.level == null || !this.level.isClientSide) {
			return null;
		}

		if (!this.hasStoredIlk()) {
			this.clearPreviewCache();
			return null;
		}

		String entityId = IlkItem.getStoredEntityId(this.storedIlk);
		if (entityId.isEmpty()) {
			this.clearPreviewCache();
			return null;
		}

		// The cache is reused while the id matches and the entity has not been removed.
		if (this.previewEntity != null
				&& entityId.equals(this.previewEntityId)
				&& !this.previewEntity.isRemoved()) {
			return this.previewEntity;
		}

		ResourceLocation id = new ResourceLocation(entityId);
		EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);

		// An id missing from the registry yields null, and the next call looks it up again.
		if (type == null) {
			return null;
		}

		Entity entity = type.create(this.level);
		if (!(entity instanceof LivingEntity living)) {
			return null;
		}

		// Position and every rotation, including the previous-tick values, are zeroed so the mob
		// is drawn facing one fixed way.
		living.setPos(0.0D, 0.0D, 0.0D);
		living.setYRot(0.0F);
		living.yRotO = 0.0F;
		living.setXRot(0.0F);
		living.xRotO = 0.0F;
		living.yHeadRot = 0.0F;
		living.yHeadRotO = 0.0F;
		living.yBodyRot = 0.0F;
		living.yBodyRotO = 0.0F;
		living.setCustomNameVisible(false);
		living.setSilent(true);

		this.previewEntity = living;
		this.previewEntityId = entityId;

		return this.previewEntity;
	}
}
