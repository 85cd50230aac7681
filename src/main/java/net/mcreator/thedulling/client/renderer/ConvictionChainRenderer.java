package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ConvictionChainRenderer {
	private static final ResourceLocation TEX_CHAIN = new ResourceLocation("thedulling", "textures/entities/stainchain3.png");
	private static final float HALF_WIDTH = 0.25f;
	//Active binds keyed by target entity id.
	private static final Map<Integer, ClientBindState> ACTIVE_BINDS = new HashMap<>();

	private ConvictionChainRenderer() {}
	//Bind start/stop hooks
	public static void startBind(int targetEntityId, String dimensionId, int durationTicks, boolean wasAirborne, List<Vec3> anchors) {
		// A new bind for the same target replaces the old one and restarts its age.
		ACTIVE_BINDS.put(targetEntityId, new ClientBindState(targetEntityId, dimensionId, durationTicks, wasAirborne, anchors));
	}
	//End of the bind
	public static void stopBind(int targetEntityId) {
		ACTIVE_BINDS.remove(targetEntityId);
	}
	//Age binds locally and drop them once expired or when the target is gone.
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Aging runs once per tick at the END phase only, so ageTicks counts real client ticks.
		if (event.phase != TickEvent.Phase.END || ACTIVE_BINDS.isEmpty())
			return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) {
			// Without a level no bind can be valid, so all are dropped.
			ACTIVE_BINDS.clear();
			return;
		}
		Iterator<Map.Entry<Integer, ClientBindState>> it = ACTIVE_BINDS.entrySet().iterator();
		while (it.hasNext()) {
			ClientBindState state = it.next().getValue();
			state.ageTicks++;
			// A bind lives 10 ticks past its stated duration before being removed locally; a 40
			// tick bind is dropped when age reaches 50.
			if (state.ageTicks >= state.durationTicks + 10) {
				it.remove();
				continue;
			}
			Entity e = mc.f_91073_.m_6815_(state.targetEntityId);
			// Binds are also dropped as soon as the target is missing, not a LivingEntity, dead or
			// removed.
			if (!(e instanceof LivingEntity living) || !living.m_6084_() || living.m_213877_()) {
				it.remove();
			}
		}
	}
	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || ACTIVE_BINDS.isEmpty())
			return;
		Minecraft mc = Minecraft.m_91087_();
		ClientLevel level = mc.f_91073_;
		if (level == null)
			return;
		// Only binds started in the current dimension are drawn; the id is compared as its full
		// string.
		String currentDim = level.m_46472_().m_135782_().toString();
		Vec3 cameraPos = event.getCamera().m_90583_();
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
		VertexConsumer vcChain = bufferSource.m_6299_(RenderType.m_110458_(TEX_CHAIN));
		for (ClientBindState state : ACTIVE_BINDS.values()) {
			if (!state.dimensionId.equals(currentDim))
				continue;
			Entity e = level.m_6815_(state.targetEntityId);
			if (!(e instanceof LivingEntity target))
				continue;
			//Chains attach at chest height
			Vec3 chest = lerpChest(target, event.getPartialTick()).m_82546_(cameraPos);
			int packedLight = LevelRenderer.m_109541_(level, BlockPos.m_274561_(target.m_20185_(), target.m_20186_() + (double) target.m_20206_() * 0.75D, target.m_20189_()));
			for (Vec3 anchorWorld : state.anchors) {
				Vec3 anchor = anchorWorld.m_82546_(cameraPos);
				renderChainBetween(poseStack, vcChain, anchor, chest, packedLight);
			}
		}
		// The chain buffer is flushed explicitly so it draws at this stage rather than with later
		// batches.
		bufferSource.m_109912_(RenderType.m_110458_(TEX_CHAIN));
	}

	//Build a double-ribbon polyline from each anchor to the target
	private static void renderChainBetween(PoseStack poseStack, VertexConsumer vcChain, Vec3 start, Vec3 end, int packedLight) {
		Vec3 axis = end.m_82546_(start);
		double length = axis.m_82553_();
		// Chains shorter than 0.01 are skipped, since normalizing a near-zero vector gives no
		// usable direction.
		if (length < 0.01D)
			return;
		Vec3 dir = axis.m_82541_();
		//Build a stable local x/y basis from the line direction for the ribbon thickness.
		Vec3 upGuess = new Vec3(0.0D, 1.0D, 0.0D);
		// If the chain is nearly vertical, world up would make the cross product near zero, so the
		// X axis is used instead.
		if (Math.abs(dir.m_82526_(upGuess)) > 0.98D) {
			upGuess = new Vec3(1.0D, 0.0D, 0.0D);
		}
		Vec3 p1 = dir.m_82537_(upGuess).m_82541_();
		Vec3 p2 = dir.m_82537_(p1).m_82541_();
		//Rotate the thickness basis by 45 degrees around the chain axis.
		double roll = Math.toRadians(45.0D);
		double c = Math.cos(roll);
		double s = Math.sin(roll);
		Vec3 rp1 = p1.m_82490_(c).m_82549_(p2.m_82490_(-s));
		Vec3 rp2 = p1.m_82490_(s).m_82549_(p2.m_82490_(c));
		p1 = rp1;
		p2 = rp2;
		PoseStack.Pose pose = poseStack.m_85850_();
		Matrix4f mat = pose.m_252922_();
		Matrix3f nmat = pose.m_252943_();
		double segLen = 1.0D;
		// Segments are 1 block long and the count is rounded up, so a 2.3 block chain makes 3
		// segments, the last 0.3 long.
		int segCount = Mth.m_14167_((float) (length / segLen));
		for (int i = 0; i < segCount; i++) {
			double a = i * segLen;
			// Clamping to the length stops the final segment overshooting the end point.
			double b = Math.min(length, (i + 1) * segLen);
			Vec3 s0 = start.m_82549_(dir.m_82490_(a));
			Vec3 s1 = start.m_82549_(dir.m_82490_(b));
			//Render the same center line with two thickness offsets so the ribbon
			//reads as a band from any direction.
			renderSegment(vcChain, mat, nmat, s0, s1, p1, HALF_WIDTH, packedLight);
			renderSegment(vcChain, mat, nmat, s0, s1, p2, HALF_WIDTH, packedLight);
		}
	}
	//Interpolate the target's chest anchor so the chains track smoothly between ticks.
	private static Vec3 lerpChest(LivingEntity e, float pt) {
		double x = Mth.m_14139_(pt, e.f_19790_, e.m_20185_());
		// The anchor sits at three quarters of the entity height, matching the height used for the
		// light sample.
		double y = Mth.m_14139_(pt, e.f_19791_, e.m_20186_()) + (double) e.m_20206_() * 0.75D;
		double z = Mth.m_14139_(pt, e.f_19792_, e.m_20189_());
		return new Vec3(x, y, z);
	}
	//Draw one quad between two sample points using the ribbon offset and a
	//per-face normal for lighting.
	private static void renderSegment(VertexConsumer vc, Matrix4f mat, Matrix3f nmat, Vec3 a, Vec3 b, Vec3 offsetVec, float halfWidth, int light) {
		Vec3 off = offsetVec.m_82490_(halfWidth);
		Vec3 v0 = a.m_82549_(off);
		Vec3 v1 = a.m_82546_(off);
		Vec3 v2 = b.m_82546_(off);
		Vec3 v3 = b.m_82549_(off);
		//Compute a per-face normal for lighting.
		Vec3 edge1 = v3.m_82546_(v0);
		Vec3 edge2 = v1.m_82546_(v0);
		Vec3 n = edge1.m_82537_(edge2).m_82541_();
		putVertex(vc, mat, nmat, v0, 0.0F, 0.0F, n, light);
		putVertex(vc, mat, nmat, v1, 0.0F, 1.0F, n, light);
		// Each segment maps the whole texture once, so it repeats per block rather than stretching
		// along the chain.
		putVertex(vc, mat, nmat, v2, 1.0F, 1.0F, n, light);
		putVertex(vc, mat, nmat, v3, 1.0F, 0.0F, n, light);
	}
	//Emit one white vertex with texture coordinates, overlay, light and normal.
	private static void putVertex(VertexConsumer vc, Matrix4f mat, Matrix3f nmat, Vec3 pos, float u, float v, Vec3 normal, int light) {
		vc.m_252986_(mat, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
				.m_6122_(255, 255, 255, 255)
				.m_7421_(u, v)
				.m_86008_(OverlayTexture.f_118083_)
				.m_85969_(light)
				.m_252939_(nmat, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
				.m_5752_();
	}
	//Client-side bind cache entry.
	private static final class ClientBindState {
        private final int targetEntityId;
        //Dimension the bind was started in
        private final String dimensionId;
        //Lifetime before the bind expires
        private final int durationTicks;
        private final boolean wasAirborne;
        //World-space chain anchors
        private final List<Vec3> anchors;
        private int ageTicks;

        private ClientBindState(int targetEntityId, String dimensionId, int durationTicks, boolean wasAirborne, List<Vec3> anchors) {
			this.targetEntityId = targetEntityId;
			this.dimensionId = dimensionId;
			this.durationTicks = durationTicks;
			this.wasAirborne = wasAirborne;
			this.anchors = anchors;
			this.ageTicks = 0;
		}
	}
}
