/*
 * Makes an axe that casts a ray up to 32 blocks from the player's eye when used and spawns a
 * visual-only lightning bolt where the ray lands. Holding it in the main hand adds 1 to the
 * player's MANA_COST attribute, and getCurrentManaCost turns that attribute into the whole amount
 * that m_7203_ spends through ManaPlayerData before firing. Use is blocked during a 10-tick
 * cooldown. The mana charge and the bolt happen only on the server, while the ray-cast and
 * cooldown run on whichever side calls m_7203_.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SkySplitterItem extends AxeItem {

    private static final double MAX_RANGE = 32.0;
    private static final int COOLDOWN_TICKS = 10; // 0.5 seconds

    /**
     * A constant UUID gives the modifier the same identity each time the main-hand modifiers are
     * built.
     */
    private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("3df3f4af-c85c-4d1d-8f9d-0b4d4cc6d8d1");
    private static final AttributeModifier MANA_COST_MODIFIER = new AttributeModifier(
        MANA_COST_MODIFIER_UUID,
        "Sky Splitter mana cost",
        1.0,
        AttributeModifier.Operation.ADDITION
    );

    public SkySplitterItem() {
        super(new Tier() {
            @Override public int m_6609_() { return 6000; }
            @Override public float m_6624_() { return 10f; }
            @Override public float m_6631_() { return 14f; }
            @Override public int m_6604_() { return 0; }
            @Override public int m_6601_() { return 19; }
            @Override public Ingredient m_6282_() { 
                return Ingredient.m_43927_(new ItemStack(ThedullingModItems.STAIN_FRAGMENT.get())); 
            }
        }, 
        1.0f, 
        -2.8f, 
        new Item.Properties());
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // The superclass modifiers are copied into a new builder, so other slots get exactly
        // those, and the main hand gets them plus MANA_COST_MODIFIER.
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.putAll(super.getAttributeModifiers(slot, stack));

        if (slot == EquipmentSlot.MAINHAND) {
            // Adds +1 to the mana cost while the item is held in the main hand
            builder.put(ThedullingModAttributes.MANA_COST.get(), MANA_COST_MODIFIER);
        }

        return builder.build();
    }

	// ────────────────────────────────────────────────────────────────────── //
	// ──────── Mana Cost ──────── //

    private static int getCurrentManaCost(Player player) {
        // Mana cost comes from the player's MANA_COST attribute, never below zero, rounded up
        double totalCost = Math.max(0.0, player.m_21133_(ThedullingModAttributes.MANA_COST.get()));
        // Worked example: an attribute total of 1.0 costs 1 mana, 1.2 costs 2, and a negative
        // total becomes 0, which m_7203_ treats as free.
        return Mth.m_14165_(totalCost);
    }
    
	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.sky_splitter.description_0"));
	}

	// ────────────────────────────────────────────────────────────────────── //
	// ──────── Right-Click ──────── //

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

		// The cooldown check comes before any mana is spent, so clicking during the 10 ticks costs
		// nothing.
		if (player.m_36335_().m_41519_(this)) {
			return InteractionResultHolder.m_19098_(stack);
		}

        // Spend mana on the server; fail if there is not enough
		if (!level.f_46443_) {
			// spendMana takes a ServerPlayer, so any other Player instance on the server stops
			// here without firing.
			if (!(player instanceof ServerPlayer serverPlayer)) {
				return InteractionResultHolder.m_19098_(stack);
			}
			int manaCost = getCurrentManaCost(player);
			// A cost of 0 skips spendMana entirely; a failed spend returns before the ray-cast,
			// bolt and cooldown, using a different result holder than the cooldown branch.
			if (manaCost > 0 && !ManaPlayerData.spendMana(serverPlayer, manaCost)) {
				return InteractionResultHolder.m_19100_(stack);
			}
		}

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        // Worked example: an eye at (0, 65, 0) looking along +x gives an end of (32, 65, 0), and
        // both ray-casts use this same segment.
        Vec3 end = eye.m_82549_(look.m_82490_(MAX_RANGE));

        // Entity target
        EntityHitResult entityHit = getEntityHit(player, eye, end);
        // Block target
        BlockHitResult blockHit;

        Vec3 hitPos;
        // An entity hit takes priority, so blocks are ray-cast only when no entity lies on the
        // segment; when neither is hit, the bolt goes to the segment's far end.
        if (entityHit != null) hitPos = entityHit.m_82450_();
        else {
            blockHit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (blockHit.m_6662_() != HitResult.Type.MISS) hitPos = Vec3.m_82512_(blockHit.m_82425_());
            else hitPos = end;
        }

		// Spawn lightning
		if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
			LightningBolt bolt = EntityType.f_20465_.m_20615_(serverLevel);
			if (bolt != null) {
				bolt.m_6027_(hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_);
				// Passing true means the bolt is visual-only, so it deals no damage and starts no
				// fire at that spot.
				bolt.m_20874_(true);
				serverLevel.m_7967_(bolt);
			}
		}

        // The cooldown is set even when no bolt could be created, and on the client it is set
        // without any mana check.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Nullable
    private static EntityHitResult getEntityHit(Player player, Vec3 start, Vec3 end) {
        // The search box joins the player's box with the ray vector and a 1.0 margin, so entities
        // anywhere along the 32-block segment are candidates.
        AABB searchBox = player.m_20191_()
                .m_82369_(end.m_82546_(start))
                .m_82400_(1.0D);

        // The player is always excluded, so the ray never selects the user.
        Predicate<Entity> filter = e -> !e.m_5833_() && e.m_6087_() && e.m_6084_() && e != player;
        // The last argument is a squared distance limit: 32 * 32 = 1024.
        return ProjectileUtil.m_37287_(player, start, end, searchBox, filter, MAX_RANGE * MAX_RANGE);
    }

}
