/*
 * Defines an item whose interaction with a living target works only on the server, and only on a
 * Mob. It asks VeilMindControl.cleanseVeil to act on that Mob, and when the call reports a removal
 * it plays a sound at the target and spawns a particle burst above it. The held stack is left
 * untouched. Client calls, non-Mob targets and failed cleanses all return PASS, so other handling
 * may still proceed.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.VeilMindControl;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class VeilbreakerItem extends Item {
	public VeilbreakerItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);

		list.add(Component.m_237115_("item.thedulling.veilbreaker.description_0"));

		list.add(Component.m_237115_("item.thedulling.veilbreaker.description_1"));
	}

	/**
	 * Using the Veilbreaker on a veil-stained mob severs the Veil immediately.
	 * - Does NOT consume the item.
	 */
	@Override
	public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
		Level level = player.m_9236_();
		// The client side returns PASS before any check, so cleanseVeil runs only where
		// level.f_46443_ is false.
		if (level.f_46443_)
			return InteractionResult.PASS;

		if (!(target instanceof Mob mob))
			return InteractionResult.PASS;

		boolean removed = VeilMindControl.cleanseVeil(mob);
		if (!removed)
			return InteractionResult.PASS;

		level.m_5594_(null, target.m_20183_(), SoundEvents.f_12644_, SoundSource.PLAYERS, 1.0F, 0.5F);

		if (level instanceof ServerLevel sl) {
			double x = target.m_20185_();
			// The burst is raised by 85% of m_20206_ above m_20186_; for example, a value of 2.0
			// puts it 1.7 blocks up.
			double y = target.m_20186_() + target.m_20206_() * 0.85;
			double z = target.m_20189_();

			int count = 14;
			double spread = 0.35;
			double speed = 0.02;

			sl.m_8767_(ParticleTypes.f_123748_, x, y, z, count, spread, 0.22, spread, speed);
		}
		return InteractionResult.SUCCESS;
	}
}
