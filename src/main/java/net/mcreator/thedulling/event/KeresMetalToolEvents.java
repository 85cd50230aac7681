/*
 * Applies three bonuses tied to the keres metal item the player holds. Mining tools break blocks
 * 1.5 times faster when a level check at the player's block position passes. Any keres tool or the
 * sword adds reach while the player is above Y 80, and the axe and sword scale the damage the
 * player deals by horizontal speed. Reach is held as two UUID-keyed attribute modifiers: the
 * end-of-tick handler adds them once when the condition starts and removes them when it ends.
 */
package net.mcreator.thedulling.event;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class KeresMetalToolEvents {
	/**
	 * updateReachModifier finds each modifier by these fixed UUIDs, so they must stay the same
	 * from tick to tick.
	 */
	private static final UUID KERES_BLOCK_REACH_UUID = UUID.fromString("20e7b6c5-8a03-4c0b-a7d2-992bb14b48b1");
	private static final UUID KERES_ENTITY_REACH_UUID = UUID.fromString("2f7f0f8e-4cf9-4f9a-92d2-24822d9737c4");
	private static final String KERES_BLOCK_REACH_NAME = "Keres metal high altitude block reach";
	private static final String KERES_ENTITY_REACH_NAME = "Keres metal high altitude entity reach";
	private static final double REACH_HEIGHT_Y = 80.0D;
	/**
	 * Horizontal speed at or below this gives no damage bonus; each unit above it adds
	 * DAMAGE_SPEED_SCALING to the multiplier.
	 */
	private static final double DAMAGE_SPEED_THRESHOLD = 0.04D;
	private static final double DAMAGE_SPEED_SCALING = 6.0D;

	@SubscribeEvent
	public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
		Player player = event.getEntity();
		ItemStack stack = player.m_21205_();
		if (!isKeresMiningTool(stack))
			return;
		if (!player.m_9236_().m_45527_(player.m_20183_()))
			return;
		event.setNewSpeed(event.getNewSpeed() * 1.5F);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		Player player = event.player;
		// The height test is strict, so a player at exactly Y 80.0 gets no reach.
		boolean shouldHaveReach = isKeresToolOrWeapon(player.m_21205_()) && player.m_20186_() > REACH_HEIGHT_Y;
		updateReachModifier(player.m_21051_(ForgeMod.BLOCK_REACH.get()), KERES_BLOCK_REACH_UUID, KERES_BLOCK_REACH_NAME, shouldHaveReach);
		updateReachModifier(player.m_21051_(ForgeMod.ENTITY_REACH.get()), KERES_ENTITY_REACH_UUID, KERES_ENTITY_REACH_NAME, shouldHaveReach);
	}

	/**
	 * Does nothing when active with a modifier present or inactive with none, so calling it every
	 * tick adds or removes a modifier only when the state changes. A null attribute is ignored.
	 */
	private static void updateReachModifier(AttributeInstance attribute, UUID uuid, String name, boolean active) {
		if (attribute == null)
			return;
		AttributeModifier existing = attribute.m_22111_(uuid);
		if (active) {
			if (existing == null) {
				// The bonus is half the base value at the moment it is added, so a base of 4.5
				// gives +2.25. It is not recalculated while the modifier stays.
				double bonus = attribute.m_22115_() * 0.5D;
				attribute.m_22118_(new AttributeModifier(uuid, name, bonus, AttributeModifier.Operation.ADDITION));
			}
		} else if (existing != null) {
			attribute.m_22120_(uuid);
		}
	}

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		// Only hurts whose source entity is a player are scaled, and the stack checked is the one
		// that player holds now.
		if (!(event.getSource().m_7639_() instanceof Player player))
			return;
		ItemStack stack = player.m_21205_();
		if (!isKeresVelocityWeapon(stack))
			return;
		double horizontalSpeed = player.m_20184_().m_165924_();
		if (horizontalSpeed <= DAMAGE_SPEED_THRESHOLD)
			return;
		double excessSpeed = horizontalSpeed - DAMAGE_SPEED_THRESHOLD;
		// Example: a speed of 0.24 gives an excess of 0.20 and a multiplier of 1 + 0.20 × 6 = 2.2,
		// so 5 damage becomes 11.
		float multiplier = (float) (1.0D + excessSpeed * DAMAGE_SPEED_SCALING);
		event.setAmount(event.getAmount() * multiplier);
	}

	/**
	 * The sword is not included, so it gets no break speed bonus.
	 */
	private static boolean isKeresMiningTool(ItemStack stack) {
		if (stack.m_41619_())
			return false;
		Item item = stack.m_41720_();
		return item == ThedullingModItems.KERES_METAL_PICKAXE.get() || item == ThedullingModItems.KERES_METAL_SHOVEL.get() || item == ThedullingModItems.KERES_METAL_HOE.get()
				|| item == ThedullingModItems.KERES_METAL_AXE.get();
	}

	private static boolean isKeresToolOrWeapon(ItemStack stack) {
		if (stack.m_41619_())
			return false;
		Item item = stack.m_41720_();
		return item == ThedullingModItems.KERES_METAL_PICKAXE.get() || item == ThedullingModItems.KERES_METAL_SHOVEL.get() || item == ThedullingModItems.KERES_METAL_HOE.get()
				|| item == ThedullingModItems.KERES_METAL_AXE.get() || item == ThedullingModItems.KERES_METAL_SWORD.get();
	}

	/**
	 * Only the axe and sword get the speed-scaled damage.
	 */
	private static boolean isKeresVelocityWeapon(ItemStack stack) {
		if (stack.m_41619_())
			return false;
		Item item = stack.m_41720_();
		return item == ThedullingModItems.KERES_METAL_AXE.get() || item == ThedullingModItems.KERES_METAL_SWORD.get();
	}
}
