// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Concrete here, whereas Minecraft's Entity is abstract and leaves defineSynchedData,
 * addAdditionalSaveData and readAdditionalSaveData for each subclass to supply; here those hooks
 * do nothing unless overridden.
 */
public class Entity {
	private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

	public enum RemovalReason {
		KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

		private final boolean destroy;
		private final boolean save;

		RemovalReason(boolean destroy, boolean save) {
			this.destroy = destroy;
			this.save = save;
		}

		public boolean m_146965_() {
			return destroy;
		}

		public boolean m_146966_() {
			return save;
		}
	}

	private int id = ENTITY_COUNTER.incrementAndGet();
	private UUID uuid;
	private final EntityType<?> type;
	private Level level;
	private double x, y, z;
	private float yRot, xRot;
	private Vec3 deltaMovement;
	private boolean onGround;
	private final Set<String> tags = new HashSet<>();
	private CompoundTag persistentData;
	private final List<Entity> passengers = new ArrayList<>();
	private Entity vehicle;
	private RemovalReason removalReason;
	private boolean noGravity, invulnerable, silent, invisible, glowing, customNameVisible, sprinting, shiftKeyDown, swimming;
	boolean inPowderSnow;
	private int remainingFireTicks;
	private int airSupply = 300;
	private int ticksFrozen;
	private int portalCooldown;
	private Component customName;
	private Pose pose = Pose.STANDING;
	private EntityDimensions dimensions;
	private float eyeHeight;
	private AABB bb;
	private float maxUpStep = 0.6f;
	private java.util.Collection<ItemEntity> capturedDrops;

