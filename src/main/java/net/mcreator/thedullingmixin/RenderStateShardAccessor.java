/*
 * Exposes fifteen RenderStateShard constants through static accessor methods, so other code can
 * read these shard objects directly. Mixin replaces each method body with a read of the field
 * named in its annotation, so a call returns the shared shard instance held in that field. The
 * methods are static because the fields they read are static.
 */
package net.mcreator.thedullingmixin;

import net.minecraft.client.renderer.RenderStateShard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderStateShard.class)
public interface RenderStateShardAccessor {
    @Accessor("RENDERTYPE_ENTITY_GLINT_DIRECT_SHADER")
    static RenderStateShard.ShaderStateShard thedulling$entityGlintDirectShader() {
        // If this body were ever reached itself, the AssertionError makes the call fail loudly
        // instead of returning null.
        throw new AssertionError();
    }

    @Accessor("ENTITY_GLINT_TEXTURING")
    static RenderStateShard.TexturingStateShard thedulling$entityGlintTexturing() {
        throw new AssertionError();
    }

    @Accessor("GLINT_TRANSPARENCY")
    static RenderStateShard.TransparencyStateShard thedulling$glintTransparency() {
        throw new AssertionError();
    }

    @Accessor("EQUAL_DEPTH_TEST")
    static RenderStateShard.DepthTestStateShard thedulling$equalDepthTest() {
        throw new AssertionError();
    }

    @Accessor("NO_CULL")
    static RenderStateShard.CullStateShard thedulling$noCull() {
        throw new AssertionError();
    }

    @Accessor("COLOR_WRITE")
    static RenderStateShard.WriteMaskStateShard thedulling$colorWrite() {
        throw new AssertionError();
    }

    @Accessor("LIGHTMAP")
    static RenderStateShard.LightmapStateShard thedulling$lightmap() {
        throw new AssertionError();
    }

    @Accessor("OVERLAY")
    static RenderStateShard.OverlayStateShard thedulling$overlay() {
        throw new AssertionError();
    }

    /**
     * The lightning shader and transparency accessors, and the LEQUAL depth test and
     * colour-plus-depth write mask accessors below them, are read the same way as the ones above.
     */
    @Accessor("RENDERTYPE_LIGHTNING_SHADER")
    static RenderStateShard.ShaderStateShard thedulling$lightningShader() {
        throw new AssertionError();
    }

    @Accessor("LIGHTNING_TRANSPARENCY")
    static RenderStateShard.TransparencyStateShard thedulling$lightningTransparency() {
        throw new AssertionError();
    }

    @Accessor("LEQUAL_DEPTH_TEST")
    static RenderStateShard.DepthTestStateShard thedulling$lequalDepthTest() {
        throw new AssertionError();
    }

    @Accessor("COLOR_DEPTH_WRITE")
    static RenderStateShard.WriteMaskStateShard thedulling$colorDepthWrite() {
        throw new AssertionError();
    }

    @Accessor("VIEW_OFFSET_Z_LAYERING")
    static RenderStateShard.LayeringStateShard thedulling$viewOffsetZLayering() {
        throw new AssertionError();
    }

    /**
     * The position-colour shader and translucent transparency close the set. As with the rest,
     * each call returns a reference to the shared field value rather than building a new shard.
     */
    @Accessor("POSITION_COLOR_SHADER")
    static RenderStateShard.ShaderStateShard thedulling$positionColorShader() {
        throw new AssertionError();
    }

    @Accessor("TRANSLUCENT_TRANSPARENCY")
    static RenderStateShard.TransparencyStateShard thedulling$translucentTransparency() {
        throw new AssertionError();
    }
}
