// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.eventbus.api.Event;

public class ForgeEventFactory {
	/** True when a subscriber cancels the projectile's impact. */
	public static boolean onProjectileImpact(net.minecraft.world.entity.projectile.Projectile projectile, net.minecraft.world.phys.HitResult ray) {
		return net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.ProjectileImpactEvent(projectile, ray));
	}

	/** Posts BlockEvent.BlockToolModificationEvent: the state the tool turns the block into (null when cancelled). */
	public static net.minecraft.world.level.block.state.BlockState onToolUse(net.minecraft.world.level.block.state.BlockState originalState, net.minecraft.world.item.context.UseOnContext context, net.minecraftforge.common.ToolAction toolAction, boolean simulate) {
		net.minecraftforge.event.level.BlockEvent.BlockToolModificationEvent event = new net.minecraftforge.event.level.BlockEvent.BlockToolModificationEvent(originalState, context, toolAction, simulate);
		return MinecraftForge.EVENT_BUS.post(event) ? null : event.getFinalState();
	}

	/** Posts MobSpawnEvent.FinalizeSpawn, then (unless cancelled) the mob's own finalizeSpawn; the spawn data, null when cancelled. */
	public static net.minecraft.world.entity.SpawnGroupData onFinalizeSpawn(net.minecraft.world.entity.Mob mob, net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty, net.minecraft.world.entity.MobSpawnType spawnType, net.minecraft.world.entity.SpawnGroupData spawnData, net.minecraft.nbt.CompoundTag spawnTag) {
		net.minecraftforge.event.entity.living.MobSpawnEvent.FinalizeSpawn event = new net.minecraftforge.event.entity.living.MobSpawnEvent.FinalizeSpawn(mob, level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), difficulty, spawnType, spawnData, spawnTag);
		if (MinecraftForge.EVENT_BUS.post(event))
			return null;
		// The mob's returned spawn data is dropped; Forge returns that instead of the event's.
		mob.m_6518_(level, event.getDifficulty(), event.getSpawnType(), event.getSpawnData(), event.getSpawnTag());
		return event.getSpawnData();
	}

	/** Posts BlockEvent.EntityPlaceEvent for a block an entity places, against the block on the side opposite the given one; true when cancelled. */
	public static boolean onBlockPlace(Entity entity, net.minecraftforge.common.util.BlockSnapshot blockSnapshot, net.minecraft.core.Direction direction) {
		net.minecraft.world.level.block.state.BlockState placedAgainst = blockSnapshot.getLevel().m_8055_(blockSnapshot.getPos().m_121945_(direction.m_122424_()));
		return MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent(blockSnapshot, placedAgainst, entity));
	}

	public static boolean getMobGriefingEvent(Level level, Entity entity) {
		if (entity == null)
			return level.m_46469_().m_46207_(GameRules.f_46132_);
		EntityMobGriefingEvent event = new EntityMobGriefingEvent(entity);
		MinecraftForge.EVENT_BUS.post(event);
		Event.Result result = event.getResult();
		return result == Event.Result.DEFAULT ? level.m_46469_().m_46207_(GameRules.f_46132_) : result == Event.Result.ALLOW;
	}
}
