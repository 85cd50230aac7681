/*
 * On each level load, places the "sacreligious_fortress" template once at the origin of the
 * Level.f_46428_ level and records that in OneTimeStructureData so later loads skip it.
 */
package net.mcreator.thedulling;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public class OneTimeStructurePlacer {

    private static final ResourceLocation NBT_ID =
            new ResourceLocation("thedulling", "sacreligious_fortress");

    private static final BlockPos TARGET_POS = new BlockPos(0, 0, 0);

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Other dimensions return here, so this handler never creates their OneTimeStructureData.
        if (level.m_46472_() != Level.f_46428_) return;

        OneTimeStructureData data = OneTimeStructureData.get(level);

        if (data.placed_sacreligious_altar) return;

        StructureTemplate template = level.m_215082_().m_230359_(NBT_ID);
        // If the template cannot be found, the flag stays false and placement is tried again on
        // the next load.
        if (template == null) return;

        StructurePlaceSettings settings = new StructurePlaceSettings();

        // The origin is passed as both positions, with default settings, the level's random source
        // and flag value 2.
        template.m_230328_(
                level,
                TARGET_POS,
                TARGET_POS,
                settings,
                level.m_213780_(),
                2
        );

        // The flag is set only after placement has run, and m_77762_ follows so the change is kept
        // with the data.
        data.placed_sacreligious_altar = true;
        data.m_77762_();
    }
}
