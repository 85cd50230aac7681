// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
	private final Entity entity;

	public EntityEvent(Entity entity) {
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}

	public static class EntityConstructing extends EntityEvent {
		public EntityConstructing(Entity entity) {
			super(entity);
		}
	}

	public static class Size extends EntityEvent {
		private final Pose pose;
		private final EntityDimensions oldSize;
		private EntityDimensions newSize;
		private final float oldEyeHeight;
		private float newEyeHeight;

		public Size(Entity entity, Pose pose, EntityDimensions size, float defaultEyeHeight) {
			this(entity, pose, size, size, defaultEyeHeight, defaultEyeHeight);
		}

		public Size(Entity entity, Pose pose, EntityDimensions oldSize, EntityDimensions newSize, float oldEyeHeight, float newEyeHeight) {
			super(entity);
			this.pose = pose;
			this.oldSize = oldSize;
			this.newSize = newSize;
			this.oldEyeHeight = oldEyeHeight;
			this.newEyeHeight = newEyeHeight;
		}

		public Pose getPose() {
			return pose;
		}

		public EntityDimensions getOldSize() {
			return oldSize;
		}

		public EntityDimensions getNewSize() {
			return newSize;
		}

		public void setNewSize(EntityDimensions size) {
			setNewSize(size, false);
		}

		/** With updateEyeHeight the eye height scales with the new size (85% of its height). */
		public void setNewSize(EntityDimensions size, boolean updateEyeHeight) {
			this.newSize = size;
			// Forge has no null check here and asks the entity for the eye height of the event's
			// pose and new size, instead of using a fixed share of the height.
			if (updateEyeHeight && size != null)
				this.newEyeHeight = size.f_20378_ * 0.85F;
		}

		public float getOldEyeHeight() {
			return oldEyeHeight;
		}

		public float getNewEyeHeight() {
			return newEyeHeight;
		}

		public void setNewEyeHeight(float newEyeHeight) {
			this.newEyeHeight = newEyeHeight;
		}
	}
}
