// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
	public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
	private final net.minecraft.world.SimpleContainer enderChest = new net.minecraft.world.SimpleContainer(27);

	/** Host side: every message this player got (system, action bar, command feedback). */
	public final List<Component> receivedMessages = new ArrayList<>();
	/** Host side: called with each message any player gets (null = none). */
	public static Consumer<Component> messageListener;

	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	private final FoodData foodData = new FoodData();
	private final ItemCooldowns cooldowns = new ItemCooldowns();
	private final GameProfile gameProfile;
	public final InventoryMenu f_36095_;
	public AbstractContainerMenu f_36096_;
	public AbstractContainerMenu containerMenu;
	public FishingHook f_36083_;
	public int f_36079_;
	public int f_36080_;
	public float f_36078_;
	private int attackStrengthTicker;

	public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
		super(EntityType.f_20532_, level);
		this.gameProfile = profile;
		if (profile != null && profile.getId() != null) m_20084_(profile.getId());
		this.f_36095_ = new InventoryMenu(inventory, level == null || !level.f_46443_, this);
		this.f_36096_ = this.containerMenu = this.f_36095_;
		m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0f);
	}

	/**
	 * Forge's Player also adds its block and entity reach attributes to this builder; this stub
	 * does not.
	 */
	public static AttributeSupplier.Builder m_36340_() {
		return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1f).m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return m_36340_();
	}

	public GameProfile m_36316_() {
		return gameProfile;
	}

	@Override
	public Component m_7755_() {
		return Component.m_237113_(gameProfile == null ? "Player" : gameProfile.getName());
	}

	// ---- messages ----
	public void m_213846_(Component message) {
		receivedMessages.add(message);
		if (messageListener != null) messageListener.accept(message);
	}

	public void sendSystemMessage(Component message) {
		m_213846_(message);
	}

	public void m_5661_(Component message, boolean actionBar) {
		m_213846_(message);
	}

	public void displayClientMessage(Component message, boolean actionBar) {
		m_5661_(message, actionBar);
	}

	// ---- state ----
	public Inventory m_150109_() {
		return inventory;
	}

	public Inventory getInventory() {
		return m_150109_();
	}

	public Abilities m_150110_() {
		return abilities;
	}

	public Abilities getAbilities() {
		return m_150110_();
	}

	public net.minecraft.world.SimpleContainer m_36327_() {
		return enderChest;
	}

	public FoodData m_36324_() {
		return foodData;
	}

	public ItemCooldowns m_36335_() {
		return cooldowns;
	}

	/**
	 * The player may use the stack at pos, beside the face of the block it clicked: a player that may build always may;
	 * otherwise (adventure mode) only where the stack's CanPlaceOn names that block (its id or a #tag of it).
	 */
	public boolean m_36204_(BlockPos pos, net.minecraft.core.Direction face, ItemStack stack) {
		if (abilities.f_35938_)
			return true;
		net.minecraft.world.level.block.state.BlockState against = m_9236_().m_8055_(pos.m_121945_(face.m_122424_()));
		ListTag canPlaceOn = stack.m_41782_() ? stack.m_41783_().m_128437_("CanPlaceOn", 8) : new ListTag();
		for (int i = 0; i < canPlaceOn.size(); i++) {
			String entry = canPlaceOn.m_128778_(i);
			// Each entry here is only a bare block id or a #tag. Minecraft parses each entry as a
			// block predicate that may also give block states or NBT.
			if (entry.startsWith("#") ? against.m_204336_(net.minecraft.tags.BlockTags.create(new net.minecraft.resources.ResourceLocation(entry.substring(1))))
					: new net.minecraft.resources.ResourceLocation(entry).equals(net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(against.m_60734_())))
				return true;
		}
		return false;
	}

	public boolean m_7500_() {
		return abilities.f_35937_;
	}

	public boolean isCreative() {
		return m_7500_();
	}

	@Override
	public boolean m_5833_() {
		// This is always false here. In Minecraft, each concrete player class answers this from
		// its game mode.
		return false;
	}

	@Override
	public boolean isSpectator() {
		return m_5833_();
	}

	@Override
	public HumanoidArm m_5737_() {
		// The main arm is fixed to the right here. Minecraft reads it from the player's synced
		// entity data, so it can be the left arm.
		return HumanoidArm.RIGHT;
	}

	public void m_36246_(Stat<?> stat) {
	}

	public void m_36399_(float exhaustion) {
		if (!abilities.f_35934_ && !(m_9236_() != null && m_9236_().f_46443_)) foodData.m_38703_(exhaustion);
	}

	// ---- items ----
	@Override
	public ItemStack m_6844_(EquipmentSlot slot) {
		if (slot == EquipmentSlot.MAINHAND) return inventory.m_36056_();
		if (slot == EquipmentSlot.OFFHAND) return inventory.f_35976_.get(0);
		return inventory.f_35975_.get(slot.m_20749_());
	}

	@Override
	public void m_8061_(EquipmentSlot slot, ItemStack stack) {
		if (stack == null) stack = ItemStack.f_41583_;
		if (slot == EquipmentSlot.MAINHAND) inventory.f_35974_.set(inventory.f_35977_, stack);
		else if (slot == EquipmentSlot.OFFHAND) inventory.f_35976_.set(0, stack);
		else inventory.f_35975_.set(slot.m_20749_(), stack);
	}

	@Override
	public Iterable<ItemStack> m_6168_() {
		return inventory.f_35975_;
	}

	public boolean m_36356_(ItemStack stack) {
		return inventory.m_36054_(stack);
	}

	public boolean addItem(ItemStack stack) {
		return m_36356_(stack);
	}

	public ItemEntity m_36176_(ItemStack stack, boolean randomly) {
		return m_7197_(stack, randomly, false);
	}

	public ItemEntity drop(ItemStack stack, boolean randomly) {
		return m_36176_(stack, randomly);
	}

	public ItemEntity m_7197_(ItemStack stack, boolean randomly, boolean thrower) {
		if (stack.m_41619_() || m_9236_() == null) return null;
		ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
		item.m_32010_(40);
		if (thrower) item.m_32052_(m_20148_());
		if (randomly) {
			float f = f_19796_.m_188501_() * 0.5f, a = f_19796_.m_188501_() * ((float) Math.PI * 2f);
			item.m_20334_(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
		} else {
			Vec3 look = m_20154_();
			item.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
		}
		if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
		return item;
	}

	/** The ammunition a weapon shoots: a fitting stack in a hand first, then in the inventory; none found, an arrow in creative. */
	public ItemStack m_6298_(ItemStack weapon) {
		if (!(weapon.m_41720_() instanceof net.minecraft.world.item.ProjectileWeaponItem shooter))
			return ItemStack.f_41583_;
		for (net.minecraft.world.InteractionHand hand : net.minecraft.world.InteractionHand.values())
			if (shooter.m_6442_().test(m_21120_(hand)))
				return m_21120_(hand);
		for (int i = 0; i < inventory.m_6643_(); i++)
			if (shooter.m_6437_().test(inventory.m_8020_(i)))
				return inventory.m_8020_(i);
		// Forge's LivingGetProjectileEvent is not posted here, so listeners cannot change the
		// result.
		return m_150110_().f_35937_ ? new ItemStack(net.minecraft.world.item.Items.f_42412_) : ItemStack.f_41583_;
	}

	public ItemStack getProjectile(ItemStack weapon) {
		return m_6298_(weapon);
	}

	// ---- experience ----
	public void m_6756_(int xp) {
		f_36078_ += (float) xp / m_36323_();
		f_36080_ = Math.max(0, f_36080_ + xp);
		while (f_36078_ < 0.0f) {
			float f = f_36078_ * m_36323_();
			if (f_36079_ > 0) {
				m_6749_(-1);
				f_36078_ = 1.0f + f / m_36323_();
			} else {
				m_6749_(-1);
				f_36078_ = 0.0f;
			}
		}
		while (f_36078_ >= 1.0f) {
			f_36078_ = (f_36078_ - 1.0f) * m_36323_();
			m_6749_(1);
			f_36078_ /= m_36323_();
		}
	}

	public void m_6749_(int levels) {
		f_36079_ = Math.max(0, f_36079_ + levels);
		// Reaching level 0 also clears progress and total points, even on a step from 1 down to 0
		// inside m_6756_. Minecraft clears them only when the level would drop below zero.
		if (f_36079_ == 0) {
			f_36078_ = 0.0f;
			f_36080_ = 0;
		}
	}

	public int m_36323_() {
		if (f_36079_ >= 30) return 112 + (f_36079_ - 30) * 9;
		return f_36079_ >= 15 ? 37 + (f_36079_ - 15) * 5 : 7 + f_36079_ * 2;
	}

	@Override
	public int m_213860_() {
		// Minecraft gives 0 when keepInventory holds or the player is a spectator. This stub
		// ignores both cases.
		return Math.min(f_36079_ * 7, 100);
	}

	@Override
	public int m_6045_() {
		return 10;
	}

	// ---- combat ----
	public float m_36333_() {
		return (float) (1.0 / m_21133_(Attributes.f_22283_) * 20.0);
	}

	public float m_36403_(float partialTick) {
		return Math.max(0.0f, Math.min(1.0f, (attackStrengthTicker + partialTick) / m_36333_()));
	}

	public void m_36334_() {
		attackStrengthTicker = 0;
	}

	/**
	 * A melee attack as the host runs it: AttackEntityEvent and the weapon's onLeftClickEntity, then a hurt with the player-attack damage source scaled
	 * by the attack strength, knockback, a sword's sweep, the enchantments' post-hurt and post-attack hooks, the
	 * weapon's hurtEnemy and fire aspect.
	 */
	public void m_5706_(Entity target) {
		if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.AttackEntityEvent(this, target)))
			return;
		if (!m_21205_().m_41619_() && m_21205_().m_41720_().onLeftClickEntity(m_21205_(), this, target))
			return;
		if (!target.m_6097_() || target.m_7313_(this))
			return;
		float damage = (float) m_21133_(Attributes.f_22281_);
		float bonus = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44833_(m_21205_(), target instanceof LivingEntity living ? living.m_6336_() : net.minecraft.world.entity.MobType.f_21640_);
		float strength = m_36403_(0.5F);
		damage *= 0.2F + strength * strength * 0.8F;
		bonus *= strength;
		m_36334_();
		if (damage <= 0.0F && bonus <= 0.0F)
			return;
		boolean charged = strength > 0.9F;
		int knockback = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44894_(this);
		boolean sprintHit = false;
		if (m_20142_() && charged) {
			knockback++;
			sprintHit = true;
		}
		// No Forge CriticalHitEvent is posted, so the crit and its 1.5 multiplier come only from
		// these checks. In Forge, listeners can change both.
		boolean crit = charged && f_19789_ > 0.0F && !m_20096_() && !m_6147_() && !m_20069_() && !m_21023_(net.minecraft.world.effect.MobEffects.f_19610_) && !m_20159_() && target instanceof LivingEntity && !m_20142_();
		if (crit)
			damage *= 1.5F;
		damage += bonus;
		// Minecraft also requires the player to have walked less than its speed this tick before
		// it sweeps. That check is missing here.
		boolean sweep = charged && !crit && !sprintHit && m_20096_() && m_21205_().canPerformAction(net.minecraftforge.common.ToolActions.SWORD_SWEEP);
		float healthBefore = 0.0F;
		int fireAspect = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44914_(this);
		boolean litByAttack = false;
		if (target instanceof LivingEntity living) {
			healthBefore = living.m_21223_();
			if (fireAspect > 0 && !target.m_6060_()) {
				litByAttack = true;
				target.m_20254_(1);
			}
		}
		if (!target.m_6469_(m_269291_().m_269075_(this), damage)) {
			if (litByAttack)
				target.m_20095_();
			return;
		}
		if (knockback > 0) {
			double sin = Math.sin(m_146908_() * Math.PI / 180.0), cos = Math.cos(m_146908_() * Math.PI / 180.0);
			if (target instanceof LivingEntity living)
				living.m_147240_(knockback * 0.5F, sin, -cos);
			else
				target.m_5997_(-sin * knockback * 0.5F, 0.1, cos * knockback * 0.5F);
			m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
			m_6858_(false);
		}
		if (sweep) {
			float sweepDamage = 1.0F + net.minecraft.world.item.enchantment.EnchantmentHelper.m_44821_(this) * damage;
			for (LivingEntity other : m_9236_().m_45976_(LivingEntity.class, target.m_20191_().m_82377_(1.0, 0.25, 1.0))) {
				if (other != this && other != target && !m_7307_(other) && m_20280_(other) < 9.0) {
					other.m_147240_(0.4F, Math.sin(m_146908_() * Math.PI / 180.0), -Math.cos(m_146908_() * Math.PI / 180.0));
					other.m_6469_(m_269291_().m_269075_(this), sweepDamage);
				}
			}
		}
		m_21335_(target);
		if (target instanceof LivingEntity living)
			net.minecraft.world.item.enchantment.EnchantmentHelper.m_44823_(living, this);
		net.minecraft.world.item.enchantment.EnchantmentHelper.m_44896_(this, target);
		ItemStack weapon = m_21205_();
		if (!m_9236_().f_46443_ && !weapon.m_41619_() && target instanceof LivingEntity living) {
			weapon.m_41640_(living, this);
			if (weapon.m_41619_())
				m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		}
		if (target instanceof LivingEntity && fireAspect > 0)
			target.m_20254_(fireAspect * 4);
		m_36399_(0.1F);
	}

	public void attack(Entity target) {
		m_5706_(target);
	}

	public void m_36346_() {
	}

	public void m_36384_(boolean sprinting) {
		m_36335_().m_41524_(net.minecraft.world.item.Items.f_42740_, 100);
		// The sprinting argument is ignored and the cooldown always applies. Minecraft applies it
		// only on a random roll, and sprinting raises the chance.
		m_21253_();
	}

	public void m_36321_() {
		setFallFlyingFlag(false);
	}

	@Override
	public boolean m_6673_(DamageSource source) {
		if (super.m_6673_(source)) return true;
		// The game rules that turn off drowning, fall, fire or freeze damage have no effect here,
		// unlike in Minecraft.
		return abilities.f_35934_ && !"outOfWorld".equals(source.m_19385_()) && !"genericKill".equals(source.m_19385_());
	}

	@Override
	public boolean m_6779_(LivingEntity target) {
		return true;
	}

	public static Optional<Vec3> m_36130_(ServerLevel level, BlockPos pos, float angle, boolean forced, boolean keep) {
		if (pos == null) return Optional.empty();
		// Only a forced position is returned, and its blocks are not checked. Minecraft looks for
		// a bed or respawn anchor at pos, and for a forced spawn it requires free space there. The
		// angle and keep arguments are ignored.
		return forced ? Optional.of(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5)) : Optional.empty();
	}

	// ---- ticking ----
	@Override
	public void tick() {
		attackStrengthTicker++;
		super.tick();
		if (m_9236_() != null && !m_9236_().f_46443_) foodData.m_38710_(this);
		cooldowns.m_41518_();
		if (f_36096_ == null) f_36096_ = containerMenu = f_36095_;
	}

	/**
	 * This is empty here. Minecraft's player also advances the arm swing and turns the head to the
	 * body's yaw in this step.
	 */
	@Override
	protected void m_6140_() {
	}

	@Override
	public void aiStep() {
		m_21203_();
		inventory.m_36068_();
		super.aiStep();
		if (m_21224_() || m_5833_() || m_9236_() == null) return;
		for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82377_(1.0, 0.5, 1.0), x -> !x.m_213877_())) e.m_6123_(this);
	}

	/** On death the inventory drops unless the keepInventory rule holds. */
	@Override
	protected void m_5907_() {
		super.m_5907_();
		// Unlike in Minecraft, items with curse of vanishing are not destroyed before the
		// inventory drops.
		if (m_9236_() != null && !m_9236_().m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46133_))
			inventory.m_36071_();
	}

	// ---- mining and use ----

	/** Whether the player's selected item may harvest the block (any item, where the block needs no tool). */
	public boolean m_36298_(net.minecraft.world.level.block.state.BlockState state) {
		return !state.m_60834_() || inventory.m_36056_().m_41735_(state);
	}

	public boolean hasCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) {
		return m_36298_(state);
	}

	/**
	 * How fast the player digs the block: the selected item's speed, with efficiency, haste and mining fatigue, a
	 * fifth off the ground, then as PlayerEvent.BreakSpeed sets it.
	 */
	public float getDigSpeed(net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
		float speed = inventory.m_36056_().m_41691_(state);
		if (speed > 1.0F) {
			int efficiency = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(net.minecraft.world.item.enchantment.Enchantments.f_44984_, m_21205_());
			if (efficiency > 0 && !m_21205_().m_41619_())
				speed += efficiency * efficiency + 1;
		}
		// Only this effect raises speed here. Minecraft also counts conduit power, and divides
		// speed by five when the eyes are under water without aqua affinity.
		if (m_21023_(net.minecraft.world.effect.MobEffects.f_19598_))
			speed *= 1.0F + (m_21124_(net.minecraft.world.effect.MobEffects.f_19598_).m_19564_() + 1) * 0.2F;
		if (m_21023_(net.minecraft.world.effect.MobEffects.f_19599_)) {
			speed *= switch (m_21124_(net.minecraft.world.effect.MobEffects.f_19599_).m_19564_()) {
				case 0 -> 0.3F;
				case 1 -> 0.09F;
				case 2 -> 0.0027F;
				default -> 8.1E-4F;
			};
		}
		if (!m_20096_())
			speed /= 5.0F;
		net.minecraftforge.event.entity.player.PlayerEvent.BreakSpeed event = new net.minecraftforge.event.entity.player.PlayerEvent.BreakSpeed(this, state, speed, pos);
		return net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
	}

	/**
	 * The player uses the item in hand on an entity: EntityInteract, then the entity's interact, then the item's
	 * interaction with a living entity.
	 */
	public net.minecraft.world.InteractionResult m_36157_(Entity entity, net.minecraft.world.InteractionHand hand) {
		if (m_5833_())
			return net.minecraft.world.InteractionResult.PASS;
		net.minecraft.world.InteractionResult cancel = net.minecraftforge.common.ForgeHooks.onInteractEntity(this, entity, hand);
		if (cancel != null)
			return cancel;
		ItemStack stack = m_21120_(hand);
		ItemStack copy = stack.m_41777_();
		net.minecraft.world.InteractionResult result = entity.m_6096_(this, hand);
		if (result.m_19077_()) {
			if (abilities.instabuild && stack == m_21120_(hand) && stack.m_41613_() < copy.m_41613_())
				stack.m_41764_(copy.m_41613_());
			return result;
		}
		if (!stack.m_41619_() && entity instanceof LivingEntity living) {
			if (abilities.instabuild)
				stack = copy;
			net.minecraft.world.InteractionResult used = stack.m_41647_(this, living, hand);
			if (used.m_19077_()) {
				if (stack.m_41619_() && !abilities.instabuild)
					m_21008_(hand, ItemStack.f_41583_);
				return used;
			}
		}
		return net.minecraft.world.InteractionResult.PASS;
	}

	public net.minecraft.world.InteractionResult interactOn(Entity entity, net.minecraft.world.InteractionHand hand) {
		return m_36157_(entity, hand);
	}

	// ---- save ----
	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
		tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
		tag.m_128405_("XpLevel", f_36079_);
		tag.m_128405_("XpTotal", f_36080_);
		tag.m_128350_("XpP", f_36078_);
		foodData.m_38719_(tag);
		abilities.m_35945_(tag);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		inventory.m_36035_(tag.m_128437_("Inventory", 10));
		inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
		f_36079_ = tag.m_128451_("XpLevel");
		f_36080_ = tag.m_128451_("XpTotal");
		f_36078_ = tag.m_128457_("XpP");
		foodData.m_38715_(tag);
		abilities.m_35950_(tag);
	}
}
