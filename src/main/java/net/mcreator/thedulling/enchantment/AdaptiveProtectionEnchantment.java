package net.mcreator.thedulling.enchantment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class AdaptiveProtectionEnchantment extends Enchantment {

	/**
	 * Can go on exactly the items the vanilla enchantment f_44965_ accepts.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_adaptive_protection",
			item -> Enchantments.f_44965_.m_6081_(new ItemStack(item)));

	public AdaptiveProtectionEnchantment() {
		// Max level 1.
		super(Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	@Override
	public int m_6183_(int level) {
		return 1 + (level) * 10;
	}

	@Override
	public int m_6175_(int level) {
		return 6 + (level) * 10;
	}

	@Override
	public boolean m_6592_() {
		return false;
	}

	@Override
	public boolean m_6594_() {
		return false;
	}

	@Override
	protected boolean m_5975_(Enchantment other) {
		if (!super.m_5975_(other)) return false;
		// Excludes the four vanilla enchantments listed, so it cannot share a piece with them.
		return !List.of(Enchantments.f_44965_, Enchantments.f_44966_, Enchantments.f_44968_, Enchantments.f_44969_).contains(other);
	}

	@Mod.EventBusSubscriber
	public static class Events {
		// Values stored in wearer.getPersistentData().

		private static final String KEY_ADAPTED_TYPE = "thedulling_adaptprot_adapted";
		private static final String KEY_STREAK_TYPE = "thedulling_adaptprot_streakType";
		private static final String KEY_STREAK_COUNT = "thedulling_adaptprot_streakCount";

		// The tag is resolved via reflection to avoid a hard link to DamageTypeTags.IS_MAGIC.
		private static final TagKey MAGIC_TAG = resolveDamageTypeTag("IS_MAGIC");

		@SubscribeEvent
		public static void onLivingDamage(LivingDamageEvent event) {
			if (event.getEntity() == null) return;
			// Client side is skipped; all state lives in the server entity's persistent data.
			if (event.getEntity().m_9236_().m_5776_()) return;

			LivingEntity wearer = event.getEntity();
			DamageSource src = event.getSource();
			if (src == null) return;

			int pieces = countPieces(wearer);
			// Progress is wiped only when a hit lands on a wearer who has no enchanted pieces, not
			// at the moment the piece is removed.
			if (pieces <= 0) {
				// If the wearer removes the last piece, fully wipe their progress/adaptation.
				wearer.getPersistentData().m_128473_(KEY_ADAPTED_TYPE);
				wearer.getPersistentData().m_128473_(KEY_STREAK_TYPE);
				wearer.getPersistentData().m_128473_(KEY_STREAK_COUNT);
				return;
			}

			float amount = event.getAmount();
			if (amount <= 0) return;

			boolean magic = isMagicDamage(src);

			// Overall damage reduction by number of pieces wearing the enchant.
			// 20/40/60/80% for 1/2/3/4+ pieces. Capped at 4+.
			int protPoints = Math.min(20, pieces * 5);
			float protMultiplier = 1.0f - (protPoints / 25.0f);
			amount *= protMultiplier;

			// Magic never trains / never gets the adapted damage reduction.
			String typeKey = getDamageTypeKey(src);
			String adapted = wearer.getPersistentData().m_128461_(KEY_ADAPTED_TYPE);
			// An empty string means "not adapted", so an empty key must never be stored as the
			// adapted type.
			boolean hasAdapted = adapted != null && !adapted.isEmpty();

			// Adapted damage reduction: only for non-magic.
			if (!magic && hasAdapted && adapted.equals(typeKey)) {
				// Adapted type takes a further 15% off, stacking with the piece reduction: with 2
				// pieces, 10 becomes 6 then 5.1.
				amount *= 0.85f;
				// ding + reddish particles
				doDingAndParticles(wearer);
				// Reset streak so it restarts.
				wearer.getPersistentData().m_128359_(KEY_STREAK_TYPE, "");
				wearer.getPersistentData().m_128405_(KEY_STREAK_COUNT, 0);
			}

			// Apply the reduced amount.
			event.setAmount(amount);

			if (magic) return; // magic never trains / never adapts.

			// --- Adaptation tracking (physical only) ---
			String streakType = wearer.getPersistentData().m_128461_(KEY_STREAK_TYPE);
			int streak = wearer.getPersistentData().m_128451_(KEY_STREAK_COUNT);
			if (streakType == null) streakType = "";

			// Once adapted, switching takes a fixed 4 hits in a row of one other type, regardless
			// of piece count.
			if (hasAdapted && !adapted.isEmpty()) {
				// Already adapted: hits of the adapted type reset the streak.
				if (typeKey.equals(adapted)) {
					wearer.getPersistentData().m_128359_(KEY_STREAK_TYPE, "");
					wearer.getPersistentData().m_128405_(KEY_STREAK_COUNT, 0);
				} else {
					// Track a streak for the NEW (wrong) physical type. If you survive 4 in a row,
					// attune to that type instead.
					if (typeKey.equals(streakType)) {
						streak++;
					} else {
						streakType = typeKey;
						streak = 1;
					}
					if (streak >= 4) {
						setAdapted(wearer, typeKey);
						// Reset tracker after switching.
						wearer.getPersistentData().m_128359_(KEY_STREAK_TYPE, "");
						wearer.getPersistentData().m_128405_(KEY_STREAK_COUNT, 0);
					} else {
						wearer.getPersistentData().m_128359_(KEY_STREAK_TYPE, streakType);
						wearer.getPersistentData().m_128405_(KEY_STREAK_COUNT, streak);
					}
				}
			} else {
				// Not adapted yet: a streak of one type adapts to it, faster with multiple pieces.
				int threshold = Math.max(1, 5 - pieces); // 1 piece -> 4, 4 pieces -> 1
				if (typeKey.equals(streakType)) {
					streak++;
				} else {
					streakType = typeKey;
					streak = 1;
				}
				if (streak >= threshold) {
					setAdapted(wearer, typeKey);
					// Reset tracker.
					wearer.getPersistentData().m_128359_(KEY_STREAK_TYPE, "");
					wearer.getPersistentData().m_128405_(KEY_STREAK_COUNT, 0);
				} else {
					wearer.getPersistentData().m_128359_(KEY_STREAK_TYPE, streakType);
					wearer.getPersistentData().m_128405_(KEY_STREAK_COUNT, streak);
				}
			}
		}

		private static int countPieces(LivingEntity wearer) {
			int count = 0;
			// Only armor slots are checked, so a copy on a held item does not count as a piece.
			for (ItemStack armor : wearer.m_6168_()) {
				if (armor.m_41619_())
					continue;
				int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.ADAPTIVE_PROTECTION.get(), armor);
				if (lvl > 0)
					count++;
			}
			return count;
		}

		private static void setAdapted(LivingEntity wearer, String typeKey) {
			wearer.getPersistentData().m_128359_(KEY_ADAPTED_TYPE, typeKey);
			if (wearer instanceof ServerPlayer sp) {
				String pretty = prettify(typeKey);
				sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("Adaptive Protection attunes to ")
						.m_130940_(ChatFormatting.GRAY)
						.m_7220_(net.minecraft.network.chat.Component.m_237113_(pretty).m_130940_(ChatFormatting.RED))
						.m_7220_(net.minecraft.network.chat.Component.m_237113_(".").m_130940_(ChatFormatting.GRAY)), false);
			}
		}

		/**
		 * Soft ding + red dust particles.
		 */
		private static void doDingAndParticles(LivingEntity wearer) {
			if (wearer instanceof ServerPlayer sp) {
				// Soft ding
				sp.m_6330_(net.minecraft.sounds.SoundEvents.f_11871_, net.minecraft.sounds.SoundSource.PLAYERS, 0.45f, 1.75f);
			} else {
				wearer.m_9236_().m_5594_(null, wearer.m_20183_(), net.minecraft.sounds.SoundEvents.f_11871_,
						net.minecraft.sounds.SoundSource.PLAYERS, 0.35f, 1.75f);
			}

			// Red dust particles
			if (wearer.m_9236_() instanceof ServerLevel sl) {
				double x = wearer.m_20185_();
				double y = wearer.m_20186_() + wearer.m_20206_() * 0.65;
				double z = wearer.m_20189_();
				sl.m_8767_(DustParticleOptions.f_123656_, x, y, z, 10, 0.25, 0.12, 0.25, 0.0);
			}
		}

		/**
		 * Get a stable key for the incoming damage type.
		 * Works without Mixins by using DamageSource's public runtime methods when unmapped.
		 */
		private static String getDamageTypeKey(DamageSource src) {
			// Prefer holder registry key when available (most stable, avoids localization issues)
			try {
				// Looked up reflectively by name; if the method is missing, the code falls through
				// to the string fallbacks.
				Method mTypeHolder = findMethod(src.getClass(), "typeHolder");
				if (mTypeHolder == null)
					mTypeHolder = findMethod(src.getClass(), "getTypeHolder"); // alternates
				if (mTypeHolder != null) {
					Object holder = mTypeHolder.invoke(src);
					if (holder != null) {
						// Holder#unwrapKey() -> Optional<ResourceKey<DamageType>>
						Method mUnwrap = findMethod(holder.getClass(), "unwrapKey");
						if (mUnwrap != null) {
							Object opt = mUnwrap.invoke(holder);
							if (opt instanceof java.util.Optional<?> o && o.isPresent()) {
								Object rk = o.get();
								Method mLoc = findMethod(rk.getClass(), "location");
								if (mLoc != null) {
									Object rl = mLoc.invoke(rk);
									if (rl != null)
										return rl.toString(); // e.g. "minecraft:mob_attack"
								}
							}
						}
					}
				}
			} catch (Throwable ignored) {
			}

			// Fallback: msgId
			String s = null;
			try {
				Method m = findMethod(src.getClass(), "getMsgId");
				if (m != null)
					s = (String) m.invoke(src);
			} catch (Throwable ignored) {
			}

			// Fallback: getName()
			if (s == null) {
				try {
					Method m = findMethod(src.getClass(), "getName");
					if (m != null)
						s = (String) m.invoke(src);
				} catch (Throwable ignored) {
				}
			}

			// Bare ids get a "minecraft:" namespace so they compare equal to keys read from the
			// registry path.
			if (s == null || s.isEmpty()) s = "unknown";
			if (!s.contains(":")) s = "minecraft:" + s;
			return s;
		}

		private static String prettify(String typeKey) {
			// minecraft:mob_attack -> Mob attack
			String s = typeKey;
			int idx = s.indexOf(':');
			// A trailing colon leaves the string unchanged rather than producing an empty name.
			if (idx >= 0 && idx + 1 < s.length())
				s = s.substring(idx + 1);
			s = s.replace('_', ' ');
			if (s.isEmpty()) return "unknown";
			return Character.toUpperCase(s.charAt(0)) + s.substring(1);
		}

		private static boolean isMagicDamage(DamageSource src) {
			// Prefer tag check if available: DamageSource#is(TagKey) exists on newer mappings.
			if (MAGIC_TAG != null) {
				try {
					// In most mapped versions: DamageSource#is(TagKey<DamageType>)
					Method isMethod = findMethod(src.getClass(), "is", TagKey.class);
					if (isMethod != null) {
						Object out = isMethod.invoke(src, MAGIC_TAG);
						if (out instanceof Boolean b)
							return b;
					}
				} catch (Throwable ignored) {
				}
			}

			// Fallback heuristic: magic-ish type key
			String key = getDamageTypeKey(src);
			// Any type key containing "magic" counts as magic, including modded types.
			return key.contains("magic");
		}

		/**
		 * Resolve a vanilla DamageTypeTags field without a compile-time dependency.
		 *
		 * If the field is missing or not a tag, this returns null.
		 */
		private static TagKey resolveDamageTypeTag(String fieldName) {
			try {
				Class<?> c = Class.forName("net.minecraft.tags.DamageTypeTags");
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				Object v = f.get(null);
				// A non-tag value yields null, the same as a missing field.
				if (!(v instanceof TagKey tk)) {
					return null;
				}
				return tk;
			} catch (Throwable ignored) {
				return null;
			}
		}

		private static Method findMethod(Class<?> c, String name, Class<?>... params) {
			try {
				return c.getMethod(name, params);
			} catch (Throwable ignored) {
			}
			return null;
		}
	}
}
