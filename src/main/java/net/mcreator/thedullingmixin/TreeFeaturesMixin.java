/*
 * Redirects each FeatureUtils.register call inside TreeFeatures.bootstrap. For the six keys in
 * shouldPatch whose feature is Feature.f_65760_ with a TreeConfiguration, BurgeoningHeartDecorator
 * is appended to the decorators before registering. Every other call is forwarded with its
 * arguments unchanged. The patched configuration is a new object built from a copied decorator
 * list, so the original configuration object is not modified.
 */
package net.mcreator.thedullingmixin;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.worldgen.BurgeoningHeartDecorator;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.data.worldgen.features.FeatureUtils;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(TreeFeatures.class)
public class TreeFeaturesMixin {

    @Redirect(
            method = "bootstrap",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/data/worldgen/features/FeatureUtils;register(Lnet/minecraft/data/worldgen/BootstapContext;Lnet/minecraft/resources/ResourceKey;Lnet/minecraft/world/level/levelgen/feature/Feature;Lnet/minecraft/world/level/levelgen/feature/configurations/FeatureConfiguration;)V"
            )
    )
    private static <FC extends FeatureConfiguration, F extends Feature<FC>> void
    thedulling$patchBirchTrees(
            BootstapContext<ConfiguredFeature<?, ?>> context,
            ResourceKey<ConfiguredFeature<?, ?>> key,
            F feature,
            FC config
    ) {
        // All three checks must pass: the exact feature instance, a TreeConfiguration, and a
        // listed key. A mismatch on any of them falls through to plain registration.
        if (feature == Feature.f_65760_ && config instanceof TreeConfiguration tree && shouldPatch(key)) {
            // The result is cast back to FC so that the generic register call accepts it.
            FC patched = (FC) appendHeartDecorator(tree);
            FeatureUtils.m_254977_(context, key, feature, patched);
            return;
        }
        // Every redirected call must still reach register, or that key would never be added to the
        // bootstrap context.
        FeatureUtils.m_254977_(context, key, feature, config);
    }

    private static boolean shouldPatch(ResourceKey<ConfiguredFeature<?, ?>> key) {
        // Keys are compared with equals; patching another tree means adding its key here.
        return key.equals(TreeFeatures.f_195125_)
                || key.equals(TreeFeatures.f_195106_)
                || key.equals(TreeFeatures.f_195107_)
                || key.equals(TreeFeatures.f_195108_)
                || key.equals(TreeFeatures.f_195135_)
                || key.equals(TreeFeatures.f_195136_);
    }

    private static TreeConfiguration appendHeartDecorator(TreeConfiguration original) {
        // A copy is taken so that adding to it leaves the original's list unchanged.
        List<TreeDecorator> decorators = new ArrayList<>(original.f_68187_);

        // prevent duplicates
        for (TreeDecorator d : decorators) {
            // If one is already present, the original config is returned as is, so the decorator
            // is never added twice.
            if (d instanceof BurgeoningHeartDecorator) return original;
        }

        decorators.add(BurgeoningHeartDecorator.INSTANCE);

        // The new configuration is built from five of the original's fields plus the extended
        // decorator list.
        return new TreeConfiguration.TreeConfigurationBuilder(
                original.f_68185_,
                original.f_68190_,
                original.f_161213_,
                original.f_68189_,
                original.f_68191_
        )
                .m_68249_(decorators)
                .m_68251_();
    }
}
