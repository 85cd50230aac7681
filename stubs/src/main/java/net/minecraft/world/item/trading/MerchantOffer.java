// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** One trade: up to two costs, a result, uses, xp, price changes; saved as a CompoundTag. */
public class MerchantOffer {
	private final ItemStack baseCostA;
	private final ItemStack costB;
	private final ItemStack result;
	private int uses;
	private final int maxUses;
	private boolean rewardExp = true;
	private int specialPriceDiff;
	private int demand;
	private float priceMultiplier;
	private int xp = 1;

	public MerchantOffer(CompoundTag tag) {
		this.baseCostA = ItemStack.m_41712_(tag.m_128469_("buy"));
		this.costB = ItemStack.m_41712_(tag.m_128469_("buyB"));
		this.result = ItemStack.m_41712_(tag.m_128469_("sell"));
		this.uses = tag.m_128451_("uses");
		this.maxUses = tag.m_128425_("maxUses", 99) ? tag.m_128451_("maxUses") : 4;
		if (tag.m_128425_("rewardExp", 1))
			this.rewardExp = tag.m_128471_("rewardExp");
		if (tag.m_128425_("xp", 3))
			this.xp = tag.m_128451_("xp");
		if (tag.m_128425_("priceMultiplier", 5))
			this.priceMultiplier = tag.m_128457_("priceMultiplier");
		this.specialPriceDiff = tag.m_128451_("specialPrice");
		this.demand = tag.m_128451_("demand");
	}

	public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
		this(costA, ItemStack.f_41583_, result, maxUses, xp, priceMultiplier);
	}

	public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
		this(costA, costB, result, 0, maxUses, xp, priceMultiplier);
	}

	public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
		this(costA, costB, result, uses, maxUses, xp, priceMultiplier, 0);
	}

	public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier, int demand) {
		this.baseCostA = costA;
		this.costB = costB;
		this.result = result;
		this.uses = uses;
		this.maxUses = maxUses;
		this.xp = xp;
		this.priceMultiplier = priceMultiplier;
		this.demand = demand;
	}

	public ItemStack m_45352_() {
		return baseCostA;
	}

	public ItemStack m_45358_() {
		int count = baseCostA.m_41613_();
		int extra = Math.max(0, (int) Math.floor((float) (count * demand) * priceMultiplier));
		int price = Math.max(1, Math.min(count + extra + specialPriceDiff, baseCostA.m_41741_()));
		return baseCostA.m_255036_(price);
	}

	public ItemStack m_45364_() {
		return costB;
	}

	public ItemStack m_45368_() {
		return result;
	}

	public void m_45369_() {
		demand = demand + uses - (maxUses - uses);
	}

	public ItemStack m_45370_() {
		return result.m_41777_();
	}

	public int m_45371_() {
		return uses;
	}

	public void m_45372_() {
		uses = 0;
	}

	public int m_45373_() {
		return maxUses;
	}

	public void m_45374_() {
		uses++;
	}

	public int m_45375_() {
		return demand;
	}

	public void m_45353_(int delta) {
		specialPriceDiff += delta;
	}

	public void addToSpecialPriceDiff(int delta) {
		m_45353_(delta);
	}

	public void m_45376_() {
		specialPriceDiff = 0;
	}

	public int m_45378_() {
		return specialPriceDiff;
	}

	public void m_45359_(int diff) {
		specialPriceDiff = diff;
	}

	public int getSpecialPriceDiff() {
		return m_45378_();
	}

	public void setSpecialPriceDiff(int diff) {
		m_45359_(diff);
	}

	public float m_45379_() {
		return priceMultiplier;
	}

	public int m_45380_() {
		return xp;
	}

	public boolean m_45381_() {
		return uses >= maxUses;
	}

	public void m_45382_() {
		uses = maxUses;
	}

	public boolean m_45383_() {
		return rewardExp;
	}

	public CompoundTag m_45384_() {
		CompoundTag tag = new CompoundTag();
		tag.m_128365_("buy", baseCostA.m_41739_(new CompoundTag()));
		tag.m_128365_("sell", result.m_41739_(new CompoundTag()));
		tag.m_128365_("buyB", costB.m_41739_(new CompoundTag()));
		tag.m_128405_("uses", uses);
		tag.m_128405_("maxUses", maxUses);
		tag.m_128379_("rewardExp", rewardExp);
		tag.m_128405_("xp", xp);
		tag.m_128350_("priceMultiplier", priceMultiplier);
		tag.m_128405_("specialPrice", specialPriceDiff);
		tag.m_128405_("demand", demand);
		return tag;
	}

	public boolean m_45355_(ItemStack a, ItemStack b) {
		return satisfies(a, m_45358_()) && a.m_41613_() >= m_45358_().m_41613_()
				&& satisfies(b, costB) && b.m_41613_() >= costB.m_41613_();
	}

	private static boolean satisfies(ItemStack offered, ItemStack cost) {
		if (cost.m_41619_() && offered.m_41619_())
			return true;
		// Only the item is compared, unlike Minecraft, which also needs a cost that carries a tag
		// to find a matching tag on the offered stack.
		return offered.m_150930_(cost.m_41720_());
	}

	public boolean m_45361_(ItemStack a, ItemStack b) {
		if (!m_45355_(a, b))
			return false;
		a.m_41774_(m_45358_().m_41613_());
		if (!costB.m_41619_())
			b.m_41774_(costB.m_41613_());
		return true;
	}
}
