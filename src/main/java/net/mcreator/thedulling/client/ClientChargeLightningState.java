package net.mcreator.thedulling.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mcreator.thedulling.ChargeLightningStateS2CPacket;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The charged entity ids and links last sent by the server; each packet replaces both sets, and
 * ChargeLightningRenderer draws from them every frame.
 */
@OnlyIn(Dist.CLIENT)
public class ClientChargeLightningState {
	private static final Set<Integer> CHARGED = new HashSet<>();
	private static final List<ChargeLightningStateS2CPacket.LinkData> LINKS = new ArrayList<>();

	/**
	 * Clears before adding, so anything absent from the new packet disappears. Repeated ids
	 * collapse in the set; links keep their order and duplicates.
	 */
	public static void set(Collection<Integer> chargedIds, Collection<ChargeLightningStateS2CPacket.LinkData> links) {
		CHARGED.clear();
		CHARGED.addAll(chargedIds);
		LINKS.clear();
		LINKS.addAll(links);
	}

	/**
	 * Returns the live set, so a later set or clear changes what the caller holds.
	 */
	public static Set<Integer> chargedIds() {
		return CHARGED;
	}

	public static List<ChargeLightningStateS2CPacket.LinkData> links() {
		return LINKS;
	}

	public static void clear() {
		CHARGED.clear();
		LINKS.clear();
	}
}
