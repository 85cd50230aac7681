/*
 * Handles a leap that is flagged as active in the player's persistent NBT, and cancels two damage
 * types for a player holding a TreacheryItem. On each server-side end-of-tick, an active leap
 * first records that the player has left the ground. On a later tick where the player is grounded
 * again, both flags are cleared, and a power-5 TNT-style explosion, eye particles and an impact
 * sound fire at the player. A leap still active more than 200 game ticks after its recorded start
 * is cleared with no blast.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.item.TreacheryItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TreacheryEvents {
	private static final ResourceLocation EYE_PARTICLE_ID = new ResourceLocation("thedulling:eye");
	/**
	 * Timeout for a leap that never lands: a leap started at game tick 1000 is dropped on the
	 * first tick from 1201 on.
	 */
	private static final int LEAP_FAILSAFE_TICKS = 200;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Handling only the END phase processes each player tick once rather than twice.
		if (event.phase != TickEvent.Phase.END)
			return;
		Player player = event.player;
		if (player == null)
			return;
		if (player.m_9236_() instanceof ServerLevel level) {
			CompoundTag nbt = player.getPersistentData();
			if (!nbt.m_128471_("thedulling_treachery_leap_active"))
				return;
			long start = nbt.m_128454_("thedulling_treachery_leap_start_tick");
			long now = level.m_46467_();
			// A missing or zero start tick disables this timeout, so such a leap stays active
			// until the player lands.
			if (start > 0 && now - start > LEAP_FAILSAFE_TICKS) {
				nbt.m_128379_("thedulling_treachery_leap_active", false);
				nbt.m_128379_("thedulling_treachery_leap_left_ground", false);
				return;
			}
			// The leap lands once the player touches ground again after having left it
			boolean leftGround = nbt.m_128471_("thedulling_treachery_leap_left_ground");
			// The tick that first sees the player airborne only sets the flag and returns, so
			// landing is detected no earlier than the next tick. A player who never leaves the
			// ground keeps the leap waiting here.
			if (!leftGround) {
				if (!player.m_20096_())
					nbt.m_128379_("thedulling_treachery_leap_left_ground", true);
				return;
			}
			if (player.m_20096_()) {
				// Both flags are cleared before the blast so the landing fires only once.
				nbt.m_128379_("thedulling_treachery_leap_active", false);
				nbt.m_128379_("thedulling_treachery_leap_left_ground", false);
				double x = player.m_20185_();
				double y = player.m_20186_();
				double z = player.m_20189_();
				// The player is passed as the explosion's source entity, with power 5 and
				// TNT-style block interaction.
				level.m_254849_(player, x, y, z, 5.0f, Level.ExplosionInteraction.TNT);
				SimpleParticleType eye = getEyeParticle();
				// Particles are skipped if the eye particle is not registered as a simple particle
				// type.
				if (eye != null) {
					// Seventy particles with spread offsets 2.0, 0.6 and 2.0 and speed 0.02,
					// centred 0.2 above the player's position.
					level.m_8767_(eye, x, y + 0.2, z, 70, 2.0, 0.6, 2.0, 0.02);
				}
				playModSound(level, BlockPos.m_274561_(x, y, z), "thedulling:impact", 1.0f, 1.0f);
			}
		}
	}

	/**
	 * Ignores hurts already canceled by another handler. Otherwise it cancels the whole hurt for a
	 * player holding a TreacheryItem in either hand, but only for the two listed damage types.
	 */
	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		if (event.isCanceled())
			return;
		if (!(event.getEntity() instanceof Player player)) {
			return;
		}
		if (!event.getSource().m_276093_(DamageTypes.f_268565_) && !event.getSource().m_276093_(DamageTypes.f_268448_)) {
			return;
		}
		if (isHoldingTreachery(player)) {
			event.setCanceled(true);
		}
	}

	private static boolean isHoldingTreachery(Player player) {
		ItemStack main = player.m_21205_();
		ItemStack off = player.m_21206_();
		// Either hand counts; an empty stack simply fails the instanceof test.
		return (main != null && main.m_41720_() instanceof TreacheryItem)
				|| (off != null && off.m_41720_() instanceof TreacheryItem);
	}

	private static SimpleParticleType getEyeParticle() {
		// Looked up by id on each call, giving null when the registry has no simple particle type
		// under that id.
		ParticleType<?> particleType = ForgeRegistries.PARTICLE_TYPES.getValue(EYE_PARTICLE_ID);
		return particleType instanceof SimpleParticleType simpleParticle ? simpleParticle : null;
	}

	private static void playModSound(ServerLevel level, BlockPos pos, String id, float volume, float pitch) {
		// An unregistered sound id makes this a silent no-op.
		SoundEvent soundEvent = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation(id));
		if (soundEvent == null)
			return;
		// With no player to exclude, the sound plays to everyone in range, in the players sound
		// category.
		level.m_5594_(null, pos, soundEvent, SoundSource.PLAYERS, volume, pitch);
	}
}
