/*
 * Gorelick trader that opens a merchant menu for players with trust of at least 100. The menu
 * shows up to three common offers and, from trust 400, up to three rare ones. ensureOffersForToday
 * rolls the offers from the GorelickMerchantTrades pools whenever the day number (m_46468_ divided
 * by 24000) changes. buildActiveOffersForTrust then copies them into activeOffers, the one list
 * the Merchant methods hand to the menu. The rolled lists and their day are written to and read
 * from the entity's tag, and one player at a time is held as tradingPlayer.
 */
package net.mcreator.thedulling.entity;

import java.util.HashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

import javax.annotation.Nullable;

import net.mcreator.thedulling.GorelickMerchantTrades;
import net.mcreator.thedulling.GorelickTrust;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;

public class GorelickMerchantEntity extends GorelickEntity implements Merchant {

	private static final String NBT_DAY = "MerchantOffersDay";

	private static final String NBT_COMMON = "MerchantCommonOffers";

	private static final String NBT_RARE = "MerchantRareOffers";

	private int merchantXp = 0;

	/**
	 * Id of the last opened menu, -1 until one opens; m_6996_ resends offers only when it is
	 * non-negative.
	 */
	private int lastTradeContainerId = -1;

	@Nullable
	private Player tradingPlayer;

	/**
	 * -1 marks that no roll has happened yet.
	 */
	private long offersDay = -1L;

	private MerchantOffers commonOffers = new MerchantOffers();

	private MerchantOffers rareOffers = new MerchantOffers();

	/**
	 * Final and refilled in place by clear and addAll, never replaced.
	 */
	private final MerchantOffers activeOffers = new MerchantOffers();

	public GorelickMerchantEntity(PlayMessages.SpawnEntity packet, Level world) {

		this(ThedullingModEntities.GORELICK_MERCHANT.get(), world);

	}

	public GorelickMerchantEntity(EntityType<? extends GorelickMerchantEntity> type, Level world) {

		super(type, world);

		this.m_6593_(Component.m_237113_("Gorelick Merchant"));

		this.m_20340_(true);

	}

	@Override
	protected InteractionResult m_6071_(Player player, InteractionHand hand) {

		// When m_6144_ holds for the main hand, the interaction goes to the parent class instead
		// of trading.
		if (hand == InteractionHand.MAIN_HAND && player.m_6144_())
			return super.m_6071_(player, hand);

		if (hand == InteractionHand.MAIN_HAND) {

			if (!this.m_9236_().f_46443_) {

				int trust = GorelickTrust.getTrust(player);

				// Below 100 trust the player gets a red message and no menu opens.
				if (trust < 100) {

					player.m_5661_(Component.m_237113_("The Merchant refuses to sell its wares to you, build trust with the Gorelicks first.").m_130940_(ChatFormatting.RED), true);

					return InteractionResult.CONSUME;

				}

				if (player instanceof ServerPlayer sp)
					this.openTradeMenu(sp, trust);

			}

			return InteractionResult.m_19078_(this.m_9236_().f_46443_);

		}

		return super.m_6071_(player, hand);

	}

	private void openTradeMenu(ServerPlayer sp, int trust) {

		// A second player is turned away silently while the current tradingPlayer passes m_6084_;
		// the same player may reopen the menu.
		if (this.tradingPlayer != null && this.tradingPlayer != sp && this.tradingPlayer.m_6084_())
			return;

		this.ensureOffersForToday();

		this.buildActiveOffersForTrust(trust);

		this.m_7189_(sp);

		MenuProvider provider = new SimpleMenuProvider((id, inv, p) -> new MerchantMenu(id, inv, this), Component.m_237113_("Gorelick Merchant"));

		OptionalInt cid = sp.m_5893_(provider);

		if (cid.isPresent()) {

			this.lastTradeContainerId = cid.getAsInt();

			// Sends activeOffers to the new container with level 1 and xp 0.
			sp.m_7662_(this.lastTradeContainerId, this.m_6616_(), 1, 0, false, true);

		}

	}

	private void ensureOffersForToday() {

		long day = this.m_9236_().m_46468_() / 24000L;

		// Also rerolls within the same day when commonOffers is empty, for example after a load
		// that had no saved common list.
		if (day == this.offersDay && !this.commonOffers.isEmpty())
			return;

		this.offersDay = day;

		this.commonOffers = this.rollDistinct(GorelickMerchantTrades.COMMON(), 3, this.m_217043_());

		this.rareOffers = this.rollDistinct(GorelickMerchantTrades.RARE(), 3, this.m_217043_());

	}

	private void buildActiveOffersForTrust(int trust) {

		this.activeOffers.clear();

		this.activeOffers.addAll(this.commonOffers);

		// Example: trust 250 sees only commonOffers; trust 400 or more sees the common offers
		// followed by the rare ones.
		if (trust >= 400)
			this.activeOffers.addAll(this.rareOffers);

	}

