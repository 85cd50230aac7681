// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/** Trading menu: two payment slots and a result slot over a merchant's offers, plus the player inventory. */
public class MerchantMenu extends AbstractContainerMenu {
	private final Merchant trader;
	private final SimpleContainer tradeContainer = new SimpleContainer(3);
	private MerchantOffers offers;
	private int merchantLevel;
	private boolean showProgressBar;
	private boolean canRestock;

	public MerchantMenu(int containerId, Inventory playerInventory) {
		this(containerId, playerInventory, new LocalMerchant(playerInventory.f_35978_));
	}

	public MerchantMenu(int containerId, Inventory playerInventory, Merchant trader) {
		super(MenuType.MERCHANT, containerId);
		this.trader = trader;
		m_38897_(new Slot(tradeContainer, 0, 136, 37));
		m_38897_(new Slot(tradeContainer, 1, 162, 37));
		// The result slot here is a plain slot that only refuses placed items, so taking from it
		// leaves the payment slots as they are, unlike Minecraft, whose result slot takes the
		// payment and records the trade.
		m_38897_(new Slot(tradeContainer, 2, 220, 37) {
			@Override
			public boolean m_5857_(ItemStack stack) {
				return false;
			}
		});
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				m_38897_(new Slot(playerInventory, col + row * 9 + 9, 108 + col * 18, 84 + row * 18));
		for (int col = 0; col < 9; col++)
			m_38897_(new Slot(playerInventory, col, 108 + col * 18, 142));
	}

	public MerchantOffers getOffers() {
		return offers != null ? offers : trader.m_6616_();
	}

	public MerchantOffers m_40075_() {
		return getOffers();
	}

	public void m_40046_(MerchantOffers offers) {
		this.offers = offers;
	}

	public int getTraderXp() {
		return trader.m_7809_();
	}

	public int m_40074_() {
		return getTraderXp();
	}

	public void m_40066_(int level) {
		this.merchantLevel = level;
	}

	public int getTraderLevel() {
		return merchantLevel;
	}

	public void m_40048_(int xp) {
		trader.m_6621_(xp);
	}

	public void m_40058_(boolean show) {
		this.showProgressBar = show;
	}

	public boolean showProgressBar() {
		return showProgressBar;
	}

	public void m_40063_(boolean canRestock) {
		this.canRestock = canRestock;
	}

	public boolean canRestock() {
		return canRestock;
	}

	/** Puts the result of the offer that the payment slots satisfy into the result slot. */
	public void m_40053_(int offerIndex) {
		MerchantOffer offer = getOffers().m_45389_(tradeContainer.m_8020_(0), tradeContainer.m_8020_(1), offerIndex);
		tradeContainer.m_6836_(2, offer == null || offer.m_45381_() ? ItemStack.f_41583_ : offer.m_45370_());
	}

	@Override
	public boolean m_6875_(Player player) {
		return trader.m_7962_() == player;
	}

	@Override
	public ItemStack m_7648_(Player player, int index) {
		Slot slot = f_38839_.get(index);
		if (!slot.m_6657_())
			return ItemStack.f_41583_;
		ItemStack stack = slot.m_7993_();
		ItemStack copy = stack.m_41777_();
		if (index < 3) {
			if (!m_38903_(stack, 3, f_38839_.size(), true))
				return ItemStack.f_41583_;
		} else if (!m_38903_(stack, 0, 2, false)) {
			return ItemStack.f_41583_;
		}
		if (stack.m_41619_())
			slot.m_5852_(ItemStack.f_41583_);
		else
			slot.m_6654_();
		return copy;
	}

	@Override
	public void m_6877_(Player player) {
		super.m_6877_(player);
		trader.m_7189_(null);
		m_150411_(player, tradeContainer);
	}

	/** The merchant a client-side menu trades with: it only holds the offers it is sent. */
	private static final class LocalMerchant implements Merchant {
		private final Player source;
		private MerchantOffers offers = new MerchantOffers();
		private int xp;

		LocalMerchant(Player source) {
			this.source = source;
		}

		public void m_7189_(Player player) {
		}

		public Player m_7962_() {
			return source;
		}

		public MerchantOffers m_6616_() {
			return offers;
		}

		public void m_6255_(MerchantOffers offers) {
			this.offers = offers;
		}

		public void m_6996_(MerchantOffer offer) {
			offer.m_45374_();
		}

		public void m_7713_(ItemStack stack) {
		}

		public int m_7809_() {
			return xp;
		}

		public void m_6621_(int xp) {
			this.xp = xp;
		}

		public boolean m_7826_() {
			return true;
		}

		public SoundEvent m_7596_() {
			return null;
		}

		public boolean m_183595_() {
			return true;
		}
	}
}
