/*
 * Draws the Deepwraith as a humanoid mob with an armor layer and a fixed texture. Its model
 * subclass recomputes both arm poses from the held items on every frame, after the base m_6839_
 * has run. Each hand's pose comes from its item and use state and is then placed on the right or
 * left arm according to m_5737_().
 */
package net.mcreator.thedulling.client.renderer;

import net.mcreator.thedulling.entity.DeepwraithEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

public class DeepwraithRenderer extends HumanoidMobRenderer<DeepwraithEntity, HumanoidModel<DeepwraithEntity>> {
	public DeepwraithRenderer(EntityRendererProvider.Context context) {
		super(context, new DeepwraithHumanoidModel(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
		this.m_115326_(new HumanoidArmorLayer(this,
				new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)),
				new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)),
				context.m_266367_()));
	}

	@Override
	public ResourceLocation m_5478_(DeepwraithEntity entity) {
		return new ResourceLocation("thedulling:textures/entities/7e041f80a4107e8d.png");
	}

	@Override
	protected boolean m_5933_(DeepwraithEntity entity) {
		// Returns false for every Deepwraith.
		return false;
	}

	private static class DeepwraithHumanoidModel extends HumanoidModel<DeepwraithEntity> {
		public DeepwraithHumanoidModel(ModelPart root) {
			super(root);
		}

		@Override
		public void m_6839_(DeepwraithEntity entity, float limbSwing, float limbSwingAmount, float partialTick) {
			super.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
			// Runs after the base call so these poses replace whatever it set.
			setDeepwraithArmPoses(entity);
		}

		private void setDeepwraithArmPoses(DeepwraithEntity entity) {
			HumanoidModel.ArmPose mainPose = getDeepwraithArmPose(entity, InteractionHand.MAIN_HAND);
			HumanoidModel.ArmPose offPose = getDeepwraithArmPose(entity, InteractionHand.OFF_HAND);

			// When the main pose's m_102897_() is true, the off hand is limited to EMPTY or ITEM,
			// so it never shows a block, bow or crossbow pose at the same time.
			if (mainPose.m_102897_()) {
				offPose = entity.m_21206_().m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
			}

			// With RIGHT as main arm, the main-hand pose goes to f_102816_. Otherwise the two
			// poses are swapped.
			if (entity.m_5737_() == HumanoidArm.RIGHT) {
				this.f_102816_ = mainPose;
				this.f_102815_ = offPose;
			} else {
				this.f_102816_ = offPose;
				this.f_102815_ = mainPose;
			}
		}

		/**
		 * Checks are made in order: empty stack, then the use animation (only for the hand
		 * currently in use), then a crossbow passing m_40932_, and finally ITEM. Use animations
		 * other than block, bow or crossbow fall through to the later checks.
		 */
		private HumanoidModel.ArmPose getDeepwraithArmPose(DeepwraithEntity entity, InteractionHand hand) {
			ItemStack stack = entity.m_21120_(hand);
			if (stack.m_41619_()) {
				return HumanoidModel.ArmPose.EMPTY;
			}

			if (entity.m_6117_() && entity.m_7655_() == hand) {
				UseAnim useAnim = stack.m_41780_();
				if (useAnim == UseAnim.BLOCK) {
					return HumanoidModel.ArmPose.BLOCK;
				}
				if (useAnim == UseAnim.BOW) {
					return HumanoidModel.ArmPose.BOW_AND_ARROW;
				}
				if (useAnim == UseAnim.CROSSBOW) {
					return HumanoidModel.ArmPose.CROSSBOW_CHARGE;
				}
			}

			if (stack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(stack)) {
				return HumanoidModel.ArmPose.CROSSBOW_HOLD;
			}

			return HumanoidModel.ArmPose.ITEM;
		}
	}
}
