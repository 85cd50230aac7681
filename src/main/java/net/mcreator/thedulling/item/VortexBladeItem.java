/*
 * Defines a sword item that, on each server-side swing, launches one of seventeen kinds of
 * projectile or entity and then plays particles and a sound at the wielder's eyes.
 * fireRandomHazard works out a spawn point and a speed from the wielder's view and dispatches on a
 * random pick. spawnTnt, spawnFirework and spawnPotion build the more involved entities, and
 * randomHarmfulPotion supplies the potion for tipped arrows and thrown potions. Every spawn goes
 * through the ServerLevel that onEntitySwing obtains after its server-side check.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class VortexBladeItem extends SwordItem {
	public VortexBladeItem() {
		super(new Tier() {
			public int m_6609_() {
				return 2222;
			}

			public float m_6624_() {
				return 4f;
			}

			public float m_6631_() {
				return 2.5f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 20;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(Blocks.f_50265_));
			}
		}, 3, -2.4f, new Item.Properties());
	}

	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity wielder) {
		Level level = wielder.m_9236_();
		// Both the client flag and the ServerLevel pattern must pass, and the pattern also yields
		// the ServerLevel handle that the spawn helpers and the particle call need.
		if (!level.f_46443_ && level instanceof ServerLevel sl) {
			// 随机发射 0..16 的某种弹射物
			fireRandomHazard(sl, wielder);

			// 轻微粒子/音效，不影响玩法
			Vec3 eye = wielder.m_146892_();
			sl.m_8767_(ParticleTypes.f_123760_,
					eye.f_82479_, eye.f_82480_ - 0.2, eye.f_82481_,
					8, 0.15, 0.15, 0.15, 0.1);
			// Passing null as the first argument excludes no player from the sound, so the wielder
			// hears it too.
			sl.m_6263_(null, eye.f_82479_, eye.f_82480_, eye.f_82481_,
					SoundEvents.f_11852_, SoundSource.PLAYERS, 0.6F, 1.1F);
		}
		return false; // 不取消挥动
	}

	/**
	 * 17种弹射物等概率：0 TNT、1 烟花、2 大火球、3 小火球、4 MC龙火球、5 凋零头颅（黑）、
	 * 6 凋零头颅（蓝）、7 箭矢、8 光灵箭、9 药水箭、10 三叉戟、
	 * 11 喷溅药水、12 滞留药水、13 潜影弹、14 蛋、15 雪球、16 末影之眼
	 */
	private void fireRandomHazard(ServerLevel level, LivingEntity user) {
		RandomSource rng = user.m_217043_();

		Vec3 eye = user.m_146892_();
		Vec3 look = user.m_20154_();
		Vec3 spawn = eye.m_82549_(look.m_82490_(0.6));
		// speed is 1.2 plus 0.6 times a random draw. fSpeed is only used by the cases that call
		// m_6686_: the arrows, the trident, the egg and the snowball. Potions use a fixed 0.8, and
		// the remaining cases set their direction or motion in other ways.
		double speed = 1.2 + rng.m_188500_() * 0.6;
		float fSpeed = (float) speed;

		// The bound of 17 matches cases 0 to 16 below, and the switch has no default branch.
		int pick = rng.m_188503_(17);
		switch (pick) {
			case 0 -> { // TNT
				spawnTnt(level, user, spawn, look, 0.35);
			}
			case 1 -> { // 烟花
				spawnFirework(level, user, spawn, look, 0.25);
			}
			case 2 -> { // 大火球（爆炸）
				// Fireballs and wither skulls take the look vector as their direction in the
				// constructor. m_6034_ then only moves them to the spawn point, and fSpeed is not
				// applied to them.
				LargeFireball f = new LargeFireball(level, user, look.f_82479_, look.f_82480_, look.f_82481_, 1);
				f.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				level.m_7967_(f);
			}
			case 3 -> { // 小火球
				SmallFireball f = new SmallFireball(level, user, look.f_82479_, look.f_82480_, look.f_82481_);
				f.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				level.m_7967_(f);
			}
			case 4 -> { // MC 龙火球
				DragonFireball f = new DragonFireball(level, user, look.f_82479_, look.f_82480_, look.f_82481_);
				f.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				level.m_7967_(f);
			}
			case 5 -> { // 凋零头颅（黑）
				WitherSkull w = new WitherSkull(level, user, look.f_82479_, look.f_82480_, look.f_82481_);
				w.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				level.m_7967_(w);
			}
			case 6 -> { // 凋零头颅（蓝）
				WitherSkull w = new WitherSkull(level, user, look.f_82479_, look.f_82480_, look.f_82481_);
				w.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				// Case 6 differs from case 5 only by this m_37629_(true) call.
				w.m_37629_(true);
				level.m_7967_(w);
			}
			case 7 -> { // 箭矢
				Arrow a = new Arrow(level, user);
				a.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				a.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, fSpeed, 0.0F);
				a.m_5602_(user);
				// Both arrow cases, the tipped arrow and the trident are set to Pickup.DISALLOWED,
				// so none of them can be collected after landing.
				a.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
				level.m_7967_(a);
			}
			case 8 -> { // 光灵箭
				SpectralArrow s = new SpectralArrow(level, user);
				s.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				s.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, fSpeed, 0.0F);
				s.m_5602_(user);
				s.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
				level.m_7967_(s);
			}
			case 9 -> { // 药水箭
				Arrow t = new Arrow(level, user);
				t.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				t.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, fSpeed, 0.0F);
				t.m_5602_(user);
				t.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
				ItemStack tipped = new ItemStack(Items.f_42738_);
				// Each tipped arrow gets its own potion, drawn with the same rng that chose the
				// case.
				PotionUtils.m_43549_(tipped, randomHarmfulPotion(rng));
				t.m_36878_(tipped);
				level.m_7967_(t);
			}
			case 10 -> { // 三叉戟
				ItemStack trident = new ItemStack(Items.f_42713_);
				ThrownTrident tr = new ThrownTrident(level, user, trident);
				tr.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				tr.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, fSpeed, 0.0F);
				tr.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
				level.m_7967_(tr);
			}
			case 11 -> { // 喷溅药水
				spawnPotion(level, user, spawn, look, /*lingering?*/false);
			}
			case 12 -> { // 滞留药水
				spawnPotion(level, user, spawn, look, /*lingering?*/true);
			}
			case 13 -> { // 潜影弹
				// The bullet is given a null target and Direction.Axis.Y. Its motion is set
				// directly to half the look vector instead of through m_6686_.
				ShulkerBullet b = new ShulkerBullet(level, user, /*target*/null, Direction.Axis.Y);
				b.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 0, 0);
				b.m_5602_(user);
				b.m_20256_(look.m_82490_(0.5));
				level.m_7967_(b);
			}
			case 14 -> { // 蛋
				ThrownEgg egg = new ThrownEgg(level, user);
				egg.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				egg.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, fSpeed, 0.0F);
				level.m_7967_(egg);
			}
			case 15 -> { // 雪球
				Snowball snow = new Snowball(level, user);
				snow.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				snow.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, fSpeed, 0.0F);
				level.m_7967_(snow);
			}
			case 16 -> { // 末影之眼（远投）
				// Unlike the other cases, the eye is created without an owner and is aimed at a
				// block position rather than given a velocity.
				EyeOfEnder enderEye = new EyeOfEnder(level, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				enderEye.m_36972_(new ItemStack(Items.f_42545_)); // 物品外观
				// 让末影眼朝玩家看向的方向飞向较远的目标点
				BlockPos target = BlockPos.m_274561_(
						user.m_20185_() + look.f_82479_ * 48.0,
						user.m_20186_() + look.f_82480_ * 8.0,
						user.m_20189_() + look.f_82481_ * 48.0
				);
				enderEye.m_36967_(target);
				level.m_7967_(enderEye);
			}
		}
	}

	/* ----------------- 辅助发射函数 ----------------- */

	private void spawnTnt(ServerLevel level, LivingEntity owner, Vec3 spawn, Vec3 look, double pushScale) {
		PrimedTnt tnt = new PrimedTnt(level, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, owner);
		tnt.m_20256_(look.m_82490_(pushScale)); // 小助力
		// With a bound of 21 the random term runs from 0 to 20, giving a fuse of 40 to 60.
		tnt.m_32085_(40 + owner.m_217043_().m_188503_(21)); // 2.0–3.0s 引信
		level.m_7967_(tnt);
	}

	private void spawnFirework(ServerLevel level, LivingEntity owner, Vec3 spawn, Vec3 look, double pushScale) {
		ItemStack rocket = new ItemStack(Items.f_42688_);
		// The Fireworks compound holds a Flight byte of 1 plus a draw bounded by 2. It also holds
		// an Explosions list with one entry, whose Type is a draw bounded by 5 and whose Colors
		// array has a single value.
		CompoundTag fw = rocket.m_41698_("Fireworks");
		fw.m_128344_("Flight", (byte) (1 + owner.m_217043_().m_188503_(2))); // 飞行1-2
		ListTag explosions = new ListTag();
		CompoundTag e0 = new CompoundTag();
		e0.m_128344_("Type", (byte) owner.m_217043_().m_188503_(5)); // 小/大/星/苦力怕/爆裂
		e0.m_128385_("Colors", new int[]{0xFFFFFF});
		explosions.add(e0);
		fw.m_128365_("Explosions", explosions);

		// The rocket is built from this tag-carrying stack with the final flag set to true, then
		// pushed along the look vector by pushScale.
		FireworkRocketEntity f = new FireworkRocketEntity(level, rocket, owner, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, true);
		f.m_20256_(look.m_82490_(pushScale));
		level.m_7967_(f);
	}

	private void spawnPotion(ServerLevel level, LivingEntity owner, Vec3 spawn, Vec3 look, boolean lingering) {
		// lingering only decides which item the stack is made from. The potion draw, the spawn
		// point and the fixed throw speed of 0.8 are the same for cases 11 and 12.
		Item potionItem = lingering ? Items.f_42739_ : Items.f_42736_;
		ItemStack stack = new ItemStack(potionItem);
		PotionUtils.m_43549_(stack, randomHarmfulPotion(owner.m_217043_()));

		ThrownPotion p = new ThrownPotion(level, owner);
		p.m_37446_(stack);
		p.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
		p.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 0.8F, 0.0F);
		level.m_7967_(p);
	}

	private Potion randomHarmfulPotion(RandomSource rng) {
		// 对自己有害的一组原版药水
		Potion[] pool = {
				Potions.f_43582_,
				Potions.f_43583_,
				Potions.f_43584_,
				Potions.f_43586_,
				Potions.f_43585_,
				Potions.f_43615_,
				Potions.f_43617_,
				Potions.f_43616_,
				Potions.f_43593_,
				Potions.f_43594_,
		};
		// The array is rebuilt on each call and indexed with its own length as the bound, so
		// adding or removing entries needs no other change.
		return pool[rng.m_188503_(pool.length)];
	}

	/* ---------------- 文本 ---------------- */
	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		// Appends one translated line after whatever the parent adds.
		list.add(Component.m_237115_("item.thedulling.vortex_blade.description_0"));
	}
}
