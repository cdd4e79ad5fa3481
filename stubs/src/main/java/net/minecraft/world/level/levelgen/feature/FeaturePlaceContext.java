// Stand-in for the host's class net.minecraft.world.level.levelgen.feature.FeaturePlaceContext: only what the mod uses.
package net.minecraft.world.level.levelgen.feature;

public class FeaturePlaceContext<FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration> {
}
