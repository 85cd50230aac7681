/*
 * Builds the mod's entity types through one DeferredRegister and then feeds two mod-bus setup
 * events from the same static handles. Each public field is assigned when the class loads, but
 * register() only stores a supplier, so each builder chain is turned into an EntityType later,
 * when Forge runs registration for entity types. The RegistryObject fields are the shared state
 * the rest of the mod reads, and their get() only works after that registration pass. Common setup
 * then calls the listed classes' static init() on the main thread, and attribute creation maps
 * each living type to the supplier its class builds.
 */
package net.mcreator.thedulling.init;

import net.mcreator.thedulling.GrievingHookEntity;
import net.mcreator.thedulling.RisingBlockEntity;
import net.mcreator.thedulling.ThedullingMod;
import net.mcreator.thedulling.entity.AbductorEntity;
import net.mcreator.thedulling.entity.AbyssalSpiritEntity;
import net.mcreator.thedulling.entity.ActiveSecurityBlockEntity;
import net.mcreator.thedulling.entity.AncientSquidEntity;
import net.mcreator.thedulling.entity.AnthromotherEntity;
import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.mcreator.thedulling.entity.ApostleEntity;
import net.mcreator.thedulling.entity.ArcaneEnergyEntity;
import net.mcreator.thedulling.entity.ArcaneOrbEntity;
import net.mcreator.thedulling.entity.ArchonEntity;
import net.mcreator.thedulling.entity.ArmoredDeepwraithEntity;
import net.mcreator.thedulling.entity.BaphometEntity;
import net.mcreator.thedulling.entity.BishopEntity;
import net.mcreator.thedulling.entity.BlackguardEntity;
import net.mcreator.thedulling.entity.BloodVortexEntity;
import net.mcreator.thedulling.entity.BoneHoarderEntity;
import net.mcreator.thedulling.entity.BoneSpikeEntity;
import net.mcreator.thedulling.entity.BonelingEntity;
import net.mcreator.thedulling.entity.BuilderEntity;
import net.mcreator.thedulling.entity.BurgeoningEntity;
import net.mcreator.thedulling.entity.BurgeoningSporeEntity;
import net.mcreator.thedulling.entity.ButcherEntity;
import net.mcreator.thedulling.entity.ChoirEntity;
import net.mcreator.thedulling.entity.ChronomancerEntity;
import net.mcreator.thedulling.entity.CollectorEntity;
import net.mcreator.thedulling.entity.ColossusEntity;
import net.mcreator.thedulling.entity.ColossusEyeEntity;
import net.mcreator.thedulling.entity.ConformistEntity;
import net.mcreator.thedulling.entity.ConsumptionVortexEntity;
import net.mcreator.thedulling.entity.CrusherEntity;
import net.mcreator.thedulling.entity.CursebringerEntity;
import net.mcreator.thedulling.entity.CycloneEntity;
import net.mcreator.thedulling.entity.DarkCauldronEntity;
import net.mcreator.thedulling.entity.DarkEnergyProjectileEntity;
import net.mcreator.thedulling.entity.DeaconEntity;
import net.mcreator.thedulling.entity.DeceiverEntity;
import net.mcreator.thedulling.entity.DeepwraithEntity;
import net.mcreator.thedulling.entity.DemigodEntity;
import net.mcreator.thedulling.entity.DestroyerEntity;
import net.mcreator.thedulling.entity.DevastatorEntity;
import net.mcreator.thedulling.entity.DimensionalEnergyEntity;
import net.mcreator.thedulling.entity.DispenserGolemEntity;
import net.mcreator.thedulling.entity.DivineVoidEntity;
import net.mcreator.thedulling.entity.DrifterEntity;
import net.mcreator.thedulling.entity.DrillerEntity;
import net.mcreator.thedulling.entity.DullHealerEntity;
import net.mcreator.thedulling.entity.DullPriestEntity;
import net.mcreator.thedulling.entity.DullchestEntity;
import net.mcreator.thedulling.entity.DullcopterEntity;
import net.mcreator.thedulling.entity.DullcubeEntity;
import net.mcreator.thedulling.entity.DullgunnerEntity;
import net.mcreator.thedulling.entity.DullhoverEntity;
import net.mcreator.thedulling.entity.DullshotEntity;
import net.mcreator.thedulling.entity.DullstoneBoulderEntity;
import net.mcreator.thedulling.entity.DullwarkEntity;
import net.mcreator.thedulling.entity.DullwyrmBodyEntity;
import net.mcreator.thedulling.entity.DullwyrmHeadEntity;
import net.mcreator.thedulling.entity.EnergyVortexEntity;
import net.mcreator.thedulling.entity.EvisceratorEntity;
import net.mcreator.thedulling.entity.ExplodingPillarEntity;
import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.mcreator.thedulling.entity.FontanusEntity;
import net.mcreator.thedulling.entity.FriendlyShatteredConstructEntity;
import net.mcreator.thedulling.entity.FrostshotEntity;
import net.mcreator.thedulling.entity.GazeEntity;
import net.mcreator.thedulling.entity.GelbombEntity;
import net.mcreator.thedulling.entity.GluttonEntity;
import net.mcreator.thedulling.entity.GoliathEntity;
import net.mcreator.thedulling.entity.GorelickEntity;
import net.mcreator.thedulling.entity.GorelickHealerEntity;
import net.mcreator.thedulling.entity.GorelickMerchantEntity;
import net.mcreator.thedulling.entity.GorelickTumorEntity;
import net.mcreator.thedulling.entity.GospelerEntity;
import net.mcreator.thedulling.entity.GrasperEntity;
import net.mcreator.thedulling.entity.GreatDevourerEntity;
import net.mcreator.thedulling.entity.GulperEntity;
import net.mcreator.thedulling.entity.HaruspexEntity;
import net.mcreator.thedulling.entity.HarvesterEntity;
import net.mcreator.thedulling.entity.HealingPylonEntity;
import net.mcreator.thedulling.entity.HearthwalkerEntity;
import net.mcreator.thedulling.entity.HexringerEntity;
import net.mcreator.thedulling.entity.HolyBladeEntity;
import net.mcreator.thedulling.entity.HolyVassalEntity;
import net.mcreator.thedulling.entity.HulkingAbbotEntity;
import net.mcreator.thedulling.entity.HypernovaCoreEntity;
import net.mcreator.thedulling.entity.HypernovaExplosionEntity;
import net.mcreator.thedulling.entity.IceBoulderEntity;
import net.mcreator.thedulling.entity.IceSpikeEntity;
import net.mcreator.thedulling.entity.IncredisporeEntity;
import net.mcreator.thedulling.entity.InjectorEntity;
import net.mcreator.thedulling.entity.InquisitorEntity;
import net.mcreator.thedulling.entity.JudgementEntity;
import net.mcreator.thedulling.entity.KaiserEntity;
import net.mcreator.thedulling.entity.KerEntity;
import net.mcreator.thedulling.entity.KeresLanceEntity;
import net.mcreator.thedulling.entity.KeresLeaderEntity;
import net.mcreator.thedulling.entity.LegatusEntity;
import net.mcreator.thedulling.entity.LegatusTetherEntity;
import net.mcreator.thedulling.entity.LightningOrbEntity;
import net.mcreator.thedulling.entity.MacroliquaryEntity;
import net.mcreator.thedulling.entity.MagmaBoulderEntity;
import net.mcreator.thedulling.entity.MissionaryEntity;
import net.mcreator.thedulling.entity.MockeryEntity;
import net.mcreator.thedulling.entity.MortarOrbEntity;
import net.mcreator.thedulling.entity.MycofexEntity;
import net.mcreator.thedulling.entity.NebulaBoomEntity;
import net.mcreator.thedulling.entity.NebulaChargeEntity;
import net.mcreator.thedulling.entity.NovaculaEntity;
import net.mcreator.thedulling.entity.NullifierCollapseVfxEntity;
import net.mcreator.thedulling.entity.NullifierEntity;
import net.mcreator.thedulling.entity.NullifierHeartEntity;
import net.mcreator.thedulling.entity.NullifierTetherVfxEntity;
import net.mcreator.thedulling.entity.ObsidianBlastEntity;
import net.mcreator.thedulling.entity.ObsidianVerdictEntity;
import net.mcreator.thedulling.entity.PlaguerEntity;
import net.mcreator.thedulling.entity.PlasmaSphereEntity;
import net.mcreator.thedulling.entity.PraefectusEntity;
import net.mcreator.thedulling.entity.PraetorianEntity;
import net.mcreator.thedulling.entity.PreacherEntity;
import net.mcreator.thedulling.entity.PriestReliquaryEntity;
import net.mcreator.thedulling.entity.ProbeEntity;
import net.mcreator.thedulling.entity.ProphetEntity;
import net.mcreator.thedulling.entity.ProsecutorEntity;
import net.mcreator.thedulling.entity.ProtectorEntity;
import net.mcreator.thedulling.entity.RadiantGolemEntity;
import net.mcreator.thedulling.entity.RadiationFieldEntity;
import net.mcreator.thedulling.entity.RampartEntity;
import net.mcreator.thedulling.entity.ReliquaryEntity;
import net.mcreator.thedulling.entity.RetributeEntity;
import net.mcreator.thedulling.entity.ReverendEntity;
import net.mcreator.thedulling.entity.RollerEntity;
import net.mcreator.thedulling.entity.RootReaperEntity;
import net.mcreator.thedulling.entity.RootSpikeEntity;
import net.mcreator.thedulling.entity.RunnerEntity;
import net.mcreator.thedulling.entity.SalacianEntity;
import net.mcreator.thedulling.entity.SavageSkeletonEntity;
import net.mcreator.thedulling.entity.SavantEntity;
import net.mcreator.thedulling.entity.SawbladeEntity;
import net.mcreator.thedulling.entity.SculkDiscipleEntity;
import net.mcreator.thedulling.entity.SeaShamblerEntity;
import net.mcreator.thedulling.entity.SeawalkerEntity;
import net.mcreator.thedulling.entity.SentinelEntity;
import net.mcreator.thedulling.entity.SepulchreAnchoriteEntity;
import net.mcreator.thedulling.entity.SeraphimEntity;
import net.mcreator.thedulling.entity.ShadowOrbEntity;
import net.mcreator.thedulling.entity.ShadowSearcherEntity;
import net.mcreator.thedulling.entity.ShadowSpitEntity;
import net.mcreator.thedulling.entity.ShadowTentacleEntity;
import net.mcreator.thedulling.entity.ShamblerEntity;
import net.mcreator.thedulling.entity.ShamblingEntity;
import net.mcreator.thedulling.entity.ShatteredConstructEntity;
import net.mcreator.thedulling.entity.ShatteredTitanEntity;
import net.mcreator.thedulling.entity.SlagshotEntity;
import net.mcreator.thedulling.entity.SnatcherEntity;
import net.mcreator.thedulling.entity.SpelunkingRitualWorkerEntity;
import net.mcreator.thedulling.entity.SpikeTrapEntity;
import net.mcreator.thedulling.entity.StainChainEntity;
import net.mcreator.thedulling.entity.StainEntity;
import net.mcreator.thedulling.entity.StalkerEntity;
import net.mcreator.thedulling.entity.StargazerAnchoriteEntity;
import net.mcreator.thedulling.entity.StratagerEntity;
import net.mcreator.thedulling.entity.SubjugatorEntity;
import net.mcreator.thedulling.entity.SummonerEntity;
import net.mcreator.thedulling.entity.SwarmerEntity;
import net.mcreator.thedulling.entity.SycophantEntity;
import net.mcreator.thedulling.entity.TerraformerEntity;
import net.mcreator.thedulling.entity.TestBeamEntity;
import net.mcreator.thedulling.entity.TheAdapticonEntity;
import net.mcreator.thedulling.entity.TheIncredidullEntity;
import net.mcreator.thedulling.entity.TheSilenceEntity;
import net.mcreator.thedulling.entity.ThoriumArrowProjectileEntity;
import net.mcreator.thedulling.entity.ThraggagerEntity;
import net.mcreator.thedulling.entity.TorturedSoulEntity;
import net.mcreator.thedulling.entity.UmbralBlackHoleEntity;
import net.mcreator.thedulling.entity.UmbraphileEntity;
import net.mcreator.thedulling.entity.VeilEntity;
import net.mcreator.thedulling.entity.VenomSpikeEntity;
import net.mcreator.thedulling.entity.VillageEaterEntity;
import net.mcreator.thedulling.entity.WarEntity;
import net.mcreator.thedulling.entity.WarbleEntity;
import net.mcreator.thedulling.entity.WarpmindEntity;
import net.mcreator.thedulling.entity.WatchfulShamblerEntity;
import net.mcreator.thedulling.entity.WaterBoltEntity;
import net.mcreator.thedulling.entity.WorldBreakerEntity;
import net.mcreator.thedulling.entity.WorldBreakerPylonEntity;
import net.mcreator.thedulling.entity.WyrdshotEntity;
import net.mcreator.thedulling.entity.YVXZEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's entity types. Each entry is built the way its class expects: living types get their
 * attributes below (three more stand in AncientSquidAttributes), spawn placements come from each
 * class's own init().
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class ThedullingModEntities {
	/**
	 * Keyed by ThedullingMod.MODID, so each name given to register() becomes an id in that
	 * namespace; "abductor", for example, becomes MODID:abductor. That id is what saved worlds
	 * store for an entity, so renaming an entry after worlds exist leaves their saved entities
	 * unresolvable. Static fields initialize top to bottom, so this field has to stay above every
	 * register() call; moved below one, it would still be null when that call ran during class
	 * loading. The register rejects a second entry with the same name and any entry added after
	 * Forge has fired its registration event.
	 */
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ThedullingMod.MODID);
	/**
	 * The mob chain starts here. Velocity updates go to clients. The tracking range of 64 is in
	 * chunks, so 64 × 16 = 1024 blocks, though the server's view distance caps it. The update
	 * interval is in ticks: 3 means a position sync every third tick, about 20 / 3 ≈ 6.7 a second.
	 * The constructor reference is passed twice, once as the type's factory and once to
	 * setCustomClientFactory, so AbductorEntity must have a constructor fitting each of those two
	 * functional interfaces. MONSTER places the type in the hostile category that natural spawning
	 * caps.
	 */
	public static final RegistryObject<EntityType<AbductorEntity>> ABDUCTOR = register("abductor",
			EntityType.Builder.<AbductorEntity>m_20704_(AbductorEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(AbductorEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Built like ABDUCTOR. Only the registry name, the class and the two floats given to m_20699_
	 * differ, which is how most MONSTER entries in this class vary.
	 */
	public static final RegistryObject<EntityType<AbyssalSpiritEntity>> ABYSSAL_SPIRIT = register("abyssal_spirit",
			EntityType.Builder.<AbyssalSpiritEntity>m_20704_(AbyssalSpiritEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(AbyssalSpiritEntity::new).m_20699_(0.8f, 1.6f));
	/**
	 * One of the entries with no setCustomClientFactory, so its constructor reference is used only
	 * as the type's factory and the class needs just that one constructor. It is a CREATURE rather
	 * than MISC, and it keeps the mob interval of 3.
	 */
	public static final RegistryObject<EntityType<ActiveSecurityBlockEntity>> ACTIVE_SECURITY_BLOCK = register("active_security_block",
			EntityType.Builder.<ActiveSecurityBlockEntity>m_20704_(ActiveSecurityBlockEntity::new, MobCategory.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).m_20699_(1.0f, 1.0f));
	/**
	 * Like ACTIVE_SECURITY_BLOCK, this is a CREATURE with no client factory. AncientSquidEntity
	 * gets no init() call in the common-setup handler below, so nothing in this class runs setup
	 * code for it after registration.
	 */
	public static final RegistryObject<EntityType<AncientSquidEntity>> ANCIENT_SQUID = register("ancient_squid",
			EntityType.Builder.<AncientSquidEntity>m_20704_(AncientSquidEntity::new, MobCategory.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).m_20699_(0.8f, 0.8f));
	/**
	 * The 2.0f and 3.0f pair is wider than ANTHROPOMORPH's 0.6f and 1.8f just below. The two are
	 * separate types, each with its own init() and attribute entry.
	 */
	public static final RegistryObject<EntityType<AnthromotherEntity>> ANTHROMOTHER = register("anthromother",
			EntityType.Builder.<AnthromotherEntity>m_20704_(AnthromotherEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(AnthromotherEntity::new).m_20699_(2.0f, 3.0f));
	/**
	 * Takes the 0.6f, 1.8f pair that recurs across many humanoid-named MONSTER entries, such as
	 * BISHOP, DEACON and PREACHER. Copying a chain to add a similar mob usually means changing
	 * only the name, the class and these two floats.
	 */
	public static final RegistryObject<EntityType<AnthropomorphEntity>> ANTHROPOMORPH = register("anthropomorph",
			EntityType.Builder.<AnthropomorphEntity>m_20704_(AnthropomorphEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(AnthropomorphEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Has an attribute entry in registerAttributes but no init() call in setup, so any per-type
	 * setup for APOSTLE has to live somewhere other than the common-setup handler.
	 */
	public static final RegistryObject<EntityType<ApostleEntity>> APOSTLE = register("apostle",
			EntityType.Builder.<ApostleEntity>m_20704_(ApostleEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ApostleEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Although the name suggests an effect, this type is filed under MONSTER with the mob interval
	 * of 3, an init() call and an attribute entry, so it is built as a living mob. ARCANE_ORB
	 * below is the MISC kind.
	 */
	public static final RegistryObject<EntityType<ArcaneEnergyEntity>> ARCANE_ENERGY = register("arcane_energy",
			EntityType.Builder.<ArcaneEnergyEntity>m_20704_(ArcaneEnergyEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ArcaneEnergyEntity::new).m_20699_(0.8f, 0.8f));
	/**
	 * MISC entries like this one sync every tick, an interval of 1 or 20 times a second, instead
	 * of every third tick, which keeps fast shots and effects in step on clients. Natural spawning
	 * leaves MISC out of its category caps. Among the MISC entries, DISPENSER_GOLEM alone uses
	 * interval 3.
	 */
	public static final RegistryObject<EntityType<ArcaneOrbEntity>> ARCANE_ORB = register("arcane_orb",
			EntityType.Builder.<ArcaneOrbEntity>m_20704_(ArcaneOrbEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(ArcaneOrbEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * Carries an init() call and an attribute entry, like most of the larger MONSTER types
	 * registered here.
	 */
	public static final RegistryObject<EntityType<ArchonEntity>> ARCHON = register("archon",
			EntityType.Builder.<ArchonEntity>m_20704_(ArchonEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ArchonEntity::new).m_20699_(1.4f, 3.0f));
	public static final RegistryObject<EntityType<ArmoredDeepwraithEntity>> ARMORED_DEEPWRAITH = register("armored_deepwraith",
			EntityType.Builder.<ArmoredDeepwraithEntity>m_20704_(ArmoredDeepwraithEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ArmoredDeepwraithEntity::new).m_20699_(0.8f, 2.2f));
	/**
	 * Unlike most chains, this one calls m_20719_ before m_20699_. The same call appears on
	 * DEMIGOD, FIRSTBORN_AVATAR, HEARTHWALKER, THE_ADAPTICON, WAR and WORLD_BREAKER among the
	 * mobs, and on a few MISC effects. When a chain is copied to make a new type, whether m_20719_
	 * is kept decides whether the new type is built the same way.
	 */
	public static final RegistryObject<EntityType<BaphometEntity>> BAPHOMET = register("baphomet",
			EntityType.Builder.<BaphometEntity>m_20704_(BaphometEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(BaphometEntity::new).m_20719_().m_20699_(2.0f, 4.0f));
	/**
	 * Shares its floats with the other 0.6f, 1.8f mobs. BISHOP has attributes but no init() call
	 * in setup.
	 */
	public static final RegistryObject<EntityType<BishopEntity>> BISHOP = register("bishop",
			EntityType.Builder.<BishopEntity>m_20704_(BishopEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(BishopEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<BlackguardEntity>> BLACKGUARD = register("blackguard",
			EntityType.Builder.<BlackguardEntity>m_20704_(BlackguardEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(BlackguardEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * A MISC effect that, unlike CONSUMPTION_VORTEX, also passes its constructor as the client
	 * factory. Apart from that the vortex chains match, the 2.0f pair included, and ENERGY_VORTEX
	 * uses the same shape as this one.
	 */
	public static final RegistryObject<EntityType<BloodVortexEntity>> BLOOD_VORTEX = register("blood_vortex",
			EntityType.Builder.<BloodVortexEntity>m_20704_(BloodVortexEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(BloodVortexEntity::new).m_20699_(2.0f, 2.0f));
	/**
	 * Declared before BONE_HOARDER, and the attribute puts follow the same order. Keeping a type's
	 * field, init() call and put in one shared order makes the three places easy to find together.
	 */
	public static final RegistryObject<EntityType<BonelingEntity>> BONELING = register("boneling",
			EntityType.Builder.<BonelingEntity>m_20704_(BonelingEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(BonelingEntity::new).m_20699_(0.5f, 0.9f));
	public static final RegistryObject<EntityType<BoneHoarderEntity>> BONE_HOARDER = register("bone_hoarder",
			EntityType.Builder.<BoneHoarderEntity>m_20704_(BoneHoarderEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(BoneHoarderEntity::new).m_20699_(1.2f, 2.4f));
	/**
	 * Has no client factory and uses interval 1, so BoneSpikeEntity only needs the constructor
	 * that fits the type's factory. ICE_SPIKE and ROOT_SPIKE use the identical chain, 1.0f and
	 * 2.0f included.
	 */
	public static final RegistryObject<EntityType<BoneSpikeEntity>> BONE_SPIKE = register("bone_spike",
			EntityType.Builder.<BoneSpikeEntity>m_20704_(BoneSpikeEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).m_20699_(1.0f, 2.0f));
	public static final RegistryObject<EntityType<BuilderEntity>> BUILDER = register("builder",
			EntityType.Builder.<BuilderEntity>m_20704_(BuilderEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(BuilderEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * BURGEONING and BURGEONING_SPORE are two types. The MONSTER type gets init() and attributes
	 * here; the spore is a CREATURE and gets no init() call in setup.
	 */
	public static final RegistryObject<EntityType<BurgeoningEntity>> BURGEONING = register("burgeoning",
			EntityType.Builder.<BurgeoningEntity>m_20704_(BurgeoningEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(BurgeoningEntity::new).m_20699_(1.5f, 2.5f));
	/**
	 * A CREATURE that keeps interval 3 and a client factory but has no init() call in setup and no
	 * put in registerAttributes. Its attribute supplier therefore has to come from outside this
	 * class before the first spore is constructed.
	 */
	public static final RegistryObject<EntityType<BurgeoningSporeEntity>> BURGEONING_SPORE = register("burgeoning_spore",
			EntityType.Builder.<BurgeoningSporeEntity>m_20704_(BurgeoningSporeEntity::new, MobCategory.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(BurgeoningSporeEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<ButcherEntity>> BUTCHER = register("butcher",
			EntityType.Builder.<ButcherEntity>m_20704_(ButcherEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ButcherEntity::new).m_20699_(0.9f, 2.2f));
	public static final RegistryObject<EntityType<ChoirEntity>> CHOIR = register("choir",
			EntityType.Builder.<ChoirEntity>m_20704_(ChoirEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ChoirEntity::new).m_20699_(1.2f, 2.6f));
	/**
	 * Gets both an init() call and an attribute entry. Every MONSTER entry has a put in
	 * registerAttributes, but only some also have an init() call.
	 */
	public static final RegistryObject<EntityType<ChronomancerEntity>> CHRONOMANCER = register("chronomancer",
			EntityType.Builder.<ChronomancerEntity>m_20704_(ChronomancerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ChronomancerEntity::new).m_20699_(0.8f, 2.2f));
	public static final RegistryObject<EntityType<CollectorEntity>> COLLECTOR = register("collector",
			EntityType.Builder.<CollectorEntity>m_20704_(CollectorEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(CollectorEntity::new).m_20699_(0.9f, 1.9f));
	/**
	 * Its second float, 6.0f, is the highest of any entry here; WORLD_BREAKER comes next at 5.0f.
	 * COLOSSUS_EYE below is a type of its own with its own init() and attribute entry, so this
	 * registry treats the eye and the body as separate entities.
	 */
	public static final RegistryObject<EntityType<ColossusEntity>> COLOSSUS = register("colossus",
			EntityType.Builder.<ColossusEntity>m_20704_(ColossusEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ColossusEntity::new).m_20699_(3.0f, 6.0f));
	public static final RegistryObject<EntityType<ColossusEyeEntity>> COLOSSUS_EYE = register("colossus_eye",
			EntityType.Builder.<ColossusEyeEntity>m_20704_(ColossusEyeEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ColossusEyeEntity::new).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<ConformistEntity>> CONFORMIST = register("conformist",
			EntityType.Builder.<ConformistEntity>m_20704_(ConformistEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ConformistEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Like BONE_SPIKE, this MISC entry sets no client factory, unlike BLOOD_VORTEX and
	 * ENERGY_VORTEX, which share its 2.0f pair.
	 */
	public static final RegistryObject<EntityType<ConsumptionVortexEntity>> CONSUMPTION_VORTEX = register("consumption_vortex",
			EntityType.Builder.<ConsumptionVortexEntity>m_20704_(ConsumptionVortexEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).m_20699_(2.0f, 2.0f));
	public static final RegistryObject<EntityType<CrusherEntity>> CRUSHER = register("crusher",
			EntityType.Builder.<CrusherEntity>m_20704_(CrusherEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(CrusherEntity::new).m_20699_(1.4f, 2.6f));
	public static final RegistryObject<EntityType<CursebringerEntity>> CURSEBRINGER = register("cursebringer",
			EntityType.Builder.<CursebringerEntity>m_20704_(CursebringerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(CursebringerEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * A MISC type with a client factory and interval 1. Most of the projectile-like entries, such
	 * as DULLSHOT, FROSTSHOT and WATER_BOLT, use this chain with a 0.5f pair.
	 */
	public static final RegistryObject<EntityType<CycloneEntity>> CYCLONE = register("cyclone",
			EntityType.Builder.<CycloneEntity>m_20704_(CycloneEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(CycloneEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<DarkCauldronEntity>> DARK_CAULDRON = register("dark_cauldron",
			EntityType.Builder.<DarkCauldronEntity>m_20704_(DarkCauldronEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DarkCauldronEntity::new).m_20699_(1.4f, 1.4f));
	/**
	 * Same MISC chain as CYCLONE. Its class needs both constructors because the reference is
	 * passed to setCustomClientFactory as well as to m_20704_.
	 */
	public static final RegistryObject<EntityType<DarkEnergyProjectileEntity>> DARK_ENERGY_PROJECTILE = register("dark_energy_projectile",
			EntityType.Builder.<DarkEnergyProjectileEntity>m_20704_(DarkEnergyProjectileEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(DarkEnergyProjectileEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<DeaconEntity>> DEACON = register("deacon",
			EntityType.Builder.<DeaconEntity>m_20704_(DeaconEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DeaconEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<DeceiverEntity>> DECEIVER = register("deceiver",
			EntityType.Builder.<DeceiverEntity>m_20704_(DeceiverEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DeceiverEntity::new).m_20699_(0.8f, 2.0f));
	public static final RegistryObject<EntityType<DeepwraithEntity>> DEEPWRAITH = register("deepwraith",
			EntityType.Builder.<DeepwraithEntity>m_20704_(DeepwraithEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DeepwraithEntity::new).m_20699_(0.8f, 2.2f));
	/**
	 * Another mob chain with m_20719_ before m_20699_, like BAPHOMET. It also has an init() call
	 * and an attribute entry.
	 */
	public static final RegistryObject<EntityType<DemigodEntity>> DEMIGOD = register("demigod",
			EntityType.Builder.<DemigodEntity>m_20704_(DemigodEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DemigodEntity::new).m_20719_().m_20699_(2.0f, 5.0f));
	public static final RegistryObject<EntityType<DestroyerEntity>> DESTROYER = register("destroyer",
			EntityType.Builder.<DestroyerEntity>m_20704_(DestroyerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DestroyerEntity::new).m_20699_(2.0f, 3.2f));
	public static final RegistryObject<EntityType<DevastatorEntity>> DEVASTATOR = register("devastator",
			EntityType.Builder.<DevastatorEntity>m_20704_(DevastatorEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DevastatorEntity::new).m_20699_(2.5f, 3.0f));
	/**
	 * Like ARCANE_ENERGY, this is a MONSTER with init() and attributes despite an energy-style
	 * name, with the same 0.8f pair.
	 */
	public static final RegistryObject<EntityType<DimensionalEnergyEntity>> DIMENSIONAL_ENERGY = register("dimensional_energy",
			EntityType.Builder.<DimensionalEnergyEntity>m_20704_(DimensionalEnergyEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DimensionalEnergyEntity::new).m_20699_(0.8f, 0.8f));
	/**
	 * The one MISC entry built like a mob: it uses interval 3, gets an init() call in setup and
	 * has an attribute entry. Being MISC keeps it out of the natural-spawn category caps. Its put
	 * still matters, because a living entity whose type has no attribute supplier fails when
	 * constructed.
	 */
	public static final RegistryObject<EntityType<DispenserGolemEntity>> DISPENSER_GOLEM = register("dispenser_golem",
			EntityType.Builder.<DispenserGolemEntity>m_20704_(DispenserGolemEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DispenserGolemEntity::new).m_20699_(1.0f, 1.6f));
	public static final RegistryObject<EntityType<DivineVoidEntity>> DIVINE_VOID = register("divine_void",
			EntityType.Builder.<DivineVoidEntity>m_20704_(DivineVoidEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DivineVoidEntity::new).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<DrifterEntity>> DRIFTER = register("drifter",
			EntityType.Builder.<DrifterEntity>m_20704_(DrifterEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DrifterEntity::new).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<DrillerEntity>> DRILLER = register("driller",
			EntityType.Builder.<DrillerEntity>m_20704_(DrillerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DrillerEntity::new).m_20699_(0.9f, 1.6f));
	/**
	 * DULLCHEST, DULLCOPTER, DULLCUBE and DULLHOVER all get attribute entries but no init() call
	 * in setup. DULLGUNNER and DULLWARK get both.
	 */
	public static final RegistryObject<EntityType<DullchestEntity>> DULLCHEST = register("dullchest",
			EntityType.Builder.<DullchestEntity>m_20704_(DullchestEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DullchestEntity::new).m_20699_(0.9f, 0.9f));
	public static final RegistryObject<EntityType<DullcopterEntity>> DULLCOPTER = register("dullcopter",
			EntityType.Builder.<DullcopterEntity>m_20704_(DullcopterEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DullcopterEntity::new).m_20699_(0.8f, 0.8f));
	public static final RegistryObject<EntityType<DullcubeEntity>> DULLCUBE = register("dullcube",
			EntityType.Builder.<DullcubeEntity>m_20704_(DullcubeEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DullcubeEntity::new).m_20699_(0.8f, 0.8f));
	public static final RegistryObject<EntityType<DullgunnerEntity>> DULLGUNNER = register("dullgunner",
			EntityType.Builder.<DullgunnerEntity>m_20704_(DullgunnerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DullgunnerEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<DullhoverEntity>> DULLHOVER = register("dullhover",
			EntityType.Builder.<DullhoverEntity>m_20704_(DullhoverEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DullhoverEntity::new).m_20699_(0.8f, 0.8f));
	/**
	 * DULLSHOT, FROSTSHOT, SLAGSHOT and WYRDSHOT share this MISC chain with a client factory,
	 * interval 1 and the 0.5f pair. Only the registry name and class differ.
	 */
	public static final RegistryObject<EntityType<DullshotEntity>> DULLSHOT = register("dullshot",
			EntityType.Builder.<DullshotEntity>m_20704_(DullshotEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(DullshotEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * This boulder has no client factory, whereas ICE_BOULDER and MAGMA_BOULDER pass one; all
	 * three use the 1.0f pair and interval 1.
	 */
	public static final RegistryObject<EntityType<DullstoneBoulderEntity>> DULLSTONE_BOULDER = register("dullstone_boulder",
			EntityType.Builder.<DullstoneBoulderEntity>m_20704_(DullstoneBoulderEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<DullwarkEntity>> DULLWARK = register("dullwark",
			EntityType.Builder.<DullwarkEntity>m_20704_(DullwarkEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DullwarkEntity::new).m_20699_(1.6f, 2.6f));
	/**
	 * The body and head are separate MONSTER types with the same 1.5f pair. Each gets its own
	 * init() call and attribute entry, so changing one segment's setup leaves the other's
	 * untouched.
	 */
	public static final RegistryObject<EntityType<DullwyrmBodyEntity>> DULLWYRM_BODY = register("dullwyrm_body",
			EntityType.Builder.<DullwyrmBodyEntity>m_20704_(DullwyrmBodyEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DullwyrmBodyEntity::new).m_20699_(1.5f, 1.5f));
	public static final RegistryObject<EntityType<DullwyrmHeadEntity>> DULLWYRM_HEAD = register("dullwyrm_head",
			EntityType.Builder.<DullwyrmHeadEntity>m_20704_(DullwyrmHeadEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DullwyrmHeadEntity::new).m_20699_(1.5f, 1.5f));
	public static final RegistryObject<EntityType<DullHealerEntity>> DULL_HEALER = register("dull_healer",
			EntityType.Builder.<DullHealerEntity>m_20704_(DullHealerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DullHealerEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<DullPriestEntity>> DULL_PRIEST = register("dull_priest",
			EntityType.Builder.<DullPriestEntity>m_20704_(DullPriestEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(DullPriestEntity::new).m_20699_(0.8f, 2.2f));
	/**
	 * Built like BLOOD_VORTEX, with the client factory and the 2.0f pair.
	 */
	public static final RegistryObject<EntityType<EnergyVortexEntity>> ENERGY_VORTEX = register("energy_vortex",
			EntityType.Builder.<EnergyVortexEntity>m_20704_(EnergyVortexEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(EnergyVortexEntity::new).m_20699_(2.0f, 2.0f));
	public static final RegistryObject<EntityType<EvisceratorEntity>> EVISCERATOR = register("eviscerator",
			EntityType.Builder.<EvisceratorEntity>m_20704_(EvisceratorEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(EvisceratorEntity::new).m_20699_(1.4f, 2.8f));
	/**
	 * Its 1.0f and 3.0f pair matches HEALING_PYLON and WORLD_BREAKER_PYLON. EXPLODING_PILLAR gets
	 * attributes but, unlike HEALING_PYLON, no init() call.
	 */
	public static final RegistryObject<EntityType<ExplodingPillarEntity>> EXPLODING_PILLAR = register("exploding_pillar",
			EntityType.Builder.<ExplodingPillarEntity>m_20704_(ExplodingPillarEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ExplodingPillarEntity::new).m_20699_(1.0f, 3.0f));
	/**
	 * Carries m_20719_ like the other large mob chains, plus both an init() call and an attribute
	 * entry.
	 */
	public static final RegistryObject<EntityType<FirstbornAvatarEntity>> FIRSTBORN_AVATAR = register("firstborn_avatar",
			EntityType.Builder.<FirstbornAvatarEntity>m_20704_(FirstbornAvatarEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(FirstbornAvatarEntity::new).m_20719_().m_20699_(2.0f, 4.0f));
	public static final RegistryObject<EntityType<FontanusEntity>> FONTANUS = register("fontanus",
			EntityType.Builder.<FontanusEntity>m_20704_(FontanusEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(FontanusEntity::new).m_20699_(1.0f, 1.5f));
	/**
	 * The CREATURE counterpart of SHATTERED_CONSTRUCT: same 1.2f, 2.2f pair, but it counts against
	 * the creature spawn cap instead of the monster one. Neither construct gets an init() call in
	 * setup, and each has its own put.
	 */
	public static final RegistryObject<EntityType<FriendlyShatteredConstructEntity>> FRIENDLY_SHATTERED_CONSTRUCT = register("friendly_shattered_construct",
			EntityType.Builder.<FriendlyShatteredConstructEntity>m_20704_(FriendlyShatteredConstructEntity::new, MobCategory.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(FriendlyShatteredConstructEntity::new).m_20699_(1.2f, 2.2f));
	public static final RegistryObject<EntityType<FrostshotEntity>> FROSTSHOT = register("frostshot",
			EntityType.Builder.<FrostshotEntity>m_20704_(FrostshotEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(FrostshotEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<GazeEntity>> GAZE = register("gaze",
			EntityType.Builder.<GazeEntity>m_20704_(GazeEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GazeEntity::new).m_20699_(1.0f, 1.0f));
	/**
	 * GELBOMB is a MONSTER with interval 3 and its own attribute entry, so it is built as a living
	 * entity rather than as a projectile.
	 */
	public static final RegistryObject<EntityType<GelbombEntity>> GELBOMB = register("gelbomb",
			EntityType.Builder.<GelbombEntity>m_20704_(GelbombEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GelbombEntity::new).m_20699_(0.6f, 0.6f));
	public static final RegistryObject<EntityType<GluttonEntity>> GLUTTON = register("glutton",
			EntityType.Builder.<GluttonEntity>m_20704_(GluttonEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GluttonEntity::new).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<GoliathEntity>> GOLIATH = register("goliath",
			EntityType.Builder.<GoliathEntity>m_20704_(GoliathEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GoliathEntity::new).m_20699_(2.0f, 4.0f));
	/**
	 * The four gorelick types are separate registrations. The base, healer and merchant share the
	 * 0.8f, 1.9f pair and the tumor uses 0.8f, 0.8f. Only the base and healer get init() calls,
	 * while all four get attributes.
	 */
	public static final RegistryObject<EntityType<GorelickEntity>> GORELICK = register("gorelick",
			EntityType.Builder.<GorelickEntity>m_20704_(GorelickEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GorelickEntity::new).m_20699_(0.8f, 1.9f));
	public static final RegistryObject<EntityType<GorelickHealerEntity>> GORELICK_HEALER = register("gorelick_healer",
			EntityType.Builder.<GorelickHealerEntity>m_20704_(GorelickHealerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GorelickHealerEntity::new).m_20699_(0.8f, 1.9f));
	public static final RegistryObject<EntityType<GorelickMerchantEntity>> GORELICK_MERCHANT = register("gorelick_merchant",
			EntityType.Builder.<GorelickMerchantEntity>m_20704_(GorelickMerchantEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GorelickMerchantEntity::new).m_20699_(0.8f, 1.9f));
	public static final RegistryObject<EntityType<GorelickTumorEntity>> GORELICK_TUMOR = register("gorelick_tumor",
			EntityType.Builder.<GorelickTumorEntity>m_20704_(GorelickTumorEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GorelickTumorEntity::new).m_20699_(0.8f, 0.8f));
	public static final RegistryObject<EntityType<GospelerEntity>> GOSPELER = register("gospeler",
			EntityType.Builder.<GospelerEntity>m_20704_(GospelerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GospelerEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<GrasperEntity>> GRASPER = register("grasper",
			EntityType.Builder.<GrasperEntity>m_20704_(GrasperEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GrasperEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<GreatDevourerEntity>> GREAT_DEVOURER = register("great_devourer",
			EntityType.Builder.<GreatDevourerEntity>m_20704_(GreatDevourerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GreatDevourerEntity::new).m_20699_(2.2f, 2.2f));
	/**
	 * GrievingHookEntity is imported from the mod's root package rather than the entity package,
	 * as RisingBlockEntity is, so moving either class means changing its import here. This entry
	 * uses interval 1 and no client factory.
	 */
	public static final RegistryObject<EntityType<GrievingHookEntity>> GRIEVING_HOOK = register("grieving_hook",
			EntityType.Builder.<GrievingHookEntity>m_20704_(GrievingHookEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).m_20699_(0.5f, 0.5f));
	/**
	 * GULPER's first float, 0.8f, is larger than its second, 0.6f. SALACIAN and STAIN are the only
	 * other entries ordered that way.
	 */
	public static final RegistryObject<EntityType<GulperEntity>> GULPER = register("gulper",
			EntityType.Builder.<GulperEntity>m_20704_(GulperEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(GulperEntity::new).m_20699_(0.8f, 0.6f));
	public static final RegistryObject<EntityType<HaruspexEntity>> HARUSPEX = register("haruspex",
			EntityType.Builder.<HaruspexEntity>m_20704_(HaruspexEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(HaruspexEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<HarvesterEntity>> HARVESTER = register("harvester",
			EntityType.Builder.<HarvesterEntity>m_20704_(HarvesterEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(HarvesterEntity::new).m_20699_(1.4f, 2.4f));
	/**
	 * Pairs with WORLD_BREAKER_PYLON in shape, but only this pylon gets an init() call in setup.
	 */
	public static final RegistryObject<EntityType<HealingPylonEntity>> HEALING_PYLON = register("healing_pylon",
			EntityType.Builder.<HealingPylonEntity>m_20704_(HealingPylonEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(HealingPylonEntity::new).m_20699_(1.0f, 3.0f));
	/**
	 * One of the mob chains with m_20719_, and it also gets an init() call and attributes.
	 */
	public static final RegistryObject<EntityType<HearthwalkerEntity>> HEARTHWALKER = register("hearthwalker",
			EntityType.Builder.<HearthwalkerEntity>m_20704_(HearthwalkerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(HearthwalkerEntity::new).m_20719_().m_20699_(1.4f, 3.0f));
	public static final RegistryObject<EntityType<HexringerEntity>> HEXRINGER = register("hexringer",
			EntityType.Builder.<HexringerEntity>m_20704_(HexringerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(HexringerEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * A MISC type with a client factory and a tall 1.0f, 3.0f pair, larger than the other MISC
	 * shots but synced every tick like them.
	 */
	public static final RegistryObject<EntityType<HolyBladeEntity>> HOLY_BLADE = register("holy_blade",
			EntityType.Builder.<HolyBladeEntity>m_20704_(HolyBladeEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(HolyBladeEntity::new).m_20699_(1.0f, 3.0f));
	public static final RegistryObject<EntityType<HolyVassalEntity>> HOLY_VASSAL = register("holy_vassal",
			EntityType.Builder.<HolyVassalEntity>m_20704_(HolyVassalEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(HolyVassalEntity::new).m_20699_(0.8f, 2.0f));
	public static final RegistryObject<EntityType<HulkingAbbotEntity>> HULKING_ABBOT = register("hulking_abbot",
			EntityType.Builder.<HulkingAbbotEntity>m_20704_(HulkingAbbotEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(HulkingAbbotEntity::new).m_20699_(1.4f, 2.8f));
	/**
	 * MISC types can carry m_20719_ too. Both hypernova entries, MAGMA_BOULDER and PLASMA_SPHERE
	 * do, so the call doesn't depend on the category.
	 */
	public static final RegistryObject<EntityType<HypernovaCoreEntity>> HYPERNOVA_CORE = register("hypernova_core",
			EntityType.Builder.<HypernovaCoreEntity>m_20704_(HypernovaCoreEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(HypernovaCoreEntity::new).m_20719_().m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<HypernovaExplosionEntity>> HYPERNOVA_EXPLOSION = register("hypernova_explosion",
			EntityType.Builder.<HypernovaExplosionEntity>m_20704_(HypernovaExplosionEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(HypernovaExplosionEntity::new).m_20719_().m_20699_(2.0f, 2.0f));
	/**
	 * Unlike DULLSTONE_BOULDER, this boulder passes a client factory, so IceBoulderEntity needs
	 * the second constructor.
	 */
	public static final RegistryObject<EntityType<IceBoulderEntity>> ICE_BOULDER = register("ice_boulder",
			EntityType.Builder.<IceBoulderEntity>m_20704_(IceBoulderEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(IceBoulderEntity::new).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<IceSpikeEntity>> ICE_SPIKE = register("ice_spike",
			EntityType.Builder.<IceSpikeEntity>m_20704_(IceSpikeEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).m_20699_(1.0f, 2.0f));
	/**
	 * A MISC type, separate from THE_INCREDIDULL, which is registered later as a MONSTER with
	 * init() and attributes.
	 */
	public static final RegistryObject<EntityType<IncredisporeEntity>> INCREDISPORE = register("incredispore",
			EntityType.Builder.<IncredisporeEntity>m_20704_(IncredisporeEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(IncredisporeEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<InjectorEntity>> INJECTOR = register("injector",
			EntityType.Builder.<InjectorEntity>m_20704_(InjectorEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(InjectorEntity::new).m_20699_(0.8f, 1.9f));
	public static final RegistryObject<EntityType<InquisitorEntity>> INQUISITOR = register("inquisitor",
			EntityType.Builder.<InquisitorEntity>m_20704_(InquisitorEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(InquisitorEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<JudgementEntity>> JUDGEMENT = register("judgement",
			EntityType.Builder.<JudgementEntity>m_20704_(JudgementEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(JudgementEntity::new).m_20699_(1.2f, 2.8f));
	public static final RegistryObject<EntityType<KaiserEntity>> KAISER = register("kaiser",
			EntityType.Builder.<KaiserEntity>m_20704_(KaiserEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(KaiserEntity::new).m_20699_(1.2f, 3.0f));
	public static final RegistryObject<EntityType<KerEntity>> KER = register("ker",
			EntityType.Builder.<KerEntity>m_20704_(KerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(KerEntity::new).m_20699_(0.8f, 2.2f));
	/**
	 * KER, KERES_LANCE and KERES_LEADER are three types. The lance is MISC with interval 1, while
	 * the other two are MONSTER entries with init() and attributes.
	 */
	public static final RegistryObject<EntityType<KeresLanceEntity>> KERES_LANCE = register("keres_lance",
			EntityType.Builder.<KeresLanceEntity>m_20704_(KeresLanceEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(KeresLanceEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<KeresLeaderEntity>> KERES_LEADER = register("keres_leader",
			EntityType.Builder.<KeresLeaderEntity>m_20704_(KeresLeaderEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(KeresLeaderEntity::new).m_20699_(0.9f, 2.4f));
	public static final RegistryObject<EntityType<LegatusEntity>> LEGATUS = register("legatus",
			EntityType.Builder.<LegatusEntity>m_20704_(LegatusEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(LegatusEntity::new).m_20699_(1.0f, 2.6f));
	/**
	 * The tether is MISC and has no attribute entry, while LEGATUS above gets attributes but no
	 * init() call.
	 */
	public static final RegistryObject<EntityType<LegatusTetherEntity>> LEGATUS_TETHER = register("legatus_tether",
			EntityType.Builder.<LegatusTetherEntity>m_20704_(LegatusTetherEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(LegatusTetherEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * Among the orb entries, this one alone sets no client factory; ARCANE_ORB, MORTAR_ORB and
	 * SHADOW_ORB each pass one.
	 */
	public static final RegistryObject<EntityType<LightningOrbEntity>> LIGHTNING_ORB = register("lightning_orb",
			EntityType.Builder.<LightningOrbEntity>m_20704_(LightningOrbEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).m_20699_(0.8f, 0.8f));
	public static final RegistryObject<EntityType<MacroliquaryEntity>> MACROLIQUARY = register("macroliquary",
			EntityType.Builder.<MacroliquaryEntity>m_20704_(MacroliquaryEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(MacroliquaryEntity::new).m_20699_(1.4f, 2.6f));
	/**
	 * A MISC boulder that adds m_20719_, which neither ICE_BOULDER nor DULLSTONE_BOULDER does.
	 */
	public static final RegistryObject<EntityType<MagmaBoulderEntity>> MAGMA_BOULDER = register("magma_boulder",
			EntityType.Builder.<MagmaBoulderEntity>m_20704_(MagmaBoulderEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(MagmaBoulderEntity::new).m_20719_().m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<MissionaryEntity>> MISSIONARY = register("missionary",
			EntityType.Builder.<MissionaryEntity>m_20704_(MissionaryEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(MissionaryEntity::new).m_20699_(0.8f, 2.2f));
	public static final RegistryObject<EntityType<MockeryEntity>> MOCKERY = register("mockery",
			EntityType.Builder.<MockeryEntity>m_20704_(MockeryEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(MockeryEntity::new).m_20699_(0.9f, 2.2f));
	public static final RegistryObject<EntityType<MortarOrbEntity>> MORTAR_ORB = register("mortar_orb",
			EntityType.Builder.<MortarOrbEntity>m_20704_(MortarOrbEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(MortarOrbEntity::new).m_20699_(0.6f, 0.6f));
	public static final RegistryObject<EntityType<MycofexEntity>> MYCOFEX = register("mycofex",
			EntityType.Builder.<MycofexEntity>m_20704_(MycofexEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(MycofexEntity::new).m_20699_(1.2f, 2.4f));
	/**
	 * NEBULA_BOOM uses a 2.0f pair and NEBULA_CHARGE below a 0.5f pair. Both are MISC with client
	 * factories and per-tick syncing.
	 */
	public static final RegistryObject<EntityType<NebulaBoomEntity>> NEBULA_BOOM = register("nebula_boom",
			EntityType.Builder.<NebulaBoomEntity>m_20704_(NebulaBoomEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(NebulaBoomEntity::new).m_20699_(2.0f, 2.0f));
	public static final RegistryObject<EntityType<NebulaChargeEntity>> NEBULA_CHARGE = register("nebula_charge",
			EntityType.Builder.<NebulaChargeEntity>m_20704_(NebulaChargeEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(NebulaChargeEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<NovaculaEntity>> NOVACULA = register("novacula",
			EntityType.Builder.<NovaculaEntity>m_20704_(NovaculaEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(NovaculaEntity::new).m_20699_(0.8f, 1.9f));
	/**
	 * The nullifier is four types. The MONSTER boss and its heart get init() calls and attributes,
	 * while the collapse and tether VFX types are MISC, sync every tick and have no attribute
	 * entry.
	 */
	public static final RegistryObject<EntityType<NullifierEntity>> NULLIFIER = register("nullifier",
			EntityType.Builder.<NullifierEntity>m_20704_(NullifierEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(NullifierEntity::new).m_20699_(1.5f, 3.0f));
	public static final RegistryObject<EntityType<NullifierCollapseVfxEntity>> NULLIFIER_COLLAPSE_VFX = register("nullifier_collapse_vfx",
			EntityType.Builder.<NullifierCollapseVfxEntity>m_20704_(NullifierCollapseVfxEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(NullifierCollapseVfxEntity::new).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<NullifierHeartEntity>> NULLIFIER_HEART = register("nullifier_heart",
			EntityType.Builder.<NullifierHeartEntity>m_20704_(NullifierHeartEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(NullifierHeartEntity::new).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<NullifierTetherVfxEntity>> NULLIFIER_TETHER_VFX = register("nullifier_tether_vfx",
			EntityType.Builder.<NullifierTetherVfxEntity>m_20704_(NullifierTetherVfxEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(NullifierTetherVfxEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * OBSIDIAN_BLAST is a MISC shot; OBSIDIAN_VERDICT below is a MONSTER with init() and
	 * attributes.
	 */
	public static final RegistryObject<EntityType<ObsidianBlastEntity>> OBSIDIAN_BLAST = register("obsidian_blast",
			EntityType.Builder.<ObsidianBlastEntity>m_20704_(ObsidianBlastEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(ObsidianBlastEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<ObsidianVerdictEntity>> OBSIDIAN_VERDICT = register("obsidian_verdict",
			EntityType.Builder.<ObsidianVerdictEntity>m_20704_(ObsidianVerdictEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ObsidianVerdictEntity::new).m_20699_(1.2f, 3.0f));
	public static final RegistryObject<EntityType<PlaguerEntity>> PLAGUER = register("plaguer",
			EntityType.Builder.<PlaguerEntity>m_20704_(PlaguerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(PlaguerEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Among the MISC shots with a 0.5f pair, this is the one that adds m_20719_.
	 */
	public static final RegistryObject<EntityType<PlasmaSphereEntity>> PLASMA_SPHERE = register("plasma_sphere",
			EntityType.Builder.<PlasmaSphereEntity>m_20704_(PlasmaSphereEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(PlasmaSphereEntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<PraefectusEntity>> PRAEFECTUS = register("praefectus",
			EntityType.Builder.<PraefectusEntity>m_20704_(PraefectusEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(PraefectusEntity::new).m_20699_(1.0f, 2.6f));
	public static final RegistryObject<EntityType<PraetorianEntity>> PRAETORIAN = register("praetorian",
			EntityType.Builder.<PraetorianEntity>m_20704_(PraetorianEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(PraetorianEntity::new).m_20699_(1.0f, 2.4f));
	public static final RegistryObject<EntityType<PreacherEntity>> PREACHER = register("preacher",
			EntityType.Builder.<PreacherEntity>m_20704_(PreacherEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(PreacherEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<PriestReliquaryEntity>> PRIEST_RELIQUARY = register("priest_reliquary",
			EntityType.Builder.<PriestReliquaryEntity>m_20704_(PriestReliquaryEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(PriestReliquaryEntity::new).m_20699_(0.9f, 2.2f));
	public static final RegistryObject<EntityType<ProbeEntity>> PROBE = register("probe",
			EntityType.Builder.<ProbeEntity>m_20704_(ProbeEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ProbeEntity::new).m_20699_(0.6f, 0.6f));
	public static final RegistryObject<EntityType<ProphetEntity>> PROPHET = register("prophet",
			EntityType.Builder.<ProphetEntity>m_20704_(ProphetEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ProphetEntity::new).m_20699_(0.8f, 2.2f));
	public static final RegistryObject<EntityType<ProsecutorEntity>> PROSECUTOR = register("prosecutor",
			EntityType.Builder.<ProsecutorEntity>m_20704_(ProsecutorEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ProsecutorEntity::new).m_20699_(0.8f, 2.0f));
	public static final RegistryObject<EntityType<ProtectorEntity>> PROTECTOR = register("protector",
			EntityType.Builder.<ProtectorEntity>m_20704_(ProtectorEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ProtectorEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<RadiantGolemEntity>> RADIANT_GOLEM = register("radiant_golem",
			EntityType.Builder.<RadiantGolemEntity>m_20704_(RadiantGolemEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(RadiantGolemEntity::new).m_20699_(1.4f, 2.9f));
	/**
	 * A MISC type with a client factory and the 1.0f pair. It has no attribute entry, so it isn't
	 * built as a living entity here.
	 */
	public static final RegistryObject<EntityType<RadiationFieldEntity>> RADIATION_FIELD = register("radiation_field",
			EntityType.Builder.<RadiationFieldEntity>m_20704_(RadiationFieldEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(RadiationFieldEntity::new).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<RampartEntity>> RAMPART = register("rampart",
			EntityType.Builder.<RampartEntity>m_20704_(RampartEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(RampartEntity::new).m_20699_(1.4f, 2.6f));
	public static final RegistryObject<EntityType<ReliquaryEntity>> RELIQUARY = register("reliquary",
			EntityType.Builder.<ReliquaryEntity>m_20704_(ReliquaryEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ReliquaryEntity::new).m_20699_(0.9f, 1.9f));
	public static final RegistryObject<EntityType<RetributeEntity>> RETRIBUTE = register("retribute",
			EntityType.Builder.<RetributeEntity>m_20704_(RetributeEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(RetributeEntity::new).m_20699_(1.6f, 3.2f));
	public static final RegistryObject<EntityType<ReverendEntity>> REVEREND = register("reverend",
			EntityType.Builder.<ReverendEntity>m_20704_(ReverendEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ReverendEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Comes from the root package like GRIEVING_HOOK and sets no client factory. Both floats are
	 * 0.98f, just under 1.0f, unlike the round pairs most entries use.
	 */
	public static final RegistryObject<EntityType<RisingBlockEntity>> RISING_BLOCK = register("rising_block",
			EntityType.Builder.<RisingBlockEntity>m_20704_(RisingBlockEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).m_20699_(0.98f, 0.98f));
	public static final RegistryObject<EntityType<RollerEntity>> ROLLER = register("roller",
			EntityType.Builder.<RollerEntity>m_20704_(RollerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(RollerEntity::new).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<RootReaperEntity>> ROOT_REAPER = register("root_reaper",
			EntityType.Builder.<RootReaperEntity>m_20704_(RootReaperEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(RootReaperEntity::new).m_20699_(1.4f, 3.0f));
	/**
	 * Built the same way as BONE_SPIKE and ICE_SPIKE.
	 */
	public static final RegistryObject<EntityType<RootSpikeEntity>> ROOT_SPIKE = register("root_spike",
			EntityType.Builder.<RootSpikeEntity>m_20704_(RootSpikeEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).m_20699_(1.0f, 2.0f));
	public static final RegistryObject<EntityType<RunnerEntity>> RUNNER = register("runner",
			EntityType.Builder.<RunnerEntity>m_20704_(RunnerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(RunnerEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Its first float, 1.6f, is larger than its second, 1.2f, one of three entries ordered that
	 * way. It gets an init() call and attributes.
	 */
	public static final RegistryObject<EntityType<SalacianEntity>> SALACIAN = register("salacian",
			EntityType.Builder.<SalacianEntity>m_20704_(SalacianEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SalacianEntity::new).m_20699_(1.6f, 1.2f));
	public static final RegistryObject<EntityType<SavageSkeletonEntity>> SAVAGE_SKELETON = register("savage_skeleton",
			EntityType.Builder.<SavageSkeletonEntity>m_20704_(SavageSkeletonEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SavageSkeletonEntity::new).m_20699_(0.6f, 1.99f));
	public static final RegistryObject<EntityType<SavantEntity>> SAVANT = register("savant",
			EntityType.Builder.<SavantEntity>m_20704_(SavantEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SavantEntity::new).m_20699_(0.8f, 2.2f));
	/**
	 * SAWBLADE is registered as a MONSTER with init() and attributes, not as a MISC projectile.
	 */
	public static final RegistryObject<EntityType<SawbladeEntity>> SAWBLADE = register("sawblade",
			EntityType.Builder.<SawbladeEntity>m_20704_(SawbladeEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SawbladeEntity::new).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<SculkDiscipleEntity>> SCULK_DISCIPLE = register("sculk_disciple",
			EntityType.Builder.<SculkDiscipleEntity>m_20704_(SculkDiscipleEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SculkDiscipleEntity::new).m_20699_(0.8f, 2.2f));
	public static final RegistryObject<EntityType<SeawalkerEntity>> SEAWALKER = register("seawalker",
			EntityType.Builder.<SeawalkerEntity>m_20704_(SeawalkerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SeawalkerEntity::new).m_20699_(1.0f, 1.8f));
	public static final RegistryObject<EntityType<SeaShamblerEntity>> SEA_SHAMBLER = register("sea_shambler",
			EntityType.Builder.<SeaShamblerEntity>m_20704_(SeaShamblerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SeaShamblerEntity::new).m_20699_(0.8f, 1.9f));
	public static final RegistryObject<EntityType<SentinelEntity>> SENTINEL = register("sentinel",
			EntityType.Builder.<SentinelEntity>m_20704_(SentinelEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SentinelEntity::new).m_20699_(1.0f, 1.0f));
	public static final RegistryObject<EntityType<SepulchreAnchoriteEntity>> SEPULCHRE_ANCHORITE = register("sepulchre_anchorite",
			EntityType.Builder.<SepulchreAnchoriteEntity>m_20704_(SepulchreAnchoriteEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SepulchreAnchoriteEntity::new).m_20699_(1.4f, 3.2f));
	public static final RegistryObject<EntityType<SeraphimEntity>> SERAPHIM = register("seraphim",
			EntityType.Builder.<SeraphimEntity>m_20704_(SeraphimEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SeraphimEntity::new).m_20699_(1.2f, 3.0f));
	/**
	 * SHADOW_ORB and SHADOW_SPIT are MISC; SHADOW_SEARCHER is a CREATURE and SHADOW_TENTACLE a
	 * MONSTER. They are four unrelated registrations as far as this class goes.
	 */
	public static final RegistryObject<EntityType<ShadowOrbEntity>> SHADOW_ORB = register("shadow_orb",
			EntityType.Builder.<ShadowOrbEntity>m_20704_(ShadowOrbEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(ShadowOrbEntity::new).m_20699_(0.6f, 0.6f));
	/**
	 * A CREATURE that, unlike the other CREATURE entries with no client factory, passes one and
	 * also gets an init() call and attributes.
	 */
	public static final RegistryObject<EntityType<ShadowSearcherEntity>> SHADOW_SEARCHER = register("shadow_searcher",
			EntityType.Builder.<ShadowSearcherEntity>m_20704_(ShadowSearcherEntity::new, MobCategory.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ShadowSearcherEntity::new).m_20699_(0.6f, 0.6f));
	public static final RegistryObject<EntityType<ShadowSpitEntity>> SHADOW_SPIT = register("shadow_spit",
			EntityType.Builder.<ShadowSpitEntity>m_20704_(ShadowSpitEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(ShadowSpitEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * Has attributes but no init() call in setup, and its floats, 0.6f and 2.5f, differ from the
	 * other shadow types.
	 */
	public static final RegistryObject<EntityType<ShadowTentacleEntity>> SHADOW_TENTACLE = register("shadow_tentacle",
			EntityType.Builder.<ShadowTentacleEntity>m_20704_(ShadowTentacleEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ShadowTentacleEntity::new).m_20699_(0.6f, 2.5f));
	public static final RegistryObject<EntityType<ShamblerEntity>> SHAMBLER = register("shambler",
			EntityType.Builder.<ShamblerEntity>m_20704_(ShamblerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ShamblerEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<ShamblingEntity>> SHAMBLING = register("shambling",
			EntityType.Builder.<ShamblingEntity>m_20704_(ShamblingEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ShamblingEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<ShatteredConstructEntity>> SHATTERED_CONSTRUCT = register("shattered_construct",
			EntityType.Builder.<ShatteredConstructEntity>m_20704_(ShatteredConstructEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ShatteredConstructEntity::new).m_20699_(1.2f, 2.2f));
	public static final RegistryObject<EntityType<ShatteredTitanEntity>> SHATTERED_TITAN = register("shattered_titan",
			EntityType.Builder.<ShatteredTitanEntity>m_20704_(ShatteredTitanEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ShatteredTitanEntity::new).m_20699_(2.5f, 4.0f));
	public static final RegistryObject<EntityType<SlagshotEntity>> SLAGSHOT = register("slagshot",
			EntityType.Builder.<SlagshotEntity>m_20704_(SlagshotEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(SlagshotEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<SnatcherEntity>> SNATCHER = register("snatcher",
			EntityType.Builder.<SnatcherEntity>m_20704_(SnatcherEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SnatcherEntity::new).m_20699_(0.9f, 1.9f));
	/**
	 * The registry name spelunking_worker does not follow the class name
	 * SpelunkingRitualWorkerEntity. The string is what gets saved and looked up, so it has to stay
	 * as it is even if the field or class is renamed.
	 */
	public static final RegistryObject<EntityType<SpelunkingRitualWorkerEntity>> SPELUNKING_WORKER = register("spelunking_worker",
			EntityType.Builder.<SpelunkingRitualWorkerEntity>m_20704_(SpelunkingRitualWorkerEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(SpelunkingRitualWorkerEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * A MISC trap with the 1.0f pair, interval 1 and no client factory, like the spike entries.
	 */
	public static final RegistryObject<EntityType<SpikeTrapEntity>> SPIKE_TRAP = register("spike_trap",
			EntityType.Builder.<SpikeTrapEntity>m_20704_(SpikeTrapEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).m_20699_(1.0f, 1.0f));
	/**
	 * STAIN's first float, 3.0f, is larger than its second, 2.0f. STAIN_CHAIN below is its own
	 * MISC type with a 0.5f pair.
	 */
	public static final RegistryObject<EntityType<StainEntity>> STAIN = register("stain",
			EntityType.Builder.<StainEntity>m_20704_(StainEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(StainEntity::new).m_20699_(3.0f, 2.0f));
	public static final RegistryObject<EntityType<StainChainEntity>> STAIN_CHAIN = register("stain_chain",
			EntityType.Builder.<StainChainEntity>m_20704_(StainChainEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(StainChainEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<StalkerEntity>> STALKER = register("stalker",
			EntityType.Builder.<StalkerEntity>m_20704_(StalkerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(StalkerEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<StargazerAnchoriteEntity>> STARGAZER_ANCHORITE = register("stargazer_anchorite",
			EntityType.Builder.<StargazerAnchoriteEntity>m_20704_(StargazerAnchoriteEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(StargazerAnchoriteEntity::new).m_20699_(1.4f, 3.2f));
	public static final RegistryObject<EntityType<StratagerEntity>> STRATAGER = register("stratager",
			EntityType.Builder.<StratagerEntity>m_20704_(StratagerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(StratagerEntity::new).m_20699_(0.6f, 1.95f));
	public static final RegistryObject<EntityType<SubjugatorEntity>> SUBJUGATOR = register("subjugator",
			EntityType.Builder.<SubjugatorEntity>m_20704_(SubjugatorEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SubjugatorEntity::new).m_20699_(1.2f, 1.2f));
	public static final RegistryObject<EntityType<SummonerEntity>> SUMMONER = register("summoner",
			EntityType.Builder.<SummonerEntity>m_20704_(SummonerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SummonerEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<SwarmerEntity>> SWARMER = register("swarmer",
			EntityType.Builder.<SwarmerEntity>m_20704_(SwarmerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SwarmerEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<SycophantEntity>> SYCOPHANT = register("sycophant",
			EntityType.Builder.<SycophantEntity>m_20704_(SycophantEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(SycophantEntity::new).m_20699_(1.5f, 3.0f));
	public static final RegistryObject<EntityType<TerraformerEntity>> TERRAFORMER = register("terraformer",
			EntityType.Builder.<TerraformerEntity>m_20704_(TerraformerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(TerraformerEntity::new).m_20699_(1.4f, 2.6f));
	/**
	 * A MISC type with a client factory and interval 1, registered like the other beams and shots.
	 */
	public static final RegistryObject<EntityType<TestBeamEntity>> TEST_BEAM = register("test_beam",
			EntityType.Builder.<TestBeamEntity>m_20704_(TestBeamEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(TestBeamEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * A mob chain with m_20719_ that also gets an init() call and attributes.
	 */
	public static final RegistryObject<EntityType<TheAdapticonEntity>> THE_ADAPTICON = register("the_adapticon",
			EntityType.Builder.<TheAdapticonEntity>m_20704_(TheAdapticonEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(TheAdapticonEntity::new).m_20719_().m_20699_(2.4f, 4.5f));
	public static final RegistryObject<EntityType<TheIncredidullEntity>> THE_INCREDIDULL = register("the_incredidull",
			EntityType.Builder.<TheIncredidullEntity>m_20704_(TheIncredidullEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(TheIncredidullEntity::new).m_20699_(2.0f, 3.5f));
	public static final RegistryObject<EntityType<TheSilenceEntity>> THE_SILENCE = register("the_silence",
			EntityType.Builder.<TheSilenceEntity>m_20704_(TheSilenceEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(TheSilenceEntity::new).m_20699_(1.0f, 3.0f));
	/**
	 * The thorium arrow follows the MISC shot chain with a client factory and a 0.5f pair.
	 */
	public static final RegistryObject<EntityType<ThoriumArrowProjectileEntity>> THORIUM_ARROW_PROJECTILE = register("thorium_arrow_projectile",
			EntityType.Builder.<ThoriumArrowProjectileEntity>m_20704_(ThoriumArrowProjectileEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(ThoriumArrowProjectileEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * The third CREATURE entry with its own attributes, after FRIENDLY_SHATTERED_CONSTRUCT and
	 * SHADOW_SEARCHER. Of the three, only this one and SHADOW_SEARCHER also get an init() call.
	 */
	public static final RegistryObject<EntityType<ThraggagerEntity>> THRAGGAGER = register("thraggager",
			EntityType.Builder.<ThraggagerEntity>m_20704_(ThraggagerEntity::new, MobCategory.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(ThraggagerEntity::new).m_20699_(1.4f, 2.2f));
	/**
	 * A MISC type with a client factory and per-tick syncing, with no attribute entry.
	 */
	public static final RegistryObject<EntityType<TorturedSoulEntity>> TORTURED_SOUL = register("tortured_soul",
			EntityType.Builder.<TorturedSoulEntity>m_20704_(TorturedSoulEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(TorturedSoulEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * Its 3.0f pair is the largest of any MISC entry. Like CONSUMPTION_VORTEX, it sets no client
	 * factory.
	 */
	public static final RegistryObject<EntityType<UmbralBlackHoleEntity>> UMBRAL_BLACK_HOLE = register("umbral_black_hole",
			EntityType.Builder.<UmbralBlackHoleEntity>m_20704_(UmbralBlackHoleEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).m_20699_(3.0f, 3.0f));
	public static final RegistryObject<EntityType<UmbraphileEntity>> UMBRAPHILE = register("umbraphile",
			EntityType.Builder.<UmbraphileEntity>m_20704_(UmbraphileEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(UmbraphileEntity::new).m_20699_(1.2f, 2.8f));
	public static final RegistryObject<EntityType<VeilEntity>> VEIL = register("veil",
			EntityType.Builder.<VeilEntity>m_20704_(VeilEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(VeilEntity::new).m_20699_(0.8f, 2.0f));
	public static final RegistryObject<EntityType<VenomSpikeEntity>> VENOM_SPIKE = register("venom_spike",
			EntityType.Builder.<VenomSpikeEntity>m_20704_(VenomSpikeEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(VenomSpikeEntity::new).m_20699_(0.5f, 0.5f));
	public static final RegistryObject<EntityType<VillageEaterEntity>> VILLAGE_EATER = register("village_eater",
			EntityType.Builder.<VillageEaterEntity>m_20704_(VillageEaterEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(VillageEaterEntity::new).m_20699_(2.0f, 3.0f));
	/**
	 * WAR carries m_20719_ and gets attributes but no init() call in setup.
	 */
	public static final RegistryObject<EntityType<WarEntity>> WAR = register("war",
			EntityType.Builder.<WarEntity>m_20704_(WarEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(WarEntity::new).m_20719_().m_20699_(2.0f, 3.5f));
	public static final RegistryObject<EntityType<WarbleEntity>> WARBLE = register("warble",
			EntityType.Builder.<WarbleEntity>m_20704_(WarbleEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(WarbleEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<WarpmindEntity>> WARPMIND = register("warpmind",
			EntityType.Builder.<WarpmindEntity>m_20704_(WarpmindEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(WarpmindEntity::new).m_20699_(1.2f, 2.5f));
	public static final RegistryObject<EntityType<WatchfulShamblerEntity>> WATCHFUL_SHAMBLER = register("watchful_shambler",
			EntityType.Builder.<WatchfulShamblerEntity>m_20704_(WatchfulShamblerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(WatchfulShamblerEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<WaterBoltEntity>> WATER_BOLT = register("water_bolt",
			EntityType.Builder.<WaterBoltEntity>m_20704_(WaterBoltEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(WaterBoltEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * Carries m_20719_, gets attributes and has no init() call. WORLD_BREAKER_PYLON below is a
	 * separate MONSTER type that also gets attributes but no init() call.
	 */
	public static final RegistryObject<EntityType<WorldBreakerEntity>> WORLD_BREAKER = register("world_breaker",
			EntityType.Builder.<WorldBreakerEntity>m_20704_(WorldBreakerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(WorldBreakerEntity::new).m_20719_().m_20699_(3.0f, 5.0f));
	public static final RegistryObject<EntityType<WorldBreakerPylonEntity>> WORLD_BREAKER_PYLON = register("world_breaker_pylon",
			EntityType.Builder.<WorldBreakerPylonEntity>m_20704_(WorldBreakerPylonEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(WorldBreakerPylonEntity::new).m_20699_(1.0f, 3.0f));
	public static final RegistryObject<EntityType<WyrdshotEntity>> WYRDSHOT = register("wyrdshot",
			EntityType.Builder.<WyrdshotEntity>m_20704_(WyrdshotEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).setCustomClientFactory(WyrdshotEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * Last field. The chain matches the other 0.6f, 1.8f mobs, and its attribute put is the last
	 * one in registerAttributes.
	 */
	public static final RegistryObject<EntityType<YVXZEntity>> YVXZ = register("yvxz",
			EntityType.Builder.<YVXZEntity>m_20704_(YVXZEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(YVXZEntity::new).m_20699_(0.6f, 1.8f));

	/**
	 * Stores only a supplier in REGISTRY, so nothing is built while the class loads. The lambda
	 * captures the builder and, when Forge calls the supplier during registration, hands the same
	 * name to m_20712_ to produce the type. The returned RegistryObject is the handle each field
	 * keeps, and calling get() on it before registration has run throws. registryname must be a
	 * valid resource-location path, meaning lowercase letters, digits, underscore, hyphen, dot and
	 * slash, or creating the id fails.
	 */
	private static <T extends Entity> RegistryObject<EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		// Passing registryname both as the key and to m_20712_ keeps the built type tied to the
		// same id it is registered under.
		return REGISTRY.register(registryname, () -> (EntityType<T>) entityTypeBuilder.m_20712_(registryname));
	}

	/**
	 * Runs on the mod event bus, as the class annotation selects, when common setup fires. That
	 * comes after registration, so each init() can rely on the RegistryObject fields resolving.
	 */
	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		// Different mods' common-setup handlers can run in parallel. enqueueWork defers this body
		// to the main thread after that parallel stage, so the init() calls don't run alongside
		// other mods' setup. The calls share one runnable, so an exception in one init() skips
		// every call listed after it.
		event.enqueueWork(() -> {
			// The calls run in the listed order. Only these types get an init() call; APOSTLE,
			// BAPHOMET, SHATTERED_CONSTRUCT and WORLD_BREAKER, for example, do not.
			// DISPENSER_GOLEM is the only MISC type with a call here.
			AbductorEntity.init();
			AbyssalSpiritEntity.init();
			AnthromotherEntity.init();
			AnthropomorphEntity.init();
			ArcaneEnergyEntity.init();
			ArchonEntity.init();
			BlackguardEntity.init();
			BoneHoarderEntity.init();
			BuilderEntity.init();
			BurgeoningEntity.init();
			ChoirEntity.init();
			ChronomancerEntity.init();
			CollectorEntity.init();
			ColossusEntity.init();
			ColossusEyeEntity.init();
			DarkCauldronEntity.init();
			DeceiverEntity.init();
			DeepwraithEntity.init();
			DemigodEntity.init();
			DestroyerEntity.init();
			DimensionalEnergyEntity.init();
			// The MISC golem is set up here like the mob entries around it.
			DispenserGolemEntity.init();
			DivineVoidEntity.init();
			DrifterEntity.init();
			DrillerEntity.init();
			DullgunnerEntity.init();
			DullwarkEntity.init();
			// Body and head are set up by separate calls, body first.
			DullwyrmBodyEntity.init();
			DullwyrmHeadEntity.init();
			DullHealerEntity.init();
			FirstbornAvatarEntity.init();
			FontanusEntity.init();
			GazeEntity.init();
			GoliathEntity.init();
			GorelickEntity.init();
			// GorelickMerchantEntity and GorelickTumorEntity have no call here, although both have
			// attributes.
			GorelickHealerEntity.init();
			GospelerEntity.init();
			GrasperEntity.init();
			GreatDevourerEntity.init();
			GulperEntity.init();
			HarvesterEntity.init();
			HealingPylonEntity.init();
			HearthwalkerEntity.init();
			HolyVassalEntity.init();
			InjectorEntity.init();
			InquisitorEntity.init();
			JudgementEntity.init();
			KaiserEntity.init();
			KerEntity.init();
			KeresLeaderEntity.init();
			MissionaryEntity.init();
			MockeryEntity.init();
			MycofexEntity.init();
			NovaculaEntity.init();
			NullifierEntity.init();
			// The heart is set up separately from NullifierEntity above; the nullifier's VFX types
			// get no call.
			NullifierHeartEntity.init();
			ObsidianVerdictEntity.init();
			ProsecutorEntity.init();
			RadiantGolemEntity.init();
			RampartEntity.init();
			RetributeEntity.init();
			RollerEntity.init();
			RootReaperEntity.init();
			SalacianEntity.init();
			SavantEntity.init();
			SawbladeEntity.init();
			SeaShamblerEntity.init();
			SepulchreAnchoriteEntity.init();
			// One of two CREATURE types set up here, with ThraggagerEntity below.
			ShadowSearcherEntity.init();
			ShatteredTitanEntity.init();
			SnatcherEntity.init();
			StainEntity.init();
			StargazerAnchoriteEntity.init();
			StratagerEntity.init();
			TheAdapticonEntity.init();
			TheIncredidullEntity.init();
			TheSilenceEntity.init();
			ThraggagerEntity.init();
			UmbraphileEntity.init();
			// Last call in the runnable. A new type's init() goes inside this lambda so that it
			// also runs on the main thread after the parallel stage.
			WarbleEntity.init();
		});
	}

	/**
	 * Fires on the mod bus after entity types are registered, so each .get() returns the built
	 * type. Every MONSTER and CREATURE entry in this class has a put here except the three named
	 * just below, and DISPENSER_GOLEM is the only MISC entry with one. Each new living type needs
	 * a put, because a living entity whose type has no attribute supplier fails when constructed.
	 */
	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// ANCIENT_SQUID, ACTIVE_SECURITY_BLOCK and BURGEONING_SPORE are put in AncientSquidAttributes.
		event.put(ABDUCTOR.get(), AbductorEntity.createAttributes().m_22265_());
		// Each put pairs the type from its RegistryObject with the result of m_22265_ on that
		// class's createAttributes() builder, which is the value the event stores for that type.
		event.put(ABYSSAL_SPIRIT.get(), AbyssalSpiritEntity.createAttributes().m_22265_());
		event.put(ANTHROMOTHER.get(), AnthromotherEntity.createAttributes().m_22265_());
		event.put(ANTHROPOMORPH.get(), AnthropomorphEntity.createAttributes().m_22265_());
		event.put(APOSTLE.get(), ApostleEntity.createAttributes().m_22265_());
		event.put(ARCANE_ENERGY.get(), ArcaneEnergyEntity.createAttributes().m_22265_());
		event.put(ARCHON.get(), ArchonEntity.createAttributes().m_22265_());
		// Has attributes but, unlike DEEPWRAITH, no init() call in setup.
		event.put(ARMORED_DEEPWRAITH.get(), ArmoredDeepwraithEntity.createAttributes().m_22265_());
		event.put(BAPHOMET.get(), BaphometEntity.createAttributes().m_22265_());
		event.put(BISHOP.get(), BishopEntity.createAttributes().m_22265_());
		event.put(BLACKGUARD.get(), BlackguardEntity.createAttributes().m_22265_());
		event.put(BONELING.get(), BonelingEntity.createAttributes().m_22265_());
		event.put(BONE_HOARDER.get(), BoneHoarderEntity.createAttributes().m_22265_());
		event.put(BUILDER.get(), BuilderEntity.createAttributes().m_22265_());
		event.put(BURGEONING.get(), BurgeoningEntity.createAttributes().m_22265_());
		event.put(BUTCHER.get(), ButcherEntity.createAttributes().m_22265_());
		event.put(CHOIR.get(), ChoirEntity.createAttributes().m_22265_());
		event.put(CHRONOMANCER.get(), ChronomancerEntity.createAttributes().m_22265_());
		event.put(COLLECTOR.get(), CollectorEntity.createAttributes().m_22265_());
		event.put(COLOSSUS.get(), ColossusEntity.createAttributes().m_22265_());
		// The eye's attribute set comes from ColossusEyeEntity, separate from the body's put just
		// above.
		event.put(COLOSSUS_EYE.get(), ColossusEyeEntity.createAttributes().m_22265_());
		event.put(CONFORMIST.get(), ConformistEntity.createAttributes().m_22265_());
		event.put(CRUSHER.get(), CrusherEntity.createAttributes().m_22265_());
		event.put(CURSEBRINGER.get(), CursebringerEntity.createAttributes().m_22265_());
		event.put(DARK_CAULDRON.get(), DarkCauldronEntity.createAttributes().m_22265_());
		event.put(DEACON.get(), DeaconEntity.createAttributes().m_22265_());
		event.put(DECEIVER.get(), DeceiverEntity.createAttributes().m_22265_());
		event.put(DEEPWRAITH.get(), DeepwraithEntity.createAttributes().m_22265_());
		event.put(DEMIGOD.get(), DemigodEntity.createAttributes().m_22265_());
		event.put(DESTROYER.get(), DestroyerEntity.createAttributes().m_22265_());
		event.put(DEVASTATOR.get(), DevastatorEntity.createAttributes().m_22265_());
		event.put(DIMENSIONAL_ENERGY.get(), DimensionalEnergyEntity.createAttributes().m_22265_());
		// The only MISC type with a put here, which lets the golem be constructed as a living
		// entity.
		event.put(DISPENSER_GOLEM.get(), DispenserGolemEntity.createAttributes().m_22265_());
		event.put(DIVINE_VOID.get(), DivineVoidEntity.createAttributes().m_22265_());
		event.put(DRIFTER.get(), DrifterEntity.createAttributes().m_22265_());
		event.put(DRILLER.get(), DrillerEntity.createAttributes().m_22265_());
		event.put(DULLCHEST.get(), DullchestEntity.createAttributes().m_22265_());
		event.put(DULLCOPTER.get(), DullcopterEntity.createAttributes().m_22265_());
		event.put(DULLCUBE.get(), DullcubeEntity.createAttributes().m_22265_());
		event.put(DULLGUNNER.get(), DullgunnerEntity.createAttributes().m_22265_());
		event.put(DULLHOVER.get(), DullhoverEntity.createAttributes().m_22265_());
		event.put(DULLWARK.get(), DullwarkEntity.createAttributes().m_22265_());
		// Each wyrm segment has its own put, so the two segments can carry different attributes.
		event.put(DULLWYRM_BODY.get(), DullwyrmBodyEntity.createAttributes().m_22265_());
		event.put(DULLWYRM_HEAD.get(), DullwyrmHeadEntity.createAttributes().m_22265_());
		event.put(DULL_HEALER.get(), DullHealerEntity.createAttributes().m_22265_());
		event.put(DULL_PRIEST.get(), DullPriestEntity.createAttributes().m_22265_());
		event.put(EVISCERATOR.get(), EvisceratorEntity.createAttributes().m_22265_());
		event.put(EXPLODING_PILLAR.get(), ExplodingPillarEntity.createAttributes().m_22265_());
		event.put(FIRSTBORN_AVATAR.get(), FirstbornAvatarEntity.createAttributes().m_22265_());
		event.put(FONTANUS.get(), FontanusEntity.createAttributes().m_22265_());
		// The friendly construct's attributes come from its own class, separate from
		// SHATTERED_CONSTRUCT's put further down.
		event.put(FRIENDLY_SHATTERED_CONSTRUCT.get(), FriendlyShatteredConstructEntity.createAttributes().m_22265_());
		event.put(GAZE.get(), GazeEntity.createAttributes().m_22265_());
		// GELBOMB's put lets this MONSTER be constructed as a living entity.
		event.put(GELBOMB.get(), GelbombEntity.createAttributes().m_22265_());
		event.put(GLUTTON.get(), GluttonEntity.createAttributes().m_22265_());
		event.put(GOLIATH.get(), GoliathEntity.createAttributes().m_22265_());
		event.put(GORELICK.get(), GorelickEntity.createAttributes().m_22265_());
		event.put(GORELICK_HEALER.get(), GorelickHealerEntity.createAttributes().m_22265_());
		event.put(GORELICK_MERCHANT.get(), GorelickMerchantEntity.createAttributes().m_22265_());
		event.put(GORELICK_TUMOR.get(), GorelickTumorEntity.createAttributes().m_22265_());
		event.put(GOSPELER.get(), GospelerEntity.createAttributes().m_22265_());
		event.put(GRASPER.get(), GrasperEntity.createAttributes().m_22265_());
		event.put(GREAT_DEVOURER.get(), GreatDevourerEntity.createAttributes().m_22265_());
		event.put(GULPER.get(), GulperEntity.createAttributes().m_22265_());
		event.put(HARUSPEX.get(), HaruspexEntity.createAttributes().m_22265_());
		event.put(HARVESTER.get(), HarvesterEntity.createAttributes().m_22265_());
		event.put(HEALING_PYLON.get(), HealingPylonEntity.createAttributes().m_22265_());
		event.put(HEARTHWALKER.get(), HearthwalkerEntity.createAttributes().m_22265_());
		event.put(HEXRINGER.get(), HexringerEntity.createAttributes().m_22265_());
		event.put(HOLY_VASSAL.get(), HolyVassalEntity.createAttributes().m_22265_());
		event.put(HULKING_ABBOT.get(), HulkingAbbotEntity.createAttributes().m_22265_());
		event.put(INJECTOR.get(), InjectorEntity.createAttributes().m_22265_());
		event.put(INQUISITOR.get(), InquisitorEntity.createAttributes().m_22265_());
		event.put(JUDGEMENT.get(), JudgementEntity.createAttributes().m_22265_());
		event.put(KAISER.get(), KaiserEntity.createAttributes().m_22265_());
		event.put(KER.get(), KerEntity.createAttributes().m_22265_());
		event.put(KERES_LEADER.get(), KeresLeaderEntity.createAttributes().m_22265_());
		event.put(LEGATUS.get(), LegatusEntity.createAttributes().m_22265_());
		event.put(MACROLIQUARY.get(), MacroliquaryEntity.createAttributes().m_22265_());
		event.put(MISSIONARY.get(), MissionaryEntity.createAttributes().m_22265_());
		event.put(MOCKERY.get(), MockeryEntity.createAttributes().m_22265_());
		event.put(MYCOFEX.get(), MycofexEntity.createAttributes().m_22265_());
		event.put(NOVACULA.get(), NovaculaEntity.createAttributes().m_22265_());
		event.put(NULLIFIER.get(), NullifierEntity.createAttributes().m_22265_());
		// The heart's attribute set is separate from NULLIFIER's; the nullifier VFX types have no
		// put.
		event.put(NULLIFIER_HEART.get(), NullifierHeartEntity.createAttributes().m_22265_());
		event.put(OBSIDIAN_VERDICT.get(), ObsidianVerdictEntity.createAttributes().m_22265_());
		event.put(PLAGUER.get(), PlaguerEntity.createAttributes().m_22265_());
		event.put(PRAEFECTUS.get(), PraefectusEntity.createAttributes().m_22265_());
		event.put(PRAETORIAN.get(), PraetorianEntity.createAttributes().m_22265_());
		event.put(PREACHER.get(), PreacherEntity.createAttributes().m_22265_());
		event.put(PRIEST_RELIQUARY.get(), PriestReliquaryEntity.createAttributes().m_22265_());
		event.put(PROBE.get(), ProbeEntity.createAttributes().m_22265_());
		event.put(PROPHET.get(), ProphetEntity.createAttributes().m_22265_());
		event.put(PROSECUTOR.get(), ProsecutorEntity.createAttributes().m_22265_());
		event.put(PROTECTOR.get(), ProtectorEntity.createAttributes().m_22265_());
		event.put(RADIANT_GOLEM.get(), RadiantGolemEntity.createAttributes().m_22265_());
		event.put(RAMPART.get(), RampartEntity.createAttributes().m_22265_());
		event.put(RELIQUARY.get(), ReliquaryEntity.createAttributes().m_22265_());
		event.put(RETRIBUTE.get(), RetributeEntity.createAttributes().m_22265_());
		event.put(REVEREND.get(), ReverendEntity.createAttributes().m_22265_());
		event.put(ROLLER.get(), RollerEntity.createAttributes().m_22265_());
		event.put(ROOT_REAPER.get(), RootReaperEntity.createAttributes().m_22265_());
		event.put(RUNNER.get(), RunnerEntity.createAttributes().m_22265_());
		event.put(SALACIAN.get(), SalacianEntity.createAttributes().m_22265_());
		event.put(SAVAGE_SKELETON.get(), SavageSkeletonEntity.createAttributes().m_22265_());
		event.put(SAVANT.get(), SavantEntity.createAttributes().m_22265_());
		event.put(SAWBLADE.get(), SawbladeEntity.createAttributes().m_22265_());
		event.put(SCULK_DISCIPLE.get(), SculkDiscipleEntity.createAttributes().m_22265_());
		event.put(SEAWALKER.get(), SeawalkerEntity.createAttributes().m_22265_());
		event.put(SEA_SHAMBLER.get(), SeaShamblerEntity.createAttributes().m_22265_());
		event.put(SENTINEL.get(), SentinelEntity.createAttributes().m_22265_());
		event.put(SEPULCHRE_ANCHORITE.get(), SepulchreAnchoriteEntity.createAttributes().m_22265_());
		event.put(SERAPHIM.get(), SeraphimEntity.createAttributes().m_22265_());
		// One of the CREATURE types with attributes here, alongside FRIENDLY_SHATTERED_CONSTRUCT
		// and THRAGGAGER.
		event.put(SHADOW_SEARCHER.get(), ShadowSearcherEntity.createAttributes().m_22265_());
		event.put(SHADOW_TENTACLE.get(), ShadowTentacleEntity.createAttributes().m_22265_());
		event.put(SHAMBLER.get(), ShamblerEntity.createAttributes().m_22265_());
		event.put(SHAMBLING.get(), ShamblingEntity.createAttributes().m_22265_());
		event.put(SHATTERED_CONSTRUCT.get(), ShatteredConstructEntity.createAttributes().m_22265_());
		event.put(SHATTERED_TITAN.get(), ShatteredTitanEntity.createAttributes().m_22265_());
		event.put(SNATCHER.get(), SnatcherEntity.createAttributes().m_22265_());
		event.put(STAIN.get(), StainEntity.createAttributes().m_22265_());
		event.put(STALKER.get(), StalkerEntity.createAttributes().m_22265_());
		event.put(STARGAZER_ANCHORITE.get(), StargazerAnchoriteEntity.createAttributes().m_22265_());
		event.put(STRATAGER.get(), StratagerEntity.createAttributes().m_22265_());
		event.put(SUBJUGATOR.get(), SubjugatorEntity.createAttributes().m_22265_());
		event.put(SUMMONER.get(), SummonerEntity.createAttributes().m_22265_());
		event.put(SWARMER.get(), SwarmerEntity.createAttributes().m_22265_());
		event.put(SYCOPHANT.get(), SycophantEntity.createAttributes().m_22265_());
		event.put(TERRAFORMER.get(), TerraformerEntity.createAttributes().m_22265_());
		event.put(THE_ADAPTICON.get(), TheAdapticonEntity.createAttributes().m_22265_());
		event.put(THE_INCREDIDULL.get(), TheIncredidullEntity.createAttributes().m_22265_());
		event.put(THE_SILENCE.get(), TheSilenceEntity.createAttributes().m_22265_());
		event.put(THRAGGAGER.get(), ThraggagerEntity.createAttributes().m_22265_());
		event.put(UMBRAPHILE.get(), UmbraphileEntity.createAttributes().m_22265_());
		event.put(VEIL.get(), VeilEntity.createAttributes().m_22265_());
		event.put(VILLAGE_EATER.get(), VillageEaterEntity.createAttributes().m_22265_());
		// WAR has a put even though it gets no init() call in setup.
		event.put(WAR.get(), WarEntity.createAttributes().m_22265_());
		event.put(WARBLE.get(), WarbleEntity.createAttributes().m_22265_());
		event.put(WARPMIND.get(), WarpmindEntity.createAttributes().m_22265_());
		event.put(WATCHFUL_SHAMBLER.get(), WatchfulShamblerEntity.createAttributes().m_22265_());
		// Both world-breaker types get attributes here; neither gets an init() call.
		event.put(WORLD_BREAKER.get(), WorldBreakerEntity.createAttributes().m_22265_());
		event.put(WORLD_BREAKER_PYLON.get(), WorldBreakerPylonEntity.createAttributes().m_22265_());
		// Last put. The puts key on different types, so a new one can go anywhere in this method;
		// the sorted layout only makes entries easier to find.
		event.put(YVXZ.get(), YVXZEntity.createAttributes().m_22265_());
	}
}
