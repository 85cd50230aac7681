package net.mcreator.thedulling;

/**
 * One evolution a weapon or tool can take at the stitching table, with the starstricken flesh and
 * blood bottles it costs.
 */
public record WeaponEvolution(String id, int fleshCost, int bloodCost) {
}
