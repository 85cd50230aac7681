// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
	/**
	 * This stub gives volume 0 and events named block.empty.break and so on; the game's empty type
	 * has volume 1 and uses its single intentionally_empty event for all five sounds.
	 */
	public static final SoundType EMPTY = of("empty", 0.0F);
	public static final SoundType f_154654_ = of("amethyst", 1.0F);
	public static final SoundType f_154655_ = of("amethyst_cluster", 1.0F);
	public static final SoundType f_154656_ = of("small_amethyst_bud", 1.0F);
	public static final SoundType f_154660_ = of("tuff", 1.0F);
	public static final SoundType f_154661_ = of("calcite", 1.0F);
	public static final SoundType f_154662_ = of("dripstone_block", 1.0F);
	public static final SoundType f_154663_ = of("pointed_dripstone", 1.0F);
	public static final SoundType f_154672_ = of("rooted_dirt", 1.0F);
	public static final SoundType f_154677_ = of("deepslate", 1.0F);
	public static final SoundType f_154678_ = of("deepslate_bricks", 1.0F);
	public static final SoundType f_154679_ = of("deepslate_tiles", 1.0F);
	public static final SoundType f_154680_ = of("polished_deepslate", 1.0F);
	public static final SoundType f_244244_ = of("nether_wood", 1.0F);
	public static final SoundType f_279557_ = of("decorated_pot", 1.0F);
	public static final SoundType f_56710_ = of("stem", 1.0F);
	public static final SoundType f_56711_ = of("nylium", 1.0F);
	public static final SoundType f_56712_ = of("fungus", 1.0F);
	public static final SoundType f_56713_ = of("roots", 1.0F);
	public static final SoundType f_56715_ = of("weeping_vines", 1.0F);
	public static final SoundType f_56718_ = of("soul_soil", 1.0F);
	public static final SoundType f_56721_ = of("netherrack", 1.0F);
	public static final SoundType f_56723_ = of("nether_sprouts", 1.0F);
	public static final SoundType f_56724_ = of("nether_ore", 1.0F);
	public static final SoundType f_56725_ = of("bone_block", 1.0F);
	public static final SoundType f_56726_ = of("netherite_block", 1.0F);
	public static final SoundType f_56727_ = of("ancient_debris", 1.0F);
	public static final SoundType f_56728_ = of("lodestone", 1.0F);
	public static final SoundType f_56729_ = of("chain", 1.0F);
	public static final SoundType f_56736_ = of("wood", 1.0F);
	public static final SoundType f_56739_ = of("gravel", 1.0F);
	public static final SoundType f_56740_ = of("grass", 1.0F);
	public static final SoundType f_56742_ = of("stone", 1.0F);
	public static final SoundType f_56744_ = of("glass", 1.0F);
	public static final SoundType f_56751_ = of("slime_block", 1.0F);
	public static final SoundType f_56758_ = of("sweet_berry_bush", 1.0F);
	/**
	 * This stub builds all five events in the block.crop pattern; the game's crop type plays
	 * item.crop.plant on placing and the grass step, hit and fall sounds.
	 */
	public static final SoundType f_56759_ = of("crop", 1.0F);
	public static final SoundType f_56761_ = of("vine", 1.0F);
	public static final SoundType f_56763_ = of("lantern", 1.0F);
	public static final SoundType DEEPSLATE_BRICKS = f_154678_;

	private final float volume;
	private final float pitch;
	private final SoundEvent breakSound;
	private final SoundEvent stepSound;
	private final SoundEvent placeSound;
	private final SoundEvent hitSound;
	private final SoundEvent fallSound;

	/** A type whose five sounds are block.NAME.break, .step, .place, .hit and .fall. */
	private static SoundType of(String name, float volume) {
		return new SoundType(volume, 1.0F, event(name, "break"), event(name, "step"), event(name, "place"), event(name, "hit"), event(name, "fall"));
	}

	private static SoundEvent event(String name, String kind) {
		return SoundEvent.m_262824_(new ResourceLocation("block." + name + "." + kind));
	}

	public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
		this.volume = volume;
		this.pitch = pitch;
		this.breakSound = breakSound;
		this.stepSound = stepSound;
		this.placeSound = placeSound;
		this.hitSound = hitSound;
		this.fallSound = fallSound;
	}

	public float m_56773_() {
		return volume;
	}

	public float m_56774_() {
		return pitch;
	}

	public SoundEvent m_56775_() {
		return breakSound;
	}

	public SoundEvent m_56776_() {
		return stepSound;
	}

	public SoundEvent m_56777_() {
		return placeSound;
	}

	public SoundEvent m_56778_() {
		return hitSound;
	}

	public SoundEvent m_56779_() {
		return fallSound;
	}
}
