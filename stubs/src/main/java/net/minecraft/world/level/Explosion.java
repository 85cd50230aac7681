// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A plain explosion: hurts entities in reach by distance and exposure, and breaks the weaker blocks in its sphere. */
public class Explosion {
	private final Level level;
	private final Entity source;
	private final DamageSource damageSource;
	private final ExplosionDamageCalculator calculator;
	private final double x;
	private final double y;
	private final double z;
	private final float radius;
	private final boolean fire;
	private final BlockInteraction blockInteraction;
	private final List<BlockPos> toBlow = new ArrayList<>();

	public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
		this.level = level;
		this.source = source;
		this.damageSource = damageSource;
		this.calculator = calculator != null ? calculator : new ExplosionDamageCalculator();
		this.x = x;
		this.y = y;
		this.z = z;
		this.radius = radius;
		this.fire = fire;
		this.blockInteraction = blockInteraction;
	}

	/** Share of sample rays from the centre to the entity's box that no block stops. */
	public static float m_46064_(Vec3 center, Entity entity) {
		// Samples a fixed 3 by 3 by 3 grid that takes in the box corners, where Minecraft spaces
		// its samples by the box size.
		AABB box = entity.m_20191_();
		int hits = 0;
		int total = 0;
		for (int i = 0; i <= 2; i++)
			for (int j = 0; j <= 2; j++)
				for (int k = 0; k <= 2; k++) {
					Vec3 p = new Vec3(box.f_82288_ + (box.f_82291_ - box.f_82288_) * i / 2.0, box.f_82289_ + (box.f_82292_ - box.f_82289_) * j / 2.0, box.f_82290_ + (box.f_82293_ - box.f_82290_) * k / 2.0);
					if (entity.m_9236_().m_45547_(new ClipContext(p, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity)).m_6662_() == HitResult.Type.MISS)
						hits++;
					total++;
				}
		return (float) hits / total;
	}

	public void m_46061_() {
		if (blockInteraction != BlockInteraction.KEEP) {
			// Each block in the sphere is judged on its own by distance and resistance, with no
			// random strength and no weakening by blocks in between, unlike Minecraft, which casts
			// rays from the centre.
			int r = (int) Math.ceil(radius);
			for (int dx = -r; dx <= r; dx++)
				for (int dy = -r; dy <= r; dy++)
					for (int dz = -r; dz <= r; dz++) {
						double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
						if (dist > radius)
							continue;
						BlockPos pos = BlockPos.m_274561_(x + dx, y + dy, z + dz);
						BlockState state = level.m_8055_(pos);
						if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F)
							continue;
						float power = radius * 1.3F - (float) dist;
						if ((state.m_60734_().m_7325_() + 0.3F) * 0.3F < power)
							toBlow.add(pos);
					}
		}
		double reach = radius * 2.0;
		AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
		Vec3 center = new Vec3(x, y, z);
		List<Entity> entities = new ArrayList<>(level.m_45933_(source, box));
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Detonate(level, this, entities, toBlow));
		for (Entity e : entities) {
			double dist = Math.sqrt(e.m_20238_(center)) / reach;
			if (dist > 1.0 || !calculator.shouldDamageEntity(this, e))
				continue;
			double impact = (1.0 - dist) * m_46064_(center, e);
			// Damage stays fractional and no knockback follows, where Minecraft first rounds the
			// damage down to a whole number.
			float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
			DamageSource ds = damageSource != null ? damageSource : level.m_269111_().m_269093_(this);
			e.m_6469_(ds, damage);
		}
	}

	public void explode() {
		m_46061_();
	}

	public void m_46075_(boolean spawnParticles) {
		for (BlockPos pos : toBlow)
			level.m_46953_(pos, level.m_46469_().m_46207_(GameRules.f_46136_), source);
	}

	public void finalizeExplosion(boolean spawnParticles) {
		m_46075_(spawnParticles);
	}

	public List<BlockPos> m_46081_() {
		return toBlow;
	}

	public List<BlockPos> getToBlow() {
		return toBlow;
	}

	/** Who set the explosion off: the igniter of primed TNT, a living source, or a projectile's living owner. */
	public net.minecraft.world.entity.LivingEntity m_252906_() {
		if (source instanceof net.minecraft.world.entity.item.PrimedTnt tnt)
			return tnt.m_19749_();
		if (source instanceof net.minecraft.world.entity.LivingEntity living)
			return living;
		if (source instanceof net.minecraft.world.entity.projectile.Projectile projectile && projectile.m_19749_() instanceof net.minecraft.world.entity.LivingEntity owner)
			return owner;
		return null;
	}

	public Entity m_253049_() {
		return source;
	}

	public Vec3 getPosition() {
		return new Vec3(x, y, z);
	}

	public enum BlockInteraction {
		KEEP, DESTROY, DESTROY_WITH_DECAY
	}
}
