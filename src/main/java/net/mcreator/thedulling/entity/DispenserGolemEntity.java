/*
 * Implements a stationary golem mob that keeps a 27-slot inventory and fires items from it at
 * hostile mobs. One SimpleContainer is shared by the chest menu opened on interaction, the Forge
 * item-handler capability, NBT save and load, the shooting code and the death drop. The target
 * goals pick non-player Enemy mobs. On each server tick, DispenserShootGoal retargets to the
 * nearest of them, turns toward it, checks range and sight, then calls tryFireOne on a cooldown.
 * tryFireOne hands a one-item copy from a random filled slot to fireItemAtTarget, which picks a
 * projectile by item type. Two GeckoLib controllers play either an idle loop or a one-shot named
 * animation.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.FireworkRocketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.LingeringPotionItem;
import net.minecraft.world.item.SplashPotionItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DispenserGolemEntity extends AbstractGolem implements GeoEntity, MenuProvider {
	/**
	 * Three synced entries, each given its default in m_8097_. TEXTURE is also saved and loaded
	 * under the "Texture" NBT key.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DispenserGolemEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DispenserGolemEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DispenserGolemEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller. "empty" means none, and
	 * procedurePredicate sets it back to "empty" when the animation stops. It is a plain field,
	 * separate from the synced ANIMATION value.
	 */
	public String animationprocedure = "empty";
	private static final String NBT_INV = "thedulling_dispenser_golem_inv";
	/**
	 * This one 27-slot store is shared by the chest menu, the capability, NBT, tryFireOne and the
	 * death drop. Its size also fixes the length of the NBT item lists and of the slot scan array.
	 */
	private final SimpleContainer inventory = new SimpleContainer(27);
	/**
	 * Wraps the same container lazily, so changes made through the capability are seen by the menu
	 * and the shooting code, and the reverse.
	 */
	private final LazyOptional<IItemHandler> itemHandler = LazyOptional.of(() -> new InvWrapper(inventory));
	// =====================================================
	// Shooting behaviour (from inventory)
	// =====================================================
	private static final int FIRE_RATE_TICKS = 10;
	/**
	 * Compared with nextFloat() in [0,1): a roll below 0.20 keeps the stack, so about one shot in
	 * five costs nothing.
	 */
	private static final float NO_CONSUME_CHANCE = 0.20f;
	/**
	 * Ticks left before the next shot. It counts down only on goal ticks that pass the range and
	 * sight checks.
	 */
	private int shootCooldown = 0;
	/**
	 * Counts down once per goal tick. At zero or below, the goal rescans for the nearest enemy and
	 * resets it to 5.
	 */
	private int retargetCooldown = 0;
	private final Random shootRng = new Random();

	/**
	 * Builds the entity from a spawn message by delegating to the main constructor with the
	 * registered DISPENSER_GOLEM type. The packet contents are not read.
	 */
	public DispenserGolemEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DISPENSER_GOLEM.get(), world);
	}

	public DispenserGolemEntity(EntityType<DispenserGolemEntity> type, Level world) {
		super(type, world);
		f_21364_ = 0;
		m_21557_(false);
		m_274367_(0f);
		m_21530_();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		// This default texture name stays until m_7378_ finds a "Texture" key or setTexture is
		// called.
		this.f_19804_.m_135372_(TEXTURE, "dispensergolem1");
	}

	// ---------------- GUI / NAME ----------------
	@Override
	public Component m_5446_() {
		return Component.m_237115_("entity.thedulling.dispenser_golem");
	}

	@Override
	public InteractionResult m_6071_(Player player, InteractionHand hand) {
		// Only an interaction where m_6047_ is true for the player opens the inventory; any other
		// falls through to the superclass. The menu is opened on the server only, through
		// NetworkHooks, while both sides return a result built from the client flag.
		if (player != null && player.m_6047_()) {
			if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
				NetworkHooks.openScreen(sp, (MenuProvider) this);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		return super.m_6071_(player, hand);
	}

	@Override
	public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player) {
		// Chest-style menu over the shared container; its 27 slots match the container size.
		return ChestMenu.m_39237_(id, playerInv, inventory);
	}

	public void setTexture(String texture) {
		// Written to synced data, so a value set on the server also reaches clients.
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
		// The inventory is offered for every side, a null side included.
		if (cap == ForgeCapabilities.ITEM_HANDLER)
			return itemHandler.cast();
		return super.getCapability(cap, side);
	}

	@Override
	public void invalidateCaps() {
		super.invalidateCaps();
		// After this call, holders of the LazyOptional can no longer reach the inventory.
		itemHandler.invalidate();
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// Retaliation goal narrowed so that a player who hurts the golem is never chosen; a null
		// attacker also fails the check.
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this) {
			@Override
			public boolean m_8036_() {
				if (!super.m_8036_())
					return false;
				LivingEntity attacker = this.f_26135_.m_21188_();
				return attacker != null && !(attacker instanceof Player);
			}
		});
		// Picks Enemy mobs that are not players and pass m_6084_. The predicate matches
		// findNearestEnemy, so retargeting in the shoot goal stays within the same set.
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, e -> e instanceof Enemy && !(e instanceof Player) && e.m_6084_()));
		// The shoot goal acts only once one of the target goals has set a target.
		this.f_21345_.m_25352_(1, new DispenserShootGoal(this));
	}

	/**
	 * Plays two level events at the golem's block position. The second carries the id of the
	 * Direction derived from the same aim vector the shot uses.
	 */
	private void playDispenseFx(ServerLevel level, LivingEntity target) {
		BlockPos p = this.m_20183_();
		Vec3 dir = getAimDir(target);
		Direction face = Direction.m_122366_(dir.f_82479_, dir.f_82480_, dir.f_82481_);
		level.m_46796_(1000, p, 0);
		level.m_46796_(2000, p, face.m_122411_());
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public void m_147240_(double strength, double x, double z) {
	}

	@Override
	protected void m_7324_(Entity entityIn) {
	}

	@Override
	public boolean m_6063_() {
		return false;
	}

	@Override
	public void m_8107_() {
		super.m_8107_();

		// Applied after the superclass step on every call, so motion and navigation set during
		// that step are replaced before the call ends.
		this.m_20256_(Vec3.f_82478_);
		this.m_20242_(true);

		var nav = this.m_21573_();
		nav.m_26573_();
	}

	// --- stone break sound for hurt and death ---
	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		// Looks the sound up by id on each call; the same "block.stone.break" id serves both sound
		// methods.
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.stone.break"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.stone.break"));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Each rejected case returns false before the superclass runs, so no damage is applied.
		// The rejected cases are seven DamageTypes entries, any source whose m_7640_ is an arrow,
		// and the "inWall" message id. Everything else gets normal handling.
		if (source.m_276093_(DamageTypes.f_268631_))
			return false;
		if (source.m_276093_(DamageTypes.f_268671_))
			return false;
		if (source.m_276093_(DamageTypes.f_268585_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if (source.m_276093_(DamageTypes.f_268450_))
			return false;
		if (source.m_276093_(DamageTypes.f_268565_))
			return false;
		if (source.m_276093_(DamageTypes.f_268526_))
			return false;
		if (source.m_7640_() instanceof AbstractArrow)
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false;
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());

		// save inventory under OUR key
		NonNullList<ItemStack> items = NonNullList.m_122780_(inventory.m_6643_(), ItemStack.f_41583_);
		for (int i = 0; i < inventory.m_6643_(); i++) {
			items.set(i, inventory.m_8020_(i));
		}
		CompoundTag invTag = new CompoundTag();
		ContainerHelper.m_18973_(invTag, items);
		compound.m_128365_(NBT_INV, invTag);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// A missing key leaves the current value: TEXTURE keeps its default and the inventory
		// stays as it is.
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));

		// read inventory from OUR key
		if (compound.m_128441_(NBT_INV)) {
			CompoundTag invTag = compound.m_128469_(NBT_INV);
			// The list starts as all empty stacks, so any slot absent from the tag comes back
			// empty and overwrites what the container held.
			NonNullList<ItemStack> items = NonNullList.m_122780_(inventory.m_6643_(), ItemStack.f_41583_);
			ContainerHelper.m_18980_(invTag, items);
			for (int i = 0; i < items.size(); i++) {
				inventory.m_6836_(i, items.get(i));
			}
		}
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		// m_6210_ runs after every superclass tick.
		this.m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Multiplying by 1f keeps the superclass dimensions at the same size.
		return super.m_6972_(pose).m_20388_(1f);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from the Mob defaults and overrides six attributes. f_22277_, set to 14, is the
		// value the shoot goal and findNearestEnemy read back as their range.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 8);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 14);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	// --- pick nearest enemy mob in range ---
	private LivingEntity findNearestEnemy(ServerLevel level) {
		// The search box is grown by the range on all sides, so its corners reach farther than the
		// range. Example: range 14 extends the box 14 blocks past each face, and the goal then
		// also requires m_20280_ to be at most 196.
		double range = this.m_21133_(Attributes.f_22277_);
		AABB box = this.m_20191_().m_82400_(range);

		List<LivingEntity> list = level.m_6443_(
				LivingEntity.class,
				box,
				e -> e instanceof Enemy && !(e instanceof Player) && e.m_6084_());

		// Linear scan that keeps the smallest m_20280_ value. On ties the earlier entry wins,
		// because only a strictly smaller value replaces it. Returns null when the list is empty.
		LivingEntity best = null;
		double bestD = Double.MAX_VALUE;
		for (LivingEntity e : list) {
			double d = this.m_20280_(e);
			if (d < bestD) {
				bestD = d;
				best = e;
			}
		}
		return best;
	}

	private void faceTargetYaw(LivingEntity target) {
		double dx = target.m_20185_() - this.m_20185_();
		double dz = target.m_20189_() - this.m_20189_();
		// The angle from Mth.m_14136_(dz, dx) is converted from radians to degrees and shifted by
		// 90. It is then written to three rotation fields so they agree.
		float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
		this.m_146922_(yaw);
		this.m_5616_(yaw);
		this.f_20883_ = yaw;
	}

	private Vec3 getAimDir(LivingEntity target) {
		double sx = this.m_20185_();
		// Shots start 0.10 below the value of m_20188_ and aim at the target's m_20188_ height.
		// fireItemAtTarget uses the same start point.
		double sy = this.m_20188_() - 0.10;
		double sz = this.m_20189_();

		double tx = target.m_20185_();
		double ty = target.m_20188_();
		double tz = target.m_20189_();

		Vec3 dir = new Vec3(tx - sx, ty - sy, tz - sz);
		// An offset below 1e-6 by m_82556_ gets the fixed vector (0, 0, 1) instead of m_82541_, so
		// the direction never comes from a degenerate vector.
		if (dir.m_82556_() < 1e-6)
			return new Vec3(0, 0, 1);
		return dir.m_82541_();
	}

	private boolean tryFireOne(ServerLevel level, LivingEntity target) {
		// collect non-empty slots (supports weird placements)
		int[] slots = new int[inventory.m_6643_()];
		int n = 0;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			if (!inventory.m_8020_(i).m_41619_())
				slots[n++] = i;
		}
		if (n <= 0)
			return false;

		// random slot each shot
		int slot = slots[shootRng.nextInt(n)];
		ItemStack stack = inventory.m_8020_(slot);
		if (stack.m_41619_())
			return false;

		// The projectile gets a one-item copy, so the inventory stack changes only in the consume
		// step below, and only after a shot succeeded.
		ItemStack one = stack.m_41777_();
		one.m_41764_(1);

		// Every path in fireItemAtTarget, including its fallbacks, returns true. In practice,
		// false from this method therefore means the inventory had no filled slot.
		boolean fired = fireItemAtTarget(level, target, one);
		if (!fired)
			return false;

		// dispense sound/effect
		playDispenseFx(level, target);

		// chance to not consume
		boolean consume = shootRng.nextFloat() >= NO_CONSUME_CHANCE;

		// consume 1 from inventory if applicable
		if (consume) {
			// The stack is then written back through m_6836_, or an empty stack is written when it
			// reaches zero.
			stack.m_41774_(1);
			if (stack.m_41619_())
				inventory.m_6836_(slot, ItemStack.f_41583_);
			else
				inventory.m_6836_(slot, stack);
		}

		return true;
	}

	/**
	 * Tests run in order and the first match wins: ArrowItem, then splash or lingering potion,
	 * then three specific Items constants, then FireworkRocketItem. Any other item is thrown out
	 * as an item entity. Each projectile starts at the shared point with its own fourth and fifth
	 * m_6686_ arguments, such as 1.8 and 0.0 for arrows or 1.2 and 0.35 for potions.
	 */
	private boolean fireItemAtTarget(ServerLevel level, LivingEntity target, ItemStack one) {
		Item item = one.m_41720_();
		Vec3 dir = getAimDir(target);

		double sx = this.m_20185_();
		double sy = this.m_20188_() - 0.10;
		double sz = this.m_20189_();

		// Arrows
		if (item instanceof ArrowItem ai) {
			AbstractArrow arrow = ai.m_6394_(level, one, this);
			arrow.m_5602_(this);
			arrow.m_6034_(sx, sy, sz);
			arrow.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.8f, 0.0f);
			level.m_7967_(arrow);
			return true;
		}

		// Potions (thrown)
		if (item instanceof SplashPotionItem || item instanceof LingeringPotionItem) {
			ThrownPotion pot = new ThrownPotion(level, this);
			// The potion entity receives the one-item copy, so it carries that item's data.
			pot.m_37446_(one);
			pot.m_6034_(sx, sy, sz);
			pot.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.2f, 0.35f);
			level.m_7967_(pot);
			return true;
		}

		// Fireballs (ghast-like straight)
		if (one.m_150930_(Items.f_42613_)) {
			SmallFireball fb = new SmallFireball(level, this, dir.f_82479_, dir.f_82480_, dir.f_82481_);
			fb.m_6034_(sx, sy, sz);
			// ensure it shoots from the golem, but uses the same aim
			fb.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.0f, 0.0f);
			level.m_7967_(fb);
			return true;
		}

		// Eggs / snowballs (like dispensers do)
		if (one.m_150930_(Items.f_42452_)) {
			Snowball sb = new Snowball(level, this);
			sb.m_6034_(sx, sy, sz);
			sb.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.6f, 0.0f);
			level.m_7967_(sb);
			return true;
		}
		if (one.m_150930_(Items.f_42521_)) {
			ThrownEgg egg = new ThrownEgg(level, this);
			egg.m_6034_(sx, sy, sz);
			egg.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.6f, 0.0f);
			level.m_7967_(egg);
			return true;
		}

		// Fireworks: fire straight instantly by using "shotAtAngle=true"
		if (item instanceof FireworkRocketItem) {
			return shootFireworkCrossbowStyle(level, one, dir, sx, sy, sz);
		}

		// Fallback: just spit the item as an ItemEntity
		return spitItem(level, one, dir, sx, sy, sz);
	}

	private boolean spitItem(ServerLevel level, ItemStack one, Vec3 dir, double sx, double sy, double sz) {
		ItemEntity ie = new ItemEntity(level, sx, sy, sz, one);
		// Motion is the aim vector passed through m_82490_(0.35), so the item heads toward the
		// target.
		ie.m_20256_(dir.m_82490_(0.35));
		level.m_7967_(ie);
		return true;
	}

	// Mirrors CrossbowItem firework behavior: shotAtAngle=true => fires straight instantly
	private boolean shootFireworkCrossbowStyle(ServerLevel level, ItemStack one, Vec3 dir, double sx, double sy, double sz) {
		// Three attempts, in order: the seven-argument constructor ending in true, then the
		// six-argument constructor found by reflection with an optional reflective setShotAtAngle,
		// and finally spitItem. Any Throwable moves on to the next attempt, so the method always
		// returns true.
		try {
			// Try constructor with shotAtAngle == true (crossbow-style)
			FireworkRocketEntity fw = new FireworkRocketEntity(level, one, this, sx, sy, sz, true);

			fw.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.6f, 0.0f);
			level.m_7967_(fw);
			return true;
		} catch (Throwable ignored) {
			// Fall back to the constructor without shotAtAngle
		}

		try {
			java.lang.reflect.Constructor<?> c2 = net.minecraft.world.entity.projectile.FireworkRocketEntity.class.getConstructor(
					Level.class, ItemStack.class, LivingEntity.class, double.class, double.class, double.class);
			FireworkRocketEntity fw = (FireworkRocketEntity) c2.newInstance(level, one, this, sx, sy, sz);
			// best-effort: try setShotAtAngle reflectively
			try {
				java.lang.reflect.Method m = net.minecraft.world.entity.projectile.FireworkRocketEntity.class.getMethod("setShotAtAngle", boolean.class);
				// If this method cannot be found or called, the error is ignored and the rocket is
				// still launched.
				m.invoke(fw, true);
			} catch (Throwable ignored2) {
			}
			fw.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.6f, 0.0f);
			level.m_7967_(fw);
			return true;
		} catch (Throwable ignored3) {
			return spitItem(level, one, dir, sx, sy, sz);
		}
	}

	// =====================================================
	// Goal: find nearest enemy + shoot on cooldown
	// =====================================================
	private static class DispenserShootGoal extends Goal {
		private final DispenserGolemEntity golem;

		DispenserShootGoal(DispenserGolemEntity g) {
			this.golem = g;
			// Only the LOOK flag is claimed, so goals that need other flags can run alongside this
			// one.
			this.m_7021_(EnumSet.of(Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity t = golem.m_5448_();
			// Runs, and keeps running through m_8045_, only while a target exists and passes
			// m_6084_.
			return t != null && t.m_6084_();
		}

		@Override
		public boolean m_8045_() {
			return m_8036_();
		}

		@Override
		public void m_8037_() {
			// Server only. The pattern match supplies the ServerLevel that spawning and
			// findNearestEnemy need.
			if (golem.m_9236_().f_46443_)
				return;
			if (!(golem.m_9236_() instanceof ServerLevel sl))
				return;

			LivingEntity target = golem.m_5448_();
			if (target == null || !target.m_6084_())
				return;

			// scan every 5 ticks for nearest enemy
			if (--golem.retargetCooldown <= 0) {
				golem.retargetCooldown = 5;
				LivingEntity nearest = golem.findNearestEnemy(sl);
				if (nearest != null && nearest != target) {
					golem.m_6710_(nearest);
					target = nearest;
				}
			}

			// aim instantly
			golem.m_21563_().m_24960_(target, 30.0F, 30.0F);
			golem.faceTargetYaw(target);

			// ranged + direct line
			double range = golem.m_21133_(Attributes.f_22277_);
			// Squared values are compared: with range 14 the target passes when m_20280_ is at
			// most 196.
			if (golem.m_20280_(target) > (range * range))
				return;
			if (!golem.m_21574_().m_148306_(target))
				return;

			// cooldown between shots
			if (golem.shootCooldown > 0) {
				golem.shootCooldown--;
				return;
			}

			boolean fired = golem.tryFireOne(sl, target);

			// even if nothing fired, apply cooldown to avoid spam loops
			if (fired) {
				golem.shootCooldown = FIRE_RATE_TICKS;
			} else {
				golem.shootCooldown = FIRE_RATE_TICKS;
			}
		}
	}

	private PlayState movementPredicate(AnimationState event) {
		// The idle loop plays only while no procedure animation is requested; otherwise this
		// controller stops.
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * Procedure name seen on the previous call, kept to detect a change of request.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Plays animationprocedure when one is set and either the controller has stopped or the
		// name differs from prevAnim. A new name forces a reset so the animation starts from the
		// beginning. If the controller still reports STOPPED after setting it, the request is
		// cleared to "empty". With no request, prevAnim is cleared and the controller stops.
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| !this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty")) {
			if (!this.animationprocedure.equals(this.prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			this.prevAnim = "empty";
			return PlayState.STOP;
		}
		this.prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	public void m_6667_(DamageSource source) {
		// drop inventory
		if (!this.m_9236_().f_46443_) {
			Containers.m_18998_(this.m_9236_(), this, inventory);
			inventory.m_6211_();
		}
		super.m_6667_(source);
	}

	@Override
	protected void m_6153_() {
		++f_20919_;
		// Removal happens on the call where the counter reaches exactly 20, for example the 20th
		// call when counting from 0.
		if (f_20919_ == 20) {
			m_142687_(Entity.RemovalReason.KILLED);
			m_21226_();
		}
	}

	/**
	 * Synced ANIMATION accessors; the predicates above read animationprocedure instead of this
	 * value.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers use a transition length of 4 and are evaluated separately, but their
		// predicates share the animationprocedure field.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
