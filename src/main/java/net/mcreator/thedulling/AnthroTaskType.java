/*
 * Enumerates the tasks an Anthro can hold and gives each a grouping and a label for display. The
 * two predicates sort tasks into combat and base groups, and displayName maps every constant to a
 * readable verb phrase.
 */
package net.mcreator.thedulling;

/**
 * The worksite and combat tasks an Anthro can be assigned, with {@code IDLE} as the resting task.
 */
public enum AnthroTaskType {
    IDLE, DEFEND, ATTACK, GUARD,
    ESTABLISH_BASE, EXPAND_BASE, GATHER_RESOURCE, GATHER_FOOD, MINE_PATH,
    BUILD_BRIDGE, BUILD_TOWER, FIELD_CRAFT, SCOUT_RESOURCE,
    CRAFT, SMELT, SMITH, DEPOSIT, WITHDRAW, SHARE_EQUIPMENT, LOOT_CONTAINER;

    /**
     * Only these three tasks count as combat; IDLE and every worksite task return false.
     */
    public boolean isCombatTask() { return this == DEFEND || this == ATTACK || this == GUARD; }
    /**
     * DEPOSIT and WITHDRAW count as base tasks alongside the two base-building tasks.
     */
    public boolean isBaseTask() { return this == ESTABLISH_BASE || this == EXPAND_BASE || this == DEPOSIT || this == WITHDRAW; }
    public String displayName() {
        return switch (this) {
            case IDLE -> "Idle";
            case DEFEND -> "Defending";
            case ATTACK -> "Attacking";
            case GUARD -> "Guarding";
            case ESTABLISH_BASE -> "Establishing Base";
            case EXPAND_BASE -> "Expanding Base";
            case GATHER_RESOURCE -> "Gathering";
            case GATHER_FOOD -> "Gathering Food";
            case MINE_PATH -> "Tunneling";
            case BUILD_BRIDGE -> "Bridging";
            case BUILD_TOWER -> "Towering";
            // FIELD_CRAFT and CRAFT share one label, so the displayed text cannot tell them apart.
            case FIELD_CRAFT, CRAFT -> "Crafting";
            case SCOUT_RESOURCE -> "Scouting";
            case SMELT -> "Smelting";
            case SMITH -> "Smithing";
            case DEPOSIT -> "Depositing";
            case WITHDRAW -> "Withdrawing";
            case SHARE_EQUIPMENT -> "Sharing Equipment";
            case LOOT_CONTAINER -> "Looting";
        };
    }

}
