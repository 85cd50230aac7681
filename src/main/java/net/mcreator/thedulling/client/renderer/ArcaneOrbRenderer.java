/*
 * Draws the arcane orb as five nested, semi-transparent spheres whose colour runs from faint blue
 * outside to an opaque white core. Unit-sphere points are computed once into three lookup tables
 * when the class loads. Each frame, m_7392_ picks a pulsing radius, and renderSphereShell scales
 * the table points into quads that addDoubleSidedQuad writes in both windings. The custom render
 * type blends, skips culling and leaves depth unwritten, so the inner shells show through the
 * outer ones.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedulling.entity.ArcaneOrbEntity;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;

public class ArcaneOrbRenderer extends EntityRenderer<ArcaneOrbEntity> {
    /**
     * Each shell has 14 latitude bands by 24 longitude steps. The tables below hold one extra row
     * and column because renderSphereShell reads lat + 1 and lon + 1.
     */
    private static final int SPHERE_LAT_SEGMENTS = 14;
    private static final int SPHERE_LON_SEGMENTS = 24;
    private static final float[][] SPHERE_X = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];
    private static final float[][] SPHERE_Y = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];
    private static final float[][] SPHERE_Z = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];

    /**
     * Uses buffer size 512 with sorting on upload. Blending is on only while this type draws and
     * is turned off afterwards, culling is off, and the write mask keeps colour but not depth, so
     * overlapping shells never hide one another.
     */
    private static final RenderType ARCANE_ORB_RENDER = RenderType.m_173215_(
            "thedulling:arcane_orb_procedural",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            512,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
                    .m_110685_(new RenderStateShard.TransparencyStateShard("arcane_orb_transparency", () -> {
                        RenderSystem.enableBlend();
                        RenderSystem.defaultBlendFunc();
                    }, () -> {
                        RenderSystem.disableBlend();
                    }))
                    .m_110661_(new RenderStateShard.CullStateShard(false))
                    .m_110663_(new RenderStateShard.DepthTestStateShard("lequal", 515))
                    .m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
                    .m_110691_(false)
    );

    static {
        // Latitude runs from -π/2 at lat 0 to +π/2 at lat 14; lat 7 gives phi 0, a ring of radius
        // 1 at height 0.
        for (int lat = 0; lat <= SPHERE_LAT_SEGMENTS; lat++) {
            float v = lat / (float) SPHERE_LAT_SEGMENTS;
            float phi = 3.1415927F * v - 1.5707964F;
            float cosPhi = Mth.m_14089_(phi);
            float sinPhi = Mth.m_14031_(phi);

            // lon runs to 24 inclusive, so column 24 repeats column 0 at theta 2π and the last
            // quad closes the seam without wrapping the index.
            for (int lon = 0; lon <= SPHERE_LON_SEGMENTS; lon++) {
                float u = lon / (float) SPHERE_LON_SEGMENTS;
                float theta = 6.2831855F * u;

                SPHERE_X[lat][lon] = cosPhi * Mth.m_14089_(theta);
                SPHERE_Y[lat][lon] = sinPhi;
                SPHERE_Z[lat][lon] = cosPhi * Mth.m_14031_(theta);
            }
        }
    }

    public ArcaneOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(ArcaneOrbEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        VertexConsumer vc = bufferSource.m_6299_(ARCANE_ORB_RENDER);

        // pulse stays within 0.94..1.06, so the radius moves between about 0.263 and 0.297 blocks;
        // time comes from f_19797_ plus partialTick for smooth motion.
        float pulse = 1.0F + 0.06F * Mth.m_14031_((entity.f_19797_ + partialTick) * 0.35F);
        float radius = 0.28F * pulse;
        renderSphereLayers(mat, vc, radius);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Shells are drawn outermost first, each smaller and more opaque: at scales 1, 0.86, 0.68,
     * 0.48 and 0.26 the alpha goes 40, 72, 116, 168 and 255 out of 255.
     */
    private static void renderSphereLayers(Matrix4f mat, VertexConsumer vc, float radius) {
        renderSphereShell(mat, vc, radius, 40, 110, 255, 40);
        renderSphereShell(mat, vc, radius * 0.86F, 60, 150, 255, 72);
        renderSphereShell(mat, vc, radius * 0.68F, 95, 185, 255, 116);
        renderSphereShell(mat, vc, radius * 0.48F, 150, 220, 255, 168);
        renderSphereShell(mat, vc, radius * 0.26F, 255, 255, 255, 255);
    }

    /**
     * Each call covers 14 × 24 = 336 cells, each doubled by addDoubleSidedQuad, giving 2688
     * vertices per shell and 13440 for the five shells of one orb.
     */
    private static void renderSphereShell(Matrix4f mat, VertexConsumer vc, float radius, int r, int g, int b, int a) {
        for (int lat = 0; lat < SPHERE_LAT_SEGMENTS; lat++) {
            for (int lon = 0; lon < SPHERE_LON_SEGMENTS; lon++) {
                float x1 = SPHERE_X[lat][lon] * radius;
                float y1 = SPHERE_Y[lat][lon] * radius;
                float z1 = SPHERE_Z[lat][lon] * radius;

                float x2 = SPHERE_X[lat + 1][lon] * radius;
                float y2 = SPHERE_Y[lat + 1][lon] * radius;
                float z2 = SPHERE_Z[lat + 1][lon] * radius;

                float x3 = SPHERE_X[lat + 1][lon + 1] * radius;
                float y3 = SPHERE_Y[lat + 1][lon + 1] * radius;
                float z3 = SPHERE_Z[lat + 1][lon + 1] * radius;

                float x4 = SPHERE_X[lat][lon + 1] * radius;
                float y4 = SPHERE_Y[lat][lon + 1] * radius;
                float z4 = SPHERE_Z[lat][lon + 1] * radius;

                addDoubleSidedQuad(vc, mat, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, r, g, b, a);
            }
        }
    }

    /**
     * Emits the quad, then the same four corners in reverse order, giving a second copy that faces
     * the opposite way.
     */
    private static void addDoubleSidedQuad(VertexConsumer vc, Matrix4f mat, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int r, int g, int b, int a) {
        vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();

        vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
    }

    /**
     * Returns a fixed atlas location from InventoryMenu; the vertices carry only position and
     * colour.
     */
    @Override
    public ResourceLocation m_5478_(ArcaneOrbEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
