/*
 * Holds one shared render type for the blood vortex. It draws quads with cull, depth-test and
 * write-mask shards that come from RenderStateShardAccessor instead of being built here.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public class BloodVortexRenderTypes extends RenderType {

    /**
     * Built once at class load with a 1024 buffer and no sorting on upload. No transparency shard
     * is set, unlike the arcane orb type, so this type does not turn on blending itself.
     */
    private static final RenderType BLOOD_VORTEX = RenderType.m_173215_(
            "blood_vortex",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            1024,
            false,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
                    .m_110661_(RenderStateShardAccessor.thedulling$noCull())
                    .m_110663_(RenderStateShardAccessor.thedulling$lequalDepthTest())
                    .m_110687_(RenderStateShardAccessor.thedulling$colorWrite())
                    .m_110691_(false)
    );

    private BloodVortexRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                   boolean affectsCrumbling, boolean sortOnUpload,
                                   Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * Returns the same instance on every call.
     */
    public static RenderType bloodVortex() {
        return BLOOD_VORTEX;
    }
}
