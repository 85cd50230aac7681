/*
 * Builds one render type for entity glint that uses the mod's own glint texture. All other state
 * shards come from RenderStateShardAccessor.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class DullingRenderTypes {
    private DullingRenderTypes() {}

    /**
     * Bound by the texture shard below with blur on and mipmaps off.
     */
    private static final ResourceLocation DULLING_GLINT_TEX = new ResourceLocation("thedulling", "textures/dulling_enchanted_glint.png");

    /**
     * Quads with a 256 buffer size. The depth test is the accessor's equal-depth shard, so the
     * glint draws only over geometry already drawn at the same depth, and culling is off.
     */
    public static final RenderType DULLING_ENTITY_GLINT_DIRECT = RenderType.m_173215_("thedulling_entity_glint_direct", DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS, 256, false, false,
            RenderType.CompositeState.m_110628_().m_173292_(RenderStateShardAccessor.thedulling$entityGlintDirectShader())
                    .m_173290_(new RenderStateShard.TextureStateShard(DULLING_GLINT_TEX, true, false))
                    .m_110683_(RenderStateShardAccessor.thedulling$entityGlintTexturing())
                    .m_110685_(RenderStateShardAccessor.thedulling$glintTransparency())
                    .m_110663_(RenderStateShardAccessor.thedulling$equalDepthTest())
                    .m_110661_(RenderStateShardAccessor.thedulling$noCull())
                    .m_110687_(RenderStateShardAccessor.thedulling$colorWrite())
                    .m_110669_(RenderStateShardAccessor.thedulling$viewOffsetZLayering())
                    .m_110671_(RenderStateShardAccessor.thedulling$lightmap())
                    .m_110677_(RenderStateShardAccessor.thedulling$overlay())
                    .m_110691_(false));
}
