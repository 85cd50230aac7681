/*
 * Makes an animated mob that is also a 27-slot item container, keeping its stacks in one list that
 * the Container methods read and write by slot index. The save override writes the texture name
 * and the stacks, and the load override clears the list before reading them back. A counter of
 * current users drives the lid: the first open sets the one-shot name "open" and the last close
 * sets "close". The procedure controller plays that name once; whenever no one-shot is pending,
 * the movement controller picks "idle" or "walk". On death, where the level's f_46443_ flag is
 * false, the entity passes the level and itself to Containers.m_18998_.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DullchestEntity extends Monster implements GeoEntity, Container {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DullchestEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DullchestEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DullchestEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Plain field shared by both predicates; "empty" means no one-shot is pending. It is not
	 * saved, so a reload starts it at "empty" whatever the lid was doing.
	 */
	public String animationprocedure = "empty";
	/**
	 * Fixed at 27 entries; m_8020_ and m_6836_ check indexes against this size instead of letting
	 * the list throw.
	 */
	private final NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);
	/**
	 * How many users have the container open right now; it is not saved, so after a reload it
	 * starts at zero.
	 */
	private int openCount = 0;

	public DullchestEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DULLCHEST.get(), world);
	}

	public DullchestEntity(EntityType<DullchestEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		// TEXTURE stays "dullchest" until setTexture or a loaded "Texture" entry replaces it.
		this.f_19804_.m_135372_(TEXTURE, "dullchest");
	}

	public void setTexture(String texture) {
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
	protected void m_8099_() {
		super.m_8099_();
		// Only float and look-around goals are added here; none of the shown goals picks a target
		// or attacks.
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(1, new RandomLookAroundGoal(this));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		// The stacks are written into the same tag, after the texture.
		ContainerHelper.m_18973_(compound, this.items);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		// Clearing first keeps stacks from before the load out of any slot the tag does not list.
		this.items.clear();
		ContainerHelper.m_18980_(compound, this.items);
	}

	// The Dullchest is a living storage of 27 slots that the Dulling's pylon network fills and the
	// Anthropomorphs draw from; it opens its lid while anyone uses it and spills its contents when
	// killed.
	@Override
	public int m_6643_() {
		// Always 27, the size fixed when the list was built.
		return this.items.size();
	}

	@Override
	public boolean m_7983_() {
		// Stops at the first slot whose stack fails m_41619_(); only a container where every slot
		// passes reports true.
		for (ItemStack stack : this.items)
			if (!stack.m_41619_())
				return false;
		return true;
	}

	@Override
	public ItemStack m_8020_(int slot) {
		// An index below 0 or at 27 and above yields ItemStack.f_41583_ instead of an exception.
		return slot >= 0 && slot < this.items.size() ? this.items.get(slot) : ItemStack.f_41583_;
	}

	@Override
	public ItemStack m_7407_(int slot, int amount) {
		// ContainerHelper.m_18969_ does the split; m_6596_ is called only when something came out,
		// and its body here is empty.
		ItemStack taken = ContainerHelper.m_18969_(this.items, slot, amount);
		if (!taken.m_41619_())
			this.m_6596_();
		return taken;
	}

	@Override
	public ItemStack m_8016_(int slot) {
		return ContainerHelper.m_18966_(this.items, slot);
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		// Out-of-range slots are ignored without a sign: nothing is stored and m_6596_ is not
		// called.
		if (slot < 0 || slot >= this.items.size())
			return;
		// The stack is stored before the cap below, but the list holds that same object, so the
		// cut count shows in the slot too. For example, with m_6893_() at 64, a stack of 80 is
		// stored and then set to 64.
		this.items.set(slot, stack);
		if (!stack.m_41619_() && stack.m_41613_() > this.m_6893_())
			stack.m_41764_(this.m_6893_());
		this.m_6596_();
	}

	@Override
	public void m_6596_() {
	}

	@Override
	public boolean m_6542_(Player player) {
		// Usable only while m_6084_() holds and player.m_20280_(this) is at most 64.0.
		return this.m_6084_() && player.m_20280_(this) <= 64.0;
	}

	@Override
	public void m_6211_() {
		this.items.clear();
	}

	@Override
	public void m_5856_(Player player) {
		// The post-increment compares the old value, so only an opener who finds the count at 0
		// starts "open". Example: two players open; 0 to 1 sets "open", and 1 to 2 sets nothing.
		if (this.openCount++ == 0)
			this.animationprocedure = "open";
	}

	@Override
	public void m_5785_(Player player) {
		// The positive check stops an unmatched close from driving the count below zero. Only the
		// close that brings it to 0 sets "close": continuing the example, 2 to 1 sets nothing and
		// 1 to 0 sets "close".
		if (this.openCount > 0 && --this.openCount == 0)
			this.animationprocedure = "close";
	}

	@Override
	protected void m_6668_(DamageSource source) {
		super.m_6668_(source);
		// super runs first; the drop call runs only where f_46443_ is false, and passes this
		// entity twice, once as the Container it implements.
		if (!this.m_9236_().f_46443_)
			Containers.m_18998_(this.m_9236_(), this, this);
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		// The first attribute is 0.0 here, while the other mobs in this package set it to 0.3.
		builder = builder.m_22268_(Attributes.f_22279_, 0.0);
		builder = builder.m_22268_(Attributes.f_22276_, 30);
		builder = builder.m_22268_(Attributes.f_22284_, 6);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// Not moving with limb swing strictly between -0.15 and 0.15 picks "idle": 0.1 while
			// still gives "idle", 0.2 gives "walk", and any movement gives "walk".
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// A pending "open" or "close" starts only after the controller has stopped. A "close"
		// written while "open" is still playing replaces the pending name and starts once "open"
		// ends.
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// If the controller is still stopped right after the request, the lid animation is
			// treated as over. The field returns to "empty", and the reset lets the same animation
			// start again on the next open or close.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			return PlayState.STOP;
		}
		return PlayState.CONTINUE;
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		// Only updates the synched ANIMATION value; the lid animations go through
		// animationprocedure instead.
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers blend over 4 ticks and are gated by the same field, so only one of them
		// drives the model at a time.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
