// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.network;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class PlayMessages {
	/** The data a client gets to create a modded entity. */
	public static class SpawnEntity {
		private final Entity entity;
		private final int entityId;
		private final UUID uuid;
		private final double posX, posY, posZ;

		/**
		 * Unlike Forge's, keeps no type, rotation, velocity or extra spawn data.
		 */
		public SpawnEntity(Entity e) {
			this.entity = e;
			this.entityId = e.m_19879_();
			this.uuid = e.m_20148_();
			this.posX = e.m_20185_();
			this.posY = e.m_20186_();
			this.posZ = e.m_20189_();
		}

		public Entity getEntity() {
			return entity;
		}

		public int getEntityId() {
			return entityId;
		}

		public UUID getUuid() {
			return uuid;
		}

		public double getPosX() {
			return posX;
		}

		public double getPosY() {
			return posY;
		}

		public double getPosZ() {
			return posZ;
		}
	}
}
