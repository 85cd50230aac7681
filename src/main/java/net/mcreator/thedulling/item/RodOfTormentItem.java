/*
 * Defines a fire-resistant epic rod with 225 durability that casts a BloodVortexEntity on use. The
 * cooldown check comes first, on both sides. On the server the use then charges mana and spawns
 * the vortex just ahead of the player with a slow forward velocity. It plays a sound looked up in
 * the registry if one is found, starts an 80-tick cooldown and takes one durability.
 * getAttributeModifiers adds the +10 main-hand MANA_COST modifier that the cost calculation reads.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.BloodVortexEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RodOfTormentItem extends Item {
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("9bf7a6f2-1c0f-487b-9c64-bf8f3a4e6f18");
	public RodOfTormentItem() {
		super(new Item.Properties().m_41503_(225).m_41486_().m_41497_(Rarity.EPIC));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_torment.description_0"));
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(super.getAttributeModifiers(slot, stack));
		if (slot == EquipmentSlot.MAINHAND)
			builder.put(ThedullingModAttributes.MANA_COST.get(), new AttributeModifier(MANA_COST_MODIFIER_UUID,
					"Rod of Torment mana cost", 10.0, AttributeModifier.Operation.ADDITION));
		return builder.build();
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// An active cooldown fails the use before any mana is spent, on client and server alike.
		if (player.m_36335_().m_41519_(this))
			return InteractionResultHolder.m_19100_(stack);
		if (player instanceof ServerPlayer serverPlayer) {
			// With the +10 main-hand modifier the base cost is 10; negative totals clamp to 0 and
			// fractions round up.
			// The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
			int manaCost = Mth.m_14165_(Math.max(0.0, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 10.0 : 0)));
			if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
				return InteractionResultHolder.m_19100_(stack);
			BloodVortexEntity vortex = new BloodVortexEntity(
					ThedullingModEntities.BLOOD_VORTEX.get(), world);
			vortex.setOwnerPlayer(serverPlayer);
			double spawnDistance = 0.90;
			// The horizontal position starts from the feet x and z, while the height starts 0.18
			// below the eye; looking level along +z puts the vortex 0.9 blocks ahead at that
			// height.
			double spawnY = serverPlayer.m_20188_() - 0.18;
			double lookX = serverPlayer.m_20154_().f_82479_;
			double lookY = serverPlayer.m_20154_().f_82480_;
			double lookZ = serverPlayer.m_20154_().f_82481_;
			vortex.m_7678_(
					serverPlayer.m_20185_() + lookX * spawnDistance,
					spawnY + lookY * spawnDistance,
					serverPlayer.m_20189_() + lookZ * spawnDistance,
					serverPlayer.m_146908_(),
					serverPlayer.m_146909_());
			// The initial motion is 0.38 blocks per tick along the unit look direction, whatever
			// the length of the raw look vector.
			vortex.m_20256_(serverPlayer.m_20154_().m_82541_().m_82490_(0.38));
			world.m_7967_(vortex);
			// The cast sound is looked up by id on every use; if the registry has no entry, the
			// cast goes ahead silently.
			SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(
					new ResourceLocation("thedulling", "tormentcast"));
			if (sound != null) {
				float pitch = 0.95f + world.f_46441_.m_188501_() * 0.1f;
				world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
						sound, SoundSource.PLAYERS, 1.0f, pitch);
			}
			// 80 ticks, four seconds at the normal 20 ticks per second, must pass before the check
			// at the top lets another cast through.
			player.m_36335_().m_41524_(this, 80);
			// Each successful cast costs one durability point; the callback runs if the stack
			// breaks.
			stack.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
			// The server cast ends with a consume result.
			return InteractionResultHolder.m_19096_(stack);
		}
		// Reached when the player isn't a ServerPlayer, such as on the client; it reports success
		// without casting.
		return InteractionResultHolder.m_19092_(stack, true);
	}

	@Override
	public boolean m_6832_(ItemStack itemstack, ItemStack repairitem) {
		// Repairs with VERGLASTEEL_INGOT or anything the base class accepts.
		return repairitem.m_150930_(ThedullingModItems.VERGLASTEEL_INGOT.get())
				|| super.m_6832_(itemstack, repairitem);
	}
}