	private MerchantOffers rollDistinct(List<GorelickMerchantTrades.TradeFactory> pool, int count, RandomSource random) {

		MerchantOffers out = new MerchantOffers();

		if (pool == null || pool.isEmpty())
			return out;

		Set<Integer> used = new HashSet<>();

		int guard = 0;

		// Indices already drawn are skipped, so no factory is used twice; the 200-attempt guard
		// ends the loop when the pool has fewer than count entries or factories return null.
		while (out.size() < count && guard++ < 200) {

			int idx = random.m_188503_(pool.size());

			if (!used.add(idx))
				continue;

			MerchantOffer offer = pool.get(idx).create(random);

			if (offer != null)
				out.add(offer);

		}

		return out;

	}

	@Override
	public void m_7189_(@Nullable Player player) {

		this.tradingPlayer = player;

	}

	@Nullable
	@Override
	public Player m_7962_() {

		return this.tradingPlayer;

	}

	@Override
	public MerchantOffers m_6616_() {

		return this.activeOffers;

	}

	@Override
	public void m_6255_(@Nullable MerchantOffers offers) {

		this.activeOffers.clear();

		if (offers != null)
			this.activeOffers.addAll(offers);

	}

	@Override
	public void m_6996_(MerchantOffer offer) {

		if (offer == null)
			return;

		if (this.m_9236_().f_46443_)
			return;

		offer.m_45374_();

		// Offers are resent only when tradingPlayer is a ServerPlayer and a container id has been
		// recorded.
		if (this.tradingPlayer instanceof ServerPlayer sp && this.lastTradeContainerId >= 0) {

			sp.m_7662_(this.lastTradeContainerId, this.m_6616_(), 1, this.m_7809_(), false, this.m_7862_());

		}

	}

	@Override
	public void m_7713_(ItemStack stack) {

	}

	@Override
	public boolean m_183595_() {

		return this.m_9236_().f_46443_;

	}

	@Override
	public int m_7809_() {

		return this.merchantXp;

	}

	@Override
	public void m_6621_(int xp) {

		this.merchantXp = xp;

	}

	@Override
	public boolean m_7826_() {

		return false;

	}

	@Override
	public boolean m_7862_() {

		return true;

	}

	@Override
	public SoundEvent m_7596_() {

		return SoundEvents.f_12509_;

	}

	@Override
	public void m_7380_(CompoundTag tag) {

		super.m_7380_(tag);

		tag.m_128356_(NBT_DAY, this.offersDay);

		tag.m_128365_(NBT_COMMON, saveOffers(this.commonOffers));

		tag.m_128365_(NBT_RARE, saveOffers(this.rareOffers));

	}

	@Override
	public void m_7378_(CompoundTag tag) {

		super.m_7378_(tag);

		// A missing day key falls back to -1; missing lists leave the offers the entity already
		// holds.
		this.offersDay = tag.m_128441_(NBT_DAY) ? tag.m_128454_(NBT_DAY) : -1L;

		// 9 = list tag, 10 = compound tag
		if (tag.m_128425_(NBT_COMMON, 9))
			this.commonOffers = loadOffers(tag.m_128437_(NBT_COMMON, 10));

		if (tag.m_128425_(NBT_RARE, 9))
			this.rareOffers = loadOffers(tag.m_128437_(NBT_RARE, 10));

	}

	private static ListTag saveOffers(MerchantOffers offers) {

		ListTag list = new ListTag();

		for (MerchantOffer o : offers)
			list.add(o.m_45384_());

		return list;

	}

	private static MerchantOffers loadOffers(ListTag list) {

		MerchantOffers offers = new MerchantOffers();

		for (int i = 0; i < list.size(); i++)
			offers.add(new MerchantOffer(list.m_128728_(i)));

		return offers;

	}

	/**
	 * Builds attributes from Mob.m_21552_ with seven explicit values, without calling
	 * GorelickEntity.createAttributes.
	 */
	public static AttributeSupplier.Builder createAttributes() {

		AttributeSupplier.Builder builder = Mob.m_21552_();

		builder = builder.m_22268_(Attributes.f_22279_, 0.25);

		builder = builder.m_22268_(Attributes.f_22276_, 70.0);

		builder = builder.m_22268_(Attributes.f_22284_, 7.0);

		builder = builder.m_22268_(Attributes.f_22281_, 4.0);

		builder = builder.m_22268_(Attributes.f_22277_, 16.0);

		builder = builder.m_22268_(Attributes.f_22278_, 0.50);

		builder = builder.m_22268_(Attributes.f_22282_, 0.20);

		return builder;

	}

}
