/*
 * Turns decision notes from a mob-wave system into gray chat lines, shown only to players whose
 * persistent data has the canseebrain flag set. Each public note method checks its arguments and
 * any threshold, fills one of the message templates below, and passes the text and a dedupe key to
 * emit. emit enforces two static per-player limits: a minimum gap between any two lines, and a
 * longer window during which the same key is not repeated. Lines blocked by either limit are
 * dropped, not queued. When several notes fire in the same tick, the order of the calls decides
 * which one a player sees.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.registries.ForgeRegistries;

public final class BrainObserver {
    /**
     * Key in the player's persistent data that holds the opt-in flag read by canSeeBrain and
     * written by setCanSeeBrain.
     */
    private static final String CAN_SEE_BRAIN_KEY = "canseebrain";

    // Flood control
    private static final int PLAYER_CHAT_GAP_TICKS = 20; // only one chat every 20 ticks
    /**
     * Both windows are counted in the nowTick units that emit reads. The gap applies to every key,
     * while the suppression window applies to a single key.
     */
    private static final int DUPLICATE_SUPPRESS_TICKS = 200; // don't repeat same message within 10 seconds

    /**
     * Maps a player UUID to the first nowTick at which that player may receive another line. A
     * missing entry reads as 0, so a player's first line is never gap-blocked.
     */
    private static final Map<UUID, Long> nextAllowedChatTick = new HashMap<>();
    /**
     * Maps a player UUID to a map from dedupe key to the nowTick until which that key stays silent
     * for that player. Because the field is static, both limits are shared across every
     * ServerLevel that calls emit.
     */
    private static final Map<UUID, Map<String, Long>> duplicateSuppressUntil = new HashMap<>();

    // ---------------------------------------------------------------------
    // Message templates (edit this list in one place)
    // ---------------------------------------------------------------------

    // A) Targeting / grievance / player-driven priority
    private static final String MSG_ENEMY_DREW_BLOOD = "%s must die.";
    /**
     * All %s slots in these templates take a display name from nameOf or a bracketed chunk label
     * from chunkName.
     */
    private static final String MSG_ENEMY_UNDER_PRESSURE = "%s is being dealt with presently.";
    private static final String MSG_PERSECUTED_MARK = "%s has been persecuted.";
    private static final String MSG_RARE_SCAN_DISCOVERY = "There is movement in our territory near %s.";
    private static final String MSG_PRIORITY_TARGET = "%s has remained in our territory far too long.";

    // B) Target mechanical analysis
    private static final String MSG_BURST_MOVEMENT = "%s shows agility.";
    private static final String MSG_SLIPPING_AWAY = "%s retreats. Such cowardice is an insult to The Firstborn.";
    private static final String MSG_BREAKING_SIGHTLINES = "%s evades our sight.";
    private static final String MSG_DUG_IN = "%s attempts to hide in terrain. We are the terrain.";
    private static final String MSG_BUFF_RELIANT = "%s leans heavily on external boons. Cowardice.";
    private static final String MSG_HEAVY_DAMAGE = "%s is cutting down our forces quickly. Embody The Firstborn's wrath.";
    private static final String MSG_HARD_TO_BRING_DOWN = "%s is proving difficult to bring down. Embody The Firstborn's tenacity.";
    private static final String MSG_CLUSTERED_WITH_ALLIES = "%s is moving within a cluster; local swarm pressure is high.";
    private static final String MSG_KEEPING_DISTANCE = "%s is distant.";

    // C) Suppression / anti-spam / policy gates
    private static final String MSG_ALREADY_SWARMED = "%s is already being heavily engaged; further commitment is withheld.";
    private static final String MSG_TARGET_ON_DIM_COOLDOWN = "%s remains on recent memory; neighboring territory will not yet answer again.";
    private static final String MSG_TARGET_UNDERWATER = "%s is submerged, leave the filthy sea dwellers to our abyssal forces.";
    private static final String MSG_DESTROYER_HANDLING = "%s is already within the reach of a Destroyer. No further answer is required.";
    private static final String MSG_RESERVE_REPLENISHED = "The %s situation intensifies. Our reserves are regenerating.";
    private static final String MSG_RESERVE_EXHAUSTED = "The Dullstone surrounding %s hungers. Replenish our reserves.";

    // D) Budget / cooldown gates
    private static final String MSG_COOLDOWN_DELAY = "Reinforcements will be provided in due time for %s.";
    private static final String MSG_BUDGET_DELAY = "Further action will be taken against %s in due time.";
    private static final String MSG_HARD_GAP_DELAY = "We cannot send more reinforcements at this time. Embody The Firstborn's patience.";

    // E) Response template selection labels
    private static final String MSG_TEMPLATE_SWARM_CONTROL = "%s is best answered by swarm pressure and crowd control.";
    private static final String MSG_TEMPLATE_BUNKER_BREAK = "%s is relying too heavily on position. A bunker-breaking answer is forming.";
    private static final String MSG_TEMPLATE_CHASE_NET = "%s is being treated as an escape risk. Interception is being considered.";
    private static final String MSG_TEMPLATE_EXECUTE_DUEL = "%s necessitates a sharper, more focused answer.";
    private static final String MSG_TEMPLATE_BUFF_PURGE = "%s is leaning on enhancements. Sabotage is being prioritized.";
    private static final String MSG_TEMPLATE_HOLD_GROUND = "%s is best met with a steadier line and sustained pressure.";
    private static final String MSG_TEMPLATE_PROGENITOR_FARM = "Bountiful prey surrounds %s, begin harvesting.";
    private static final String MSG_TEMPLATE_ARTILLERY_LINE = "%s is favoring cover and distance. Artillery pressure is appropriate.";
    private static final String MSG_TEMPLATE_DISRUPT_CHAOS = "The field around %s is unstable. The Firstborn must control all.";

    // F) Commander logic
    private static final String MSG_COMMANDER_DESIRED = "The situation surrounding %s has attracted the attention of our ascended brethren. Bow for their arrival.";
    private static final String MSG_COMMANDER_HELD_BACK = "More of our ascended brethren are not needed to deal with %s. Embody the Firstborn's temperance.";

    // G) Planning / waves / compositions
    private static final String MSG_PLAN_ATTACK_CLASS = "Planned answer near %s includes %dx %s bodies.";
    /**
     * The %d slot takes the planned count, and each class %s is passed through pretty before
     * formatting.
     */
    private static final String MSG_PLAN_UTIL_CLASS = "Planned answer near %s includes %dx %s specialists.";
    private static final String MSG_PLAN_MIXED_CLASS = "Planned answer near %s includes %dx %s-%s bodies.";
    /**
     * %.0f rounds the point values to whole numbers, so 123.6 desired and 200.0 cap print as 124
     * and 200.
     */
    private static final String MSG_WAVE_BUDGET = "A response near %s is being sized at roughly %.0f points, with a hard ceiling near %.0f.";
    private static final String MSG_WAVE_SELECTED = "Resolved answer for %s: %s (%.0f points).";
    private static final String MSG_WAVE_EMPTY = "No viable answer could be formed for %s under current constraints.";
    private static final String MSG_WAVE_NOT_NEEDED = "%s does not sate our hunger.";
    private static final String MSG_BATTLE_SCHEDULED = "An answer has been committed against %s. Embody The Firstborn's strength.";
    private static final String MSG_COOLDOWN_SET = "Follow-up pressure against %s will pause for %d ticks.";

    // H) Chunk lifecycle
    private static final String MSG_CHUNK_WENT_QUIET = "The territory at %s has gone quiet for now.";
    private static final String MSG_CHUNK_LOST = "The territory at %s is no longer ours.";

    /**
     * Holds only static helpers and shared limit state, so it is never instantiated.
     */
    private BrainObserver() {
    }

    /**
     * A null player counts as not opted in. Otherwise the result is whatever m_128471_ returns for
     * the canseebrain key of the persistent data.
     */
    public static boolean canSeeBrain(Player player) {
        return player != null && player.getPersistentData().m_128471_(CAN_SEE_BRAIN_KEY);
    }

    /**
     * A null player is ignored. Otherwise m_128379_ stores the value under the same key that
     * canSeeBrain reads.
     */
    public static void setCanSeeBrain(Player player, boolean value) {
        if (player == null)
            return;
        player.getPersistentData().m_128379_(CAN_SEE_BRAIN_KEY, value);
    }

    /**
     * Silently returns on a null level, null key or null or empty text, so callers need not check
     * the formatted result.
     */
    private static void emit(ServerLevel level, String dedupeKey, String text) {
        if (level == null || dedupeKey == null || text == null || text.isEmpty())
            return;

        // Reads the current tick once, so every player in this pass is measured against the same
        // nowTick.
        long nowTick = level.m_7654_().m_129921_();

        // Only players returned by this level's m_6907_ are considered, so a note never reaches
        // players in other levels.
        for (Player player : level.m_6907_()) {
            if (!canSeeBrain(player))
                continue;

            // The gap check runs before the dedupe lookup. A player still inside the 20-tick gap
            // therefore drops the line without touching any per-key state.
            long allowedAt = nextAllowedChatTick.getOrDefault(player.m_20148_(), 0L);
            if (nowTick < allowedAt)
                continue;

            // The per-player key map is created on first use, even if this key then turns out to
            // be suppressed.
            Map<String, Long> recent = duplicateSuppressUntil.computeIfAbsent(player.m_20148_(), k -> new HashMap<>());
            long suppressUntil = recent.getOrDefault(dedupeKey, 0L);
            if (nowTick < suppressUntil)
                continue;

            // Both limits are updated only after a line is actually sent. Example: a send at tick
            // 100 with key K blocks any line until tick 120 and K until tick 300, so K at 250 is
            // dropped while a new key at 120 goes through.
            player.m_5661_(Component.m_237113_(text).m_130940_(ChatFormatting.GRAY), false);
            nextAllowedChatTick.put(player.m_20148_(), nowTick + PLAYER_CHAT_GAP_TICKS);
            recent.put(dedupeKey, nowTick + DUPLICATE_SUPPRESS_TICKS);
        }
    }

    /**
     * Entity keys use the UUID, so two mobs with the same display name still dedupe separately. A
     * null entity maps to the literal suffix null.
     */
    private static String key(String base, LivingEntity e) {
        return base + ":" + (e == null ? "null" : e.m_20148_().toString());
    }

    /**
     * Used where the discriminator is already a string, such as a dimension id.
     */
    private static String key(String base, String extra) {
        return base + ":" + extra;
    }

    /**
     * Unlike the other overloads there is no null check here, so every caller tests cp for null
     * before building the key.
     */
    private static String key(String base, ChunkPos cp) {
        return base + ":" + cp.f_45578_ + ":" + cp.f_45579_;
    }

    /**
     * Falls back to "something" for a null entity, or when the text from m_5446_ is null or blank,
     * so templates never print an empty name.
     */
    private static String nameOf(LivingEntity e) {
        if (e == null)
            return "something";
        String s = e.m_5446_().getString();
        return (s == null || s.isBlank()) ? "something" : s;
    }

    /**
     * Builds a bracketed label from the f_45578_ and f_45579_ fields, the same two values the
     * chunk key uses.
     */
    private static String chunkName(ChunkPos cp) {
        if (cp == null)
            return "[unknown chunk]";
        return "[" + cp.f_45578_ + ", " + cp.f_45579_ + "]";
    }

    /**
     * Lowercases, splits on underscores and capitalizes each piece. Example: "BUNKER_BREAK"
     * becomes "Bunker Break". Empty pieces from doubled or leading underscores are skipped, so
     * "__a__b" becomes "A B". Null or blank input gives "unknown".
     */
    private static String pretty(String raw) {
        if (raw == null || raw.isBlank())
            return "unknown";
        String[] parts = raw.toLowerCase().split("_");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isEmpty())
                continue;
            if (out.length() > 0)
                out.append(' ');
            out.append(Character.toUpperCase(parts[i].charAt(0)));
            if (parts[i].length() > 1)
                out.append(parts[i].substring(1));
        }
        return out.toString();
    }

    /**
     * Both a null type and a type missing from the Forge entity registry yield "unknown unit".
     */
    private static String entityTypeName(EntityType<?> type) {
        if (type == null)
            return "unknown unit";
        // Only m_135815_ of the registry id is prettified, so the label carries no part of the id
        // outside that value.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (id == null)
            return "unknown unit";
        return pretty(id.m_135815_());
    }

    /**
     * Returns a comma-separated tally such as "3x Crawler, 1x Brute", listing at most four
     * entries. Null or empty input gives "nothing".
     */
    private static String summarizeWave(List<EntityType<? extends Mob>> types) {
        if (types == null || types.isEmpty())
            return "nothing";
        // Counts are grouped by display name rather than by type, so two types that prettify to
        // the same text merge into one entry.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (EntityType<? extends Mob> t : types) {
            String n = entityTypeName(t);
            counts.put(n, counts.getOrDefault(n, 0) + 1);
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        // Sorts by count descending, with ties broken by name ascending. Example: two Brute, two
        // Archer and one Crawler order as "2x Archer, 2x Brute, 1x Crawler".
        entries.sort(Comparator.comparingInt(Map.Entry<String, Integer>::getValue).reversed()
                .thenComparing(Map.Entry::getKey));
        StringBuilder out = new StringBuilder();
        int shown = 0;
        for (Map.Entry<String, Integer> e : entries) {
            if (shown >= 4)
                break;
            if (out.length() > 0)
                out.append(", ");
            out.append(e.getValue()).append("x ").append(e.getKey());
            shown++;
        }
        // When more than four distinct names exist, a trailing ", ..." marks the omitted entries.
        if (entries.size() > shown)
            out.append(", ...");
        return out.toString();
    }

    // A) Targeting / grievance / player-driven priority
    public static void noteDamageObservation(ServerLevel level, LivingEntity entity, float amount, boolean attacker) {
        // Hits below 6.0 are ignored. The attacker flag then picks between two templates with
        // separate keys, so each has its own 200-tick window per entity.
        if (level == null || entity == null)
            return;
        if (amount < 6.0F)
            return;
        if (attacker) {
            emit(level, key("enemy_drew_blood", entity), String.format(MSG_ENEMY_DREW_BLOOD, nameOf(entity)));
        } else {
            emit(level, key("enemy_under_pressure", entity), String.format(MSG_ENEMY_UNDER_PRESSURE, nameOf(entity)));
        }
    }

    public static void notePersecutedMark(ServerLevel level, LivingEntity entity) {
        if (level == null || entity == null)
            return;
        emit(level, key("persecuted", entity), String.format(MSG_PERSECUTED_MARK, nameOf(entity)));
    }

    public static void noteRareScan(ServerLevel level, LivingEntity entity) {
        if (level == null || entity == null)
            return;
        emit(level, key("rare_scan", entity), String.format(MSG_RARE_SCAN_DISCOVERY, nameOf(entity)));
    }

    // D) Chunk reserve changes
    public static void noteReserveShift(ServerLevel level, ChunkPos cp, int oldReserve, int newReserve) {
        // An unchanged reserve produces nothing.
        if (level == null || cp == null || oldReserve == newReserve)
            return;
        // A rise always reports replenishment. A drop reports exhaustion only once the new value
        // is zero or below. Example: 5 to 3 is silent, 3 to 0 reports exhaustion, and 0 to 4
        // reports replenishment.
        if (newReserve > oldReserve) {
            emit(level, key("reserve_up", cp), String.format(MSG_RESERVE_REPLENISHED, chunkName(cp)));
        } else if (newReserve <= 0) {
            emit(level, key("reserve_empty", cp), String.format(MSG_RESERVE_EXHAUSTED, chunkName(cp)));
        }
    }

    // D) Budget / cooldown gates
    public static void noteBudgetGate(ServerLevel level, ChunkPos cp) {
        if (level == null || cp == null)
            return;
        emit(level, key("budget_gate", cp), String.format(MSG_BUDGET_DELAY, chunkName(cp)));
    }

    /**
     * The text has no placeholder. The key is built from the dimension id, so each id has its own
     * 200-tick suppression window.
     */
    public static void noteHardGap(ServerLevel level, ResourceLocation dimId) {
        if (level == null || dimId == null)
            return;
        emit(level, key("hard_gap", dimId.toString()), MSG_HARD_GAP_DELAY);
    }

    public static void noteCooldownGate(ServerLevel level, ChunkPos cp) {
        if (level == null || cp == null)
            return;
        emit(level, key("cooldown_gate", cp), String.format(MSG_COOLDOWN_DELAY, chunkName(cp)));
    }

    // A) Targeting / grievance / player-driven priority (more)
    public static void noteTargetChosen(ServerLevel level, LivingEntity target) {
        if (level == null || target == null)
            return;
        emit(level, key("priority_target", target), String.format(MSG_PRIORITY_TARGET, nameOf(target)));
    }

    public static void noteTargetAlreadySwarmed(ServerLevel level, Player target, int aggro) {
        if (level == null || target == null)
            return;
        // Reports only when aggro is 3 or more. Lower values return without any message.
        if (aggro >= 3) {
            emit(level, key("already_swarmed", target), String.format(MSG_ALREADY_SWARMED, nameOf(target)));
        }
    }

    public static void noteTargetOnDimCooldown(ServerLevel level, LivingEntity target) {
        if (level == null || target == null)
            return;
        emit(level, key("dim_cooldown", target), String.format(MSG_TARGET_ON_DIM_COOLDOWN, nameOf(target)));
    }

    public static void noteUnderwaterSkip(ServerLevel level, LivingEntity target) {
        if (level == null || target == null)
            return;
        emit(level, key("underwater_skip", target), String.format(MSG_TARGET_UNDERWATER, nameOf(target)));
    }

    public static void noteDestroyerDominance(ServerLevel level, LivingEntity target) {
        if (level == null || target == null)
            return;
        emit(level, key("destroyer_handling", target), String.format(MSG_DESTROYER_HANDLING, nameOf(target)));
    }

    // B) Target mechanical analysis
    public static void noteTargetAnalysis(ServerLevel level, LivingEntity target,
            double threat, double combatPoints,
            double swarmLocalScore, double displacement5s,
            double escapeScore, double entrenchScore,
            float buffRelianceScore, double dpsScore,
            double tankScore, float coverScore,
            float terrainBlockScore, double nearestDullDist,
            boolean hasLOSNearestDull) {
        if (level == null || target == null)
            return;

        // Each check below is independent, so one call can match several. Every emit runs in the
        // same tick, so after the first line reaches a player the 20-tick gap drops the rest for
        // that player. The order of these checks therefore sets priority. Example: escapeScore
        // 1.10 matches both this check and the next, but players only see the agility line.
        if (displacement5s >= 9.0 || escapeScore >= 1.00) {
            emit(level, key("burst_movement", target), String.format(MSG_BURST_MOVEMENT, nameOf(target)));
        }
        // Because 1.05 exceeds the 1.00 threshold above, this line can only reach a player who
        // missed the previous line or had it suppressed by dedupe.
        if (escapeScore >= 1.05) {
            emit(level, key("slipping_away", target), String.format(MSG_SLIPPING_AWAY, nameOf(target)));
        }
        // Fires on high cover or whenever there is no line of sight to the nearest dull,
        // regardless of cover.
        if (coverScore >= 0.60F || !hasLOSNearestDull) {
            emit(level, key("breaking_los", target), String.format(MSG_BREAKING_SIGHTLINES, nameOf(target)));
        }
        if (entrenchScore >= 0.95 || terrainBlockScore >= 0.66F) {
            emit(level, key("dug_in", target), String.format(MSG_DUG_IN, nameOf(target)));
        }
        if (buffRelianceScore >= 0.70F) {
            emit(level, key("buff_reliant", target), String.format(MSG_BUFF_RELIANT, nameOf(target)));
        }
        // Either a high dpsScore or a threat of 700 or more marks heavy damage.
        if (dpsScore >= 1.00 || threat >= 700.0) {
            emit(level, key("heavy_damage", target), String.format(MSG_HEAVY_DAMAGE, nameOf(target)));
        }
        // combatPoints of 65 or more triggers this line even with a low tankScore.
        if (tankScore >= 1.10 || combatPoints >= 65.0) {
            emit(level, key("hard_to_bring_down", target), String.format(MSG_HARD_TO_BRING_DOWN, nameOf(target)));
        }
        if (swarmLocalScore >= 0.90) {
            emit(level, key("clustered_allies", target), String.format(MSG_CLUSTERED_WITH_ALLIES, nameOf(target)));
        }
        // Distance is compared in the same units as nearestDullDist is supplied. 16.0 or more
        // counts as distant.
        if (nearestDullDist >= 16.0) {
            emit(level, key("keeping_distance", target), String.format(MSG_KEEPING_DISTANCE, nameOf(target)));
        }
    }

    // E) Response template selection
    public static void noteTemplateChoice(ServerLevel level, LivingEntity target, String templateName) {
        if (level == null || target == null || templateName == null)
            return;

        // The match is exact and case-sensitive against these nine names. Any other string falls
        // to default and sends nothing.
        String msg = switch (templateName) {
            case "SWARM_CONTROL" -> String.format(MSG_TEMPLATE_SWARM_CONTROL, nameOf(target));
            case "BUNKER_BREAK" -> String.format(MSG_TEMPLATE_BUNKER_BREAK, nameOf(target));
            case "CHASE_NET" -> String.format(MSG_TEMPLATE_CHASE_NET, nameOf(target));
            case "EXECUTE_DUEL" -> String.format(MSG_TEMPLATE_EXECUTE_DUEL, nameOf(target));
            case "BUFF_PURGE" -> String.format(MSG_TEMPLATE_BUFF_PURGE, nameOf(target));
            case "HOLD_GROUND" -> String.format(MSG_TEMPLATE_HOLD_GROUND, nameOf(target));
            case "PROGENITOR_FARM" -> String.format(MSG_TEMPLATE_PROGENITOR_FARM, nameOf(target));
            case "ARTILLERY_LINE" -> String.format(MSG_TEMPLATE_ARTILLERY_LINE, nameOf(target));
            case "DISRUPT_CHAOS" -> String.format(MSG_TEMPLATE_DISRUPT_CHAOS, nameOf(target));
            default -> null;
        };

        if (msg != null) {
            // The template name is part of the key, so switching a target to a different template
            // is not blocked by the earlier one's window.
            emit(level, key("template_" + templateName, target), msg);
        }
    }

    // F) Commander logic
    public static void noteCommanderIntent(ServerLevel level, LivingEntity target) {
        if (level == null || target == null)
            return;
        emit(level, key("commander_desired", target), String.format(MSG_COMMANDER_DESIRED, nameOf(target)));
    }

    public static void noteCommanderHeldBack(ServerLevel level, LivingEntity target) {
        if (level == null || target == null)
            return;
        emit(level, key("commander_held_back", target), String.format(MSG_COMMANDER_HELD_BACK, nameOf(target)));
    }

    // G) Planning / waves / compositions
    public static void noteWaveBudget(ServerLevel level, LivingEntity target, double desiredPoints,
            double hardCapPoints) {
        if (level == null || target == null)
            return;
        emit(level, key("wave_budget", target),
                String.format(MSG_WAVE_BUDGET, nameOf(target), desiredPoints, hardCapPoints));
    }

    public static void notePlannedClass(ServerLevel level, LivingEntity target, String attackClass, String utilClass,
            int count) {
        // A count of zero or below sends nothing.
        if (level == null || target == null || count <= 0)
            return;
        String t = nameOf(target);
        // Null classes appear in this key as the text null. Because the count is part of the key,
        // a changed count for the same classes is not suppressed.
        String dedupe = "plan_" + attackClass + "_" + utilClass + "_" + count;
        String msg;
        // Both classes present selects the mixed template. Example: "heavy_melee", "siege" and 3
        // give "3x Heavy Melee-Siege bodies". If both are null, the method returns without
        // sending.
        if (attackClass != null && utilClass != null) {
            msg = String.format(MSG_PLAN_MIXED_CLASS, t, count, pretty(attackClass), pretty(utilClass));
        } else if (attackClass != null) {
            msg = String.format(MSG_PLAN_ATTACK_CLASS, t, count, pretty(attackClass));
        } else if (utilClass != null) {
            msg = String.format(MSG_PLAN_UTIL_CLASS, t, count, pretty(utilClass));
        } else {
            return;
        }
        emit(level, key(dedupe, target), msg);
    }

    public static void noteResolvedWave(ServerLevel level, LivingEntity target, List<EntityType<? extends Mob>> toSpawn,
            double plannedWavePoints) {
        // A null or empty spawn list returns before formatting, so nothing is reported for an
        // empty wave here.
        if (level == null || target == null || toSpawn == null || toSpawn.isEmpty())
            return;
        // The key is per target only, so a different wave resolved for the same target within 200
        // ticks is suppressed for players who saw the first one.
        emit(level, key("wave_selected", target),
                String.format(MSG_WAVE_SELECTED, nameOf(target), summarizeWave(toSpawn), plannedWavePoints));
    }

    public static void noteWaveEmpty(ServerLevel level, LivingEntity target) {
        if (level == null || target == null)
            return;
        emit(level, key("wave_empty", target), String.format(MSG_WAVE_EMPTY, nameOf(target)));
    }

    public static void noteWaveNotNeeded(ServerLevel level, LivingEntity target) {
        if (level == null || target == null)
            return;
        emit(level, key("wave_not_needed", target), String.format(MSG_WAVE_NOT_NEEDED, nameOf(target)));
    }

    public static void noteBattleScheduled(ServerLevel level, LivingEntity target) {
        if (level == null || target == null)
            return;
        emit(level, key("battle_scheduled", target), String.format(MSG_BATTLE_SCHEDULED, nameOf(target)));
    }

    public static void noteCooldownSet(ServerLevel level, LivingEntity target, int cooldownTicks) {
        if (level == null || target == null)
            return;
        // The cooldown is printed as the raw tick count passed in, with no conversion to seconds.
        emit(level, key("cooldown_set", target), String.format(MSG_COOLDOWN_SET, nameOf(target), cooldownTicks));
    }

    // H) Chunk lifecycle
    public static void noteChunkQuiet(ServerLevel level, ChunkPos cp) {
        if (level == null || cp == null)
            return;
        // Both chunk lifecycle notes key on the chunk, so a chunk that goes quiet and is then lost
        // can report both without one suppressing the other.
        emit(level, key("chunk_quiet", cp), String.format(MSG_CHUNK_WENT_QUIET, chunkName(cp)));
    }

    public static void noteChunkLost(ServerLevel level, ChunkPos cp) {
        if (level == null || cp == null)
            return;
        emit(level, key("chunk_lost", cp), String.format(MSG_CHUNK_LOST, chunkName(cp)));
    }
}
