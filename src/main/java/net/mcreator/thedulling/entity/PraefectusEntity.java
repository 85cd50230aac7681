/*
 * Defines a tougher, GeckoLib-animated boss-style mob that adds timed special attacks to the
 * shared pattern of a synced texture, melee goals and two animation controllers. On each server
 * tick, m_8119_ hands control to a PraefectusSpecialController, which starts and stops specials
 * through beginSpecial and endSpecial. These write the special's type code and remaining ticks
 * into synced data and set ANIMATION to "special". When ANIMATION changes on the f_46443_ side,
 * m_7350_ copies the name into animationprocedure, and the procedure controller plays it once
 * before handing the model back to the idle and walk loop.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.PraefectusSpecialController;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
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

public class PraefectusEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(PraefectusEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(PraefectusEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(PraefectusEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Local to each side; the procedure controller plays any value other than "empty" once, and
	 * m_7350_ and beginSpecial are what set it to a clip name.
	 */
	public String animationprocedure = "empty";
	/**
	 * Both are integers starting at 0; SPECIAL_TYPE 0 is treated by isSpecialActive as no special,
	 * provided it equals SA_NONE.
	 */
	public static final EntityDataAccessor<Integer> SPECIAL_TYPE = SynchedEntityData.m_135353_(PraefectusEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Integer> SPECIAL_REMAIN = SynchedEntityData.m_135353_(PraefectusEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * Created with this entity and driven only from m_8119_ on the side where f_46443_ is false.
	 */
	private final PraefectusSpecialController specials = new PraefectusSpecialController(this);

	/**
	 * Ignores the packet's contents and builds the entity from the registered PRAEFECTUS type.
	 */
	public PraefectusEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.PRAEFECTUS.get(), world);
	}

	public PraefectusEntity(EntityType<PraefectusEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "praefectus");
		// The two special keys must be seeded here with the others, or reads through
		// getSpecialType and getSpecialRemain would have no value to return.
		this.f_19804_.m_135372_(SPECIAL_TYPE, 0);
		this.f_19804_.m_135372_(SPECIAL_REMAIN, 0);
	}

	public void setTexture(String texture) {
		// A synced value, so the name set on the server reaches tracking clients.
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// Forge's spawning packet is used for modded entity spawns.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// The same goal layout as the lesser mobs: float, melee at 1.2 times speed without
		// pursuing unseen targets, stroll, then look around.
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2, false));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1));
		this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
		// Retaliation first, then the nearest player, in line of sight only.
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Only the texture is saved here; the special type and remaining ticks are not written, so
		// a reload starts them from the 0 defaults.
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// Without the key, the "praefectus" default from m_8097_ stays.
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	// The special attack running now (a PraefectusSpecialController type code, 0 for none) and its
	// remaining ticks are synced; the controller picks and runs them on the server.
	public int getSpecialType() {
		return this.f_19804_.m_135370_(SPECIAL_TYPE);
	}

	public int getSpecialRemain() {
		return this.f_19804_.m_135370_(SPECIAL_REMAIN);
	}

	public void setSpecialRemain(int remain) {
		this.f_19804_.m_135381_(SPECIAL_REMAIN, remain);
	}

	public boolean isSpecialActive() {
		// Both conditions are needed: a type other than SA_NONE with 0 ticks left counts as
		// inactive, as does any remaining count paired with SA_NONE.
		return this.getSpecialType() != PraefectusSpecialController.SA_NONE && this.getSpecialRemain() > 0;
	}

	/**
	 * Setting animationprocedure directly starts the clip on the calling side, while ANIMATION
	 * carries "special" to the other side through m_7350_.
	 */
	public void beginSpecial(int type, int durationTicks) {
		this.f_19804_.m_135381_(SPECIAL_TYPE, type);
		// The clamp makes a special last at least one tick, so beginSpecial(t, 0) or a negative
		// duration stores 1 and isSpecialActive reports true.
		this.f_19804_.m_135381_(SPECIAL_REMAIN, Math.max(1, durationTicks));
		this.animationprocedure = "special";
		this.setAnimation("special");
	}

	/**
	 * typeJustEnded is not read. Setting ANIMATION to "undefined" leaves animationprocedure alone,
	 * because m_7350_ skips that value; the procedure controller clears the name once the clip
	 * stops.
	 */
	public void endSpecial(int typeJustEnded) {
		this.f_19804_.m_135381_(SPECIAL_TYPE, PraefectusSpecialController.SA_NONE);
		this.f_19804_.m_135381_(SPECIAL_REMAIN, 0);
		this.setAnimation("undefined");
	}

	@Override
	public void m_7350_(EntityDataAccessor<?> key) {
		super.m_7350_(key);
		// Only ANIMATION changes on the f_46443_ side are copied, and "undefined" is skipped so
		// the seeded default and endSpecial's reset do not become clip names.
		if (ANIMATION.equals(key) && this.m_9236_().f_46443_ && !this.getSyncedAnimation().equals("undefined"))
			this.animationprocedure = this.getSyncedAnimation();
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Specials advance only where f_46443_ is false, after the superclass tick has run.
		if (!this.m_9236_().f_46443_)
			this.specials.tickServer();
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Much higher values than the lesser mobs: 0.3, 300, 8 and 10 in place of 0.25, 20, 2 and
		// 4, with 32 kept as it is.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 300);
		builder = builder.m_22268_(Attributes.f_22284_, 8);
		builder = builder.m_22268_(Attributes.f_22281_, 10);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	/**
	 * While the special clip plays, animationprocedure is "special", so this returns STOP and the
	 * idle or walk loop pauses. Example: a limb swing of 0.05 with no movement gives idle.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// A clip is set only from STOPPED, so "special" plays once rather than restarting every
		// frame. An immediate STOPPED after the set clears the name back to "empty" and resets the
		// controller, which returns the model to movementPredicate.
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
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
		// This synced string is what m_7350_ copies into animationprocedure.
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		// Called by beginSpecial and endSpecial, and any change is synced to clients.
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Each controller blends over 4 ticks; "procedure" is the one that shows the special clip.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		// The cache is made once when the field is initialised and returned on every call.
		return this.cache;
	}
}
