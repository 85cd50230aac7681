/*
 * Builds one shared render type named chaos_beam, once when the class loads, for drawing quads. It
 * uses the shader from GameRenderer::m_172811_ and the lightning-transparency, noCull, lequal
 * depth test, color write and view-offset layering shards from RenderStateShardAccessor.
 * chaosBeam() only returns that instance, and the private constructor, which just forwards to
 * RenderType, is never called in this class.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public class ChaosBeamRenderTypes extends RenderType {
   /**
    * After the name come the vertex format, quad mode, a buffer size of 256, affectsCrumbling
    * false and sortOnUpload true, in the same order as the constructor below.
    */
   private static final RenderType CHAOS_BEAM = RenderType.m_173215_(
      "chaos_beam",
      DefaultVertexFormat.f_85815_,
      VertexFormat.Mode.QUADS,
      256,
      false,
      true,
      RenderType.CompositeState.m_110628_()
         .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
         .m_110685_(RenderStateShardAccessor.thedulling$lightningTransparency())
         .m_110661_(RenderStateShardAccessor.thedulling$noCull())
         .m_110663_(RenderStateShardAccessor.thedulling$lequalDepthTest())
         .m_110687_(RenderStateShardAccessor.thedulling$colorWrite())
         .m_110669_(RenderStateShardAccessor.thedulling$viewOffsetZLayering())
         .m_110691_(false)
   );

   private ChaosBeamRenderTypes(
      String name,
      VertexFormat format,
      VertexFormat.Mode mode,
      int bufferSize,
      boolean affectsCrumbling,
      boolean sortOnUpload,
      Runnable setupState,
      Runnable clearState
   ) {
      super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
   }

   public static RenderType chaosBeam() {
      return CHAOS_BEAM;
   }
}
