/*
 * Defines a rare rod that stacks to 1, has 125 durability and fires an instant sonic beam on use.
 * On the server, a use first charges mana through ManaPlayerData. It then traces a 15-block line
 * from the eye and damages and knocks back the first living entity it finds. Next it draws beam
 * particles up to that entity or to full range, plays a sound and costs one durability.
 * getAttributeModifiers supplies the +3 main-hand MANA_COST modifier that the use method reads
 * back.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RodOfShriekingItem extends Item {
	/**
	 * Fixed identifier for the main-hand cost modifier, so the modifier carries the same identity
	 * on every call to getAttributeModifiers.
	 */
	private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("f2f47d1d-daa3-492d-b619-4a4d0a6969f1");
	/**
	 * Beam length in blocks from the eye; it also sets how far the entity search box reaches.
	 */
	private static final double SONIC_RANGE = 15.0;
	private static final float SONIC_DAMAGE = 20.0f;
	/**
	 * Scales the x and z of the unit look vector; looking straight along +x gives a push of 2.5 on
	 * x and 0 on z.
	 */
	private static final double SONIC_KNOCKBACK = 2.5;
	public RodOfShriekingItem() {
		super(new Item.Properties().m_41487_(1).m_41503_(125).m_41497_(Rarity.RARE));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.rod_of_shrieking.description_0"));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// The client side returns success at once; mana, damage and durability are handled only on
		// the server.
		if (world.m_5776_())
			return InteractionResultHolder.m_19092_(stack, true);
		if (player instanceof ServerPlayer serverPlayer) {
			// Mana cost comes from the player's MANA_COST attribute, so the +3 modifier added
			// below applies while this is in the main hand; negative totals clamp to 0, and
			// fractions round up, e.g. 3.2 costs 4.
			// The mana cost modifier only applies in the main hand, so an off-hand use adds it here.
			int manaCost = Mth.m_14165_(Math.max(0.0, player.m_21133_(ThedullingModAttributes.MANA_COST.get()) + (hand == InteractionHand.OFF_HAND && !player.m_21205_().m_150930_(this) ? 3.0 : 0)));
			// If spendMana refuses, the use fails before any beam, sound or durability loss.
			if (!ManaPlayerData.spendMana(serverPlayer, manaCost))
				return InteractionResultHolder.m_19100_(stack);
			Vec3 start = player.m_146892_();
			// Normalized so that maxEnd lies exactly SONIC_RANGE blocks away, whatever the length
			// of the look vector.
			Vec3 dir = player.m_20154_().m_82541_();
			Vec3 maxEnd = start.m_82549_(dir.m_82490_(SONIC_RANGE));
			LivingEntity target = findFirstHitEntity(world, player, start, maxEnd);
			// The beam stops at the centre of the hit entity's bounding box, otherwise at full
			// range.
			Vec3 beamEnd = maxEnd;
			if (target != null) {
				Vec3 targetCenter = target.m_20191_().m_82399_();
				beamEnd = targetCenter;
				target.m_6469_(player.m_269291_().m_269285_(player), SONIC_DAMAGE);
				target.m_5997_(dir.f_82479_ * SONIC_KNOCKBACK, 0.25, dir.f_82481_ * SONIC_KNOCKBACK);
				// Flags the target so that the changed motion is sent to clients.
				target.f_19812_ = true;
			}
			spawnSonicBeam((ServerLevel) world, start, beamEnd);
			world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_215771_, SoundSource.PLAYERS, 3.0f, 1.0f);
			// Players with the instant-build ability flag skip durability loss; the callback runs
			// when the stack breaks.
			if (!player.m_150110_().f_35937_)
				stack.m_41622_(1, serverPlayer, p -> p.m_21190_(hand));
			return InteractionResultHolder.m_19092_(stack, false);
		}
		return InteractionResultHolder.m_19100_(stack);
	}

	// Returns the living entity closest to start along the beam, or one already overlapping start
	private static LivingEntity findFirstHitEntity(Level world, Player shooter, Vec3 start, Vec3 end) {
		// Grows the start-to-end box by 1 on every side so entities beside the line become
		// candidates; the query itself keeps only living entities other than the shooter.
		AABB searchBox = new AABB(start, end).m_82400_(1.0);
		LivingEntity closest = null;
		double closestDistSqr = Double.MAX_VALUE;
		for (LivingEntity target : world.m_6443_(LivingEntity.class, searchBox, e -> e.m_6084_() && e != shooter)) {
			// Each candidate's box is padded by 0.5, which widens the beam's effective hit radius.
			AABB box = target.m_20191_().m_82400_(0.5);
			// An entity whose padded box already holds the eye wins outright, ahead of any
			// distance check.
			if (box.m_82390_(start))
				return target;
			Optional<Vec3> clip = box.m_82371_(start, end);
			if (clip.isPresent()) {
				// Compares squared distances to the entry point: entry points 4 and 9 blocks away
				// give 16 and 81, so the nearer entity wins.
				double distSqr = start.m_82557_(clip.get());
				if (distSqr < closestDistSqr) {
					closestDistSqr = distSqr;
					closest = target;
				}
			}
		}
		// Stays null when no padded box is crossed by the segment.
		return closest;
	}

	// Places sonic boom particles at even steps from start to end
	private static void spawnSonicBeam(ServerLevel world, Vec3 start, Vec3 end) {
		Vec3 diff = end.m_82546_(start);
		double length = diff.m_82553_();
		// Near-zero beams skip the stepping loop and get one particle at start.
		if (length < 1.0e-6) {
			world.m_8767_(ParticleTypes.f_235902_, start.f_82479_, start.f_82480_, start.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
			return;
		}
		Vec3 dir = diff.m_82541_();
		// Steps are about 1.25 blocks apart: a 15-block beam gives 12 steps and 13 particles, and
		// a 2-block beam gives ceil(1.6)=2 steps and 3 particles at 0, 1 and 2 blocks.
		int steps = Math.max(1, Mth.m_14165_(length / 1.25));
		// The inclusive bound puts a particle on both start and end.
		for (int i = 0; i <= steps; i++) {
			double t = (double) i / steps;
			Vec3 pos = start.m_82549_(dir.m_82490_(length * t));
			world.m_8767_(ParticleTypes.f_235902_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
		}
	}

	@Override
	public boolean m_6832_(ItemStack itemstack, ItemStack repairitem) {
		// Accepts one fixed repair item in addition to whatever the base class accepts.
		return repairitem.m_150930_(Items.f_220224_) || super.m_6832_(itemstack, repairitem);
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		builder.putAll(super.getAttributeModifiers(slot, stack));
		// Other slots return only the base modifiers.
		if (slot == EquipmentSlot.MAINHAND)
			builder.put(ThedullingModAttributes.MANA_COST.get(), new AttributeModifier(MANA_COST_MODIFIER_UUID,
					"Rod of Shrieking mana cost", 3.0, AttributeModifier.Operation.ADDITION));
		return builder.build();
	}
}
