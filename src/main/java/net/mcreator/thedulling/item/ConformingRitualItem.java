/*
 * Turns a ready ritual core into a summoning site. Used on a RitualCoreBlock whose RITUALREADY
 * property is true, with a CONFORMING_SACRIFICE block at corePos.m_7494_(), the item spends one of
 * itself and removes that block. It then spawns a ProbeEntity in the block's place and plays the
 * colossusroar sound. Every other server-side case returns PASS and changes nothing.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.entity.ProbeEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public class ConformingRitualItem extends Item {
    public ConformingRitualItem() {
        super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.conforming_ritual.description_0"));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // On a ritual core clients report SUCCESS without acting so the swing plays; all block and
        // entity changes happen only on the server pass below.
        if (level.f_46443_) {
            return level.m_8055_(ctx.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        if (!(level instanceof net.minecraft.server.level.ServerLevel sl)) {
            return InteractionResult.PASS;
        }
        Player player = ctx.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }
        BlockPos corePos = ctx.m_8083_();
        BlockState coreState = level.m_8055_(corePos);
        if (!(coreState.m_60734_() instanceof RitualCoreBlock)) {
            return InteractionResult.PASS;
        }
        // The property is tested with m_61138_ before m_61143_ reads it, because reading a
        // property the state lacks would throw. A core that is not ready falls through to the
        // final PASS.
        if (coreState.m_61138_((Property) RitualCoreBlock.RITUALREADY)
                && (Boolean) coreState.m_61143_((Property) RitualCoreBlock.RITUALREADY)) {
            BlockPos sacrificePos = corePos.m_7494_();
            BlockState sacrificeState = level.m_8055_(sacrificePos);
            if (!sacrificeState.m_60713_((Block) ThedullingModBlocks.CONFORMING_SACRIFICE.get())) {
                return InteractionResult.PASS;
            }
            ItemStack ritualStack = ctx.m_43722_();
            // The stack shrinks unless the player's f_35937_ ability flag is set. This happens
            // before the entity is created, so the item and the sacrifice block are spent even if
            // creation yields null.
            if (!player.m_150110_().f_35937_)
                ritualStack.m_41774_(1);
            // The sacrifice block is cleared before the spawn so the entity, placed at that same
            // position, does not end up inside it.
            level.m_46961_(sacrificePos, false);
            ProbeEntity terracube = (ProbeEntity) ((EntityType) ThedullingModEntities.PROBE.get()).m_20615_(sl);
            if (terracube != null) {
                // The entity is centred on the block by adding 0.5 to x and z. Its yaw is the
                // random float times 360, so a roll of 0.25 faces it 90 degrees.
                terracube.m_7678_(sacrificePos.m_123341_() + 0.5D, sacrificePos
                        .m_123342_(), sacrificePos
                        .m_123343_() + 0.5D, sl.f_46441_
                        .m_188501_() * 360.0F, 0.0F);
                // m_6518_ runs with MobSpawnType.TRIGGERED before m_7967_ adds the entity, so its
                // spawn setup is done before it enters the level.
                terracube.m_6518_(sl, sl.m_6436_(sacrificePos), MobSpawnType.TRIGGERED, null,
                        null);
                sl.m_7967_(terracube);
            }
            SoundEvent roar = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "colossusroar"));
            if (roar != null) {
                // A sound id that is not registered gives null and the roar is skipped; otherwise
                // it plays at volume 10.0F and pitch 0.7F.
                sl.m_5594_(null, sacrificePos, roar, SoundSource.BLOCKS, 10.0F, 0.7F);
            }
            // CONSUME is returned once the sacrifice is spent, whether or not an entity was
            // spawned.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }
}
