/*
 * Tracks which evolutions of the Dulling mobs are unlocked and applies their effects to those
 * mobs. The unlocked set is read through DullingEvolutionsSavedData, which holds it for the whole
 * server. unlockEvolution records a new id, announces it to every player, and gives its effect
 * right away to each Dull mob already loaded. applyAllEvolutions gives a single mob the effects of
 * the fire, shadow shell and sculk evolutions that are already unlocked. The enchantment evolution
 * gives no effect of its own: the nested listener gives each newly spawned Dull mob a 1 in 8 roll
 * to become enchanted.
 */
package net.mcreator.thedulling.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.mcreator.thedulling.EnchantedLivingHandler;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.mcreator.thedulling.util.DullingEntityTypeTags;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class DullingEvolutionManager {
	/**
	 * A mob counts as Dull if its entity type is in this tag; isDull also accepts a mob that
	 * carries "minecraft:dull" in its own tag set.
	 */
	public static final TagKey<EntityType<?>> DULL_TYPE_TAG = TagKey
			.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft:dull"));

	public static boolean isDull(Entity e) {
		if (e.m_6095_().m_204039_(DULL_TYPE_TAG))
			return true;
		return e.m_19880_().contains("minecraft:dull");
	}

	// IDs de evoluções
	public static final String EVO_FIRE            = "fire_adapted";
	public static final String EVO_SCULK           = "sculk_mastery";
	public static final String EVO_VAMPIRISM = "vampirism_harvest";
	public static final String EVO_ENCHANT   = "enchantment_mastery";
	public static final String EVO_SHADOW_SHELL = "shadow_shell";
	
	// Lista explícita de todas as evoluções
	public static final List<String> ALL_EVOLUTIONS = List.of(EVO_FIRE, EVO_SCULK, EVO_ENCHANT, EVO_VAMPIRISM, EVO_SHADOW_SHELL);

	// Checagem simples
	public static boolean isUnlocked(MinecraftServer server, String evoId) {
		// The set is read fresh on each call, so an unlock becomes visible at once with no cache
		// to refresh.
		return DullingEvolutionsSavedData.get(server).unlocked.contains(evoId);
	}
	
	/**
	 * Each known id gets its own fixed text and colour. Any other id falls through to null.
	 */
	private static net.minecraft.network.chat.Component getEvolutionUnlockAnnouncement(String id) {
	    if (EVO_FIRE.equals(id)) {
	        return net.minecraft.network.chat.Component.m_237113_(
	            "The Dulling has learned to resist fire. They now have... fire... resistance... well, who woulda thunk."
	        ).m_130938_(style -> style.m_131148_(net.minecraft.network.chat.TextColor.m_131266_(0xFFAA00))); 
	    }

	    if (EVO_SHADOW_SHELL.equals(id)) {
	        return net.minecraft.network.chat.Component.m_237113_(
	            "The Dulling has learned to bend the shadows into armor. They now have 50% damage reduction when standing in the dark."
	        ).m_130938_(style -> style
	            .m_131148_(net.minecraft.network.chat.TextColor.m_131266_(0x000F)) 
	            .m_131136_(true)
	        );
	    }
	    
	    if (EVO_SCULK.equals(id)) {
	        return net.minecraft.network.chat.Component.m_237113_(
	            "The Dulling has learned to utilize Sculk. They can now walk without triggering sculk sensors, and will also spawn Sculk Disciples."
	        ).m_130938_(style -> style.m_131148_(net.minecraft.network.chat.TextColor.m_131266_(0xD6D6)));
	    }
	    
	    if (EVO_ENCHANT.equals(id)) {
	        return net.minecraft.network.chat.Component.m_237113_(
	            "The Dulling has learned to use Enchantments more efficiently. They now have a 1 in 8 chance to spawn enchanted, granting boosted size and stats."
	        ).m_130938_(style -> style.m_131148_(net.minecraft.network.chat.TextColor.m_131266_(0xAA00FF)));
	    }
	    
	    // Vampirismo / Colheita de Mortes
	    if (EVO_VAMPIRISM.equals(id)) {
	        return net.minecraft.network.chat.Component.m_237113_(
	            "The Dulling has learned to harvest their kills more efficiently. They will now heal for a small percentage of their max HP when killing something."
	        ).m_130938_(style -> style.m_131148_(net.minecraft.network.chat.TextColor.m_131266_(0xAA0000)));
	    }

	    return null;
	}

	private static void broadcastEvolutionUnlock(MinecraftServer server, String id) {
	    var msg = getEvolutionUnlockAnnouncement(id);
	    if (msg != null) {
	        // The false flag sends the line as a chat message rather than an action-bar overlay.
	        server.m_6846_().m_240416_(msg, false);
	    }
	}
	
	// Evoluções ainda não liberadas
	public static List<String> getLockedEvolutions(MinecraftServer server) {
	    // The result follows the order of ALL_EVOLUTIONS with unlocked ids left out. It is empty
	    // once every id is unlocked, which the points code reads as nothing left to unlock.
	    var data = DullingEvolutionsSavedData.get(server);
	    var out = new ArrayList<String>();
	    for (String id : ALL_EVOLUTIONS) {
	        if (!data.unlocked.contains(id))
	            out.add(id);
	    }
	    return out;
	}
	
	private DullingEvolutionManager() {}

	/**
	 * Gives one mob the effects of every unlocked evolution among fire, shadow shell and sculk.
	 * Each apply method checks first, so calling this again on the same mob only refreshes effects
	 * that are missing or short.
	 */
	public static void applyAllEvolutions(MinecraftServer server, LivingEntity ent) {
	    var data = DullingEvolutionsSavedData.get(server);

	    if (data.unlocked.contains(EVO_FIRE)) {
	        applyFireAdaptation(ent);
	    }
	    
	    if (data.unlocked.contains(EVO_SHADOW_SHELL)) {
	        applyShadowShell(ent);
	    }

	    if (data.unlocked.contains(EVO_SCULK)) {
	    	applySculkMastery(ent); 	
	    }
	    
	}

	/**
	 * Returns false and does nothing if the id is already unlocked, so an id is never announced or
	 * applied twice. On success it adds the id, marks the data dirty so it gets saved, broadcasts
	 * the text, then scans every entity of every loaded level and applies the new effect to each
	 * Dull living one.
	 */
	public static boolean unlockEvolution(MinecraftServer server, String evoId) {
	    var data = DullingEvolutionsSavedData.get(server);

	    if (data.unlocked.contains(evoId))
	        return false;

	    data.unlocked.add(evoId);
	    data.m_77762_();

	    broadcastEvolutionUnlock(server, evoId);

	    // aplica em quem JÁ vive no mundo
	    for (ServerLevel level : server.m_129785_()) {
	        for (var entity : level.m_142646_().m_142273_()) {
	            // isDull accepts mobs tagged in either of its two ways, so mobs marked only by the
	            // entity tag also get the new effect.
	            if (entity instanceof LivingEntity le && isDull(le)) {
	                applyEvolutionById(evoId, le);
	            }
	        }
	    }

	    return true;
	}
	
	/**
	 * Ids are matched one by one, and an id with no branch here, such as the enchantment id, has
	 * no direct effect.
	 */
	private static void applyEvolutionById(String id, LivingEntity ent) {
	    if (EVO_FIRE.equals(id)) {
	        applyFireAdaptation(ent);
	    }
	    
	    if (EVO_SCULK.equals(id)) {
	        applySculkMastery(ent);
	    }
	    
	    if (EVO_VAMPIRISM.equals(id)) {
	        applyVampirismHarvest(ent);	    	
	    }

	    if (EVO_SHADOW_SHELL.equals(id)) {
	        applyShadowShell(ent);	    	
	    }
	}
	
	/**
	 * Adds Fire Resistance at amplifier 1 (level II) with a duration of Integer.MAX_VALUE, as
	 * ambient with particles and icon hidden. It is skipped only if the current instance already
	 * has amplifier 1 or more and at least 200 ticks left.
	 */
	private static void applyFireAdaptation(LivingEntity ent) {
	    MobEffectInstance cur = ent.m_21124_(MobEffects.f_19607_);
	    boolean has = cur != null && cur.m_19564_() >= 1 && cur.m_19557_() >= 200;
	    if (!has) {
	        ent.m_7292_(new MobEffectInstance(
	                MobEffects.f_19607_, Integer.MAX_VALUE, 1,
	                true, false, false));
	    }
	}
	
	private static void applyShadowShell(LivingEntity ent) {
	    var eff = ThedullingModMobEffects.SHADOW_SHELL.get();
	    
	    var cur = ent.m_21124_(eff);
	    // An amplifier is never negative in normal use, so in practice this tests only that the
	    // effect exists with at least 200 ticks left.
	    boolean has = cur != null && cur.m_19557_() >= 200 && cur.m_19564_() >= 0; 

	    if (!has) {
	        ent.m_7292_(new MobEffectInstance(
	                eff, Integer.MAX_VALUE, 0, // Nível 0 (I)
	                true, false, false));
	    }
	}
	
	private static void applyVampirismHarvest(LivingEntity ent) {
	    var eff = ThedullingModMobEffects.VAMPIRISM.get();
	    
	    var cur = ent.m_21124_(eff);
	    boolean has = cur != null && cur.m_19557_() >= 200 && cur.m_19564_() >= 0; 

	    if (!has) {
	        ent.m_7292_(new MobEffectInstance(
	                eff, Integer.MAX_VALUE, 0,
	                true, false, false));
	    }
	}
	
	private static void applySculkMastery(LivingEntity ent) {
	    var eff = ThedullingModMobEffects.MUFFLED.get();
	    var cur = ent.m_21124_(eff);
	    // The other evolution effects use the same rule: apply a level I, near-endless, hidden
	    // effect unless one with 200 or more ticks is already active.
	    boolean has = cur != null && cur.m_19564_() >= 0 && cur.m_19557_() >= 200;
	    if (!has) {
	        ent.m_7292_(new MobEffectInstance(
	            eff, Integer.MAX_VALUE, 0, // amplifier 0 = nível I
	            true, false, false));
	    }
	}

	/**
	 * Handles spawns on the Forge event bus. Only fresh spawns on the server are handled, skipping
	 * entities reloaded from disk. Each Dull mob that is not special gets one roll to become
	 * enchanted, and only while the enchantment evolution is unlocked.
	 */
	@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static class EnchantmentEvolutionSpawnListener {

	    /**
	     * This key in the mob's persistent data marks that the roll is done. The data is saved
	     * with the mob, so a roll is never repeated for it.
	     */
	    private static final String NBT_ENCHANT_ROLL_DONE =
	            "thedulling_evo_enchant_roll_done";

	    /**
	     * Holds type names meant to be kept out of the enchantment roll.
	     */
	    private static final Set<String> ENCHANT_TYPE_BLACKLIST = Set.of(
	    	"stain", "warpmind", "terracube",
	    	"dullwyrm_head", "dullwyrm_body", "sycophant",
	        "warble", "harvester", "retribute", "exploding_pillar",
	        "dullcube", "colossus", "terraformer", "umbraphile", "skycaller", "the_incredidull",
	        "bone_hoarder", "dull_priest", "priest_reliquary",
	        "veil", "meteor", "yvxz", "praefectus",
	        "demigod", "devastator", "the_adapticon"
	    );

	    @SubscribeEvent
	    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
	        // Client-side joins are ignored, since the saved data and the server exist only on the
	        // server.
	        if (!(event.getLevel() instanceof ServerLevel level)) return;
	        
	        // não processar entidades carregadas do disco
	        if (event.loadedFromDisk()) return;

	        if (!(event.getEntity() instanceof LivingEntity living)) return;
	        
	        // Só Dulling
	        if (!isDull(living)) return;

	        // Evita entidades especiais
	        if (DullingEntityTypeTags.isSpecial(living)) return;

	        // The guard below returns early if the level has no server.
	        var server = level.m_7654_();
	        if (server == null) return;

	        // Só roda se o Mastery estiver desbloqueado
	        if (!isUnlocked(server, EVO_ENCHANT)) return;

	        // Roda só uma vez por mob
	        if (living.getPersistentData().m_128471_(NBT_ENCHANT_ROLL_DONE))
	            return;
	        // The flag is set before the already-enchanted check and the roll, so a failed roll is
	        // final. A mob that loses once never gets another chance when it joins again.
	        living.getPersistentData().m_128379_(NBT_ENCHANT_ROLL_DONE, true);

	        // Já enchanted → não faz nada
	        if (EnchantedLivingHandler.isEnchanted(living))
	            return;

	        // 1 em 8
	        if (level.m_213780_().m_188503_(8) != 0)
	            return;

	        // The roll draws a number from 0 to 7 and only 0 gets here, so for example a draw of 3
	        // returns and the odds are 1 in 8.
	        EnchantedLivingHandler.setEnchanted(living, true);
	    }
	}
}
