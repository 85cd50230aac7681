// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
	/** Host side: the vanilla entity types by registry name. */
	public static final Map<ResourceLocation, EntityType<?>> VANILLA = new LinkedHashMap<>();

	public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0f, 0.0f);
	public static final EntityType<ItemEntity> ITEM = vanilla("item", ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f);
	public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = vanilla("experience_orb", ExperienceOrb::new, MobCategory.MISC, 0.5f, 0.5f);
	public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = vanilla("area_effect_cloud", AreaEffectCloud::new, MobCategory.MISC, 6.0f, 0.5f);
	public static final EntityType<Arrow> ARROW = vanilla("arrow", Arrow::new, MobCategory.MISC, 0.5f, 0.5f);
	public static final EntityType<SpectralArrow> SPECTRAL_ARROW = vanilla("spectral_arrow", SpectralArrow::new, MobCategory.MISC, 0.5f, 0.5f);
	public static final EntityType<ThrownTrident> TRIDENT = vanilla("trident", ThrownTrident::new, MobCategory.MISC, 0.5f, 0.5f);
	public static final EntityType<Snowball> SNOWBALL = vanilla("snowball", Snowball::new, MobCategory.MISC, 0.25f, 0.25f);
	public static final EntityType<ThrownEgg> EGG = vanilla("egg", ThrownEgg::new, MobCategory.MISC, 0.25f, 0.25f);
	public static final EntityType<ThrownPotion> POTION = vanilla("potion", ThrownPotion::new, MobCategory.MISC, 0.25f, 0.25f);
	public static final EntityType<SmallFireball> SMALL_FIREBALL = vanilla("small_fireball", SmallFireball::new, MobCategory.MISC, 0.3125f, 0.3125f);
	public static final EntityType<LargeFireball> FIREBALL = vanilla("fireball", LargeFireball::new, MobCategory.MISC, 1.0f, 1.0f);
	public static final EntityType<WitherSkull> WITHER_SKULL = vanilla("wither_skull", WitherSkull::new, MobCategory.MISC, 0.3125f, 0.3125f);
	public static final EntityType<DragonFireball> DRAGON_FIREBALL = vanilla("dragon_fireball", DragonFireball::new, MobCategory.MISC, 1.0f, 1.0f);
	public static final EntityType<ShulkerBullet> SHULKER_BULLET = vanilla("shulker_bullet", ShulkerBullet::new, MobCategory.MISC, 0.3125f, 0.3125f);
	public static final EntityType<EvokerFangs> EVOKER_FANGS = vanilla("evoker_fangs", EvokerFangs::new, MobCategory.MISC, 0.5f, 0.8f);
	public static final EntityType<EyeOfEnder> EYE_OF_ENDER = vanilla("eye_of_ender", EyeOfEnder::new, MobCategory.MISC, 0.25f, 0.25f);
	public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = vanilla("firework_rocket", FireworkRocketEntity::new, MobCategory.MISC, 0.25f, 0.25f);
	public static final EntityType<FallingBlockEntity> FALLING_BLOCK = vanilla("falling_block", FallingBlockEntity::new, MobCategory.MISC, 0.98f, 0.98f);
	public static final EntityType<PrimedTnt> TNT = vanilla("tnt", PrimedTnt::new, MobCategory.MISC, 0.98f, 0.98f);
	public static final EntityType<ArmorStand> ARMOR_STAND = vanilla("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5f, 1.975f);
	public static final EntityType<FishingHook> FISHING_BOBBER = vanilla("fishing_bobber", null, MobCategory.MISC, 0.25f, 0.25f);
	public static final EntityType<Villager> f_20492_ = vanilla("villager", Villager::new, MobCategory.MISC, 0.6f, 1.95f);
	public static final EntityType<Display.BlockDisplay> f_268573_ = vanilla("block_display", Display.BlockDisplay::new, MobCategory.MISC, 0.0f, 0.0f);
	public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = vanilla("player", null, MobCategory.MISC, 0.6f, 1.8f);
	public static final EntityType<Mob> f_20457_ = vanilla("horse", null, MobCategory.CREATURE, 1.3964844f, 1.6f);
	public static final EntityType<Mob> f_20482_ = vanilla("strider", null, MobCategory.CREATURE, 0.9f, 1.7f);
	public static final EntityType<Mob> f_20499_ = vanilla("wolf", null, MobCategory.CREATURE, 0.6f, 0.85f);
	public static final EntityType<Mob> f_20501_ = vanilla("zombie", null, MobCategory.MONSTER, 0.6f, 1.95f);
	public static final EntityType<Mob> f_20510_ = vanilla("pig", null, MobCategory.CREATURE, 0.9f, 0.9f);
	public static final EntityType<Mob> f_20511_ = vanilla("piglin", null, MobCategory.MONSTER, 0.6f, 1.95f);
	public static final EntityType<Mob> f_20520_ = vanilla("sheep", null, MobCategory.CREATURE, 0.9f, 1.3f);
	public static final EntityType<Mob> f_20529_ = vanilla("snow_golem", null, MobCategory.MISC, 0.7f, 1.9f);
	public static final EntityType<Mob> f_20531_ = vanilla("zombified_piglin", null, MobCategory.MONSTER, 0.6f, 1.95f);
	public static final EntityType<Mob> f_20549_ = vanilla("bat", (type, level) -> new Mob(type, level) {}, MobCategory.AMBIENT, 0.5f, 0.9f);
	public static final EntityType<Mob> f_20553_ = vanilla("cat", null, MobCategory.CREATURE, 0.6f, 0.7f);
	public static final EntityType<Mob> f_20555_ = vanilla("chicken", null, MobCategory.CREATURE, 0.4f, 0.7f);
	public static final EntityType<Mob> f_20557_ = vanilla("cow", null, MobCategory.CREATURE, 0.9f, 1.4f);
	public static final EntityType<Mob> f_20566_ = vanilla("enderman", null, MobCategory.MONSTER, 0.6f, 2.9f);

	public interface EntityFactory<T extends Entity> {
		T m_20721_(EntityType<T> type, Level level);
	}

	private final EntityFactory<T> factory;
	private final MobCategory f_20536_;
	private final EntityDimensions dimensions;
	private final boolean fireImmune;
	private final boolean serialize;
	private final boolean summon;
	private final int clientTrackingRange;
	private final int updateInterval;
	private ResourceLocation key;

	public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune, EntityDimensions dimensions, int clientTrackingRange, int updateInterval) {
		this.factory = factory;
		this.f_20536_ = category;
		this.serialize = serialize;
		this.summon = summon;
		this.fireImmune = fireImmune;
		this.dimensions = dimensions;
		this.clientTrackingRange = clientTrackingRange;
		this.updateInterval = updateInterval;
	}

	/**
	 * Every type made here is saved, summonable and not fire immune, with tracking range 8 and
	 * update interval 3. The game sets these per type, for example making the strider and
	 * zombified piglin fire immune and leaving the player and lightning bolt unsaved.
	 */
	private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, MobCategory category, float w, float h) {
		EntityType<T> type = new EntityType<>(factory, category, true, true, false, EntityDimensions.m_20395_(w, h), 8, 3);
		type.key = new ResourceLocation("minecraft", name);
		VANILLA.put(type.key, type);
		return type;
	}

	public static ResourceLocation m_20613_(EntityType<?> type) {
		if (type.key != null) return type.key;
		return ForgeRegistries.ENTITY_TYPES.getKey(type);
	}

	public static ResourceLocation getKey(EntityType<?> type) {
		return m_20613_(type);
	}

	public static Optional<EntityType<?>> m_20632_(String name) {
		ResourceLocation rl = new ResourceLocation(name);
		EntityType<?> t = VANILLA.get(rl);
		if (t == null && ForgeRegistries.ENTITY_TYPES.containsKey(rl)) t = ForgeRegistries.ENTITY_TYPES.getValue(rl);
		return Optional.ofNullable(t);
	}

	public static Optional<EntityType<?>> m_20637_(CompoundTag tag) {
		return m_20632_(tag.m_128461_("id"));
	}

	public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
		return m_20637_(tag).map(t -> t.m_20615_(level)).map(e -> {
			e.m_20258_(tag);
			return e;
		});
	}

	public static Optional<Entity> create(CompoundTag tag, Level level) {
		return m_20642_(tag, level);
	}

	public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> onLoad) {
		Optional<Entity> opt = m_20642_(tag, level);
		if (opt.isEmpty()) return null;
		Entity e = onLoad.apply(opt.get());
		if (e == null) return null;
		if (tag.m_128425_("Passengers", 9)) {
			net.minecraft.nbt.ListTag list = tag.m_128437_("Passengers", 10);
			for (int i = 0; i < list.size(); i++) {
				Entity p = m_20645_(list.m_128728_(i), level, onLoad);
				if (p != null) p.m_7998_(e, true);
			}
		}
		return e;
	}

	public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> onLoad) {
		return m_20645_(tag, level, onLoad);
	}

	/**
	 * Types registered above with a null factory, such as horse, zombie or pig, give null in this
	 * stub, while the game creates those mobs; player and fishing bobber give null in the game
	 * too.
	 */
	public T m_20615_(Level level) {
		return factory == null ? null : factory.m_20721_(this, level);
	}

	public T create(Level level) {
		return m_20615_(level);
	}

	public T m_20600_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
		T e = m_20615_(level);
		if (e == null) return null;
		// The random yaw stays in 0 to 360 in this stub, whereas the game wraps it to -180 to 180
		// before moving the entity.
		e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0f, 0.0f);
		if (e instanceof Mob mob) {
			mob.f_20885_ = mob.m_146908_();
			mob.f_20883_ = mob.m_146908_();
			MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), level.m_6436_(pos), reason, null, null);
			boolean skip = MinecraftForge.EVENT_BUS.post(event);
			if (event.isSpawnCancelled()) return null;
			if (!skip) mob.m_6518_(level, event.getDifficulty(), event.getSpawnType(), event.getSpawnData(), event.getSpawnTag());
		}
		// No ambient sound is played for a spawned mob in this stub, unlike the game's spawn.
		level.m_7967_(e);
		return e;
	}

	public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
		return m_20600_(level, pos, reason);
	}

	public MobCategory m_20674_() {
		return f_20536_;
	}

	public MobCategory getCategory() {
		return f_20536_;
	}

	public EntityDimensions m_20680_() {
		return dimensions;
	}

	public EntityDimensions getDimensions() {
		return dimensions;
	}

	public boolean m_20672_() {
		return fireImmune;
	}

	public String m_20675_() {
		ResourceLocation rl = m_20613_(this);
		return rl == null ? "entity.unregistered" : "entity." + rl.m_135827_() + "." + rl.m_135815_().replace('/', '.');
	}

	public String getDescriptionId() {
		return m_20675_();
	}

	public Component m_20676_() {
		return Component.m_237115_(m_20675_());
	}

	public ResourceLocation m_20677_() {
		ResourceLocation rl = m_20613_(this);
		return rl == null ? null : new ResourceLocation(rl.m_135827_(), "entities/" + rl.m_135815_());
	}

	public boolean m_204039_(TagKey<EntityType<?>> tag) {
		return tag.contains(this);
	}

	public boolean is(TagKey<EntityType<?>> tag) {
		return m_204039_(tag);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T m_141992_(Entity entity) {
		return entity != null && entity.m_6095_() == this ? (T) entity : null;
	}

	@Override
	public Class<? extends Entity> m_142225_() {
		return Entity.class;
	}

	@Override
	public String toString() {
		ResourceLocation rl = m_20613_(this);
		return rl == null ? "EntityType[unregistered]" : rl.toString();
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private final MobCategory category;
		private boolean serialize = true;
		private boolean summon = true;
		private boolean fireImmune;
		private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6f, 1.8f);
		private int clientTrackingRange = 5;
		private int updateInterval = 3;

		private Builder(EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
		}

		public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
			return new Builder<>(factory, category);
		}

		public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
			return m_20704_(factory, category);
		}

		public Builder<T> m_20699_(float width, float height) {
			this.dimensions = EntityDimensions.m_20395_(width, height);
			return this;
		}

		public Builder<T> sized(float width, float height) {
			return m_20699_(width, height);
		}

		public Builder<T> m_20719_() {
			this.fireImmune = true;
			return this;
		}

		public Builder<T> fireImmune() {
			return m_20719_();
		}

		public Builder<T> m_20702_(int range) {
			this.clientTrackingRange = range;
			return this;
		}

		public Builder<T> m_20717_(int interval) {
			this.updateInterval = interval;
			return this;
		}

		public Builder<T> setTrackingRange(int range) {
			return m_20702_(range);
		}

		public Builder<T> setUpdateInterval(int interval) {
			return m_20717_(interval);
		}

		/**
		 * The flag is ignored in this stub, while Forge's builder stores it on the type.
		 */
		public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
			return this;
		}

		/**
		 * The client factory is dropped in this stub, while Forge's builder keeps it for spawning
		 * the entity on the client.
		 */
		public Builder<T> setCustomClientFactory(BiFunction<PlayMessages.SpawnEntity, Level, T> factory) {
			return this;
		}

		public EntityType<T> m_20712_(String id) {
			return new EntityType<>(factory, category, serialize, summon, fireImmune, dimensions, clientTrackingRange, updateInterval);
		}

		public EntityType<T> build(String id) {
			return m_20712_(id);
		}
	}
}
