// Stand-in for the host's class net.minecraft.world.level.levelgen.feature.Feature: only what the mod uses.
package net.minecraft.world.level.levelgen.feature;

public abstract class Feature<FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration> {
}
