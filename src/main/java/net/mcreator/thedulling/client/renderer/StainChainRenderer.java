/*
 * Draws a chain stretched from its owner's chest to the chain entity, as a run of crossed textured
 * ribbons ending in a slightly wider tip at the chain's end. The render method looks up the owner
 * by its synced id and interpolates both endpoints for the partial tick. From these it builds a
 * direction and two perpendicular width vectors rolled 45 degrees. It splits the length into
 * one-block segments plus a fixed-length tip. Each piece is drawn twice through renderSegment,
 * once per width vector, and renderSegment writes its corners through putVertex. All geometry is
 * relative to the chain entity's position.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.entity.StainChainEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class StainChainRenderer extends EntityRenderer<StainChainEntity> {

    // Textures
    private static final ResourceLocation TEX_CHAIN =
            new ResourceLocation("thedulling", "textures/entities/stainchain3.png");
    private static final ResourceLocation TEX_TIP =
            new ResourceLocation("thedulling", "textures/entities/stainchain3.png");

    // Geometry params
    private static final float HALF_WIDTH = 0.15f; // ~0.3 block total width

    public StainChainRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(StainChainEntity entity) {
        return TEX_CHAIN;
    }

    @Override
    public void m_7392_(StainChainEntity chain, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {

        Entity ownerEntity = chain.m_9236_().m_6815_(chain.getOwnerIdSynced());
        // With no living owner found, nothing is drawn and the base renderer is not called either.
        if (!(ownerEntity instanceof LivingEntity owner)) return;

        // Positions (interpolated)
        Vec3 end = lerpPos(chain, partialTicks);     // chain position
        Vec3 start = lerpChest(owner, partialTicks); // owner chest

        // Geometry is built relative to the chain entity's position
        Vec3 relStart = start.m_82546_(end);  // start is now relative to end
        // The pose stack is already at the chain entity, so the chain end is the local origin and
        // the owner end is an offset from it.
        Vec3 relEnd = Vec3.f_82478_;

        // The axis points from the owner's chest to the chain, so the segments and the tip all run
        // outward from the owner.
        Vec3 axis = relEnd.m_82546_(relStart);
        double length = axis.m_82553_();
        // Below a hundredth of a block the direction cannot be normalised reliably, so nothing is
        // drawn.
        if (length < 0.01) return;
        Vec3 dir = axis.m_82541_();

        // Build basis perpendicular to dir for ribbon width
        Vec3 up = new Vec3(0, 1, 0);
        // If dir is within about 11 degrees of vertical, its cross product with +Y would be near
        // zero, so +X is used instead.
        if (Math.abs(dir.m_82526_(up)) > 0.98) up = new Vec3(1, 0, 0);
        Vec3 p1 = dir.m_82537_(up).m_82541_();
        // dir and p1 are perpendicular unit vectors, so p2 is a unit vector perpendicular to both,
        // giving an orthonormal width basis.
        Vec3 p2 = dir.m_82537_(p1).m_82541_();

        // Roll planes by +45° around dir so segments look skewed/twisted
        double roll = Math.toRadians(45);
        double c = Math.cos(roll), s = Math.sin(roll);
        Vec3 rp1 = p1.m_82490_(c).m_82549_(p2.m_82490_(-s));
        // Rotates the pair within their own plane; they stay unit length and perpendicular, so the
        // two ribbons still cross at right angles.
        Vec3 rp2 = p1.m_82490_(s).m_82549_(p2.m_82490_(c));
        p1 = rp1; p2 = rp2;

        // RenderTypes
        var vcChain = buffer.m_6299_(RenderType.m_110458_(TEX_CHAIN));
        var vcTip   = buffer.m_6299_(RenderType.m_110458_(TEX_TIP));

        var pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f nmat = pose.m_252943_();

        // Segment lengths
        double segLen = 1.0;            // 1 block segments
        double tipLen = 0.70;           // tip length
        // The tip takes the last 0.7 blocks, and a chain shorter than that is all tip. For
        // example, a length of 3.2 gives chainLen 2.5 and segCount ceil(2.5) = 3.
        double chainLen = Math.max(0.0, length - tipLen);
        int segCount = Mth.m_14167_((float)(chainLen / segLen));

        // Render chain segments (two planes per segment -> cross shape)
        for (int i = 0; i < segCount; i++) {
            double a = i * segLen;
            // Clamping stops the last segment from running into the tip: for chainLen 2.5 the
            // segments are 0–1, 1–2 and 2–2.5.
            double b = Math.min(chainLen, (i + 1) * segLen);

            Vec3 s0 = relStart.m_82549_(dir.m_82490_(a));
            Vec3 s1 = relStart.m_82549_(dir.m_82490_(b));

            renderSegment(vcChain, mat, nmat, s0, s1, p1, HALF_WIDTH, packedLight);
            renderSegment(vcChain, mat, nmat, s0, s1, p2, HALF_WIDTH, packedLight);
        }

        // Render tip (slightly larger half width so it reads bigger)
        Vec3 t0 = relStart.m_82549_(dir.m_82490_(chainLen));
        Vec3 t1 = relStart.m_82549_(dir.m_82490_(length));
        renderSegment(vcTip, mat, nmat, t0, t1, p1, HALF_WIDTH * 1.15f, packedLight);
        renderSegment(vcTip, mat, nmat, t0, t1, p2, HALF_WIDTH * 1.15f, packedLight);

        // When the buffer supports it, the batch for the chain texture's render type is ended
        // right away; other buffer kinds are left to the caller.
        if (buffer instanceof MultiBufferSource.BufferSource bs) {
            bs.m_109912_(RenderType.m_110458_(TEX_CHAIN));
        }

        super.m_7392_(chain, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    // ===================== helpers =====================

    private static Vec3 lerpPos(Entity e, float pt) {
        // Interpolates linearly between the previous-tick and current coordinates by the partial
        // tick, matching where the entity is drawn between ticks.
        double x = Mth.m_14139_(pt, e.f_19790_, e.m_20185_());
        double y = Mth.m_14139_(pt, e.f_19791_, e.m_20186_());
        double z = Mth.m_14139_(pt, e.f_19792_, e.m_20189_());
        return new Vec3(x, y, z);
    }

    private static Vec3 lerpEye(LivingEntity e, float pt) {
        double x = Mth.m_14139_(pt, e.f_19790_, e.m_20185_());
        double y = Mth.m_14139_(pt, e.f_19791_, e.m_20186_()) + e.m_20192_();
        double z = Mth.m_14139_(pt, e.f_19792_, e.m_20189_());
        return new Vec3(x, y, z);
    }

    /** Approx owner chest position (75% of body height above feet). */
    private static Vec3 lerpChest(LivingEntity e, float pt) {
        // Uses the same interpolation as lerpPos, with three quarters of the bounding-box height
        // added to y; for a height of 1.8 that is 1.35 above the feet.
        double x = Mth.m_14139_(pt, e.f_19790_, e.m_20185_());
        double y = Mth.m_14139_(pt, e.f_19791_, e.m_20186_()) + e.m_20206_() * 0.75;
        double z = Mth.m_14139_(pt, e.f_19792_, e.m_20189_());
        return new Vec3(x, y, z);
    }

    /** Draw a single segment as one quad (culling disabled on RenderType, so both sides show). */
    private static void renderSegment(VertexConsumer vc, Matrix4f mat, Matrix3f nmat,
                                      Vec3 a, Vec3 b, Vec3 offsetVec, float halfWidth, int light) {
        // offset along basis
        Vec3 off = offsetVec.m_82490_(halfWidth);
        Vec3 v0 = a.m_82549_(off);
        Vec3 v1 = a.m_82546_(off);
        Vec3 v2 = b.m_82546_(off);
        Vec3 v3 = b.m_82549_(off);

        // Simple UVs
        float u0 = 0f, u1 = 1f;
        // Every segment maps the whole texture once, so a short final segment shows a squeezed
        // copy rather than a cropped one.
        float v0uv = 0f, v1uv = 1f;

        // Normal approx
        Vec3 n = v3.m_82546_(v0).m_82537_(v1.m_82546_(v0)).m_82541_();

        // Four quad corners
        putVertex(vc, mat, nmat, v0, u0, v0uv, n, light);
        putVertex(vc, mat, nmat, v1, u0, v1uv, n, light);
        putVertex(vc, mat, nmat, v2, u1, v1uv, n, light);
        putVertex(vc, mat, nmat, v3, u1, v0uv, n, light);
    }

    private static void putVertex(VertexConsumer vc, Matrix4f mat, Matrix3f nmat,
                                  Vec3 pos, float u, float v, Vec3 normal, int light) {
        // Positions and normals are narrowed from double to float; the position goes through the
        // pose matrix and the normal through the normal matrix.
        vc.m_252986_(mat, (float)pos.f_82479_, (float)pos.f_82480_, (float)pos.f_82481_)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(nmat, (float)normal.f_82479_, (float)normal.f_82480_, (float)normal.f_82481_)
                .m_5752_();
    }
}
