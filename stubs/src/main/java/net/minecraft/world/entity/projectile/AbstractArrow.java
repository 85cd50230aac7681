// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
	public enum Pickup {
		DISALLOWED, ALLOWED, CREATIVE_ONLY;

		public static Pickup m_36808_(int ordinal) {
			return ordinal < 0 || ordinal >= values().length ? DISALLOWED : values()[ordinal];
		}
	}

	public boolean f_36703_;
	protected int f_36704_;
	public Pickup f_36705_ = Pickup.DISALLOWED;
	public int f_36706_;
	private int life;
	private double baseDamage = 2.0;
	private int knockback;
	private boolean critArrow;
	private boolean shotFromCrossbow;
	private byte pierceLevel;
	private SoundEvent soundEvent;

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
		super(type, level);
	}

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
		this(type, level);
		m_6034_(x, y, z);
	}

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
		this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
		m_5602_(shooter);
		if (shooter instanceof Player) f_36705_ = Pickup.ALLOWED;
	}

	public void m_36740_(SoundEvent sound) {
		this.soundEvent = sound;
	}

	public void m_36781_(double damage) {
		this.baseDamage = damage;
	}

	public void setBaseDamage(double damage) {
		m_36781_(damage);
	}

	public double m_36789_() {
		return baseDamage;
	}

	public void m_36735_(int knockback) {
		this.knockback = knockback;
	}

	public int m_150123_() {
		return knockback;
	}

	public void m_36762_(boolean crit) {
		this.critArrow = crit;
	}

	public boolean m_36792_() {
		return critArrow;
	}

	public void m_36767_(byte pierce) {
		this.pierceLevel = pierce;
	}

	public byte m_36796_() {
		return pierceLevel;
	}

	public void m_36793_(boolean crossbow) {
		this.shotFromCrossbow = crossbow;
	}

	public boolean m_36795_() {
		return shotFromCrossbow;
	}

	protected abstract ItemStack m_7941_();

	/** The server ticks the entity through m_8119_; the tick itself follows in tick(). */
	@Override
	public void m_8119_() {
		super.m_8119_();
	}

	@Override
	public void tick() {
		super.tick();
		Vec3 v = m_20184_();
		// An arrow in the ground never checks its block, so it stays in place when that block is
		// removed. Minecraft makes it fall in that case.
		if (f_36703_) {
			f_36704_++;
			if (++life >= 1200) m_146870_();
			return;
		}
		f_36706_ = 0;
		Vec3 from = m_20182_();
		Vec3 to = from.m_82549_(v);
		HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
		if (hit.m_6662_() == HitResult.Type.ENTITY) {
			if (!net.minecraftforge.event.ForgeEventFactory.onProjectileImpact(this, hit)) {
				m_6532_(hit);
				f_19812_ = true;
			}
		} else if (hit.m_6662_() == HitResult.Type.BLOCK) {
			EntityHitResult e = m_6351_(from, hit.m_82450_());
			HitResult struck = e != null ? e : hit;
			if (!net.minecraftforge.event.ForgeEventFactory.onProjectileImpact(this, struck)) m_6532_(struck);
		}
		if (m_213877_() || f_36703_) return;
		v = m_20184_();
		m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
		m_37283_();
		float drag = m_20069_() ? 0.6f : 0.99f;
		m_20256_(v.m_82490_(drag));
		if (!m_20068_()) {
			Vec3 w = m_20184_();
			m_20334_(w.f_82479_, w.f_82480_ - 0.05, w.f_82481_);
		}
	}

	protected EntityHitResult m_6351_(Vec3 from, Vec3 to) {
		return ProjectileUtil.m_37304_(m_9236_(), this, from, to, m_20191_().m_82369_(m_20184_()).m_82400_(1.0), this::m_5603_);
	}

	@Override
	protected void m_5790_(EntityHitResult result) {
		onHitEntity(result);
	}

	protected void onHitEntity(EntityHitResult result) {
		Entity target = result.m_82443_();
		double speed = m_20184_().m_82553_();
		int dmg = (int) Math.ceil(Math.max(speed * baseDamage, 0.0));
		if (critArrow) dmg += f_19796_.m_188503_(dmg / 2 + 2);
		Entity owner = m_19749_();
		DamageSource source = m_269291_().m_269418_(this, owner == null ? this : owner);
		if (owner instanceof LivingEntity l) l.m_21335_(target);
		if (target.m_6469_(source, (float) dmg)) {
			if (target instanceof LivingEntity living) {
				if (knockback > 0) {
					Vec3 kb = m_20184_().m_82542_(1.0, 0.0, 1.0).m_82541_().m_82490_(knockback * 0.6);
					if (kb.m_82556_() > 0.0) living.m_5997_(kb.f_82479_, 0.1, kb.f_82481_);
				}
				m_7761_(living);
			}
			// An arrow with any pierce level is never removed by a hit and keeps no list of
			// entities it has already pierced. Minecraft stops it after pierce level plus one
			// entities.
			if (pierceLevel <= 0) m_146870_();
		} else {
			m_20256_(m_20184_().m_82490_(-0.1));
			m_146922_(m_146908_() + 180.0f);
			f_19859_ += 180.0f;
		}
	}

	@Override
	protected void m_8060_(BlockHitResult result) {
		Vec3 at = result.m_82450_().m_82546_(m_20182_());
		m_20256_(at);
		Vec3 back = at.m_82541_().m_82490_(0.05);
		m_6034_(result.m_82450_().f_82479_ - back.f_82479_, result.m_82450_().f_82480_ - back.f_82480_, result.m_82450_().f_82481_ - back.f_82481_);
		f_36703_ = true;
		f_36706_ = 7;
		// No hit sound is played and the crossbow flag stays set. Minecraft plays soundEvent here
		// and clears that flag.
		m_36762_(false);
		m_36767_((byte) 0);
		m_20256_(Vec3.f_82478_);
	}

	protected void m_7761_(LivingEntity target) {
	}

	@Override
	protected boolean m_5603_(Entity target) {
		return super.m_5603_(target);
	}

	@Override
	public void m_6123_(Player player) {
		if (m_9236_().f_46443_ || !f_36703_ && !m_20068_() || f_36706_ > 0) return;
		boolean take = f_36705_ == Pickup.ALLOWED || f_36705_ == Pickup.CREATIVE_ONLY && player.m_7500_();
		if (f_36705_ == Pickup.ALLOWED && !player.m_150109_().m_36054_(m_7941_())) take = false;
		if (take) m_146870_();
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		// Minecraft also saves the block the arrow is stuck in and its sound; neither is written
		// here.
		super.addAdditionalSaveData(tag);
		tag.m_128376_("life", (short) life);
		tag.m_128344_("shake", (byte) f_36706_);
		tag.m_128379_("inGround", f_36703_);
		tag.m_128344_("pickup", (byte) f_36705_.ordinal());
		tag.m_128347_("damage", baseDamage);
		tag.m_128379_("crit", critArrow);
		tag.m_128344_("PierceLevel", pierceLevel);
		tag.m_128379_("ShotFromCrossbow", shotFromCrossbow);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		life = tag.m_128448_("life");
		f_36706_ = tag.m_128445_("shake") & 255;
		f_36703_ = tag.m_128471_("inGround");
		if (tag.m_128425_("damage", 99)) baseDamage = tag.m_128459_("damage");
		f_36705_ = Pickup.m_36808_(tag.m_128445_("pickup"));
		critArrow = tag.m_128471_("crit");
		pierceLevel = tag.m_128445_("PierceLevel");
		shotFromCrossbow = tag.m_128471_("ShotFromCrossbow");
	}
}