	public final RandomSource f_19796_ = RandomSource.m_216327_();
	public final RandomSource random = f_19796_;
	public int f_19797_;
	public int tickCount;
	protected final SynchedEntityData f_19804_;
	protected final SynchedEntityData entityData;
	public boolean f_19812_;
	public boolean hasImpulse;
	public boolean f_19864_;
	public boolean hurtMarked;
	public float f_19789_;
	public float fallDistance;
	public double f_19790_, f_19791_, f_19792_;
	public double xo, yo, zo;
	public double f_19854_, f_19855_, f_19856_;
	public float f_19859_, f_19860_;
	public float yRotO, xRotO;
	public boolean f_19794_;
	public boolean noPhysics;
	public int f_19802_;
	public boolean f_19811_;
	public boolean f_19850_;
	public boolean f_19862_, f_19863_;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		this.uuid = UUID.randomUUID();
		this.deltaMovement = Vec3.f_82478_;
		// A null type gets a 0.6 by 1.8 size here, while Minecraft's constructor reads the size
		// from the type with no such fallback.
		this.dimensions = type == null ? EntityDimensions.m_20395_(0.6f, 1.8f) : type.m_20680_();
		this.f_19804_ = this.entityData = new SynchedEntityData(this);
		this.m_8097_();
		this.m_6034_(0.0, 0.0, 0.0);
		this.eyeHeight = dimensions.f_20378_ * 0.85f;
		net.minecraftforge.event.entity.EntityEvent.Size size = new net.minecraftforge.event.entity.EntityEvent.Size(this, Pose.STANDING, dimensions, eyeHeight);
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(size);
		this.dimensions = size.getNewSize();
		this.eyeHeight = size.getNewEyeHeight();
		// Unlike the Forge constructor, this posts no EntityConstructing event and gathers no
		// capabilities, so nothing attaches data or capabilities while an entity is built.
		this.bb = dimensions.m_20384_(x, y, z);
	}

	// ---- identity ----
	public int m_19879_() {
		return id;
	}

	public int getId() {
		return m_19879_();
	}

	public UUID m_20148_() {
		return uuid;
	}

	public UUID getUUID() {
		return m_20148_();
	}

	public void m_20234_(int id) {
		this.id = id;
	}

	public void m_20084_(UUID uuid) {
		this.uuid = uuid;
	}

	public EntityType<?> m_6095_() {
		return type;
	}

	public EntityType<?> getType() {
		return m_6095_();
	}

	public Level m_9236_() {
		return level;
	}

	public Level level() {
		return m_9236_();
	}

	public void m_284535_(Level level) {
		this.level = level;
	}

	public MinecraftServer m_20194_() {
		return level == null ? null : level.m_7654_();
	}

	public MinecraftServer getServer() {
		return m_20194_();
	}

	public DamageSources m_269291_() {
		return level == null ? DamageSources.shared() : level.m_269111_();
	}

	public SynchedEntityData m_20088_() {
		return f_19804_;
	}

	public RandomSource m_217043_() {
		return f_19796_;
	}

	public RandomSource getRandom() {
		return m_217043_();
	}

	public CompoundTag getPersistentData() {
		if (persistentData == null) persistentData = new CompoundTag();
		return persistentData;
	}

	public Set<String> m_19880_() {
		return tags;
	}

	public Set<String> getTags() {
		return m_19880_();
	}

	public boolean m_20049_(String tag) {
		return tags.size() < 1024 && tags.add(tag);
	}

	public boolean addTag(String tag) {
		return m_20049_(tag);
	}

	public boolean m_20137_(String tag) {
		return tags.remove(tag);
	}
	// ---- position ----
	public double m_20185_() {
		return x;
	}

	public double m_20186_() {
		return y;
	}

	public double m_20189_() {
		return z;
	}

	public double getX() {
		return m_20185_();
	}

	public double getY() {
		return m_20186_();
	}

	public double getZ() {
		return m_20189_();
	}

	public double m_20227_(double scale) {
		return y + m_20206_() * scale;
	}

	public double getY(double scale) {
		return m_20227_(scale);
	}

	public Vec3 m_20182_() {
		return new Vec3(x, y, z);
	}

	public Vec3 position() {
		return m_20182_();
	}

	public BlockPos m_20183_() {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public BlockPos blockPosition() {
		return m_20183_();
	}

	public BlockPos m_20097_() {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y - 0.2), (int) Math.floor(z));
	}

	public ChunkPos m_146902_() {
		return new ChunkPos(m_20183_());
	}

	public BlockState m_146900_() {
		return level.m_8055_(m_20183_());
	}

	public Vec3 m_20318_(float partialTick) {
		return new Vec3(f_19790_ + (x - f_19790_) * partialTick, f_19791_ + (y - f_19791_) * partialTick, f_19792_ + (z - f_19792_) * partialTick);
	}

	public void m_6034_(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.bb = dimensions.m_20384_(x, y, z);
	}

	public void setPos(double x, double y, double z) {
		m_6034_(x, y, z);
	}

	public void m_146884_(Vec3 pos) {
		m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
	}

	public void setPos(Vec3 pos) {
		m_146884_(pos);
	}

	public void m_6027_(double x, double y, double z) {
		m_6034_(x, y, z);
	}

	public void m_7678_(double x, double y, double z, float yRot, float xRot) {
		m_6034_(x, y, z);
		f_19790_ = f_19854_ = x;
		f_19791_ = f_19855_ = y;
		f_19792_ = f_19856_ = z;
		m_146922_(yRot);
		m_146926_(xRot);
		f_19859_ = yRotO = yRot;
		f_19860_ = xRotO = xRot;
	}

	public void moveTo(double x, double y, double z, float yRot, float xRot) {
		m_7678_(x, y, z, yRot, xRot);
	}

	public void m_6021_(double x, double y, double z) {
		// Moves only this entity and works on any level; Minecraft's Entity.teleportTo does
		// nothing outside a server level and also repositions the passengers.
		m_7678_(x, y, z, yRot, xRot);
	}

	public void teleportTo(double x, double y, double z) {
		m_6021_(x, y, z);
	}

	public void m_6478_(MoverType type, Vec3 movement) {
		if (f_19794_ || noPhysics) {
			m_6034_(x + movement.f_82479_, y + movement.f_82480_, z + movement.f_82481_);
			return;
		}
		// Apart from the collision step, this path does less than Minecraft's Entity.move. It
		// never steps up, never sets the ground flag, and never checks fall damage or the blocks
		// the entity is inside. It also ignores block speed factors and always sets f_19862_ and
		// f_19863_ false.
		movement = m_20272_(movement);
		m_6034_(x + movement.f_82479_, y + movement.f_82480_, z + movement.f_82481_);
		f_19862_ = false;
		f_19863_ = false;
	}

	/** The movement left after collisions: the stand-in's blocks don't stop a moving entity. */
	Vec3 m_20272_(Vec3 movement) {
		return movement;
	}

	/** Whether the entity muffles the vibrations it makes (sculk sensors don't hear it). */
	public boolean m_213854_() {
		return false;
	}

	public void move(MoverType type, Vec3 movement) {
		m_6478_(type, movement);
	}

	/** The movement left once the box meets the shapes: along Y, then the longer of X and Z, then the other. */
	public static Vec3 m_198894_(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> shapes) {
		List<AABB> boxes = new ArrayList<>();
		for (VoxelShape shape : shapes)
			boxes.addAll(shape.m_83299_());
		double[] d = {movement.f_82479_, movement.f_82480_, movement.f_82481_};
		boolean zFirst = Math.abs(d[0]) < Math.abs(d[2]);
		for (int axis : zFirst ? new int[] {1, 2, 0} : new int[] {1, 0, 2}) {
			d[axis] = collideAlong(axis, box, boxes, d[axis]);
			box = box.m_82386_(axis == 0 ? d[0] : 0, axis == 1 ? d[1] : 0, axis == 2 ? d[2] : 0);
		}
		return new Vec3(d[0], d[1], d[2]);
	}

	/** How far the box goes along one axis (0 x, 1 y, 2 z) before it meets one of the boxes. */
	private static double collideAlong(int axis, AABB box, List<AABB> boxes, double d) {
		double[] lo = {box.f_82288_, box.f_82289_, box.f_82290_}, hi = {box.f_82291_, box.f_82292_, box.f_82293_};
		for (AABB b : boxes) {
			double[] bLo = {b.f_82288_, b.f_82289_, b.f_82290_}, bHi = {b.f_82291_, b.f_82292_, b.f_82293_};
			boolean across = true;
			for (int other = 0; other < 3; other++)
				if (other != axis && (bHi[other] <= lo[other] + 1.0E-7 || bLo[other] >= hi[other] - 1.0E-7))
					across = false;
			if (!across)
				continue;
			if (d > 0 && bLo[axis] >= hi[axis] - 1.0E-7)
				d = Math.min(d, bLo[axis] - hi[axis]);
			else if (d < 0 && bHi[axis] <= lo[axis] + 1.0E-7)
				d = Math.max(d, bHi[axis] - lo[axis]);
		}
		return d;
	}

	// ---- rotation ----
	public float m_146908_() {
		return yRot;
	}

	public float m_146909_() {
		return xRot;
	}

	public float getYRot() {
		return m_146908_();
	}

	public float getXRot() {
		return m_146909_();
	}

	public void m_146922_(float yRot) {
		if (Float.isFinite(yRot)) this.yRot = yRot;
	}

	public void m_146926_(float xRot) {
		if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0f, Math.min(90.0f, xRot));
	}

	protected void m_19915_(float yRot, float xRot) {
		m_146922_(yRot % 360.0f);
		m_146926_(xRot % 360.0f);
	}

	public void setYRot(float yRot) {
		m_146922_(yRot);
	}

	public void setXRot(float xRot) {
		m_146926_(xRot);
	}

	public float m_6080_() {
		return 0.0f;
	}

	public void m_5616_(float yHeadRot) {
	}

	public void m_5618_(float yBodyRot) {
	}

	public float m_5675_(float partialTick) {
		return partialTick == 1.0f ? yRot : yRotO + (yRot - yRotO) * partialTick;
	}

	public float m_5686_(float partialTick) {
		return partialTick == 1.0f ? xRot : xRotO + (xRot - xRotO) * partialTick;
	}

	public Vec3 m_20252_(float partialTick) {
		return calculateViewVector(m_5686_(partialTick), m_5675_(partialTick));
	}

	public Vec3 getViewVector(float partialTick) {
		return m_20252_(partialTick);
	}

	public Vec3 m_20154_() {
		return m_20252_(1.0f);
	}

	public Vec3 getLookAngle() {
		return m_20154_();
	}

	public net.minecraft.core.Direction m_6350_() {
		return net.minecraft.core.Direction.m_122364_(yRot);
	}

	public net.minecraft.core.Direction getDirection() {
		return m_6350_();
	}

	public Vec3 m_20156_() {
		return calculateViewVector(0.0f, yRot);
	}

	protected static Vec3 calculateViewVector(float xRot, float yRot) {
		float f = xRot * ((float) Math.PI / 180f);
		float f1 = -yRot * ((float) Math.PI / 180f);
		double f2 = Math.cos(f1), f3 = Math.sin(f1), f4 = Math.cos(f), f5 = Math.sin(f);
		return new Vec3(f3 * f4, -f5, f2 * f4);
	}

	public Vec3 m_146892_() {
		return new Vec3(x, m_20188_(), z);
	}

	public Vec3 getEyePosition() {
		return m_146892_();
	}

	public Vec3 m_20299_(float partialTick) {
		Vec3 p = m_20318_(partialTick);
		return new Vec3(p.f_82479_, p.f_82480_ + m_20192_(), p.f_82481_);
	}

	public Vec3 getEyePosition(float partialTick) {
		return m_20299_(partialTick);
	}

	public double m_20188_() {
		return y + m_20192_();
	}

	public double getEyeY() {
		return m_20188_();
	}

	public float m_20192_() {
		return eyeHeight;
	}

	public float getEyeHeight() {
		return m_20192_();
	}
	// ---- motion ----
	public Vec3 m_20184_() {
		return deltaMovement;
	}

	public Vec3 getDeltaMovement() {
		return m_20184_();
	}

	public void m_20256_(Vec3 motion) {
		this.deltaMovement = motion;
	}

	public void setDeltaMovement(Vec3 motion) {
		m_20256_(motion);
	}

	public void m_20334_(double x, double y, double z) {
		m_20256_(new Vec3(x, y, z));
	}

	public void setDeltaMovement(double x, double y, double z) {
		m_20334_(x, y, z);
	}

	public void m_5997_(double x, double y, double z) {
		m_20256_(new Vec3(deltaMovement.f_82479_ + x, deltaMovement.f_82480_ + y, deltaMovement.f_82481_ + z));
		f_19812_ = hasImpulse = true;
	}

	public void push(double x, double y, double z) {
		m_5997_(x, y, z);
	}

	public void m_7334_(Entity other) {
		if (m_20365_(other) || other.f_19794_ || f_19794_) return;
		double dx = other.x - x, dz = other.z - z;
		double d = Math.max(Math.abs(dx), Math.abs(dz));
		if (d >= 0.01) {
			d = Math.sqrt(d);
			dx /= d;
			dz /= d;
			double k = Math.min(1.0, 1.0 / d) * 0.05;
			m_5997_(-dx * k, 0.0, -dz * k);
			other.m_5997_(dx * k, 0.0, dz * k);
		}
	}

	public boolean m_20096_() {
		return onGround;
	}

	public boolean onGround() {
		return m_20096_();
	}

	public void m_6853_(boolean onGround) {
		this.onGround = onGround;
	}

	public boolean m_20068_() {
		return noGravity;
	}

	public void m_20242_(boolean noGravity) {
		this.noGravity = noGravity;
	}

	public void setNoGravity(boolean noGravity) {
		m_20242_(noGravity);
	}

	public void m_274367_(float step) {
		this.maxUpStep = step;
	}

	public void setMaxUpStep(float step) {
		m_274367_(step);
	}

	public void m_183634_() {
		f_19789_ = fallDistance = 0.0f;
	}

	public boolean m_142535_(float distance, float multiplier, DamageSource source) {
		return causeFallDamage(distance, multiplier, source);
	}

	public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
		return false;
	}

	protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
		checkFallDamage(y, onGround, state, pos);
	}

	protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
		if (onGround) {
			// Minecraft routes a landing through the block's fallOn, which applies the fall
			// damage, and sends a hit-ground game event. This stub calls the fall-damage method
			// directly with a multiplier of 1, so blocks that soften or change a fall have no
			// effect.
			if (f_19789_ > 0.0f) m_142535_(f_19789_, 1.0f, m_269291_().m_268989_());
			m_183634_();
		} else if (y < 0.0) {
			f_19789_ -= (float) y;
			fallDistance = f_19789_;
		}
	}

	public void m_7601_(BlockState state, Vec3 multiplier) {
	}

	// ---- size ----
	public EntityDimensions m_6972_(Pose pose) {
		return getDimensions(pose);
	}

	public EntityDimensions getDimensions(Pose pose) {
		return type == null ? dimensions : type.m_20680_();
	}

	/** The size for the pose after EntityEvent.Size (eye height 85% of the height unless a subscriber sets it). */
	public void m_6210_() {
		EntityDimensions old = this.dimensions;
		EntityDimensions now = m_6972_(pose);
		net.minecraftforge.event.entity.EntityEvent.Size size = new net.minecraftforge.event.entity.EntityEvent.Size(this, pose, old, now, eyeHeight, now.f_20378_ * 0.85f);
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(size);
		this.dimensions = size.getNewSize();
		this.eyeHeight = size.getNewEyeHeight();
		this.bb = dimensions.m_20384_(x, y, z);
	}

	public void refreshDimensions() {
		m_6210_();
	}

	public float m_20205_() {
		return dimensions.f_20377_;
	}

	public float m_20206_() {
		return dimensions.f_20378_;
	}

	public float getBbWidth() {
		return m_20205_();
	}

	public float getBbHeight() {
		return m_20206_();
	}

	public AABB m_20191_() {
		return bb;
	}

	public AABB getBoundingBox() {
		return m_20191_();
	}

	public AABB m_6921_() {
		return m_20191_().m_82400_(0.5);
	}

	public Pose m_20089_() {
		return pose;
	}

	public void m_20124_(Pose pose) {
		this.pose = pose;
		m_6210_();
	}
	// ---- distance ----
	public double m_20275_(double x, double y, double z) {
		double dx = this.x - x, dy = this.y - y, dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distanceToSqr(double x, double y, double z) {
		return m_20275_(x, y, z);
	}

	public double m_20280_(Entity other) {
		return m_20275_(other.x, other.y, other.z);
	}

	public double distanceToSqr(Entity other) {
		return m_20280_(other);
	}

	public double m_20238_(Vec3 pos) {
		return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
	}

	public double distanceToSqr(Vec3 pos) {
		return m_20238_(pos);
	}

	public float m_20270_(Entity other) {
		return (float) Math.sqrt(m_20280_(other));
	}

	public float distanceTo(Entity other) {
		return m_20270_(other);
	}

	public boolean m_19950_(Entity other, double dist) {
		return m_20280_(other) < dist * dist;
	}

	public boolean closerThan(Entity other, double dist) {
		return m_19950_(other, dist);
	}

	// ---- ticking ----
	public void m_8119_() {
		tick();
	}

	public void tick() {
		m_6075_();
	}

	public void m_6075_() {
		baseTick();
	}

	public void baseTick() {
		f_19790_ = f_19854_ = xo = x;
		f_19791_ = f_19855_ = yo = y;
		f_19792_ = f_19856_ = zo = z;
		f_19859_ = yRotO = yRot;
		f_19860_ = xRotO = xRot;
		if (portalCooldown > 0) portalCooldown--;
		inPowderSnow = false;
		if (m_20069_()) {
			m_183634_();
			m_20095_();
		}
		if (m_20077_()) {
			m_20093_();
			f_19789_ = fallDistance = f_19789_ * 0.5f;
		}
		if (level != null && !level.f_46443_ && remainingFireTicks > 0) {
			if (m_5825_()) {
				remainingFireTicks = Math.max(0, remainingFireTicks - 4);
			} else {
				if (remainingFireTicks % 20 == 0 && !m_20077_()) m_6469_(m_269291_().m_269387_(), 1.0f);
				remainingFireTicks--;
			}
		}
		if (f_19802_ > 0) f_19802_--;
		// Counted inside baseTick here, whereas Minecraft's level increments tickCount before it
		// calls tick, so overriding tick or baseTick without a super call stops the count only in
		// this stub.
		f_19797_++;
		tickCount++;
		// Minecraft compares the height with 64 below the level's minimum build height, which
		// differs between dimensions; the call here uses a fixed -128 for every level.
		m_146867_();
		if (vehicle != null) vehicle.m_7332_(this);
	}

	public void m_146867_() {
		if (y < -128.0) m_6088_();
	}

	public int m_146904_() {
		return (int) Math.floor(y);
	}

	public void m_19920_(float speed, Vec3 input) {
		double len = input.m_82556_();
		if (len < 1.0E-7) return;
		Vec3 v = (len > 1.0 ? input.m_82541_() : input).m_82490_(speed);
		double s = Math.sin(yRot * Math.PI / 180.0), c = Math.cos(yRot * Math.PI / 180.0);
		m_20256_(deltaMovement.m_82520_(v.f_82479_ * c - v.f_82481_ * s, v.f_82480_, v.f_82481_ * c + v.f_82479_ * s));
	}

	/** Each block the box overlaps acts on the entity (entityInside: fire sets it alight, and so on). */
	protected void m_20101_() {
		if (level == null || bb == null) return;
		AABB box = bb;
		int x0 = (int) Math.floor(box.f_82288_ + 1.0E-7), y0 = (int) Math.floor(box.f_82289_ + 1.0E-7), z0 = (int) Math.floor(box.f_82290_ + 1.0E-7);
		int x1 = (int) Math.floor(box.f_82291_ - 1.0E-7), y1 = (int) Math.floor(box.f_82292_ - 1.0E-7), z1 = (int) Math.floor(box.f_82293_ - 1.0E-7);
		for (int bx = x0; bx <= x1; bx++)
			for (int by = y0; by <= y1; by++)
				for (int bz = z0; bz <= z1; bz++) {
					if (m_213877_()) return;
					BlockPos pos = new BlockPos(bx, by, bz);
					level.m_8055_(pos).m_60682_(level, pos, this);
				}
	}

	/** In lava: set alight for 15 seconds and hurt by the lava damage type, unless immune to fire. */
	public void m_20093_() {
		if (m_5825_()) return;
		m_20254_(15);
		m_6469_(m_269291_().m_269318_(), 4.0f);
	}

	/** Whether a fluid of the tag reaches into the entity's box (a fluid's height counted from its block's floor). */
	private boolean touchingFluid(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> tag) {
		if (level == null || bb == null) return false;
		AABB box = bb.m_82406_(0.001);
		int x0 = (int) Math.floor(box.f_82288_), y0 = (int) Math.floor(box.f_82289_), z0 = (int) Math.floor(box.f_82290_);
		int x1 = (int) Math.ceil(box.f_82291_), y1 = (int) Math.ceil(box.f_82292_), z1 = (int) Math.ceil(box.f_82293_);
		for (int bx = x0; bx < x1; bx++)
			for (int by = y0; by < y1; by++)
				for (int bz = z0; bz < z1; bz++) {
					net.minecraft.world.level.material.FluidState fluid = level.m_6425_(new BlockPos(bx, by, bz));
					if (fluid.m_205070_(tag) && by + fluid.m_76182_() >= box.f_82289_) return true;
				}
		return false;
	}

	private boolean eyeInFluid(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> tag) {
		if (level == null) return false;
		double eyeY = m_20188_() - 0.11111111;
		BlockPos pos = new BlockPos((int) Math.floor(x), (int) Math.floor(eyeY), (int) Math.floor(z));
		net.minecraft.world.level.material.FluidState fluid = level.m_6425_(pos);
		return fluid.m_205070_(tag) && eyeY < pos.m_123342_() + fluid.m_76182_() + 0.11111111;
	}

	public net.minecraft.world.phys.HitResult m_19907_(double distance, float partialTick, boolean fluids) {
		Vec3 from = m_20299_(partialTick);
		Vec3 to = from.m_82549_(m_20252_(partialTick).m_82490_(distance));
		return level.m_45547_(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.OUTLINE, fluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
	}

	public net.minecraft.world.phys.HitResult pick(double distance, float partialTick, boolean fluids) {
		return m_19907_(distance, partialTick, fluids);
	}

	public boolean m_6069_() {
		return swimming;
	}

	protected void m_6088_() {
		m_146870_();
	}

	public void m_7332_(Entity passenger) {
		passenger.m_6034_(x, y + m_6048_() + passenger.m_6049_(), z);
	}

	public double m_6048_() {
		return m_20206_() * 0.75;
	}

	public double m_6049_() {
		return getMyRidingOffset();
	}

	public double getMyRidingOffset() {
		return 0.0;
	}

	// ---- removal ----
	public boolean m_6084_() {
		return !m_213877_();
	}

	public boolean isAlive() {
		return m_6084_();
	}

	public boolean m_213877_() {
		return removalReason != null;
	}

	/** Forge: called when the entity stops being tracked by a server level, for any removal, unloading too. */
	public void onRemovedFromWorld() {
	}

	public RemovalReason m_146911_() {
		return removalReason;
	}

	public boolean isRemoved() {
		return m_213877_();
	}

	public void m_142687_(RemovalReason reason) {
		remove(reason);
	}

	public void remove(RemovalReason reason) {
		m_146912_(reason);
	}

	public void m_146912_(RemovalReason reason) {
		boolean first = removalReason == null;
		if (first) removalReason = reason;
		m_20153_();
		// Leaves its vehicle whatever the reason, including unloading. Minecraft's Entity leaves
		// the vehicle only for reasons that destroy it, such as KILLED or DISCARDED.
		m_8127_();
		if (first && level != null) level.removeEntity(this);
	}

	public void m_146870_() {
		m_142687_(RemovalReason.DISCARDED);
	}

	public void discard() {
		m_146870_();
	}

	public void m_6074_() {
		// Minecraft's kill also sends an entity-die game event after removal; none is sent here.
		m_142687_(RemovalReason.KILLED);
	}

	public void kill() {
		m_6074_();
	}

	public void m_146915_() {
		removalReason = null;
	}

	public void revive() {
		m_146915_();
	}

	public void m_20361_(Entity other) {
		CompoundTag tag = other.m_20240_(new CompoundTag());
		tag.m_128473_("Dimension");
		m_20258_(tag);
		this.portalCooldown = other.portalCooldown;
	}

	// ---- damage ----
	public boolean m_6469_(DamageSource source, float amount) {
		return hurt(source, amount);
	}

	public boolean hurt(DamageSource source, float amount) {
		// The invulnerability test here lets only the message ids "outOfWorld" and "genericKill"
		// through. It never treats fire damage as blocked for a fire-immune type. Minecraft's
		// Entity.hurt instead decides by damage type tags and also lets creative players through.
		if (!m_6673_(source)) f_19864_ = hurtMarked = true;
		return false;
	}

	public boolean m_6673_(DamageSource source) {
		String id = source.m_19385_();
		return m_213877_() || invulnerable && !"outOfWorld".equals(id) && !"genericKill".equals(id);
	}

	public boolean m_20147_() {
		return invulnerable;
	}

	public void m_20331_(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	public boolean m_6097_() {
		return true;
	}

	public boolean m_7313_(Entity attacker) {
		return false;
	}

	public boolean m_6087_() {
		return false;
	}

	public float m_6143_() {
		return 0.0f;
	}

	public boolean m_5829_() {
		return false;
	}

	public boolean m_6094_() {
		return false;
	}

	public boolean m_7337_(Entity other) {
		return other.m_5829_() && !m_20365_(other);
	}

	public boolean m_20365_(Entity other) {
		return m_20201_() == other.m_20201_();
	}

	public boolean m_6063_() {
		return true;
	}

	public boolean m_6051_() {
		return false;
	}

	public boolean m_6072_() {
		return true;
	}

	public boolean m_142391_() {
		return true;
	}

	public boolean m_6783_(double distSqr) {
		double d = m_20191_() == null ? 1.0 : (m_20205_() + m_20206_()) / 2.0 * 64.0;
		return distSqr < d * d;
	}

	public PushReaction m_7752_() {
		return PushReaction.NORMAL;
	}

	public boolean m_5825_() {
		return type != null && type.m_20672_();
	}

	public boolean fireImmune() {
		return m_5825_();
	}

	public int m_20094_() {
		return remainingFireTicks;
	}

	public void m_7311_(int ticks) {
		remainingFireTicks = ticks;
	}

	public void m_20254_(int seconds) {
		// No enchantment dampening applies here, while Minecraft shortens the burn time of living
		// entities that wear fire protection.
		int t = seconds * 20;
		if (t > remainingFireTicks) remainingFireTicks = t;
	}

	public void setSecondsOnFire(int seconds) {
		m_20254_(seconds);
	}

	public void m_252836_() {
		m_20095_();
	}

	public void m_20095_() {
		remainingFireTicks = 0;
	}

	public void clearFire() {
		m_20095_();
	}

	public boolean m_6060_() {
		return !m_5825_() && remainingFireTicks > 0;
	}

	public int m_20146_() {
		return airSupply;
	}

	public void m_20301_(int air) {
		airSupply = air;
	}

	public int m_6062_() {
		return 300;
	}

	public int m_146888_() {
		return ticksFrozen;
	}

	public void m_146917_(int ticks) {
		ticksFrozen = ticks;
	}

	public int m_146891_() {
		return 140;
	}

	public boolean m_142079_() {
		return true;
	}

	public void m_146924_(boolean inPowderSnow) {
		this.inPowderSnow = inPowderSnow;
	}

	public void m_8038_(net.minecraft.server.level.ServerLevel level, LightningBolt bolt) {
		m_20254_(8);
		m_6469_(m_269291_().m_269548_(), 5.0f);
	}

	public void m_6593_(Component name) {
		customName = name;
	}

	public Component m_7770_() {
		return customName;
	}

	public boolean m_8077_() {
		return customName != null;
	}

	public boolean m_20151_() {
		return customNameVisible;
	}

	public void m_20340_(boolean visible) {
		customNameVisible = visible;
	}

	public void setCustomNameVisible(boolean visible) {
		m_20340_(visible);
	}

	public Component m_7755_() {
		// The type's component is flattened to a literal string here, so the text is fixed when
		// the name is built. Minecraft's getName returns the type's translatable description, and
		// only this stub falls back to "entity" for a null type.
		return customName != null ? customName : Component.m_237113_(type == null ? "entity" : type.m_20676_().getString());
	}

	public Component getName() {
		return m_7755_();
	}

	public Component m_5446_() {
		return m_7755_();
	}

	public Component getDisplayName() {
		return m_5446_();
	}

	public boolean m_20145_() {
		return invisible;
	}

	public void m_6842_(boolean invisible) {
		this.invisible = invisible;
	}

	public void m_20225_(boolean silent) {
		this.silent = silent;
	}

	public void setSilent(boolean silent) {
		m_20225_(silent);
	}

	public boolean m_20142_() {
		return sprinting;
	}

	public void m_6858_(boolean sprinting) {
		this.sprinting = sprinting;
	}

	public boolean m_6144_() {
		return shiftKeyDown;
	}

	public boolean isShiftKeyDown() {
		return m_6144_();
	}

	public void m_20260_(boolean down) {
		shiftKeyDown = down;
	}

	public boolean m_6047_() {
		// Follows the shift-key flag here; Minecraft's isCrouching instead checks whether the pose
		// is crouching.
		return shiftKeyDown;
	}

	public boolean isCrouching() {
		return m_6047_();
	}

	public void m_20282_(boolean swimming) {
		this.swimming = swimming;
	}

	public boolean m_5833_() {
		return false;
	}

	public boolean isSpectator() {
		return m_5833_();
	}

	// ---- fluids ----
	/** In water: water at the entity's box. */
	public boolean m_20069_() {
		// Worked out afresh from the blocks on every call, while Minecraft returns a flag that it
		// refreshes once a tick.
		return touchingFluid(net.minecraft.tags.FluidTags.f_13131_);
	}

	/** In water or rain. */
	public boolean m_20070_() {
		return m_20069_() || inRain();
	}

	public boolean m_20071_() {
		return m_20069_() || inRain();
	}

	/** Rain falls where the feet or the top of the box are. */
	private boolean inRain() {
		return level != null && bb != null && (level.m_46758_(m_20183_()) || level.m_46758_(BlockPos.m_274561_(x, bb.f_82292_, z)));
	}

	public boolean m_20072_() {
		return m_20069_();
	}

	public boolean m_5842_() {
		return eyeInFluid(net.minecraft.tags.FluidTags.f_13131_);
	}

	public boolean m_20077_() {
		return touchingFluid(net.minecraft.tags.FluidTags.f_13132_);
	}

	@SuppressWarnings("unchecked")
	public boolean m_204029_(net.minecraft.tags.TagKey<?> fluid) {
		return eyeInFluid((net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid>) fluid);
	}

	// ---- portal ----
	public void m_20091_() {
		portalCooldown = m_6045_();
	}

	/** The ticks an entity waits at a portal after a dimension change. */
	public int m_6045_() {
		return 300;
	}

	public boolean m_20092_() {
		return portalCooldown > 0;
	}

	public Entity m_5489_(net.minecraft.server.level.ServerLevel dest) {
		return changeDimension(dest, new net.minecraftforge.common.util.ITeleporter() {
		});
	}

	public Entity changeDimension(net.minecraft.server.level.ServerLevel dest) {
		return m_5489_(dest);
	}

	/**
	 * EntityTravelToDimensionEvent, then the teleporter places the entity (by default a copy of its type joins the
	 * destination at the same coordinates) and this one is removed as changed dimension; returns what was placed.
	 */
	public Entity changeDimension(net.minecraft.server.level.ServerLevel dest, net.minecraftforge.common.util.ITeleporter teleporter) {
		if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityTravelToDimensionEvent(this, dest.m_46472_())))
			return null;
		if (!(level instanceof net.minecraft.server.level.ServerLevel from) || m_213877_())
			return null;
		m_8127_();
		Entity placed = teleporter.placeEntity(this, from, dest, yRot, spawnPortal -> {
			Entity copy = type == null ? null : type.m_20615_(dest);
			if (copy != null) {
				copy.m_20361_(this);
				copy.m_7678_(x, y, z, yRot, xRot);
				copy.m_20256_(deltaMovement);
				dest.m_143334_(copy);
			}
			return copy;
		});
		m_142687_(RemovalReason.CHANGED_DIMENSION);
		return placed;
	}

	public void m_146850_(net.minecraft.world.level.gameevent.GameEvent event) {
		if (level != null) level.gameEvent(this, event, m_20183_());
	}
	// ---- passengers ----
	public List<Entity> m_20197_() {
		return List.copyOf(passengers);
	}

	public Entity m_146895_() {
		return passengers.isEmpty() ? null : passengers.get(0);
	}

	public LivingEntity m_6688_() {
		return null;
	}

	public boolean m_20160_() {
		return !passengers.isEmpty();
	}

	public boolean m_20159_() {
		return vehicle != null;
	}

	public Entity m_20202_() {
		return vehicle;
	}

	public Entity m_20201_() {
		Entity e = this;
		while (e.vehicle != null) e = e.vehicle;
		return e;
	}

	protected boolean m_7310_(Entity passenger) {
		return passengers.isEmpty();
	}

	public boolean m_7998_(Entity vehicle, boolean force) {
		if (vehicle == this || vehicle == null || this.vehicle == vehicle) return false;
		if (!force && !vehicle.m_7310_(this)) return false;
		if (m_20159_()) m_8127_();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
		return true;
	}

	public void m_8127_() {
		if (vehicle != null) {
			Entity v = vehicle;
			vehicle = null;
			v.passengers.remove(this);
		}
	}

	public void m_20153_() {
		for (Entity e : new ArrayList<>(passengers)) e.m_8127_();
	}
	// ---- sound and misc ----
	public void m_5496_(SoundEvent sound, float volume, float pitch) {
	}

	/**
	 * Does nothing here; Minecraft's Entity plays the sound at its position unless the entity is
	 * silent.
	 */
	public void playSound(SoundEvent sound, float volume, float pitch) {
		m_5496_(sound, volume, pitch);
	}

	public SoundSource m_5720_() {
		return SoundSource.NEUTRAL;
	}

	public ItemEntity m_19983_(ItemStack stack) {
		return m_5552_(stack, 0.0f);
	}

	public ItemEntity m_19998_(net.minecraft.world.level.ItemLike item) {
		return m_19983_(new ItemStack(item));
	}

	public ItemEntity m_5552_(ItemStack stack, float yOffset) {
		if (stack.m_41619_() || level == null || level.f_46443_) return null;
		ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
		item.m_32060_();
		if (capturedDrops != null) capturedDrops.add(item);
		else level.m_7967_(item);
		return item;
	}

	public InteractionResult m_6096_(Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	public void m_6123_(Player player) {
	}

	public void m_7350_(EntityDataAccessor<?> key) {
	}

	protected void m_5841_() {
	}

	public boolean m_6128_() {
		return false;
	}

	public boolean m_214076_(net.minecraft.server.level.ServerLevel level, LivingEntity killed) {
		return true;
	}

	public void m_6457_(net.minecraft.server.level.ServerPlayer player) {
	}

	public void m_6452_(net.minecraft.server.level.ServerPlayer player) {
	}
	// ---- synced data / packets ----
	protected void m_8097_() {
		defineSynchedData();
	}

	protected void defineSynchedData() {
	}

	public Packet<ClientGamePacketListener> m_5654_() {
		return getAddEntityPacket();
	}

	public Packet<ClientGamePacketListener> getAddEntityPacket() {
		return null;
	}

	// ---- save / load ----
	public CompoundTag m_20240_(CompoundTag tag) {
		return saveWithoutId(tag);
	}

	public CompoundTag saveWithoutId(CompoundTag tag) {
		ListTag pos = new ListTag();
		pos.add(DoubleTag.m_128500_(x));
		pos.add(DoubleTag.m_128500_(y));
		pos.add(DoubleTag.m_128500_(z));
		tag.m_128365_("Pos", pos);
		ListTag motion = new ListTag();
		motion.add(DoubleTag.m_128500_(deltaMovement.f_82479_));
		motion.add(DoubleTag.m_128500_(deltaMovement.f_82480_));
		motion.add(DoubleTag.m_128500_(deltaMovement.f_82481_));
		tag.m_128365_("Motion", motion);
		ListTag rot = new ListTag();
		rot.add(FloatTag.m_128566_(yRot));
		rot.add(FloatTag.m_128566_(xRot));
		tag.m_128365_("Rotation", rot);
		tag.m_128350_("FallDistance", f_19789_);
		tag.m_128376_("Fire", (short) remainingFireTicks);
		tag.m_128376_("Air", (short) airSupply);
		tag.m_128379_("OnGround", onGround);
		tag.m_128379_("Invulnerable", invulnerable);
		tag.m_128405_("PortalCooldown", portalCooldown);
		tag.m_128362_("UUID", uuid);
		// Saved as plain text and read back as a literal, while Minecraft writes the custom name
		// as component JSON and parses it on load, so styling is lost only here.
		if (customName != null) tag.m_128359_("CustomName", customName.getString());
		if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
		if (silent) tag.m_128379_("Silent", true);
		if (noGravity) tag.m_128379_("NoGravity", true);
		if (glowing) tag.m_128379_("Glowing", true);
		if (ticksFrozen > 0) tag.m_128405_("TicksFrozen", ticksFrozen);
		if (!tags.isEmpty()) {
			ListTag list = new ListTag();
			for (String s : tags) list.add(net.minecraft.nbt.StringTag.m_129297_(s));
			tag.m_128365_("Tags", list);
		}
		if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
		m_7380_(tag);
		if (!passengers.isEmpty()) {
			ListTag list = new ListTag();
			for (Entity p : passengers) {
				CompoundTag t = new CompoundTag();
				if (p.m_20223_(t)) list.add(t);
			}
			if (!list.isEmpty()) tag.m_128365_("Passengers", list);
		}
		return tag;
	}

	public boolean m_20223_(CompoundTag tag) {
		if (removalReason != null && !removalReason.m_146966_()) return false;
		if (type != null) tag.m_128359_("id", EntityType.m_20613_(type).toString());
		m_20240_(tag);
		return true;
	}

	public void m_20258_(CompoundTag tag) {
		load(tag);
	}

	public void load(CompoundTag tag) {
		ListTag pos = tag.m_128437_("Pos", 6);
		ListTag motion = tag.m_128437_("Motion", 6);
		ListTag rot = tag.m_128437_("Rotation", 5);
		if (pos.size() == 3) {
			m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
			f_19790_ = f_19854_ = x;
			f_19791_ = f_19855_ = y;
			f_19792_ = f_19856_ = z;
		}
		if (motion.size() == 3) m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
		if (rot.size() == 2) {
			m_146922_(rot.m_128775_(0));
			m_146926_(rot.m_128775_(1));
			f_19859_ = yRotO = yRot;
			f_19860_ = xRotO = xRot;
		}
		f_19789_ = fallDistance = tag.m_128457_("FallDistance");
		remainingFireTicks = tag.m_128448_("Fire");
		if (tag.m_128441_("Air")) airSupply = tag.m_128448_("Air");
		onGround = tag.m_128471_("OnGround");
		invulnerable = tag.m_128471_("Invulnerable");
		portalCooldown = tag.m_128451_("PortalCooldown");
		if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
		if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
		customNameVisible = tag.m_128471_("CustomNameVisible");
		silent = tag.m_128471_("Silent");
		noGravity = tag.m_128471_("NoGravity");
		glowing = tag.m_128471_("Glowing");
		ticksFrozen = tag.m_128451_("TicksFrozen");
		if (tag.m_128441_("Tags")) {
			tags.clear();
			ListTag list = tag.m_128437_("Tags", 8);
			for (int i = 0; i < list.size(); i++) tags.add(list.m_128778_(i));
		}
		if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
		m_7378_(tag);
	}

	protected void m_7380_(CompoundTag tag) {
		addAdditionalSaveData(tag);
	}

	protected void addAdditionalSaveData(CompoundTag tag) {
	}

	protected void m_7378_(CompoundTag tag) {
		readAdditionalSaveData(tag);
	}

	protected void readAdditionalSaveData(CompoundTag tag) {
	}

	// ---- Forge extensions ----
	public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
		// Always empty and no ForgeCaps are saved, unlike Forge, which gathers capabilities
		// through AttachCapabilitiesEvent and serialises them with the entity.
		return net.minecraftforge.common.util.LazyOptional.empty();
	}

	public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap) {
		return getCapability(cap, null);
	}

	public java.util.Collection<ItemEntity> captureDrops(java.util.Collection<ItemEntity> drops) {
		java.util.Collection<ItemEntity> old = capturedDrops;
		capturedDrops = drops;
		return old;
	}

	public void invalidateCaps() {
	}

	public void reviveCaps() {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + id + " " + uuid + " " + x + "," + y + "," + z + "]";
	}
}
