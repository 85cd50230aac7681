// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
	public int f_20770_;
	public int value;
	private int age;
	private int health = 5;

	public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
		super(type, level);
	}

	public ExperienceOrb(Level level, double x, double y, double z, int value) {
		this(EntityType.EXPERIENCE_ORB, level);
		m_6034_(x, y, z);
		m_146922_((float) (f_19796_.m_188500_() * 360.0));
		m_20334_((f_19796_.m_188500_() * 0.2 - 0.1) * 2.0, f_19796_.m_188500_() * 0.2 * 2.0, (f_19796_.m_188500_() * 0.2 - 0.1) * 2.0);
		this.f_20770_ = this.value = value;
	}

	public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
		while (amount > 0) {
			int v = m_20782_(amount);
			amount -= v;
			// Each share always becomes a new orb in this stub, while the game first tries to
			// merge it into an existing nearby orb of the same value.
			level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, v));
		}
	}

	public static void award(ServerLevel level, Vec3 pos, int amount) {
		m_147082_(level, pos, amount);
	}

	public static int m_20782_(int value) {
		if (value >= 2477) return 2477;
		if (value >= 1237) return 1237;
		if (value >= 617) return 617;
		if (value >= 307) return 307;
		if (value >= 149) return 149;
		if (value >= 73) return 73;
		if (value >= 37) return 37;
		if (value >= 17) return 17;
		if (value >= 7) return 7;
		return value >= 3 ? 3 : 1;
	}

	public int m_20801_() {
		return f_20770_;
	}

	public int getValue() {
		return m_20801_();
	}

	@Override
	public void tick() {
		super.tick();
		Vec3 v = m_20184_();
		// Orbs here only fall and slow by 0.98 each tick before vanishing at 6000 ticks, whereas
		// the game's orbs also move toward a nearby player, merge and use ground friction.
		if (!m_20068_()) v = new Vec3(v.f_82479_, v.f_82480_ - 0.03, v.f_82481_);
		m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
		m_20256_(v.m_82490_(0.98));
		if (++age >= 6000) m_146870_();
	}

	@Override
	public void m_6123_(Player player) {
		// There is no pickup delay check in this stub, and the orb is removed at once instead of
		// counting down merged orbs as in the game.
		if (m_9236_().f_46443_) return;
		if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerXpEvent.PickupXp(player, this))) return;
		int left = m_147092_(player, f_20770_);
		if (left > 0)
			player.m_6756_(left);
		m_146870_();
	}

	/** Mends a damaged Mending item the player holds or wears; returns the experience left over. */
	private int m_147092_(Player player, int amount) {
		Map.Entry<EquipmentSlot, ItemStack> entry = EnchantmentHelper.m_44839_(Enchantments.f_44962_, player, ItemStack::m_41768_);
		if (entry == null)
			return amount;
		ItemStack stack = entry.getValue();
		int repair = Math.min((int) (amount * stack.getXpRepairRatio()), stack.m_41773_());
		stack.m_41721_(stack.m_41773_() - repair);
		int left = amount - repair / 2;
		return left > 0 ? m_147092_(player, left) : 0;
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.m_128376_("Health", (short) health);
		tag.m_128376_("Age", (short) age);
		tag.m_128376_("Value", (short) f_20770_);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		health = tag.m_128448_("Health");
		age = tag.m_128448_("Age");
		f_20770_ = value = tag.m_128448_("Value");
	}
}
